/*
 * Shows one product-tracking record in a dialog and lets the user change its state, then hands the
 * record back to the parent fragment. The record arrives serialized in the arguments.
 * onActivityCreated reads it, wires the footer buttons and then fills the views that onCreateView
 * looked up. Each state button writes the new state onto that same record object, passes it to the
 * parent through DialogFragmentListener and dismisses the dialog. For OPEN records the linked
 * record is reloaded from the database, and the first photo response of its photo control is shown
 * as a thumbnail that opens a photo viewer.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.ImagePathLoader;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The dialog must be shown as a child of a fragment that implements DialogFragmentListener,
 * because the listener is taken from getParentFragment and every footer button uses it.
 */
public class ProductTrackingDialogFragment extends DialogFragment implements PhotoViewerDialog.PhotosViewerListener {

    public static final Logger mLogger = Logger.getLogger(ProductTrackingDialogFragment.class);
    protected SessionApplication mSession;
    protected DialogFragmentListener mDialogFragmentListener;
    /**
     * Receives the record when the dialog closes, with its state changed by the button pressed, or
     * unchanged for Close.
     */
    public interface DialogFragmentListener {
        void onReturnValue(ProductTrackingRecord productTracking);
    }
    protected View mRootView;

    private Button mCloseButton;
    private Button mRemovedButton;
    private Button mSoldButton;
    private Button mOnGoingButton;

    /**
     * Record shown and edited. It stays null when no arguments were given, and initProductTracking
     * then leaves the views as inflated.
     */
    private ProductTrackingRecord mProductTracking;
    private TextView mPtName;
    private TextView mPtCodeClient;
    private RelativeLayout mPtDateCalculateLayout;
    private TextView mPtDateCalculate;
    private TextView mPtDateOpen;
    private TextView mPtDateDlc;
    private TextView mPtDateDlv;

    private ImageView mImgViewer;
    private Record mRecordOpen;
    private ControlViewBean mControlPhoto;
    /**
     * First PHOTO-type response found in mControlPhoto; when it is non-null, a click listener is
     * installed on the thumbnail.
     */
    private ControlResponseViewBean mControlResponsePhoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup comes before inflation because requestFeature must be called before the
        // dialog's content is added. The decor view also copies the activity's system UI
        // visibility, so the dialog keeps the same bar flags.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_corners_dialog);
        this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A tap outside would otherwise cancel the dialog without calling the listener.
        this.getDialog().setCanceledOnTouchOutside(false);
        try {
            mRootView = inflater.inflate(R.layout.fragment_product_tracking_dialog, container, false);
            mSession = SessionApplication.getInstance();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }

        mCloseButton = (Button) mRootView.findViewById(R.id.closeButton);
        mRemovedButton = (Button) mRootView.findViewById(R.id.removedButton);
        mSoldButton = (Button) mRootView.findViewById(R.id.soldButton);
        mOnGoingButton = (Button) mRootView.findViewById(R.id.onGoingButton);

        mPtName = (TextView) mRootView.findViewById(R.id.ptName);
        mPtCodeClient = (TextView) mRootView.findViewById(R.id.ptCodeClient);

        mPtDateCalculateLayout = (RelativeLayout) mRootView.findViewById(R.id.ptDateCalculateLayout);
        mPtDateCalculate = (TextView) mRootView.findViewById(R.id.ptDateCalculate);
        mPtDateOpen = (TextView) mRootView.findViewById(R.id.ptDateOpen);
        mPtDateDlc = (TextView) mRootView.findViewById(R.id.ptDateDlc);
        mPtDateDlv = (TextView) mRootView.findViewById(R.id.ptDateDlv);

