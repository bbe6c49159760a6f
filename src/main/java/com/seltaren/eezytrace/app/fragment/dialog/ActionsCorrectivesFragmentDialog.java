/*
 * Shows and edits the corrective actions linked to the internal non-conformity of one record,
 * inside a parent fragment that implements OnActionsCorrectivesListener. onAttach takes the parent
 * as listener. initOnCreateView then reads the record id from the arguments, loads the record, its
 * joined element and its non-conformity, and fills the ActionsCorrectives component with the
 * allowed actions, marking the ones already linked. Clicks on the list add or delete link rows in
 * the database. Comment, photo and treatment changes come back through the component listener.
 * Each change is reported to the parent with this fragment's position. refreshRecord points the
 * same fragment at another record without recreating it.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.multi.EezyTraceMultiFragment;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.ActionsCorrectives;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;

import java.util.List;

public class ActionsCorrectivesFragmentDialog extends EezyTraceMultiFragment {
    /**
     * Logger of this class
     */
    private static final Logger mLogger = Logger.getLogger(ActionsCorrectivesFragmentDialog.class);

    /**
     * Total of ncinterne
     */
    private int mTotalNC;

    /**
     * The position of this record
     */
    private int mPosition;

    /**
     * The element of this record
     */
    private AbstractAuditedDataComponentEntity mComponent;

    /**
     * The nc interne of this record
     */
    private NCInterne mNCInterne;

    /**
     * The record actions correctives
     */
    private Long mActionsCorrectivesRecord;

    /**
     * The conformity level
     */
    private EnumConformityLevel mConformityLevel;

    /**
     * The list of all allowed actions correctives
     */
    private List<ActionCorrective> mActionCorrectivesOfTypeRecord;

    /**
     * Specify whether User can Validate NC.
     */
    private boolean userCanValidateNC = false;

    /**
     * The component of actions correctives.
     */
    private ActionsCorrectives mActionsCorrectives;

    /**
     * The record viewbean.
     */
    private RecordViewBean mRecordViewBean;

    /**
     * The fragment listener used to communicate with the caller activity or fragment
     */
    private OnActionsCorrectivesListener mListener;


    /**
     * Specification and management of a click on a item.
     *
     */
    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView parent, int position, View v) {
            // Editing is allowed while the record is unfinished, or when it is finished but
            // awaiting validation and the local user may validate. For example, a finished record
            // to validate with userCanValidateNC false ignores the click.
            if (!mRecordViewBean.isFinished() ||  (mRecordViewBean.isToValidate() && userCanValidateNC)) {

                try {
                    // The position indexes the same list given to the adapter; refreshRecord
                    // replaces both, so the handler always reads the current list.
                    ActionCorrective ac = mActionCorrectivesOfTypeRecord.get(position);

                    List<NCInterneActionCorrectives> aClist = NCInterneActionCorrectiveDAO.getInstance().findNCInterneActionCorrectives(mNCInterne, ac);
                    // The view's selected state is the toggle. A selected item is deselected and
                    // loses its link; an unselected one is selected and gains a link.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        if (!aClist.isEmpty()) {
                            // Only the first matching link row is deleted from the database and
                            // removed from the non-conformity's in-memory collection.
                            NCInterneActionCorrectiveDAO.getInstance().delete(aClist.get(0));
                            mNCInterne.getNcInterneActionCorrectives().remove(aClist.get(0));
                        }
                    } else {

                        v.setSelected(true);
                        // A link is created only when none exists, so selecting an action twice
                        // does not store duplicate rows.
                        if (aClist.isEmpty()) {
                            NCInterneActionCorrectives ncac = new NCInterneActionCorrectives();
                            ncac.setActionCorrective(ac);
                            ncac.setNcInterne(mNCInterne);
                            NCInterneActionCorrectiveDAO.getInstance().createOrUpdate(ncac);
                        }
                    }
                    // The parent is notified after every accepted click, even when no row changed.
                    mListener.onNCInterneModified(mNCInterne, mPosition);


                } catch (DatabaseException e) {
                    mLogger.error(getActivity(), "Error during the update of record", e);
                }
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // Arguments must be read first, because the record lookup below depends on the record id
        // they set.
        getArgumentsFromActivity();

        // The host activity must be a ProcessusActivity. The component is placed in the frame
        // container rather than used directly.
        mActionsCorrectives = new ActionsCorrectives((ProcessusActivity) this.getActivity());

        FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.actionCorrectivesLayoutContainer);
        frameLayout.addView(mActionsCorrectives);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.content);


        getElementAndRecordFromPosition();

        // Needs mListener, set in onAttach, and a loaded record; otherwise mComponent is null
        // here.
        mListener.onRefreshView(mConformityLevel, mComponent.getLabel(), mPosition);


        // The validation right stays false when no local user is in session.
        User currentUser = SessionApplication.getInstance().getUserLocal();
        if (currentUser != null) {
            userCanValidateNC = RecordHelper.isUserCanValidateNC(currentUser.getId());
        }

        // On peut envisager d'instancier un adapdter par onglet ... Et pas ré-instancier celui ci à chaque fois.
        if (mRecordViewBean.getRecordParent() == null) {
            // A child record offers the actions of its parent's record type; a top-level record
            // uses its own type. The conformity level filters both.
            mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(mRecordViewBean.getTypeRecordViewBean(), mConformityLevel);
        } else {
            mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(mRecordViewBean.getRecordParent().getTypeRecordViewBean(), mConformityLevel);
        }

        // Stays null without a non-conformity, so the adapter gets no preselected actions.
        List<ActionCorrective> defaultActionCorrective = null;
        if (mNCInterne != null) {
            defaultActionCorrective = ActionCorrectiveDAO.getInstance().getActions(mNCInterne);
        }
        mActionsCorrectives.setupActionCorrectivesAdapter(mActionCorrectivesOfTypeRecord, defaultActionCorrective);

        ItemClickSupport.addTo(mActionsCorrectives.getActionsCorrectivesList()).setOnItemClickListener(mItemClickedHandler);

        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Wiring is done once the activity exists. mSession comes from the base class.
        mActionsCorrectives.setFragment(this);
        mActionsCorrectives.setActionsCorrectivesListener(mActionsCorrectivesListener);
        mActionsCorrectives.setSession(mSession);
        mActionsCorrectives.setRecord(mRecordViewBean, mConformityLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 13 and 15 trigger a reload; the result code and intent are not
        // examined.
        if (requestCode == 13 || requestCode == 15) {
            try {
                // Rebuilds the record bean from the database, reloads the non-conformity by its
                // tablet id, then pushes both to the component and the parent.
                Record record = RecordDAO.getInstance().findById(mRecordViewBean.getIdOnTablet());
                if (mRecordViewBean == null) {
                    mRecordViewBean = new RecordViewBean();
                }
                mRecordViewBean.fill(record);
                mNCInterne = NCInterneDAO.getInstance().findById(mNCInterne.getIdOnTablet());
                mActionsCorrectives.setRecord(mRecordViewBean, mConformityLevel);
                mListener.onNCInterneModified(mNCInterne, mPosition);

            } catch (PlatformException e) {
                // Load failures are only logged at debug level and the previous state stays on
                // screen.
                mLogger.debug(getActivity(), "Error during refresh grid layout photo nc interne", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleFragment() throws PlatformException {
        return null;
    }

    /**
     * Get argument of intent.
     */
    private void getArgumentsFromActivity() {
        final Bundle args = this.getArguments();
        if (args != null) {
            // Count and position default to 0 when absent. valueOf throws unless the string names
            // an EnumConformityLevel constant exactly.
            mTotalNC = args.getInt("FragmentActionsCorrectivesCount", 0);
            mPosition = args.getInt("FragmentActionsCorrectivesPosition", 0);
            mActionsCorrectivesRecord = args.getLong("FragmentActionsCorrectivesRecordId");
            mConformityLevel = EnumConformityLevel.valueOf(args.getString("FragmentActionsCorrectivesConformityLevel"));
        }
        // Without an arguments bundle the record id stays null and the host activity is finished.
        if (mActionsCorrectivesRecord == null) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing without a record id. Otherwise it refills the existing bean, or a new one, from
     * the stored record.
     */
    private void getElementAndRecordFromPosition() throws DatabaseException {

        if (mActionsCorrectivesRecord != null) {
            Record record = RecordDAO.getInstance().findById(mActionsCorrectivesRecord);
            if (mRecordViewBean == null) {
                mRecordViewBean = new RecordViewBean();
            }
            mRecordViewBean.fill(record);


            // The displayed label comes from the record's joined element, and the edited
            // non-conformity is the record's own.
            mComponent = mRecordViewBean.getJoinedElement();
            mNCInterne = mRecordViewBean.getNcInterne();
            // The null check matters because this runs both at view creation and from
            // refreshRecord.
            if (mListener != null) {
                mListener.onNCInterneModified(mNCInterne, mPosition);

            }
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        try {
            // The listener is the parent fragment, not the activity; a fragment without a parent
            // leaves mListener null.
            mListener = (OnActionsCorrectivesListener) this.getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnActionsCorrectivesListener");
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void onStop() {


        super.onStop();

    }

    /**
     * Interface to communicate with the parent fragment.
     */
    public interface OnActionsCorrectivesListener {

        void onOpenPhotoDialog();

        /**
         * Called after every change to the non-conformity, with this fragment's position, so the
         * parent can tell which record changed.
         */
        void onNCInterneModified(NCInterne ncInterne, int position);

        void onPhotoDialogClosed();

        /**
         * Receives the current conformity level, the joined element's label as left text, and this
         * fragment's position.
         */
        void onRefreshView(EnumConformityLevel currentConformityLevel, String leftText, int currentPosition);

        void onHelpButtonClicked(RecordViewBean recordViewBean);

    }

    /**
     * Repeats the loading done in initOnCreateView for a new record, but refreshes the existing
     * adapter instead of creating one; the click handler already registered keeps working on the
     * new list.
     */
    public void refreshRecord(int totalNC, int position, Long idRecord, EnumConformityLevel conformityLevel) {
        try {
            this.mTotalNC = totalNC;
            this.mPosition = position;
            this.mActionsCorrectivesRecord = idRecord;
            this.mConformityLevel = conformityLevel;

            getElementAndRecordFromPosition();

            // The record is loaded first so the component receives the new bean before the action
            // list is rebuilt.
            mActionsCorrectives.setRecord(mRecordViewBean, mConformityLevel);


            if (mRecordViewBean.getRecordParent() == null) {
                mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(mRecordViewBean.getTypeRecordViewBean(), mConformityLevel);
            } else {
                mActionCorrectivesOfTypeRecord = ActionCorrectiveDAO.getInstance().getActions(mRecordViewBean.getRecordParent().getTypeRecordViewBean(), mConformityLevel);
            }

            List<ActionCorrective> defaultActionCorrective = null;
            if (mNCInterne != null) {
                defaultActionCorrective = ActionCorrectiveDAO.getInstance().getActions(mNCInterne);
            }
            mActionsCorrectives.refreshAdapter(mActionCorrectivesOfTypeRecord, defaultActionCorrective);

            mListener.onRefreshView(mConformityLevel, mComponent.getLabel(), mPosition);

        } catch (DatabaseException e) {
            // On a database error the new position, id and level stay assigned while the screen
            // keeps the previous record.
            mLogger.debug(getActivity(), "Error during refresh fragment record", e);
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResourceId() {
        return (R.layout.fragment_actions_correctives);
    }


    /**
     * Forwards only when a parent listener is attached.
     */
    public void onPhotoViewClosed() {
        if (mListener != null) {
            mListener.onPhotoDialogClosed();
        }
    }

    /**
     * Listener for the buttons on the actionsCorrectives layout.
     *
     */
    private ActionsCorrectives.ActionsCorrectivesListener mActionsCorrectivesListener = new ActionsCorrectives.ActionsCorrectivesListener() {

        /**
         * On click photo icon.
         *
         */
        @Override
        public void onOpenPhotoDialog() {
            mListener.onOpenPhotoDialog();
        }

        /**
         * On comment or photo change.
         *
         */
        @Override
        public void onTextChanged(String text) {
            // The component holds the edited non-conformity, so it is read back from there before
            // the parent is told.
            mNCInterne = mActionsCorrectives.getNCInterne();
            mListener.onNCInterneModified(mNCInterne, mPosition);
        }

        /**
         * On click photo delete icon.
         *
         */
        @Override
        public void onDeletePhoto() {
            mNCInterne = mActionsCorrectives.getNCInterne();
            mListener.onNCInterneModified(mNCInterne, mPosition);
        }

        /**
         * On treatment state change.
         *
         */
        @Override
        public void onTreatmentStateChanged(NCInterne ncInterne) {
            // Here the updated non-conformity arrives as the argument rather than being read from
            // the component.
            mNCInterne = ncInterne;
            if (mListener != null) {
                mListener.onNCInterneModified(mNCInterne, mPosition);
            }
        }

        @Override
        public void onHelpButtonClicked(RecordViewBean recordViewBean) {
            // Passes the bean provided by the component straight to the parent.
            mListener.onHelpButtonClicked(recordViewBean);
        }
    };


}
