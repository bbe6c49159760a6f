/*
 * List screen for recipe elements with a single tab, backed by a recipe-specific adapter over the
 * beans loaded by the parent class.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.RecipeListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class RecipeListFragment extends ElementListSingleTabPreRecordFragment {

    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        // No adapter is built until the list beans are loaded; null is returned instead.
        if(mListViewBeans != null) {
            return new RecipeListAdapter<>(
                    getActivity(), R.layout.listitem_recipelist, mListViewBeans, null);
        }
        return null;
    }



}
