/*
 * Record bean for nonconformity lists. On top of the shared record fields, it notes whether the
 * record carries an internal NC with its treatment state, and whether the record's state is a
 * minor failure awaiting validation.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

public class RecordNCBean extends AbstractRecordBean {

	/** Journal. */
	private static final Logger mLogger = Logger.getLogger(RecordNCBean.class);

	private boolean isNCMinor;
	private boolean ncInterne = false;
	private EnumTreatmentState ncInterneState;

	public RecordNCBean() {
		super();

	}

	@Override
	public void fill(Record record) {
		long startTime = System.currentTimeMillis();
		// The parent fill runs first; the fields below are set even if it logged a failure.
		super.fill(record);
		
		if (record.getNcInterne() != null) {
			ncInterne = true;
			ncInterneState = record.getNcInterne().getTreatmentState();
		}
		// If the state lookup throws PlatformException, the error is logged and isNCMinor keeps
		// its prior value, which is false on a new bean.
		try {
			isNCMinor = isNCMinor(record);
		} catch (PlatformException e) {
			mLogger.error("error in get State Record", new PlatformException(1, "error in get State Record"));
		}
		
		mLogger.info("RecordNCBean fill record " + record.getIdOnTablet() + " on category " + record.getTypeRecord() .getCategory() + " in " + (System.currentTimeMillis() - startTime) + " milliseconds.");
	}

	/**
	 * Is NC Minor.
	 * 
	 * @param record the record whose state is checked
	 * @return true if the record state is a minor failure to validate
	 */
	private boolean isNCMinor(Record record) throws PlatformException{
		// The state id is converted through EnumRecordState.getState and compared by identity,
		// which works because enum constants are singletons.
		if (EnumRecordState.FAILURE_MINOR_TO_VALIDATE == EnumRecordState.getState(record.getState().getId())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNCMinor() {
		return isNCMinor;
	}

	public boolean isNcInterne() {
		return ncInterne;
	}

	public void setNcInterne(boolean ncInterne) {
		this.ncInterne = ncInterne;
	}

	public EnumTreatmentState getNcInterneState() {
		return ncInterneState;
	}

	public void setNcInterneState(EnumTreatmentState ncInterneState) {
		this.ncInterneState = ncInterneState;
	}

}
