/*
 * Base holder for rows that show one element of a multi-element control, with no record binding or
 * listener interface. The constructor finds the name label, the value layout and the to-do label.
 * Subclasses bind and reset control data, and bindElementInfo stores the element and position,
 * shows the element's label and tags the to-do view with the position.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

public abstract class AbstractMultiElementViewHolder extends AbstractViewHolder {

    protected TextView elementName;
    protected RelativeLayout elementValueLayout;
    protected TextView todo;
    protected Context mContext;
    protected AbstractAuditedDataComponentEntity mElement;
    /**
     * Row position from the latest bindElementInfo or setCurrentPosition call; 0 before either.
     */
    protected int mPosition = 0;
    /**
     * Element id after truncation to int in bindElementInfo; 0 before any bind.
     */
    protected long id;

    public abstract void bindControlInfo(ControlViewBean control);

    public abstract void resetControlInfo();

    public AbstractMultiElementViewHolder(View itemView, Context context) {
        super(itemView);

        elementName = (TextView) itemView.findViewById(R.id.elementName);
        elementValueLayout = (RelativeLayout) itemView.findViewById(R.id.elementValueLayout);
        todo = (TextView) itemView.findViewById(R.id.todo);

        mContext = context;
    }

    public void bindElementInfo(AbstractAuditedDataComponentEntity element, int position) {
        mElement = element;
        mPosition = position;
        elementName.setText(element.getLabel());
        // intValue cuts the Long id to 32 bits before it is widened into the long field, so
        // 4294967297 becomes 1.
        id = element.getId().intValue();
        // The position tag lets code that holds only the to-do view find the row it belongs to.
        todo.setTag(position);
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

    public TextView getTodo() {
        return todo;
    }

    public void setTodo(TextView todo) {
        this.todo = todo;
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

    public AbstractAuditedDataComponentEntity getElement() {
        return mElement;
    }

    public void setElement(AbstractAuditedDataComponentEntity element) {
        mElement = element;
    }
}
