/*
 * Carries server ids between a Record and a flat form. fill reads the server id of each related
 * entity into a Long field, and copies the NC interne, the anomaly sheets and the controls into
 * nested forms. update goes the other way on a given record. It sets the server id on each related
 * entity that exists on the record and has an id in the form. Anomaly sheets and controls are
 * matched to form entries through indexOf, and the server id of the matching entry is copied onto
 * them. A null id in the form never overwrites anything, so update only adds or replaces server
 * ids and never clears them.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet.AnomalySheetForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.control.ControlForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.ncinterne.NCInterneForm;

import java.util.ArrayList;
import java.util.List;

public class RecordForm extends AbstractDataBean<Record> {

    /**
     * Each field holds the related entity's getIdOnServer value, not the entity itself; it stays
     * null when the entity is missing or has no server id yet.
     */
    private Long supplier;
    private Long zone;
    private Long meals;
    private Long residual;
    private Long thing;
    private Long feedstock;
    private Long element;
    private Long frequence;

    /**
     * These lists start empty so fill can append to them; fill never clears them, so a second fill
     * adds more entries.
     */
    private List<ControlForm> controls = new ArrayList<>();
    private NCInterneForm ncInterne;
    private List<AnomalySheetForm> anomalySheet = new ArrayList<>();


    public RecordForm() {
        super();
    }


    @Override
    protected Record newInstance() throws PlatformException {
        return new Record();
    }

    @Override
    public void fill(Record record) throws PlatformException {
        // The base-class fields are copied first; the rest of fill only reads the record.
        super.fill(record);
        if (record.getSupplier() != null) {
            if (record.getSupplier().getIdOnServer() != null) {
                supplier = record.getSupplier().getIdOnServer();
            }
        }
        if (record.getZone() != null) {
            if (record.getZone().getIdOnServer() != null) {
                zone = record.getZone().getIdOnServer();
            }
        }
        if (record.getMeals() != null) {
            if (record.getMeals().getIdOnServer() != null) {
                meals = record.getMeals().getIdOnServer();
            }
        }
        if (record.getResidual() != null) {
            if (record.getResidual().getIdOnServer() != null) {
                residual = record.getResidual().getIdOnServer();
            }
        }
        if (record.getThing() != null) {
            if (record.getThing().getIdOnServer() != null) {
                thing = record.getThing().getIdOnServer();
            }
        }
        if (record.getFeedstocks() != null) {
            if (record.getFeedstocks().getIdOnServer() != null) {
                feedstock = record.getFeedstocks().getIdOnServer();
            }
        }
        if (record.getElement() != null) {
            if (record.getElement().getIdOnServer() != null) {
                element = record.getElement().getIdOnServer();
            }
        }
        if (record.getFrequence() != null) {
            if (record.getFrequence().getIdOnServer() != null) {
                frequence = record.getFrequence().getIdOnServer();
            }
        }
        // The NC interne and the controls are copied with fillSynchronized, while the anomaly
        // sheets use plain fill.
        if (record.getNcInterne() != null) {
            ncInterne = new NCInterneForm();
            ncInterne.fillSynchronized(record.getNcInterne());
        }
        if (record.getAnomalySheets() != null && !record.getAnomalySheets().isEmpty()) {
            for (AnomalySheet anomalySheet1 : record.getAnomalySheets()) {
                AnomalySheetForm anomalySheetForm = new AnomalySheetForm();
                anomalySheetForm.fill(anomalySheet1);
                anomalySheet.add(anomalySheetForm);
            }
        }


        if (record.getControls() != null && !record.getControls().isEmpty()) {

            for (Control control : record.getControls()) {
                ControlForm controlForm = new ControlForm();
                controlForm.fillSynchronized(control);
                controls.add(controlForm);
            }
        }

    }

    /**
     * Changes the record passed in and returns that same instance; the form is only read.
     */
    @Override
    public Record update(Record record) throws PlatformException {
        // The value super.update returns is not used; every change below applies to the record
        // argument.
        super.update(record);
        if (record.getSupplier() != null) {
            // Both the entity and the form id must be present. With zone null, for example, the
            // record's zone keeps its current server id.
            if (supplier != null) {
                record.getSupplier().setIdOnServer(supplier);
            }
        }
        if (record.getZone() != null) {
            if (zone != null) {
                record.getZone().setIdOnServer(zone);
            }
        }
        if (record.getMeals() != null) {
            if (meals != null) {
                record.getMeals().setIdOnServer(meals);
            }
        }
        if (record.getResidual() != null) {
            if (residual != null) {
                record.getResidual().setIdOnServer(residual);
            }
        }
        if (record.getThing() != null) {
            if (thing != null) {
                record.getThing().setIdOnServer(thing);
            }
        }
        if (record.getFeedstocks() != null) {
            if (feedstock != null) {
                record.getFeedstocks().setIdOnServer(feedstock);
            }
        }
        if (record.getElement() != null) {
            if (element != null) {
                record.getElement().setIdOnServer(element);
            }
        }
        if (record.getFrequence() != null) {
            if (frequence != null) {
                record.getFrequence().setIdOnServer(frequence);
            }
        }
        if (record.getNcInterne() != null) {
            // Needs an NC interne on both the record and the form, and the form's own server id
            // must be non-null.
            if (ncInterne != null && ncInterne.getIdOnServer() != null) {
                record.getNcInterne().setIdOnServer(ncInterne.getIdOnServer());
            }
        }
        // Each of the record's anomaly sheets and controls takes the server id of the form entry
        // with the same uuid; the form's lists are left as they came.
        if (record.getAnomalySheets() != null && !record.getAnomalySheets().isEmpty()) {
            for (AnomalySheet anomalySheet1 : record.getAnomalySheets()) {
                AnomalySheetForm anomalySheetForm = new AnomalySheetForm();
                anomalySheetForm.fill(anomalySheet1);
                // indexOf returns the first entry equal to the probe, or -1. Example: the form
                // holds sheet X with id 7, and the record has X and Y. X takes 7, while Y has no
                // match and keeps its id. A matching entry whose id is null changes nothing
                // either.
                int index = anomalySheet.indexOf(anomalySheetForm);
                if (index >= 0 && anomalySheet.get(index).getIdOnServer() != null) {
                    anomalySheet1.setIdOnServer(anomalySheet.get(index).getIdOnServer());
                }
            }
        }


        if (record.getControls() != null && !record.getControls().isEmpty()) {

            for (Control control : record.getControls()) {
                ControlForm controlForm = new ControlForm();
                // The probe is filled with fillSynchronized, the same way fill builds the entries
                // in controls, before indexOf compares them.
                controlForm.fillSynchronized(control);
                int index = controls.indexOf(controlForm);
                // As with the sheets, a control with no matching entry, or one whose entry has no
                // server id, keeps its current id.
                if (index >= 0 && controls.get(index).getIdOnServer() != null) {
                    control.setIdOnServer(controls.get(index).getIdOnServer());
                }
            }
        }
        return record;
    }

    public List<ControlForm> getControls() {
        return controls;
    }

    /**
     * Setting null is allowed until update meets a record with controls; then indexOf on the null
     * list throws.
     */
    public void setControls(List<ControlForm> controls) {
        this.controls = controls;
    }

    public NCInterneForm getNcInterne() {
        return ncInterne;
    }

    public void setNcInterne(NCInterneForm ncInterne) {
        this.ncInterne = ncInterne;
    }

    public List<AnomalySheetForm> getAnomalySheet() {
        return anomalySheet;
    }

    public void setAnomalySheet(List<AnomalySheetForm> anomalySheet) {
        this.anomalySheet = anomalySheet;
    }

    public Long getSupplier() {
        return supplier;
    }

    public void setSupplier(Long supplier) {
        this.supplier = supplier;
    }

    public Long getZone() {
        return zone;
    }

    public void setZone(Long zone) {
        this.zone = zone;
    }

    public Long getMeals() {
        return meals;
    }

    public void setMeals(Long meals) {
        this.meals = meals;
    }

    public Long getResidual() {
        return residual;
    }

    public void setResidual(Long residual) {
        this.residual = residual;
    }

    public Long getThing() {
        return thing;
    }

    public void setThing(Long thing) {
        this.thing = thing;
    }

    public Long getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Long feedstock) {
        this.feedstock = feedstock;
    }

    public Long getElement() {
        return element;
    }

    public void setElement(Long element) {
        this.element = element;
    }

    public Long getFrequence() {
        return frequence;
    }

    public void setFrequence(Long frequence) {
        this.frequence = frequence;
    }
}