        mImgViewer = (ImageView) mRootView.findViewById(R.id.imgViewer);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the listener must be set before the buttons can use it, and the arguments
        // must be read before initProductTracking fills the views from mProductTracking.
        try {
            mDialogFragmentListener = (DialogFragmentListener) getParentFragment();
            this.getArgumentsFromFragment();
            this.initFooterBar();
            this.initProductTracking();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    /**
     * Reads the record stored under the key FragmentElement; without arguments mProductTracking
     * stays null.
     */
    private void getArgumentsFromFragment() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mProductTracking = (ProductTrackingRecord) bundle.getSerializable("FragmentElement");
        }
    }

    /**
     * Installs the four footer handlers. Each one ends by passing mProductTracking to the listener
     * and dismissing, and all but Close set a new state first.
     */
    private void initFooterBar() throws PlatformException {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFragmentListener.onReturnValue(mProductTracking);
                getDialog().dismiss();
            }
        });

        mRemovedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductTracking.setState(EnumProductTrackingState.REMOVED_SALES);
                mDialogFragmentListener.onReturnValue(mProductTracking);
                getDialog().dismiss();
            }
        });

        mSoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductTracking.setState(EnumProductTrackingState.SOLD);
                mDialogFragmentListener.onReturnValue(mProductTracking);
                getDialog().dismiss();
            }
        });

        mOnGoingButton.setOnClickListener(v -> {
            mProductTracking.setState(EnumProductTrackingState.ON_GOING);
            mDialogFragmentListener.onReturnValue(mProductTracking);
            getDialog().dismiss();
        });
    }

    /**
     * Fills the name, client code and four dates, colours the calculated date by urgency, chooses
     * which state buttons to show and loads the photo for OPEN records. Each date is set only when
     * non-null, so a missing date keeps the layout's text.
     */
    private void initProductTracking() throws PlatformException {
        if (mProductTracking != null) {
            mPtName.setText(mProductTracking.getProductTracking().getMeals().getLabel());
            mPtCodeClient.setText(mProductTracking.getProductTracking().getMeals().getCodeClient());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.date_very_short_format), Locale.getDefault());
            if (mProductTracking.getDateDlvCalculate() != null) {
                mPtDateCalculate.setText(simpleDateFormat.format(mProductTracking.getDateDlvCalculate()));

                // Counts the days between today, passed through getJustDateWithoutTime, and the
                // calculated date; this count picks the colour.
                long days = FormaterHelper.getDaysBetweenTwoDates(FormaterHelper.getJustDateWithoutTime(GregorianCalendar.getInstance().getTime()), mProductTracking.getDateDlvCalculate());
                // Bands are tested red first, then orange, otherwise green, and a null limit skips
                // its band. With limitRed 1 and limitOrange 3: days -2 gives yellow, days 0 or 1
                // red, days 2 or 3 orange, and days 5 green. With limitRed null, a negative count
                // falls through to the orange test.
                if (mProductTracking.getLimitRed() != null && days <= mProductTracking.getLimitRed()) {
                    // A negative count inside the red band gets a yellow background with dark text
                    // instead of red.
                    if(days < 0) {
                        mPtDateCalculateLayout.setBackgroundColor(getResources().getColor(R.color.product_tracking_danger_yellow));
                        mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyBlack20percents));
                    } else {
                        mPtDateCalculateLayout.setBackgroundColor(getResources().getColor(R.color.eezyRed));
                        mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyRed));
                    }
                } else if (mProductTracking.getLimitOrange() != null && days <= mProductTracking.getLimitOrange()) {
                    mPtDateCalculateLayout.setBackgroundColor(getResources().getColor(R.color.eezyOrange));
                    mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyOrange));
                } else {
                    mPtDateCalculateLayout.setBackgroundColor(getResources().getColor(R.color.eezyGreen));
                    mPtDateCalculate.setTextColor(getResources().getColor(R.color.eezyGreen));
                }
            }
            if (mProductTracking.getDateOpen() != null) {
                mPtDateOpen.setText(simpleDateFormat.format(mProductTracking.getDateOpen()));
            }
            if (mProductTracking.getDateDlcSupplier() != null) {
                mPtDateDlc.setText(simpleDateFormat.format(mProductTracking.getDateDlcSupplier()));
            }
            if (mProductTracking.getDateDlvCategory() != null) {
                mPtDateDlv.setText(simpleDateFormat.format(mProductTracking.getDateDlvCategory()));
            }

            // Any state other than ON_GOING shows only the On going button, so the only change
            // offered is back to ON_GOING. For ON_GOING, the layout's default visibility applies.
            if (mProductTracking.getState() != EnumProductTrackingState.ON_GOING) {
                mOnGoingButton.setVisibility(View.VISIBLE);
                mSoldButton.setVisibility(View.GONE);
                mRemovedButton.setVisibility(View.GONE);
            }

            // The photo is looked up only for OPEN records that have a linked record, which is
            // reloaded by its tablet id. If the database returns null, neither a thumbnail nor the
            // placeholder is set.
            if (mProductTracking.getRecord() != null && EnumRecordProductTrackingType.OPEN.equals(mProductTracking.getRecordProductTrackingType())) {
                mRecordOpen = RecordDAO.getInstance().findById(mProductTracking.getRecord().getIdOnTablet());
                if (mRecordOpen != null) {
                    RecordViewBean recordViewBean = new RecordViewBean();
                    recordViewBean.fill(mRecordOpen);

                    mControlPhoto = ControlHelper.getControlFormat(recordViewBean, EnumFormat.PHOTO_AUDIO_TEXTE);
                    if (mControlPhoto != null) {
                        if (mControlPhoto.getResponses() != null && !mControlPhoto.getResponses().isEmpty()) {
                            // Only the first response whose type id matches PHOTO is used. The
                            // loop breaks after it even when it has no file, so the click listener
                            // is still installed in that case.
                            for (ControlResponseViewBean controlResponse : mControlPhoto.getResponses()) {
                                if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
                                    if (controlResponse.getFile()!=null) {
                                        // The image loads on the thread pool executor rather than
                                        // AsyncTask's default serial one. Nothing is loaded when
                                        // FileHelper returns no file.
                                        ImagePathLoader imagePathLoader = new ImagePathLoader(getActivity(), mImgViewer);
                                        File file = FileHelper.getDataFile(controlResponse.getFile().getPath(), controlResponse.getFile().isInternalAppIcon());
                                        if (file != null) {
                                            imagePathLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                                        }
                                    }
                                    mControlResponsePhoto = controlResponse;
                                    break;
                                }
                            }
                            if (mControlResponsePhoto!=null) {
                                // Tapping the thumbnail opens PhotoViewerDialog with the open
                                // record's and photo control's tablet ids, with this fragment as
                                // its PhotosViewerListener.
                                mImgViewer.setOnClickListener(v -> {
                                    FragmentManager fm = ProductTrackingDialogFragment.this.getActivity().getSupportFragmentManager();
                                    PhotoViewerDialog photoViewerDialog = new PhotoViewerDialog(ProductTrackingDialogFragment.this, mRecordOpen.getIdOnTablet(), mControlPhoto.getIdOnTablet(), null, false, true);
                                    photoViewerDialog.show(fm, "PhotoViewerDialog");
                                });
                            } else {
                                // Placeholder when the control has no PHOTO response; the two
                                // branches below cover an empty response list and a missing photo
                                // control.
                                displayNoPhotos();
                            }
                        } else {
                            displayNoPhotos();
                        }
                    } else {
                        displayNoPhotos();
                    }
                }
            }
        }
    }

    private void displayNoPhotos() {
        // setPadding takes pixels, so the placeholder is inset 150 px on every side whatever the
        // screen density.
        mImgViewer.setImageResource(R.drawable.no_photos);
        mImgViewer.setPadding(150, 150, 150, 150);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart, after super.onStart has shown the dialog, so it overrides
        // the default width: full width, with height wrapping the content.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onReturn(Control controlTakeFixed) {
    }
}
