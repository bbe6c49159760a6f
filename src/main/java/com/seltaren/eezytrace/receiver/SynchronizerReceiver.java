/*
 * Receives synchronization results through a ResultReceiver and reflects them in an activity: on
 * the UI thread it hides the optional progress bar, shows a toast for some codes, and notifies an
 * optional listener.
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

public class SynchronizerReceiver extends ResultReceiver {

    ProgressBar mProgressBar;
    private final Activity mContext;
    private OnSynchronizeDoneListener mListener;

    public SynchronizerReceiver(Handler handler,Activity context,ProgressBar progressBar) {
        super(handler);
        this.mContext= context;
        this.mProgressBar = progressBar;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {

        // Posted with runOnUiThread so that the views and toasts are touched on the UI thread,
        // whichever handler thread delivered the result.
        this.mContext.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(mProgressBar != null ){
                    mProgressBar.setVisibility(View.GONE);
                }
                // Done and not needed each show a toast. Any other code shows no toast, yet
                // still hides the progress bar and notifies the listener.
                if(resultCode == Constants.RESULT_SYNCHRO_DONE){
                    Toast.makeText(mContext, "Synchro done", Toast.LENGTH_LONG).show();
                }else if(resultCode == Constants.RESULT_SYNCHRO_NOT_NEEDED){
                    Toast.makeText(mContext, "Synchro not needed", Toast.LENGTH_LONG).show();
                }
                if(mListener != null) mListener.onSynchronizeDone();
            }
        });

    }

    /**
     * The listener can be set or replaced at any time; with none set, a result only updates the
     * bar and the toast.
     */
    public void setListener(OnSynchronizeDoneListener listener) {
        this.mListener = listener;
    }

    /**
     * Of these callbacks, only onSynchronizeDone is invoked in this class.
     */
    public interface OnSynchronizeDoneListener{
        void onSynchronizeDone();
        void onCloseSyncOrUpdateDialog();
        void onCloseDialogToDisplayBatteryPopup();
    }
}
