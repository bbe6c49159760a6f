/*
 * Lets the user pick an element either by opening a search screen or by tapping one of the five
 * most recently edited elements. When the activity is created, it restores or clears the previous
 * choice, enables or disables input depending on the pre-record phase, and queries the recent
 * elements using the current filter. Every selection goes through setResult, which updates the
 * activity's result text and highlights the matching row. The footer's next button sends the
 * choice to the listener before moving on or validating.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceElementFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Composant permettant de selectionner un element en le cherchant via ce component.
 */
public class ElementSearchFragment extends EezyTraceElementFragment {

    private static final Logger mLogger = Logger.getLogger(ElementSearchFragment.class);

    /**
     * Button opening the element search.
     */
    protected Button mSearchButton;

    /**
     * View where to display recent products.
     */

    protected ListView mRecentElementsListView;

    /**
     * List of the most recent elements.
     */
    protected List<? extends AbstractAuditedDataComponentEntity> mListRecentElements = new ArrayList<>();

    /**
     * Recent elements list adapter.
     */
    protected ElementListsAdapter mAdapter;

    /**
     * Taken from the record bean as is, with no reload.
     */
    protected TypeRecord mTypeRecord;


    @Override
    protected void initOnCreateView() throws PlatformException {

        //retrieve UI
        mSearchButton = (Button) mRootView.findViewById(R.id.startSearch);
        mRecentElementsListView = (ListView) mRootView.findViewById(R.id.recentProductsList);

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        //Init TypeControl
        mTypeControl = mControlViewBean.getTypeControl();

        //Init all attribute about control if necessary
        if(null !=mControlViewBean.getResponses() && !mControlViewBean.getResponses().isEmpty()) {
            initGetResponsesWithWorkflowVersion();
        }else{
            //no responses yet: reset the element state

            mElement = null;
            // With the filter cleared, the recent-elements query below runs with no filter.
            mEnumElementList = null;
            mFilter = null;
        }
        // All button, list and result setup depends on the record bean; with a null bean the view
        // stays as inflated.
        if (mRecordViewBean != null) {
            mTypeRecord = mRecordViewBean.getTypeRecord();

            // Outside pre-record phase the search button is disabled and neither input reacts to
            // clicks.
            if (!mRecordViewBean.isInPreRecordPhase()) {
                mSearchButton.setEnabled(false);
                mRecentElementsListView.setOnItemClickListener(null);
                mSearchButton.setOnClickListener(null);
            } else {
                mRecentElementsListView.setOnItemClickListener(mRecentElementClickListener);
                mSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        onStartSearchActivity();
                    }
                });
            }

            // Stays null unless the chosen element is a Frequence, in which case that element is
            // the only parent passed to the query.
            List<AbstractAuditedDataComponentEntity> lParents = null;

            // Recent-element clicks are enabled when three things hold: the type control has a
            // zone standard element, the record type has a list-surface control, and the record
            // has no responses for that control yet. Otherwise a Frequence element becomes the
            // parent for the query.
            if (TypeControlHelper.hasZoneStandardElement(mTypeControl) && ControlHelper.hasControlFormatListSurface(mTypeRecord) && !RecordHelper.recordHasResponsesForControlListSurface(mRecordViewBean)) {
                mRecentElementsListView.setOnItemClickListener(mRecentElementClickListener);
            } else {
                if (mElement instanceof Frequence) {
                    lParents = Lists.newArrayList(mElement);
                }
            }

            // Supplier lists relabel the search button and the recent list title; other list types
            // keep the texts from the layout.
            if (mTypeControl.getElementList() != null && mTypeControl.getElementList().getCode() != null && EnumElementList.getEnumTypeFromCode(mTypeControl.getElementList().getCode()) == EnumElementList.SUPPLIER) {
                mSearchButton.setText(R.string.search_supplier);
                ((TextView) mRootView.findViewById(R.id.titleRecentProducts)).setText(R.string.recent_supplier);
            }

            // The query asks for the first five elements, offset 0 and limit 5, sorted by edited
            // date.
            QueryCondition lQueryCondition = new QueryCondition();
            List<Filter> lFilters = null;
            // With a filter set, the filter list has exactly that one element; without one, the
            // condition gets a null filter list.
            if(mFilter != null){
                lFilters = new ArrayList<>();
                lFilters.add(mFilter);

            }
            lQueryCondition.setFilters(lFilters);
            lQueryCondition.setOffset(0L);
            lQueryCondition.setLimit(5L);
            lQueryCondition.setSortByEditedDate(true);

            mListRecentElements = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl,
                    lParents,
                    lQueryCondition);

            // Holds the session profile as a list of one, or null when the session has no profile.
            List lProfiles = null;
            if (SessionApplication.getInstance().getProfile() != null) {
                lProfiles = Collections.singletonList(SessionApplication.getInstance().getProfile());
            }
            mAdapter = new ElementListsAdapter<>(getActivity(), R.layout.listitem_elementlist, mListRecentElements, mTypeRecord, mRecordViewBean, null, lProfiles);
            // The adapter is built from the list fetched just above and notified before it is
            // attached to the view.
            mAdapter.notifyDataSetChanged();
            mRecentElementsListView.setAdapter(mAdapter);

            // Restores the highlight and the result text for a restored element; a null element
            // changes nothing.
            setResult(mElement);

        }
    }


    /**
     * Method called when click on startSearchActivity button.
     */
    public void onStartSearchActivity() {
        // Replaces the activity's navigation container with the search fragment for this control.
        // commitAllowingStateLoss keeps the call from throwing if the state was already saved.
        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.frame_nav_fragment_container, SearchableElementFragment.newInstance(mControlViewBean, 0, null), "navigation_fragment").commitAllowingStateLoss();
    }


    /**
     * A null element is ignored, so neither the result text nor mElement changes. A non-null
     * element is stored and then highlighted in the recent list.
     */
    public void setResult(AbstractAuditedDataComponentEntity mElement) {
        if (mElement != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(mElement.getLabel(), true);
            }
            this.mElement = mElement;
            setSelectedItem(this.mElement);
        }
    }


    /**
     * Allow to set the recently selected element as selected in the list
     */
    public void setSelectedItem(final AbstractAuditedDataComponentEntity pCurrentSelected){

        // Stays at -1, which is passed to the adapter, when there is no element or the element has
        // no id.
        int lPosition = -1;
            if (pCurrentSelected != null && pCurrentSelected.getId()!=null) {
                lPosition = mAdapter.getPosition(pCurrentSelected);
            }

        final int finalLPosition = lPosition;
        final Handler handler = new Handler();
            // The position is computed now and applied 50 ms later on the calling thread's
            // Handler, followed by a redraw.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setSelectedPosition(finalLPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }, 50);
    }
    /**
     *
     * Select new element entered
     *
     * @param pElementName
     */
    public void setResultForNewElement(String pElementName) {
        // Builds an element from the typed name with the current type control and filter, selects
        // it and refreshes the title. On a PlatformException the error is wrapped and logged, and
        // the previous selection stays.
        try {
            setResult(TypeControlHelper.createNewElement(mTypeControl, pElementName, mFilter));
            refreshTitleText();
        } catch (PlatformException pE) {
            mLogger.error("Error during search tablet", new PlatformException(3, "Error during search tablet", pE));
        }
    }


    @Override
    protected String getTitleFragment() {
        return mControlViewBean.getTypeControl().getName();
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A subtitle that is blank or only whitespace gives null, the same as a missing one.
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return mTypeControl.getSubtitle();
        } else {
            return null;
        }
    }

    @Override
    protected Boolean isMandatory() {
        // Marks this control as always mandatory.
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementsearch;
    }


    /**
     * Allow to hide the result bar.
     *
     * @return boolean
     */
    @Override
    protected boolean hideResultLayout() {
        return false;
    }


    @Override
    protected boolean showFooterBar() {
        return true;
    }


    @Override
    public void initFooterBar() throws PlatformException {
        // The back button always defers to the listener. The next button is rewired only when
        // there is no record bean or the record is not finished; otherwise it keeps what the
        // parent set.
        super.initFooterBar();

        mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                mListener.onBackClicked();
            }
        });
        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
        //next button
        if (null == mRecordViewBean || !mRecordViewBean.isFinished()) {
            mFooterBar.getGoNextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pV) {
                    onFinishSearch();
                }
            });
            mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_next));
        }

    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                // The response is sent before validation starts, so the listener validates with
                // the current choice.
                saveControlResponse();
                if(null != mListener) {
                    mListener.onValidationItemSelected();
                }
            }
        };
    }

    /**
     * Called from the OnClickListener of the footer next button.
     */
    public void onFinishSearch() {
        // The response is saved first, so the listener already has the selected element when it
        // moves to the next control.
        saveControlResponse();
        if(null != mListener) {
            mListener.onNextClicked();
        }
    }

    /**
     * Passes the selected element to the listener as the control response.
     */
    private void saveControlResponse() {
        // mListener must be set here, because this call is made before the callers' null checks.
        mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());
    }



    /**
     * OnClick on the RecentProducts list.
     */
    public AdapterView.OnItemClickListener mRecentElementClickListener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
            // The row index reads mListRecentElements directly; this matches the adapter because
            // the adapter was built from the same list.
            setResult(mListRecentElements.get(pI));
        }
    };

    @Override
    protected EezyTraceElementFragment getFragment() {
        return this;
    }

}
