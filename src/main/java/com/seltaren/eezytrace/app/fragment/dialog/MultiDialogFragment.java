/*
 * Base for a dialog that pages through a list of elements one at a time and collects a
 * RecordViewBean for each element. onCreateView inflates the shared layout and reads the session.
 * onActivityCreated then wires the footer and lets the subclass fill mElements and the pager in
 * initPagerData, before setting the arrows for mPosition. Page fragments report edits through
 * mFragmentDialogListener, which calls the subclass's updateElementRecordMap. The close button and
 * a back-key cancel both call onReturnValueFromDialog, so the subclass can hand the collected
 * records to the DialogFragmentListener given through setParentFragmentListener.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.adapter.multi.MultiNavParentDialogPagerAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.CustomViewPager;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MultiDialogFragment extends DialogFragment {

    public static final Logger mLogger = Logger.getLogger(MultiDialogFragment.class);

    /**
     * Elements shown one per page, in page order; it stays null until a subclass reads it from its
     * arguments, and while it is null both arrows are hidden.
     */
    protected List<AbstractAuditedDataComponentEntity> mElements;
    protected LayoutInflater mInflater;
    protected SessionApplication mSession;

    /**
     * Index in mElements of the page now shown; it starts at the position read from the arguments
     * and is moved by the footer arrows.
     */
    public int mPosition;
    protected DialogFragmentListener mDialogFragmentListener;

    protected CustomViewPager mMultiPager;
    protected View mRootView;

    // Progress bar
    protected ProgressBar mLoadingRecordsDataProgressBar;
    /**
     * Set by subclasses that page with MultiNavParentDialogPagerAdapter; the ingredients subclass
     * keeps its own adapter instead.
     */
    protected MultiNavParentDialogPagerAdapter mPagerAdapter;

    protected TypeControl mTypeControl;

    // Footer buttons
    private RelativeLayout mCloseButton;
    private RelativeLayout mGoBackButton;
    private RelativeLayout mGoNextButton;


    /**
     * Given to the pager adapters so each page fragment can report an edited record; the change
     * goes to the subclass's updateElementRecordMap, which keeps it only for elements already in
     * its map.
     */
    protected EezyTraceFragmentDialog.FragmentDialogListener mFragmentDialogListener = new EezyTraceFragmentDialog.FragmentDialogListener() {


        @Override
        public void onElementChange(AbstractAuditedDataComponentEntity pElement, RecordViewBean pRecordViewBean) {
            updateElementRecordMap(pElement, pRecordViewBean);
        }
    };


    //=============================================================================
    // LifeCycle Overridden methods
    //=============================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which is why it sits at the top of
        // onCreateView, so the window has no title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not end the dialog; the close button and the back key (onCancel) both
        // run onReturnValueFromDialog.
        getDialog().setCanceledOnTouchOutside(false);
        try {
            mInflater = inflater;
            mRootView = inflater.inflate(R.layout.fragment_multi_dialog, container, false);
            mLoadingRecordsDataProgressBar = (ProgressBar) this.mRootView.findViewById(R.id.loadingRecordsDataProgressBar);
            mLoadingRecordsDataProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyBlue), PorterDuff.Mode.SRC_IN);
            mSession = SessionApplication.getInstance();
        } catch (Exception e) {
            // A failure while inflating leaves the screen unusable: it is logged as a
            // PlatformException with code 1, the intent from IntentHelper.getConnectIntent is
            // started and the host activity is finished.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(
                    1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true,
                    false));
            getActivity().finish();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The footer is wired first; in the shown subclasses mElements is only read inside
            // initPagerData, so this first pass hides both arrows and the updateFooterButtons call
            // below sets them for the loaded list.
            initFooterBar();

            mMultiPager = (CustomViewPager) mRootView.findViewById(R.id.actionsCorrectivesFragmentPager);
            mMultiPager.setPagingEnabled(false);
            mMultiPager.setOffscreenPageLimit(1); // précharge un fragment de chaque côté
            initPagerData();

            updateFooterButtons(mPosition);

        } catch (SessionException e) {
            // A SessionException is only logged at debug level and the dialog stays open; a
            // PlatformException, such as the single type control check failing, finishes the
            // activity; anything else also starts the connect intent.
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(
                    1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true,
                    false));
            getActivity().finish();
        }
    }

    protected abstract void initPagerData() throws PlatformException;


    protected abstract void setupPagerAdapter();

    private View.OnClickListener mCloseDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Values are handed back before dismissing; dismiss does not trigger onCancel, so the
            // listener is called once on this path.
            onReturnValueFromDialog();
            getDialog().dismiss();
        }
    };

    private View.OnClickListener mGoNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPreviousOrNextElement(1);
        }
    };

    // go back to the previous element
    private View.OnClickListener mGoBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPreviousOrNextElement(-1);
        }
    };


    /**
     * Takes +1 or -1 from the arrow listeners, stores the new position, refreshes the arrows and
     * scrolls the pager to that page with animation.
     */
    private void goToPreviousOrNextElement(int nextPosition) {

        mPosition = getPreviousOrNextPosition(nextPosition);
        updateFooterButtons(mPosition);
        mMultiPager.setCurrentItem(mPosition, true);
    }


    private void initFooterBar() throws PlatformException {
        mGoBackButton = (RelativeLayout) mRootView.findViewById(R.id.goBackButton);
        mGoNextButton = (RelativeLayout) mRootView.findViewById(R.id.goNextButton);
        mCloseButton = (RelativeLayout) mRootView.findViewById(R.id.closeButton);

        mCloseButton.setOnClickListener(mCloseDialogClickListener);

        updateFooterButtons(mPosition);
    }

    /**
     * Adds the step to mPosition, e.g. position 1 with +1 gives 2; with 3 elements, position 2
     * with +1 gives 3, which is past the end, so -1 is returned. Only the upper bound is checked,
     * and the back arrow is hidden at position 0.
     */
    private int getPreviousOrNextPosition(final int pPosition) {
        int nextPosition = mPosition + pPosition;

        // Si la position suivante est >= à la taille -> renvoie -1
        if (nextPosition >= mElements.size()) {
            return -1;
        }
        return nextPosition;
    }

    /**
     * With 3 elements, position 0 shows only next, 1 shows both, and 2 shows only back since 2 + 1
     * >= 3. Click listeners are attached only when an arrow is made visible.
     */
    private void updateFooterButtons(final int pPosition) {
        if (mElements != null) {

            if (pPosition + 1 >= mElements.size()) {
                mGoNextButton.setVisibility(View.GONE);
            } else {
                mGoNextButton.setVisibility(View.VISIBLE);
                mGoNextButton.setOnClickListener(mGoNextListener);
                mGoNextButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_disconnect_selector));
            }

            if (pPosition - 1 < 0) {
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

    protected int dialogHeight() {
        return (int) getResources().getDimension(R.dimen.dialog_recette_height);
    }

    protected int dialogWidth() {
        return (int) getResources().getDimension(R.dimen.dialog_recette_width);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the window takes the width and height from the dialogWidth and
        // dialogHeight dimension resources, centred; subclasses may override those two methods to
        // resize it.
        Window window = getDialog().getWindow();
        // Set the width and height for the layout parameters
        int width = dialogWidth();
        int height = dialogHeight();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The back key cancels the dialog; the values are handed back as the close button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onReturnValueFromDialog();
    }

    /**
     * Called from both the close button and onCancel; subclasses send their element-to-record map
     * to mDialogFragmentListener here.
     */
    protected abstract void onReturnValueFromDialog();

    //=============================================================================
    // Listener interface
    //=============================================================================

    public abstract void setParentFragmentListener(DialogFragmentListener pListener);


    /**
     * Implemented by the caller that opens the dialog: onReturnValue receives the records gathered
     * per element when the dialog closes, and onDismissToDisplayPhoto receives a page position,
     * its ingredient and the map when the dialog is dismissed to show a photo.
     */
    public interface DialogFragmentListener {

        void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> pElementRecordMap);

        void onDismissToDisplayPhoto(int pPosition, Ingredient ingredient, LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> pElementRecordMap);
    }

    protected abstract void updateElementRecordMap(AbstractAuditedDataComponentEntity pElement, RecordViewBean pRecordViewBean);

    /**
     * Subclasses read mPosition, mElements and their map from getArguments() here; it is called at
     * the start of initPagerData.
     */
    protected abstract void getArgumentsFromFragment();

}
