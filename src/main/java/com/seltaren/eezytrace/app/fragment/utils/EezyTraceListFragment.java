/*
 * Abstract list fragment that loads a record's items into an adapter page by page and links the
 * list to the host's record screen and footer. onCreateView inflates the subclass layout and runs
 * initOnCreateView. onActivityCreated then loads the session record, resolves the type control and
 * type record, sets up pull-to-refresh and runs the subclass setup and the footer. It then
 * notifies the listener found in onAttach and finally creates the adapter and starts the first
 * load through reinitAdapter. Later pages are loaded by loadElements, which the scroll listener
 * calls near the list bottom; subclasses report progress through setOffset and setLoadElements.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class EezyTraceListFragment <A extends EezyTraceAdapter> extends ListFragment
        implements IEezyTraceFragment {

    protected static final Logger
    mLogger = Logger.getLogger(EezyTraceListFragment.class);

    /**
     * Current control; this class never assigns it, and onActivityCreated reads it only after
     * initControlsNavigation has run. When it is null, the type control lookup is skipped.
     */
    protected  ControlViewBean mControlViewBean                                         ;
    protected  RecordViewBean mRecordViewBean                                           ;
    protected  ControlViewBean mPreviousCtrlViewBean                                    ;
    protected  ControlViewBean mNextCtrlViewBean                                        ;

    protected TypeControl mTypeControl                                                  ;
    protected TypeRecord mTypeRecord                                                    ;
    protected LayoutInflater mInflater                                                  ;
    protected View           mRootView                                                  ;
    protected FooterBar      mFooterBar                                                 ;
    protected A mAdapter                                                                ;
    protected IFragmentListener                mListener                                ;
    protected TextView mEmptyTextView                                                   ;
    protected ImageView mNoItemImageView                                                ;
    protected SwipyRefreshLayout mSwipyRefreshLayout                                    ;
    /**
     * Number of items already requested, used as the paging cursor; it is reset to 0 by
     * onActivityCreated and reinitAdapter and moved forward only through setOffset. loadElements
     * loads only while 0 <= mOffset < mCountTotalElements.
     */
    protected Long        mOffset                                                          ;
    /**
     * Total item count, taken from getCountTotalElements in reinitAdapter; 0 makes the empty views
     * show.
     */
    protected long        mCountTotalElements             = 0                             ;
    /**
     * Gate for loadElements: true from each reset, and switched to false in onDestroy so no load
     * starts after the fragment is destroyed.
     */
    private   boolean noMoreScroll             = true;
    /**
     * Stops overlapping scroll-triggered loads: loadElements clears it when a task starts, the
     * scroll listener does nothing while it is false, and setLoadElements sets it again.
     */
    protected boolean mLoadElements                    = true                          ;
    /**
     * Passed to onLoadingFragment; this class adds no entries to it.
     */
    protected Map<String, ControlViewBean>           mCurrentControls = new HashMap<>() ;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView     = inflater.inflate(getLayoutResourceId(), container, false)    ;
        mEmptyTextView      = mRootView.findViewById(R.id.empty_view)               ;
        mInflater     = inflater
        ;

        // A SessionException is only logged at debug level and the view is still returned. A
        // PlatformException is logged and the activity is finished. Any other exception is wrapped
        // in a PlatformException with code 1, and a connect intent is started before the activity
        // is finished.
        try {

            initOnCreateView();

        } catch (SessionException se) {
            mLogger.debug(se.getMessage(), se);
        } catch (PlatformException e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  e
            )
            ;
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(
                  getActivity(),
                  getString(R.string.error_global),
                  new PlatformException(
                        1        ,
                        getString(R.string.error_global),
                        e
                  )
            )
            ;
            startActivity(
                  IntentHelper.getConnectIntent(getActivity(),
                              false,
                              true ,
                              false
                  )
            )        ;
            getActivity().finish()
            ;
        }

        return mRootView;
    }

    /**
     * Restarts paging from the first item: it resets the cursor and the gate, empties the adapter,
     * recounts the total and shows the empty views when there is nothing to load. It ends with
     * loadElements. With a total of 0, loadElements takes its else branch and loads nothing.
     */
    protected void reinitAdapter() throws PlatformException{
        mOffset = 0L ;
        noMoreScroll = true;

        if(mAdapter != null){
            mAdapter.clear();
        }

        mCountTotalElements = getCountTotalElements();

        // The empty/no-item views are toggled only when the layout contains R.id.empty_view; the
        // image view is optional on its own.
        if(mEmptyTextView != null){
            if(mCountTotalElements == 0){

                if(mNoItemImageView != null){
                    mNoItemImageView.setVisibility(View.VISIBLE);
                }

                mEmptyTextView.setVisibility(View.VISIBLE);

                noElementLoaded();

            }else{

                if(mNoItemImageView != null){
                    mNoItemImageView.setVisibility(View.GONE);
                }

                mEmptyTextView.setVisibility(View.GONE);

            }
        }

        loadElements();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Paging state is reset before anything can call loadElements in this method.
            mOffset = 0L ;
            noMoreScroll = true;

            mRecordViewBean = RecordHelper.getRecordWithSession(false);

            // Must run before the type control lookup below, which reads mControlViewBean.
            initControlsNavigation();


            if (mControlViewBean != null) {

                // test on type controle

                mTypeControl = mControlViewBean.getTypeControl();
                // Without a type control on the bean, it is loaded by the id held by the stored
                // control.
                if(mTypeControl == null){
                    // Two lookups: the stored control is read by its tablet id, then its type
                    // control is read again by id through TypeControlDAO.
                    mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
                }

            }

            if(mRecordViewBean != null) {
                TypeRecordViewBean  typeRecordViewBean  = mRecordViewBean.getTypeRecordViewBean();
                if(typeRecordViewBean != null){
                    // The type record is reloaded from the database by the id on the record's view
                    // bean; without a type on the bean, mTypeRecord stays as it was.
                    mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
                }
            }

            // definir le swipylayout : l'animation de rafraichissement s'arrete apres 2 secondes
            if(getAnimationRefreshListId() != null){
                mSwipyRefreshLayout = mRootView.findViewById(getAnimationRefreshListId());
                if(mSwipyRefreshLayout != null){
                    // The pull gesture loads nothing by itself; it only stops the spinner after
                    // 2000 ms. The activity check covers a fragment that was detached during the
                    // delay.
                    mSwipyRefreshLayout.setOnRefreshListener(direction -> new Handler().postDelayed(
                            () -> {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> mSwipyRefreshLayout.setRefreshing(false));
                                }
                            }, 2000L
                    ));
                }
            }

            // Subclass setup runs before the footer and the listener call, so that the views and
            // beans they read are already set.
            initOnActivityCreated();

            if (showFooterBar()) {
                initFooterBar();
            }

            // Nested fragments do not announce themselves to the record screen; only the top-level
            // list passes its title, its controls and its footer.
            if ((mListener != null) && (!isInsideFragment())) {
                mListener.onLoadingFragment(
                      getTitleFragment(),
                      getSubtitleFragment(),
                      isMandatory(),
                      mCurrentControls,
                      this,
                      mFooterBar,
                      true
                );
            }

            manageResultVisibility();
            // The adapter is built only once per instance; if one already exists, it is kept, and
            // reinitAdapter clears and refills it.
            if(mAdapter == null) {
                mAdapter = createListAdapter();
                setListAdapter(mAdapter);
            }

            if (mAdapter != null) {
                reinitAdapter();
            }

            // The scroll listener is attached last, after the first load has been started.
            getListView().setOnScrollListener(mScrollListener);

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
                              false, true , false))    ;
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host is cast to ProcessusActivity, so any other host activity throws
        // ClassCastException. mListener is set only when the fragment tagged
        // "record_main_fragment" implements IFragmentListener; otherwise it stays null.
        ProcessusActivity processusActivity = (ProcessusActivity) activity;
        if(processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment") !=  null) {
            Fragment fragement =  processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment");
            if(fragement != null && fragement instanceof IFragmentListener){
                mListener = (IFragmentListener) fragement;
            }
        }
    }

    /**
     * Adjusts the record main fragment's result area for this list. When hideResultLayout is true,
     * the text result layout is set to GONE and the main view height is set to
     * title_height_hidden; otherwise the layout is VISIBLE and the height is title_height_total.
     * The cast assumes the main view sits inside a RelativeLayout.
     */
    public void manageResultVisibility() {
        if(getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") !=  null &&
                getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment){

            if(((EezyTraceRecordMainFragment)getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout() != null){
                ((EezyTraceRecordMainFragment)getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout().setVisibility(hideResultLayout()?View.GONE:View.VISIBLE);
            }

            if(((EezyTraceRecordMainFragment)getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout() != null){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)((EezyTraceRecordMainFragment)getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout().getLayoutParams();
                if(hideResultLayout()){
                    params.height = getResources().getDimensionPixelSize(R.dimen.title_height_hidden);
                }else{
                    params.height = getResources().getDimensionPixelSize(R.dimen.title_height_total);
                }
                ((EezyTraceRecordMainFragment)getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout().setLayoutParams(params);
            }
        }

    }

    /**
     * Methode qui s'execute a la reprise de vie d'un fragment
     * Surcharge de la methode
     *
     * @return void     : type vide
     */
    @Override
    public void onResume() {
        super.onResume()                ;
        // Scrolls the list back to the first item after any header views on each resume.
        getListView().setSelectionAfterHeaderView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the loadElements gate so nothing further is loaded after destruction.
        noMoreScroll = false;

    }

    /**
     * Methode qui renvoie le sous-titre du fragment
     *
     * @return String : variable String
     */
    protected abstract String getSubtitleFragment();

    /**
     * Methode qui renvoie le titre du fragment
     *
     * @return String : variable String
     */
    protected abstract String getTitleFragment();

    /**
     * Methode qui renvoie le boolean qui indique si c'est imbriqué
     *
     * @return boolean : variable boolean
     */
    protected abstract boolean isInsideFragment();

    protected abstract A createListAdapter() throws PlatformException;

    /**
     * Lists are always reported as mandatory to the listener unless a subclass overrides this.
     */
    protected  Boolean isMandatory(){
        return true;
    }


    /**
     * Methode qui decide les conditions pour controler si le controle en cours a besoin du footer
     *
     * @return boolean
     */
    protected abstract boolean showFooterBar();

    /**
     * Methode qui renvoie l'id du layout de rafraichissement de la liste, ou null s'il n'y en a pas
     *
     * @return Integer
     */
    protected abstract Integer getAnimationRefreshListId();

    /**
     * Methode qui lance le chargement des elements suivants s'il en reste a charger
     */
    protected void loadElements()
         throws IllegalStateException{
        // Example: with total 45, offset 20 starts a load and shows the spinner, while offset 45
        // takes the else branch, which stops and disables the refresh layout. An
        // IllegalStateException from the subclass task propagates to the caller.
        if(noMoreScroll && mOffset >= 0 && mCountTotalElements > mOffset){
            // Cleared before the task starts, so a scroll event during the load cannot start a
            // second one.
            mLoadElements = false;
            startAsyncTaskToLoadElements();
            if(mSwipyRefreshLayout != null){
                mSwipyRefreshLayout.setRefreshing(true);
                mSwipyRefreshLayout.setEnabled(true);
            }
        }else if(mSwipyRefreshLayout != null) {
            // The empty callback here is reached only when a refresh layout exists.
            if(mCountTotalElements == 0){
                noElementLoaded();
            }
            mSwipyRefreshLayout.setRefreshing(false);
            mSwipyRefreshLayout.setEnabled(false);
        }
    }

    protected abstract void startAsyncTaskToLoadElements()
            throws IllegalStateException;


    /**
     * Methode qui renvoie le nombre total d'elements de la liste
     *
     * @return Long
     */
    protected abstract Long getCountTotalElements() throws PlatformException;

    /**
     * Methode qui indique si le layout du resultat doit etre cache
     *
     * @return boolean
     */
    protected abstract boolean hideResultLayout();

    /**
     * Methode appelee quand aucun element n'est charge
     */
    protected abstract void noElementLoaded();


    /**
     * Methode qui selectionne l'element courant
     */
    protected abstract void setSelectedItem();

    protected abstract int getLayoutResourceId();

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initOnActivityCreated() throws PlatformException;

    protected abstract void initControlsNavigation();


    /**
     * Records how many items are loaded; it does not trigger a load, so the next load waits for a
     * scroll or for reinitAdapter.
     */
    public void setOffset(Long mCountView) {
        this.mOffset = mCountView;
    }

    /**
     * Called with true once a page has arrived, to allow the next scroll-triggered load; the
     * spinner is stopped whatever value is passed.
     */
    public void setLoadElements(boolean mLoadElements) {
        this.mLoadElements = mLoadElements;
        if(mSwipyRefreshLayout != null){
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshFooter() throws PlatformException {
        // Skipped when no record main fragment was found in onAttach.
        if (mListener != null)
            mListener.onRefreshFooter();
    }

    @Override
    public View.OnClickListener getBackLastCtrlClickListener() {
        // mListener is read when the click happens, not when the click listener is created.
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
        // Uses the beans as they are at call time; onActivityCreated calls it only when
        // showFooterBar is true, after the subclass setup.
        mFooterBar = EezyTraceFooterHelper.initFooterBar(this,
                mRootView,
                mRecordViewBean,
                mControlViewBean,
                mPreviousCtrlViewBean,
                mNextCtrlViewBean
        );
    }


    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean) {
        // Stores the new record and lets the subclass update its buttons for it.
        mRecordViewBean = recordViewBean;
        manageClicksButton();

    }

    /**
     * Methode qui appel chaque fois qu'un scroll est attrappé
     *
     * @void void : type vide
     */

    protected AbsListView.OnScrollListener
            mScrollListener                                                             = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView paramAbsListView,
                int pScrollState) {

            // Loads more only when the list comes to rest near its end. Example: with 50 rows,
            // last visible position 41 is at least 50 - 10 = 40, so loadElements runs, while
            // position 39 does nothing. getCount includes header and footer rows.
            if(mLoadElements){
                int page = getListView().getCount();
                int bottomPosition = 0;
                if(pScrollState == SCROLL_STATE_IDLE){
                    bottomPosition = getListView().getLastVisiblePosition();
                    if(bottomPosition >= (page - 10)){
                        try {
                            loadElements();
                        }catch (IllegalStateException e){
                            // A failed start is only logged; mLoadElements keeps the value
                            // loadElements gave it.
                            mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
                        }
                    }
                }

            }
        }

        @Override
        public void onScroll(
                AbsListView paramAbsListView,
                int pFirstVisibleItem,
                int pVisibleItemCount,
                int pTotalItemCount) {

        }

    } ;



    /**
     * Called from refreshRecordValue each time the record changes.
     */
    public abstract void manageClicksButton();
}
