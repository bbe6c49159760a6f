package com.seltaren.eezytrace.workflow.record.phase;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.IActiveEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.phase.preRecord.ControlNode;
import com.seltaren.eezytrace.workflow.record.phase.preRecord.FilterNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * PreRecordPhaseNode
 * 
 */
public class PreRecordPhaseNode extends PhaseNode {

	/**
	 * Constructeur.
	 * 
	 * @param pTypeRecord
	 *            Type fiche
	 * @param pParent
	 *            parent du noeud
	 */
	public PreRecordPhaseNode(final TypeRecord pTypeRecord, AbstractNode<ExecutionContext> pParent) {
		super(pTypeRecord, pParent);
	}

	@Override
	protected void init(ExecutionContext pContext) throws PlatformException {

		// Initialisation des préréponses si elles sont liées à la fiche
		RecordViewBean vRecordViewBean = pContext.getRecordViewBean();

		if (SessionApplication.getInstance().getTodoEventBean() != null) {
			// On parcourt tous les element lies a la fiche

			for (IActiveEntity vChild2 : SessionApplication.getInstance().getTodoEventBean().getChildren()) {

				// On parcourt tous les controles
				for (ControlViewBean vChild : vRecordViewBean.getControls()) {

					// Every child of the event is checked against every control. A Surface fills
					// all controls, while other elements only fill controls whose element-list
					// type matches.
					if (vChild2 instanceof Surface) {
						// Creation des preresponses depuis l'element
						try {
							// If the event's type record uses a frequency element, the event's
							// frequency is the response; otherwise the surface's zone is used.
							if (TypeControlHelper.hasFrequenceElement(TypeControlHelper
									.getTypeControlElementListMain(SessionApplication.getInstance()
											.getTodoEventBean().getTypeRecord()))) {
								createResponsesOfPreControlWithElement(SessionApplication.getInstance()
										.getTodoEventBean().getFrequence(), vChild);
							} else {
								createResponsesOfPreControlWithElement(((Surface) vChild2).getZone(), vChild);
							}
						} catch (DatabaseException vExp) {
							throw vExp;
						}

						// With several surfaces, the session keeps the last one visited.
						SessionApplication.getInstance().setSurface(((Surface) vChild2));

					} else if (vChild2 instanceof AbstractAuditedDataComponentEntity) {

						if (vChild.getElementList() != null) {
							AbstractAuditedDataComponentEntity vElem = (AbstractAuditedDataComponentEntity) vChild2;

							// Only controls whose element-list code maps to the same element type
							// as this child receive it as a response.
							if (Objects.equals(EnumElementList.getEnumType(vElem), EnumElementList
									.getEnumTypeFromCode(vChild.getElementList().getCode()))) {
								createResponsesOfPreControlWithElement(vElem, vChild);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Creation du preresponses du control depuis l'element sélectionné.
	 * 
	 * @param pElement
	 *            element selectionne
	 * @param pControlViewBean
	 *            preControl a completer
	 * @throws PlatformException
	 */
	private void createResponsesOfPreControlWithElement(final AbstractAuditedDataComponentEntity pElement,
			ControlViewBean pControlViewBean) throws PlatformException {
		// The response value map holds the element under "element" and its type under
		// "elementType".
		Map<String, Object> vValueResponse = new HashMap<String, Object>();
		vValueResponse.put("element", pElement);
		vValueResponse.put("elementType", EnumElementList.getEnumType(pElement));

		// The response is built as an ELEMENT response. The control is then marked SUCCESS, so
		// execute() can auto-advance past it.
		ResponseBean vResponseBean = new ResponseBean(true, EnumTypeResponse.ELEMENT, vValueResponse);

		// Creation de la reponse et de la preResponse
		PreControlHelper.createOrUpdateResponses(pControlViewBean, vResponseBean.getTypeResponse(),
				vResponseBean.getValueResponse(), false);

		// Add state
		pControlViewBean.setState(ControlStateDAO.getInstance().findById(
				EnumControlState.SUCCESS.getId()));
	}

	@Override
	protected void onLeave(ExecutionContext pContext, String pCode) throws PlatformException {
	}

	@Override
	protected void execute(ExecutionContext pContext) throws PlatformException {

		// With no start node, the phase is left immediately without visiting any controls.
		if (startNode == null) {
			this.leave(pContext);
		} else {

			// Controls are visited in child order. The last valid control triggers validation,
			// earlier ones move to the next control, and the first control without a valid
			// response stops the walk so the user answers it.
			List<?> vControlNodeChildren = getChildren(FilterNode.class, ControlNode.class);

			if (!vControlNodeChildren.isEmpty()) {

				// Parcours des noeuds controles de la phase
				for (int i = 0, vMax = vControlNodeChildren.size(); i < vMax; i++) {

					// On recupere le controle
					ControlNode vControlNode = (ControlNode) vControlNodeChildren.get(i);

					// On entre dans le controle
					vControlNode.enter(pContext);

					// Si le controle n'est pas null et qu'il a une bonne reponse
					if (vControlNode.getCurrentControlViewBean() != null
							&& checkIfControlHasValidResponse(vControlNode.getCurrentControlViewBean())) {

						// Si c'est le dernier controle
						if (i == (vMax - 1)) {
							// On sort de la phase de controle
							vControlNode.onValidationItemSelected(pContext);
						} else {
							// On passe au controle suivant
							vControlNode.onNextClicked(pContext);
						}
					} else {
						// Ce controle n'a pas de bonne réponse, on s'arrete la
						break;
					}
				}
			} else {
				// S'il n'y a aucun controle lié à la fiche,
				// on quitte directement
				this.leave(pContext);
			}
		}
	}

	/**
	 * Check si un ControlViewBean a une reponse "correct"
	 * 
	 * @param pPreControl
	 *            le control
	 * @return true si il a une reponse "correct", false sinon
	 */
	private boolean checkIfControlHasValidResponse(ControlViewBean pPreControl) {

		// A null or empty response list counts as not answered.
		if (pPreControl.getResponses() != null && !pPreControl.getResponses().isEmpty()) {

			for (ControlResponseViewBean vControlResponse : pPreControl.getResponses()) {

				// Any response carrying an element is accepted in both branches. Otherwise, with a
				// filter list the response must have a filter and an element type; without a
				// filter list it must have no filter and an element type.
				if (pPreControl.getFilterList() != null) {
					if (vControlResponse.getFilter() != null
							&& (vControlResponse.getElementType() != null
									|| vControlResponse.getElement() != null) || vControlResponse
									.getElement() != null) {
						return true;
					}
				} else {

					if (vControlResponse.getFilter() == null
							&& (vControlResponse.getElementType() != null
									|| vControlResponse.getElement() != null) || vControlResponse
									.getElement() != null) {
						return true;

					}
				}
			}
		}
		return false;
	}
}
