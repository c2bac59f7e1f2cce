/*
 * Shows one two-option personality-test question with a native ad beneath it and reports the
 * chosen answer to the hosting activity. setup must be called first, because view creation reads
 * the question, activity and questionCount stored there. bindViews picks the button label from the
 * question's position. The click handler later reads that label to decide whether the answer goes
 * straight to the listener or through the owner's watch-video path. onStart loads the ad once the
 * ad container has a measured width.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cj.mobile.CJNativeExpress;
import cj.mobile.R;
import cj.mobile.listener.CJNativeExpressListener;
import cj.mobile.m.AnswerListener;
import cj.mobile.m.MbtiQuestion;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CJMBTIQuestionFragment extends Fragment {
    public Activity activity;
    public MbtiQuestion question;
    public AnswerListener answerListener;
    public String adUnitId;
    // Every questionCount-th question requires watching a video first
    public int questionCount;

    public CJMBTIQuestionFragment() {
    }

    /**
     * Stores the collaborators and returns this so the call can be chained onto the constructor;
     * without it, bindViews would dereference a null question.
     */
    public CJMBTIQuestionFragment setup(Activity activity, String adUnitId, MbtiQuestion question, int questionCount, AnswerListener answerListener) {
        this.activity = activity;
        this.question = question;
        this.answerListener = answerListener;
        this.adUnitId = adUnitId;
        this.questionCount = questionCount;
        return this;
    }

    public RadioGroup optionGroup;
    public RadioButton optionA;
    public RadioButton optionB;
    public TextView nextButton;
    public TextView questionText;
    public FrameLayout adContainer;

    public CJNativeExpress nativeExpress = new CJNativeExpress();

    /**
     * Each lifecycle override calls its super method and then passes the same event to the Sensors
     * Data fragment tracker, so page analytics follow the fragment's visibility.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the stored activity with no parent, so the container's layout params
        // are not applied and setup must already have supplied the activity.
        View ret = LayoutInflater.from(activity).inflate(R.layout.ly_fragment_mbti_question, null);
        bindViews(ret);
        return ret;
    }

    public void bindViews(View view) {
        optionGroup = view.findViewById(R.id.rg_option);
        optionA = view.findViewById(R.id.rb_optionA);
        optionB = view.findViewById(R.id.rb_optionB);
        nextButton = view.findViewById(R.id.tv_next);
        questionText = view.findViewById(R.id.tv_question);
        adContainer = view.findViewById(R.id.fl_native_express);

        // The last question gets the result label and the others get the next label. A question
        // whose one-based position is a multiple of questionCount gets the video-prefixed variant:
        // index 4 with questionCount 5 gives (4+1)%5 = 0, so the video label. A questionCount of 0
        // makes the modulo throw ArithmeticException.
        String next = "";
        if (question.index == question.lastIndex) {
            if (((question.index + 1) % questionCount) == 0) {
                next = "观看视频查结果";
            } else {
                next = "查看结果";
            }
        } else {
            if (((question.index + 1) % questionCount) == 0) {
                next = "观看视频下一题";
            } else {
                next = "下一题";
            }
        }
        nextButton.setText(next);
        // Concatenation runs left to right, so index + 1 is added as numbers before the strings
        // are joined; index 0 with lastIndex 9 shows "1/10. " followed by the title.
        questionText.setText(question.index + 1 + "/" + (question.lastIndex + 1) + ". " + question.title);
        optionA.setText(question.optionA);
        optionB.setText(question.optionB);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checked radio id when clicked and sends that option's answer. If the
                // label carries the video prefix set above, it goes through
                // owner.watchVideoThenAnswer; otherwise it goes directly to onAnswer. Both paths
                // cast answerListener to CJMBTIActivity.AnswerHandler, so any other listener type
                // throws ClassCastException.
                if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionA) {
                    if (nextButton.getText().toString().startsWith("观看视频")) {
                        ((CJMBTIActivity.AnswerHandler) answerListener).owner.watchVideoThenAnswer(question.index, question.answerA);
                    } else {
                        ((CJMBTIActivity.AnswerHandler) answerListener).onAnswer(question.index, question.answerA);
                    }
                } else if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionB) {
                    if (nextButton.getText().toString().startsWith("观看视频")) {
                        ((CJMBTIActivity.AnswerHandler) answerListener).owner.watchVideoThenAnswer(question.index, question.answerB);
                    } else {
                        ((CJMBTIActivity.AnswerHandler) answerListener).onAnswer(question.index, question.answerB);
                    }
                } else {
                    // With neither option checked, nothing is reported and a short toast asks for
                    // a selection.
                    Toast.makeText(activity, "选中选项后才能看下一题", Toast.LENGTH_SHORT).show();
                }
                // Click tracking runs after every branch, including the unanswered one.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A width of 0 means the container has not been laid out yet, so loading waits for the
        // next global layout. The listener then removes itself, so it loads only once per start.
        if (adContainer.getWidth() == 0) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    loadAd();
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            loadAd();
        }
    }

    public void loadAd() {
        // Requests an ad sized to the container's current width, with 0 as the height argument and
        // the unit id from setup. onStart can run again after the fragment stops, so a later load
        // may replace the shown ad.
        nativeExpress.loadAd(activity, adContainer.getWidth(), 0, adUnitId, new CJNativeExpressListener() {
            @Override
            public void loadSuccess(View view) {
                // Each successful load replaces any view already in the container.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onError(String cjAdUnitId, String error) {

            }

            @Override
            public void onClose(View view) {

            }

            @Override
            public void onClick(View view) {
                // Ad clicks go to the same click tracker as the next button.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void onShow(View view) {

            }
        });
    }
}
