package com.evrera.uaandroid.baidu_nav.utils;

import android.content.Context;

import com.evrera.uaandroid.baidu_nav.data.Params;

import java.io.File;
import java.io.IOException;

/**
 * The offline speech models, copied once from assets/baiduTTS to the app's baiduTTS folder, where
 * the synthesizer reads them: the text model and the speech model of the voice Params.offlineVoice.
 */
public class OfflineResource {

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context) throws IOException {
        String dir = FileUtil.createTmpDir(context);
        textFilename = copy(context, dir, "text_model.dat");
        modelFilename = copy(context, dir, "speech_model_" + Params.offlineVoice + ".dat");
    }

    private static String copy(Context context, String dir, String name) throws IOException {
        String dest = dir + File.separator + name;
        FileUtil.copyFromAssets(context.getAssets(), "baiduTTS/" + name, dest, false);
        return dest;
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
