package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.app.adapter.holder.AbstractMultiElementNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementBooleanNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementTemperatureNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.MultiIngredientViewHolder;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.jsonparam.TypeControlMultiParamsBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiElementsNewAdapter<T extends AbstractAuditedDataComponentEntity> extends MultiNewAdapter<T, AbstractMultiElementNewViewHolder> {

    private Logger mLogger = Logger.getLogger(MultiElementsNewAdapter.class);

    /**
     * Passed to every holder when it is created and, for checklist rows, passed again on each
     * bind.
     */
    private boolean mRecordIsFinished;

    /**
     * Read only when a checklist row is bound, so a change reaches the visible rows only once they
     * are bound again.
     */
    private boolean isInValidationMode;

    private final FragmentManager mChildFragmentManager;

    /**
     * Taken from the type control in the constructor and handed to each holder's bindRecordInfo.
     */
    private final TypeRecord mTypeRecordControllable;

    /**
     * Appears in a temperature format
     */
    private Parcelable mJsonParamOfMainTControl;

    /**
     * Read only when a checklist holder is created, so holders built before setCountTotalElements
     * keep the older count, which is 0 by default.
     */
    private int mCountTotalElements;

    /**
     * Handed to temperature and recipe holders when they are created; replacing it through
     * setExtraData does not reach holders that already exist.
     */
    private Map<Object, Object> mExtraData;

    /**
     * Starts as the same set given to the constructor, not the list copy the base class keeps, so
     * add, remove and clear on the adapter do not change it.
     */
    private Set<T> mTempElementsToTreat;

    /**
     * Given to every holder this adapter creates, whatever the format.
     */
    private TypeControlMultiParamsBean mMainJsonParam;

    /**
     * typeControl must not be null: its controllable type record is read here, and the base
     * constructor reads and stores its format.
     */
    public MultiElementsNewAdapter(Context context, final FragmentManager mChildFragmentManager, int resourceLayout, boolean mRecordIsFinished, Map<Object, Object> extraData, Set<T> objects,
                                   final TypeControl typeControl, HashMap recordViewBeanHashMap, List<Profile> profiles, final TypeControlMultiParamsBean mainJsonParam) {
        super(context, resourceLayout, objects, typeControl, recordViewBeanHashMap, profiles);
        this.mRecordIsFinished = mRecordIsFinished;
        this.mChildFragmentManager = mChildFragmentManager;
        this.mTypeRecordControllable = typeControl.getTypeRecordControllable();
        this.mExtraData = extraData;
        this.mTempElementsToTreat = objects;
        this.mMainJsonParam = mainJsonParam;
    }

    @Override
    public AbstractMultiElementNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(mResourceLayout, parent, false);

        AbstractMultiElementNewViewHolder holder = null;

        switch (mFormat) {
            case CHECKLIST: {
                // mListener is cast to the holder's listener type, so before rows are created it
                // must implement that type or be null; the checklist holder also receives the
                // total count now.
                holder = new MultiElementBooleanNewViewHolder(v, mChildFragmentManager, (AbstractMultiElementNewViewHolder.ViewHolderListener) mListener, mContext, mTypeControl);
                ((MultiElementBooleanNewViewHolder) holder).setCount(getTotalCount());
                break;
            }
            case TEMPERATURE_MULTI: {
                // The main control's JSON param must be a TemperatureBluetoothParamsBean or null
                // here, otherwise the cast throws ClassCastException.
                holder = new MultiElementTemperatureNewViewHolder(v, (AbstractMultiElementNewViewHolder.ViewHolderListener) mListener, mContext, mTypeControl, (TemperatureBluetoothParamsBean) mJsonParamOfMainTControl, mExtraData);
                break;
            }

            case RECIPE: {
                holder = new MultiIngredientViewHolder(v, (MultiIngredientViewHolder.ViewHolderListener) mListener, mContext, mExtraData);
                break;
            }

            default: {
                holder = null;
                break;
            }
        }

        // When the format matches no case, holder stays null, this test is false, the setters are
        // skipped and null is returned.
        if (holder instanceof AbstractMultiElementNewViewHolder) {
            holder.setRecordIsFinished(mRecordIsFinished);
            holder.setMainJsonParam(mMainJsonParam);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(AbstractMultiElementNewViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // bind data
        T item = getItem(position);
        holder.bindElementInfo(item, position);

        // A null result covers both an item with no map entry and one the base registered with a
        // null value, and both take the else branch.
        RecordViewBean record = getRecord(item);
        if (record != null) {
            // Only checklist rows receive the validation mode and the finished flag at bind time.
            if (holder instanceof MultiElementBooleanNewViewHolder) {
                ((MultiElementBooleanNewViewHolder) holder).bindRecordInfo(record, mTypeRecordControllable, this.isInValidationMode, this.mRecordIsFinished);
            } else {
                holder.bindRecordInfo(record, mTypeRecordControllable);
            }

            // getControl returns the first CONTROL-phase control, or null when the record has
            // none, and that null is passed on to bindControlInfo.
            ControlViewBean control = getControl(record);
            // the control is only displayed when the record isn't canceled
            if (!record.isCanceled()) {
                holder.bindControlInfo(control);
            } else {
                holder.resetControlInfo();
            }
        } else {
            if (holder instanceof MultiElementBooleanNewViewHolder) {
                ((MultiElementBooleanNewViewHolder) holder).bindRecordInfo(null, mTypeRecordControllable, this.isInValidationMode, this.mRecordIsFinished);
            } else {
                holder.bindRecordInfo(null, mTypeRecordControllable);
            }

            holder.resetControlInfo();
        }
    }

    @Override
    public void onViewAttachedToWindow(AbstractMultiElementNewViewHolder holder) {
        // Checklist holders are given their current position each time they are attached, before
        // the base attach handling runs.
        if (holder instanceof MultiElementBooleanNewViewHolder) {
            ((MultiElementBooleanNewViewHolder) holder).addView(holder.getCurrentPosition());
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    protected RecordViewBean getRecord(T id) {
        // A plain map lookup keyed on the item, so it relies on the item's equals and hashCode; it
        // returns null when the item is absent or was registered without a record.
        return mRecordMap.get(id);
    }

    @Override
    protected void displayTodoEventCounter(T item, AbstractMultiElementNewViewHolder holder) {
        Long count = null;
        if (item instanceof Element) {
            count = TodoEventService.getInstance().countTodoEventOnElement(item.getId());
        } else if (item instanceof Zone) {
            count = TodoEventService.getInstance().countTodoEventOnZone(item.getId());
        } else if (item instanceof Meals) {
            count = TodoEventService.getInstance().countTodoEventOnMeals(item.getId());
        }

        TodoEventService.getInstance().displayTodoEvent(count, false, holder.getTodo());
    }

    public boolean isInValidationMode() {
        return isInValidationMode;
    }

    public void setInValidationMode(boolean inValidationMode) {
        isInValidationMode = inValidationMode;
    }

    public void setCountTotalElements(int countTotalElements) {
        this.mCountTotalElements = countTotalElements;
    }

    public int getTotalCount() {
        return this.mCountTotalElements;
    }

    public void setNewTempElements(List<T> temporaryActionElements) {
        // Copies the list into a new hash set, so duplicates collapse and the caller's list is not
        // kept.
        mTempElementsToTreat = Sets.newHashSet(temporaryActionElements);
    }

    public ArrayList<T> getTempElementsToTreat() {
        // Returns a fresh list on each call, so changing the result does not change the stored
        // set.
        return new ArrayList<>(mTempElementsToTreat);
    }

    public Parcelable getJsonParamOfMainTControl() {
        return mJsonParamOfMainTControl;
    }

    /**
     * Read only when a temperature holder is created, so set it before the list lays out its rows.
     */
    public void setJsonParamOfMainTControl(Parcelable mJsonParamOfMainTControl) {
        this.mJsonParamOfMainTControl = mJsonParamOfMainTControl;
    }

    public void setExtraData(Map<Object, Object> extraData) {
        this.mExtraData = extraData;
    }
}
