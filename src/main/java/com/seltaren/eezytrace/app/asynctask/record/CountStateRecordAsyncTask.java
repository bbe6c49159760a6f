/*
 * Counts records for one menu item badge and shows the number in a text view. TO_VALIDATE counts
 * records in the failure-to-validate states, passing true to both the query condition and the DAO
 * count; ONGOING counts records in the ongoing states with false for the DAO flag. Any other item,
 * a null item or a database error leaves the count at 0. The badge is cleared first and shown
 * again only when the count is above zero or the caller asked to show it always.
 */
package com.seltaren.eezytrace.app.asynctask.record;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumItem;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;

import java.lang.ref.WeakReference;

/**
 * Asynchronous task used to count the records to validate or on going for menu items.
 */
public class CountStateRecordAsyncTask extends AsyncTask<Void, Void, Long> {

    /**
     * Held weakly; a collected view means onPostExecute does nothing.
     */
    private final WeakReference<TextView> mTextView;
    /**
     * When true, the badge is shown even for a count of 0.
     */
    private boolean mShowAlways;
    private Section mSection;
    private Profile mProfile;
    private EnumItem mEnumItem;

    private static final Logger mLogger = Logger.getLogger(CountStateRecordAsyncTask.class);

    public CountStateRecordAsyncTask(
            final TextView textView,
            final Section section,
            final Profile profile,
            final boolean showAlways,
            final EnumItem enumItem) {

        this.mTextView = new WeakReference<>(textView);
        this.mShowAlways = showAlways;
        this.mEnumItem = enumItem;
        this.mSection = section;
        this.mProfile = profile;
    }

    @Override
    protected Long doInBackground(Void... params) {
        // Default result returned for a null item, an item other than the two handled ones, and a
        // DatabaseException.
        long result = 0L;
        try {
            if (this.mEnumItem != null)     {
                // A missing profile or section becomes a null id in the query condition instead of
                // failing here.
                final Long profileId = this.mProfile != null ? this.mProfile.getId() : null;
                final Long sectionId = this.mSection != null ? this.mSection.getId() : null;
                QueryConditionRecord queryConditionRecord;
                if (this.mEnumItem == EnumItem.TO_VALIDATE)     {
                    // Unlike the ONGOING branch, this condition gets an extra true argument and
                    // the count call below also passes true.
                    queryConditionRecord = new QueryConditionRecord(
                            SessionApplication.getInstance().getProcessusId(),
                            sectionId,
                            profileId,
                            SessionApplication.getInstance().getTablet().getId(),
                            EnumRecordState.getFailureToValidateStates(), true);
                    result = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(queryConditionRecord, true);
                } else if (this.mEnumItem == EnumItem.ONGOING)	{
                    queryConditionRecord = new QueryConditionRecord(
                            SessionApplication.getInstance().getProcessusId(),
                            sectionId,
                            profileId,
                            SessionApplication.getInstance().getTablet().getId(),
                            EnumRecordState.getOnGoingStates());

                    // The DAO flag is false here, while the TO_VALIDATE branch passes true.
                    result = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(queryConditionRecord, false);
                }
            }
        } catch (DatabaseException e) {
            mLogger.error("Error during count to_validate or on_going record.", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Long numberOfRecordsToValidate) {
        super.onPostExecute(numberOfRecordsToValidate);
        if(!this.isCancelled()) {
            final TextView textView = this.mTextView.get();

            // Update the view:
            if(textView != null) {
                // Hiding first clears any earlier value; INVISIBLE keeps the badge's layout space.
                // With a count of 0 and mShowAlways false it stays hidden, and with mShowAlways
                // true it shows "0".
                textView.setVisibility(View.INVISIBLE);
                if(numberOfRecordsToValidate != null && (this.mShowAlways || numberOfRecordsToValidate > 0L)) {
                    textView.setText(String.valueOf(numberOfRecordsToValidate));
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
