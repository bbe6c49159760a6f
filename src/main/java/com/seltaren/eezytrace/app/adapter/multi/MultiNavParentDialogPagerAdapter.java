/*
 * Feeds a ViewPager with one dialog fragment per entity of a multi control, each built by
 * ControlHelper from the type control. getItem builds the fragment for a position and hands it the
 * shared dialog listener. It also gives the fragment an argument bundle with the position, the
 * visible position, the entity and its record, and stores the fragment by position for
 * getCurrentFragment. getItemPosition reports every page as gone, so notifyDataSetChanged makes
 * the pager remove its pages and instantiate them again.
 */
package com.seltaren.eezytrace.app.adapter.multi;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiNavParentDialogPagerAdapter extends FragmentPagerAdapter {

    protected List<AbstractAuditedDataComponentEntity> mElements;
    protected Map<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;

    protected EezyTraceFragmentDialog.FragmentDialogListener mFragmentDialogListener;

    private TypeControl mTypeControl;

    /**
     * Stays -1 until setCurrentVisibleFragmentPosition is called; its value is copied into a
     * fragment's arguments when the fragment is built, so a later change reaches only fragments
     * built afterwards.
     */
    protected int mCurrentVisiblePosition = -1;

    /**
     * Filled by getItem; building a position again replaces the earlier fragment, and
     * getCurrentFragment returns null for a position never built.
     */
    Map<Integer, EezyTraceFragmentDialog> mFragmentLists;

    private EezyTraceFragmentDialog mCurrentFragment;

    public MultiNavParentDialogPagerAdapter(TypeControl typeControl, FragmentManager fm, List<AbstractAuditedDataComponentEntity> elements, LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap,
                                            EezyTraceFragmentDialog.FragmentDialogListener fragmentDialogListener) {
        super(fm);

        this.mElementRecordMap = elementRecordMap;
        this.mElements = elements;
        this.mFragmentDialogListener = fragmentDialogListener;

        this.mTypeControl = typeControl;

        this.mFragmentLists = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // With no element list, or with a position past its end, the method returns null
            // instead of throwing.
            if (mElements == null || position >= mElements.size()) {
                return null;
            }

            mCurrentFragment = getFragment(mElements.get(position), position);

            mFragmentLists.put(position, mCurrentFragment);
            return mCurrentFragment;

        } catch (PlatformException e) {
            // A PlatformException raised while building the fragment is logged, and null is
            // returned for that position.
            Log.e("MultiNavParentDialogPagerAdapter", "Cannot build the dialog fragment at position " + position, e);
        }

        return null;
    }

    public EezyTraceFragmentDialog getCurrentFragment(int position) {
        return mFragmentLists.get(position);
    }

    protected EezyTraceFragmentDialog getFragment(AbstractAuditedDataComponentEntity element, int position) throws PlatformException {
        EezyTraceFragmentDialog fragment = ControlHelper.getFragmentDialog(this.mTypeControl, element);
        fragment.setFragmentDialogListener(mFragmentDialogListener);

        Bundle datas = new Bundle();
        datas.putInt("FragmentElementPosition", position);
        datas.putSerializable("multi_pager_current_position", this.mCurrentVisiblePosition);
        datas.putSerializable("FragmentElement", element);
        // The record is looked up in the map by the entity and is null when the map has no entry
        // for it.
        datas.putSerializable("FragmentElementRecord", this.mElementRecordMap.get(element));
        fragment.setArguments(datas);

        return fragment;
    }

    @Override
    public int getCount() {
        if (mElements != null) {
            return mElements.size();
        }

        return 0;
    }

    public void setCurrentVisibleFragmentPosition(int currentVisiblefragment) {
        this.mCurrentVisiblePosition = currentVisiblefragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
