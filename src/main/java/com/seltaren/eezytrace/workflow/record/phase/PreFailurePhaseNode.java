/*
 * Acts as a phase node that does its work only when the phase is left: it builds a Record from the
 * context's RecordViewBean and hands it to RecordHelper. Which helper is called depends on whether
 * the view bean is flagged to be validated. Both init and onLoadingFragment are empty, so entering
 * or displaying this phase changes nothing in the context.
 */
package com.seltaren.eezytrace.workflow.record.phase;

import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.Map;

/**
 * PreFailurePhaseNode
 * 
 */
public class PreFailurePhaseNode extends PhaseNode {

	/**
	 * Constructeur.
	 * 
	 * @param pTypeRecord
	 *            Type fiche
	 * @param pParent
	 *            parent du noeud
	 */
	public PreFailurePhaseNode(final TypeRecord pTypeRecord, AbstractNode<ExecutionContext> pParent) {
		super(pTypeRecord, pParent);
	}

	@Override
	protected void onLeave(ExecutionContext pContext, String pCode) throws PlatformException {

		RecordViewBean vRecordViewBean = null;
		Record vRecord = null;

		// Recuperation du recordviewBean du contexte
		vRecordViewBean = pContext.getRecordViewBean();
		// The Record built by the view bean's create() is the object passed to whichever helper
		// branch runs below.
		vRecord = vRecordViewBean.create();

		// On la sauvegarde normalement
		if (!vRecordViewBean.isToValidate()) {
			// When the bean is not flagged to validate, the state change also receives the bean's
			// anomaly sheet and NcInterne values.
			RecordHelper.changeStateRecord(vRecord, vRecordViewBean.getAnomalySheet(),
					vRecordViewBean.getNcInterne());
		} else {
			// When the bean is flagged to validate, only updateRecord runs, so the anomaly sheet
			// and NcInterne values are not passed.
			RecordHelper.updateRecord(vRecord);
		}
	}

	@Override
	protected void init(ExecutionContext pContext) {
	}

	/**
	 * This empty override replaces PhaseNode's version, so no title, subtitle, mandatory marker,
	 * current fragment or footer is set for this phase.
	 */
	@Override
	public void onLoadingFragment(final ExecutionContext pContext, String title, String subtitle,
                                     final Boolean mandatoryState, Map<String, ControlViewBean> pGeneratedControls,
                                     IEezyTraceFragment pIEezyTraceFragment, FooterBar pFooterBar) {
	}
}
