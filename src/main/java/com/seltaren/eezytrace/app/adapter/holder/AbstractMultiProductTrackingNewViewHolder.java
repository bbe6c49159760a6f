/*
 * Base holder for product-tracking rows. The constructor finds the product name label and the date
 * layout, and subclasses bind control data together with its parent record and can reset it.
 * bindElementInfo stores the tracking record and position, fills the name from the meals or the
 * element, and sets the id from the tablet id. The parent record's finished flag is set from
 * outside and read back by subclasses.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

public abstract class AbstractMultiProductTrackingNewViewHolder extends AbstractViewHolder {

    protected TextView elementName;
    protected RelativeLayout elementValueLayout;
    protected Context mContext;
    protected ProductTrackingRecord mElement;
    protected int mPosition = 0;
    protected long id;
    /**
     * False until setRecordIsFinished is called.
     */
    protected boolean mParentRecordIsFinished;

    public abstract void bindControlInfo(ControlViewBean control, RecordViewBean parent);

    public abstract void resetControlInfo();

    public AbstractMultiProductTrackingNewViewHolder(View itemView, Context context) {
        super(itemView);
        elementName = (TextView) itemView.findViewById(R.id.product_name);
        elementValueLayout = (RelativeLayout) itemView.findViewById(R.id.productDateLayout);
        mContext = context;
    }

    public void bindElementInfo(ProductTrackingRecord element, int position) {
        mElement = element;
        mPosition = position;
        // The meals label takes priority over the element label. When both are null the name text
        // is left unchanged, so a recycled row keeps the label of the product it showed before.
        if (element.getProductTracking().getMeals() != null) {
            elementName.setText(element.getProductTracking().getMeals().getLabel());
        } else if (element.getProductTracking().getElement() != null) {
            elementName.setText(element.getProductTracking().getElement().getLabel());
        }
        // With no tablet id the field keeps its previous value, which for a recycled holder is the
        // earlier row's id. intValue also cuts the id to 32 bits, so 4294967297 becomes 1.
        if (element.getIdOnTablet() != null) {
            id = element.getIdOnTablet().intValue();
        }
    }

    public TextView getElementName() {
        return elementName;
    }

    public void setElementName(TextView elementName) {
        this.elementName = elementName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RelativeLayout getElementValueLayout() {
        return elementValueLayout;
    }

    public void setElementValueLayout(RelativeLayout elementValueLayout) {
        this.elementValueLayout = elementValueLayout;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setCurrentPosition(int position) {
        mPosition = position;
    }

    public ProductTrackingRecord getElement() {
        return mElement;
    }

    public void setElement(ProductTrackingRecord element) {
        mElement = element;
    }

    public void setRecordIsFinished(boolean parentRecordIsFinished) {
        mParentRecordIsFinished = parentRecordIsFinished;
    }

    public boolean isParentRecordIsFinished() {
        return mParentRecordIsFinished;
    }
}
