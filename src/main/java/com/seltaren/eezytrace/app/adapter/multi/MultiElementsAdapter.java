package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.app.adapter.holder.AbstractMultiElementViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementBooleanViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementTemperatureViewHolder;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.HashMap;
import java.util.List;

/**
 * L'adapter des éléments dans une saisie multi
 */
public class MultiElementsAdapter<T extends AbstractAuditedDataComponentEntity> extends MultiAdapter<T, AbstractMultiElementViewHolder> {

    /**
     * Le constructeur dune class {@link MultiElementsAdapter}
     *
     * @param context        le contexte
     * @param resourceLayout le resource layout
     * @param entities       les élements
     * @param recordMap      les enregitrements
     */
    public MultiElementsAdapter(Context context, int resourceLayout, List<T> entities, EnumFormat format, HashMap<T, RecordViewBean> recordMap, TypeRecord typeRecord, List<Profile> profiles) {
        super(context, resourceLayout, entities, format, recordMap, typeRecord, profiles);
    }

    @Override
    public AbstractMultiElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mResourceLayout, parent, false);
        AbstractMultiElementViewHolder multiElementViewHolder = null;
        // Only C_NC and TEMPERATURE_COMPONENT build a holder, and any other format returns null.
        // mListener must implement the chosen holder's listener interface, otherwise the cast
        // throws a ClassCastException.
        switch (mFormat) {
            case C_NC:
                // contruire le viewholder
                multiElementViewHolder = new MultiElementBooleanViewHolder(view, (MultiElementBooleanViewHolder.ViewHolderListener) mListener, mContext);
                break;
            case TEMPERATURE_COMPONENT:
                multiElementViewHolder = new MultiElementTemperatureViewHolder(view, (MultiElementTemperatureViewHolder.ViewHolderListener) mListener, mContext);
                break;
            default:
                break;
        }

        return multiElementViewHolder;
    }

    @Override
    public void onBindViewHolder(AbstractMultiElementViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AbstractAuditedDataComponentEntity element = getItem(position);
        holder.bindElementInfo(element, position);
        RecordViewBean record = getRecord((T) element);
        if (record != null) {
            // getControl returns null when the record has no CONTROL-phase control, and the holder
            // then receives null.
            holder.bindControlInfo(getControl(record));
        } else {
            holder.resetControlInfo();
        }
    }

    /**
     * Afficher le compteur de tâches
     *
     * @param entity entité à manipuler
     * @param holder holder
     */
    @Override
    protected void displayTodoEventCounter(T entity, AbstractMultiElementViewHolder holder) {
        // Stays null for an entity that is not an Element, Zone or Meals, and that null is passed
        // on to displayTodoEvent unchanged.
        Long todoEventCount = null;

        if (entity instanceof Element) {
            todoEventCount = TodoEventService.getInstance().countTodoEventOnElement(entity.getId());
        } else if (entity instanceof Zone) {
            todoEventCount = TodoEventService.getInstance().countTodoEventOnZone(entity.getId());
        } else if (entity instanceof Meals) {
            todoEventCount = TodoEventService.getInstance().countTodoEventOnMeals(entity.getId());
        }

        TodoEventService.getInstance().displayTodoEvent(todoEventCount, false, holder.getTodo());
    }

}
