/*
 * Groups residual, residual section and barcode param beans as three separate lists on
 * AbstractEnvelopBean. All three begin as empty ArrayLists and are exposed only through one getter
 * and one setter each, with no validation or cross-list logic.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class ResidualEnvelopBean extends AbstractEnvelopBean {
    private List<ResidualParamBean> residualParamBeans = new ArrayList<ResidualParamBean>();
    private List<ResidualSectionParamBean> residualSectionParamBeans = new ArrayList<ResidualSectionParamBean>();
    /**
     * Each envelope starts with its own barcode ArrayList. The setter replaces it outright and
     * accepts null, after which the getter returns null.
     */
    private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<BarcodeParamBean>();

    public List<ResidualParamBean> getResidualParamBeans() {
        return residualParamBeans;
    }

    public void setResidualParamBeans(List<ResidualParamBean> residualParamBeans) {
        this.residualParamBeans = residualParamBeans;
    }

    public List<ResidualSectionParamBean> getResidualSectionParamBeans() {
        return residualSectionParamBeans;
    }

    public void setResidualSectionParamBeans(List<ResidualSectionParamBean> residualSectionParamBeans) {
        this.residualSectionParamBeans = residualSectionParamBeans;
    }

    public List<BarcodeParamBean> getBarcodeParamBeans() {
        return barcodeParamBeans;
    }

    public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
        this.barcodeParamBeans = barcodeParamBeans;
    }
}
