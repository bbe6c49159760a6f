/*
 * Accumulates purge statuses for synchronization: each fill converts one status into a
 * PurgeStatusBean and appends it in call order, and clear empties the list so the envelope can
 * take the next batch.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge;

import com.seltaren.eezytrace.api.v3.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.purge.PurgeStatus;

import java.util.ArrayList;
import java.util.List;

public class PurgeStatusEnvelop extends AbstractSynchronizeEnvelopBean<PurgeStatus> {

	
	List<PurgeStatusBean> purgeStatus = new ArrayList<PurgeStatusBean>();
	
	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return purgeStatus.isEmpty();
	}

	@Override
	public void clear() {
		purgeStatus.clear();
	}

	/**
	 * If the bean conversion throws, nothing is added, since the bean is appended only after its
	 * fill returns.
	 */
	@Override
	public void fill(PurgeStatus status) throws PlatformException {
		PurgeStatusBean bean = new PurgeStatusBean();
		bean.fill(status);
		this.purgeStatus.add(bean);
	}

	public List<PurgeStatusBean> getPurgeStatus() {
		return purgeStatus;
	}

	public void setPurgeStatus(List<PurgeStatusBean> purgeStatus) {
		this.purgeStatus = purgeStatus;
	}


}
