/*
 * Base for dialogs that page through a list of elements, each tied to a RecordViewBean.
 * onCreateView sets up the window and inflates the shared layout. onActivityCreated then wires the
 * close, back and next footer buttons, locks the pager against swiping and lets the subclass fill
 * it through initPagerData. mPosition and mElements are shared with subclasses and decide both the
 * pager page and which arrows show. Closing by button or back key calls onReturnValueFromDialog
 * before the dialog goes away.
 */
package com.seltaren.eezytrace.app.fragment.dialog.multi;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.adapter.multi.MultiNavParentDialogPagerAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.CustomViewPager;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Abstract Dialog with Multiple AbstractAuditedDataComponentEntity
 */
public abstract class MultiDialogFragment extends DialogFragment {

    /* ***************** */
    /* CONTEXT VARIABLES */
    /* ***************** */
    public static final Logger mLogger = Logger.getLogger(MultiDialogFragment.class);
    /**
     * Application session singleton, fetched right after the layout is inflated.
     */
    protected SessionApplication mSession;
    protected MultiNavParentDialogPagerAdapter mPagerAdapter;
    protected ProgressBar mLoadingRecordsDataProgressBar;

    protected DialogFragmentListener mDialogFragmentListener;

    protected LayoutInflater mInflater;

    /* ***************** */
    /* HELPER VARIABLES  */
    /* ***************** */
    protected EezyTraceFragmentDialog.FragmentDialogListener mFragmentDialogListener = new EezyTraceFragmentDialog.FragmentDialogListener() {
        // Every element change reported by a child fragment is routed to the subclass's
        // updateElementRecordMap.
        @Override
        public void onElementChange(AbstractAuditedDataComponentEntity entityRecord, RecordViewBean record) {
            updateElementRecordMap(entityRecord, record);
        }
    };

    /* ***************** */
    /* UI INTERFACE      */
    /* ***************** */
    protected CustomViewPager mMultiPager;
    private RelativeLayout mCloseButton;
    private RelativeLayout mGoNextButton;
    private RelativeLayout mGoBackButton;

    protected View mRootView;

    /**
     * Index into mElements of the element on screen. Subclasses may set it before the footer and
     * pager are first updated.
     */
    public int mPosition;
    protected TypeControl mTypeControl;
    protected List<AbstractAuditedDataComponentEntity> mElements;

    /* ********************** */
    /* OVERRIDE LIFECYCLE     */
    /* ********************** */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Copies the activity's system UI visibility flags onto the dialog window, so the dialog
        // keeps the same bar state as the screen behind it.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility());
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus and receive key and input
        // events.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // A tap outside does not end the dialog; the footer buttons and the back key (onCancel) do.
        getDialog().setCanceledOnTouchOutside(false);

