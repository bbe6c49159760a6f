/*
 * Converts a Residual model into transfer beans. fill runs the base class fill, builds a
 * ResidualBean, then appends a ResidualSectionBean for each residual section and a BarcodeBean for
 * each barcode, keeping the order of the source collections. Both lists are created empty with the
 * object and only grow, so a repeated fill on the same instance duplicates every entry while the
 * ResidualBean is replaced.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ResidualSynchronizeCompositeBean extends AbstractCompositeBean<Residual> {

    /**
     * Null until fill or setResidual runs.
     */
    private ResidualBean               residual;
    private List<ResidualSectionBean>  residualSections = new ArrayList<>();
    private List<BarcodeBean>          barCodes         = new ArrayList<>();

    @Override
    public void fill(Residual residual) throws PlatformException {
        super.fill(residual);

        // The parameter shares this field's name: this.residual is the bean field, and the bare
        // residual is the model being read.
        this.residual = new ResidualBean();
        this.residual.fill(residual);

        // Null or empty sections leave residualSections as they were; two sections append two
        // beans.
        if (residual.getResidualSections() != null && !residual.getResidualSections().isEmpty()) {
            for (ResidualSection vehicleSection : residual.getResidualSections()) {
                ResidualSectionBean vehicleSectionBean = new ResidualSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.residualSections.add(vehicleSectionBean);
            }
        }

        // Barcodes use the same null-or-empty guard as sections and get one bean each.
        if (residual.getBarCodes() != null && !residual.getBarCodes().isEmpty()) {
            for (BarCode barCode : residual.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }
    }

    /**
     * @return the residual
     */
    public ResidualBean getResidual() {
        return residual;
    }

    /**
     * @param residual
     *            the residual to set
     */
    public void setResidual(ResidualBean residual) {
        this.residual = residual;
    }

    /**
     * @return the residualSections
     */
    public List<ResidualSectionBean> getResidualSections() {
        // The live list is returned, not a copy.
        return residualSections;
    }

    /**
     * @param residualSections
     *            the residualSections to set
     */
    public void setResidualSections(List<ResidualSectionBean> residualSections) {
        this.residualSections = residualSections;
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
