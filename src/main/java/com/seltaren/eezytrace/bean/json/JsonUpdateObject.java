package com.seltaren.eezytrace.bean.json;

import com.seltaren.eezytrace.bean.AnomalyReason;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.RecordState;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.TypeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Same shape as the init payload; site and tablet are never assigned here and may be null.
 */
public class JsonUpdateObject implements IEezyBean {
	private Site site;
	private Tablet tablet;
	private List<AnomalyReason> anomalyReasons;
	private List<ControlState> controlStates;
	private List<RecordState> recordStates;
	private List<TypeResponse> responseTypes;
	
	/**
	 * Empty lists instead of null keep iteration safe when the payload omits a section.
	 */
	public JsonUpdateObject() {
		anomalyReasons = new ArrayList<AnomalyReason>();
		controlStates = new ArrayList<ControlState>();
		recordStates = new ArrayList<RecordState>();
		responseTypes = new ArrayList<TypeResponse>();
	}

	public Site getSite() {
		return site;
	}

	public List<AnomalyReason> getAnomalyReasons() {
		return anomalyReasons;
	}

	public List<ControlState> getControlStates() {
		return controlStates;
	}

	public List<RecordState> getRecordStates() {
		return recordStates;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public List<TypeResponse> getResponseTypes() {
		return responseTypes;
	}
}
