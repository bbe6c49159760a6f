/*
 * Flattens a record entity into a transferable form. Each referenced entity, such as supplier,
 * zone or meals, is reduced to its server id. The NCInterne, anomaly sheets and controls become
 * nested forms filled in the same call, with controls filled down to their responses and files.
 * The parent fill from AbstractDataBean runs first. fill then only adds to this form's fields and
 * lists, so a second call on the same form appends every anomaly sheet and control again.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.List;

public class RecordForm extends AbstractDataBean<Record> {

    /**
     * Server id of the record's supplier. It stays null on a new form when the supplier is absent
     * or has no server id, as do the other reference ids.
     */
    private Long supplier;

    private Long zone;

    private Long meals;

    private Long residual;

    private Long thing;

    private Long feedstock;

    private Long element;

    private Long frequence;

    private Long instance;

    /**
     * Initialised empty so the getter returns a list even when the record has no controls.
     */
    private List<ControlForm> controls = new ArrayList<>();

    private NCInterneForm ncInterne;

    private List<AnomalySheetForm> anomalySheet = new ArrayList<>();

    @Override
    protected Record newInstance() throws PlatformException {
        return new Record();
    }

    @Override
    public void fill(Record entity) throws PlatformException {

        super.fill(entity);

        // Both checks are needed: a related entity without a server id leaves the field untouched
        // instead of overwriting it with null.
        if ((entity.getSupplier() != null) && (entity.getSupplier().getIdOnServer() != null)) {
            this.supplier = entity.getSupplier().getIdOnServer();
        }
        if ((entity.getZone() != null) && (entity.getZone().getIdOnServer() != null)) {

            this.zone = entity.getZone().getIdOnServer();
        }

        if ((entity.getMeals() != null) && (entity.getMeals().getIdOnServer() != null)) {

            this.meals = entity.getMeals().getIdOnServer();
        }

        if ((entity.getResidual() != null) && (entity.getResidual().getIdOnServer() != null)) {

            this.residual = entity.getResidual().getIdOnServer();
        }

        if ((entity.getThing() != null) && (entity.getThing().getIdOnServer() != null)) {

            this.thing = entity.getThing().getIdOnServer();
        }

        // The entity's getFeedstocks supplies the single feedstock id field.
        if ((entity.getFeedstocks() != null) && (entity.getFeedstocks().getIdOnServer() != null)) {

            this.feedstock = entity.getFeedstocks().getIdOnServer();
        }

        if ((entity.getElement() != null) && (entity.getElement().getIdOnServer() != null)) {

            this.element = entity.getElement().getIdOnServer();
        }

        if ((entity.getFrequence() != null) && (entity.getFrequence().getIdOnServer() != null)) {

            this.frequence = entity.getFrequence().getIdOnServer();
        }

        if (entity.getNcInterne() != null) {
            this.ncInterne = new NCInterneForm();
            // fillSynchronized also builds the photo and corrective action forms. ncInterne stays
            // null when the record has none.
            this.ncInterne.fillSynchronized(entity.getNcInterne());
        }

        // A null or empty sheet list adds nothing, so anomalySheet keeps its current contents,
        // which are empty on a new form.
        if ((entity.getAnomalySheets() != null) && !entity.getAnomalySheets().isEmpty()) {
            for (AnomalySheet anom : entity.getAnomalySheets()) {
                AnomalySheetForm anomaly = new AnomalySheetForm();
                // For an anomaly sheet, fill and fillSynchronized give the same result, so the
                // plain fill is enough.
                anomaly.fill(anom);
                this.anomalySheet.add(anomaly);
            }
        }

        if ((entity.getControls() != null) && !entity.getControls().isEmpty()) {
            for (Control ctr : entity.getControls()) {
                ControlForm contForm = new ControlForm();
                // fillSynchronized is required here: the inherited fill would copy only the
                // control's id and UUID and leave its response list empty.
                contForm.fillSynchronized(ctr);
                this.controls.add(contForm);
            }
        }

        if (entity.getInstance() != null) {
            // Unlike the references above, the server id is taken without checking it, so an
            // instance lacking one sets this field to null.
            this.instance = entity.getInstance().getIdOnServer();
        }
    }

    public List<ControlForm> getControls() {
        return controls;
    }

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

    public Long getInstance() {
        return instance;
    }

    public void setInstance(Long instance) {
        this.instance = instance;
    }
}
