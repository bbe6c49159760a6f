/*
 * Saves a synchronized record as a tree. save() builds the root Record, remembers it in rootRecord
 * and hands it to saveRecord. saveRecord stores the record, its controls, their responses and
 * response files, an anomaly sheet, and a non-conformity with its corrective actions and up to
 * three files. Responses carrying a record recurse into saveRecord, and rootRecord lets that
 * shared code tell the top-level call from nested ones.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.record.RecordBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class RecordSynchronizeServiceBean extends AbstractSynchronizeServiceBean<RecordBean> {

	/**
	 * Set in save() before saveRecord starts and compared by reference, so it must be assigned
	 * first or the root non-conformity update would be skipped.
	 */
	private Record rootRecord;

	public RecordSynchronizeServiceBean(RecordBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			Record record = this.data.create();
			this.rootRecord = record;
			this.saveRecord(record);
			// Runs after the whole tree is saved, with the bean's uuid; saveRecord already made
			// the same call with the root model's uuid.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
		}
	}	
	
	/**
	 * Parents are saved before their children at every level: the record, then each control, then
	 * each response with its file and any nested record, depth first. Each record, nested ones
	 * included, passes its own uuid to isToSynchronized.
	 */
	private void saveRecord(Record record) throws PlatformException {
		RecordDAO.getInstance().saveSynchronized(record);
		
		TabletSynchroDataTabletDAO.getInstance().isToSynchronized(record.getUuid(), true, null);

		Collection<Control> controls = record.getControls();
		if (controls != null && !controls.isEmpty()) {
			for (Control c : controls) {

				ControlDAO.getInstance().saveSynchronized(c);

				Collection<ControlResponse> responses = c.getResponses();

				if (responses != null && !responses.isEmpty()) {
					for (ControlResponse cr : responses) {

						ControlResponseDAO.getInstance().saveSynchronized(cr);
						if (cr.getFile() != null) {
							
							FileDAO.getInstance().saveSynchronized(cr.getFile());
						}
						// a response may carry a nested record, saved the same way
						if(cr.getRecordResponse() != null) {
							saveRecord(cr.getRecordResponse());
						}
					}
				}

			}
		}

		// The anomaly sheet is saved only when hasAnomalySheet() is true.
		if (record.hasAnomalySheet()) {
			AnomalySheet as = record.getAnomalySheet();
			
			AnomalySheetDAO.getInstance().saveSynchronized(as);
		}

		// Reads the non-conformity from this.data only for the top-level record; nested records
		// keep their own.
		if (record.getNcInterne() != null) {
			NCInterne ncInterne = record.getNcInterne();
			// A PlatformException from update is rethrown unchanged, which ends the save before
			// the NCInterne or its corrective actions are stored.
			try {
				if (record == this.rootRecord) {
					this.data.getNcInterne().update(ncInterne);
				}
			} catch (PlatformException e) {
				
				throw e;
			}
			NCInterneDAO.getInstance().saveSynchronized(ncInterne);

			for (NCInterneActionCorrectives ncac : ncInterne.getNcInterneActionCorrectives()) {
				
				NCInterneActionCorrectiveDAO.getInstance().saveSynchronized(ncac);
			}
			// Each of the three files is checked for null and saved on its own, so any subset can
			// be present.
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
