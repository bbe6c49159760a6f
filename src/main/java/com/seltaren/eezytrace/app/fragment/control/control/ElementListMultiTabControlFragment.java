/*
 * Shows the elements a control may reference as a selectable list and turns each pick into an
 * ELEMENT response. initControlsNavigation reads the current, next and previous control beans from
 * the fragment arguments, refreshes each from ControlDAO and reads the display flags.
 * initOnActivityCreated resolves the type control, shows its translated description, loads the
 * session record and stored ELEMENT responses, and builds the paged query conditions. Each loaded
 * page is added to the adapter, and items whose ids match stored responses are preselected;
 * getUpdateResponses and getDeleteResponses build the responses for a selected or deselected
 * element.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.ElementListsMultipleAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementListMultiTabControlFragment extends ElementListMultiFragment<AbstractViewAuditedDataComponentBean> {

    /**
     * Filter, offset, limit and sort settings built in initOnActivityCreated and used by
     * getCountTotalElements.
     */
    protected QueryCondition mConditions;
    /**
     * Stored ELEMENT responses of this control; left null when mShowResponses is false, so nothing
     * is preselected.
     */
    protected List<ControlResponse> mControlResponses;
    /**
     * Becomes false when the DONT_SHOW_RESPONSE argument is true.
     */
    protected boolean mShowResponses = true;
    // Supprime la barre de recherche
    protected boolean mHideSearchBar = false;

    // Var Footer Bar
    protected boolean mShowFooterBar;

    // permet d'activer un mode d'affichage différent
    protected boolean mDisplaySmallMode = false;

    // permet d'activer un mode d'ajout des éléments
    protected boolean mAllowAddElement = false;

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // Layout description
        mDescriptionLayout = mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = mRootView.findViewById(R.id.descriptionTypeControl);
        // Utilisation du lien vers typeControl puis accès par bdd
        mTypeControl = mControlViewBean.getTypeControl();
        // If the bean holds no type control, this lookup reads its id from the stored control.
        if (mTypeControl == null) {
            // Two database reads: the stored control by its tablet id, then the type control by
            // the id found on that control.
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }
        // The description is shown only when it is non-null and non-blank and the layout exists;
        // the displayed text comes from LocaleHelper rather than the raw field.
        if (mTypeControl.getDescription() != null) {
            if (!mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
                mDescriptionLayout.setVisibility(View.VISIBLE);
                mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
            }
        }

        // Record whose finished and being-finalized states decide in canChangeResponses whether
        // the list accepts clicks.
        mRecordViewBean = RecordHelper.getRecordWithSession(true);

        if (mShowResponses) {
            // Loaded once here and compared with every page that addLoadedElementViewBeans
            // receives.
            mControlResponses = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.ELEMENT);
        }

        mConditions = new QueryCondition();

        // Holds at most the single mFilter; without one the filter list stays null.
        List<Filter> listFilters = null;
        if (mFilter != null) {
            listFilters = new ArrayList<>();
            listFilters.add(mFilter);
        }

        mConditions.setFilters(listFilters);
        // Paging starts at mOffset with Constants.LIMIT items per page, and results are not sorted
        // by edited date.
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mConditions.setSortByEditedDate(false);
    }

    @Override
    protected Boolean isMandatory() {
        return mControlViewBean.isMandatory();
    }

    @Override
    protected boolean canChangeResponses() {
        // A missing record counts as not editable.
        return mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized();
    }

    @Override
    protected String getLabel(List<AbstractViewAuditedDataComponentBean> selectedElementViewBeans) {
        // Multi-choice gives the count and the fragment title, so three items give "3 " followed
        // by the title; single choice gives the first item's label. setResult calls this only with
        // a non-empty list, so get(0) has an item there.
        if (allowMultiChoice) {
            return (selectedElementViewBeans != null && !selectedElementViewBeans.isEmpty()) ? selectedElementViewBeans.size() + " " + getTitleFragment() : null;
        } else {
            return (selectedElementViewBeans != null) ? selectedElementViewBeans.get(0).getLabel() : null;
        }
    }

    @Override
    protected List<ResponseBean> getUpdateResponses(AbstractViewAuditedDataComponentBean selectedElementViewBeans, boolean selected) {
        List<ResponseBean> responses = new ArrayList<>();
        // Options carry the element type, entries added by PreControlHelper for that type, the
        // multi-selection flag and the current filter.
        Map<String, Object> options = new HashMap<>();
        EnumElementList type = EnumElementList.getEnumType(selectedElementViewBeans);
        options.put("elementType", type);
        PreControlHelper.updateMapPutElement(type, selectedElementViewBeans, options);
        options.put("multi_selection", allowMultiChoice);
        // Putting elementType again after the helper call makes the final entry hold the computed
        // type whatever the helper wrote.
        options.put("elementType", type);
        options.put("filter", mFilter);
        // One response flagged true, which the delete path below flags false.
        responses.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, options));
        return responses;
    }

    @Override
    protected List<ResponseBean> getDeleteResponses(AbstractViewAuditedDataComponentBean selectedElementViewBeans) {
        List<ResponseBean> responses = new ArrayList<>();
        try {
            // The payload is the result of create() on the bean; on a DatabaseException the error
            // is logged and an empty list is returned.
            responses.add(new ResponseBean(false, EnumTypeResponse.ELEMENT, selectedElementViewBeans.create()));
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error during create viewBean", e);
        }
        return responses;
    }

    @Override
    protected void addLoadedElementViewBeans(List<AbstractViewAuditedDataComponentBean> viewAuditedDataComponentBeans) {
        if (!viewAuditedDataComponentBeans.isEmpty()) {
            // The selection is rebuilt from all adapter data, including earlier pages, so it is
            // cleared first.
            mSelectedElementViewBeans.clear();

            mAdapter.addAll(viewAuditedDataComponentBeans);

            // For each adapter item the stored responses are scanned; the first response whose
            // element id matches adds the item once and stops the scan, so the work grows with
            // items times responses. The cast relies on createListAdapter building an
            // ElementListsMultipleAdapter.
            for (AbstractViewAuditedDataComponentBean mListElement : ((ElementListsMultipleAdapter) mAdapter).getData()) {
                if (mControlResponses != null && !mControlResponses.isEmpty()) {
                    for (ControlResponse response : mControlResponses) {
                        AbstractViewAuditedDataComponentBean viewBean = ControlHelper.getProductFromControlResponse(response, response.getElementType());
                        // Items match on id equality through compareTo, not on object identity.
                        if (viewBean != null && viewBean.getId().compareTo(mListElement.getId()) == 0) {
                            if (!mSelectedElementViewBeans.contains(mListElement)) {
                                mSelectedElementViewBeans.add(mListElement);
                            }
                            break;
                        }
                    }
                }

            }
            // Sélection des éléments ajoutés en fonction des réponses existantes.
            setSelectedItem();

            mAdapter.notifyDataSetChanged();
            if (mRootView.findViewById(R.id.empty_view) != null) {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);
        } else {
            // An empty page shows the empty view only when the adapter holds nothing at all, so
            // items from earlier pages stay visible.
            if (mRootView.findViewById(R.id.empty_view) != null) {
                if (mAdapter.getCount() == 0) {
                    mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public EezyTraceMultipleAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    protected void initControlsNavigation() {
        try {

            // Without arguments every field keeps its default value.
            if (getArguments() != null) {
                mControlViewBean = getArguments().getParcelable("Control");
                // Each parcelled bean is refreshed with the stored control of the same tablet id
                // before use.
                if (mControlViewBean != null) {
                    Control controlEntity = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
                    mControlViewBean.fill(controlEntity);
                }

                mNextCtrlViewBean = getArguments().getParcelable("NextControl");

                if (mNextCtrlViewBean != null) {
                    Control controlEntity = ControlDAO.getInstance().findById(mNextCtrlViewBean.getIdOnTablet());
                    mNextCtrlViewBean.fill(controlEntity);
                }

                mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");

                if (mPreviousCtrlViewBean != null) {
                    Control controlEntity = ControlDAO.getInstance().findById(mPreviousCtrlViewBean.getIdOnTablet());
                    mPreviousCtrlViewBean.fill(controlEntity);
                }

                // All three entries are stored even when a bean is null.
                mCurrentControls.put("Control", mControlViewBean);
                mCurrentControls.put("NextControl", mNextCtrlViewBean);
                mCurrentControls.put("PreviousControl", mPreviousCtrlViewBean);

                // The footer bar defaults to shown when the argument is absent; isInsideFragment
                // returns its inverse.
                if (getArguments().get("showFooterBar") != null) {
                    mShowFooterBar = getArguments().getBoolean("showFooterBar");
                } else {
                    mShowFooterBar = true;
                }

                if (getArguments().get("hideSearchBar") != null) {
                    mHideSearchBar = getArguments().getBoolean("hideSearchBar");
                }

                if (getArguments().get("display_small_mode") != null) {
                    mDisplaySmallMode = getArguments().getBoolean("display_small_mode");
                }

                if (getArguments().get("allow_add_element") != null) {
                    mAllowAddElement = getArguments().getBoolean("allow_add_element");
                }

                // permet de dire que l'on ne doit pas montrer les réponses existantes
                if (getArguments().get("DONT_SHOW_RESPONSE") != null) {
                    // The flag is inverted: a true DONT_SHOW_RESPONSE hides the stored responses.
                    mShowResponses = (getArguments().getBoolean("DONT_SHOW_RESPONSE"))? false : true;
                }

            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
    }

    @Override
    protected EezyTraceMultipleAdapter createListAdapter() throws PlatformException {
        // Returns null when no beans are loaded; display_small_mode selects the compact item
        // layout.
        if (mListViewBeans != null) {
            if (mDisplaySmallMode) {
                return new ElementListsMultipleAdapter(getActivity(), R.layout.listitem_ctrl_elementlist_small, mListViewBeans);
            }
            return new ElementListsMultipleAdapter(getActivity(), R.layout.listitem_ctrl_elementlist, mListViewBeans);
        }
        return null;
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Total count uses the same conditions as paging, so it honours the filter.
        return TypeControlHelper.getCountListElements(mTypeControl, null, mConditions);
    }

    @Override
    protected boolean isInsideFragment() {
        return !mShowFooterBar;
    }

    @Override
    protected boolean hideResultLayout() {
        // The result layout is kept visible for this fragment.
        return false;
    }

}
