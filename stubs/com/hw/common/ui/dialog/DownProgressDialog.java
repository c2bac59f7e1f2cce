// Stand-in for the in-house library com.hw.common (not served): a download dialog with a
// progress bar (0 to 100) and the buttons of MessageDialog.
package com.hw.common.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

public class DownProgressDialog extends MessageDialog {

    private final ProgressBar mProgress;

    public DownProgressDialog(Context context) {
        super(context);
        hideMessage();
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mBody.addView(mProgress, 1);
    }

    /** Hides the left button for good. */
    public void hiddenLeftBtn() {
        mLeftHidden = true;
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }
}
