/*
 * Collects purge events for synchronization: each fill call converts one event into a
 * PurgeEventBean and appends it, so the list grows with every call until clear empties it. Unlike
 * the Residual, Supplier and Thing envelopes, fill here does not call super.fill.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge;

import com.seltaren.eezytrace.api.v3.bean.data.purge.PurgeEventBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.purge.PurgeEvent;

import java.util.ArrayList;
import java.util.List;

public class PurgeEventEnvelop extends AbstractSynchronizeEnvelopBean<PurgeEvent> {
	
	List<PurgeEventBean> purgeEvents = new ArrayList<PurgeEventBean>();
	
	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return purgeEvents.isEmpty();
	}

	@Override
	public void clear() {
		purgeEvents.clear();
	}

	/**
	 * Three fills give a list of three beans in call order.
	 */
	@Override
	public void fill(PurgeEvent purgeEvent) throws PlatformException {
		PurgeEventBean bean = new PurgeEventBean();
		bean.fill(purgeEvent);
		this.purgeEvents.add(bean);
	}

	public List<PurgeEventBean> getPurgeEvents() {
		return purgeEvents;
	}

	public void setPurgeEvents(List<PurgeEventBean> purgeEvents) {
		this.purgeEvents = purgeEvents;
	}
}
