/*
 * Ends the success phase by closing the record when the phase is left. The state change runs only
 * if the RecordViewBean does not already report the record as finished. The change goes through a
 * Record rebuilt from the view bean and RecordHelper.changeStateRecord, with no anomaly sheet or
 * NcInterne value. init and onLoadingFragment are empty, so entering or displaying the phase has
 * no effect.
 */
package com.seltaren.eezytrace.workflow.record.phase;

import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.Map;

/**
 * PreSuccessPhaseNode
 * 
 */
public class PreSuccessPhaseNode extends PhaseNode {

	/**
	 * Constructeur.
	 * 
	 * @param pTypeRecord
	 *            Type fiche
	 * @param pParent
	 *            parent du noeud
	 */
	public PreSuccessPhaseNode(final TypeRecord pTypeRecord, AbstractNode<ExecutionContext> pParent) {
		super(pTypeRecord, pParent);
	}

	@Override
	protected void init(ExecutionContext pContext) {
	}

	/**
	 * The isFinished check means leaving this phase again on an already finished record does
	 * nothing.
	 */
	@Override
	protected void onLeave(ExecutionContext pContext, String pCode) throws PlatformException {
		/* Si la fiche n'est pas deja terminee */
		if (!pContext.getRecordViewBean().isFinished()) {
			// Récupération et passage à l'état clos de la fiche
			closeRecord(pContext);
		}
	}

	/**
	 * Close the record
	 * 
	 * @param pContext
	 *            context
	 * @throws PlatformException
	 */
	private void closeRecord(final ExecutionContext pContext) throws PlatformException {
		Record vRecord = pContext.getRecordViewBean().create();
		// Both extra arguments are null, unlike PreFailurePhaseNode, which passes the bean's
		// anomaly sheet and NcInterne values.
		RecordHelper.changeStateRecord(vRecord, null, null);
	}

	/**
	 * This empty override skips PhaseNode's title, subtitle, mandatory marker and footer setup for
	 * this phase.
	 */
	@Override
	public void onLoadingFragment(final ExecutionContext pContext, String title, String subtitle,
                                     final Boolean mandatoryState, Map<String, ControlViewBean> pGeneratedControls,
                                     IEezyTraceFragment pIEezyTraceFragment, FooterBar pFooterBar) {
	}
}
