/*
 * Turns the loader's byte progress into a percentage on the ProgressPieView, where i is the bytes
 * loaded so far and i2 the total.
 */
package com.example.jindou.citypicker;

import android.view.View;

import com.example.jindou.widget.ProgressPieView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ProgressUpdateListener implements ImageLoadingProgressListener {

    private final ProgressPieView progressView;

    ProgressUpdateListener(ProgressPieView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onProgressUpdate(String s, View view, int i, int i2) {
        // Integer division truncates, so 512 of 2048 bytes gives 25; at 2048 of 2048 the pie is
        // hidden and its text turned off.
        int progress = i * 100 / i2;

        if (progress == 100) {
            progressView.setVisibility(View.GONE);
            progressView.setShowText(false);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
        }
    }
}
