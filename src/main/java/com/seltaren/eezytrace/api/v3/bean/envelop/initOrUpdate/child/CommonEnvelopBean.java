/*
 * Carries eight lists of shared param beans plus two scalar values in one AbstractEnvelopBean
 * subclass. The lists start empty and are handed out and replaced by reference, with no copying or
 * validation, so whatever a caller adds through a getter or passes to a setter is exactly what the
 * object holds. The two scalars differ in how an unset value looks: the int field reads as 0,
 * while the Integer field reads as null.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ActionCorrectiveParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ControlStateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ParamsTradParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ProcessusParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.RecordStateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeResponseParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeZoneParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common.FrequenceParamBean;

import java.util.ArrayList;
import java.util.List;

public class CommonEnvelopBean extends AbstractEnvelopBean {

	/**
	 * Each list below is created empty at construction, so a getter on a new instance returns an
	 * empty list, not null, until a setter stores null.
	 */
	private List<ActionCorrectiveParamBean> actionCorrectiveParamBeans = new ArrayList<>();
	private List<ControlStateParamBean> controlStateParamBeans = new ArrayList<>();
	private List<FrequenceParamBean> frequenceParamBeans = new ArrayList<>();
	private List<ProcessusParamBean> processusParamBeans = new ArrayList<>();
	private List<RecordStateParamBean> recordStateParamBeans = new ArrayList<>();
	private List<TypeResponseParamBean> typeResponseParamBeans = new ArrayList<>();
	private List<TypeZoneParamBean> typeZoneParamBeans = new ArrayList<>();
	private List<ParamsTradParamBean> paramsTradParamBeans = new ArrayList<>();
	/**
	 * A primitive int, so it cannot be absent: an instance never given a value reports 0.
	 */
	private int lastApkVersion;
	/**
	 * A boxed Integer, so unlike lastApkVersion it reads as null until set, and callers that unbox
	 * it must check for null first.
	 */
	private Integer lastApkAppInfo;

	public List<ActionCorrectiveParamBean> getActionCorrectiveParamBeans() {
		return actionCorrectiveParamBeans;
	}

	/**
	 * No defensive copy is made, so the object and the caller share the same list afterwards.
	 */
	public void setActionCorrectiveParamBeans(
			List<ActionCorrectiveParamBean> actionCorrectiveParamBeans) {
		this.actionCorrectiveParamBeans = actionCorrectiveParamBeans;
	}

	public List<ControlStateParamBean> getControlStateParamBeans() {
		return controlStateParamBeans;
	}

	public void setControlStateParamBeans(
			List<ControlStateParamBean> controlStateParamBeans) {
		this.controlStateParamBeans = controlStateParamBeans;
	}

	public List<FrequenceParamBean> getFrequenceParamBeans() {
		return frequenceParamBeans;
	}

	public void setFrequenceParamBeans(List<FrequenceParamBean> frequenceParamBeans) {
		this.frequenceParamBeans = frequenceParamBeans;
	}

	public List<ProcessusParamBean> getProcessusParamBeans() {
		return processusParamBeans;
	}

	public void setProcessusParamBeans(List<ProcessusParamBean> processusParamBeans) {
		this.processusParamBeans = processusParamBeans;
	}

	public List<RecordStateParamBean> getRecordStateParamBeans() {
		return recordStateParamBeans;
	}

	public void setRecordStateParamBeans(
			List<RecordStateParamBean> recordStateParamBeans) {
		this.recordStateParamBeans = recordStateParamBeans;
	}

	public List<TypeResponseParamBean> getTypeResponseParamBeans() {
		return typeResponseParamBeans;
	}

	public void setTypeResponseParamBeans(
			List<TypeResponseParamBean> typeResponseParamBeans) {
		this.typeResponseParamBeans = typeResponseParamBeans;
	}

	public List<TypeZoneParamBean> getTypeZoneParamBeans() {
		return typeZoneParamBeans;
	}

	public void setTypeZoneParamBeans(List<TypeZoneParamBean> typeZoneParamBeans) {
		this.typeZoneParamBeans = typeZoneParamBeans;
	}

	public int getLastApkVersion() {
		return lastApkVersion;
	}

	public void setLastApkVersion(int lastApkVersion) {
		this.lastApkVersion = lastApkVersion;
	}

	/**
	 * May return null, and assigning the result to an int without a check throws
	 * NullPointerException when the value was never set.
	 */
	public Integer getLastApkAppInfo() {
		return lastApkAppInfo;
	}

	public void setLastApkAppInfo(Integer lastApkAppInfo) {
		this.lastApkAppInfo = lastApkAppInfo;
	}

	/**
	 * This pair sits after the scalar accessors but works like every other list accessor here: it
	 * returns and stores the list reference unchanged.
	 */
	public List<ParamsTradParamBean> getParamsTradParamBeans() {
		return paramsTradParamBeans;
	}

	public void setParamsTradParamBeans(
			List<ParamsTradParamBean> paramsTradParamBeans) {
		this.paramsTradParamBeans = paramsTradParamBeans;
	}

}
