package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.multi.MultiActionsCorrectivesDialogPagerAdapter;
import com.seltaren.eezytrace.app.fragment.EezyTraceMultiRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceSimpleDialogFragment;
import com.seltaren.eezytrace.app.helper.NCInterneHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.CustomViewPager;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.todo.TodoClose;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.ged.NodeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog fragment managing the corrective actions of several records
 */
public class MultiActionsCorrectivesDialogFragment extends EezyTraceSimpleDialogFragment implements ActionsCorrectivesFragmentDialog.OnActionsCorrectivesListener {

    /** The logger */
    private static final Logger mLogger = Logger.getLogger(MultiActionsCorrectivesDialogFragment.class);

    /** The pager of elements */
    private CustomViewPager mActionsCorrectivesPager;

    /** The list of elements */
    private List<AbstractAuditedDataComponentEntity> mComponents;

    /** The map of conformity level and corrective available for each element */
    private Map<Integer, MultiRecordConformityLevelActionCorrective> mComponentRecordMap;

    /** The pager adapter */
    private MultiActionsCorrectivesDialogPagerAdapter mActionsCorrectivesAdapter;

    /** The footer bar */
    private FooterBar mFooterBar;

    /** The title of the block with element position */
    TextView mElementPosition;

    /** The current position */
    private int mPosition;

    /** The current corrective action conformity level and zoning */
    private MultiRecordConformityLevelActionCorrective mRecordConformityLevelCurrent;

    /** The title page layout */
    private FrameLayout mTitlePageLayout;

    /** The text title */
    private TextView mTextTitle;

    private HelpLayout mHelpLayout;

    /** The incident sheet */
    private NCInterne mNCInterne;

    /** the current logged user */
    private User mCurrentUser;
    /**The current activity context*/
    private Activity mActivityContext;

    private boolean userCanValidateNC;

    private boolean ncInterneHasBeenModified;

    private boolean mNeedToRefreshPosition;

    /** True when the last call to saveCurrentRecord could not save the incident sheet */
    private boolean mLastSaveFailed;

    /**
     * The callback to be invoked when saving of records is asked
     */
    private OnCloseMultiRecordsListener mCloseRecordsListener;

    public MultiActionsCorrectivesDialogFragment() {
        super();

        this.userCanValidateNC = false;
        this.ncInterneHasBeenModified = false;
        this.mNeedToRefreshPosition = false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_multi_actions_correctives;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        getActionsCorrectivesMapFromIntent();
        mActionsCorrectivesPager = mRootView.findViewById(R.id.actionsCorrectivesFragmentPager);
        mActionsCorrectivesPager.setPagingEnabled(false);

        this.mCurrentUser = SessionApplication.getInstance().getUserLocal();

        if (this.mCurrentUser != null) {
            this.userCanValidateNC = RecordHelper.isUserCanValidateNC(this.mCurrentUser.getId());
        }

        //init the view pager adapter when first created
        this.mActionsCorrectivesPager.setOffscreenPageLimit(0);
        this.mActionsCorrectivesAdapter = new MultiActionsCorrectivesDialogPagerAdapter(this, getChildFragmentManager(), mComponentRecordMap);
        this.mActionsCorrectivesPager.setAdapter(mActionsCorrectivesAdapter);
        //set page change listener to trigger updating the view when the adapter selected page change
        mActionsCorrectivesPager.addOnPageChangeListener(mOnPageChangeListener);

        this.mElementPosition = mRootView.findViewById(R.id.elementPosition);

        this.mTitlePageLayout = mRootView.findViewById(R.id.control_title_layout);
        this.mTextTitle = mRootView.findViewById(R.id.control_title);

        if (this.mRecordConformityLevelCurrent != null) {
            this.onRefreshView(this.mRecordConformityLevelCurrent.getConformityLevel(), null, 0);
        }

        this.mHelpLayout = new HelpLayout(mRootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mNeedToRefreshPosition) {
            this.setCurrentPosition(this.mPosition);
        }
    }


    private void setHelpVisibility() {

        if(this.mHelpLayout.getHelpVisibility() == View.GONE){

            this.mHelpLayout.setHelpVisibility();
        }else{

            this.mHelpLayout.setHelpVisibility();
        }

    }

    public void setListener(OnCloseMultiRecordsListener closeRecordsListener) {
        this.mCloseRecordsListener = closeRecordsListener;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Nothing to do here
    }

