/*
 * Full-screen dialog that collects barcodes from the camera through a ZXing scanner view, from a
 * keyboard-style scanner that types into a hidden text field, or from manual entry. The list given
 * to setControlParams picks the mode. With no list, or with a camera mode listed, pauseCamera and
 * resumeCamera drive the scanner view; with a keyboard mode, a TextWatcher reads each
 * newline-terminated code. Codes from the camera and from the hidden field go out through the
 * BarcodeResultPublished singleton. When the target fragment is a
 * ProductSearchWithScanInterpreterFragment, its scanned list drives a counter and a deletable list
 * view. Opening that list or the manual panel pauses the camera, and closing either resumes it.
 */
package com.seltaren.eezytrace.app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.beans.scanCode.CodeScannedBean;
import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CameraScanCodBareDialog extends EezyDialog implements ZXingScannerView.ResultHandler {

    @Override
    protected int getLayoutId() {
        // The layout must provide every view looked up by id below, including the scanner view,
        // the hidden field and the manual entry panel.
        return R.layout.eezy_dialog_camera_barcode_scan;
    }

    /**
     * Fetched in initFragment. pauseCamera and resumeCamera dereference it, so neither may run
     * before initFragment.
     */
    private ZXingScannerView mScannerView;
    private OnMultiScanDeleteResponseListener mOnMultiScanDeleteResponseListener;
    /**
     * Holds EnumScanMode names. When it is null, the dialog behaves as camera mode and shows the
     * manual button.
     */
    private List<String> mParams;

    /**
     * Assigned only in keyboard mode, where it receives the scanner's keystrokes.
     */
    private ListenerEditText mFakeEdittext;
    /**
     * Last code taken from the hidden field or from manual entry.
     */
    private String mBarCode;

    /**
     * Refreshed from the target fragment by updateScannedCodeList; the list adapter is handed this
     * same object and removes items from it.
     */
    private List<CodeScannedBean> codeScannedList;

    /**
     * getTextTitleBar passes this straight to getString, so it has to be set before the title bar
     * is built.
     */
    private int mTitleResourceId;
    private OnManualBarcodeEdition onManualBarcodeEditionListener;

    /**
     * Kept as a field so that a new message can cancel the hide still pending from the previous
     * one.
     */
    private Handler handler;
    private Runnable delayTextVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            mRootView.findViewById(R.id.code_scanned_txt).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Each click shows the list over the scanner, attaches a fresh adapter on the current list and
     * pauses the camera until the close button resumes it.
     */
    private View.OnClickListener codeScannedIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mRootView.findViewById(R.id.scanned_code_list_container).setVisibility(View.VISIBLE);
            RecyclerView recyclerView =(RecyclerView) mRootView.findViewById(R.id.scanned_code_list);
            recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new ScannedCodeListAdapter(codeScannedList, mOnMultiScanDeleteResponseListener));
            pauseCamera();

            mRootView.findViewById(R.id.close_scanned_codelist_view).setOnClickListener(closeScannedCodeListViewClickListener);
        }
    };

    private View mManualScanButton;
    private View.OnClickListener mManualScanButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayInputView();
        }
    };

    private View.OnClickListener closeInputViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRootView.findViewById(R.id.manual_edition_barcode_layout).setVisibility(View.GONE);
            resumeCamera();
        }
    };

    private View.OnClickListener closeScannedCodeListViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRootView.findViewById(R.id.scanned_code_list_container).setVisibility(View.GONE);
            resumeCamera();
        }
    };

    /**
     * Blank input is ignored and the panel stays open.
     */
    private View.OnClickListener valdidateInputViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mInputCodeBare is assigned only when displayInputView opens the panel.
            if (mInputCodeBare != null && mInputCodeBare.getText() != null && !mInputCodeBare.getText().toString().isEmpty()) {
                mRootView.findViewById(R.id.manual_edition_barcode_layout).setVisibility(View.GONE);
                mBarCode = mInputCodeBare.getText().toString();
                // The listener closes the dialog; without one the dialog stays and scanning resumes.
                if (onManualBarcodeEditionListener != null)
                    onManualBarcodeEditionListener.onBarcodeValidate(mBarCode);
                else
                    resumeCamera();
            }
        }
    };

    private EditText mInputCodeBare;

    public void setOnMultiScanDeleteResponseListener(OnMultiScanDeleteResponseListener listener) {
        mOnMultiScanDeleteResponseListener = listener;
    }

    public void setOnManualBarcodeEditionListener (OnManualBarcodeEdition listener) {
        onManualBarcodeEditionListener = listener;
    }

    /**
     * Refreshes the counter first, then shows the code's label for two seconds.
     */
    public void showCodeScanned(CodeScannedBean codeScanned) {
        updateScannedCodeList();
        mRootView.findViewById(R.id.code_scanned_txt).setVisibility(View.VISIBLE);
        ((TextView)mRootView.findViewById(R.id.code_scanned_txt)).setText(UIHelper.capitalize(codeScanned.getLabel(), false));
        hideTextAfterDelay();
    }

    /**
     * Example: codes scanned at 0 ms and 1000 ms. The 2000 ms hide for the first is removed, so
     * the second label stays until 3000 ms.
     */
    private void hideTextAfterDelay() {
        if (handler != null)
            handler.removeCallbacks(delayTextVisibilityRunnable);

        handler = new Handler();
        handler.postDelayed(delayTextVisibilityRunnable, 2000);
    }

    /**
     * Acts only when the target is a ProductSearchWithScanInterpreterFragment, and expects its
     * list to be non-null. An empty list hides the counter, and a non-empty one shows it with the
     * count.
     */
    private void updateScannedCodeList() {
        if (getTargetFragment() != null && getTargetFragment() instanceof ProductSearchWithScanInterpreterFragment) {
            codeScannedList = ((ProductSearchWithScanInterpreterFragment) getTargetFragment()).getScannedCodeList();
            if (!codeScannedList.isEmpty()) {
                mRootView.findViewById(R.id.code_scanned_list_indicator).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.code_scanned_list_indicator).setOnClickListener(codeScannedIndicatorClickListener);
                animateVisibility(String.valueOf(codeScannedList.size()));
            } else {
                mRootView.findViewById(R.id.code_scanned_list_indicator).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fades the counter out over 200 ms and, through one reversed repeat, back in over 200 ms. The
     * new value is set at the repeat point, while the counter is invisible.
     */
    private void animateVisibility(final String value) {
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(200);
        animation1.setRepeatCount(1);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                ((TextView) mRootView.findViewById(R.id.code_scanned_list_indicator_value)).setText(value);
            }
        });

        mRootView.findViewById(R.id.code_scanned_list_indicator_value).startAnimation(animation1);
    }

    /**
     * Uses the same status line and two-second hide as showCodeScanned, but leaves the counter
     * alone.
     */
    public void showErrorCode(String msg) {
        Log.i("TAG", "********* ERROR WHILE GETTING SCANNED CODE ***************");
        mRootView.findViewById(R.id.code_scanned_txt).setVisibility(View.VISIBLE);
        ((TextView)mRootView.findViewById(R.id.code_scanned_txt)).setText(UIHelper.capitalize(msg, false));
        hideTextAfterDelay();
    }

    /**
     * Pauses the camera before showing the panel. Its close and validate listeners are attached
     * again each time the panel opens.
     */
    private void displayInputView() {
        pauseCamera();
        mRootView.findViewById(R.id.manual_edition_barcode_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.close_manual_view).setOnClickListener(closeInputViewClickListener);
        mRootView.findViewById(R.id.validate_manual_view).setOnClickListener(valdidateInputViewClickListener);
        mInputCodeBare = (EditText) mRootView.findViewById(R.id.manual_edition_barcode_edittext);
    }

    public CameraScanCodBareDialog() {}

    public void setTitleResourceId(int titleResourceId) {
        mTitleResourceId = titleResourceId;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return null;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        // mTitleResourceId defaults to 0 when setTitleResourceId was never called.
        return getString(mTitleResourceId);
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // A single close button; getDialogListener supplies no listener.
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
    }

    @Override
    protected void initFragment() {
        mScannerView = (ZXingScannerView) mRootView.findViewById(R.id.zxscan);
        // Sizing waits for the show event, when the decor view has been laid out and reports its
        // width and height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int targetHeight = getDialog().getWindow().getDecorView().getHeight();
                int streamWidth =  getDialog().getWindow().getDecorView().getWidth();

                float scanDialogMargin = getResources().getDimension(R.dimen.margin_scan_dialog) ;
                // getDimension already returns pixels, and applyDimension scales that number again
                // as dips. For example, 8dp on a density-2 screen gives 16, then 32.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scanDialogMargin, getResources().getDisplayMetrics());

                // The scanner view takes the full window size, with margins on the left, right and
                // bottom and none on top.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(streamWidth, targetHeight);
                rl.setMargins(margin,0,margin,margin);

                mScannerView.setLayoutParams(rl);
            }
        });

        // Keyboard mode: the camera is not started. The hidden field listens for typed codes, a
        // waiting message shows, and the soft keyboard is hidden 200 ms later.
        if (mParams != null && mParams != null &&
                (mParams.contains(EnumScanMode.BARCODE_KEYBOARD.name()) || mParams.contains(EnumScanMode.QRCODE_KEYBOARD.name()))) {
            mFakeEdittext = (ListenerEditText)mRootView.findViewById(R.id.fake_edittext);
            mFakeEdittext.addTextChangedListener(mTextWatcher);
            mRootView.findViewById(R.id.waiting_message_textview).setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIHelper.hideKeyboard(getActivity(), mFakeEdittext);
                }
            }, 200);
        } else {
            // Camera mode: the camera starts 100 ms later, and focus goes to the main layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeCamera();
                }
            }, 100);

            mRootView.findViewById(R.id.mainLayout).requestFocus();
        }

        mManualScanButton = mRootView.findViewById(R.id.manual_scan_button_view);
        // The manual button is hidden only when a list is set and it names neither
        // BARCODE_KEYBOARD nor BARCODE_CAMERA. Example: [QRCODE_CAMERA] hides it, while
        // [BARCODE_CAMERA] or a null list enables it.
        if (mParams != null && (mParams != null && mParams != null &&
                (!mParams.contains(EnumScanMode.BARCODE_KEYBOARD.name()) && !mParams.contains(EnumScanMode.BARCODE_CAMERA.name())))) {
            mManualScanButton.setVisibility(View.INVISIBLE);
        } else {
            mManualScanButton.setOnClickListener(mManualScanButtonClickListener);
            // Restores the counter for codes the target fragment already holds when the dialog
            // opens.
            if (getTargetFragment() != null && getTargetFragment() instanceof ProductSearchWithScanInterpreterFragment &&
                    ((ProductSearchWithScanInterpreterFragment)getTargetFragment()).getScannedCodeList() != null &&
                    !((ProductSearchWithScanInterpreterFragment)getTargetFragment()).getScannedCodeList().isEmpty()) {
                updateScannedCodeList();
            }
        }
    }

    /**
     * Read by initFragment, pauseCamera and resumeCamera, so it must be set before the dialog is
     * shown.
     */
    public void setControlParams(List<String> params) {
        mParams = params;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full screen each time the dialog starts.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Camera codes are only published; the target fragment is not called directly as it is in
        // keyboard mode.
        BarcodeResultPublished.getInstance().publish(rawResult);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The preview is re-armed with this handler after 500 ms, which spaces out
                // repeated reads.
                mScannerView.resumeCameraPreview(CameraScanCodBareDialog.this);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the dialog is paused.
        pauseCamera();
    }

    public void pauseCamera() {
        // Acts only in camera mode: a null list, or one with BARCODE_CAMERA or QRCODE_CAMERA. A
        // keyboard-only list such as [BARCODE_KEYBOARD] leaves the scanner view untouched.
        if ((mParams == null) || (mParams != null && mParams != null && (mParams.contains(EnumScanMode.BARCODE_CAMERA.name()) || mParams.contains(EnumScanMode.QRCODE_CAMERA.name())))) {
            mScannerView.stopCameraPreview();
            mScannerView.stopCamera();
        }
    }

    public void resumeCamera() {
        if ((mParams == null) || (mParams != null && mParams != null && (mParams.contains(EnumScanMode.BARCODE_CAMERA.name()) || mParams.contains(EnumScanMode.QRCODE_CAMERA.name())))) {
            // Decoding is limited to EAN-13, EAN-8, Code 128 and QR. These settings and the result
            // handler are applied again on every resume.
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.QR_CODE);

            mScannerView.setFormats(formats);
            mScannerView.setResultHandler(this);
            mScannerView.setAutoFocus(true);
            mScannerView.setAspectTolerance(0.5f);
            mScannerView.startCamera();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The scanner types a code one key at a time and ends it with Enter, so the code is
            // read once that newline arrives. Clearing the field at the end triggers this method
            // again with empty text, which this check ignores.
            if (mFakeEdittext.getText().length() > 0 && mFakeEdittext.getText().toString().endsWith("\n")) {
                // Every newline is stripped; for example "ABC123\n" becomes "ABC123".
                mBarCode = mFakeEdittext.getText().toString().replace("\n","");
                // In keyboard mode the target fragment receives the code directly, in addition to
                // its publication.
                if (getTargetFragment() != null && getTargetFragment() instanceof ProductSearchWithScanInterpreterFragment) {
                    ((ProductSearchWithScanInterpreterFragment) getTargetFragment()).manageCodeFromDialog(mBarCode);
                }
                BarcodeResultPublished.getInstance().publish(mBarCode);
                // Clearing empties the field for the next code.
                mFakeEdittext.getText().clear();
            }
        }
    };


    /**
     * Shows the labels of the scanned list and deletes entries through the multi-scan delete
     * listener.
     */
    public class ScannedCodeListAdapter extends RecyclerView.Adapter<ScannedCodeListAdapter.ViewHolder> {

        private List<CodeScannedBean> mDataList;
        OnMultiScanDeleteResponseListener mListener;

        public ScannedCodeListAdapter(List<CodeScannedBean> list, OnMultiScanDeleteResponseListener listener) {
            mDataList = list;
            mListener = listener;
        }

        @Override
        public ScannedCodeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scanned_code_listitem_elementlist, parent, false);
            return new ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTextView;
            private final ImageView mIconDelete;

            public ViewHolder(View v) {
                super(v);
                mTextView = (TextView) v.findViewById(R.id.elementName);
                mIconDelete = (ImageView) v.findViewById(R.id.icon_delete_scanned_code);
            }
        }

        @Override
        public void onBindViewHolder(final ScannedCodeListAdapter.ViewHolder holder, final int position) {
            // The position is captured at bind time. notifyDataSetChanged after each delete
            // rebinds every row, so the captured positions stay current.
            holder.mTextView.setText(mDataList.get(position).getLabel());

            holder.mIconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {

                        // The listener gets the item before it is removed. With no listener set,
                        // the delete icon does nothing.
                        mListener.onMultiScanDeleteResponse(getItem(position));
                        mDataList.remove(position);
                        notifyDataSetChanged();
                        // Re-reads the target fragment's list to update or hide the counter.
                        updateScannedCodeList();
                        // Closes the list once the last code is deleted and resumes the camera.
                        if (mDataList.size() == 0) {
                            mRootView.findViewById(R.id.scanned_code_list_container).setVisibility(View.GONE);
                            resumeCamera();
                        }
                    }
                }
            });
        }

        private CodeScannedBean getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }


    /**
     * Notified with the entry the user deletes from the scanned list.
     */
    public interface OnMultiScanDeleteResponseListener {
        public void onMultiScanDeleteResponse (CodeScannedBean codeScanned);
    }

    /**
     * When set, it receives the manually validated code in place of the camera resuming.
     */
    public interface OnManualBarcodeEdition {
        public void onBarcodeValidate (String code);
    }
}
