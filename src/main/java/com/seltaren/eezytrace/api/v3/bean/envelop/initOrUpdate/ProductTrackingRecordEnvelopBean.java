/*
 * Wraps a list of product tracking records for the init-or-update envelope. The list starts as an
 * empty ArrayList, so the getter returns a list ready for add calls until a setter replaces it.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;

import java.util.ArrayList;
import java.util.List;

public class ProductTrackingRecordEnvelopBean extends AbstractEnvelopBean
{
    /**
     * Package-private, so classes in the same package can reach the list without the accessors.
     */
    List<ProductTrackingRecordBean> productTrackingRecordDataBeans = new ArrayList<ProductTrackingRecordBean>();

    public List<ProductTrackingRecordBean> getProductTrackingRecordDataBeans()
    {
        return productTrackingRecordDataBeans;
    }

    public void setProductTrackingRecordDataBeans(List<ProductTrackingRecordBean> productTrackingRecordDataBeans)
    {
        this.productTrackingRecordDataBeans = productTrackingRecordDataBeans;
    }
}
