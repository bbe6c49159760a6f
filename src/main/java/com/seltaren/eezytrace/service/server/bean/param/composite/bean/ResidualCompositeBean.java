/*
 * Holds residual beans, residual section beans and barcode beans as three lists in one object
 * extending AbstractCompositeBean, using the same BarcodeBean element type as the meal and thing
 * composites in this package.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ResidualCompositeBean extends AbstractCompositeBean {

    private List<ResidualBean> residuals;
    private List<ResidualSectionBean> residualSections;
    private List<BarcodeBean> barCodes;

    /**
     * Each list begins as an empty ArrayList, so a freshly built bean reports empty collections
     * instead of null.
     */
    public ResidualCompositeBean() {
        residuals = new ArrayList<>();
        residualSections = new ArrayList<>();
        barCodes = new ArrayList<>();
    }


    public List<ResidualBean> getResiduals() {
        return residuals;
    }

    public void setResiduals(List<ResidualBean> residuals) {
        this.residuals = residuals;
    }

    public List<ResidualSectionBean> getResidualSections() {
        return residualSections;
    }

    public void setResidualSections(List<ResidualSectionBean> residualSections) {
        this.residualSections = residualSections;
    }

    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    /**
     * Replaces the barcode list by reference, so later edits to the passed list show through
     * getBarCodes.
     */
    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }
}
