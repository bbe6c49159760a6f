package com.seltaren.eezytrace.app.adapter.multi;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.AbstractViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * La classe de base d'un adapter de données pour les multi attributes et multi element
 *
 * @param <T> le type
 */
public abstract class MultiAdapter<T extends IEezyEntity, V extends AbstractViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * Les données
     */
    private List<T> mEntities;

    /*
      le resource layout
     */
    protected int mResourceLayout;

    /**
     * le contexte
     */
    protected Context mContext;

    /*
      le listener
     */
    protected IViewHolderListener mListener;

    /**
     * La section
     */
    protected Section mSection;

    /**
     * Les enregistrement
     */
    private HashMap<T, RecordViewBean> mRecordMap;

    /**
     * le type de la saisie
     */
    protected TypeRecord mTypeRecord;

    /**
     * Les profils
     */
    protected List<Profile> mProfiles;

    /**
     * Le format
     */
    protected EnumFormat mFormat;

    /**
     * le constructeur de la class
     *
     * @param context        context
     * @param resourceLayout resourceLayout
     * @param entities       entities
     * @param recordMap      record map
     */
    public MultiAdapter(Context context, int resourceLayout, List<T> entities, EnumFormat format, HashMap<T, RecordViewBean> recordMap, TypeRecord typeRecord, List<Profile> profiles) {
        // Base adapter for multi element and multi attribute lists; the record map may hold null
        // values for entities without a record.
        mContext = context;
        mResourceLayout = resourceLayout;
        mEntities = entities;
        // The section is read from the session once at construction; a later section change is not
        // seen by this adapter.
        mSection = SessionApplication.getInstance().getSection();
        mRecordMap = recordMap;
        mTypeRecord = typeRecord;
        mProfiles = profiles;
        mFormat = format;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // Positions beyond the list are ignored instead of throwing.
        if (mEntities != null && position < mEntities.size()) {
            T entity = mEntities.get(position);
            displayTodoEventCounter(entity, holder);
            if (mRecordMap != null) {

                // Entities are registered with a null record, so the map also lists every bound
                // entity. The key relies on the entity's equals and hashCode.
                if (!mRecordMap.containsKey(entity)) {
                    mRecordMap.put(entity, null);
                }
            }
        }
    }

    /**
     * Mettre à jour les enregistrement
     *
     * @param recordMap les enregistrement
     */
    public void setRecordMap(HashMap<T, RecordViewBean> recordMap) {
        mRecordMap = recordMap;
    }

    /**
     * Ajouter une liste d'objet a l'adapter
     *
     * @param collection la collection
     */
    public void addAll(Collection<? extends T> collection) {
        if (mEntities == null) {
            mEntities = new ArrayList<>();
        }
        // Entities keep their order and duplicates are allowed. The whole list is redrawn.
        mEntities.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntities != null ? mEntities.size() : 0;
    }

    /**
     * Récupérer le record pour l'entité
     *
     * @param entity l'entité
     * @return l'enregistrement
     */
    protected RecordViewBean getRecord(T entity) {
        // Throws NullPointerException if no record map was given; a null result means no record
        // for the entity.
        return mRecordMap.get(entity);
    }

    /**
     * Récupérer le control correspond à l'enregistrement
     *
     * @param record l'enregistrement
     * @return le control
     */
    protected ControlViewBean getControl(RecordViewBean record) {
        // Only the first CONTROL phase control is used; null means the record has none.
        List<ControlViewBean> controls = record.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
        if (controls != null && !controls.isEmpty()) {
            return controls.get(0);
        }
        return null;
    }

    /**
     * Récupérer un élément
     *
     * @param position la position de l'élément
     * @return l'élément
     */
    public T getItem(int position) {
        return mEntities.get(position);
    }

    /**
     * Affecter le listener
     *
     * @param listener le listener
     */
    public void setListener(IViewHolderListener listener) {
        mListener = listener;
    }

    /**
     * Supprimer toutes les données de la liste
     */
    public void clear() {
        // The size is read before clearing, because notifyItemRangeRemoved needs the old count.
        // This throws if the list was never set.
        int size = mEntities.size();
        mEntities.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Afficher le compteur de tâches
     *
     * @param entity entité à manipuler
     * @param holder holder
     */
    protected void displayTodoEventCounter(T entity, V holder) {
    }

}
