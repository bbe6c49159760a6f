/*
 * Sets up the footer's back and next buttons (listeners, titles, visibility) on record screens
 * from the record's state. initFooterBar builds a new FooterBar and first decides whether back
 * goes home or to the previous control. It then picks the next behaviour: a finished-record
 * action, the last-control setup in initFooterForLastControl, or a plain "next". refreshFooter and
 * refreshFooterPreRecordPhase re-apply settings on an existing bar once no next control remains,
 * the first outside the pre-record phase and the second offline inside it. Every listener comes
 * from the IEezyTraceFragment, so the fragment decides what each press does.
 */
package com.seltaren.eezytrace.app.helper;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.phase.preRecord.FilterNode;

public final class EezyTraceFooterHelper {
	
	public static void refreshFooter(ControlViewBean currentNextCtrl, RecordViewBean recordViewBean, FooterBar footerBar, IEezyTraceFragment eezyFragment){
		
		// The last-control setup is applied only when there is no next control, a record and a
		// footer exist, and the record is neither in its pre-record phase nor showing its summary.
		if (currentNextCtrl == null && recordViewBean != null && !recordViewBean.isInPreRecordPhase()  && !recordViewBean.isShowSummary() && footerBar != null){
    		
			EezyTraceFooterHelper.initFooterForLastControl(recordViewBean, footerBar, eezyFragment);
		
        }
	}

	public static void refreshFooterPreRecordPhase(ExecutionContext context, boolean isOffLine) {
		
		ControlViewBean currentNextCtrl = context.getCurrentNextCtrl();
		RecordViewBean recordViewBean   = context.getRecordViewBean();
		FooterBar footerBar = context.getCurrentFooterBar();
		IEezyTraceFragment eezyFragment = context.getCurrentFragment();
		
		// This applies only offline, in the pre-record phase, with no next control, and not on a
		// FilterNode. Filter screens keep their own next behaviour.
		if (currentNextCtrl == null && footerBar != null && isOffLine && recordViewBean != null 
				&& recordViewBean.isInPreRecordPhase() && !(context.currentNode() instanceof FilterNode)){//If not on a filter node
    		
			footerBar.getGoNextButton().setOnClickListener(eezyFragment.getNextLastCtrlClickListener());
			
			// With no control phase ahead, pressing next ends the record, so the title switches to
			// "terminate".
			if (!context.hasControlPhaseNode()){
				
				footerBar.getGoNextButtonTitle().setText(context.getActivity().getString(R.string.footer_button_terminate));
			}
			
        }
	}

