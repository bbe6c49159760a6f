/*
 * Full-screen dialog that hosts DereferenceProductTrackingStepsFragment and returns the products
 * chosen there to the calling fragment. The constructor stores the count, the element list data
 * and the record type. initFragment hands them to the steps fragment, with this dialog as its
 * listener, and the steps fragment then toggles the validate button through OnShowValidButton.
 * Validating copies getResultsList into a DerefencementLSProductFragment caller and closes the
 * dialog; cancelling only closes it.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.DereferenceProductTrackingStepsFragment;
import com.seltaren.eezytrace.app.fragment.control.control.DerefencementLSProductFragment;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

/**
 * Dialog fragment to display product tracking steps
 */
public class DereferenceProductTrackingDialog extends EezyDialog implements DereferenceProductTrackingStepsFragment.OnListUploadAddedListener {

    //region Step configuration dialog

    private TypeRecord mTypeRecord;
    private long countOfProduct;
    private final Integer mElementListDLV;
    private EnumElementList mEnumElementList;
    private ElementList mElementList;
    private int mTitleResourceId;
    /**
     * Fragment that opened the dialog; it receives the results only when it is a
     * DerefencementLSProductFragment.
     */
    private Fragment frag_listener;

    /**
     * Must be set before the title is built, because getTextTitleBar passes this id straight to
     * getString and the default 0 names no resource.
     */
    public void setTitleResourceId(int titleResourceId) {
        mTitleResourceId = titleResourceId;
    }

    //endregion

    private DereferenceProductTrackingStepsFragment dereferenceProductTrackingStepsFragment;

    public DereferenceProductTrackingDialog(Fragment fragment, long countOfProduct, Integer elementListDLV, ElementList _elementList, EnumElementList _enumElementList, TypeRecord typeRecord) {
        this.countOfProduct = countOfProduct;
        mElementListDLV = elementListDLV;
        mElementList = _elementList;
        mEnumElementList = _enumElementList;
        mTypeRecord = typeRecord;
        this.frag_listener = fragment;
    }

    /**
     * Overriden methods
     */

    @Override
    protected int getLayoutId() {
        return R.layout.eezy_dialog_update_barcode_element_list;
    }

    @Override
    protected String getTextTitleBar() {
        return getString(mTitleResourceId);
    }

    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onNeutralButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
            getDialog().dismiss();
        }

        @Override
        public void onPositiveButtonClicked() {
            // Any other caller gets nothing back, yet the dialog still closes.
            if(frag_listener instanceof DerefencementLSProductFragment){
                DerefencementLSProductFragment DrfFragment = (DerefencementLSProductFragment) frag_listener;
                // Relies on initFragment having stored the steps fragment; the results are read at
                // click time, so the latest selection is used.
                DrfFragment.setListOfProductSelected(dereferenceProductTrackingStepsFragment.getResultsList());
            }
            getDialog().dismiss();
        }
    };

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] {EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.dialog_button_validate).toUpperCase());
        // Validate starts hidden and appears only when the steps fragment calls
        // OnShowValidButton(true).
        mPositiveButton.setVisibility(View.GONE);
    }

    @Override
    protected void initFragment() {

        FragmentManager fragmentManager = getChildFragmentManager();

        // Attach the fragment in the dialog container view
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The new instance is both attached under the tag openFromDialog and kept in the field, so
        // the positive button can read its results later.
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, dereferenceProductTrackingStepsFragment = DereferenceProductTrackingStepsFragment.newInstance(countOfProduct, mElementListDLV, mElementList, mEnumElementList, mTypeRecord, this), "openFromDialog");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs after super.onStart so the dialog window exists; the window is then stretched to match
     * the parent in both directions.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Expand dialog size
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void OnShowValidButton(boolean ShowBouton) {
        // Callback from the steps fragment: true shows the validate button, false hides it again.
        if(ShowBouton){
            mPositiveButton.setVisibility(View.VISIBLE);
        }else{
            mPositiveButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
