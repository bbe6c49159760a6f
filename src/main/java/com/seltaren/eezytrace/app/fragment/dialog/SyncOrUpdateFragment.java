/*
 * Serves as the body of the sync-or-update dialog and offers three actions, each run on its own
 * AsyncTask. The update action updates the tablet and then starts the download, order and
 * update-data services, plus the IoT service when the site enables it. The sync action starts the
 * synchronizer service with a result receiver, and the fix action runs database repair helpers.
 * onCreateView binds the views; onActivityCreated then wires the click listeners, tints the
 * spinners and, on API 23 and above, shows a battery optimization toggle. setUpdateParams is read
 * in onActivityCreated, and the listener is used by the battery button and by each sync, so both
 * should be set before those points.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.receiver.SynchronizerReceiver;
import com.seltaren.eezytrace.receiver.UpdaterReceiver;
import com.seltaren.eezytrace.service.intent.DownloadService;
import com.seltaren.eezytrace.service.intent.IoTDataService;
import com.seltaren.eezytrace.service.intent.OrderService;
import com.seltaren.eezytrace.service.intent.SynchronizerService;
import com.seltaren.eezytrace.service.intent.UpdateDataService;

public class SyncOrUpdateFragment extends Fragment
{
    private static final Logger mLogger =
        Logger.getLogger(SyncOrUpdateFragment.class);

    /** Used for sending data */
    private static final String RECEIVER_EXTRAS = "receiver";

    /**
     * Must be set before the battery button is tapped, because requestIgnoreBatteryOptimization
     * calls it directly; each SynchroTask also hands it to its receiver.
     */
    private SynchronizerReceiver.OnSynchronizeDoneListener mOnSynchronizeDoneListener;

    private RelativeLayout mUpdateData;
    /**
     * Defaults to true, so the update row is shown unless setUpdateParams(false) is called before
     * onActivityCreated.
     */
    private boolean mUpdateParams = true;
    /**
     * These Intents are kept so stopServices can stop what was started; they are set only inside
     * UpdateTask and SynchroTask, and mUpdateIotDataIntent stays null when the site has IoT data
     * disabled.
     */
    private Intent mUpdateIntent;
    private Intent mSynchroIntent;
    private Intent mUpdateDataIntent;
    private Intent mUpdateIotDataIntent;
    private Intent mOrderIntent;
    private TextView mSyncData;
    private TextView mFixData;
    private ProgressBar mSyncDataProgressBar;
    private ProgressBar mUpdateDataProgressBar;
    private ProgressBar mFixDataProgressBar;
    private RelativeLayout mDisableOptimizationBatteryButton;
    private ImageView mDisableOptimizationBatteryButtonImage;

    /**
     * One instance of each task is tracked, and a new click cancels the previous task before
     * starting another.
     */
    private UpdateTask mUpdateTask;
    private SynchroTask mSynchroTask;
    private FixTask mFixTask;
    private SynchronizerReceiver mSynchroResultReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The view is inflated with a null parent, so the root's layout parameters are not
        // resolved against the container.
        View currentView = inflater.inflate(R.layout.dialog_sync_or_update,
                                            null);
        mUpdateData =
            currentView.findViewById(R.id.update_data_layout);
        mSyncData =
            currentView.findViewById(R.id.sync_data);
        mFixData =
            currentView.findViewById(R.id.fix_data);
        mSyncDataProgressBar =
            currentView.findViewById(R.id.progressBar_sync);
        mFixDataProgressBar =
            currentView.findViewById(R.id.progressBar_fix);
        mUpdateDataProgressBar =
            currentView.findViewById(R.id.progressBar_update);
        mDisableOptimizationBatteryButtonImage =
            currentView.findViewById(R.id.disableOptimizationBatteryButtonImage);
        mDisableOptimizationBatteryButton =
            currentView.findViewById(R.id.disableOptimizationBatteryButton);

        return (currentView);
    }

    public boolean isUpdateParams()
    {
        return mUpdateParams;
    }

    public void setUpdateParams(boolean updateParams)
    {
        this.mUpdateParams = updateParams;
    }

    public void setOnSynchronizeDoneListener(SynchronizerReceiver.OnSynchronizeDoneListener listener)
    {
        this.mOnSynchronizeDoneListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The update row gets a click handler only when it is visible.
        if(this.mUpdateParams)
        {
            this.mUpdateData.setVisibility(View.VISIBLE);
            this.mUpdateData.setOnClickListener(this.mUpdateClickListener);
        }
        else
        {
            this.mUpdateData.setVisibility(View.GONE);
        }
        this.mFixData.setOnClickListener(this.mFixClickListener);

        this.mSyncData.setOnClickListener(this.mSyncClickListener);

        // SRC_IN keeps each spinner's shape and replaces its color, so all three spinners share
        // the neutral button color.
        this.mUpdateDataProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(),R.color.neutral_button_color),
                android.graphics.PorterDuff.Mode.SRC_IN);
        this.mSyncDataProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(),R.color.neutral_button_color),
                android.graphics.PorterDuff.Mode.SRC_IN);
        this.mFixDataProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(),R.color.neutral_button_color),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // isIgnoringBatteryOptimizations exists only from API 23 (M), so on older devices the
        // button keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showDisableOptimizationBatteryButton();
        }
    }

    private void showDisableOptimizationBatteryButton()
    {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(getActivity().POWER_SERVICE);
        String packageName = getActivity().getPackageName();

        this.mDisableOptimizationBatteryButton.setVisibility(View.VISIBLE);

        // The checkbox image is set once here from the current exemption state.
        if(powerManager.isIgnoringBatteryOptimizations(packageName))
        {
            mDisableOptimizationBatteryButtonImage.setImageResource(R.drawable.icon_checked_checkbox);
        }
        else
        {
            mDisableOptimizationBatteryButtonImage.setImageResource(R.drawable.icon_unchecked_checkbox);
        }

        this.mDisableOptimizationBatteryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestIgnoreBatteryOptimization();
            }
        });
    }

    /**
     * Dismisses the parent dialog first, then asks the listener to show the battery popup; the
     * parent fragment must be a SyncOrUpdateDialog or the cast throws ClassCastException.
     */
    public void requestIgnoreBatteryOptimization()
    {
        ((SyncOrUpdateDialog)getParentFragment()).dismissDialog();
        this.mOnSynchronizeDoneListener.onCloseDialogToDisplayBatteryPopup();
    }

    private View.OnClickListener mUpdateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // cancel(true) interrupts a running task's thread, but services that task already
            // started keep running.
            if (mUpdateTask != null)
            {
                mUpdateTask.cancel(true);
            }
            mUpdateTask = new UpdateTask();
            mUpdateTask.execute();
        }
    };

    private View.OnClickListener mSyncClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mSynchroTask != null)
            {
                mSynchroTask.cancel(true);
            }
            mSynchroTask = new SynchroTask();
            mSynchroTask.execute();
            // The spinner is shown by the click handler and passed into SynchronizerReceiver;
            // nothing in this class hides it again.
            mSyncDataProgressBar.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener mFixClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mFixTask != null)
            {
                mFixTask.cancel(true);
            }
            mFixTask = new FixTask();
            mFixTask.execute();
        }
    };

    /**
     * Clears the receiver reference and stops the update, sync and IoT services; the order and
     * update-data services started by UpdateTask are not stopped here. Each Intent is null until
     * its task has run, hence the checks.
     */
    public void stopServices()
    {
        this.mSynchroResultReceiver = null;

        if(this.mUpdateIntent != null)
        {
            getActivity().stopService(mUpdateIntent);
        }
        if(this.mSynchroIntent != null)
        {
            getActivity().stopService(mSynchroIntent);
        }
        if(this.mUpdateIotDataIntent != null)
        {
            getActivity().stopService(mUpdateIotDataIntent);
        }
    }

    /**
     * Runs the tablet update off the main thread and returns the updated Tablet or null, keeping
     * any PlatformException for onPostExecute to report on the main thread.
     */
    private class UpdateTask extends AsyncTask<Object, Object, Tablet>
    {
        PlatformException mException = null;

        @Override
        protected void onPreExecute()
        {
            // The activity is captured on the main thread before doInBackground uses it to start
            // services.
            mActivity = getActivity();
            mUpdateDataProgressBar.setVisibility(View.VISIBLE);
        }

        FragmentActivity mActivity = null;

        @Override
        protected Tablet doInBackground(Object... params)
        {
            try
            {
                // If updateTablet throws, none of the services below are started.
                Tablet updatedTablet =
                    TabletService.getInstance(EezyTraceApplication.getInstance()).updateTablet();

                // Start download service to get data from server
                mUpdateIntent = new Intent(mActivity,
                                           DownloadService.class);
                // The receiver, carrying the activity and the update spinner, travels inside the
                // DownloadService Intent under the receiver extra.
                mUpdateIntent.putExtra(RECEIVER_EXTRAS,
                                       new UpdaterReceiver(null,
                                                           mActivity,
                                                           mUpdateDataProgressBar));
                mActivity.startService(mUpdateIntent);

                mOrderIntent =
                    new Intent(mActivity,
                               OrderService.class);
                mActivity.startService(mOrderIntent);

                mUpdateDataIntent =
                    new Intent(mActivity,
                               UpdateDataService.class);

                mActivity.startService(mUpdateDataIntent);

                // The IoT service starts only when a site is set and that site has IoT data
                // enabled.
                if(SessionApplication.getInstance().getSite() != null &&
                    SessionApplication.getInstance().getSite().isIotDataEnabled()) {
                    // Start IoT service to get data from server
                    mUpdateIotDataIntent =
                        new Intent(mActivity,
                            IoTDataService.class);

                    mActivity.startService(mUpdateIotDataIntent);
                }

                return updatedTablet;
            }
            catch (PlatformException e)
            {
                this.mException = e;
            }
            catch (InterruptedException intrupted)
            {
                // An interrupt is logged and falls through to return null with no exception
                // stored, so onPostExecute then shows the no-update-needed toast.
                mLogger.error(mActivity,
                              "Error during update tablet. error with Sleep");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Tablet getTablet)
        {
            // Only a null result is reported. Null with no exception shows the no-update-needed
            // toast, code 47 shows the file-creating toast, 510 is logged as a database error, and
            // any other code logs the formatted update error with the exception message.
            if(getTablet == null)
            {
                if (this.mException == null)
                {
                    Toast.makeText(mActivity,
                                   R.string.update_message_no_update_needed,
                                   Toast.LENGTH_LONG).show();
                }
                // Use Code Exception to display an accurate error to the user
                else if (this.mException.getCodeException() == 47)
                {
                    Toast.makeText(mActivity,
                                   R.string.update_message_file_creating,
                                   Toast.LENGTH_LONG).show();
                }
                else if(this.mException.getCodeException() == 510){
                    mLogger.error(mActivity,
                            "Update error - error of database",this.mException);
                }
                else
                {
                    mLogger.error(mActivity,
                                  String.format(mActivity.getString(R.string.update_message_update_error),
                                                this.mException.getMessage()),
                                  this.mException);
                }
            }

            // The spinner is hidden in every outcome, including a non-null Tablet.
            mUpdateDataProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only builds and starts the sync Intent; the work itself happens in SynchronizerService, and
     * onPostExecute does nothing.
     */
    private class SynchroTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            mSynchroIntent = new Intent(getActivity(), SynchronizerService.class);
            // Each sync creates a fresh receiver carrying the current listener, and this receiver
            // is the reference stopServices clears.
            mSynchroResultReceiver =
                new SynchronizerReceiver(null, getActivity(), mSyncDataProgressBar);
            mSynchroResultReceiver.setListener(mOnSynchronizeDoneListener);
            mSynchroIntent.putExtra(RECEIVER_EXTRAS,
                                    mSynchroResultReceiver);
            getActivity().startService(mSynchroIntent);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        }
    }

    /**
     * Runs the two FixHelper repairs against the writable database in the background.
     */
    private class FixTask extends AsyncTask<Void, Void, Void>
    {
        PlatformException mException = null;

        @Override
        protected void onPreExecute()
        {
            mFixDataProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Duplicates are fixed before multi-relation sections; if the first call throws,
                // the second is skipped and the exception is kept for onPostExecute.
                FixHelper.fixDuplicateElements(DatabaseManager.getInstance().getHelper().getWritableDatabase());
                FixHelper.fixMultiRelationSections(DatabaseManager.getInstance().getHelper().getWritableDatabase());
            }
            catch (PlatformException e)
            {
                this.mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Success shows a fixed toast, while failure is only logged.
            if (this.mException != null)
            {
                mLogger.error(getActivity(),
                        "Error while updating data", this.mException);
            }
            else
            {
                Toast.makeText(getActivity(),
                        "Data updated",
                        Toast.LENGTH_LONG).show();
            }
            if(mFixDataProgressBar != null)
            {
                mFixDataProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
