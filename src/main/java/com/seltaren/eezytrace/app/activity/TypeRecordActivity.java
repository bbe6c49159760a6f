/*
 * Lets the user pick a type of record for the processus held in the session, shown as a grid of
 * buttons under a title coloured by that processus. initUI loads the processus, fills the title,
 * starts an asynchronous count of on-going records and builds the grid. Tapping a cell stores that
 * type record in the session and opens the record screen on top of this one. When the user comes
 * back, onResume clears the session's record tab and rebuilds both the grid and the count, so any
 * change made on the record screen shows up. The back button and the error path both return to
 * processus selection and close this screen.
 */
package com.seltaren.eezytrace.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.adapter.TypeRecordsAdapter;
import com.seltaren.eezytrace.app.asynctask.ShowOnGoingAsyncTask;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

/**
 * Represents the Activity used to choose a {@link TypeRecord}.
 */
public class TypeRecordActivity extends EezyTraceActivity {

    // ---------------------------------------------------------------------
    // ----- Members -------------------------------------------------------
    // ---------------------------------------------------------------------

    private static final Logger mLogger = Logger.getLogger(TypeRecordActivity.class);
    private GridView mGridView;
    private Processus mProcessus;
    private TextView mNbOnGoingRecordsTextView;
    private TextView mProcTitleTextView;
    private ImageView mProcTitleImageView;
    private LinearLayout mTitleContent;

