package com.seltaren.eezytrace.workflow.record.phase.preRecord;

import android.os.Bundle;
import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.preRecord.FilterListFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.widget.EezyTraceCustomTab;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;
import java.util.Map;

/**
 * Class which represents one node in the record pre-workflow process when there is only filter.
 */
public class FilterNode extends ControlNode {

	private static Logger mLogger = Logger.getLogger(FilterNode.class);

	/**
	 * @param pWorkflowContext
	 *            the {@link TypeRecord} the workflow is built for.
	 * @param pPreviousNode
	 *            the node which has called this child, can be null if the node has no parent;
	 * @param pTypeControl
	 *            the {@link TypeControl} which is linked to the current node;
	 * @param pIsLastNode
	 *            boolean which is true if the node is the last node from the same level in the
	 *            workflow, else false;
	 */
	public FilterNode(final TypeRecord pWorkflowContext,
			final AbstractNode<ExecutionContext> pPreviousNode,
			final TypeControl pTypeControl, final boolean pIsLastNode) {
		// No element type is passed to the parent, so this node is built for the filter control
		// only.
		super(pWorkflowContext, pPreviousNode, pTypeControl, null, pIsLastNode);
	}

	@Override
	protected void init(final ExecutionContext ioExecutionContext)
			throws PlatformException {
		// Init application element for current control.
		mRecordViewBean = ioExecutionContext.getRecordViewBean();
		// The tab tag is the translated filter label followed by the control id, so two filter
		// controls with the same label still get distinct tags.
		mTabTag = LocaleHelper
				.getInstance()
				.getTrad(mTypeControl.getFilterList(),
						EnumParamTranslateFieldName.LABEL)
				.concat((mTypeControl).getId().toString());
		// Init next and previous control view bean.
		initPreviousAndNextAndCurrentControl();
		// Get arguments for next control.
		final Bundle bundle = ControlHelper.getArguments(
				mCurrentControlViewBean, mPreviousControlViewBean,
				mNextControlViewBean);
		// if the record is just created
		// the filter and the first screen must be displayed.

		EnumControlState aState = null;
		// A record that has left the pre-record phase shows the filter tab and marks it as
		// succeeded. The else branch keeps the tab hidden unless the record already has a parent
		// and stored responses.
		if (mRecordViewBean != null && !mRecordViewBean.isInPreRecordPhase()) {
			mIsFirstView = true;
			aState = EnumControlState.SUCCESS;
		}
		else if (mRecordViewBean != null
				&& mRecordViewBean.getRecordParentUuid() != null
				&& mRecordViewBean.getRecordParent() != null
				&& mCurrentControlViewBean.getResponses() != null
				&& !mCurrentControlViewBean.getResponses().isEmpty()) {
			// already some filter or element
			aState = EnumControlState.SUCCESS;
		}
		// Add tab.
		ioExecutionContext
				.getCustomTab()
				.addControlTab(
						mTabTag,
						FilterListFragment.class,
						bundle,
						null,
						null,
						R.drawable.filter,
						aState,
						(mIsFirstView) ? View.VISIBLE : View.GONE, true);

		// Add tab index + Display tab if first node of record process.
		addTab(ioExecutionContext, mTabTag, null);
		// Force first display of record process.
		if (ioExecutionContext.getCustomTab().getCountOfTabs() == 1) {
			// Only the very first tab added to the custom tab forces the initial screen, so later
			// nodes do not reset the display.
			ioExecutionContext.getCustomTab().forceFirstScreenDisplay(false);
		}
	}

	/**
	 * The filter counts as succeeded only when a filter is set and neither an element type nor a
	 * joined element is present. Any other combination stays ongoing.
	 */
	@Override
	protected EnumControlState manageStateOfControlWithResponse(
			final ControlResponseViewBean pControlResponseViewBean,
			final ExecutionContext ioExecutionContext) {
		// Get view which has tag equals to current tab tag.
		final View control = ioExecutionContext
				.getCustomTab()
				.findViewWithTag(
						mTypeControl.getElementList().getLabel()
								.concat((mTypeControl).getId().toString()));
		// Color tab in ongoing if finding it.
		if (control != null) {
			// The view is looked up by the element list label rather than the filter tag used in
			// init. Its background is set to ongoing only when a view with that tag exists.
			setTabBackground(ioExecutionContext, control,
					EnumControlState.ONGOING);
		}
		// Get state corresponding to current control response and set the
		// corresponding controlState for the RecordResponseViewBean
		// properly.
		EnumControlState controlState = EnumControlState.ONGOING;
		// Manage filter display.
		if (pControlResponseViewBean.getFilter() != null
				&& pControlResponseViewBean.getElementType() == null
				&& pControlResponseViewBean.getJoinedElement(pControlResponseViewBean
								.getElementType()) == null) {
			controlState = EnumControlState.SUCCESS;
		}
		return controlState;
	}

	@Override
	public void onItemSelected(final ExecutionContext ioExecutionContext,
			final EezyTraceMainFragment pPrincipalFragment,
			final ControlViewBean pControlViewBean,
			final IEezyTraceFragment pOriginFragment,
			final List<ResponseBean> pResponses) {
		super.onItemSelected(ioExecutionContext, pPrincipalFragment,
				pControlViewBean, pOriginFragment, pResponses);
		// Filter on element - set element tab in ongoing.
		try {
			// The response map is read under the ELEMENT response type. Its "filter" and "element"
			// keys are cast directly, so other value types there would raise ClassCastException.
			final Map<String, Object> controlResponse = (Map<String, Object>) ControlHelper
					.getResponse(pControlViewBean, EnumTypeResponse.ELEMENT);

			if (controlResponse != null) {
				final Filter appliedFilter = (Filter) controlResponse
						.get("filter");

				final AbstractAuditedDataComponentEntity eleResponse = (AbstractAuditedDataComponentEntity) controlResponse
						.get("element");
				// A filter chosen without an element yet marks the tab as ongoing, both in its
				// state and in its footer colour.
				if ((appliedFilter != null) && (eleResponse == null)) {
					final String filterTag = PreControlHelper
							.getTabTag(pControlViewBean);
					ioExecutionContext.getCustomTab().setStateOfTabWithTag(
							filterTag, EnumControlState.ONGOING);
					ioExecutionContext.getCustomTab().setColorFooterFromState(
							EezyTraceCustomTab.getViewByTag(
									ioExecutionContext.getCustomTab(),
									filterTag), EnumControlState.ONGOING);
				}
			}
		} catch (final PlatformException exception) {
			// A failure while reading responses is only logged, and the parent's selection
			// handling has already run.
			mLogger.error("Error during getting control responses.", exception);
		}
	}
}
