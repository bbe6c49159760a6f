/*
 * Shows a record's checklist controls and passes each user action to the current node of a record
 * workflow. When the view is created, it reads the record through RecordHelper and resolves its
 * type record, falling back to the session's. It then wires the help button and, if the record is
 * null or unfinished, shows a confirmation dialog. When the activity is created, it colors the
 * title and builds a RecordWorkflow and ExecutionContext. An AsyncTask then initializes the first
 * node off the main thread, starts the workflow, fills the list with CONTROL-phase controls and
 * hides the loading view. Every later callback reads executionContext.currentNode() and delegates
 * only when it is an AbstractRecordNode, so executionContext must exist before any callback runs.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.CheckListControlAdapter;
import com.seltaren.eezytrace.app.adapter.holder.CheckListViewHolder;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.OnGoingRecordsFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.fragment.utils.IFragmentListener;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.ged.NodeService;
import com.seltaren.eezytrace.workflow.AbstractExecutionContext;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.NodeListener;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.RecordWorkflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main class to manage checklist record
 */
public class EezyTraceChecklistRecordMainFragment extends EezyTraceMainFragment implements CheckListViewHolder.CheckListControlListener, IFragmentListener {

    private static final Logger mLogger = Logger.getLogger(EezyTraceChecklistRecordMainFragment.class);

    /**
     * Takes no arguments; the record and type record are read later from RecordHelper and the
     * session in initUi.
     */
    public static EezyTraceChecklistRecordMainFragment newInstance(){
        return new EezyTraceChecklistRecordMainFragment();
    }

    /** Hold context for workflow */
    private ExecutionContext executionContext;

    /** Layout fot result selected value */
    private CardView mTextResultLayout;
    /** Title layout */
    private ConstraintLayout mTitlePageLayout;
    /** Title page text view*/
    private TextView titlePageTextView;
    /** Subtitle Page text view*/
    private TextView subTitlePageTextView;
    /** Help Node*/
    private Node mHelpNode = null;
    /** Help button*/
    private ImageView mHelpButton;
    /** RecyclerView to display checklist controls*/
    private RecyclerView mRecyclerView;
    /** Adapter to display a list of controls */
    private CheckListControlAdapter mAdapter;
    /** Loading view during record creation and workflow linitilalisation */
    private RelativeLayout mLoadingView;

