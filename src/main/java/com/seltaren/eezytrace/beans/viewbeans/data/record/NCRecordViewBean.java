/*
 * Display bean for nonconformity records. After the parent fill, it records whether an internal
 * nonconformity is linked, copies that item's treatment state, and takes the end date. isNCMinor
 * reads the level derived by the base record bean, so it is false for records finished on success,
 * whose level stays null.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.record;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Date;

public class NCRecordViewBean extends AbstractDisplayRecordViewBean {

	private boolean ncInterne = false;
	private EnumTreatmentState ncInterneState;
	private Date mEndDate;

	@Override
	public void fill(Record record) {
		super.fill(record);

		if (record.getNcInterne() != null) {
			ncInterne = true;
			ncInterneState = record.getNcInterne().getTreatmentState();
		}

		mEndDate = record.getEndDate();
	}

	public boolean isNCMinor() {
		return enumConformityLevel == EnumConformityLevel.NC_MINOR;
	}

	public boolean isNcInterne() {
		return ncInterne;
	}

	public EnumTreatmentState getNcInterneState() {
		return ncInterneState;
	}

	public void setNcInterneState(EnumTreatmentState ncInterneState) {
		this.ncInterneState = ncInterneState;
	}

	public Date getEndDate() {
		return mEndDate;
	}
}
