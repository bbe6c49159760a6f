/*
 * Links record workflow nodes to the tabs of the activity's custom tab widget and handles the
 * screen's navigation events. addTab colours a tab's state and footer and records the node under
 * the tab's fragment id in the context's nodesByTabId registry. onTabChanged later swaps in that
 * tab's fragment and uses the same registry to move the execution context to the matching node, so
 * the current workflow node follows the tab the user sees. The other callbacks are hooks that do
 * nothing or return true, except back, next and home, which step through the tabs or close the
 * record screen.
 */
package com.seltaren.eezytrace.workflow;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.widget.EezyTraceCustomTab;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;
import java.util.Map;

/**
 * Base class for record workflow items.
 */
public abstract class AbstractRecordNode extends WorkflowNode<ExecutionContext> {

    public AbstractRecordNode() {
        super();
    }

    public AbstractRecordNode(AbstractNode<ExecutionContext> parentNode) {
        super(parentNode);
    }

    /**
     * The node is put in the registry even when no tab view carries the tag fragID, so
     * onTabChanged can still find it by that id.
     */
    protected void addTab(ExecutionContext context, String fragID, EnumControlState state) {
        View tab = EezyTraceCustomTab.getViewByTag(context.getCustomTab(),fragID);
        if (tab != null) {
            View baseView = tab.findViewById(R.id.footer_state_bg);
            setTabBackground(context, baseView, state);

            // A custom tab colour string goes through Color.parseColor, which throws
            // IllegalArgumentException on a format it cannot read; with no custom colour the tab
            // falls back to eezyBlueDark.
            if (context.getCustomTab().getTabColor() != null) {
                tab.setBackgroundColor(Color.parseColor(context.getCustomTab().getTabColor()));
            } else {
                tab.setBackgroundColor(ContextCompat.getColor(context.getActivity(), R.color.eezyBlueDark));
            }
        }

        // Save to registry.
        context.getNodesByTabId().put(fragID, this);
    }

    protected void setTabBackground(ExecutionContext context, final View baseView,
                                    final EnumControlState enumControlState) {
        // The background change is posted to the activity's UI thread, so this method can be
        // called from any thread.
        context.getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        // A null state is shown like ONGOING; any state other than the four
                        // checked here leaves the background as it was.
                        if (enumControlState == null
                                || enumControlState
                                .equals(EnumControlState.ONGOING)) {
                            baseView.setBackgroundResource(
                                    R.color.platinum_1
                            );
                        } else if (enumControlState
                                .equals(EnumControlState.SUCCESS)) {
                            baseView.setBackgroundResource(
                                    R.drawable.tab_in_success_selector
                            );
                        } else if (enumControlState
                                .equals(EnumControlState.FAILURE_MINOR)) {
                            baseView.setBackgroundResource(
                                    R.drawable.tab_in_error_orange_selector
                            );
                        } else if (enumControlState
                                .equals(EnumControlState.FAILURE)) {
                            baseView.setBackgroundResource(
                                    R.drawable.tab_in_error_selector
                            );
                        }
                    }
                }
        );
    }

    /**
     * Returns true by default; subclasses override it to react to results of activities they
     * started.
     */
    public boolean onActivityResult(ExecutionContext context, int requestCode, int resultCode, Intent data)
            throws PlatformException {
        return true;
    }

    public void onItemSelected(ExecutionContext context, EezyTraceMainFragment eezyTraceMainFragment, ControlViewBean controlViewBean,
                                   IEezyTraceFragment iEezyTraceFragment, List<ResponseBean> responseBeanList) {

    }

    public void onLoadingFragment(ExecutionContext context, String fragId, String question, Boolean staticData,
                                  Map<String, ControlViewBean> controlViews, IEezyTraceFragment currentTabFragment,
                                  FooterBar customTabFooter) {

    }

    /**
     * On the first tab (index 0), or when there is no custom tab, back acts like home; otherwise
     * it selects the previous tab.
     */
    public void onBackClicked(ExecutionContext context) {
        if (context.getCustomTab() != null) {
            if (context.getCustomTab().getCurrentTab() == 0) {
                onHomeClicked(context);
            } else {
                context.getCustomTab().selectPreviousTab();
            }
        } else {
            onHomeClicked(context);
        }
    }

    /**
     * Does nothing when the context has no custom tab.
     */
    public void onNextClicked(ExecutionContext context) {
        if (context.getCustomTab() != null) {
            context.getCustomTab().selectNextTab(true);
        }
    }

    /**
     * Clears the session's tab record first, then removes the checklist main fragment only when
     * the external container holds a fragment, and finally pops the back stack at once rather than
     * queuing the pop.
     */
    public void onHomeClicked(ExecutionContext context) {
        SessionApplication.getInstance().clearTabRecord(context.getActivity());

        if (context.getActivity().getSupportFragmentManager().findFragmentById(R.id.extern_view_container) != null) {
            if (context.getActivity().getSupportFragmentManager().findFragmentByTag("checklist_record_main_fragment") != null) {
                context.getActivity().getSupportFragmentManager().beginTransaction().remove(
                        context.getActivity().getSupportFragmentManager().findFragmentByTag("checklist_record_main_fragment")
                ).commit();
            }
        }

        // Pop the fragment back stack.
        context.getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    public void onValidationBackClicked(ExecutionContext context) throws PlatformException {

    }

    /**
     * Unlike the navigation handlers, this requires getCustomTab() to be non-null.
     */
    public void onLoadValidation(ExecutionContext context, EnumControlState currentState) {
        context.getCustomTab().setStateOfTab(currentState);
    }

    public boolean onValidationItemSelected(ExecutionContext context) throws PlatformException {
        return true;
    }

    public void onUnfinishedObligatoryControlsClickListener(ExecutionContext context) {

    }

    public void onTabChanged(ExecutionContext context, String tabId) throws PlatformException {
        // Load the tab content
        FragmentManager fragmentManager = context.getActivity().getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of losing this change if the state is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.tabcontent,
                        context.getCustomTab().getCurrentTabFragment(tabId), tabId)
                .commitAllowingStateLoss();

        // Then move node on the execution context to enforce workflow perspective to UI perspective.
        if (context.getNodesByTabId().containsKey(tabId)) {
            AbstractNode docNode = context.getNodesByTabId().get(tabId);
            // moveToNode only sets the current node and calls execute, so init and the listeners'
            // onEnter are skipped; the check avoids running this node again when its own tab is
            // selected.
            if (docNode != this) {
                context.moveToNode(docNode);
            }
        }
    }

    public void onRefreshFooter(ExecutionContext context) {

    }

}