        try {
            this.mInflater = inflater;

            mRootView = inflater.inflate(R.layout.fragment_multi_dialog, container, false);
            mLoadingRecordsDataProgressBar = (ProgressBar) mRootView.findViewById(R.id.loadingRecordsDataProgressBar);
            mLoadingRecordsDataProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyBlue), PorterDuff.Mode.SRC_IN);
            mSession = SessionApplication.getInstance();

        } catch (Exception e) {
            // A setup failure is logged, the connect screen is started and the host activity is
            // finished.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            initFooterBar();

            UIHelper.initHideNavigationBarObserver((AppCompatActivity) getActivity());

            mMultiPager = (CustomViewPager) mRootView.findViewById(R.id.actionsCorrectivesFragmentPager);
            // Swiping is off, so the pager moves only through the back and next buttons.
            mMultiPager.setPagingEnabled(false);
            // Keeps one page on each side of the current one alive.
            mMultiPager.setOffscreenPageLimit(1);

            initPagerData();
            // The footer refresh inside initFooterBar runs before initPagerData. This second call
            // shows the arrows for the elements just loaded.
            updateFooterButtons(mPosition);

        } catch (SessionException sl) {
            // A session problem is only logged at debug level; nothing else is done.
            mLogger.debug(sl.getMessage(), sl);
        } catch (PlatformException e) {
            // A PlatformException ends the activity without starting the connect screen, unlike
            // the other failures.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog window fill the screen in both directions. It is set after
        // super.onStart, once the dialog is shown.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /* ********************** */
    /* PUBLIC METHODS         */
    /* ********************** */

    public abstract void setParentFragmentListener(DialogFragmentListener listener);

    /**
     * The back key cancels the dialog; the values are handed back as the close button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onReturnValueFromDialog();
    }

    /**
     * Implement if needs to invoke any method on dismissing the dialog
     */
    protected abstract void onReturnValueFromDialog();

    /**
     * Implement to initialize the pager data depending on the Class implementing this Abstract Class
     * @throws PlatformException
     */
    protected abstract void initPagerData() throws PlatformException;

    /**
     * Override to get arguments which are transferred to the dialog
     */
    protected abstract void getArgumentsFromFragment();

    /**
     * Override to set adapter to the pager
     */
    protected abstract void setupPagerAdapter();

    /**
     * Implement to update the mElementRecordMap after introducing data in the dialog
     */
    protected abstract void updateElementRecordMap(AbstractAuditedDataComponentEntity entityRecord, RecordViewBean record);

    /* ********************** */
    /* UTILITY                */
    /* ********************** */
    private void goToPreviousOrNextElement(int position) {
        // Example with three elements at mPosition 1: next gives 2, the next arrow hides because 2
        // + 1 is not below 3, and the pager scrolls to page 2 with animation.
        this.mPosition = getPreviousOrNextPosition(position);
        updateFooterButtons(mPosition);
        mMultiPager.setCurrentItem(mPosition, true);
    }

    private void initFooterBar() throws PlatformException {
        mGoBackButton = (RelativeLayout) mRootView.findViewById(R.id.goBackButton);
        mGoNextButton = (RelativeLayout) mRootView.findViewById(R.id.goNextButton);
        mCloseButton = (RelativeLayout) mRootView.findViewById(R.id.closeButton);
        mCloseButton.setOnClickListener(mCloseDialogClickListener);
        // If mElements is still null here, both arrows stay hidden until updateFooterButtons runs
        // again after initPagerData.
        updateFooterButtons(mPosition);
    }

    private int getPreviousOrNextPosition(int position) {
        // Adds the offset to mPosition and returns -1 when the result reaches or passes the end of
        // mElements. Nothing clamps below zero, but the back arrow is hidden at index 0, so -1 is
        // only applied from index 1 up.
        int nextPosition = this.mPosition + position;
        return (nextPosition >= mElements.size()) ? -1 : nextPosition;
    }

    private void updateFooterButtons(int currentPosition) {
        if (mElements != null) {
            // The next arrow shows only when another element follows; its listener and background
            // are set again on each refresh.
            if (((currentPosition + 1) >= mElements.size())) {
                mGoNextButton.setVisibility(View.GONE);
            } else {
                mGoNextButton.setVisibility(View.VISIBLE);
                mGoNextButton.setOnClickListener(mGoNextListener);
                mGoNextButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_disconnect_selector));
            }

            // The back arrow shows only from the second element on.
            if (((currentPosition - 1) < 0)) {
                mGoBackButton.setVisibility(View.GONE);
            } else {
                mGoBackButton.setVisibility(View.VISIBLE);
                mGoBackButton.setOnClickListener(mGoBackListener);
                mGoBackButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_disconnect_selector));

            }
        } else {
            mGoBackButton.setVisibility(View.GONE);
            mGoNextButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mCloseDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same order as onCancel: values are handed back, then the dialog is dismissed.
            onReturnValueFromDialog();
            MultiDialogFragment.this.getDialog().dismiss();
        }
    };

    private View.OnClickListener mGoNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToPreviousOrNextElement(1);
        }
    };

    private View.OnClickListener mGoBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToPreviousOrNextElement(-1);
        }
    };

    /**
     * Receiver of the dialog's results. onDismissToDisplayPhoto carries the current position, the
     * current element and the ordered element-to-record map, and onReturnValue carries the map
     * alone.
     */
    public interface DialogFragmentListener {
        void onDismissToDisplayPhoto(int currentElementPosition, AbstractAuditedDataComponentEntity currentHashControl, LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecord);

        void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap);
    }
}