    /** Help button click listener */
    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
        // Opens the help node: FileHelper turns it into an intent, and a PlatformException from
        // that lookup is shown as a long toast.
        @Override
        public void onClick(View view) {
            try {
                Intent intent = FileHelper.displayNodeFile((ProcessusActivity)getActivity(), mHelpNode);
                if (intent != null) {
                    // An intent whose action equals VIDEO, ignoring case, is not started; the
                    // click ends here without opening an activity.
                    if (intent.getAction() != null && "VIDEO".equalsIgnoreCase(intent.getAction())) {
                        if (intent != null && intent.getAction() != null && "VIDEO".equalsIgnoreCase(intent.getAction())) {
                            return;
                        }
                    }
                    // Any other non-null intent is launched as a new activity from this fragment.
                    startActivity(intent);
                } else {
                    // With no intent to launch, the inline help panel is toggled instead of
                    // opening a file.
                    setHelpVisibility();
                }
            } catch (PlatformException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /** Record TypeRecord */
    private TypeRecord mTypeRecord;
    /** Help view */
    private HelpLayout mHelpLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_checklist_record;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Registers this fragment through the base class as its own fragment listener, so the
        // IFragmentListener methods below receive the calls made on mListener.
        setListener(this);
        mTextResultLayout = mRootView.findViewById(R.id.resultLayout);
        // The result card stays hidden on this screen; the loading view stays visible until
        // onPostExecute hides it after the workflow has started.
        mTextResultLayout.setVisibility(View.GONE);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mLoadingView.setVisibility(View.VISIBLE);

        mTitlePageLayout = mRootView.findViewById(R.id.titleLayout);
        titlePageTextView = mTitlePageLayout.findViewById(R.id.control_title);
        subTitlePageTextView = mTitlePageLayout.findViewById(R.id.control_desc);
        mRecyclerView = mRootView.findViewById(R.id.checklist_view);

        // Init the view
        initUi();
    }

    /**
     * Runs after initOnCreateView, so mTypeRecord and mRecord are already set by initUi. If no
     * type record was found, no workflow is built, and the loading view shown earlier stays
     * visible.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // setHelpVisibility reads this HelpLayout, so it must exist before a help click that
        // yields no intent.
        mHelpLayout = new HelpLayout(mRootView);

        // Initialize the workflow
        if (mTypeRecord != null) {
            // Update the title color
            String color = ProcessusDAO.getInstance().findById(mTypeRecord.getProcessus().getId()).getColor();
            // The processus color is applied only when it is non-empty, for example "#FF8800".
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // this method does not catch that.
            if (color != null && !color.isEmpty()) {
                mTitlePageLayout.setBackgroundColor(Color.parseColor(color));
            }

            // Start workflow
            final RecordWorkflow workflow = new RecordWorkflow(mTypeRecord);
            // Runs when the workflow reaches its end. It clears the session's tab record, notifies
            // an OnGoingRecordsFragment found in the main container, then pops this fragment off
            // the back stack.
            workflow.addListener(new NodeListener() {
                @Override
                public void onFinish(AbstractExecutionContext context) throws PlatformException {
                    SessionApplication.getInstance().clearTabRecord(getActivity());
                    // getActivity() is null once the fragment is detached; in that case nothing is
                    // notified and the back stack is not popped.
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container) != null
                                && getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container) instanceof OnGoingRecordsFragment) {
                            // The records list is told to refresh through onActivityResult with
                            // request code 0, RESULT_OK and no data.
                            getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container).onActivityResult(0, Activity.RESULT_OK, null);
                        }
                        // popBackStackImmediate runs the pop synchronously, before this callback
                        // returns.
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            });
            // We run the workflow
            if (mTypeRecord.getTypeControls().size() > 0) {
                // The title texts are filled before the ExecutionContext is built, because the
                // context receives both text views and the workflow can update them later.
                titlePageTextView.setText(getTitleFragment());
                subTitlePageTextView.setText(getSubtitleFragment());
                manageSubtitleVisibility(getSubtitleFragment());

                // Init workflow
                executionContext = new ExecutionContext(workflow,
                        (ProcessusActivity)getActivity(),
                        SessionApplication.getInstance().getUserLocal(),
                        mRecord,
                        null,
                        titlePageTextView,
                        subTitlePageTextView,
                        null,
                false);

                // Node initialization runs on a background thread. Starting the workflow and
                // binding the list happen afterwards on the main thread in onPostExecute.
                InitRecordDatadAsyncTask task = new InitRecordDatadAsyncTask();
                task.execute(workflow);
            } else {
                // A type record with zero controls cannot be run: the user sees a toast, and the
                // same message is thrown as a PlatformException with code 50.
                Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
                throw new PlatformException(50, getString(R.string.error_login_tab_record));
            }
        }
    }

    /**
     * InitRecordDatadAsyncTask
     */
    public class InitRecordDatadAsyncTask extends AsyncTask<RecordWorkflow, Void, RecordWorkflow> {

        @Override
        protected RecordWorkflow doInBackground(RecordWorkflow... workflows) {
            try {
                executionContext.initNode(workflows[0]);
            } catch (PlatformException e) {
                // A failed initialization is only logged; the workflow is still returned, so
                // onPostExecute still tries to start it.
                mLogger.error("Error during node initialisation.", e);
            }
            return workflows[0];
        }

        @Override
        protected void onPostExecute(RecordWorkflow workflow) {
            try {
                executionContext.start(workflow);

                createListAdapter();

                mLoadingView.setVisibility(View.GONE);
                // With this fragment as listener, the call lands in onLoadingFragment below, which
                // hands the page data to the current node and refreshes the footer. The last
                // argument is true only when there is no record.
                if (mListener != null) {
                    mListener.onLoadingFragment(getTitleFragment(), getSubtitleFragment(), isMandatory(), currentControls, EezyTraceChecklistRecordMainFragment.this, mFooterBar, mRecord == null);
                }
            } catch (PlatformException e) {
                // If start or the adapter build fails, the loading view was not yet hidden, so it
                // stays on screen behind the toast.
                Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Display UI elements from the selected records and translated data
     */
    public void initUi() throws PlatformException {

        // mRecord may be null here; each branch below checks for that.
        mRecord = RecordHelper.getRecordWithSession(true);

        // Init the footer
        initFooterBar();

        // Display header data
        if (mRecord != null) {
            // The type record is reloaded by id from the DAO and stored in the session, so the
            // session holds the same object as this fragment.
            TypeRecordViewBean typeRecord = mRecord.getTypeRecordViewBean();
            mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecord.getId());
            SessionApplication.getInstance().setTypeRecord(mTypeRecord);
        }

        // Check the session
        if (mTypeRecord == null) {
            // Fallback when there is no record or the DAO found nothing; mTypeRecord can still be
            // null after this.
            mTypeRecord = SessionApplication.getInstance().getTypeRecord();
        }

        // Init help button
        ConstraintLayout titleContent = mRootView.findViewById(R.id.titleLayout);
        mHelpButton = titleContent.findViewById(R.id.helpTitle);

        NodeService nodeService = new NodeService();
        // The help node is looked up from the type record and the session's section. With no node,
        // the help button is hidden rather than left without a click handler.
        mHelpNode = nodeService.getNode(mTypeRecord, SessionApplication.getInstance().getSection());

        if (mHelpNode != null) {
            mHelpButton.setOnClickListener(mHelpClickedHandler);
        } else {
            mHelpButton.setVisibility(View.GONE);
        }

        // A finished record skips the dialog; a missing or unfinished one triggers it.
        if (mRecord == null || !mRecord.isFinished()) {
            displayWrongFormatErrorDialog();
        }
    }

    /** Display a dialog with wrong format error */
    private void displayWrongFormatErrorDialog() {
        // The dialog has two buttons: negative goes back, positive terminates.
        final InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(false, R.color.eezyWhite, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON , EnumDialogFooterBar.POSITIVE_BUTTON});
        dialog.setTextStringFormat(getString(R.string.checklist_check_format_controllable));
        dialog.setTitle(getString(R.string.alert_info));
        dialog.setNegativeButtonText(getString(R.string.footer_button_back));
        dialog.setPositiveButtonText(getString(R.string.footer_button_terminate));

        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
                // Positive path: with no current control, or a control without responses, the
                // record is validated. Otherwise the record is deleted and the user returns home.
                if (mControl == null || mControl.getResponses().isEmpty()){
                    onValidationItemSelected();
                } else {
                    manageBackOrHomeClick();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
                // Back asks the listener to go back; with this fragment as listener, that goes to
                // the current node's onBackClicked.
                mListener.onBackClicked();
            }

            @Override
            public void onNeutralButtonClicked() {

            }
        });
        dialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
    }

