/*
 * Runs the record-entry screen. When the view is created it finds the record being edited and its
 * record type, colours the tab bar, builds a RecordWorkflow and starts an ExecutionContext over
 * the type's controls. Callbacks from child fragments, the footer and the tabs are forwarded to
 * the context's current node, but only when that node is an AbstractRecordNode. When the workflow
 * finishes, a listener on the UI thread clears the session tab state and removes this fragment if
 * the record is finished. It then notifies an OnGoingRecordsFragment in the main container and
 * pops the back stack. The printer service held by the context is detached and stopped both on
 * pause and on destroy.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezyprinter.IPrinterService;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.control.IngredientsListFragment;
import com.seltaren.eezytrace.app.fragment.control.PhotoAudioTextFragment;
import com.seltaren.eezytrace.app.fragment.control.RecipeFromMealsListFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.MealsCodeclient4Digits;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.OnGoingRecordsFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.fragment.utils.IFragmentListener;
import com.seltaren.eezytrace.app.fragment.utils.IValidationListener;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.EezyTraceCustomTab;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.ged.NodeService;
import com.seltaren.eezytrace.workflow.AbstractExecutionContext;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.NodeListener;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.RecordWorkflow;

import java.util.List;
import java.util.Map;

/**
 * Enregistrement Main fragment.
 */
public class EezyTraceRecordMainFragment extends EezyTraceMainFragment implements IFragmentListener, IValidationListener, EezyTraceCustomTab.OnTabChangedListener {

    private static final Logger mLogger = Logger.getLogger(EezyTraceRecordMainFragment.class);
    /**
     * Record type driving the workflow. initUi reloads it by id from the current record's type, or
     * falls back to the type stored in the session.
     */
    public TypeRecord mTypeRecord;
    private User mUser;
    private Section mSection;
    /**
     * Stays null until initUi finds a type with at least one control. Most callbacks below check
     * for null and then do nothing.
     */
    private ExecutionContext executionContext;

    /**
     * Set 50 ms after a tab change, only when the fragment under that tab tag is one of the two
     * search fragment types. Other tab types leave the previous value in place.
     */
    public Fragment currentSearchableFragment;
    /**
     * Set like currentSearchableFragment, but for the photo/audio/text, ingredients and
     * recipe-from-meals fragment types.
     */
    public Fragment currentExternFragment;


