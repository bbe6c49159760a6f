/*
 * Pages through ingredients, one IngredientFormFragmentDialog per element, using
 * MultiIngredientControlsDialogPagerAdapter. initPagerData reads the start position, quantity,
 * element list, child record id, finished flag and element-to-record map from the arguments, then
 * shows the progress bar and builds the adapter. Selecting a page refreshes that page's fragment
 * and hides the progress bar. Edits update mElementRecordMap; closing returns the map to the
 * listener and resets state on the host ProcessusActivity, while a photo request passes the map on
 * and dismisses.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.multi.MultiIngredientControlsDialogPagerAdapter;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.recipe.Ingredient;

import java.util.LinkedHashMap;
import java.util.List;

public class MultiIngredientsDialogFragment extends MultiDialogFragment {

    public static final Logger mLogger = Logger.getLogger(MultiIngredientsDialogFragment.class);
    private MultiIngredientControlsDialogPagerAdapter adapter;

    @Override
    protected void initPagerData() throws PlatformException {
        getArgumentsFromFragment();
        // Stays visible until onPageSelected finds a created fragment for the current page.
        mLoadingRecordsDataProgressBar.setVisibility(View.VISIBLE);
        setupPagerAdapter();
    }

    @Override
    protected void setupPagerAdapter() {
        // Set pager adapter
        adapter = new MultiIngredientControlsDialogPagerAdapter(
                getChildFragmentManager(), mQuantity, mChildTypeRecordId, mElements,
                mElementRecordMap, mFragmentDialogListener, mDialogListener, mRecordIsFinished);
        adapter.setCurrentVisibleFragmentPosition(mPosition);
        mMultiPager.setAdapter(adapter);
        // Set page change listener
        mMultiPager.addOnPageChangeListener(mOnPageChangeListener);
        mMultiPager.setCurrentItem(mPosition);
        // ViewPager does not call onPageSelected for the item shown first, so the listener is
        // called by hand; posting defers it until after pending work on the pager, when the
        // adapter may have created the page fragment.
        mMultiPager.post(new Runnable() {
            @Override
            public void run() {
                mOnPageChangeListener.onPageSelected(mMultiPager.getCurrentItem());
            }
        });
    }

    @Override
    protected void getArgumentsFromFragment() {
        final Bundle result = getArguments();
        // With no arguments every field keeps its default: mElements stays null, which hides both
        // arrows, and mElementRecordMap stays null.
        if (result != null) {
            mPosition = result.getInt("FragmentElementPosition");
            mQuantity = result.getFloat("ingredient_quantity");
            //noinspection unchecked
            mElements = (List<AbstractAuditedDataComponentEntity>) result.getSerializable("FragmentElements");
            mChildTypeRecordId = result.getLong("ingredient_child_record");
            mRecordIsFinished = result.getBoolean("record_is_finished");
            //noinspection unchecked
            mElementRecordMap = (LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean>) result.getSerializable("FragmentElementRecordMap");
        }
    }

    @Override
    protected void updateElementRecordMap(AbstractAuditedDataComponentEntity pElement, RecordViewBean pRecordViewBean) {
        // Only elements already in the map are updated. Removing before putting moves the entry to
        // the end of the LinkedHashMap's iteration order, whereas a plain put would keep its
        // place.
        if (mElementRecordMap.containsKey(pElement)) {
            mElementRecordMap.remove(pElement);
            mElementRecordMap.put(pElement, pRecordViewBean);
        }
    }

    @Override
    protected void onReturnValueFromDialog() {
        // Skipped when the activity is gone or finishing. The host must be a ProcessusActivity for
        // the casts below.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mDialogFragmentListener != null) {
                mDialogFragmentListener.onReturnValue(mElementRecordMap);
            }
            ((ProcessusActivity) getActivity()).currentOpenedViewOfDialogPager = -1;
            ((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(null);
        }
    }


    @Override
    public void setParentFragmentListener(DialogFragmentListener listener) {
        mDialogFragmentListener = listener;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(final int arg0) {

        }

        @Override
        public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

        }

        @Override
        public void onPageSelected(final int position) {
            adapter.setCurrentVisibleFragmentPosition(position);
            final IngredientFormFragmentDialog currentFragment = (IngredientFormFragmentDialog) adapter.getCurrentFragment(position);
            if (currentFragment != null) {
                currentFragment.refreshActionIngredientWhenBecameVisible(position);
                mLoadingRecordsDataProgressBar.setVisibility(View.GONE);
            }
        }
    };
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;
    private float mQuantity;
    private long mChildTypeRecordId;
    private boolean mRecordIsFinished;

    /**
     * On a photo request the map is passed on with the position and the dialog is dismissed;
     * dismiss does not trigger onCancel, so onReturnValue is not sent on this path.
     */
    IngredientFormFragmentDialog.OnIngredientActionsListener mDialogListener = new IngredientFormFragmentDialog.OnIngredientActionsListener() {
        @Override
        public void onDismisDialogToDisplayPhoto(final int position, Ingredient ingredient) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onDismissToDisplayPhoto(position, ingredient, mElementRecordMap);
                }
                dismiss();
            }
        }
    };


    /**
     * Declares the refresh call that onPageSelected makes on the page that becomes visible.
     */
    public interface ActionIngredientRefreshInterface {
        void refreshActionIngredientWhenBecameVisible(int position);
    }
}