    /**
     * Retrieving the list of elements, conformity level and action correctives that is stored in Bundle
     *
     */
    private void getActionsCorrectivesMapFromIntent() throws PlatformException {
        this.mComponents = new ArrayList<>();
        if (getArguments() != null) {
            // The map read from the arguments is re-keyed below by joined element id, so its
            // original keys only set the iteration order; a LinkedHashMap keeps that order.
            Map<Integer, MultiRecordConformityLevelActionCorrective> argumentMap = (Map<Integer, MultiRecordConformityLevelActionCorrective>) getArguments().getSerializable("FragmentElementRecordMap");
            this.mComponentRecordMap = argumentMap != null ? new LinkedHashMap<>(argumentMap) : null;
        }

        if (this.mComponentRecordMap != null && !this.mComponentRecordMap.isEmpty()) {
            // When setNeedRefresh was called before the view was created, the stored position is
            // kept so the dialog reopens on the same element; otherwise it starts at the first
            // one.
            if (!this.mNeedToRefreshPosition) this.mPosition = 0;
            // index counts only entries that have a record, so it matches positions in mComponents
            // rather than in the map.
            int index = mPosition;
            Map<Integer, MultiRecordConformityLevelActionCorrective> rekeyedMap = new LinkedHashMap<>();
            for(Map.Entry<Integer, MultiRecordConformityLevelActionCorrective> entry : this.mComponentRecordMap.entrySet()) {
                MultiRecordConformityLevelActionCorrective record = entry.getValue();
                if (record.getRecord() != null) {
                    // A record still in progress without an incident sheet gets one created here,
                    // so later code can read getNcInterne() for the current record.
                    if (!record.getRecord().isFinished() && record.getRecord().getNcInterne() == null) {
                        RecordHelper.createNCInterneRecord(record.getRecord(), record.getConformityLevel());
                    }

                    // With no position to restore and index 0, the current entry is the first
                    // record; otherwise only the record at the stored position becomes current.
                    if (this.mNeedToRefreshPosition || index != 0) {
                        if (mPosition == index) this.mRecordConformityLevelCurrent = record;
                    } else {
                        this.mRecordConformityLevelCurrent = record;
                    }
                    this.mComponents.add(record.getRecord().getJoinedElement());
                    // Records are re-keyed by element id into a new map; updateFooterButtons and
                    // onPageSelected look records up by this id.
                    rekeyedMap.put(record.getRecord().getJoinedElement().getId(), record);
                    index++;
                }
            }
            this.mComponentRecordMap = rekeyedMap;
        }
    }

    @Override
    protected void initFooterBar() {
        mFooterBar = new FooterBar(getActivity(), mRootView);

        //Initialize text go back element
        mFooterBar.getGoBackButtonTitle().setText(R.string.footer_button_previous);
        //set visibility on back button
        updateFooterButtons(mPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Update the elements map that is used by the pagger adapter
     *
     *
     * @param element   the element tabt was updated
     * @param record    the objet containing the current conformity level and related action correctives
     * @param refreshAdapterData true if the data source must be refreshed, false if only elements was updated
     */
    private void updateElementRecordMap(AbstractAuditedDataComponentEntity element, MultiRecordConformityLevelActionCorrective record, boolean refreshAdapterData) {
        //update the current element conformty level
        this.mComponentRecordMap.put(element.getId(), record);

        if (refreshAdapterData) {
            this.mActionsCorrectivesAdapter.refreshData(this.mComponentRecordMap, this.mActionsCorrectivesPager.getCurrentItem());
        }
    }

    /**
     * Update the view of footer button based on the current position
     *
     * @param position the current position
     */
    private void updateFooterButtons(int position) {
        //the element info
        if (position >= 0 && position < mComponents.size()) {
            AbstractAuditedDataComponentEntity abstractAuditedDataComponentEntity =  mComponents.get(position);
            // mComponents and mComponentRecordMap must stay in step: each element here needs an
            // entry under its id, or the next line fails.
            this.mRecordConformityLevelCurrent = this.mComponentRecordMap.get(abstractAuditedDataComponentEntity.getId());
            // mNCInterne always follows the page shown; saveCurrentRecord and
            // checkNcInternValidity work on this sheet.
            this.mNCInterne = this.mRecordConformityLevelCurrent.getRecord().getNcInterne();
        }

        mFooterBar.getGoNextButton().setOnClickListener(mCloseNCListener);
        mFooterBar.getGoNextButtonIcon().setVisibility(View.GONE);
        //Change title of button forward
        if (this.mRecordConformityLevelCurrent.getRecord().isOnGoing()) {
            mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_terminate);
        } else {
            mFooterBar.getGoNextButtonTitle().setText(R.string.dialog_button_close);
        }
        // Case the current element is the last one
        if (position + 1 >= mComponents.size()) {
            mRootView.findViewById(R.id.select_next_action_corrective).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.select_next_action_corrective).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.select_next_action_corrective).setOnClickListener(mGoNextListener);
        }

