/*
 * Persists a record payload and everything hanging off it: controls, their widget components,
 * widgets and widget attributes, control responses and the objects they point to, an anomaly sheet
 * with its reasons, and an internal NC with its corrective actions and up to three files. save()
 * builds the Record with create() and hands it to saveRecord, which saves parents before children
 * and recurses into any record a response points to. The NC of the top-level record is first
 * updated from the payload before it is saved. Each save goes through the DAO singleton for that
 * type.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetAttributeDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;
import java.util.Objects;

public class RecordSynchronizeServiceBean extends AbstractSynchronizeServiceBean<RecordBean> {

	public RecordSynchronizeServiceBean(RecordBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			Record record = data.create();
			saveRecord(record);
			
			// Runs after the whole tree, nested records included, has been saved; saveRecord
			// already made the same call for the top-level record uuid.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
		}
		
	}
	
	/**
	 * Saves one record and its subtree depth first; it is called for the top-level record and
	 * again for each nested record found in a response, while this.data always stays the top-level
	 * payload.
	 */
	private void saveRecord(Record record) throws PlatformException {

		RecordDAO.getInstance().saveSynchronized(record);
		
		TabletSynchroDataTabletDAO.getInstance().isToSynchronized(record.getUuid(), true, null);
		
		Collection<Control> controls = record.getControls();
		if (controls != null && !controls.isEmpty()) {
			for (Control control : controls) {
				ControlDAO.getInstance().saveSynchronized(control);
				
				// Widget components, widgets and attributes are only null-checked, not checked for
				// emptiness, so an empty collection just runs no iterations.
				if (control.getWidgetComponents() != null) {
					for (WidgetComponent widgetComponent : control.getWidgetComponents()) {
						
						WidgetComponentDAO.getInstance().saveSynchronized(widgetComponent);
						
						if (widgetComponent.getWidgets() != null) {
							for (Widget widget : widgetComponent.getWidgets()) {
								
								WidgetDAO.getInstance().saveSynchronized(widget);
								
								if (widget.getWidgetAttributes() != null) {
									for (WidgetAttribute widgetAttribute : widget.getWidgetAttributes()) {
										WidgetAttributeDAO.getInstance().saveSynchronized(widgetAttribute);
									}
								}
							}
						}
					}
				}
				
				// Each response is saved before the widget component, widget, control element and
				// file it refers to, each only when non-null.
				Collection<ControlResponse> responses = control.getResponses();
				if (responses != null && !responses.isEmpty()) {
					for (ControlResponse response : responses) {
						ControlResponseDAO.getInstance().saveSynchronized(response);
						
						if (response.getWidgetComponent() != null) {
							WidgetComponentDAO.getInstance().saveSynchronized(response.getWidgetComponent());
						}
						
						if (response.getWidget() != null) {
							WidgetDAO.getInstance().saveSynchronized(response.getWidget());
						}
						
						if (response.getControlElement() != null) {
							ControlElementDAO.getInstance().saveSynchronized(response.getControlElement());
						}
						
						if (response.getFile() != null) {
							FileDAO.getInstance().saveSynchronized(response.getFile());
						}
						
						// Recursion runs the whole saveRecord sequence for the nested record,
						// including its own isToSynchronized call, before the next response is
						// handled.
						if (response.getRecordResponse() != null) {
							saveRecord(response.getRecordResponse());
						}
					}
				}
			}
		}
		
		
		// The sheet is saved before its reasons, read from the sheet's model.
		if (record.hasAnomalySheet()) {
			AnomalySheet anomalySheet = record.getAnomalySheet();
			AnomalySheetDAO.getInstance().saveSynchronized(anomalySheet);
			
			for (AnomalySheetReason anomalySheetReason : anomalySheet.getAnomalySheetReasons()) {
				AnomalySheetReasonDAO.getInstance().saveSynchronized(anomalySheetReason);
			}
		}
		
		if (record.getNcInterne() != null) {
			NCInterne ncInterne = record.getNcInterne();
			try {
				// Reads the NC from the top-level payload only when saving the top-level record,
				// and copies it onto this record's NC before saving.
				if (this.data.getNcInterne() != null && Objects.equals(record.getUuid(), this.data.getUuid())) {
					// Objects.equals also matches when both uuids are null, so in that case the
					// payload NC is copied onto a nested record's NC as well.
					this.data.getNcInterne().update(ncInterne);
				}
			} catch (PlatformException e) {
				
				throw e;
			}
			
			NCInterneDAO.getInstance().saveSynchronized(ncInterne);
			
			// Corrective actions follow the NC they belong to, and the three file slots are each
			// saved only when set.
			for (NCInterneActionCorrectives ncInterneActionCorrectives : ncInterne.getNcInterneActionCorrectives()) {
				NCInterneActionCorrectiveDAO.getInstance().saveSynchronized(ncInterneActionCorrectives);
			}
			
			if (ncInterne.getFile1() != null) {
				FileDAO.getInstance().saveSynchronized(ncInterne.getFile1());
			}
			if (ncInterne.getFile2() != null) {
				FileDAO.getInstance().saveSynchronized(ncInterne.getFile2());
			}
			if (ncInterne.getFile3() != null) {
				FileDAO.getInstance().saveSynchronized(ncInterne.getFile3());
			}
		}
	}
	
}
