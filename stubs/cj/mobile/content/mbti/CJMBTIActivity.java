// Stand-in for the CJ content SDK's MBTI quiz screen (an ad-funded content service, not served). The
// quiz is not rebuilt: an answer is not scored, and the video ad before a gated answer never fills, so
// that answer is not given.
package cj.mobile.content.mbti;

import android.app.Activity;

import cj.mobile.m.AnswerListener;

public class CJMBTIActivity extends Activity {

    public void watchVideoThenAnswer(int index, String answer) {
    }

    public static class AnswerHandler implements AnswerListener {
        public CJMBTIActivity owner;

        @Override
        public void onAnswer(int index, String answer) {
        }
    }
}
