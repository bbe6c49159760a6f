/*
 * Lets the user choose corrective actions for the internal non-conformity (NCInterne) of the
 * current session record, and then finish the record. newInstance stores the conformity level
 * name, and initUI loads the record and the current user. If the record has no NCInterne, initUI
 * creates one, then loads the actions offered for the record's type (or its parent's type) and
 * those already linked. Item clicks add or delete NCInterne–action links in the database and in
 * the NCInterne's collection, and mark it modified. The Next button checks that an action or other
 * text exists and that a treatment state is set, saves when modified, and reports the result to
 * ProcessusActivity. Editing is allowed only while the record is unfinished, or when it awaits
 * validation and the user may validate.
 */
package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.helper.NCInterneHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.ActionsCorrectives;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.ged.NodeService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ActionCorrectiveFragment extends EezyTraceMainFragment {

    private static final Logger mLogger = Logger.getLogger(ActionCorrectiveFragment.class);
    /**
     * Stays false when no local user is in session, so a finished record is then read-only.
     */
    private boolean userCanValidateNC = false;
    /**
     * Only item clicks set this flag. Widget callbacks replace mNCInterne without setting it, and
     * Next saves only when it is true.
     */
    private boolean ncInterneHasBeenModified =false;
    /**
     * Its order must match the adapter rows, since item clicks index it by position.
     */
    private List<ActionCorrective> mActionCorrectivesOfTypeRecord;
    /**
     * Must be the name of an EnumConformityLevel constant: initUI passes it to valueOf, which
     * throws on an unknown or null name.
     */
    private String conformityLevel;
    private User mCurrentUser;
    private Section mSection;
    private EnumConformityLevel mEnumConformityLevel;
    private ActionsCorrectives mActionsCorrectives;
    private RecordViewBean mRecordViewBean;
    private NCInterne mNCInterne;

    public static ActionCorrectiveFragment newInstance(String conformityLeval) {
        ActionCorrectiveFragment actionCorrectiveFragment = new ActionCorrectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conformityLevel", conformityLeval);
        actionCorrectiveFragment.setArguments(bundle);
        return actionCorrectiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            conformityLevel = getArguments().getString("conformityLevel");
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_actions_correctives;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        initUI();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The host activity is cast to ProcessusActivity here and in the handlers, so this
        // fragment works only inside that activity.
        mSection = ((ProcessusActivity) getActivity()).getSection();
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }




    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Going back always reports a cancel for the finish-record request, without saving.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultCancelFromActionCorrective(Constants.REQUESTCODE_FINISH_RECORD);
            }
        }
    };

    private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Read-only case, for example a finished record awaiting validation whose user lacks
            // the right: it leaves as a cancel and skips all checks.
            if(mRecordViewBean.isFinished() && (!mRecordViewBean.isToValidate() || !userCanValidateNC)) {
                ((ProcessusActivity) getActivity()).setResultCancelFromActionCorrective(Constants.REQUESTCODE_FINISH_RECORD) ;
                return;
            }

            //No actions Selected and no Other actions
            if((mNCInterne.getNcInterneActionCorrectives() == null || mNCInterne.getNcInterneActionCorrectives().isEmpty()) && (mNCInterne.getOtherActions() == null || mNCInterne.getOtherActions().trim().isEmpty())){
                Toast.makeText(getActivity(), getString(R.string.actions_correctives_no_action), Toast.LENGTH_LONG).show();
            } else if (mNCInterne.getTreatmentState() == null) {
                Toast.makeText(getActivity(), getString(R.string.actions_correctives_no_state), Toast.LENGTH_LONG).show();
            } else {
                if(ncInterneHasBeenModified) {
                    // The end date is the time of saving, and the helper's returned NCInterne
                    // replaces the held one.
                    mNCInterne.setEndDate(new Date());
                    mNCInterne = NCInterneHelper.updateNCInterne(mNCInterne, mCurrentUser);
                }
                ((ProcessusActivity) getActivity()).setResultFromActionCorrective(Constants.REQUESTCODE_FINISH_RECORD, Constants.RESULTCODE_FINISH_RECORD);
            }

        }
    };



    /**
     * Listener for action corrective (selection, deselection)
     */
    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, final int position, View view) {
            // This is the same editable condition that decides whether the footer shows Next.
            if (!mRecordViewBean.isFinished() || (mRecordViewBean.isToValidate() && userCanValidateNC)) {
                try {
                    //get Action Corrective
                    ActionCorrective mActionCorrective = mActionCorrectivesOfTypeRecord.get(position);
                    //get List<NCInterneActionCorrectives>
                    List<NCInterneActionCorrectives> listNCInterneActionCorrectives = NCInterneActionCorrectiveDAO.getInstance().findNCInterneActionCorrectives(mNCInterne, mActionCorrective);

                    //IF this Action is Already Selected
                    if (view.isSelected()) {
                        view.setSelected(false);
                        // delete IF it exists in DB
                        if (!listNCInterneActionCorrectives.isEmpty()) {
                            Iterator<NCInterneActionCorrectives> iter = mNCInterne.getNcInterneActionCorrectives().iterator();
                            while (iter.hasNext()) {
                                NCInterneActionCorrectives curNcIntAc = iter.next();
                                if (curNcIntAc.getActionCorrective().getId().equals(mActionCorrective.getId())) {
                                    NCInterneActionCorrectiveDAO.getInstance().delete(curNcIntAc);
                                    iter.remove();
                                }
                            }
                        }

                    } else {
                        view.setSelected(true);
                        // A new link is created only when none is stored, so repeated selection
                        // adds no duplicate row. The contains check guards the in-memory
                        // collection the same way.
                        if (listNCInterneActionCorrectives.isEmpty()) {
                            NCInterneActionCorrectives ncInterneActionCorrectives = new NCInterneActionCorrectives();
                            ncInterneActionCorrectives.setActionCorrective(mActionCorrective);
                            ncInterneActionCorrectives.setNcInterne(mNCInterne);
                            NCInterneActionCorrectiveDAO.getInstance().createOrUpdate(ncInterneActionCorrectives);
                            if (!mNCInterne.getNcInterneActionCorrectives().contains(ncInterneActionCorrectives)) {
                                mNCInterne.getNcInterneActionCorrectives().add(ncInterneActionCorrectives);
                            }
                        }
                    }
                    // The flag is set even when neither branch touched the database.
                    ncInterneHasBeenModified = true;
                } catch (DatabaseException e) {
                    // The row's selected state has already been toggled, so on a database error
                    // the screen may differ from what is stored.
                    mLogger.error(getActivity(), "Error during the update of record", e);
                }
            }
        }
    };

    private ActionsCorrectives.ActionsCorrectivesListener mActionsCorrectivesListener = new ActionsCorrectives.ActionsCorrectivesListener() {

        @Override
        public void onOpenPhotoDialog() {
            // The footer is hidden while the photo dialog is open and shown again in
            // refreshViewAfterCameraUpdate.
            mFooterBar.setVisibility(false);
        }

        @Override
        public void onTextChanged(String text) {
            // The widget holds the edited NCInterne, so the fragment takes its instance back after
            // text or photo changes.
            mNCInterne = mActionsCorrectives.getNCInterne();
        }

        @Override
        public void onDeletePhoto() {
            mNCInterne = mActionsCorrectives.getNCInterne();
        }

        @Override
        public void onTreatmentStateChanged(NCInterne ncInterne) {
            mNCInterne = ncInterne;
        }

        @Override
        public void onHelpButtonClicked(RecordViewBean recordViewBeanSelected) {
            try {
                // This local variable shadows the field and re-reads the section from the activity
                // on each click.
                Section  mSection = ((ProcessusActivity) getActivity()).getSection();
                RecordViewBean recordViewBean = recordViewBeanSelected;
                // The help document is looked up for the parent record's type when a parent
                // exists, otherwise for the record's own type. The same rule chooses the action
                // list in initUI.
                Node node = new NodeService().getNode((recordViewBean.getRecordParent() !=  null) ? recordViewBean.getRecordParent().getTypeRecordViewBean().create() : recordViewBean.getTypeRecordViewBean().create() , mSection);
                if(node != null) {
                    startActivity(FileHelper.displayPDF(getActivity(), node));
                } else {
                    // With no document found, the inline help panel is toggled instead.
                    setHelpVisibility();
                }
            }catch (PlatformException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    protected void initUI() throws PlatformException
    {
            mActionsCorrectives = new ActionsCorrectives((ProcessusActivity)getActivity());
            (((FrameLayout)mRootView.findViewById(R.id.actionCorrectivesLayoutContainer))).addView(mActionsCorrectives);
            mHelpLayout = new HelpLayout(mRootView);
            mHelpButton = mRootView.findViewById(R.id.helpTitle);

            this.mRecordViewBean = RecordHelper.getRecordWithSession(true);
            this.mCurrentUser = SessionApplication.getInstance().getUserLocal();
            if(mCurrentUser != null){
                this.userCanValidateNC = RecordHelper.isUserCanValidateNC(mCurrentUser.getId());
            }
            this.mEnumConformityLevel = EnumConformityLevel.valueOf(conformityLevel);
            // A record without an NCInterne gets one built at this conformity level. The record is
            // then reloaded by its tablet id and refilled, so getNcInterne returns the new
            // instance.
            if(this.mRecordViewBean.getNcInterne() == null) {
                //Update Record to complete is state to NC interne.
                Record neuRecord = mRecordViewBean.create();
                RecordHelper.createNCInterneRecord(neuRecord, this.mEnumConformityLevel);
                neuRecord = RecordDAO.getInstance().findById(neuRecord.getIdOnTablet());
                this.mRecordViewBean.fill(neuRecord);
            }
            this.mNCInterne = this.mRecordViewBean.getNcInterne();
            if (this.mRecordViewBean.getRecordParent() != null) {
                this.mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(this.mRecordViewBean.getRecordParent().getTypeRecordViewBean(), this.mEnumConformityLevel);
            } else {
                this.mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(this.mRecordViewBean.getTypeRecordViewBean(), this.mEnumConformityLevel);
            }
            //Search NCInterneActionCorrectives in db for this record (NCInterne)
            List<ActionCorrective> actionsCorrectivesSelected = ActionCorrectiveDAO.getInstance().getActions(this.mNCInterne);
            mActionsCorrectives.setupActionCorrectivesAdapter(this.mActionCorrectivesOfTypeRecord, actionsCorrectivesSelected);
            ItemClickSupport.addTo(mActionsCorrectives.getActionsCorrectivesList()).setOnItemClickListener(mItemClickedHandler);
            mActionsCorrectives.getActionsCorrectivesList().setFocusable(true);
            mActionsCorrectives.getActionsCorrectivesList().setFocusableInTouchMode(true);
            mActionsCorrectives.setActionsCorrectivesListener(mActionsCorrectivesListener);
            mActionsCorrectives.setActivity((ProcessusActivity)getActivity());
            mActionsCorrectives.setSession(SessionApplication.getInstance());
            mActionsCorrectives.setFragment(this);
            mActionsCorrectives.setRecord(mRecordViewBean, mEnumConformityLevel);
    }
    private HelpLayout mHelpLayout;
    private ImageView mHelpButton;
    /**
     * Toggles the help panel, and the help button's selected state follows it. When the panel was
     * GONE, it is shown and the button becomes selected.
     */
    private void setHelpVisibility()
    {
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }

    @Override
    public void initFooterBar() throws PlatformException
    {
        mFooterBar = new FooterBar(getActivity(), mRootView);
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
        mFooterBar.getGoBackButtonTitle().setText(R.string.footer_button_previous);
        // When the record is read-only, Next is made invisible rather than gone, so it keeps its
        // layout space.
        if(!mRecordViewBean.isFinished() || (mRecordViewBean.isToValidate() && userCanValidateNC)) {
            mFooterBar.getGoNextButton().setOnClickListener(mNextClickedHandler);
            mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_terminate);
            mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonTwoLinesText);
        } else {
            mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called after the camera returns. It shows the footer again, reloads the record and the
     * NCInterne from the database by tablet id, and rebinds the widget. PlatformException is only
     * logged at debug level.
     */
    public void refreshViewAfterCameraUpdate() {
        try {
            mFooterBar.setVisibility(true);
            Record found = RecordDAO.getInstance().findById(mRecordViewBean.getIdOnTablet());
            if (mRecordViewBean != null) {
                mRecordViewBean = new RecordViewBean();
            }
            mRecordViewBean.fill(found);
            mNCInterne = NCInterneDAO.getInstance().findById(mNCInterne.getIdOnTablet());
            mActionsCorrectives.setRecord(mRecordViewBean, mEnumConformityLevel);
        }catch(PlatformException e) {
            mLogger.debug(getActivity(), "Error during refresh grid layout photo nc interne", e);
        }
    }

    /**
     * Replaces the current record with the refreshed one.
     * @param refreshedRecord refreshed record
     */
    @Override
    public void refreshRecordValue(RecordViewBean refreshedRecord) {
        // Only the view bean is replaced. mNCInterne and the widget keep their current values
        // until the next refresh.
        mRecordViewBean = refreshedRecord;
    }
}
