/*
 * Lets the user identify an instance in the pre-record phase either by picking it from an embedded
 * search list or by reading a QR code. Codes come from a hidden edit field that collects
 * keyboard-scanner text, from published barcode results, and from a camera dialog, and each is
 * forwarded to the child keyboard scanner fragment while that fragment is added.
 * initOnActivityCreated builds the search list from the control type's JSON parameter, and
 * setResult() and showBackSearchView() swap between the search container and the scanner
 * container.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SearchableInstanceFragment;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.beans.jsonparam.InstanceQrCodeSearchListInterpreterBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class QrCodeAndSearchInstanceInterpreterFragment extends QrCodeInterpreterFragment {

    public static final Logger mLogger = Logger.getLogger(QrCodeAndSearchInstanceInterpreterFragment.class);

    protected EditText searchEditText;

    /**
     * Hidden input that receives characters typed by a keyboard-style scanner; mTextWatcher reads
     * it and it is emptied after each complete code.
     */
    private ListenerEditText mFakeEdittext;

    private FrameLayout mBackIconView;


    /**
     * Created only by initOnActivityCreated in the pre-record phase with no current session
     * instance, so it can be null elsewhere.
     */
    private SearchableInstanceFragment searchableInstanceFragment;

    /**
     * Parsed from the control type's JSON parameter and passed to the search list; stays null when
     * the parameter is missing or cannot be read.
     */
    InstanceQrCodeSearchListInterpreterBean instanceQrCodeSearchListInterpreterBean;


    private QueryCondition mConditions;

    private ImageView mBackIcon;


    /**
     * Text watcher.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // A code counts as complete only when the last character is a newline. Clearing the
            // field below fires this watcher again, and the length check ends that pass with no
            // work.
            if (mFakeEdittext.getText().length() > 0
                    && String.valueOf(mFakeEdittext.getText().toString().charAt(mFakeEdittext.getText().length() - 1)).equals("\n")) {
                // Every newline is stripped, so the typed text AB12 followed by a newline is
                // forwarded as AB12.
                String code = mFakeEdittext.getText().toString().replace("\n", "");
                mFakeEdittext.setText("");
                // Codes read while the scanner fragment is absent or detached are dropped.
                if (mQrCodeScannerFragment != null && mQrCodeScannerFragment.isAdded()) {
                    mQrCodeScannerFragment.manageQrCode(code);
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };


    /**
     * Opens the camera QR code dialog on the fragment manager under the tag QrCodeDialog.
     */
    private View.OnClickListener mCameraclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getFragmentManager();
            InterpretQrCodeDialog dialogFragment = new InterpretQrCodeDialog();
            dialogFragment.show(fm, "QrCodeDialog");
        }
    };


    /**
     * Consumer of the result of barcode QR/code scan.
     */
    private Consumer<Object> mBarcodeConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object object) throws Exception {

            if (object instanceof String) {

                if (mQrCodeScannerFragment != null && mQrCodeScannerFragment.isAdded()) {
                    mQrCodeScannerFragment.manageQrCode((String) object);
                }
            }
        }
    };

    /**
     * Disposable to get the result of barcode QR/code scan.
     */
    private Disposable mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Does not call the superclass version, so the search-element button wired in
        // QrCodeInterpreterFragment is not set up here; this scanner is replaced by a new one in
        // showBarCodeScanFragment.
        mQrCodeScannerFragment = new QrKeyboardScannerFragment();

        mBtnBarcodeManual = (Button) mRootView.findViewById(R.id.element_barcode_manual_btn);
        mBtnBarcodeManual.setOnClickListener(mCameraclick);


        mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id.element_barcode_manual_editText);
        mFakeEdittext.setVisibility(View.VISIBLE);
        mFakeEdittext.addTextChangedListener(mTextWatcher);

        mBackIconView = (FrameLayout) mRootView.findViewById(R.id.backIconView);
        mBackIcon = (ImageView) mRootView.findViewById(R.id.backIcon);
        mBackIcon.setColorFilter(getActivity().getResources().getColor(R.color.outer_space));
        mHeader = (LinearLayout) mRootView.findViewById(R.id.header);

    }

    /**
     * Init the layout.
     *
     * @throws PlatformException
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // The search list is built only when a record bean exists, it is in the pre-record phase
        // and the session has no current instance.
        if (mRecordViewBean != null && mRecordViewBean.isInPreRecordPhase() && SessionApplication.getInstance().getCurrentInstance() == null) {
            try {
                String jsonParm = mControlViewBean.getTypeControl().getJsonParam();
                // A null or empty parameter is logged as an error and no search list is added.
                if (jsonParm != null && !jsonParm.isEmpty()) {
                    ObjectMapper mapper = new ObjectMapper();
                    instanceQrCodeSearchListInterpreterBean = mapper.readValue(jsonParm, InstanceQrCodeSearchListInterpreterBean.class);
                    showBackHeaderBar();
                    searchableInstanceFragment = SearchableInstanceFragment.newInstance(mControlViewBean, 3, true,
                            instanceQrCodeSearchListInterpreterBean);
                    // Above KitKat the list is nested through the child fragment manager,
                    // otherwise through this fragment's own manager; commitAllowingStateLoss lets
                    // the transaction run even after state has been saved.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        getChildFragmentManager().beginTransaction().replace(R.id.search_fragment_container, searchableInstanceFragment, "inside_fragment")
                                .commitAllowingStateLoss();
                    } else {
                        getFragmentManager().beginTransaction().replace(R.id.search_fragment_container, searchableInstanceFragment, "inside_fragment")
                                .commitAllowingStateLoss();
                    }
                } else {
                    mLogger.error(getActivity(), "Error json Params are missing", new PlatformException(1, "Error json Params are missing"));
                }
            } catch (IOException ioException) {
                // A Jackson parse failure is logged with its message, and the bean keeps its
                // earlier value.
                mLogger.error(getActivity(), "Error while getting json Params", new PlatformException(1, ioException.getMessage()));
            }
        }
    }

    /**
     * Empty override; together with the empty startNotFoundFragment below, this variant never
     * shows or resets the not-found screen built in QrCodeInterpreterFragment.
     */
    @Override
    protected void reInitDeviceListAndService() {

    }

    @Override
    public void startNotFoundFragment() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_qrcode_search_list_interpreter;
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    /**
     * Show scanner fragment.
     */
    @Override
    protected void showBarCodeScanFragment() {
        // Uses the keyboard scanner instead of the superclass's camera scanner, with this fragment
        // as target and the control bean under the key Control when present.
        mQrCodeScannerFragment = new QrKeyboardScannerFragment();
        mQrCodeScannerFragment.setTargetFragment(this, 0);
        if (mControlViewBean != null) {
            Bundle args = new Bundle();
            args.putParcelable("Control", mControlViewBean);
            mQrCodeScannerFragment.setArguments(args);
        }
        // The transaction is skipped when the activity is gone or finishing, or the root view or
        // its container_barcode is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, QRCODE_READER).commitAllowingStateLoss();
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                getFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, QRCODE_READER).commitAllowingStateLoss();
            }
        }

    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The field initializer subscribes at construction, so the first resume keeps that live
        // subscription; after onPause disposed it, a new one is made.
        if (mDisposable == null || mDisposable.isDisposed()) {
            mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);
        }
        // Removing before adding keeps a single registration, since adding the same watcher twice
        // would make each code be handled twice.
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.addTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.VISIBLE);
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The hidden field is hidden so it no longer collects keyboard scanner input while paused.
        // The subscription and the text watcher are restored in onResume.
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.GONE);
    }


    /**
     * Switches the view from the search list to the scanner container. This no-argument form is
     * separate from the inherited setResult(Instance, boolean) and leaves the stored instance
     * untouched.
     */
    public void setResult() {
        mRootView.findViewById(R.id.search_fragment_container).setVisibility(View.GONE);
        mRootView.findViewById(R.id.container_barcode).setVisibility(View.VISIBLE);

        // With a record bean in the recording phase or a known session instance, the header is
        // hidden; otherwise, including a null record bean, a back icon returns the user to the
        // list.
        if (mRecordViewBean != null && (!mRecordViewBean.isInPreRecordPhase() || SessionApplication.getInstance().getCurrentInstance() != null)) {
            hideHeaderBar();
        } else {
            showBackHeaderBar();
            mBackIconView.setVisibility(View.VISIBLE);
            mBackIconView.setOnClickListener(mBackClickListener);
        }
    }


    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showBackSearchView();
        }
    };

    public void showBackSearchView() {
        mRootView.findViewById(R.id.search_fragment_container).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.container_barcode).setVisibility(View.GONE);
        mBackIconView.setVisibility(View.GONE);
        // The list may not exist; when it does, its selected position is reset to null.
        if(searchableInstanceFragment!=null){
            searchableInstanceFragment.getListAdapter().setSelectedPosition(null);
        }
    }

    public InstanceQrCodeSearchListInterpreterBean getInstanceQrCodeSearchListInterpreterBean(){
        return instanceQrCodeSearchListInterpreterBean;
    }
}
