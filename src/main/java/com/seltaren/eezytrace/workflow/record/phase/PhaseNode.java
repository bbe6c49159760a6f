package com.seltaren.eezytrace.workflow.record.phase;

import android.view.View;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.Map;

/**
 * PhaseNode
 * 
 */
public abstract class PhaseNode extends AbstractRecordNode {

	/**
	 * Type fiche
	 */
	protected TypeRecord mTypeRecord;

	/**
	 * Constructeur.
	 * 
	 * @param pTypeRecord
	 *            Type fiche
	 * @param pParent
	 *            parent du noeud
	 */
	public PhaseNode(TypeRecord pTypeRecord, AbstractNode<ExecutionContext> pParent) {
		super(pParent);
		mTypeRecord = pTypeRecord;
	}

	/**
	 * Traitement du noeud de fin de phase.
	 * 
	 * @param pContext
	 *            contexte d'execution
	 * @return vrai, faux ou null selon le traitement a appliquer en fin de phase
	 * @throws PlatformException
	 */
	protected Boolean treatmentEndControlPhaseNode(final ExecutionContext pContext) throws PlatformException {
		// Returns a tri-state Boolean: true, false, or null. Null only comes from the
		// finished/multi-format branch when no print action is configured, so callers must test
		// for null before unboxing.
		Record vRecord;
		Boolean ret = true;
		Boolean vShowActionCorrectiveInTab;
		Boolean vAnomalySheet;

		// The record is reloaded from the database by its tablet id, so the flags below reflect
		// the stored record rather than the in-memory view bean.
		vRecord = RecordDAO.getInstance().findById(pContext.getRecordViewBean().getIdOnTablet());

		// The creation version decides where the settings are read from: records before version 3
		// use the type record, later ones use their own stored flags.
		Boolean vIsBeforeVersion_3 = EnumRecordVersion.isBeforeVersion_3(vRecord.getRecordCreationVersion());

		// Recuperation du parametrage de l'action correctrice
		if (vRecord.getRecordParent() != null) {
			// A child record always takes the setting from its parent's type record, whatever its
			// creation version.
			vShowActionCorrectiveInTab = vRecord.getRecordParent().getTypeRecord()
					.isShowActionCorrectiveInTab();
		} else if (vIsBeforeVersion_3 && mTypeRecord.isShowActionCorrectiveInTab()) {
			vShowActionCorrectiveInTab = true;
		} else if (!vIsBeforeVersion_3 && vRecord.getShowActionCorrectiveInTab()) {
			vShowActionCorrectiveInTab = true;
		} else {
			vShowActionCorrectiveInTab = false;
		}

		// Recuperation du parametrage de la fiche d'anomalie
		if (vRecord.getRecordParent() != null) {
			// Same precedence as the corrective-action setting: parent type record first, then the
			// version-dependent source.
			vAnomalySheet = vRecord.getRecordParent().getTypeRecord().isAnomalySheet();
		} else if (vIsBeforeVersion_3 && mTypeRecord.isAnomalySheet()) {
			vAnomalySheet = true;
		} else if (!vIsBeforeVersion_3 && vRecord.getAnomalySheetBoolean()) {
			vAnomalySheet = true;
		} else {
			vAnomalySheet = false;
		}

		// Si la fiche est multi-formats ou terminee
		if (vRecord.isMultiFormat() || vRecord.isFinished()) {

			// Si la fiche est multi-formats
			if (vRecord.isMultiFormat()) {
				// A multi-format record always yields true, whatever its failures or anomaly-sheet
				// settings.
				ret = true;
			}
			// S'il n'y a pas de fiche d'anomalie et
			// qu'on n'a pas de mauvaise reponse ou
			// qu'on n'affiche pas les emplacements d'action corrective
			else if (!vRecord.hasAnomalySheet()
					&& (!(vRecord.hasFailureMajorControls() || vRecord.hasFailureMinorControls())
					|| !vShowActionCorrectiveInTab)) {
				// True when a print action exists and null when it does not, so the caller can
				// tell "nothing to print" apart from "stop here" (false).
				if (pContext.getRecordViewBean().getTypeRecordViewBean().hasPrintTypeActionViewBean()) {
					ret = true;
				} else {
					ret = null;
				}
			}
			// Sinon on ne fait rien de particulier
			else {
				ret = false;
			}

		} else {
			// Si on a au moins une bonne reponse
			// et
			// qu'on affiche la fiche d'anomalie
			// ou
			// Si on a au moins une mauvaise reponse
			// et
			// qu'on affiche la fiche d'anomalie
			// et
			// qu'on affiche les emplacements d'action corectrice
			// ou
			// S'il y a au moins une phase de mauvaises reponses
			// alors on ne fait rien de particulier
			if (vRecord.hasAnomalySheet()
					|| ((vRecord.hasFailureMajorControls() || vRecord.hasFailureMinorControls()) && vAnomalySheet)
					|| (vRecord.hasFailureMajorControls() || vRecord.hasFailureMinorControls())
					&& vShowActionCorrectiveInTab || vRecord.hasFailureMajorControls()
					|| vRecord.hasFailureMinorControls()) {
				// Taken as a whole, this condition is true whenever the record has an anomaly
				// sheet or at least one major or minor failure. Only a record with neither reaches
				// true.
				ret = false;
			}
			// Si on n'a pas de mauvaise reponse
			else {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public void onLoadingFragment(final ExecutionContext pContext, String title, String subtitle,
                                     final Boolean mandatoryState, Map<String, ControlViewBean> pGeneratedControls,
                                     IEezyTraceFragment pIEezyTraceFragment, FooterBar pFooterBar) {

		// Recuperation de l'activite
		final ProcessusActivity vRecordActivity = (ProcessusActivity) pContext.getActivity();

		// Modification de la vue en fonction des donnees
		if (pContext.getTitlePageTextView() != null) {
			// The title view is optional in the context, hence the check.
			pContext.getTitlePageTextView().setText(title);
		}

		// Modification de la visibilite du SOUS TITRE de point en fonction des
		// besoins
		manageSubtitleVisibility(pContext, subtitle);

		// Affichage obligatoire
		if (mandatoryState != null && mandatoryState && pContext.getTitleMandatory() != null) {
			// The toast uses the application context, so the listener holds no reference to a
			// view.
			pContext.getTitleMandatory().setVisibility(View.VISIBLE);
			pContext.getTitleMandatory().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View pView) {
					Toast.makeText(vRecordActivity.getApplicationContext(),
							vRecordActivity.getString(R.string.mandatory_yes), Toast.LENGTH_SHORT).show();
				}
			});
		} else if (pContext.getTitleMandatory() != null) {
			pContext.getTitleMandatory().setVisibility(View.GONE);
		}

		if (pIEezyTraceFragment != null) {
			// The current fragment is replaced only when one is supplied; null keeps the previous
			// one.
			pContext.setCurrentFragment(pIEezyTraceFragment);
		}

		if (pFooterBar != null) {
			// The footer bar is set before the refresh so that onRefreshFooter works on the new
			// bar.
			pContext.setCurrentFooterBar(pFooterBar);
			onRefreshFooter(pContext);
		}
	}

	/**
	 * Affiche ou masque le sous titre de la fiche fille
	 * 
	 * @param pContext
	 *            le contexte d'execution
	 * @param pSubtitle
	 *            le sous titre
	 */
	public void manageSubtitleVisibility(final ExecutionContext pContext, String pSubtitle) {
		// A null or empty subtitle is treated as absent and hides the subtitle view.
		if (pSubtitle != null && pSubtitle.length() > 0) {

			if (pContext.getSubtitlePageTextView() != null) {
				// With a subtitle shown, the title is limited to one line so both fit; without
				// one, the title gets two lines (see the else branch).
				pContext.getTitlePageTextView().setMaxLines(1);
				pContext.getSubtitlePageTextView().setText(pSubtitle);
				pContext.getSubtitlePageTextView().setVisibility(View.VISIBLE);
			}
		} else {
			if (pContext.getSubtitlePageTextView() != null) {
				pContext.getSubtitlePageTextView().setVisibility(View.GONE);
				pContext.getTitlePageTextView().setMaxLines(2);
			}
		}
	}

}
