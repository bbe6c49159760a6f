/*
 * Builds a read-only summary of a lot-sheet dereferencement run for the current record. When the
 * activity is created, it takes the first control-phase control with the LS dereference format and
 * reads its stored dereferencement responses for two filters, OPENED and BREAKING_REFERENCE. It
 * parses each response from JSON into a ProductTrackingDereferencementResponseBean, fills that
 * filter's panel and sends the bean back to the listener as a new control response. A summary
 * panel then adds both counts, the control is marked SUCCESS and the activity's result text is
 * set. The next button moves on to validation only when the control view bean holds responses.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductTrackingDereferencementResponseBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for DerefencementLS
 */
public class DerefencementLSValidationFragment extends EezyTraceFragment {
    /**
     * The logger
     */
    private static final Logger mLogger = Logger.getLogger(DerefencementLSValidationFragment.class);

    /**
     * The layout for the dereference opened result fragment
     */
    RelativeLayout mDereferenceResultOpenedLayout;

    /**
     * The title for the dereference opened result fragment
     */
    TextView mDereferenceResultOpenedTitle;
    /**
     * The result for the dereference opened result fragment
     */
    TextView mDereferenceResultOpenedResultValue;


    /**
     * The layout for the dereference breaking references result fragment
     */
    RelativeLayout mDereferenceResultBreakingLayout;

    /**
     * The title for the dereference breaking references result fragment
     */
    TextView mDereferenceResultBreakingLayoutTitle;
    /**
     * The result for the dereference breaking references result fragment
     */
    TextView mDereferenceResultBreakingLayoutResultValue;