    // ---------------------------------------------------------------------
    // ----- Public methods ------------------------------------------------
    // ---------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_typerecord;
    }

    /** {@inheritDoc} */
    @Override
    protected void initUI() throws PlatformException {
        // Record-tab state from an earlier visit is dropped from the session before this screen is
        // built.
        mSession.clearTabRecord();

        Integer procId = mSession.getProcessus(true);
        mProcessus = null;

        // An id that is present but matches no stored processus is turned into a PlatformException
        // with code 50, so the error handling of the base class runs.
        if (procId != null) {
            // Load selected Processus
            mProcessus = ProcessusDAO.getInstance().findById(procId);

            if (mProcessus == null) {
                throw new PlatformException(50, "Processus with id '" + procId + "' not found");
            }
        }

        // The processus id is mapped to its enum entry, which supplies the background colour and
        // the icon resources used for the title bar.
        EnumProcessus procInfo = EnumProcessus.findById(mProcessus.getId());
        mTitleContent = (LinearLayout) findViewById(R.id.titleContent);
        mProcTitleImageView = (ImageView) findViewById(R.id.processusSymbol);
        mProcTitleTextView = (TextView) findViewById(R.id.processusTitle);

        mTitleContent.setBackgroundResource(procInfo.getBackgroundViewColorId());
        mProcTitleImageView.setBackgroundResource(procInfo.getIconId());
        mProcTitleTextView.setText(mProcessus.getLabel());

        // Runs after mProcessus is set, because the count query needs its id.
        setNumberOnGoingRecord();

        mGridView = (GridView) findViewById(R.id.gridViews);
        mGridView.setOnItemClickListener(mItemClickedHandler);

        // The grid needs its click listener before the adapter is attached here.
        createListAdapter();
    }

    /** {@inheritDoc} */
    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void initFooterBar() throws PlatformException {
        mFooterBar = new FooterBar(this, mSession);
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
        mFooterBar.getGoBackButton().setText(getString(R.string.footer_button_back));
        // The next button is made INVISIBLE rather than GONE, so it still takes up its space and
        // the back button keeps its place in the footer bar.
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    protected void actionOnError() {
        startActivity(IntentHelper.getProcessusIntent(getApplicationContext(), mSession));
        finish();
    }

    // ---------------------------------------------------------------------
    // ----- Protected methods ---------------------------------------------
    // ---------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        // The grid and the count are rebuilt only when the activity is coming back from a pause. A
        // first resume keeps what initUI already built.
        if (mIsOnPause) {
            try {
                mSession.clearTabRecord();
                createListAdapter();
                setNumberOnGoingRecord();

                mIsOnPause = false;

            }
            catch (PlatformException e) {
                // A failure here is only logged, so the screen keeps the grid and count it already
                // had.
                mLogger.error(getApplicationContext(), e.getMessage(), e);
            }
        }
    }

    // ---------------------------------------------------------------------
    // ----- Private methods -----------------------------------------------
    // ---------------------------------------------------------------------

    /**
     * Create the list of {@link TypeRecord} for this {@link Processus}
     **/
    private void createListAdapter() throws PlatformException {
        /**
         * Collect data and create the adapter.
         */
        try {
            Integer profile = mSession.getProfile();
            Integer processus = mProcessus.getId();

            List<TypeRecord> tRecords = TypeRecordDAO.getInstance().findByProfileAndProcessus(processus, profile);
            int nbProc = tRecords.size();

            // Picks a column count from the number of type records. With 1 to 3 records there is
            // one column per record, so they fill a single row. With 4 there are 2 columns, giving
            // 2 rows of 2. With 5 or more there are 3 columns, so 7 records give rows of 3, 3 and
            // 1.
            int numCols = nbProc;
            if (nbProc == 4) {
                numCols = 2;
            }
            else if (nbProc > 4) {
                numCols = 3;
            }

            mGridView.setNumColumns(numCols);
            mGridView.setAdapter(new TypeRecordsAdapter(getApplicationContext(), tRecords, processus));

        }
        catch (PlatformException p) {
            // Errors are logged and swallowed here, so callers never get a PlatformException from
            // this method even though it declares one.
            mLogger.error(getApplicationContext(), "Error during creation Activity", p);
        }

    }

    /**
     * Set the number of on going record for the given processus
     **/
    private void setNumberOnGoingRecord() throws PlatformException {
        mNbOnGoingRecordsTextView = (TextView) findViewById(R.id.onGoingRecordsNumber);

        Integer profile = mSession.getProfile();
        Integer processus = mProcessus.getId();

        ShowOnGoingAsyncTask aTask = new ShowOnGoingAsyncTask(mNbOnGoingRecordsTextView, profile, true);
        // The task is run on the thread-pool executor instead of the default serial one, so it
        // does not wait behind other AsyncTasks. The processus id is passed as the task parameter.
        aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, processus);
    }

    // ---------------------------------------------------------------------
    // ----- Graphical action event ----------------------------------------
    // ---------------------------------------------------------------------

    /**
     * Event of click on GridLayout's Button
     **/
    private AdapterView.OnItemClickListener mItemClickedHandler = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

            TypeRecordsAdapter trAdapter = (TypeRecordsAdapter) mGridView.getAdapter();

            // The chosen type record is stored in the session so that the record screen can read
            // it back from there.
            mSession.setTypeRecord(trAdapter.getItem(position));

            // This activity is not finished here, so it stays on the back stack and onResume
            // refreshes it when the user returns.
            startActivity(IntentHelper.getRecordIntent(getApplicationContext(), null));
        }
    };

    /** Button to return to processus selection. */
    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes to processus selection and finishes, the same as actionOnError.
            startActivity(IntentHelper.getProcessusIntent(getApplicationContext(), mSession));
            finish();
        }
    };

    /**
     * The method called by the button Show on going records of the layout.
     * 
     * @param view the clicked view
     */
    public void showOnGoingRecordsClicked(View view) {
        // These public methods each take a single View, which lets the layout bind them to its
        // buttons by name.
        Intent intent = IntentHelper.getOnGoingRecordsIntent(getApplicationContext());
        startActivity(intent);
    }

    /**
     * The method called by the button Show Finished records of the layout.
     * 
     * @param view the clicked view
     */
    public void showFinishedRecordsClicked(View view) {
        Intent intent = IntentHelper.getFinishedRecordsIntent(getApplicationContext());
        startActivity(intent);
    }

}
