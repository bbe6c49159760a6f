/*
 * Receives download results through a ResultReceiver and, when the file download finishes, shows a
 * toast and hides the optional progress bar on the activity's UI thread.
 */
package com.seltaren.eezytrace.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.seltaren.eezytrace.common.Constants;

public class UpdaterReceiver extends ResultReceiver {

    ProgressBar mProgressBar;
    private final Activity mContext;

    /**
     * Unlike SynchronizerReceiver it takes no listener, so the download outcome is reported only
     * through the toast and the bar.
     */
    public UpdaterReceiver(Handler handler, Activity context, ProgressBar progressBar) {
        super(handler);
        this.mContext= context;
        this.mProgressBar = progressBar;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Only RESULT_DOWNLOAD_FILE_DONE, the download being finished, is handled. Every other
        // code leaves the progress bar visible.
        if(resultCode == Constants.RESULT_DOWNLOAD_FILE_DONE){
            // Posted to the UI thread because the toast and the view's visibility are changed from
            // here.
            mContext.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(mContext, "download  file done", Toast.LENGTH_LONG).show();
                    if(mProgressBar != null ){
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
