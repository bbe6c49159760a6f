/*
 * Row screen for temperature readings in a multi-element list. Tapping a row opens a temperature
 * dialog that receives the element-to-record map, the element list and the tapped position. The
 * dialog hands edited records back through onReturnValue. canOpenDialog keeps a second dialog from
 * opening until that callback runs. Returned records are merged into the shared map, stored on the
 * SessionApplication instance and passed to the adapter before the list is refreshed.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.Build;
import android.os.Bundle;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.holder.MultiElementTemperatureViewHolder;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiTemperatureDialogFragment;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

@Deprecated
public class MultiElementTemperatureFragment extends AbstractMultiElementFragment implements MultiElementTemperatureViewHolder.ViewHolderListener, MultiDialogFragment.DialogFragmentListener {
    /**
     * Cleared when a dialog opens and set again in onReturnValue, so only one dialog is shown at a
     * time.
     */
    private boolean canOpenDialog = true;

    @Override
    public void onLayoutClicked(int position) {

        if(canOpenDialog) {
            canOpenDialog = false;
            showDialogFragment(mElementRecordMap, position);
        }
    }

    private void showDialogFragment(LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap, int position) {
        MultiTemperatureDialogFragment multiTemperatureDialogFragment = new MultiTemperatureDialogFragment();
        Bundle args = new Bundle();
        // The map and the element list travel as Serializable arguments, so mElements must be
        // serializable for the cast to succeed.
        args.putSerializable("FragmentElementRecordMap", elementRecordMap);
        args.putSerializable("FragmentElements", (Serializable) mElements);
        args.putInt("FragmentElementPosition", position);
        multiTemperatureDialogFragment.setArguments(args);
        // Results come back through this fragment's onReturnValue.
        multiTemperatureDialogFragment.setParentFragmentListener(this);

        // Above KitKat, the dialog is a child of this fragment; on KitKat and below, it goes to
        // the fragment manager that holds this fragment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            multiTemperatureDialogFragment.show(getChildFragmentManager(), "MultiFragmentDialog");
        } else {
            multiTemperatureDialogFragment.show(getFragmentManager(), "MultiFragmentDialog");
        }
    }

    @Override
    public void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> listRecord) {

        if(mElementRecordMap != null) {
            // Entries are overwritten by element key, so records the dialog returns replace the
            // ones already held, and all other entries stay unchanged.
            for(AbstractAuditedDataComponentEntity element: listRecord.keySet()) {
                mElementRecordMap.put(element, listRecord.get(element));
            }
        }

        SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);

        // The adapter gets only the returned records, while the session holds the merged map.
        mAdapter.setRecordMap(listRecord);
        updateListElements();

        canOpenDialog = true;
    }

    @Override
    public void onDismissToDisplayPhoto(int position, AbstractAuditedDataComponentEntity element, LinkedHashMap<AbstractAuditedDataComponentEntity,RecordViewBean> elementRecordMap){}

    @Override
    protected int getLayoutResourceItem() {
        return R.layout.listitem_multi_temperature;
    }

    @Override
    protected IViewHolderListener getListener() {
        return this;
    }
}
