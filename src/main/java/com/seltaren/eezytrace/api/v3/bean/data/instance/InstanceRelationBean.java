/*
 * Converts between an InstanceRelation entity and a flat bean that refers to its relation type and
 * target event by numeric ids instead of objects. fill first lets the superclass copy its shared
 * fields, then reads the two ids and the timestamp out of the entity. update runs the superclass
 * step first and works on the entity it returns, resolving the ids back into entities through the
 * DAO singletons.
 */
package com.seltaren.eezytrace.api.v3.bean.data.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceRelationTypeDAO;
import com.seltaren.eezytrace.models.instance.InstanceRelation;

import java.util.Date;

/**
 * The bean class representing the {@link InstanceRelation}
 *
 */
public class InstanceRelationBean extends AbstractDataBean<InstanceRelation> {
	/**
	 * Plain database id of the relation type, resolved with findById in update.
	 */
	private Long instanceRelationType;
	/**
	 * Server-side id of the target event, not its plain id, read with getIdOnServer and resolved
	 * with findByIdOnServer.
	 */
	private Long targetEvent;
	protected Date timestamp;

	public InstanceRelationBean() {	}
	public InstanceRelationBean(InstanceRelation instanceRelation) throws PlatformException {
		super(instanceRelation);
	}

	@Override
	public void fill(InstanceRelation instanceRelation) throws PlatformException {
		super.fill(instanceRelation);
		// A missing relation type or target event leaves the matching bean field unchanged instead
		// of throwing.
		if (instanceRelation.getInstanceRelationType() != null) {
			instanceRelationType = instanceRelation.getInstanceRelationType().getId();
		}
		if (instanceRelation.getTargetEvent() != null) {
			targetEvent = instanceRelation.getTargetEvent().getIdOnServer();
		}
		// The timestamp is copied as is, null included.
		timestamp = instanceRelation.getTimestamp();
	}
	@Override
	public InstanceRelation update(InstanceRelation instanceRelation) throws PlatformException {
		InstanceRelation instanceRelationEntity = super.update(instanceRelation);
		// A null id skips the lookup, so the entity keeps whatever relation type or target event
		// it already had; nothing is cleared.
		if (instanceRelationType != null) {
			instanceRelationEntity.setInstanceRelationType(InstanceRelationTypeDAO.getInstance().findById(instanceRelationType));
		}
		if (targetEvent != null) {
			instanceRelationEntity.setTargetEvent(InstanceEventDAO.getInstance().findByIdOnServer(targetEvent));
		}
		return instanceRelationEntity;
	}

	@Override
	protected InstanceRelation newInstance() throws PlatformException {
		return new InstanceRelation();
	}

	public Long getInstanceRelationType() {
		return instanceRelationType;
	}
	public void setInstanceRelationType(Long instanceRelationType) {
		this.instanceRelationType = instanceRelationType;
	}
	public Long getTargetEvent() {
		return targetEvent;
	}
	public void setTargetEvent(Long targetEvent) {
		this.targetEvent = targetEvent;
	}
	public Date getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
