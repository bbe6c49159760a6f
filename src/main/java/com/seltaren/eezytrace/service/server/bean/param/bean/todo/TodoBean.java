/*
 * Moves a task definition between entity and bean. fill flattens the frequence, element, zone,
 * surface and meals to server ids, the record type to a local id, and the code type to its enum
 * constant name. update resolves each one back through its DAO singleton onto the superclass
 * result. Optional links round-trip as null in both directions, so clearing one on the bean clears
 * it on the entity. isFrequencyUpdated compares an entity's current frequence id with the one the
 * bean holds.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.todo;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TodoBean extends AbstractAuditedBean<Todo> {

	private Long frequence;
	private String codeType;
	private Long typeRecord;
	private Long element;
	private Long zone;
	private Long surface;
	private Long meals;

	@Override
	protected Todo newInstance() throws PlatformException {
		return new Todo();
	}

	@Override
	public void fill(final Todo entity) throws PlatformException {
		super.fill(entity);
		// Frequence and code type are required, since both are read without a null check. The id
		// passes through intValue before it is widened to long, so only ids within int range come
		// back unchanged; for example, 42 stays 42.
		frequence = (long) entity.getFrequence().getIdOnServer().intValue();
		codeType = entity.getCodeType().name();

		// Record type uses the local id rather than the server id, which matches the findById
		// lookup in update.
		if (entity.getTypeRecord() != null) {
			typeRecord = entity.getTypeRecord().getId();
		} else {
			// The explicit null resets any value left from an earlier fill if the bean is reused;
			// the same applies to each optional link below.
			typeRecord = null;
		}

		if (entity.getElement() != null) {
			element = (long) entity.getElement().getIdOnServer().intValue();
		} else {
			element = null;
		}

		if (entity.getZone() != null) {
			zone = (long) entity.getZone().getIdOnServer().intValue();
		} else {
			zone = null;
		}

		if (entity.getSurface() != null) {
			surface = (long) entity.getSurface().getIdOnServer().intValue();
		} else {
			surface = null;
		}

		if (entity.getMeals() != null) {
			meals = (long) entity.getMeals().getIdOnServer().intValue();
		} else {
			meals = null;
		}
	}

	@Override
	public Todo update(final Todo entity) throws PlatformException {
		final Todo result = super.update(entity);
		result.setFrequence(FrequenceDAO.getInstance().loadByIdOnServer(frequence));
		// valueOf needs the exact constant name that fill stored. An unknown name throws
		// IllegalArgumentException, and a null one throws NullPointerException.
		result.setCodeType(EnumCodeTypeTodo.valueOf(codeType));

		if (typeRecord != null) {
			result.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));
		} else {
			// An absent id clears the link instead of keeping the value the superclass result
			// held.
			result.setTypeRecord(null);
		}
		if (element != null) {
			result.setElement(ElementDAO.getInstance().loadByIdOnServer(element));
		} else {
			result.setElement(null);
		}
		if (zone != null) {
			result.setZone(ZoneDAO.getInstance().loadByIdOnServer(zone));
		} else {
			result.setZone(null);
		}
		if (surface != null) {
			result.setSurface(SurfaceDAO.getInstance().loadByIdOnServer(surface));
		} else {
			result.setSurface(null);
		}
		if (meals != null) {
			result.setMeals(MealsDAO.getInstance().loadByIdOnServer(meals));
		} else {
			result.setMeals(null);
		}
		return result;
	}

	public boolean isFrequencyUpdated(final Todo todo) {
		return ! todo.getFrequence().getIdOnServer().equals(frequence);
	}

	public Long getFrequence() {
		return frequence;
	}

	public void setFrequence(final Long frequence) {
		this.frequence = frequence;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(final String codeType) {
		this.codeType = codeType;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(final Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Long getElement() {
		return element;
	}

	public void setElement(final Long element) {
		this.element = element;
	}

	public Long getZone() {
		return zone;
	}

	public void setZone(final Long zone) {
		this.zone = zone;
	}

	public Long getSurface() {
		return surface;
	}

	public void setSurface(final Long surface) {
		this.surface = surface;
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(final Long meals) {
		this.meals = meals;
	}
}