    /** Manage back or home clicked */
    protected void manageBackOrHomeClick() {
        try {
            // The record is rebuilt from the view bean before deletion. A deletion failure is only
            // logged, and the home navigation below still runs.
            RecordHelper.deleteRecord(mRecord.create(), false);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while deleting record " + e.toString());
        }
        if (mListener != null) {
            mListener.onHomeClicked();
        }
    }

    /**
     * Control the subtitle display
     */
    public void manageSubtitleVisibility(String subtitle) {
        // A subtitle that is null or of length zero is hidden, and the title may then use two
        // lines. A visible subtitle limits the title to one line.
        if (subtitle != null && subtitle.length() > 0) {
            if (subTitlePageTextView != null) {
                titlePageTextView.setMaxLines(1);
                subTitlePageTextView.setText(subtitle);
                subTitlePageTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (subTitlePageTextView != null) {
                subTitlePageTextView.setVisibility(View.GONE);
                titlePageTextView.setMaxLines(2);
            }
        }
    }

    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean) {
        // Replaces the record that checkIfAControlIsMissing and manageBackOrHomeClick read, so
        // their decisions follow the latest bean.
        mRecord = recordViewBean;
    }

    /**
     * Create the list adapter
     */
    private void createListAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 3 as vertical spacing between rows; this method runs once per workflow start, from
        // onPostExecute.
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(3));
        Record record = null;
        try {
            // If building the Record fails, the adapter receives a null record and still lists the
            // controls.
            record = executionContext.getRecordViewBean().create();
        } catch (PlatformException e) {
            mLogger.error("Error during create record from recordViewbean.", e);
        }
        // Only controls of the CONTROL phase are listed; each row reports answers back through
        // this fragment's CheckListControlListener methods.
        mAdapter = new CheckListControlAdapter(executionContext.getRecordViewBean().getControlsByPhase(EnumPhaseTypeControl.CONTROL), record, R.layout.listitem_checklist_control, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Manage title header fragment
     */
    @Override
    protected String getTitleFragment() {
        // A type record with an empty or missing name gives a null title; otherwise the name is
        // translated by LocaleHelper.
        if (mTypeRecord != null && mTypeRecord.getName() != null && mTypeRecord.getName().length() > 0) {
            return LocaleHelper.getInstance().getTrad(mTypeRecord, EnumParamTranslateFieldName.NAME);
        }
        return null;
    }

    /**
     * Manage subtitle header fragment
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Same rule as the title, applied to the description; null leads manageSubtitleVisibility
        // to hide the subtitle.
        if (mTypeRecord != null && mTypeRecord.getDescription() != null && mTypeRecord.getDescription().length() > 0) {
            return LocaleHelper.getInstance().getTrad(mTypeRecord, EnumParamTranslateFieldName.DESCRIPTION);
        }
        return null;
    }

    /**
     * Show/Hide help
     */
    private void setHelpVisibility() {
        // HelpLayout.setHelpVisibility toggles the panel. The button's selected state follows it:
        // selected when the panel was GONE and is now shown, unselected otherwise.
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }

    //********** LISTENER ITEMS ********** //

    /**
     * Listener fire by the main activity to return from fragment to the current workflow fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Transmit the message to the ExecutionContext to process the workflow control
        AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // The current node handles the result first, and its return value decides whether the base
        // class also receives it.
        if (node != null && node instanceof AbstractRecordNode) {
            try {
                final boolean callSuper = ((AbstractRecordNode)node).onActivityResult(executionContext, requestCode, resultCode, data);
                if (callSuper) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (PlatformException e) {
                mLogger.error("Error during onActivityResult.", e);
            }
        }
        // The adapter gets a freshly built Record and is reattached, so every row rebinds with
        // answers the node may have changed.
        if (mAdapter != null) {
            Record record = null;
            try {
                record = executionContext.getRecordViewBean().create();
            } catch (PlatformException e) {
                mLogger.error("Error during create record from record bean.", e);
            }
            mAdapter.setCurrentRecord(record);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The footer is refreshed last, after the record and list reflect the returned result.
        onRefreshFooter();
    }

    /**
     * Manage the control answer following the type
     */
    @Override
    public void onTypeControlAnswerDone(ControlViewBean controlBean, boolean isDone) {
        // Transmit the message to the ExecutionContext to process the workflow control
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // A done or not-done answer becomes one BOOLEAN response carrying isDone and is passed to
        // the current node together with this fragment.
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onItemSelected(executionContext, this, controlBean, null, getUpdateResponses(isDone));
        }
    }

    /**
     * Manage the control answer following the type
     */
    @Override
    public void onTypeControlAnswerUnknown(ControlViewBean controlBean) {
        // Transmit the message to the ExecutionContext to process the workflow control
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // An unknown answer sends the reset response, clearing the control's value through the
        // current node.
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onItemSelected(executionContext, this, controlBean, null, getResetResponses());
        }
    }

    /**
     * Intentionally empty; checklist answers reach the workflow through onTypeControlAnswerDone
     * and onTypeControlAnswerUnknown instead.
     */
    @Override
    public void onItemSelected(ControlViewBean controlViewBean, IEezyTraceFragment fragment, List<ResponseBean> results) {
    }

    /**
     * Get Responses to reset value of a control
     */
    protected List<ResponseBean> getResetResponses() {
        // Builds a single BOOLEAN response with false as the first argument and a null value,
        // unlike the update list, which passes true and the isDone value.
        List<ResponseBean> responses = new ArrayList<>();
        responses.add(new ResponseBean(false, EnumTypeResponse.BOOLEAN, (Object) null));

        return responses;
    }

    /**
     * Get Responses to Update value of a control
     */
    protected List<ResponseBean> getUpdateResponses(boolean isDone) {
        // For example, checking a control as done yields one response: (true, BOOLEAN, true).
        List<ResponseBean> responses = new ArrayList<>();
        responses.add(new ResponseBean(true, EnumTypeResponse.BOOLEAN, isDone));
        return responses;
    }

    /**
     * Check if a control is missed
     */
    private boolean checkIfAControlIsMissing() {
        // A null record counts as having no missing control, so validation may proceed.
        return mRecord != null && mRecord.hasUnfinishedObligatoryControls();
    }

    /*** IFragmentListener implementation ***/

    /**
     * Loading fragment method implementation
     */
    @Override
    public void onLoadingFragment(final String titleFragment, final String subtitleFragment, final Boolean isMandatory, final Map<String, ControlViewBean> controls, IEezyTraceFragment callingFragment, FooterBar footerBar, boolean isEndRecord) {
        // Transmit the message to the ExecutionContext to process the workflow control
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // Page data is forwarded to the current node, then the inherited refreshFooter updates the
        // footer bar; any failure is only logged.
        if (node != null && node instanceof AbstractRecordNode) {
            try {
                ((AbstractRecordNode)node).onLoadingFragment(executionContext, titleFragment, subtitleFragment, isMandatory, controls, callingFragment, footerBar);
                refreshFooter();
            } catch (PlatformException e) {
                mLogger.error("Error during onLoadingFragment.", e);
            }
        }
    }

    /**
     * On back clicked listener
     */
    @Override
    public void onBackClicked() {
        // Back is delegated to the current node; with no record node, nothing happens.
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        if (node != null && node instanceof AbstractRecordNode) {

            ((AbstractRecordNode)node).onBackClicked(executionContext);
        }
    }

    /**
     * On next clicked listener
     */
    @Override
    public void onNextClicked() {
        // Transmit the message to the ExecutionContext to process the workflow control
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // Next is delegated to the current node, which decides where the workflow goes.
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onNextClicked(executionContext);
        }
    }

    /**
     * On home clicked
     */
    @Override
    public void onHomeClicked() {
        // Transmit the message to the ExecutionContext to process the workflow control
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        // Home is delegated to the current node.
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onHomeClicked(executionContext);
        }
    }

    /**
     * On validation item selected listener
     */
    @Override
    public boolean onValidationItemSelected() {
        // Returns true whenever no obligatory control is unfinished, even if no record node exists
        // or its validation threw. Returns false after a toast otherwise.
        boolean ret = false;
        // Manage to display popup for unfinished
        if (!checkIfAControlIsMissing()) {
            final AbstractNode<ExecutionContext> node = executionContext.currentNode();
            if (node != null && node instanceof AbstractRecordNode) {
                try {
                    ((AbstractRecordNode)node).onValidationItemSelected(executionContext);
                } catch (PlatformException e) {
                    mLogger.error("Error during onValidationItemSelected.", e);
                }
            }
            ret = true;
        } else {
            Toast.makeText(getActivity(), getString(R.string.footer_button_terminate_impossible), Toast.LENGTH_LONG).show();
        }
        return ret;
    }

    /**
     * On unfinished obligatory controls clicked
     */
    @Override
    public void onUnfinishedObligatoryControlsClickListener() {
        // Delegated to the current node, which decides how to present the unfinished obligatory
        // controls.
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onUnfinishedObligatoryControlsClickListener(executionContext);
        }
    }

    /**
     * On validation back clicked listener
     */
    @Override
    public void onValidationBackClicked() {
        // Back from validation is routed to the node's onHomeClicked, not its onBackClicked.
        final AbstractNode<ExecutionContext> node = executionContext.currentNode();
        if (node != null && node instanceof AbstractRecordNode) {
            ((AbstractRecordNode)node).onHomeClicked(executionContext);
        }
    }

    @Override
    public void onRefreshFooter() {
        // Once the record view bean is finished, footer refreshes are skipped.
        if (! this.executionContext.getRecordViewBean().isFinished()) {
            final AbstractNode<ExecutionContext> node = executionContext.currentNode();
            if (node != null && node instanceof AbstractRecordNode) {
                ((AbstractRecordNode)node).onRefreshFooter(executionContext);
            }
        }
    }

    /**
     * Force to display the footer bar
     */
    @Override
    protected boolean showFooterBar() {
        // Forces the footer bar to show on this screen.
        return true;
    }

}
