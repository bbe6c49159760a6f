/*
 * Converts an instance relation between its model object and a flat bean that holds only the
 * relation type id, the target event's server-side id and the timestamp. fill reads these values
 * from the model. update first takes the object returned by the base class update, then turns the
 * stored ids back into entities through the DAO singletons. The bean's fields must therefore be
 * set, by fill or by the setters, before update is called.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceRelationTypeDAO;
import com.seltaren.eezytrace.models.instance.InstanceRelation;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class InstanceRelationBean extends AbstractDataBean<InstanceRelation> {
	private Long		instanceRelationType;
	private Long		targetEvent;
	protected Date          timestamp;

	public InstanceRelationBean() {
	}

	public InstanceRelationBean(InstanceRelation instanceRelation) throws PlatformException {
		super(instanceRelation);
	}

	@Override
	public void fill(InstanceRelation instanceRelation) throws PlatformException {
		super.fill(instanceRelation);
		if (instanceRelation.getInstanceRelationType() != null) this.instanceRelationType = instanceRelation.getInstanceRelationType().getId();
		// The target event is stored by its server-side id rather than its primary id, so update
		// must look it up with findByIdOnServer to find the same event.
		if (instanceRelation.getTargetEvent() != null) this.targetEvent = instanceRelation.getTargetEvent().getIdOnServer();
		this.timestamp = instanceRelation.getTimestamp();
	}

	@Override
	public InstanceRelation update(InstanceRelation instanceRelation) throws PlatformException {
		InstanceRelation newInstanceRelation = super.update(instanceRelation);
		// A null id leaves the model's current relation type or target event as it is; it does not
		// clear it.
		if (instanceRelationType != null) newInstanceRelation.setInstanceRelationType(InstanceRelationTypeDAO.getInstance().findById(this.instanceRelationType));
		if (targetEvent != null) newInstanceRelation.setTargetEvent(InstanceEventDAO.getInstance().findByIdOnServer(this.targetEvent));
		return newInstanceRelation;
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
