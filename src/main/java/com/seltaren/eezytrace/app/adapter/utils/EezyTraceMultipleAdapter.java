/*
 * Keeps a multi-selection over list adapter items, keyed by the integer id that subclasses return
 * from getId, so two beans with the same id count as one selection. Each mutator changes the map
 * and then calls notifyDataSetChanged so rows redraw with the new state.
 */
package com.seltaren.eezytrace.app.adapter.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class EezyTraceMultipleAdapter<T> extends EezyTraceAdapter<T,List<T>> {

    // cas sélection multiple
    protected HashMap<Integer,T> mSelectedElementViewBeanIds = new HashMap<Integer,T>();

    public EezyTraceMultipleAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public void setSelectedPosition(List<T> elementsSelected) {
        if(elementsSelected!=null && elementsSelected.size()>0){
            for (int i = 0; i < elementsSelected.size(); i++) {
                mSelectedElementViewBeanIds.put(getId(elementsSelected.get(i)), elementsSelected.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelectedElements(){
        if(mSelectedElementViewBeanIds != null) {
            mSelectedElementViewBeanIds.clear();
            notifyDataSetChanged();
        }
    }

    public void selectAllPositions(){
        for (T bean : getData()) {
            mSelectedElementViewBeanIds.put(getId(bean),bean);
        }
        notifyDataSetChanged();
    }

    protected abstract Integer getId(T elementViewBean);

    /**
     * Returns true when the bean was just added and false when it was removed. For example,
     * toggling an unselected bean with id 7 stores it under key 7 and returns true; toggling it
     * again removes key 7 and returns false.
     */
    public boolean toggleSelected(T elementViewBean) {
        boolean state = false;
        if(mSelectedElementViewBeanIds.get(getId(elementViewBean))!=null){
            // déjà ajouté donc on le supprime
            mSelectedElementViewBeanIds.remove(getId(elementViewBean));
        }else{
            // ajout de l'élément
            mSelectedElementViewBeanIds.put(getId(elementViewBean), elementViewBean);
            state=true;
        }
        notifyDataSetChanged();

        return state;
    }

    public List<T> getSelectedElementViewBeans(){
        // A new list is built on each call, and its order follows the map, not the row positions.
        List<T> result = new ArrayList<T>();
        result.addAll(mSelectedElementViewBeanIds.values());
        return result;
    }

    /**
     * Désélectionne les éléments cochés.
     */
    public void resetAllSelectedItem() {
        mSelectedElementViewBeanIds.clear();
        notifyDataSetChanged();
    }
}
