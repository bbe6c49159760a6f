/*
 * Holds the shared state of one record workflow run. The root node goes to the superclass, and the
 * activity, user, record bean, tab widget and title views are captured once in the constructor.
 * Nodes then read and update the current previous, current and next controls, the fragment and the
 * footer bar as navigation moves through the record. The context also tracks pending save tasks so
 * callers can wait for them, and keeps a per-tab node map. A flag records whether the current
 * navigation came from code or from the user.
 */
package com.seltaren.eezytrace.workflow.record;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltaren.eezyprinter.IPrinterService;
import com.seltaren.eezytrace.app.asynctask.SaveControlAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.widget.EezyTraceCustomTab;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.workflow.AbstractExecutionContext;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.WorkflowNode;
import com.seltaren.eezytrace.workflow.record.phase.ControlPhaseNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Context for execute an workflow for a Record.
 */
public class ExecutionContext extends AbstractExecutionContext<ExecutionContext> {

	private AppCompatActivity mActivity;
	private User mUser;
	private RecordViewBean mRecordViewBean;
	private EezyTraceCustomTab mCustomTab;

	/**
	 * Live list returned by getAsyncTasks, so callers register save tasks by adding to it
	 * directly; asynctaskFinished prunes it.
	 */
	private List<SaveControlAsyncTask> mAsyncTasks;

	//Page title control
	private TextView mTitlePageTextView;
	private TextView mSubtitlePageTextView;
	private ImageView mTitleMandatory;

	private ControlViewBean  mCurrentPreviousCtrl;
	private ControlViewBean mCurrentControl;
	private ControlViewBean mCurrentNextCtrl;
	private IEezyTraceFragment mCurrentFragment;
	private FooterBar mCurrentFooterBar;
	private boolean mManualNavigation;	//if the navigation was made by the user or by the model.
	private IPrinterService iPrinterService;

    /**
     * Fixed once in the constructor; a later setRecordViewBean does not recompute it.
     */
    private boolean mIsRecordAlreadyInDatabase;

	/**
	 * Starts empty and is exposed as the live map through getNodesByTabId, so callers fill it in
	 * place.
	 */
	private Map<String, AbstractNode<ExecutionContext>> mNodesByTabId = new HashMap<>();

	/**
	 * Default constructor.
	 * @param node root node
	 */
	public ExecutionContext(AbstractNode<ExecutionContext> node, AppCompatActivity activity, User user,
							RecordViewBean recordViewBean, EezyTraceCustomTab customTab, TextView titlePage,TextView subtitlePage,ImageView titleMandatory, boolean hasPreRecordPhaseOrControPhase) {

		super(node);
		mActivity = activity;
		mUser = user;
		mRecordViewBean = recordViewBean;
        // A record counts as already stored only when a bean was passed and it carries a tablet
        // id; a null bean gives false.
        mIsRecordAlreadyInDatabase = mRecordViewBean != null && mRecordViewBean.getIdOnTablet() != null;
		mCustomTab = customTab;
		mAsyncTasks = new ArrayList<>();

		mTitlePageTextView = titlePage;
		mSubtitlePageTextView = subtitlePage;
		mTitleMandatory = titleMandatory;

		// Navigation starts as model-driven; RecordWorkflow.init switches it to manual when it has
		// to create or look up the record itself.
		mManualNavigation = false;
	}

	public AppCompatActivity getActivity() {
		return mActivity;
	}

	public User getUser() {
		return mUser;
	}

	public RecordViewBean getRecordViewBean() {
		return mRecordViewBean;
	}
	public void setRecordViewBean(RecordViewBean mRecordViewBean) {
		this.mRecordViewBean = mRecordViewBean;
	}

	public EezyTraceCustomTab getCustomTab() {
		return mCustomTab;
	}

	public ControlViewBean getCurrentControl() {
		return mCurrentControl;
	}

	public ControlViewBean getCurrentNextCtrl() {
		return mCurrentNextCtrl;
	}

	public ControlViewBean getCurrentPreviousCtrl() {
		return mCurrentPreviousCtrl;
	}

	public FooterBar getCurrentFooterBar() {
		return mCurrentFooterBar;
	}

	public IEezyTraceFragment getCurrentFragment() {
		return mCurrentFragment;
	}

	public TextView getTitlePageTextView() {
		return mTitlePageTextView;
	}
	public TextView getSubtitlePageTextView() {
		return mSubtitlePageTextView;
	}

	public ImageView getTitleMandatory() {
		return mTitleMandatory;
	}


	/**
	 * The returned list is the context's own instance, not a copy.
	 */
	public List<SaveControlAsyncTask> getAsyncTasks() {
		return mAsyncTasks;
	}
	/**
	 * Removes every task whose status is FINISHED and reports whether any remain. Calling it has
	 * that side effect. With tasks A (FINISHED) and B (RUNNING), A is dropped and the result is
	 * false; an empty list yields true.
	 */
	public boolean asynctaskFinished() {
		Iterator<SaveControlAsyncTask> it = mAsyncTasks.iterator();
		//Remove async Task finished
		while(it.hasNext()) {
			if(it.next().getStatus() == AsyncTask.Status.FINISHED) {
				it.remove();
			}
		}
		return mAsyncTasks.isEmpty();
	}

	public void setCurrentFooterBar(FooterBar mCurrentFooterBar) {
		this.mCurrentFooterBar = mCurrentFooterBar;
	}

	public void setCurrentFragment(IEezyTraceFragment currentIEFragment) {
		mCurrentFragment = currentIEFragment;
	}

	public void setCurrentPreviousCtrl(ControlViewBean mCurrentPreviousCtrl) {
		this.mCurrentPreviousCtrl = mCurrentPreviousCtrl;
	}

	public void setCurrentNextCtrl(ControlViewBean mCurrentNextCtrl) {
		this.mCurrentNextCtrl = mCurrentNextCtrl;
	}

	public void setCurrentControl(ControlViewBean mCurrentControl) {
		this.mCurrentControl = mCurrentControl;
	}

	/**
	 * Returned without copying, so entries added by callers are visible to every holder of this
	 * context.
	 */
	public Map<String, AbstractNode<ExecutionContext>> getNodesByTabId() {
		return mNodesByTabId;
	}

	public IPrinterService getiPrinterService() {
		return iPrinterService;
	}

	public void setiPrinterService(IPrinterService iPrinterService) {
		this.iPrinterService = iPrinterService;
	}

	public boolean isManualNavigation() {
		return mManualNavigation;
	}

	public void setManualNavigation(boolean mManualNavigation) {
		this.mManualNavigation = mManualNavigation;
	}

    /**
     * Looks only at direct children of the root, and only when the root is a WorkflowNode. A
     * ControlPhaseNode nested deeper, or any other root type, yields false.
     */
    public boolean hasControlPhaseNode() {
        //Search Control node
        if(rootNode instanceof WorkflowNode) {
            for (Object child : ((WorkflowNode) rootNode).getChildren()) {
                if (child instanceof ControlPhaseNode) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRecordAlreadyInDatabase() {
        return mIsRecordAlreadyInDatabase;
    }
}
