/*
 * Defines the speaker codes passed to the speech synthesizer and a source-only annotation that
 * restricts int parameters to those codes.
 */
package com.evrera.uaandroid.baidu_nav.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpeakerCode {
    /**
     * 发音人选择, 基础音库： 0为度小美，1为度小宇，3为度逍遥，4为度丫丫
     * 精品音库：2为度博文
     */
    public static final int SPEAKER_DEFAULT_FEMALE = 0;
    public static final int SPEAKER_DEFAULT_MALE = 1;
    public static final int SPEAKER_SPECIAL_MALE = 2;
    public static final int SPEAKER_DU_XY = 3;
    public static final int SPEAKER_DU_YY = 4;

    /**
     * Because of SOURCE retention, lint can flag other ints passed where Speaker is required, but
     * the annotation has no effect at runtime.
     */
    @IntDef({
            SPEAKER_DEFAULT_FEMALE,
            SPEAKER_DEFAULT_MALE,
            SPEAKER_SPECIAL_MALE,
            SPEAKER_DU_XY,
            SPEAKER_DU_YY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Speaker {}
}
