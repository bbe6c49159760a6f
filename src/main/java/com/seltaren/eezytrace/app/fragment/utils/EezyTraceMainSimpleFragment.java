package com.seltaren.eezytrace.app.fragment.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;

/**
 * EezyTraceMainSimpleFragment.
 * 
 */
public abstract class EezyTraceMainSimpleFragment extends Fragment {
  /** The Constant mLogger. */
  public static final Logger mLogger = Logger.getLogger(EezyTraceMainSimpleFragment.class);

  /** The m root view. */
  protected View mRootView;

  /** The m footer bar. */
  protected FooterBar mFooterBar;

  /** The m listener. */
  protected IFragmentListener mListener;

  /** The m control. */
  protected Control mControl;

  /** The m record. */
  protected RecordViewBean mRecord;

  /** The m inflater. */
  protected LayoutInflater mInflater;

  /** M is on pause. */
  protected boolean mIsOnPause = false;

  /**
   * onCreateView
   * @param inflater inflater
   * @param container container
   * @param savedInstanceState savedInstanceState
   * @return View
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Kept so subclasses can inflate further views in initOnCreateView with the same inflater and
    // container settings.
    mInflater = inflater;
    // Inflated without attaching to the container, because the fragment manager adds the returned
    // view itself.
    mRootView = mInflater.inflate(getLayoutResourceId(), container, false);

    // Three outcomes: a session error is only logged, a platform error closes the activity, and
    // any other error opens the connect screen before closing the activity.
    try {
      initOnCreateView();
    } catch (SessionException e) {
      mLogger.debug(e.getMessage(), e);
    } catch (PlatformException e) {
      mLogger.error(getActivity(), getString(R.string.error_global), e);
      getActivity().finish();
    } catch (Exception e) {
      mLogger.error(getActivity(), getString(R.string.error_global),
          new PlatformException(1, getString(R.string.error_global), e));
      Intent test = IntentHelper.getConnectIntent(getActivity(), false, true, false);
      startActivity(test);
      getActivity().finish();
    }
    return mRootView;
  }

  /**
   * Inits the on create view.
   * @throws PlatformException the platform exception
   */
  protected abstract void initOnCreateView() throws PlatformException;

  /**
   * Loads the record of the session, then inits the fragment and its footer bar.
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // The record must be loaded before initOnActivityCreated and the footer bar, which read
      // mRecord.
      mRecord = RecordHelper.getRecordWithSession(true);
      initOnActivityCreated();
      if (showFooterBar()) {
        initFooterBar();
      }
    } catch (SessionException e) {
      mLogger.debug(e.getMessage(), e);
    } catch (PlatformException e) {
      mLogger.error(getActivity(), getString(R.string.error_global), e);
      getActivity().finish();
    } catch (Exception e) {
      mLogger.error(getActivity(), getString(R.string.error_global),
          new PlatformException(1, getString(R.string.error_global), e));
      Intent newIntent = IntentHelper.getConnectIntent(getActivity(), false, true, false);
      startActivity(newIntent);
      getActivity().finish();
    }
  }

  /**
   * Inits the on activity created.
   * @throws PlatformException the platform exception
   */
  protected abstract void initOnActivityCreated() throws PlatformException;

  /**
   * Sets the listener.
   * @param listener the new listener
   */
  public void setListener(final Fragment listener) {
    mListener = (IFragmentListener) listener;
  }

  /**
   * Gets the layout resource id.
   * @return the layout resource id
   */
  protected abstract int getLayoutResourceId();

  /**
   * Checks if is mandatory.
   * @return the boolean
   */
  protected Boolean isMandatory() {
    // Returns null rather than false when no control is set, so callers can tell "unknown" from
    // "not mandatory".
    if (null == mControl) {
      return null;
    } else {
      return mControl.getTypeControl().isMandatory();
    }
  }

  /**
   * Show footer bar.
   * @return true, if successful
   */
  protected abstract boolean showFooterBar();

  /**
   * Inits the footer bar.
   * @throws PlatformException the platform exception
   */
  public void initFooterBar() throws PlatformException {
    // The footer is built over mRootView, so this must run after onCreateView has inflated it.
    mFooterBar = new FooterBar(getActivity(), mRootView);
    // INVISIBLE rather than GONE keeps the next button's space, so the footer layout does not
    // shift.
    mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
    mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
  }

  /**
   * Gets the title fragment.
   * @return the title fragment
   * @throws PlatformException the platform exception
   */
  protected abstract String getTitleFragment() throws PlatformException;

  /** The m back clicked listener. */
  private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {

    @Override
    public void onClick(final View v) {
      // Back pops the fragment back stack at once instead of finishing the activity.
      getActivity().getSupportFragmentManager().popBackStackImmediate();
    }
  };

  @Override
  public void onPause() {
    super.onPause();
    // The flag is set here but never cleared in this class; subclasses that read it must reset it
    // themselves.
    mIsOnPause = true;
  }

}
