/*
 * Base holder for rows that show one element of a multi-element control. The main constructor
 * finds the name label, the value layout, the to-do label and the nc_intern_button frame, and
 * hides the frame. Subclasses bind control and record data through the abstract methods and can
 * reset them, while bindElementInfo sets the shared element, position and id. The nested listener
 * interface lets an owner react to a deleted control response and to a click on the NC intern
 * frame. The JSON params and the parent record's finished flag are set from outside through
 * setters.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.jsonparam.TypeControlMultiParamsBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

public abstract class AbstractMultiElementNewViewHolder extends AbstractViewHolder {

    /**
     * Extends IViewHolderListener with two callbacks, each passing the record the row belongs to;
     * the delete callback also passes the row's position.
     */
    public interface ViewHolderListener extends IViewHolderListener {

        void onDeleteControlResponseListener(RecordViewBean record, int position);

        void onNCInternClicked(RecordViewBean record);
    }

    protected TextView elementName;
    protected RelativeLayout elementValueLayout;
    protected TextView todo;
    protected FrameLayout mNcInternLayout;
    protected Context mContext;
    protected TypeControl mTyControl;
    protected AbstractAuditedDataComponentEntity mElement;
    protected int mPosition = 0;
    protected long id;
    /**
     * False until setRecordIsFinished is called.
     */
    protected boolean mParentRecordIsFinished;
    /**
     * Null until setMainJsonParam is called.
     */
    protected TypeControlMultiParamsBean mainJsonParam;

    public AbstractMultiElementNewViewHolder(View itemView, Context context, TypeControl tyControl) {
        super(itemView);

        elementName = (TextView) itemView.findViewById(R.id.elementName);
        elementValueLayout = (RelativeLayout) itemView.findViewById(R.id.elementValueLayout);
        todo = (TextView) itemView.findViewById(R.id.todo);
        mNcInternLayout = itemView.findViewById(R.id.nc_intern_button);
        // The NC intern frame starts hidden, and subclasses that need it must show it themselves.
        mNcInternLayout.setVisibility(View.GONE);

        mContext = context;
        mTyControl = tyControl;
    }

    /**
     * This constructor looks up no child views and leaves context and control null, so
     * bindElementInfo throws on the null elementName unless a subclass first sets it, for example
     * through setElementName.
     */
    public AbstractMultiElementNewViewHolder(View itemView) {
        super(itemView);
    }

    public void setMainJsonParam(TypeControlMultiParamsBean jsonParam) {
        mainJsonParam = jsonParam;
    }

    public abstract void bindControlInfo(ControlViewBean control);

    public abstract void bindRecordInfo(RecordViewBean record, TypeRecord tyRecord);

    public abstract void resetControlInfo();

    public void bindElementInfo(AbstractAuditedDataComponentEntity element, int position) {
        mElement = element;
        mPosition = position;
        elementName.setText(element.getLabel());
        // The Long id is cut to 32 bits by intValue before being widened back into the long field,
        // so 4294967297 (2^32 + 1) is stored as 1.
        id = element.getId().intValue();
        // The to-do view carries the row position as its tag, so code that holds only that view
        // can read back which row it belongs to.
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

    public void setRecordIsFinished(boolean parentRecordIsFinished) {
        mParentRecordIsFinished = parentRecordIsFinished;
    }

    public boolean isParentRecordIsFinished() {
        return mParentRecordIsFinished;
    }
}
