/*
 * Pages through elements, one TemperatureFragmentDialog per element, using
 * MultiNavParentDialogPagerAdapter. initPagerData reads the start position, element list and
 * element-to-record map from the arguments. It then looks up the CONTROL-phase type controls of
 * the session's TypeRecord and requires exactly one, which every page shares. Selecting a page
 * refreshes its fragment and hides the progress bar. Edits update mElementRecordMap, and closing
 * hands the map to the listener.
 */
package com.seltaren.eezytrace.app.fragment.dialog.multi;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.seltaren.eezytrace.app.adapter.multi.MultiNavParentDialogPagerAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.TemperatureFragmentDialog;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.LinkedHashMap;
import java.util.List;

public class MultiTemperatureDialogFragment extends MultiDialogFragment {

    public static final Logger mLogger = Logger.getLogger(MultiTemperatureDialogFragment.class);

    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;

    @Override
    protected void initPagerData() throws PlatformException {
        getArgumentsFromFragment();

        // Récupération des types control associés au typeRecord
        final TypeRecord typeRecord = mSession.getTypeRecord();
        // No control and more than one control both throw PlatformException code 55, which
        // onActivityCreated logs before finishing the activity.
        final List<TypeControl> typeControls = TypeControlDAO.getInstance().findByTypeRecord(typeRecord, EnumPhaseTypeControl.CONTROL);
        // Check de la liste de typecontrols
        if (typeControls == null || typeControls.isEmpty()) {
            throw new PlatformException(55, "unable to get type control");
        } else {
            if (typeControls.size() > 1) {
                // on ne doit pas retourner plus qu'un typeControl
                throw new PlatformException(55, "only one type control allowed");
            }
            this.mTypeControl = typeControls.get(0);
        }
        setupPagerAdapter();
    }

    @Override
    protected void setupPagerAdapter() {
        // Every page gets the same mTypeControl, so initPagerData must set it before this runs.
        mPagerAdapter = new MultiNavParentDialogPagerAdapter(
                mTypeControl,
                getChildFragmentManager(),
                mElements, mElementRecordMap, mFragmentDialogListener
        );

        mMultiPager.setAdapter(mPagerAdapter);

        mPagerAdapter.setCurrentVisibleFragmentPosition(mPosition);

        // Set page change listener
        mMultiPager.addOnPageChangeListener(mOnPageChangeListener);

        mMultiPager.setCurrentItem(mPosition);
        // ViewPager does not report its first item through onPageSelected, so the listener is
        // called by hand after the queued pager work, once the current page fragment may exist.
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
        // Without arguments mElements and mElementRecordMap stay null, and both footer arrows stay
        // hidden.
        if (result != null) {
            mPosition = result.getInt("FragmentElementPosition");
            //noinspection unchecked
            mElements = (List<AbstractAuditedDataComponentEntity>) result.getSerializable("FragmentElements");
            //noinspection unchecked
            mElementRecordMap = (LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean>) result.getSerializable("FragmentElementRecordMap");
        }
    }

    @Override
    protected void updateElementRecordMap(AbstractAuditedDataComponentEntity pElement, RecordViewBean pRecordViewBean) {
        // Elements not already in the map are ignored; put on an existing key keeps the entry's
        // place in the LinkedHashMap order.
        if (mElementRecordMap.containsKey(pElement)) {
            mElementRecordMap.put(pElement, pRecordViewBean);
        }
    }

    /**
     * Reached from the close button and the back key; the map is sent only when a listener was
     * set, and no host activity state is touched here.
     */
    @Override
    protected void onReturnValueFromDialog() {
        // envoi de la liste des records au listener
        if (mDialogFragmentListener != null)
            mDialogFragmentListener.onReturnValue(mElementRecordMap);
    }


    @Override
    public void setParentFragmentListener(DialogFragmentListener pListener) {
        mDialogFragmentListener = pListener;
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
            mPagerAdapter.setCurrentVisibleFragmentPosition(position);
            final TemperatureFragmentDialog temperatureFragment = (TemperatureFragmentDialog) mPagerAdapter.getCurrentFragment(position);
            // Until the adapter has created the fragment for this position, nothing is refreshed
            // and the progress bar keeps its state.
            if (temperatureFragment != null) {
                temperatureFragment.refreshActionTemperatureWhenBecameVisible(position);
                mLoadingRecordsDataProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Declares the refresh call that onPageSelected makes on the temperature page that becomes
     * visible.
     */
    public interface ActionTemperatureRefreshInterface {
        void refreshActionTemperatureWhenBecameVisible(int position);
    }
}
