/*
 * Lets the user pick records to delete from the responses of one multi-control, listed in a child
 * fragment. The constructor copies the control's responses, and that copy goes to the list
 * fragment when initFragment runs. updateRecordsSelection keeps the latest selection map. On OK,
 * the dialog passes the list position, the control and that map to the listener, plus a flag
 * telling whether every listed record was picked.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.RecordToDeleteSelectionListFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.util.ArrayList;
import java.util.Map;

public class RecordsToDeleteDialog extends EezyDialog {

    /**
     * This is the dialog's own copy of the responses. It is empty when the control is null, so the
     * fragment always receives a list.
     */
    private final ArrayList<ControlResponse> mControlResponseList;
    private final int mPositionInList;
    private Control mMultiControl;
    private Map<Integer, Record> mRecordListSelection;
    RecordSelectionListener frag_listener;
    RecordToDeleteSelectionListFragment mFragment;
    private EezyDialog.EezyDialogListener mListener = new EezyDialog.EezyDialogListener() {
        @Override
        public void onNeutralButtonClicked() {

        }

        @Override
        public void onPositiveButtonClicked() {
            // Dismissal is requested before the listener runs.
            getDialog().dismiss();
            // If no selection was ever pushed through updateRecordsSelection, it counts as zero
            // records.
            int nbRecordSelected = mRecordListSelection != null ? mRecordListSelection.size() : 0;
            // Select-all means the fragment's count equals the selection size. For example, 4
            // listed and 4 selected gives true, while 4 listed and 3 selected gives false. No
            // selection with a count of 0 also gives true.
            boolean isSelectAll = mFragment.getRecordInListToDelete() == nbRecordSelected;
            if (frag_listener != null) {
                frag_listener.onRecordsToDelete(mPositionInList, mMultiControl, mRecordListSelection, isSelectAll);
            }
        }

        @Override
        public void onNegativeButtonClicked() {
            getDialog().dismiss();
        }
    };

    /**
     * The parameter named responseList is the Control itself. Null is accepted and yields an empty
     * response list.
     */
    public RecordsToDeleteDialog(RecordSelectionListener listener, Control responseList, int positionInList) {
        this.frag_listener = listener;
        this.mMultiControl = responseList;
        if (responseList != null) {
            this.mControlResponseList = new ArrayList<ControlResponse>(responseList.getResponses());
        } else {
            this.mControlResponseList = new ArrayList<>();
        }
        this.mPositionInList = positionInList;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.ongoing_records_popup_cancel_records).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(this.getString(R.string.dialog_button_cancel).toUpperCase());
        mPositiveButtonTitle.setText(this.getString(R.string.button_ok).toUpperCase());
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected void initFragment() {
        // The cast requires the hosting activity to be a ProcessusActivity.
        UIHelper.hideNavigationBar((ProcessusActivity) getActivity(), true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        RecordToDeleteSelectionListFragment fragment = RecordToDeleteSelectionListFragment.newInstance(mControlResponseList);
        // The fragment is kept so the OK handler can ask how many records it lists.
        mFragment = fragment;
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the base onStart, the window is widened to full screen width while its height
        // follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The map reference is stored as given, so changes the caller makes to it later are seen at OK
     * time.
     */
    public void updateRecordsSelection(Map<Integer, Record> recordListSelection) {
        mRecordListSelection = recordListSelection;
    }

    public interface RecordSelectionListener {

        void onRecordsToDelete(int positionInList, Control control, Map<Integer, Record> recordListSelection, boolean isSelectAll);
    }
}