	/**
	 * Returns false only when unfinished obligatory controls block finishing. It returns true when
	 * the fragment or its activity is gone or finishing, and in that case the bar is left
	 * untouched.
	 */
	private static boolean initFooterForLastControl(RecordViewBean recordViewBean, FooterBar footerBar, IEezyTraceFragment eezyFragment) {
		
		if (eezyFragment == null || eezyFragment.getActivity() == null || eezyFragment.getActivity().isFinishing()){
			
			return true;
		}
		
		// Defaults come first: back listeners, the last-control next listener and the "terminate"
		// title. The branches below override parts of them.
		footerBar.getGoBackButton().setOnClickListener(eezyFragment.getBackLastCtrlClickListener());
		footerBar.getGoBackActionButton().setOnClickListener(eezyFragment.getBackLastCtrlClickListener());
		footerBar.getGoNextButton().setOnClickListener(eezyFragment.getNextLastCtrlClickListener());
		footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_terminate));
		
		if (!recordViewBean.isFinished() && !recordViewBean.isBeingFinalized()) {

			// A record with no failures that is not multi-format cannot be finished early while
			// obligatory controls remain. Next is re-pointed to the listener that handles
			// unfinished obligatory controls.
			if (! recordViewBean.hasFailureMajorControls() && ! recordViewBean.hasFailureMinorControls() && ! recordViewBean.isMultiFormat()
					&& recordViewBean.hasUnfinishedObligatoryControls()) {//If no failure controls can not finish record in advance
				
				footerBar.getGoNextButton().setOnClickListener(eezyFragment.getUnfinishedObligatoryControlsClickListener());
				return false;
			}else if (recordViewBean.hasFailureMajorControls() && recordViewBean.isAnomalySheet()) {

				// A major failure on an anomaly-sheet record turns next into "refused goods" and
				// shows the plain back button in place of the back-action button.
				footerBar.getGoNextButtonIcon().setVisibility(View.GONE);
				footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_refused_goods));
				footerBar.getGoBackActionButton().setVisibility(View.GONE);
				footerBar.getGoBackButton().setVisibility(View.VISIBLE);
				footerBar.getGoBackButtonTitle().setText(eezyFragment.getString(R.string.footer_button_back));
				footerBar.getGoBackButtonIcon().setVisibility(View.VISIBLE);

			} else if (recordViewBean.isAnomalySheet()) {

				// An anomaly sheet without major failures offers "accept" on next and "accept with
				// reserve" on the back-action button, which replaces plain back.
				footerBar.getGoBackButton().setVisibility(View.GONE);

				footerBar.getGoBackActionButton().setVisibility(View.VISIBLE);
				footerBar.getGoBackActionTitle().setText(eezyFragment.getString(R.string.footer_button_accept_with_reserve));
				footerBar.getGoNextButtonIcon().setVisibility(View.GONE);
				footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_accept));
				footerBar.getGoNextButton().setVisibility(View.VISIBLE);
			}

		} else {
			// For a finished or finalizing record, the order is: anomaly sheet first, then
			// corrective actions, then print. If none applies, the "terminate" default stays.
			if (recordViewBean.hasAnomalySheet()) {

				footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_incident_sheet));
				footerBar.getGoNextButton().setVisibility(View.VISIBLE);

			} else if ((recordViewBean.isShowActionCorrectiveInTab()
					|| (recordViewBean.getRecordParent() != null && recordViewBean.getRecordParent().isShowActionCorrectiveInTab()))
					&& (recordViewBean.isFinishedOnFailureMajor() || recordViewBean.isFinishedOnFailureMinor())
					&& !recordViewBean.isMultiFormat() && recordViewBean.getNcInterne() != null){

				// Corrective actions need a record finished on a major or minor failure, that is
				// not multi-format, that has a non-null NC interne, and whose own flag or parent's
				// flag shows them in a tab.
				footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_actions_correctives));
				footerBar.getGoNextButton().setVisibility(View.VISIBLE);
				
			} else if (recordViewBean.getTypeRecordViewBean().hasPrintTypeActionViewBean()) {

				footerBar.getGoNextButtonTitle().setText(eezyFragment.getString(R.string.footer_button_print));
				footerBar.getGoNextButton().setVisibility(View.VISIBLE);

			}
		}
		
		return true;
	}

	public static FooterBar initFooterBar(IEezyTraceFragment pFragment, View pView, RecordViewBean pRecordViewBean
			, ControlViewBean pCurrentCtrlViewBean ,  ControlViewBean pCurrentNextCtrlViewBean
	        , ControlViewBean pCurrentLastCtrlViewBean) throws PlatformException {

        // Returns null when the fragment's activity is missing or finishing, so callers must allow
        // for a null footer.
        if (pFragment == null || pFragment.getActivity() == null || pFragment.getActivity().isFinishing()){

            return null;
        }

        FooterBar footerBar = new FooterBar(pFragment.getActivity(), pView);

        // Back goes home when the record is finished. It also goes home when, on a non-filter
        // control with no next control, either of these holds: a version-1 record has no supplier
        // and no joined element, or a later-version record fails
        // PreControlHelper.checkIfAllControlsHasElement.
        if (pRecordViewBean != null && (pRecordViewBean.isFinished() || (EnumRecordVersion.isVersion_1(pRecordViewBean.getRecordCreationVersion())
        ) && pCurrentNextCtrlViewBean == null && pRecordViewBean.getSupplier() == null && pRecordViewBean.getJoinedElement() == null &&  pCurrentCtrlViewBean != null
                && !pCurrentCtrlViewBean.isOnFilterFragment()
                || (!EnumRecordVersion.isVersion_1(pRecordViewBean.getRecordCreationVersion())
                && pCurrentNextCtrlViewBean == null && !PreControlHelper.checkIfAllControlsHasElement(pRecordViewBean) &&  pCurrentCtrlViewBean != null
                && !pCurrentCtrlViewBean.isOnFilterFragment()) )) {

            footerBar.getGoBackButton().setOnClickListener(pFragment.getHomeClickListener());
            footerBar.getGoBackActionButton().setVisibility(View.GONE);
            footerBar.getGoBackButton().setVisibility(View.VISIBLE);
            footerBar.getGoBackButtonTitle().setText(pFragment.getString(R.string.footer_button_back));

        }else{

            // In every other case, back returns to the previous control.
            footerBar.getGoBackButton().setOnClickListener(pFragment.getBackCtrlClickListener());
            footerBar.getGoBackButton().setVisibility(View.VISIBLE);
            footerBar.getGoBackButtonTitle().setText(pFragment.getString(R.string.footer_button_back));
        }

        // Finished record
        if (pRecordViewBean != null && pRecordViewBean.isFinished()) {

            // Same order as in initFooterForLastControl, but the next listener is set here and
            // multi-format is not checked. If no action applies, INVISIBLE hides next while
            // keeping its space in the layout.
            if (pRecordViewBean.hasAnomalySheet()) {

                footerBar.getGoNextButtonTitle().setText(pFragment.getString(R.string.footer_button_incident_sheet));
                footerBar.getGoNextButton().setVisibility(View.VISIBLE);
                footerBar.getGoNextButton().setOnClickListener(pFragment.getNextLastCtrlClickListener());

            } else if ((pRecordViewBean.isShowActionCorrectiveInTab()
                    || (pRecordViewBean.getRecordParent() != null && pRecordViewBean.getRecordParent().isShowActionCorrectiveInTab()))
                        && (pRecordViewBean.isFinishedOnFailureMajor() || pRecordViewBean.isFinishedOnFailureMinor())
                        && pRecordViewBean.getNcInterne() != null) {

                footerBar.getGoNextButtonTitle().setText(pFragment.getString(R.string.footer_button_actions_correctives));
                footerBar.getGoNextButton().setVisibility(View.VISIBLE);
                footerBar.getGoNextButton().setOnClickListener(pFragment.getNextLastCtrlClickListener());

            } else if (pRecordViewBean.getTypeRecordViewBean().hasPrintTypeActionViewBean()) {

                footerBar.getGoNextButtonTitle().setText(pFragment.getString(R.string.footer_button_print));
                footerBar.getGoNextButton().setVisibility(View.VISIBLE);
                footerBar.getGoNextButton().setOnClickListener(pFragment.getNextLastCtrlClickListener());

            } else {

                // Button without special behavior
                footerBar.getGoNextButton().setVisibility(View.INVISIBLE);

            }

        } else if ((pCurrentCtrlViewBean != null && EnumPhaseTypeControl.CONTROL.equals(pCurrentCtrlViewBean.getPhase())
                && pCurrentLastCtrlViewBean == null && pRecordViewBean != null && !pRecordViewBean.isInPreRecordPhase()  && !pRecordViewBean.isShowSummary())
                || (pFragment != null && ((Fragment) pFragment).getTag() != null && ((Fragment) pFragment).getTag().equalsIgnoreCase("record"))) {

            // The last-control setup is used either on the final control of the control phase, or
            // whenever the fragment's tag equals "record" ignoring case, whatever the record's
            // state.
            initFooterForLastControl(pRecordViewBean, footerBar, pFragment);

        } else {

            //Normal behaviour of the next button
            footerBar.getGoNextButton().setOnClickListener(pFragment.getNextCtrlClickListener());
            // Plain "next": move on to the following control.
            footerBar.getGoNextButtonTitle().setText(pFragment.getString(R.string.footer_button_next));

        }

        return footerBar;
    }
}