    public static EezyTraceRecordMainFragment newInstance() {
        return new EezyTraceRecordMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers this fragment as its own listener and binds the tab bar and result views before
     * initUi runs. initUi colours mCustomTab and hands it to the ExecutionContext, so the binding
     * must come first.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {

        setListener(this);

        mCustomTab = mRootView.findViewById(R.id.main_custom_tab_layout);
        mCustomTab.init(getActivity(), this);
        mTextResultLayout =  mRootView.findViewById(R.id.resultLayout);

        mTextResultLayoutForAudioText = mRootView.findViewById(R.id.resultview_photo_audio_text);

        mTextResult =  mRootView.findViewById(R.id.result);
        mTextResultView = mRootView.findViewById(R.id.resultView);

        // Init widgets.
        initUi();
    }

    /**
     * mHelpLayout is null until this runs, and setHelpVisibility dereferences it.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mHelpLayout = new HelpLayout(mRootView);
    }

    /**
     * The host activity must be a ProcessusActivity, because the section, the user and the
     * ExecutionContext's activity all come from that cast. The record comes from the session. When
     * it exists, its type is reloaded from the DAO and written back to the session, so the session
     * type matches the record.
     */
    public void initUi() throws PlatformException {

          mSection = ((ProcessusActivity) (getActivity())).getSection();
          mUser = ((ProcessusActivity) (getActivity())).getUser_2();
          mRecord =  RecordHelper.getRecordWithSession(false);

        if(mRecord != null){
            TypeRecordViewBean typeRecordViewBean = mRecord.getTypeRecordViewBean();
            mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
            SessionApplication.getInstance().setTypeRecord(mTypeRecord);
        }

          // Reached when there is no session record or the DAO found no type. The session's
          // current type is used instead.
          if( mTypeRecord == null){
              mTypeRecord = SessionApplication.getInstance().getTypeRecord();
          }

        titlePageMainLayout = mRootView.findViewById(R.id.titleLayout);

        final LinearLayout titleLayout = titlePageMainLayout.findViewById(R.id.control_title_layout);

        final TextView mControlTitle = titlePageMainLayout.findViewById(R.id.control_title);
        final TextView mControlDesc = titlePageMainLayout.findViewById(R.id.control_desc);
        final ImageView mandatoryImg = titlePageMainLayout.findViewById(R.id.mandatoryTitle);
        mHelpButton = titlePageMainLayout.findViewById(R.id.helpTitle);

        // Runs before the null check on mTypeRecord, so the help lookup can receive a null type.
        loadHelpNode();


        if (mTypeRecord != null) {

            // Default colour is the ARGB int as hex. For example, an opaque colour 0xFF1A2B3C
            // gives "#ff1a2b3c".
            String _defaultColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.eezyBlueDark));

            // Colour priority is the type's own processus, then the processus of the parent
            // record's type, then the default. A parent whose type has no processus keeps the
            // default.
            if (mTypeRecord.getProcessus() != null) {
                _defaultColor = ProcessusDAO.getInstance().findById(mTypeRecord.getProcessus().getId()).getColor();
            }else if(mRecord != null && mRecord.getRecordParent() != null){
                TypeRecord parentTypeRecord = TypeRecordDAO.getInstance().findById(mRecord.getRecordParent().getTypeRecordViewBean().getId());
                if(parentTypeRecord.getProcessus() != null){
                    _defaultColor = ProcessusDAO.getInstance().findById(parentTypeRecord.getProcessus().getId()).getColor();
                }
            }

            mCustomTab.setTabColor(_defaultColor);

            // The finish listener is registered here, before the context is created and started
            // below.
            recordWorkflow = new RecordWorkflow(mTypeRecord);

            recordWorkflow.addListener( new NodeListener(){
                @Override
                public void onFinish(AbstractExecutionContext executionContext) {
                    // onFinish may arrive off the UI thread, so the work is posted to it.
                    // getActivity is checked again inside the runnable because the fragment can
                    // detach before the runnable runs.
                    if(getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            if (getActivity() == null) {
                                return;
                            }
                            SessionApplication.getInstance().clearTabRecord(getActivity());

                            // This fragment, found by the tag "record_main_fragment", is removed
                            // only when the record is finished. An unfinished record keeps it in
                            // the manager.
                            if(mRecord != null && mRecord.isFinished() && getActivity() != null && getActivity().getSupportFragmentManager() != null){
                                if ( getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null){
                                    getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).commit();
                                }
                            }

                            // An OnGoingRecordsFragment shown in the main container receives a
                            // direct onActivityResult call with request code 0, RESULT_OK and no
                            // data.
                            if  ( getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container) != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container) instanceof OnGoingRecordsFragment) {
                                getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main_container).onActivityResult(0, Activity.RESULT_OK, null);
                            }
                            if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
                                // popBackStackImmediate runs the pop synchronously, before the
                                // runnable returns.
                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            }
                        });
                }
            } );

            // A type without controls shows a toast and throws PlatformException code 50 out of
            // initOnCreateView. executionContext then stays null.
            if(mTypeRecord.getTypeControls().size() > 0 ) {
                executionContext = new ExecutionContext(recordWorkflow,( (ProcessusActivity) (getActivity()) ), mUser, mRecord, mCustomTab, mControlTitle, mControlDesc, mandatoryImg, false);

                // initNode must be called on the workflow before start.
                executionContext.initNode(recordWorkflow);
                executionContext.start(recordWorkflow);

            }else{
                Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
                final PlatformException e = new PlatformException(50,getString(R.string.error_login_tab_record));
                throw e;
            }

        }
    }

    /**
     * Asks FileHelper for an intent that shows the help node. A null intent toggles the inline
     * help layout. An intent whose action is "VIDEO" (case-insensitive) is not launched here. Any
     * other intent is started. A PlatformException is shown as a toast.
     */
    private  View.OnClickListener mHelpClickedHandler = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            Intent i = null;
            try {
                i = FileHelper.displayNodeFile((ProcessusActivity) getActivity(), mHelpNode);
                if (i == null || (i != null && i.getAction() != null && "VIDEO".equalsIgnoreCase(i.getAction()))) {
                    if (i != null && i.getAction() != null && "VIDEO".equalsIgnoreCase(i.getAction())) {
                    } else {
                        setHelpVisibility();
                    }

                } else {
                    startActivity(i);
                }

            } catch (PlatformException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Filled by loadHelpNode. A null value hides the help button.
     */
    private Node mHelpNode = null;

    /**
     * Looks up the help node by type and section. When the record has a recipe, the recipe's node
     * replaces it even if that lookup returns null, which hides the button. This is called again
     * on every fragment load, so the button follows the current record.
     */
    private void loadHelpNode() throws DatabaseException {

        final NodeService nodeService = new NodeService();
        mHelpNode = nodeService.getNode(mTypeRecord, mSection);

        if (mRecord !=null && mRecord.getRecipe() != null) {
            mHelpNode = nodeService.getNode(mRecord.getRecipe());
        }

        if (mHelpNode != null) {
            mHelpButton.setOnClickListener(mHelpClickedHandler);
            mHelpButton.setVisibility(View.VISIBLE);
        }else {
            mHelpButton.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the printer handle before stopping it. Any failure is wrapped as PlatformException
     * code 81 and logged, not rethrown, so pausing always completes. onDestroy repeats the same
     * steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Arret de l'imprimante si elle est active
        if (executionContext != null) {
            final IPrinterService iPrinterService = executionContext.getiPrinterService();
            if (iPrinterService != null) {
                iPrinterService.setHandle(null);
                try {
                    iPrinterService.stopPrint();
                } catch (Exception e) {
                    PlatformException pe = new PlatformException(81, e.getMessage());
                    mLogger.error(executionContext.getActivity(), "Error during stop printerService ", pe);
                }
            }
        }



    }

    /**
     * On the final step, the result banner is reset to the default title text and unselected state
     * before the node is told. Afterwards the help node is looked up again, and a failure there is
     * only logged.
     */
    @Override
    public void onLoadingFragment(final String tag, final String title, final Boolean isMandatory, final Map<String, ControlViewBean> controls, final IEezyTraceFragment iEezyTraceFragment,final FooterBar footerBar, boolean finalStep) {
        if(finalStep)
            setResultTextWithState(getString(R.string.title_result),false);

        if(executionContext != null) {
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if (ag != null) {
                if (ag instanceof AbstractRecordNode) {
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onLoadingFragment(executionContext, tag, title, isMandatory, controls, iEezyTraceFragment, footerBar);

                    try{
                        loadHelpNode();
                    }catch (PlatformException e){
                        mLogger.error("Error during onLoadingFragment.", e);
                    }

                }

            }
        }
    }

    /**
     * Passes this fragment to the node together with the selection and responses.
     */
    @Override
    public void onItemSelected(final ControlViewBean controlBean, final IEezyTraceFragment iEezyTraceFragment, List<ResponseBean> responses) {
        if(executionContext != null) {
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();

            if (ag != null) {
                if (ag instanceof AbstractRecordNode) {
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onItemSelected( executionContext,this,controlBean, iEezyTraceFragment, responses);
                }
            }
        }
    }

    /**
     * Like the other navigation callbacks, this does nothing when there is no context or when the
     * current node is not an AbstractRecordNode.
     */
    @Override
    public void onBackClicked() {
        if(executionContext != null) {
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if (ag != null) {
                if (ag instanceof AbstractRecordNode) {
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onBackClicked( executionContext );
                }
            }
        }
    }

    /**
     * Forwards the footer's next action to the current record node.
     */
    @Override
    public void onNextClicked() {
        if(executionContext != null) {
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if (ag != null) {
                if (ag instanceof AbstractRecordNode) {
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onNextClicked( executionContext );
                }
            }
        }
    }

    /**
     * Forwards the home action to the current record node.
     */
    @Override
    public void onHomeClicked() {
        if(executionContext != null) {
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if (ag != null) {
                if (ag instanceof AbstractRecordNode) {
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onHomeClicked( executionContext );
                }
            }
        }
    }

    /**
     * Returns true when there is no context, when the node is not a record node, or when the node
     * throws. In the last case the exception is logged and the default value is never overwritten.
     */
    @Override
    public boolean onValidationItemSelected() {
        boolean result = true;
        if(executionContext != null ){
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();

            if( ag != null){
                if( ag instanceof  AbstractRecordNode){
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    try{
                        result = n.onValidationItemSelected( executionContext );
                    }catch (PlatformException e){
                        mLogger.error("Error during onValidationItemSelected.", e);
                    }

                }
            }
        }
        return result;
    }

    /**
     * Requires executionContext to exist, because it is dereferenced without a check. That means
     * initUi must have found a type with controls.
     */
    @Override
    public void onUnfinishedObligatoryControlsClickListener(){
        final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
        if (ag != null) {
            if (ag instanceof AbstractRecordNode) {
                final AbstractRecordNode n = (AbstractRecordNode) ag;
                n.onUnfinishedObligatoryControlsClickListener( executionContext );
            }
        }
    }

    /**
     * A PlatformException from the node is logged, and the back action is then treated as handled.
     */
    @Override
    public void onValidationBackClicked() {
        if(executionContext != null){
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if( ag != null){
                if( ag instanceof  AbstractRecordNode){
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    try{
                        n.onValidationBackClicked( executionContext );
                    }catch (PlatformException e){
                        mLogger.error("Error during onValidationBackClicked.", e);
                    }

                }
            }
        }
    }

    /**
     * Lets the current record node rebuild the footer.
     */
    @Override
    public void onRefreshFooter() {
        if(executionContext != null){
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if( ag != null){
                if( ag instanceof AbstractRecordNode){
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onRefreshFooter( executionContext );
                }
            }
        }
    }


    /**
     * HelpLayout.setHelpVisibility is called in both branches to flip the panel. The button is
     * marked selected only when the panel was GONE before the flip, that is, when it is being
     * shown.
     */
    private void setHelpVisibility(){
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }


    /**
     * Stops the printer with the same steps as onPause, and does so before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if(executionContext != null) {
            final IPrinterService iPrinterService = executionContext.getiPrinterService();
            if (iPrinterService != null) {
                iPrinterService.setHandle(null);
                try {
                    iPrinterService.stopPrint();
                } catch (Exception e) {
                    PlatformException pe = new PlatformException(81, e.getMessage());
                    mLogger.error(executionContext.getActivity(), "Error during stop printerService ", pe);
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Passes the validation state to the current record node.
     */
    @Override
    public void onLoadValidation(final EnumControlState eState) {
        if(executionContext != null){
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
            if( ag != null){
                if( ag instanceof AbstractRecordNode){
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    n.onLoadValidation(executionContext, eState);
                }
            }
        }
    }

    /**
     * The current fragment is refreshed with the context's record bean before the node sees the
     * result. super.onActivityResult runs only when the node returns true. Node exceptions are
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(executionContext != null){
            final AbstractNode<ExecutionContext> ag = executionContext.currentNode();

            executionContext.getCurrentFragment().refreshRecordValue(executionContext.getRecordViewBean());

            if( ag != null){
                if( ag instanceof AbstractRecordNode){
                    final AbstractRecordNode n = (AbstractRecordNode) ag;
                    try {
                        Boolean bool = n.onActivityResult(executionContext, requestCode, resultCode, data);

                        if(bool)
                            super.onActivityResult(requestCode, resultCode, data);

                    } catch (PlatformException e) {
                        mLogger.error("Error during onActivityResult.", e);
                    }
                }
            }
        }
    }

    /**
     * No title or subtitle is given. The control title views bound in initUi are handed to the
     * ExecutionContext instead.
     */
    @Override
    protected String getTitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record;
    }

    /**
     * The base class footer bar is disabled. The nodes receive a FooterBar through
     * onLoadingFragment.
     */
    @Override
    protected boolean showFooterBar(){
        return false;
    }

    /**
     * commit() is asynchronous, so the fragment tagged tabId may not be findable right away. The
     * lookup that sets the tracked fragments is posted 50 ms later on a Handler.
     */
    @Override
    public void onTabChanged(final String tabId) {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    if (getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof MealsCodeclient4Digits || getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof ProductSearchWithScanInterpreterFragment) {
                        currentSearchableFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tabId);
                    }

                    if (getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof PhotoAudioTextFragment || getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof IngredientsListFragment || getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof RecipeFromMealsListFragment) {
                        currentExternFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tabId);
                    }
                }
            }

        }, 50);


        // A record node handles the tab change itself, and its PlatformException is rethrown
        // unchecked. Otherwise the tab's fragment replaces R.id.tabcontent under tag tabId.
        // executionContext must not be null here.
        final AbstractNode<ExecutionContext> ag = executionContext.currentNode();
        if (ag != null && ag instanceof AbstractRecordNode) {
            final AbstractRecordNode n = (AbstractRecordNode) ag;
            try {
                n.onTabChanged(executionContext, tabId);
            } catch (PlatformException e) {
                throw new RuntimeException(e);
            }
        } else {
            executionContext.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, executionContext.getCustomTab().getCurrentTabFragment(tabId), tabId).commit();
        }
    }

    /**
     * Title layout found in initUi. getTextResultMainViewLayout returns it.
     */
    ConstraintLayout titlePageMainLayout;

    private EezyTraceCustomTab mCustomTab;
    private ImageView mHelpButton;
    private HelpLayout mHelpLayout;
    private TextView mTextResult;

    /**
     * Text longer than 30 characters gets 70dp left and 30dp right padding. At a density of 2.0
     * that is 140px and 60px. This method never clears that padding. A null state leaves the
     * layout states unchanged. A non-null state sets selected to that value and clears activated
     * and enabled.
     */
    public void setResultTextWithState(String text ,Boolean state) {
        if( mTextResult != null){
            mTextResult.setText(text);

            if(mTextResult.getText().length() > 30)
            {
                int dpLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getActivity().getResources().getDisplayMetrics());
                int dpRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getActivity().getResources().getDisplayMetrics());

                mTextResult.setPadding(dpLeft, 0, dpRight, 0);

            }

            if( state != null)
                setResultTextStates(state, false, false);
        }

    }

    /**
     * Built in initUi from mTypeRecord and shared with the ExecutionContext.
     */
    private RecordWorkflow recordWorkflow;

    /**
     * Does nothing if the result card was not bound, which is the case before initOnCreateView.
     */
    public void setResultTextStates(boolean selected, boolean activated, boolean enabled){
        if( mTextResultLayout != null){
            mTextResultLayout.setSelected(selected);
            mTextResultLayout.setActivated(activated);
            mTextResultLayout.setEnabled(enabled);
        }

    }

    /**
     * Returns the result card bound in initOnCreateView. It is null before that.
     */
    public CardView getTextResultLayout() {
        return mTextResultLayout;
    }

    public CardView getTextResultLayoutForAudioText() {
        return mTextResultLayoutForAudioText;
    }

    /**
     * Returns the title layout, not a result view.
     */
    public ConstraintLayout getTextResultMainViewLayout() {
        return titlePageMainLayout;
    }

    private CardView mTextResultLayout;
    private CardView mTextResultLayoutForAudioText;
    private RelativeLayout mTextResultView;


    /**
     * Marks a tab by tag through the context's tab bar. This needs executionContext to be
     * non-null.
     */
    public void changeStateOfTabElement(String tabTag,EnumControlState enumControlState)
    {
        executionContext.getCustomTab().setStateOfTabWithTag(tabTag, enumControlState);
    }


    /**
     * Same reset as the final step in onLoadingFragment: default title text and unselected state.
     */
    public void resetResult(){
        setResultTextWithState(getString(R.string.title_result),false);
    }


    /**
     * Replaces the record that loadHelpNode and the finish listener's isFinished check read.
     */
    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean){
        this.mRecord = recordViewBean;
    }

}
