/*
 * Builds one ingredient form dialog page per element for a swipeable pager. Each page's arguments
 * carry the shared quantity, finished flag and child record id, plus its own element, position and
 * the record found for that element in the map. Every page created is kept by position so callers
 * can fetch it later. Because getItemPosition always reports pages as gone, each data change
 * rebuilds all pages through getItem.
 */
package com.seltaren.eezytrace.app.adapter.multi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;

import com.seltaren.eezytrace.app.fragment.dialog.IngredientFormFragmentDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiIngredientControlsDialogPagerAdapter extends FragmentStatePagerAdapter {

    private List<AbstractAuditedDataComponentEntity> mElements;

    private final float mQuantity;
    private final boolean mRecordIsFinished;
    protected EezyTraceFragmentDialog.FragmentDialogListener mFragmentDialogListener;
    protected IngredientFormFragmentDialog.OnIngredientActionsListener mDialogListener;
    private final long mChildTypeRecordId;

    private EezyTraceFragmentDialog mCurrentFragment;

    /**
     * Stays -1 until setCurrentVisibleFragmentPosition is called. Each new page copies the value
     * current when it is built.
     */
    private int mCurrentVisiblePosition = -1;

    /** Map containing fragments in the adapter */
    Map<Integer, EezyTraceFragmentDialog> mFragmentLists;
    /**
     * Looked up with the element as key, so the lookup relies on the element's equals and
     * hashCode. An element with no entry gets a null record argument.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;


    public MultiIngredientControlsDialogPagerAdapter(FragmentManager fragmentManager, float quantity,
                                                     long childTypeRecordId, List<AbstractAuditedDataComponentEntity> elements,
                                                     LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap,
                                                     EezyTraceFragmentDialog.FragmentDialogListener fragmentDialogListener,
                                                     IngredientFormFragmentDialog.OnIngredientActionsListener dialogListener,
                                                     boolean recordIsFinished) {
        super(fragmentManager);
        mElements = elements;
        mQuantity = quantity;
        mRecordIsFinished = recordIsFinished;
        mFragmentDialogListener = fragmentDialogListener;
        mDialogListener = dialogListener;
        mChildTypeRecordId = childTypeRecordId;
        mElementRecordMap = elementRecordMap;
        mFragmentLists = new HashMap<Integer,EezyTraceFragmentDialog>();
    }

    @Override
    public Fragment getItem( int position) {
        try {
            // With a null list, or a position at or past the list size, no page is built and null
            // is returned.
            if (mElements != null && position < mElements.size()) {
                mCurrentFragment = getFragment(mElements.get(position), position);
                // Replaces any earlier page stored for the same position. Nothing here ever
                // removes entries, so the map can still hold pages the pager has destroyed.
                mFragmentLists.put(position, mCurrentFragment);
                return mCurrentFragment;
            }
        } catch (PlatformException e) {
            // If building the page fails, the pager gets null for this position.
            return null;
        }
        return null;
    }

    public EezyTraceFragmentDialog getCurrentFragment(int position) {

        // Returns null for a position whose page has not been built yet.
        return mFragmentLists.get(position);
    }

    private EezyTraceFragmentDialog getFragment(AbstractAuditedDataComponentEntity element, int position) throws PlatformException{
        EezyTraceFragmentDialog fragment = new IngredientFormFragmentDialog();
        fragment.setFragmentDialogListener(mFragmentDialogListener);
        fragment.setDialogListener(mDialogListener);
        Bundle args = new Bundle();
        args.putFloat("ingredient_quantity", mQuantity);
        args.putSerializable("FragmentElement", element);
        args.putInt("FragmentElementPosition", position);
        // Stored as a boxed Integer through putSerializable, so it must be read back as a
        // serializable value, not as an int.
        args.putSerializable("multi_pager_current_position", mCurrentVisiblePosition);

        args.putBoolean("record_is_finished", mRecordIsFinished);
        args.putSerializable("FragmentElementRecord", mElementRecordMap.get(element));
        args.putLong("ingredient_child_record", mChildTypeRecordId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        if (mElements != null) {
            return mElements.size();
        }
        return 0;
    }

    /**
     * Only pages built after this call see the new position. Pages that already exist keep the
     * value they were given.
     */
    public void setCurrentVisibleFragmentPosition(int position) {

        mCurrentVisiblePosition = position;


    }

    /**
     * POSITION_NONE makes the pager drop every page on notifyDataSetChanged and ask getItem for
     * fresh ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
