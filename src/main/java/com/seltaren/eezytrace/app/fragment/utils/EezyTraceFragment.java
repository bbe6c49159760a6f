/*
 * Base for the step fragments hosted by ProcessusActivity. Each one finds the fragment tagged
 * "record_main_fragment", which acts both as the IFragmentListener it reports to and as the owner
 * of the result text layouts it shows, hides or resizes. The lifecycle runs in order: onAttach
 * takes the listener, and onCreateView inflates the view and runs the subclass init.
 * onActivityCreated then loads the record, reads the navigation controls from the arguments,
 * builds the footer and sends the title data to the listener. Finally, onStart sets the result
 * layout's visibility and height. Button listeners only forward to the listener, and a language
 * change resends the title.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment structure for all eezytrace normal fragment
 */
public abstract class EezyTraceFragment extends Fragment implements IEezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(EezyTraceFragment.class);

    protected LayoutInflater mInflater;

    /**
     * Null when the main fragment is absent or is not an IFragmentListener; each use in this class
     * checks for null first.
     */
    protected IFragmentListener mListener;

    /**
     * Comes from the session in onActivityCreated and is replaced by refreshRecordValue. Null
     * means there is no record, which is passed to the listener as the last argument.
     */
    protected RecordViewBean mRecordViewBean;

    protected ControlViewBean mControlViewBean;

    protected ControlViewBean mNextCtrlViewBean;

    protected ControlViewBean mPreviousCtrlViewBean;

    protected TypeControl mTypeControl;

    protected FooterBar mFooterBar;

    protected View mRootView;

    protected boolean mIsOnPause = false;

    protected abstract int getLayoutResourceId();

    protected abstract String getTitleFragment() throws PlatformException;

    protected abstract String getSubtitleFragment() throws PlatformException;

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initOnActivityCreated() throws PlatformException;

    protected boolean hideTitleLayout = false;

    /**
     * Holds the current, next and previous controls under "Control", "NextControl" and
     * "PreviousControl", the same keys as the arguments. The map goes to the listener together
     * with the title.
     */
    protected Map<String, ControlViewBean> currentControls = new HashMap<>();

    /**
     * Subscribed when the instance is constructed, before attach. A message flagged as updated
     * resends the title and subtitle, and onStop disposes the subscription.
     */
    private Disposable mLanguageDispose = LanguageChangedPublished.getInstance().subscribe(message -> {
        if (message.getUpdated()) {
            refreshTitleText();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);
        // Session errors are only logged at debug, and platform errors finish the activity. Any
        // other exception is wrapped with code 1, opens the connect screen and finishes the
        // activity.
        try {
            initOnCreateView();
        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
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
            // Order matters: the record and the controls must be loaded before the subclass init
            // and the footer, which read them. The footer must exist before its reference goes to
            // the listener.
            resetResultView();
            mRecordViewBean = RecordHelper.getRecordWithSession(false);
            initControlsNavigation();
            initOnActivityCreated();
            UIHelper.initHideNavigationBarObserver((AppCompatActivity) getActivity());
            if (showFooterBar()) {
                initFooterBar();
            }
            if (mListener != null) {
                mListener.onLoadingFragment(getTitleFragment(), getSubtitleFragment(), isMandatory(), currentControls,
                        this, mFooterBar, (mRecordViewBean == null));
            }
        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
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
        // Visibility is rechecked on each start, not only on first creation, so returning to this
        // step reapplies its result layout choice.
        manageResultVisibility();
    }

    public void initControlsNavigation() {
		// Any exception while reading the parcelable arguments is logged and finishes the
		// activity. Without arguments, the three fields and currentControls are left unchanged.
		try {
			if (getArguments() != null) {
				mControlViewBean = getArguments().getParcelable("Control");
				mNextCtrlViewBean = getArguments().getParcelable("NextControl");
				mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
				currentControls.put("Control", mControlViewBean);
				currentControls.put("NextControl", mNextCtrlViewBean);
				currentControls.put("PreviousControl", mPreviousCtrlViewBean);
			}
		} catch (Exception e) {
			mLogger.error(getActivity(),
					getString(R.string.error_global)+ e.getMessage());
			getActivity().finish();
		}
    }

    private void resetResultView() {
        // Clears the main fragment's result only when that fragment exists under its tag and this
        // step shows the result layout.
        if ((getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null) &&
                (getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment) && !hideResultLayout()) {
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).resetResult();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, the main fragment's text result is made visible again and the audio text result
        // is hidden, whatever this step had set, before the language subscription is disposed.
        if ((getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null) &&
                (getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment)) {
            // hide audio result when fragment is hidden
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout().setVisibility(View.VISIBLE);
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayoutForAudioText().setVisibility(View.GONE);
        }

        if (mLanguageDispose != null ) {
            mLanguageDispose.dispose();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a ProcessusActivity, otherwise this cast throws ClassCastException. The
        // listener is set only when the tagged fragment implements IFragmentListener.
        ProcessusActivity processusActivity = (ProcessusActivity) activity;

        if ((processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null) &&
                (processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof IFragmentListener)) {
            mListener = (IFragmentListener) processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment");
        }
    }

    public void manageResultVisibility() {

        // Applies this step's hideResultLayout choice to both the text result visibility and the
        // result bar height. The text layout is skipped when the main fragment has not created it.
        if ((getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null) &&
                (getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment)) {
            // hide text result when the fragment asks for it
            if (((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout() != null) {
                ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout().setVisibility(hideResultLayout() ? View.GONE : View.VISIBLE);
            }

            // adjust the height of the result bar
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout().setLayoutParams(hideResultLayoutView());
        }


    }

    /**
     * Edits the existing layout params of the main fragment's result view in place and returns the
     * same object. It uses the hidden height dimension when hideResultLayout is true and the full
     * title height otherwise.
     */
    private RelativeLayout.LayoutParams hideResultLayoutView() {

        RelativeLayout.LayoutParams paramsTextResult = (RelativeLayout.LayoutParams) ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout().getLayoutParams();
        if (hideResultLayout()) {
            paramsTextResult.height = getResources().getDimensionPixelSize(R.dimen.title_height_hidden);
        } else {
            paramsTextResult.height = getResources().getDimensionPixelSize(R.dimen.title_height_total);
        }
        return paramsTextResult;
    }

    protected abstract boolean hideResultLayout();

    /**
     * Returns a Boolean so that three states exist: null when there is no current control,
     * otherwise the control's mandatory flag.
     */
    protected Boolean isMandatory() {
        if (mControlViewBean == null) {
            return null;
        }
        return mControlViewBean.isMandatory();
    }

    protected abstract boolean showFooterBar();

    public void refreshFooter() throws PlatformException {
        // Does nothing when no listener was found at attach time.
        if (mListener != null) {
            mListener.onRefreshFooter();
        }
    }

    public abstract void manageClicksButton();

    /**
     * Each listener factory below returns a new click handler that reads mListener at click time,
     * so a listener set after the handler was built is still used.
     */
    public View.OnClickListener getBackLastCtrlClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onValidationBackClicked();
            }
        };
    }

    public View.OnClickListener getNextLastCtrlClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onValidationItemSelected();
            }
        };
    }

    public View.OnClickListener getUnfinishedObligatoryControlsClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onUnfinishedObligatoryControlsClickListener();
            }
        };
    }

    public View.OnClickListener getBackCtrlClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onBackClicked();
            }
        };
    }

    public View.OnClickListener getNextCtrlClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onNextClicked();
            }
        };
    }

    public View.OnClickListener getHomeClickListener() {
        return v -> {
            if (mListener != null) {
                mListener.onHomeClicked();
            }
        };
    }

    /**
     * The footer is built from the current record and the three controls, so it must run after
     * they are loaded; the result is handed to the listener with the title.
     */
    public void initFooterBar() throws PlatformException {
        mFooterBar = EezyTraceFooterHelper.initFooterBar(this, mRootView, mRecordViewBean, mControlViewBean, mPreviousCtrlViewBean, mNextCtrlViewBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mIsOnPause = true;
    }

    /**
     * Resends the same title payload as onActivityCreated. A PlatformException here is logged
     * without finishing the activity.
     */
    public void refreshTitleText() {
        if (mListener != null) {
            try {
                mListener.onLoadingFragment(getTitleFragment(), getSubtitleFragment(), isMandatory(), currentControls,
                        this, mFooterBar, (mRecordViewBean == null));
            } catch (PlatformException e) {
                mLogger.error(getActivity(), getString(R.string.error_global), e);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean) {
        this.mRecordViewBean = recordViewBean;
        manageClicksButton();
    }

}
