/*
 * Records which locally created entity still needs server synchronization by saving a SynchroParam
 * that pairs the entity's local id and type with the owning Record. createBy scans a control
 * response's linked entities in a fixed priority order and writes through createOrUpdate.
 * createByElement derives the type from the element's runtime class, finds the record through the
 * control id, and writes only when no matching param exists yet. Both return the DAO result, or
 * false when nothing is written.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;

public final class SynchroParamHelper {

	/**
	 * Registers only the first linked entity, in the order control element, meals, residual,
	 * thing, element, feedstock, zone, supplier, whose idOnServer is null. For example, a response
	 * with an unsynced meals and an unsynced supplier yields a single MEALS param. Returns false
	 * when every linked entity is absent or already has a server id.
	 */
	public static boolean createBy(ControlResponse controlResponse) throws DatabaseException {
        ControlElement controlElement = controlResponse.getControlElement();
        AbstractAuditedDataComponentEntity element = null;
        SynchroParam.EnumSynchroParamType paramType = null;

        if (controlElement != null && controlResponse.getControlElement().getIdOnServer() == null) {
            element = controlResponse.getControlElement();
            paramType = SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT;
        } else if (controlResponse.getMeals() != null && controlResponse.getMeals().getIdOnServer() == null) {
            element = controlResponse.getMeals();
            paramType = SynchroParam.EnumSynchroParamType.MEALS;
        } else if (controlResponse.getResidual() != null && controlResponse.getResidual().getIdOnServer() == null) {
            element = controlResponse.getResidual();
            paramType = SynchroParam.EnumSynchroParamType.RESIDUAL;
        } else if (controlResponse.getThing() != null && controlResponse.getThing().getIdOnServer() == null) {
            element = controlResponse.getThing();
            paramType = SynchroParam.EnumSynchroParamType.THING;
        } else if (controlResponse.getElement() != null && controlResponse.getElement().getIdOnServer() == null) {
            element = controlResponse.getElement();
            paramType = SynchroParam.EnumSynchroParamType.ELEMENT;
        } else if (controlResponse.getFeedstock() != null && controlResponse.getFeedstock().getIdOnServer() == null) {
            element = controlResponse.getFeedstock();
            paramType = SynchroParam.EnumSynchroParamType.FEEDSTOCK;
        } else if (controlResponse.getZone() != null && controlResponse.getZone().getIdOnServer() == null) {
            element = controlResponse.getZone();
            paramType = SynchroParam.EnumSynchroParamType.ZONE;
        } else if (controlResponse.getSupplier() != null && controlResponse.getSupplier().getIdOnServer() == null) {
            element = controlResponse.getSupplier();
            paramType = SynchroParam.EnumSynchroParamType.SUPPLIER;
        }

        if (element != null) {
            // getControl() is dereferenced without a null check, so any response that reaches this
            // point must carry a control.
            Record record = controlResponse.getControl().getRecord();
            SynchroParam synchroParam = new SynchroParam();
            synchroParam.setParamId(element.getId());
            synchroParam.setParamType(paramType);
            synchroParam.setRecord(record);
			// No lookup comes before this write, so a repeated call for the same entity is left to
			// createOrUpdate, unlike createByElement.
			return SynchroParamDAO.getInstance().createOrUpdate(synchroParam);
        }

		return false;
    }

	/**
	 * The instanceof checks run in the order shown and the first match wins, so a class extending
	 * more than one of these types takes the earliest.
	 */
	public static boolean createByElement(AbstractAuditedDataComponentEntity element, Integer controlId) throws DatabaseException {
		SynchroParam.EnumSynchroParamType enumSynchroParamType = null;

		if (element instanceof Meals) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.MEALS;
		} else if (element instanceof Residual) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.RESIDUAL;
		} else if (element instanceof Thing) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.THING;
		} else if (element instanceof Element) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.ELEMENT;
		} else if (element instanceof Feedstock) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.FEEDSTOCK;
		} else if (element instanceof Supplier) {
			enumSynchroParamType = SynchroParam.EnumSynchroParamType.SUPPLIER;
		}

		if (element != null) {
			// The findById result is dereferenced directly, so controlId must match a stored
			// control.
			Record record = ControlDAO.getInstance().findById(controlId).getRecord();

			// Looking up by type, id and record prevents duplicate rows. When one is found,
			// nothing is written and the method returns false.
			SynchroParam synchroParamTemp = SynchroParamDAO.getInstance().findByParam(enumSynchroParamType, element.getId(), record);

			if (synchroParamTemp == null) {
				SynchroParam synchroParam = new SynchroParam();
				synchroParam.setParamId(element.getId());
				synchroParam.setParamType(enumSynchroParamType);
				synchroParam.setRecord(record);
				return SynchroParamDAO.getInstance().createOrUpdate(synchroParam);
			}
		}

		return false;
	}
}
