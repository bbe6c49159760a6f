/*
 * Shows the second page of an incident sheet for the session's current record: a two-column grid
 * of anomaly reasons plus a free-text "other reason" field. initUI loads the record, picks the
 * reason type from the record's state, loads any reasons already saved on the record's sheet, and
 * hands both lists to the adapter. Reason clicks add or remove reasons on the shared
 * mAnomalySheet, and the footer buttons save that sheet and report back to the target fragment.
 * Back reports RESULT_CANCELED and Next reports RESULT_OK. Once the record is finished, the page
 * is read-only and nothing is saved.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.AnomalyReasonAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.helper.AnomalySheetHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.models.record.AnomalySheet;

import java.util.ArrayList;
import java.util.List;

public class AnomalySheetTwoFragment extends EezyTraceMainFragment {
    private static final Logger mLogger = Logger.getLogger(AnomalySheetTwoFragment.class);

    private ImageView mHelpButton;
    private HelpLayout mHelpLayout;
    private RecyclerView mContent;
    private GridLayoutManager mLayoutManager;
    private AnomalyReasonAdapter mAdapter;
    /**
     * Same list the adapter displays, so a click position from the RecyclerView indexes straight
     * into it. Its order must match the adapter's data.
     */
    private List<AnomalyReason> mAllReasons;
    private EditText mOtherReason;
    /**
     * Assigned only when the record already has an anomaly sheet; the click and footer handlers
     * all dereference it.
     */
    private AnomalySheet mAnomalySheet;
    private RecordViewBean mRecord;

    public static AnomalySheetTwoFragment newInstance() {
        return new AnomalySheetTwoFragment();
    }

    public AnomalySheetTwoFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        initUI();
    }

    protected void initUI() throws PlatformException {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        mContent = (RecyclerView) mRootView.findViewById(R.id.content);
        // A null record aborts view creation with PlatformException code 50, before any reason
        // list is built.
        mRecord = RecordHelper.getRecordWithSession(true);
        if (mRecord == null)
            throw new PlatformException(50, "Record not found cause null");

        ConstraintLayout titleLayout = (ConstraintLayout) mRootView.findViewById(R.id.titleLayout);
        String titleColor = mRecord.getProcessusViewBean().getColor();
        // A null or empty colour keeps the layout's default background; any other value must be a
        // string Color.parseColor accepts, or it throws IllegalArgumentException.
        if(titleColor != null && !titleColor.isEmpty())
            titleLayout.setBackgroundColor(Color.parseColor(titleColor));

        // title
        TextView titleView = (TextView) mRootView.findViewById(R.id.control_title);
        titleView.setText(R.string.incident_sheet_title);

        mOtherReason = (EditText) mRootView.findViewById(R.id.otherReason);

        // hide result text at the top
        mRootView.findViewById(R.id.resultLayout).setVisibility(View.GONE);

        // hide description text if empty
        if (getSubtitleFragment() == null)
            mRootView.findViewById(R.id.control_desc).setVisibility(View.GONE);

        // hide help button if empty description
        mHelpLayout = new HelpLayout(mRootView);
        mHelpButton = (ImageView) mRootView.findViewById(R.id.helpTitle);
        // The help button is hidden when the help layout starts out GONE; otherwise it toggles the
        // help panel through setHelpVisibility.
        if (mHelpLayout.getHelpVisibility() == View.GONE)
            mHelpButton.setVisibility(View.GONE);
        else
            mHelpButton.setOnClickListener(this.mHelpClickedHandler);

        List<AnomalyReason> anomalies = null;
        List<AnomalyReason> selectedReasons = new ArrayList<AnomalyReason>();

        // Either "failure with incident sheet" state maps to REFUSAL reasons, and the "success
        // with incident sheet" state maps to WITH_CAUTION. Any other state leaves enumReason null,
        // and that null is passed to findByType as is.
        TypeAnomalyReason.EnumTypeAnomalyReason enumReason = null;
        if (mRecord.getState().getId() == EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId() ||
                mRecord.getState().getId() == EnumRecordState.ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET.getId()) {
            enumReason = TypeAnomalyReason.EnumTypeAnomalyReason.REFUSAL;

        } else if(mRecord.getState().getId() == EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId()){
            enumReason = TypeAnomalyReason.EnumTypeAnomalyReason.WITH_CAUTION;
        }

        if (mRecord != null && mRecord.hasAnomalySheet()) {
            this.mAnomalySheet = this.mRecord.getAnomalySheet();
            // Reasons saved earlier become the pre-selected list; without a sheet this stays an
            // empty list, not null.
            selectedReasons = AnomalyReasonDAO.getInstance().getReasons(this.mAnomalySheet);
            this.mOtherReason.setText(this.mAnomalySheet.getOtherReason());
        }

        anomalies = AnomalyReasonDAO.getInstance().findByType(
                enumReason,
                SessionApplication.getInstance().getSection(),
                selectedReasons
        );

        // Kept so mReasonClickedHandler can map a clicked position back to its AnomalyReason.
        this.mAllReasons = anomalies;
        setupActionCorrectivesAdapter(anomalies, selectedReasons);

        ItemClickSupport.addTo(mContent).setOnItemClickListener(this.mReasonClickedHandler);

        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);

        // A finished record also makes every handler skip its edits, so disabling the text field
        // completes the read-only mode.
        if (mRecord != null && mRecord.isFinished()) {
            this.mOtherReason.setEnabled(false);
            this.mOtherReason.setFocusable(false);
        }
        // footer
        initFooterBar();
    }

    /**
     * The layout manager and adapter are built only on the first call. Later calls only run
     * notifyDataSetChanged, so lists passed on a later call are not used, and the span lookup
     * keeps reading the first list.
     */
    public void setupActionCorrectivesAdapter(final List<AnomalyReason> allAnomaliesList, final List<AnomalyReason> selectedReasons) {
        if (this.mAdapter == null) {
            this.mLayoutManager = new GridLayoutManager(getActivity(), 2);
            this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span;
                    // With one reason, span 2 fills the whole row of the two-column grid. With,
                    // say, three reasons, each takes span 1, giving rows of two, two and one.
                    if(allAnomaliesList.size() > 1)
                        span = 1;
                    else
                        span = 2;
                    return span;
                }
            });
            this.mContent.setNestedScrollingEnabled(false);
            this.mContent.setLayoutManager(mLayoutManager);
            this.mAdapter = new AnomalyReasonAdapter(allAnomaliesList, selectedReasons, this.getContext());
            this.mContent.setAdapter(mAdapter);
        }
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initFooterBar() throws PlatformException {
        // Back is always wired. Next is wired only for an unfinished record; otherwise it becomes
        // INVISIBLE, which still keeps its space in the footer.
        mFooterBar = new FooterBar(getActivity(), mRootView);

        // back button
        mFooterBar.getGoBackButton().setOnClickListener(this.mBackClickedHandler);
        mFooterBar.getGoBackButtonTitle().setText(R.string.footer_button_previous);

        // next button
        if (mRecord != null && !mRecord.isFinished()) {
            mFooterBar.getGoNextButton().setOnClickListener(this.mNextClickedHandler);
            mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_terminate);
            mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonTwoLinesText);
        } else
            mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the help panel, and the button's selected state follows the new panel state: if the
     * panel was GONE it is now shown and the button is selected, and if it was visible the button
     * is deselected.
     */
    private void setHelpVisibility() {
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }

    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setHelpVisibility();
        }
    };

    /**
     * Saves the typed text only when the field is non-empty, so an emptied field leaves the
     * sheet's earlier otherReason in place. It then persists the sheet unless the record is
     * finished, and reports RESULT_CANCELED with the activity's intent before popping the stack.
     */
    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (mOtherReason.getText().length() > 0) {
                    mAnomalySheet.setOtherReason(mOtherReason.getText().toString());
                }
                if(!mRecord.isFinished())
                    AnomalySheetHelper.createOrUpdateInTransaction(mAnomalySheet);

                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
                getTargetFragment().getFragmentManager().popBackStackImmediate();
            } catch (DatabaseException de) {
                // On a database failure the error is logged and the page stays open, because the
                // result and the pop come after the save.
                mLogger.error(getActivity(), "Error during the update of incident sheet", de);
            }
        }
    };

    private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mRecord.isFinished()) {
                // Finishing needs at least one selected reason on the sheet or some free text.
                // Otherwise a long toast is shown and the page stays open.
                if (mAnomalySheet.getAnomalySheetReasons().isEmpty() && mOtherReason.getText().length() == 0) {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.no_reason),
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    if (mOtherReason.getText().length() > 0) {
                        mAnomalySheet.setOtherReason(mOtherReason.getText().toString());
                    }

                    try {
                        AnomalySheetHelper.createOrUpdateInTransaction(mAnomalySheet);
                    } catch (DatabaseException e) {
                        mLogger.error(getActivity(), "Error during create or update anomalySheet", e);
                        // Rethrown unchecked so a failed save never reaches the navigation below.
                        throw new RuntimeException(e);
                    }

                    // The order here is pop first and then RESULT_OK with no data, while the back
                    // handler delivers its result before popping.
                    getTargetFragment().getFragmentManager().popBackStackImmediate();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                }
            } else {
                // if already finished all not need update anomaly sheet
                getTargetFragment().getFragmentManager().popBackStackImmediate();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        }
    };

    private ItemClickSupport.OnItemClickListener mReasonClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {

            // On a finished record clicks change nothing. Otherwise the row's selected state and
            // the sheet's reason list are toggled together, so the grid always shows what the
            // sheet holds.
            if (!mRecord.isFinished()) {
                AnomalyReason reason = mAllReasons.get(position);
                if (v.isSelected()) {
                    v.setSelected(false);
                    mAnomalySheet.removeReason(reason);
                } else {
                    v.setSelected(true);
                    mAnomalySheet.addReason(reason);
                }
                // Next stays enabled. Its handler checks for a selected reason or free text.
                mFooterBar.getGoNextButton().setEnabled(true);
            }
        }
    };

    @Override
    public void refreshRecordValue(RecordViewBean record) { this.mRecord = record; }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {return null;}

    @Override
    protected String getSubtitleFragment() throws PlatformException { return null; }

    @Override
    protected int getLayoutResourceId() {
        // The inflated layout must contain every id that initUI and FooterBar look up.
        return R.layout.activity_incident_sheet_two;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

    }
}
