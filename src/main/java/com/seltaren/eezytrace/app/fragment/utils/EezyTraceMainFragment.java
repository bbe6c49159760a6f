/*
 * Abstract base for single-control screens of a record that have no list. onCreateView inflates
 * the subclass layout and runs initOnCreateView. onActivityCreated reads the session record and
 * takes the current, next and previous controls from the fragment arguments, refreshing each from
 * ControlDAO. It then runs the subclass setup and the optional footer and notifies the listener.
 * The listener is given from outside through setListener, and the footer click listeners forward
 * to it when clicked.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;

import java.util.HashMap;
import java.util.Map;

public abstract class EezyTraceMainFragment extends Fragment
        implements IEezyTraceFragment {

    //Logger
    private static final Logger                       mLogger = Logger.getLogger(EezyTraceMainFragment.class);


    /**
     * The control shown by this fragment, taken from the "Control" argument and refreshed from the
     * database.
     */
    protected ControlViewBean mControl                                                  ;
    protected RecordViewBean mRecord                                                    ;
    protected ControlViewBean mPreviousCtrl                                             ;
    protected ControlViewBean mNextCtrl                                                 ;
    protected LayoutInflater mInflater                                                  ;
    protected View           mRootView                                                  ;
    protected FooterBar mFooterBar                                                      ;
    protected IFragmentListener                               mListener                 ;
    /**
     * Rebuilt in each onActivityCreated, with the keys "Control", "NextControl" and
     * "PreviousControl"; it stays empty when the fragment has no arguments.
     */
    protected Map<String, ControlViewBean>                    currentControls                            ;
    /**
     * Set to true in onPause; nothing in this class sets it back to false.
     */
    protected boolean mIsOnPause = false;

    /**
     * Methode qui cree la vue du fragment
     * Surcharge de la methode
     *
     * @return View             : vue racine du fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mInflater     = inflater                                    ;
        // attachToRoot is false because the fragment manager attaches the returned view.
        mRootView     = inflater.inflate(getLayoutResourceId(), container, false);

        // Same error policy as the list fragment: session errors are only logged, platform errors
        // finish the activity, and other errors are wrapped with code 1, then a connect intent is
        // started and the activity is finished.
        try {
            initOnCreateView()        ;
        } catch (SessionException se) {
            mLogger.debug(se.getMessage(), se);
        }catch (PlatformException e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  e
            );
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  new PlatformException(
                        1,
                        getString(R.string.error_global),
                        e
                  )        );
            startActivity(IntentHelper.getConnectIntent(getActivity(          ),
                                                        false                 ,
                                                        true                  ,
                                                        false))             ;
            getActivity().finish()                                            ;
        }

        return mRootView;
    }

    /**
     * Methode qui s'execute une fois l'activite creee
     * Surcharge de la methode
     *
     * @return void             : type vide
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState)    ;

        try {

            mRecord           = RecordHelper.getRecordWithSession(false) ;
            // A new map each time, so controls from an earlier run never carry over.
            currentControls   = new HashMap<>()                        ;

            if (getArguments() != null) {

                // Each parcelable bean is filled from the stored Control found by its tablet id,
                // so the fragment works with the database state rather than the bundled copy.
                mControl = getArguments().getParcelable("Control")              ;
                if(mControl != null){
                    Control control = ControlDAO.getInstance().findById(mControl.getIdOnTablet());
                    mControl.fill(control);
                }

                mNextCtrl = getArguments().getParcelable("NextControl")         ;
                if(mNextCtrl != null){
                    Control control = ControlDAO.getInstance().findById(mNextCtrl.getIdOnTablet());
                    mNextCtrl.fill(control);
                }

                mPreviousCtrl = getArguments().getParcelable("PreviousControl") ;
                if(mPreviousCtrl != null){
                    Control control = ControlDAO.getInstance().findById(mPreviousCtrl.getIdOnTablet());
                    mPreviousCtrl.fill(control);
                }

                // All three keys are stored even when their values are null, and only when
                // arguments exist.
                currentControls.put("Control", mControl)                        ;
                currentControls.put("NextControl",mNextCtrl)                    ;
                currentControls.put("PreviousControl",mPreviousCtrl)            ;
            }

            // Subclass setup runs after the controls are loaded, so it can use mControl, mNextCtrl
            // and mPreviousCtrl.
            initOnActivityCreated()                                             ;

            if(showFooterBar()){
                initFooterBar()                                                 ;
            }

            // The last argument is true only when no record was found in the session.
            if (mListener != null) {
                mListener.onLoadingFragment(getTitleFragment(),
                                            getSubtitleFragment(),
                                            isMandatory(),
                                            currentControls,
                                            this,
                                            mFooterBar,
                                            (mRecord == null))                  ;
            }

        } catch (SessionException se) {
            mLogger.debug(se.getMessage(), se);
        }catch (PlatformException e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  e
            );
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  new PlatformException(
                        1,
                        getString(R.string.error_global),
                        e
                  )        );
            startActivity(IntentHelper.getConnectIntent(getActivity(          ),
                                                            false,
                                                            true ,
                                                            false))    ;
            getActivity().finish()                                    ;
        }

    }


    /**
     * Methode qui assure de mettre l'ecoute Listener obtenu au fragment
     *
     * @param fragment     : variable d'interface
     * @return void     : type vide
     */
    public void setListener(Fragment fragment) {
        // The cast throws ClassCastException when the fragment does not implement
        // IFragmentListener. To be notified from onActivityCreated, the listener must be set
        // before that method runs.
        mListener = (IFragmentListener) fragment;
    }


    /**
     * Methode qui demande le rafraichissement du footerbar
     *
     * @void void : type vide
     */
    @Override
    public void refreshFooter() throws PlatformException {
        // Requires setListener to have been called before.
        mListener.onRefreshFooter();
    }


    @Override
    public View.OnClickListener getBackLastCtrlClickListener() {
        // mListener is read when the click happens, not when the click listener is built.
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onValidationBackClicked();
            }
        };
    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onValidationItemSelected();
            }
        };
    }

    @Override
    public View.OnClickListener getUnfinishedObligatoryControlsClickListener() {
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onUnfinishedObligatoryControlsClickListener();
            }
        };
    }

    @Override
    public View.OnClickListener getBackCtrlClickListener() {
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onBackClicked();
            }
        };
    }

    @Override
    public View.OnClickListener getNextCtrlClickListener() {
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onNextClicked();
            }
        };
    }

    @Override
    public View.OnClickListener getHomeClickListener() {
        return new View.OnClickListener() {
            @Override @SuppressWarnings("unchecked")
            public void onClick(View v) {
                mListener.onHomeClicked();
            }
        };
    }

    @Override
    public void initFooterBar() throws PlatformException {
        // Builds the footer from the current, previous and next controls loaded in
        // onActivityCreated.
        mFooterBar = EezyTraceFooterHelper.initFooterBar(this,
                                                         mRootView,
                                                         mRecord,
                                                         mControl,
                                                         mPreviousCtrl,
                                                         mNextCtrl
        )                                                                   ;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    /**
     * Methode qui renvoie le sous-titre du fragment
     *
     * @return String : variable String
     */
    protected abstract String getSubtitleFragment() throws PlatformException;

    /**
     * Methode qui renvoie le titre du fragment
     *
     * @return String : variable String
     */
    protected abstract String getTitleFragment() throws PlatformException;

    /**
     * Methode qui renvoie si le controle en cours est obligatoire ou null
     *
     * @return Boolean : variable Boolean
     */
    protected  Boolean isMandatory(){
        // With no control, this returns null, and that null is what onLoadingFragment receives.
        return (mControl == null)?null:mControl.isMandatory();
    }

    /**
     * Methode qui renvoie le id res du layout du fragment
     *
     * @return int : variable int
     */
    protected abstract int getLayoutResourceId();

    /**
     * Methode qui renvoie si on doit afficher le footer
     *
     * @return boolean : variable boolean
     */
    protected abstract boolean showFooterBar();

    /**
     * Methode qui initialise les vues
     *
     * @void void : type vide
     */
    protected abstract void initOnCreateView() throws PlatformException;

    /**
     * Methode qui initialise le fragment une fois l'activite creee
     *
     * @void void : type vide
     */
    protected abstract void initOnActivityCreated() throws PlatformException;

}