    /**
     * The layout for the dereference result fragment
     */
    RelativeLayout mDereferenceResultLayout;
    /**
     * The title for the dereference result fragment
     */
    TextView mDereferenceResultLayoutTitle;
    /**
     * The product tracking name for the dereference result fragment
     */
    TextView mDereferenceResultLayoutProductTracking;
    /**
     * The result for the dereference result fragment
     */
    TextView mDereferenceResultLayoutResultValue;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnCreateView(){
        // Views of the OPENED panel; each panel has a container whose selected state is switched
        // in initOnActivityCreated, plus a title and a result text.
        mDereferenceResultOpenedLayout = (RelativeLayout) mRootView.findViewById(R.id.dereference_result_opened_layout);
        mDereferenceResultOpenedTitle = (TextView) mRootView.findViewById(R.id.dereference_result_opened_layout_value);
        mDereferenceResultOpenedResultValue = (TextView) mRootView.findViewById(R.id.dereference_result_opened_layout_result);


        // Views of the BREAKING_REFERENCE panel, bound the same way as the OPENED panel.
        mDereferenceResultBreakingLayout = (RelativeLayout) mRootView.findViewById(R.id.dereference_result_breaking_layout);
        mDereferenceResultBreakingLayoutTitle = (TextView) mRootView.findViewById(R.id.dereference_result_breaking_layout_value);
        mDereferenceResultBreakingLayoutResultValue = (TextView) mRootView.findViewById(R.id.dereference_result_breaking_layout_result);

        // Views of the summary panel, which also shows the product tracking name taken from the
        // parsed beans.
        mDereferenceResultLayout = (RelativeLayout) mRootView.findViewById(R.id.dereference_result_layout);
        mDereferenceResultLayoutProductTracking = (TextView) mRootView.findViewById(R.id.dereference_result_ptr_layout_title_ptr_name);
        mDereferenceResultLayoutTitle = (TextView) mRootView.findViewById(R.id.dereference_result_ptr_layout_value);
        mDereferenceResultLayoutResultValue = (TextView) mRootView.findViewById(R.id.dereference_result_ptr_layout_result);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The record bean is reloaded from the session before use, because its tablet id is the
        // key for the control lookup below.
        mRecordViewBean = RecordHelper.getRecordWithSession(true);
        // Sum of opened and breaking references; set only after both filters have been read.
        int nbRefDeref = 0;
        // Every step is skipped while the activity is missing or finishing, since the code below
        // calls getString and casts the activity to ProcessusActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ProductTrackingDereferencementResponseBean ptDereferencementResp = null;
            String typeRecordProductTrackingLS = null;
            // When this list is null or empty, nothing is shown and the control state is left
            // unchanged.
            List<Control> dereferencementCtrlList =  ControlDAO.getInstance().findByRecordAndPhaseAndWithFormats(mRecordViewBean.getIdOnTablet(), EnumPhaseTypeControl.CONTROL, EnumFormat.LS_DEREFERENCE);
            if (dereferencementCtrlList != null && !dereferencementCtrlList.isEmpty()) {

                // Only the first matching control is read; any others in the list are ignored.
                Control ctrl = dereferencementCtrlList.get(0);

                // nbRefTotal is overwritten by each parsed bean, so when both filters parse, the
                // BREAKING_REFERENCE bean's active total is the one displayed.
                int nbRefOpened = 0;
                int nbRefBreaking = 0;
                int nbRefTotal = 0;

                Collection<ControlResponse> responses = ctrl.getResponses();
                // When the control has no responses, neither panel is filled or selected, but the
                // summary is still written with zero counts and a null product tracking name, and
                // the control is still marked SUCCESS.
                if (responses != null){
                    // With ACCEPT_SINGLE_VALUE_AS_ARRAY, Jackson reads a lone JSON value where the
                    // bean expects a collection as a one-element collection, so a single id is not
                    // a parse error.
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                    // Stored responses are looked up by the filter's enum name as their text
                    // value, so each filter gets its own query.
                    Collection<ControlResponse> ctrlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(ctrl.getIdOnTablet(), EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, EnumProductTrackingRecordFilter.OPENED.name());
                    // A panel is deselected when a stored response exists for its filter and
                    // selected when none exists, so the selected state marks a filter with no
                    // data.
                    if (ctrlResponses != null && !ctrlResponses.isEmpty()) {
                        mDereferenceResultOpenedLayout.setSelected(false);
                        ptDereferencementResp = null;
                        try {
                            // Only the first element of the collection is parsed; toArray()[0]
                            // depends on the collection's iteration order.
                            ptDereferencementResp = mapper.readValue(((ControlResponse) ctrlResponses.toArray()[0]).getJsonResponse(), ProductTrackingDereferencementResponseBean.class);
                        } catch (IOException e) {
                            // When parsing fails, the error is logged with the raw JSON, the panel
                            // keeps its layout text and this filter adds zero to the counts.
                            mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean"+((ControlResponse) ctrlResponses.toArray()[0]).getJsonResponse());
                            ptDereferencementResp = null;
                        }

                        if (ptDereferencementResp != null) {

                            //Fill layout information
                            typeRecordProductTrackingLS = ptDereferencementResp.getTypeRecordProductTrackingLS();
                            // The opened count is the number of product tracking ids in the bean,
                            // not the bean's reference count.
                            nbRefOpened = ptDereferencementResp.getProductTrackingIdsList().size();
                            nbRefTotal = ptDereferencementResp.getCountTotalElementsActive();
                            mDereferenceResultOpenedTitle.setText(String.format(getString(R.string.dereferencement_result_references_number), ptDereferencementResp.getCountOfListOfReferences()));
                            // For example, 3 ids against 10 listed references fill the message
                            // with 3 and 10.
                            mDereferenceResultOpenedResultValue.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_result_opened_result), ptDereferencementResp.getProductTrackingIdsList().size(), ptDereferencementResp.getCountOfListOfReferences())));
                            // The parsed bean is sent back to the listener, so each call of this
                            // method notifies it once for each filter that parsed.
                            addControlResponse(ptDereferencementResp);
                        }
                    } else {
                        mDereferenceResultOpenedLayout.setSelected(true);
                    }

                    // The same lookup, parse and display sequence is repeated for the
                    // BREAKING_REFERENCE filter, reusing the mapper and the bean variable.
                    ctrlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(ctrl.getIdOnTablet(), EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, EnumProductTrackingRecordFilter.BREAKING_REFERENCE.name());
                    if (ctrlResponses != null && !ctrlResponses.isEmpty()) {
                        mDereferenceResultBreakingLayout.setSelected(false);
                        ptDereferencementResp = null;
                        try {
                            ptDereferencementResp = mapper.readValue(((ControlResponse) ctrlResponses.toArray()[0]).getJsonResponse(), ProductTrackingDereferencementResponseBean.class);
                        } catch (IOException e) {
                            mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean"+((ControlResponse) ctrlResponses.toArray()[0]).getJsonResponse());
                            ptDereferencementResp = null;
                        }

                        if (ptDereferencementResp != null) {
                            //Fill layout information
                            typeRecordProductTrackingLS = ptDereferencementResp.getTypeRecordProductTrackingLS();
                            // Adding to a counter that starts at 0 gives the same result as
                            // assigning it, because this block runs at most once.
                            nbRefBreaking += ptDereferencementResp.getProductTrackingIdsList().size();
                            nbRefTotal = ptDereferencementResp.getCountTotalElementsActive();
                            mDereferenceResultBreakingLayoutTitle.setText(String.format(getString(R.string.dereferencement_result_references_number), ptDereferencementResp.getCountOfListOfReferences()));
                            // Unlike the opened message, the breaking message gets only the id
                            // count.
                            mDereferenceResultBreakingLayoutResultValue.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_result_breaking_result), ptDereferencementResp.getProductTrackingIdsList().size())));
                            addControlResponse(ptDereferencementResp);
                        }
                    } else {
                        mDereferenceResultBreakingLayout.setSelected(true);
                    }
                }
                mDereferenceResultLayoutProductTracking.setText(typeRecordProductTrackingLS);
                // For example, 3 opened and 2 breaking ids give 5 dereferenced references for the
                // summary and the activity result text.
                nbRefDeref = nbRefOpened+nbRefBreaking;
                mDereferenceResultLayoutTitle.setText(String.format(getString(R.string.dereferencement_result_references_number), nbRefTotal));
                mDereferenceResultLayoutResultValue.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_result_result_message), nbRefDeref, typeRecordProductTrackingLS)));
                // SUCCESS is set whether or not any response was parsed, using the bean built by
                // mControlViewBean.create() and the session's local user.
                ControlHelper.updateState(EnumControlState.SUCCESS, mControlViewBean.create(), SessionApplication.getInstance().getUserLocal());
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.dereferencement_result_references_number, nbRefDeref), true);
            }

        }
    }

    /**
     * The footer is shown and the result layout is kept visible, because initOnActivityCreated
     * writes the dereferenced count into the activity's result text.
     */
    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dereferencement_result_validation_fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void manageClicksButton() {

    }



    @Override
    protected String getTitleFragment() throws PlatformException {
        // The session's type record name is preferred; without one, the record view bean's type
        // record is used and the record title is passed as an extra argument.
        if (SessionApplication.getInstance().getTypeRecord() != null) {
            return LocaleHelper.getInstance().getTrad(SessionApplication.getInstance().getTypeRecord(), EnumParamTranslateFieldName.NAME);
        } else {
            return LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(), EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle());
        }
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        String subtitle = null;
        // Sets subtitle according to locale
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            subtitle = LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        return subtitle;
    }

    /**
     * Notifies the listener with a control response holding the JSON of the given dereferencement bean
     * @param responseBean the dereferencement response bean
     */
    private void addControlResponse(ProductTrackingDereferencementResponseBean responseBean) {
        List<ResponseBean> responses = new ArrayList<ResponseBean>();


        // The listener receives the bean's JSON under RESPONSE_JSON and its date option choice as
        // text under resp_string_value.
        Map<String, Object> values = new HashMap<String,Object>();
        values.put("RESPONSE_JSON", responseBean.toJSON());
        values.put("resp_string_value", responseBean.getEnumDateOptionChoice().toString());
        responses.add(new ResponseBean(true, EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, values));
        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation goes ahead only when the control view bean holds at least one
                // response; otherwise a long toast shows the type control's no-element message and
                // nothing else happens.
                if (mControlViewBean.getResponses() == null || mControlViewBean.getResponses().isEmpty()) {
                    // Displays message
                    Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG).show();

                } else if (mListener != null) {
                    mListener.onValidationItemSelected();
                }
            }
        };
    }


}
