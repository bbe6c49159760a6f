/*
 * Hosts a three-step dereferencing wizard inside a dialog, stacking child fragments in the step1,
 * step2 and step3 containers. The factory packs the product count, element list data, type record
 * and parent listener into the arguments, and init reads them before showing step one. A choice
 * made through setSelectedOption does one of two things: for date or status filtering it loads
 * step two, and for ALL it starts a background search whose published result fills step three
 * directly. Results reach the parent through mOnListUploadAddedListener, which turns the confirm
 * button on when a list is stored and off when the choice is cancelled. The search subscription
 * lasts until the next search or until onDestroy.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingDereferencementByCriteriaScrollAsyncTask;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.ProductTrackingListSearchByCriteriaRecordPublished;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DereferenceProductTrackingStepsFragment extends Fragment {


    /**
     * These are the argument keys that newInstance writes into the Bundle and init reads back.
     */
    public static String COUNT_OF_PRODUCTS = "COUNT_OF_PRODUCTS";
    public static String ELEMENT_LIST_DLV = "ELEMENT_LIST_DLV";
    public static String ELEMENT_LIST = "ELEMENT_LIST";
    public static String ELEMENT_LIST_ENUM = "ELEMENT_LIST_ENUM";
    public static String TYPE_RECORD = "TYPE_RECORD";
    private static final String LISTNER_PARENT = "LISTNER_PARENT";


    private View rootView;
    private Long mCountOfProduct;
    private TextView mTitleNbTotal;
    /**
     * The current step-one choice is null until setSelectedOption runs, and it becomes null again
     * after cancelOptionChoice.
     */
    private EnumStepChoice mChoice;
    private ElementList mElementList;
    private Integer mElementListDLV;
    private TypeRecord mTypeRecord;
    private EnumElementList mEnumElementList;
    /**
     * The subscription to published search results is kept so it can be disposed before a new
     * search starts and in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * The last list passed to setResultListValue is stored here, and the parent reads it through
     * getResultsList. It is null until a search or a step-three result arrives.
     */
    List<ProductTrackingRecord> mResultsList;

    public List<ProductTrackingRecord> getResultsList() {
        return mResultsList;
    }

    /**
     * ALL searches at once and shows the results in step three. BY_DATE and BY_STATUS first open a
     * filter screen in step two.
     */
    public enum EnumStepChoice{
        BY_DATE,
        BY_STATUS,
        ALL
    }

    /**
     * putInt unboxes elementListDlv, so passing null throws NullPointerException. The listener is
     * stored with putSerializable, so its implementation must be serializable for the arguments to
     * survive being saved.
     */
    public static DereferenceProductTrackingStepsFragment newInstance(long nbProductToDelete, Integer elementListDlv, ElementList elementList, EnumElementList enumElementList, TypeRecord typeRecord, OnListUploadAddedListener listener){
        DereferenceProductTrackingStepsFragment fragment = new DereferenceProductTrackingStepsFragment();
        Bundle args = new Bundle();
        args.putLong(COUNT_OF_PRODUCTS, nbProductToDelete);
        args.putInt(ELEMENT_LIST_DLV,elementListDlv);
        args.putSerializable(ELEMENT_LIST,elementList);
        args.putSerializable(ELEMENT_LIST_ENUM,enumElementList);
        args.putSerializable(TYPE_RECORD,typeRecord);
        fragment.setArguments(args);
        // The listener is added after setArguments, but init still reads it because the fragment
        // holds this same Bundle object.
        args.putSerializable(LISTNER_PARENT,listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eezy_dialog_dereferencement_fragment, container, false);
        init();
        return rootView;
    }

    public OnListUploadAddedListener mOnListUploadAddedListener;

    /**
     * This parent callback travels in the arguments. OnShowValidButton(true) is sent when a result
     * list is set, and false when the choice is cancelled.
     */
    public interface OnListUploadAddedListener extends Parcelable, Serializable {

        void OnShowValidButton(boolean status);

        @Override
        int describeContents();

        @Override
        void writeToParcel(Parcel dest, int flags);
    }

    /**
     * This runs from onCreateView, so rootView is already inflated. The listener is assigned only
     * when arguments exist, and hideOtherViews and setResultListValue later call it without a
     * check.
     */
    private void init(){
        mTitleNbTotal = rootView.findViewById(R.id.dereferencement_nb_product_total);
        if (getArguments()!= null){
            mCountOfProduct = getArguments().getLong(COUNT_OF_PRODUCTS);
            mElementListDLV = getArguments().getInt(ELEMENT_LIST_DLV);
            mElementList = (ElementList) getArguments().getSerializable(ELEMENT_LIST);
            mEnumElementList = (EnumElementList) getArguments().getSerializable(ELEMENT_LIST_ENUM);
            mTypeRecord = (TypeRecord) getArguments().getSerializable(TYPE_RECORD);
            // The product count fills the placeholder in the title string, so 42 products show
            // that string with 42 in it.
            mTitleNbTotal.setText(String.format(getString(R.string.dereferencement_dialog_nb_total_products),mCountOfProduct));
            mOnListUploadAddedListener = (OnListUploadAddedListener) getArguments().getSerializable(LISTNER_PARENT);
        }
        getControlResponses();
        displayFirstStepView();
        displayResultView();
    }

    private void getControlResponses(){
    }

    /**
     * Step one receives the current choice, which is still null here because init runs before any
     * selection.
     */
    private void displayFirstStepView(){

        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        transac.replace(R.id.step1_container, DereferenceProductTrackingStep1Fragment.newInstance(mChoice),"dereferenceProductTrackingStep1Fragment");
        // The replacement is recorded on the child back stack, so popping it restores the previous
        // state of the container.
        transac.addToBackStack(null);
        transac.commit();
    }

    /**
     * Step one calls this with the user's choice. The choice must not be null, because switching
     * on a null enum in displaySecondView throws NullPointerException.
     */
    public void setSelectedOption(EnumStepChoice choice) {
        mChoice = choice;
        displaySecondView();
    }

    public void cancelOptionChoice() {
        mChoice = null;
        hideOtherViews();
    }

    /**
     * The confirm button is disabled first. Then whatever fragments sit in step two and step three
     * are removed in one transaction, and empty containers are skipped, so the commit may contain
     * no operations.
     */
    private void hideOtherViews() {
        mOnListUploadAddedListener.OnShowValidButton(false);
        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentById(R.id.step2_container) != null){
            transac.remove(getChildFragmentManager().findFragmentById(R.id.step2_container));
        }
        if (getChildFragmentManager().findFragmentById(R.id.step3_container) != null){
            transac.remove(getChildFragmentManager().findFragmentById(R.id.step3_container));
        }
        transac.commit();
    }

    private void displaySecondView(){
        switch (mChoice){
            case ALL:
                searchProductTracking();
                break;
            case BY_DATE:
                displayDatesOptionView();
                break;
            case BY_STATUS:
                displayStatusOptionView();
                break;
        }
    }

    /**
     * The ALL search starts on the thread pool before the subscription to the shared publisher is
     * made. When a result arrives, the list is stored and step three shows every record found.
     */
    private void searchProductTracking() {

        ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria criteria = new ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria(EnumStepChoice.ALL);
        new ProductTrackingDereferencementByCriteriaScrollAsyncTask(criteria,mElementList, mEnumElementList, mTypeRecord,mElementListDLV).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Each call disposes the previous subscription before replacing mDisposable. Results
        // are filtered by step choice so that results published for other choices are ignored.
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable = ProductTrackingListSearchByCriteriaRecordPublished.getInstance().subscribe(object -> {
            if (object instanceof  ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult){
                ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult result = (ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult) object;
                if (result.getStepChoice() == EnumStepChoice.ALL){
                    setResultListValue(result.getProductTrackingRecordList());
                    displayResultForAllReferences(mResultsList);
                }
            }
        });

    }

    private void displayDatesOptionView(){

        // These guards stop the transaction when the fragment is detached or the activity is
        // finishing, where the child manager can't be used or the result would never be seen.
        if (!this.isAdded() ) {
            return;
        }
        if (getChildFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        transac.replace(R.id.step2_container, DereferenceProductTrackingStep2ByDateFragment.newInstance(mElementListDLV, mElementList, mEnumElementList, mTypeRecord),"dereferenceProductTrackingStep2ByDateFragment");
        transac.addToBackStack(null);
        // commitAllowingStateLoss lets this commit run after the state has been saved instead of
        // throwing, but the change is lost if the activity is recreated.
        transac.commitAllowingStateLoss();
    }

    private void displayStatusOptionView(){

        if (!this.isAdded() ) {return;}
        if (getChildFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        transac.replace(R.id.step2_container, DereferenceProductTrackingStep2ByStatusFragment.newInstance(mElementListDLV,mElementList, mEnumElementList, mTypeRecord),"dereferenceProductTrackingStep2ByStatusFragment");
        transac.addToBackStack(null);
        transac.commitAllowingStateLoss();
    }


    /**
     * This receives the status checkboxes and the records found for each state, and shows them in
     * step three. Unlike displayResultForAllReferences, it updates neither mResultsList nor the
     * confirm button.
     */
    public void setStatusToSearch(HashMap<EnumProductTrackingRecordState, Boolean> checkBoxHashMap,
                                                  HashMap<EnumProductTrackingRecordState, List<ProductTrackingRecord>> res) {

        if (!this.isAdded() ) {return;}
        if (getChildFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        transac.replace(R.id.step3_container, DereferenceProductTrackingStep3ResultFragment.newInstance(checkBoxHashMap,res,mCountOfProduct), "dereferenceProductTrackingStep3ResultFragment");
        transac.addToBackStack(null);
        transac.commitAllowingStateLoss();
    }

    /**
     * This public entry takes a full result list, and the search subscription also uses it. If the
     * fragment is detached, it returns before storing the list.
     */
    public void displayResultForAllReferences(List<ProductTrackingRecord> allRefProduct){
        if (!this.isAdded() ) {return;}

        if (getChildFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        setResultListValue(allRefProduct);

        FragmentTransaction transac = getChildFragmentManager().beginTransaction();
        transac.replace(R.id.step3_container, DereferenceProductTrackingStep3ResultFragment.newInstance(allRefProduct, mCountOfProduct), "dereferenceProductTrackingStep3ResultFragment");
        transac.addToBackStack(null);
        transac.commitAllowingStateLoss();
    }

    /**
     * The list is stored by reference and the confirm button is enabled. A null list still enables
     * the button.
     */
    public void setResultListValue(List<ProductTrackingRecord> allRefProduct){
        mOnListUploadAddedListener.OnShowValidButton(true);
        this.mResultsList = allRefProduct;
    }


    private void displayResultView(){
    }

    /**
     * Disposing the subscription means results published after destruction no longer reach this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable=null;
    }
}
