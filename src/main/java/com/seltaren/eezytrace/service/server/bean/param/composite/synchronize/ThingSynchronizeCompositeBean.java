/*
 * Converts a Thing model into transfer beans. fill runs the base class fill, then builds a
 * ThingBean, then appends a ThingSectionBean for each thing section and a BarcodeBean for each
 * barcode, in the source collections' iteration order. The lists are created empty with the object
 * and fill never clears them, so one instance filled twice holds every section and barcode twice.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ThingSynchronizeCompositeBean extends AbstractCompositeBean<Thing> {

    /**
     * Null until fill or setThing runs.
     */
    private ThingBean              thing;
    private List<ThingSectionBean> thingSections = new ArrayList<>();
    private List<BarcodeBean>      barCodes      = new ArrayList<>();

    @Override
    public void fill(Thing thing) throws PlatformException {
        super.fill(thing);

        // The parameter shadows this field: this.thing is the bean being built, and thing alone is
        // the model.
        this.thing = new ThingBean();
        this.thing.fill(thing);

        // A null or empty section collection skips the loop and leaves thingSections unchanged.
        if (thing.getThingSections() != null && !thing.getThingSections().isEmpty()) {
            for (ThingSection vehicleSection : thing.getThingSections()) {
                ThingSectionBean vehicleSectionBean = new ThingSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.thingSections.add(vehicleSectionBean);
            }
        }

        // Barcodes get the same guard: nothing is added for null or empty, otherwise one bean per
        // BarCode.
        if (thing.getBarCodes() != null && !thing.getBarCodes().isEmpty()) {
            for (BarCode barCode : thing.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }
    }

    /**
     * @return the thing
     */
    public ThingBean getThing() {
        return thing;
    }

    /**
     * @param thing
     *            the thing to set
     */
    public void setThing(ThingBean thing) {
        this.thing = thing;
    }

    /**
     * @return the thingSections
     */
    public List<ThingSectionBean> getThingSections() {
        // Returns the field itself, not a copy.
        return thingSections;
    }

    /**
     * @param thingSections
     *            the thingSections to set
     */
    public void setThingSections(List<ThingSectionBean> thingSections) {
        this.thingSections = thingSections;
    }

    /**
     * @return the barCodes
     */
    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    /**
     * @param barCodes
     *            the barCodes to set
     */
    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }

}
