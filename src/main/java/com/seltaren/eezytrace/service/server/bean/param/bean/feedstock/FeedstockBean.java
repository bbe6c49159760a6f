/*
 * Carries a feedstock between its entity and a flat bean. fill copies the entity's fields and
 * keeps the type enum as its constant name, and update turns that name back into the enum on the
 * entity that the inherited update returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.feedstock;

import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataProductBean;

/**
 * Feedstock bean
 */
public class FeedstockBean extends AbstractAuditedDataProductBean<Feedstock> {
	private String type;

	@Override
	protected Feedstock newInstance() throws PlatformException {
		return new Feedstock();
	}

	@Override
	public void fill(Feedstock data) throws PlatformException {
		super.fill(data);
		// A feedstock with no type makes this throw NullPointerException.
		type = data.getType().name();
	};

	@Override
	public Feedstock update(Feedstock data) throws PlatformException {
		Feedstock entity = super.update(data);
		// valueOf throws IllegalArgumentException for a name that matches no EnumTypeFeedstock
		// constant.
		entity.setType(EnumTypeFeedstock.valueOf(type));
		return entity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
