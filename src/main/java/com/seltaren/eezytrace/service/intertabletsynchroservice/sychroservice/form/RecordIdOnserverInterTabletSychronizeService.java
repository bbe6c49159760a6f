/*
 * Copies server ids received for a record, and for everything attached to it, onto the matching
 * local rows. The record is found by the form's UUID, updated from the form and saved. Each linked
 * entity (supplier, zone, meals, residual, thing, feedstock, element, frequence) then gets the id
 * carried by the form. The form's controls, control responses, response files, anomaly sheets, and
 * internal non-conformity with its corrective actions and photos are each fetched by their own
 * UUID, given their server id and saved synchronized. When the record is not found locally,
 * nothing is touched.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet.AnomalySheetForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.control.ControlForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.controlresponse.ControlResponseForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.ncinterne.NCInterneActionCorrectivesForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.ncinterne.NCInterneForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.RecordForm;

public class RecordIdOnserverInterTabletSychronizeService extends AbstractSynchronizeServiceBean<RecordForm> {

	/**
	 * The form goes to the base constructor, and save reads it back as this.data.
	 */
	public RecordIdOnserverInterTabletSychronizeService(RecordForm data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException {
		// Every later step sits inside this branch, so an unknown record UUID also skips all
		// linked entities.
		Record obj = RecordDAO.getInstance().findByUuid(this.data.getUuid());
		if (obj != null) {
			this.data.update(obj);
			// The record itself is saved right after the form has been applied, before any of its
			// linked entities.
			RecordDAO.getInstance().saveSynchronized(obj);

			// For these links the form carries only the server id. That id is written onto the
			// entity already attached to the local record, and only when both the form value and
			// the local link are present.
			if (this.data.getSupplier() != null && obj.getSupplier() != null) {
				Supplier data = obj.getSupplier();
				data.setIdOnServer(this.data.getSupplier());
				SupplierDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getZone() != null && obj.getZone() != null) {
				Zone data = obj.getZone();
				data.setIdOnServer(this.data.getZone());
				ZoneDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getMeals() != null && obj.getMeals() != null) {
				Meals data = obj.getMeals();
				data.setIdOnServer(this.data.getMeals());
				MealsDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getResidual() != null && obj.getResidual() != null) {
				Residual data = obj.getResidual();
				data.setIdOnServer(this.data.getResidual());
				ResidualDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getThing() != null && obj.getThing() != null) {
				Thing data = obj.getThing();
				data.setIdOnServer(this.data.getThing());
				ThingDAO.getInstance().saveSynchronized(data);
			}
			// The model accessor is getFeedstocks, but it yields a single Feedstock, matched with
			// the form's single feedstock id.
			if (this.data.getFeedstock() != null && obj.getFeedstocks() != null) {
				Feedstock data = obj.getFeedstocks();
				data.setIdOnServer(this.data.getFeedstock());
				FeedstockDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getElement() != null && obj.getElement() != null) {
				Element data = obj.getElement();
				data.setIdOnServer(this.data.getElement());
				ElementDAO.getInstance().saveSynchronized(data);
			}
			if (this.data.getFrequence() != null && obj.getFrequence() != null) {
				Frequence data = obj.getFrequence();
				data.setIdOnServer(this.data.getFrequence());
				FrequenceDAO.getInstance().saveSynchronized(data);
			}
			// Controls are resolved by their own UUIDs rather than through the record. Their
			// server id is copied exactly as the form gives it, even when the form leaves it null.
			if (this.data.getControls() != null && !this.data.getControls().isEmpty()) {
				for (ControlForm control : this.data.getControls()) {
					Control data = ControlDAO.getInstance().findByUuid(control.getUuid());
					data.setIdOnServer(control.getIdOnServer());
					ControlDAO.getInstance().saveSynchronized(data);
					// Responses of a control follow the same pattern. A response that carries a
					// file also passes that file's server id on to the local File row found by the
					// file's UUID.
					if (control.getControlResponses() != null && !control.getControlResponses().isEmpty()) {
						for (ControlResponseForm controlResponse : control.getControlResponses()) {
							ControlResponse controlResponse2 = ControlResponseDAO.getInstance()
									.findByUuid(controlResponse.getUuid());
							controlResponse2.setIdOnServer(controlResponse.getIdOnServer());
							ControlResponseDAO.getInstance().saveSynchronized(controlResponse2);
							// A response without a file leaves file rows untouched.
							if (controlResponse.getFile() != null) {
								File file = FileDAO.getInstance().findByUuid(controlResponse.getFile().getUuid());
								file.setIdOnServer(controlResponse.getFile().getIdOnServer());
								FileDAO.getInstance().saveSynchronized(file);
							}
						}
					}
				}
			}
			// Anomaly sheets need only a non-null list; an empty list writes nothing.
			if (this.data.getAnomalySheet() != null) {
				for (AnomalySheetForm form : this.data.getAnomalySheet()) {
					AnomalySheet anomalySheet = AnomalySheetDAO.getInstance().findByUuid(form.getUuid());
					anomalySheet.setIdOnServer(form.getIdOnServer());
					AnomalySheetDAO.getInstance().saveSynchronized(anomalySheet);
				}
			}
			// Every write for the non-conformity is guarded. A row is updated only when it exists
			// locally and the form supplies a server id, so missing entries are skipped rather
			// than set to null.
			if (this.data.getNcInterne() != null) {
				NCInterneForm interneForm = this.data.getNcInterne();
				NCInterne interne = NCInterneDAO.getInstance().findByUuid(interneForm.getUuid());
				if (interne != null && this.data.getNcInterne().getIdOnServer() != null) {
					interne.setIdOnServer(this.data.getNcInterne().getIdOnServer());
					NCInterneDAO.getInstance().saveSynchronized(interne);
				}
				// Corrective actions are processed even when the non-conformity itself was not
				// updated above, since this loop does not depend on that guard.
				for (NCInterneActionCorrectivesForm interneActionCorrectivesForm : interneForm.getActionCorrectives()) {
					NCInterneActionCorrectives correctives = NCInterneActionCorrectiveDAO.getInstance()
							.findByUuid(interneActionCorrectivesForm.getUuid());
					if (correctives != null && interneActionCorrectivesForm.getIdOnServer() != null) {
						correctives.setIdOnServer(interneActionCorrectivesForm.getIdOnServer());
						NCInterneActionCorrectiveDAO.getInstance().saveSynchronized(correctives);
					}
				}
				// The three photo slots are handled identically. Each optional photo maps to a
				// File row looked up by its own UUID.
				if (this.data.getNcInterne().getPhoto1() != null) {
					File file = FileDAO.getInstance().findByUuid(this.data.getNcInterne().getPhoto1().getUuid());
					if (file != null && this.data.getNcInterne().getPhoto1().getIdOnServer() != null) {
						file.setIdOnServer(this.data.getNcInterne().getPhoto1().getIdOnServer());
						FileDAO.getInstance().saveSynchronized(file);
					}
				}
				if (this.data.getNcInterne().getPhoto2() != null) {
					File file = FileDAO.getInstance().findByUuid(this.data.getNcInterne().getPhoto2().getUuid());
					if (file != null && this.data.getNcInterne().getPhoto2().getIdOnServer() != null) {
						file.setIdOnServer(this.data.getNcInterne().getPhoto2().getIdOnServer());
						FileDAO.getInstance().saveSynchronized(file);
					}
				}
				if (this.data.getNcInterne().getPhoto3() != null) {
					File file = FileDAO.getInstance().findByUuid(this.data.getNcInterne().getPhoto3().getUuid());
					if (file != null && this.data.getNcInterne().getPhoto3().getIdOnServer() != null) {
						file.setIdOnServer(this.data.getNcInterne().getPhoto3().getIdOnServer());
						FileDAO.getInstance().saveSynchronized(file);
					}
				}
			}

		}
	}
}
