/*
 * Shows the closing step of a recipe record: a list of the record's CONTROL-phase controls under
 * the joined element's label, and a result taken from the current control's date answer. On
 * activity creation it reloads the record from the session and fills the list through
 * RecipeResumeAdapter. It then converts the control's answer into a formatted date string, shows
 * it as the activity's result and, while the record is still open, reports it to the listener as
 * one DATE response. When the user moves on from the last control, the recipe's unfinished child
 * records are finished before the listener is told that validation was selected.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.RecipeResumeAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationRecipeFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(ValidationRecipeFragment.class);

    private RecyclerView mResumeRecyclerView;
    /**
     * Controls of the record's CONTROL phase. They are loaded only when the record has an id on
     * the tablet; otherwise the field keeps its previous value, which is null on the first run,
     * and is handed to the adapter as it is.
     */
    List<Control> mControls;

    @Override
    protected void initOnCreateView() {
        mResumeRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The record is read from the session before inflateControls runs, because that method,
        // and the finished and finalizing checks further down, all read mRecordViewBean.
        mRecordViewBean = RecordHelper.getRecordWithSession(true);

        mResumeRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2));
        mResumeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        inflateControls();

        // The formatting below needs an activity context and casts the activity to
        // ProcessusActivity, so nothing past the list setup runs once the activity is gone or
        // closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The converter is picked from the control's format and phase and builds a ControlResponse
        // from the control view bean. A null result means there is no answer yet, and the method
        // returns with the result text left untouched.
        ControlResponse controlResponse = (ControlResponse) ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(),
                mControlViewBean.getPhase()).getResponse(mControlViewBean);
        String inputValue;
        if (controlResponse != null) {
            // A DATE response that also carries a number is formatted with an hour built from that
            // number. Any other response, including a DATE response without a number, falls back
            // to the short form of its date.
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.DATE.getId() && controlResponse.getNumResponse() != null) {
                inputValue = FormaterHelper.getDateWithHour(getActivity(), controlResponse.getDateResponse(), controlResponse.getNumResponse());
            } else {
                inputValue = FormaterHelper.getShortDate(getActivity(), controlResponse.getDateResponse());
            }
        } else {
            return;
        }

        if (controlResponse != null) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(inputValue, true);
        } else {
            ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
        }

        // The answer is sent back only while the record is neither finished nor being finalized,
        // so opening a closed record shows the result without sending any response to the
        // listener.
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            if (controlResponse != null) {
                updateControl(controlResponse, inputValue);
            }
        }
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        // The session's type record is used when set. Otherwise the record's own type is
        // translated, with the record title passed to the lookup as well.
        if (SessionApplication.getInstance().getTypeRecord() != null){
            return LocaleHelper.getInstance().getTrad(SessionApplication.getInstance().getTypeRecord(), EnumParamTranslateFieldName.NAME);
        } else {
            return LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(), EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle());
        }
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A null, empty or whitespace-only subtitle makes this return null.
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    @Override
    public void manageClicksButton() {

    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        // Child records are finished before the listener is called, so the next step sees them
        // already closed. Any failure in that loop is only logged, and the listener still runs.
        return view -> {
            finishChildrenRecordsOfRecipe();
            if (mListener != null) {
                mListener.onValidationItemSelected();
            }
        };
    }

    private void finishChildrenRecordsOfRecipe() {
        try {
            // The record is read again from the session rather than taken from mRecordViewBean,
            // and each child is finished against the result of its create().
            RecordViewBean recordViewBean = RecordHelper.getRecordWithSession(true);
            List<Record> childrenOfRecipe = RecordDAO.getInstance().findChildRecordsWithParentRecordId(recordViewBean.getIdOnTablet());
            if (childrenOfRecipe != null) {
                for (Record childRecord : childrenOfRecipe) {
                    // Children that are already finished are skipped, so a repeated click only
                    // touches the ones still open.
                    if (!childRecord.isFinished()) {
                        RecordHelper.finishChildRecord(recordViewBean.create(), childRecord);
                    }
                }
            }
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error while getting children records of recipe Record " + e.toString());
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while updating child record state " + e.toString());
        }
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     *  INFLATE LAYOUT CLASSES
     */

    private void inflateControls() {
        try {
            // Without a joined element, the label view keeps whatever text the layout gives it.
            if (mRecordViewBean.getJoinedElement() != null) {
                AppCompatTextView elementName = (AppCompatTextView) mRootView.findViewById(R.id.recipe_element_name);
                elementName.setText(mRecordViewBean.getJoinedElement().getLabel());
            }

            if (mRecordViewBean.getIdOnTablet() != null) {
                ControlDAO controlDAO = ControlDAO.getInstance();
                mControls = controlDAO.findByRecordAndPhase(mRecordViewBean.getIdOnTablet(), EnumPhaseTypeControl.CONTROL);
            }

            if (mResumeRecyclerView != null) {
                mResumeRecyclerView.setAdapter(new RecipeResumeAdapter(getActivity(), mControls, mRecordViewBean));
            }

        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error during inflate controls", e);
        }
    }


    /**
     *  UPDATE RESPONSES
     */

    private void updateControl(ControlResponse controlResponse, String stringValue) {
        // The date and the number are added only when present, and the formatted result text is
        // always added. For example, a response with both a date and a number gives three entries,
        // and one with only a date gives two.
        Map<String, Object> dateFields = new HashMap<>();

        if (controlResponse.getDateResponse() != null) {
            dateFields.put("validationDate", controlResponse.getDateResponse());
        }

        if (controlResponse.getNumResponse() != null) {
            dateFields.put("NUMBER", controlResponse.getNumResponse());
        }

        dateFields.put("resp_string_value", stringValue);


        // This DATE bean is the only response handed to the listener, together with the control
        // view bean and this fragment.
        ResponseBean dateResponse = new ResponseBean(true, EnumTypeResponse.DATE, dateFields);

        List<ResponseBean> responses = new ArrayList<>();
        responses.add(dateResponse);

        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_with_recyclerview;
    }
}
