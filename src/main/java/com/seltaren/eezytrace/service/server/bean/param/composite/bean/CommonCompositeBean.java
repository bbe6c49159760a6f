/*
 * Collects the shared reference lists (frequences, processus, anomaly reasons, control and record
 * states, response types, anomaly reason types, corrective actions and zone types) into a single
 * carrier. All nine private lists are created empty at construction, so a fresh bean reports every
 * collection as empty rather than null. Accessors hand out and accept list references without
 * copying, so the bean and its callers see the same changes. Creation, filling and updating fall
 * through to the no-op behaviour inherited from the abstract composite base.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason.AnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ActionCorrectiveBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ControlStateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.FrequenceBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ProcessusBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.RecordStateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeAnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeResponseBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeZoneBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw base type, so the inherited hooks take and return Object.
 */
public class CommonCompositeBean extends AbstractCompositeBean {

	private List<FrequenceBean> frequences = new ArrayList<FrequenceBean>();
	/**
	 * The getter getProcessus keeps the same name as the field and still returns the whole list.
	 */
	private List<ProcessusBean> processus = new ArrayList<ProcessusBean>();
	/**
	 * Holds AnomalyReasonBean entries directly, the same element type that
	 * AnomalyReasonCompositeBean carries in its own list.
	 */
	private List<AnomalyReasonBean> anomalyReasons = new ArrayList<AnomalyReasonBean>();
	private List<ControlStateBean> controlStates = new ArrayList<ControlStateBean>();
	private List<RecordStateBean> recordStates = new ArrayList<RecordStateBean>();
	private List<TypeResponseBean> typeResponses = new ArrayList<TypeResponseBean>();
	private List<TypeAnomalyReasonBean> typeAnomalyReasons = new ArrayList<TypeAnomalyReasonBean>();
	private List<ActionCorrectiveBean> actionCorrectives = new ArrayList<ActionCorrectiveBean>();
	private List<TypeZoneBean> typeZones = new ArrayList<TypeZoneBean>();

	/**
	 * Returns the stored list itself; clearing or adding to it changes this bean.
	 */
	public List<ActionCorrectiveBean> getActionCorrectives() {
		return actionCorrectives;
	}

	/**
	 * Stores the given reference as is; passing null makes the matching getter return null
	 * afterwards.
	 */
	public void setActionCorrectives(List<ActionCorrectiveBean> actionCorrectives) {
		this.actionCorrectives = actionCorrectives;
	}

	public List<AnomalyReasonBean> getAnomalyReasons() {
		return anomalyReasons;
	}

	public void setAnomalyReasons(List<AnomalyReasonBean> anomalyReasons) {
		this.anomalyReasons = anomalyReasons;
	}

	public List<ControlStateBean> getControlStates() {
		return controlStates;
	}

	public void setControlStates(List<ControlStateBean> controlStates) {
		this.controlStates = controlStates;
	}

	public List<FrequenceBean> getFrequences() {
		return frequences;
	}

	public void setFrequences(List<FrequenceBean> frequences) {
		this.frequences = frequences;
	}

	public List<ProcessusBean> getProcessus() {
		return processus;
	}

	public void setProcessus(List<ProcessusBean> processus) {
		this.processus = processus;
	}

	public List<RecordStateBean> getRecordStates() {
		return recordStates;
	}

	public void setRecordStates(List<RecordStateBean> recordStates) {
		this.recordStates = recordStates;
	}

	public List<TypeAnomalyReasonBean> getTypeAnomalyReasons() {
		return typeAnomalyReasons;
	}

	public void setTypeAnomalyReasons(List<TypeAnomalyReasonBean> typeAnomalyReasons) {
		this.typeAnomalyReasons = typeAnomalyReasons;
	}

	public List<TypeResponseBean> getTypeResponses() {
		return typeResponses;
	}

	public void setTypeResponses(List<TypeResponseBean> typeResponses) {
		this.typeResponses = typeResponses;
	}

	public List<TypeZoneBean> getTypeZones() {
		return typeZones;
	}

	public void setTypeZones(List<TypeZoneBean> typeZones) {
		this.typeZones = typeZones;
	}

}