        //Case the current element is the first one
        if (position - 1 < 0) {
            mFooterBar.getGoBackButton().setVisibility(View.GONE);
            mRootView.findViewById(R.id.select_previous_action_corrective).setVisibility(View.GONE);

        } else {
            // The footer back button stays hidden in both branches; moving back is done only
            // through the previous arrow.
            mFooterBar.getGoBackButton().setVisibility(View.GONE);
            mRootView.findViewById(R.id.select_previous_action_corrective).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.select_previous_action_corrective).setOnClickListener(mGoBackListener);
        }
        mRootView.findViewById(R.id.goHome).setOnClickListener(this.mOnHomeClickListener);
    }

    /**
     * Move the pager to the previous or next element when the current incident sheet has a treatment state
     *
     * @param offset    the offset to apply to the current position
     * @throws PlatformException
     */
    private void goToPreviousOrNextElement(int offset) throws PlatformException {

        //Check that the current incident sheet has a treatment state
        if (this.mNCInterne != null && this.mNCInterne.getTreatmentState() != null) {
            this.mPosition = getPreviousOrNextPosition(offset);
            this.updateFooterButtons(this.mPosition);
            if (this.mActionsCorrectivesPager != null) {
                this.mActionsCorrectivesPager.setCurrentItem(this.mPosition);
            }
        }


    }


    /**
     * Return the position obtained by applying the offset to the current position
     *
     * @param offset    the offset giving the incrementation of the position to be calculated
     * @return          the new position, or -1 if it is past the end of the list
     */
    private int getPreviousOrNextPosition(int offset) {
        int position = this.mPosition + offset;
        // Only the upper end is bounded: offset -1 at position 0 gives -1 too, though the previous
        // arrow is hidden there.
        return position >= this.mComponents.size() ? -1 : position;
    }

    private void deleteViewFromAdapter(MultiRecordConformityLevelActionCorrective record) {
        // The adapter removes the current record, while the lists remove the record passed in;
        // callers pass the current record so all three stay in step.
        this.mActionsCorrectivesAdapter.removeItem(this.mRecordConformityLevelCurrent);
        this.mComponents.remove(record.getRecord().getJoinedElement());
        this.mComponentRecordMap.remove(record.getRecord().getJoinedElement().getId());
        //on mettre à jour le adaptater
        this.mActionsCorrectivesPager.setAdapter(mActionsCorrectivesAdapter);
        // After removing the last of the list the position is past the end, so the pager goes back
        // to the first element.
        if (this.mPosition < this.mActionsCorrectivesAdapter.getCount()) {
            this.setCurrentPosition(this.mPosition);
        }
        else {
            if (this.mActionsCorrectivesAdapter.getCount() > 0)
                this.setCurrentPosition(0);
        }

        // When no element is left the listener gets the parent of the removed record and the
        // dialog closes.
        if (this.mActionsCorrectivesAdapter.getCount() == 0) {
            if (this.mCloseRecordsListener != null) {
                this.mCloseRecordsListener.onCloseRecords(record.getRecord().getRecordParent());
            }
            dismiss();
        }
    }

    /**
     * Save the current record when user switch to another element
     * The current record cannot be updated if the associated element is a record that is already finished and the current user doesn't have right to vaidate
     */
    private void saveCurrentRecord(boolean refreshAdapterData) {
        this.mLastSaveFailed = false;
        try {
            // check if the record has finished and if the user can validate (in this case the field will be editable)
            if (((this.mRecordConformityLevelCurrent != null && !this.mRecordConformityLevelCurrent.getRecord().isFinished()) || (this.mRecordConformityLevelCurrent.getRecord().isToValidate() && this.userCanValidateNC)) && this.ncInterneHasBeenModified) {
                // The end date is set at each save, so it holds the time of the latest change.
                this.mNCInterne.setEndDate(new Date());
                this.mNCInterne.setRecordId(this.mRecordConformityLevelCurrent.getRecord());
                this.mNCInterne = NCInterneHelper.updateNCInterne(this.mNCInterne, this.mCurrentUser);
                // The record keeps a one-element list with the sheet returned by the update.
                this.mRecordConformityLevelCurrent.getRecord().setNcInternes(Collections.singletonList(mNCInterne));
                //update the record
                RecordHelper.updateRecord(this.mRecordConformityLevelCurrent.getRecord());
                //update the elements map that is used to update the pager
                updateElementRecordMap(this.mRecordConformityLevelCurrent.getRecord().getJoinedElement(), this.mRecordConformityLevelCurrent, refreshAdapterData);
                this.ncInterneHasBeenModified = false;
            }
        } catch (PlatformException e) {
            this.mLastSaveFailed = true;
            this.mLogger.error(this.getActivity(), "Error during the update of incident sheet", e);
        }
    }

    /**
     * Checking if mandatory fields contain valuable information.
     */
    private boolean checkNcInternValidity() {
        // if the action corretive field is empty, then we display a message
        if (this.mNCInterne == null
                || (mNCInterne.getNcInterneActionCorrectives() == null || mNCInterne.getNcInterneActionCorrectives().isEmpty())
                &&
                ((this.mNCInterne.getOtherActions() == null || this.mNCInterne.getOtherActions().trim().isEmpty()))
            )

        {
            // A toast is only shown while the activity is still alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(this.getActivity(), this.getString(R.string.actions_correctives_no_action), Toast.LENGTH_LONG).show();
            }
            return false;
        }

        // if the treatment state is null then we display a message
        if (this.mNCInterne != null && this.mNCInterne.getTreatmentState() == null) {
            // if the activity still exists
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(this.getActivity(), this.getString(R.string.actions_correctives_no_state), Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onNCInterneModified(NCInterne ncInterne, int referentialId) {
        // Pages report with their own index, so changes from pages other than the current one are
        // ignored.
        if (this.mPosition == referentialId) {
            this.mNCInterne = ncInterne;
            this.ncInterneHasBeenModified = true;
        }
    }

    @Override
    public void onRefreshView(EnumConformityLevel conformityLevel, String areaName, int referentialId) {

        if (this.mPosition == referentialId) {
            //update coformity level  and element afected
            if (conformityLevel == EnumConformityLevel.NC_MAJOR) {
                this.mTitlePageLayout.setBackgroundColor(getResources().getColor(R.color.eezyRed));
                this.mTextTitle.setText(R.string.actions_correctives_title);
            } else if (conformityLevel == EnumConformityLevel.NC_MINOR) {
                this.mTitlePageLayout.setBackgroundColor(getResources().getColor(R.color.eezyOrangeNcMinor));
                this.mTextTitle.setText(R.string.actions_correctives_title_minor);
            }

            // Positions are shown from 1, e.g. "2/5" for position 1 of five elements.
            String elementPosition = "" + (this.mPosition + 1) + "/" + this.mComponents.size();
            this.mElementPosition.setText(elementPosition);
        }
    }

    @Override
    public void onHelpButtonClicked(RecordViewBean pHelpElementRecord){
        try {
            // This cast requires the dialog to be hosted by a ProcessusActivity.
            final Section section = ((ProcessusActivity) this.getActivity()).getSection();

            // A child record uses the help document of its parent's type.
            final TypeRecord documentPath = this.mRecordConformityLevelCurrent.getRecord().getRecordParent() != null ?
                    this.mRecordConformityLevelCurrent.getRecord().getRecordParent().getTypeRecord() :
                    this.mRecordConformityLevelCurrent.getRecord().getTypeRecord();

            NodeService nodeService = new NodeService();
            final Node helpNode = nodeService.getNode(documentPath, section);

            if (helpNode != null) {
                final Intent intent = FileHelper.displayPDF(this.getActivity(), helpNode);
                startActivity(intent);
            }else{
                // Without a help document the in-page help layout is toggled instead.
                this.setHelpVisibility();
            }
        }catch (PlatformException e){
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOpenPhotoDialog() {
        // Hide the footer bar
        this.mFooterBar.setVisibility(false);

        //hide title block
        this.mTitlePageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoDialogClosed() {
        // Show the footer bar
        this.mFooterBar.setVisibility(true);

        // Show the title block
        this.mTitlePageLayout.setVisibility(View.VISIBLE);

        // Update the footer buttons
        this.updateFooterButtons(mPosition);

        // Refresh action corrective data
        refreshActionCorrectiveForCurrentPostion();
    }

    public void refreshActionCorrectiveForCurrentPostion() {

        if (this.mActionsCorrectivesAdapter != null) {
            // Request code 13 with RESULT_OK makes the current page reload its data as after a
            // photo result; the result data is null.
            this.mActionsCorrectivesAdapter.getCurrentFragment().onActivityResult(13, Activity.RESULT_OK, null);

            //save the current record
            saveCurrentRecord(true);

        }
    }

    private View.OnClickListener mOnHomeClickListener = v -> {
        mCloseRecordsListener.onSaveParentWhenHomeClicked(mRecordConformityLevelCurrent.getRecord().getRecordParent());
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            if (mActionsCorrectivesAdapter != null && mActionsCorrectivesAdapter.getCurrentFragment() != null) {
                ActionsCorrectivesFragmentDialog fragment = mActionsCorrectivesAdapter.getCurrentFragment();
                // The page is refreshed with the count, its position, the record's tablet id and
                // its conformity level, both looked up through the element at that position.
                fragment.refreshRecord(mComponentRecordMap.size(), position,
                        (long) mComponentRecordMap.get(mComponents.get(position).getId()).getRecord().getIdOnTablet().intValue(),
                        EnumConformityLevel.valueOf(mComponentRecordMap.get(mComponents.get(position).getId()).getConformityLevel().name())
                );
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Click listener to close button, Button valid and go forward/end
     */
    private View.OnClickListener mCloseNCListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Pending changes are saved before the sheet is checked and the record's state
                // changed.
                saveCurrentRecord(false);
                if (mLastSaveFailed) {
                    return;
                }
                // If the sheet is not to be validated or is already validated, it is possible to close the sheet.
                boolean removeRecord = false;
                if (checkNcInternValidity()) {
                    Record record = mRecordConformityLevelCurrent.getRecord();

                    // A record that needs no validation has its state changed and leaves the list;
                    // one awaiting validation is only updated and the dialog closes.
                    if (record.isToValidate() == false) {
                        RecordHelper.changeStateRecord(record, null, null);
                        removeRecord = true;
                    } else {
                        RecordHelper.updateRecord(record);
                    }
                    // Close the task
                    if (record.isFinished()) {
                        TodoClose todoClose = new TodoClose(record.getTypeRecord(), record, SessionApplication.getInstance().getSection());
                        todoClose.closeTodoEvent();
                    }
                    
                    if (removeRecord) {
                        deleteViewFromAdapter(mRecordConformityLevelCurrent);
                    }
                    else {
                        dismiss();
                        if (mCloseRecordsListener != null)
                            mCloseRecordsListener.onCloseRecords(null);
                    }
                }
            } catch (PlatformException e) {
                mLogger.debug(getActivity(), "unable to close records");
            }
        }
    };

    /**
     * Click listener to go forward
     */
    private View.OnClickListener mGoNextListener = view -> {
        try {
            // The current sheet is saved before moving so edits are not lost when the page
            // changes.
            saveCurrentRecord(false);
            goToPreviousOrNextElement(1);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during getting next element", e);
        }
    };

    /**
     * Click listener to go back
     */
    private View.OnClickListener mGoBackListener = view -> {
        try {
            saveCurrentRecord(false);
            goToPreviousOrNextElement(-1);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during getting previous element", e);
        }
    };

    /**
     * Called before the view is created, so that initOnCreateView and onResume reopen on this
     * position.
     */
    public void setNeedRefresh(int position) {
        this.mPosition = position;
        this.mNeedToRefreshPosition = true;
    }

    public void setCurrentPosition(int position) {
        this.mPosition = position;
        this.mActionsCorrectivesPager.setCurrentItem(this.mPosition);
        // The pager may not have created the page yet, so the page refresh is posted to run after
        // layout.
        this.mActionsCorrectivesPager.post(new Runnable() {
            @Override
            public void run() {
                mOnPageChangeListener.onPageSelected(mPosition);
            }
        });
        this.updateFooterButtons(this.mPosition);

        // The target fragment, when set, must be an EezyTraceMultiRecordMainFragment; it is kept
        // on the same position.
        if (getTargetFragment() != null) {
            ((EezyTraceMultiRecordMainFragment)getTargetFragment()).setCurrentPositionOfMultiPager(position);
        }
    }

    public void setActivityContext(Activity activityContext) {
        this.mActivityContext = activityContext;
    }

    public interface OnCloseMultiRecordsListener {
        void onCloseRecords(Record record);
        void onSaveParentWhenHomeClicked(Record record);
    }
}
