/*
 * Counts satisfaction answers per EnumSatisfaction level and shows the four totals. While the
 * record is open, it collects new answers through a SatisfactionDialog. The satisfactionResponses
 * map is shared: manageControlResponses fills it from the control's stored responses,
 * updateControl adds one per note picked in the dialog, and displayResults writes it to the
 * screen. Each picked note is reported to mListener as a SATISFACTION response. The totals on
 * screen are refreshed only when the dialog closes, and the back key is swallowed by the root
 * view.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.SatisfactionDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumSatisfaction;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SatisfactionFragment extends EezyTraceFragment implements SatisfactionDialog.SatisfactionSelectionListener{

    /** The satisfaction responses. */
    private HashMap<EnumSatisfaction, Integer> satisfactionResponses;

    private TextView mDescription;

    /**
     * Resolved in initOnActivityCreated and then used by openDialog for the dialog's translated
     * description, so onStart must run after it.
     */
    private TypeControl mTypeControl;

    /** Click : open dialog listener. */
    private View.OnClickListener mOpenDialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDialog();
        }
    };

    @Override
    protected void initOnCreateView() throws PlatformException {
        mDescription = (TextView) mRootView.findViewById(R.id.description_txt);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The fallback lookup reads the type control's id from the stored control when the bean
        // has none.
        mTypeControl = mControlViewBean.getTypeControl();
        if(mTypeControl == null){
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }

        // The translated description is shown only when the raw description is non-empty;
        // otherwise the view keeps its layout text.
        if(mTypeControl.getDescription() != null && !mTypeControl.getDescription().isEmpty()){
            mDescription.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }

        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the ACTION_DOWN of the back key is consumed by returning true; its
                // ACTION_UP and every other key return false and pass on.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    handled = true;
                }
                return handled;
            }
        });

        // The map is recreated on every call, so the totals are rebuilt from the bean's responses
        // rather than added to old counts.
        satisfactionResponses = new HashMap<>();
        manageControlResponses();
    }

    /**
     * Manage control responses.
     */
    private void manageControlResponses() {
        int count;

        for (ControlResponseViewBean controlResponseViewBean : mControlViewBean.getResponses()) {
            // Each response text must be the exact name of an EnumSatisfaction constant; any other
            // text makes valueOf throw IllegalArgumentException, and null text throws
            // NullPointerException.
            EnumSatisfaction satisfaction = EnumSatisfaction.valueOf(controlResponseViewBean.getTextResponse());
            if (satisfactionResponses.get(satisfaction) != null) {
                count = satisfactionResponses.get(satisfaction);
            } else {
                count = 0;
            }
            // The pre-increment stores the count plus one; for example, responses "GOOD", "GOOD",
            // "BAD" leave GOOD=2 and BAD=1.
            satisfactionResponses.put(satisfaction, ++count);
        }

        displayResults();
    }

    /**
     * Display results.
     */
    private void displayResults(){
        // A level with no entry in the map shows "0" rather than staying blank.
        if ( satisfactionResponses != null ) {
            if(satisfactionResponses.get(EnumSatisfaction.VERY_GOOD) != null){
                ((TextView) mRootView.findViewById(R.id.very_good_result_text)).setText(String.valueOf(satisfactionResponses.get(EnumSatisfaction.VERY_GOOD)));
            } else {
                ((TextView) mRootView.findViewById(R.id.very_good_result_text)).setText("0");
            }
            if(satisfactionResponses.get(EnumSatisfaction.GOOD) != null){
                ((TextView) mRootView.findViewById(R.id.good_result_text)).setText(String.valueOf(satisfactionResponses.get(EnumSatisfaction.GOOD)));
            } else {
                ((TextView) mRootView.findViewById(R.id.good_result_text)).setText("0");
            }
            if(satisfactionResponses.get(EnumSatisfaction.BAD) != null){
                ((TextView) mRootView.findViewById(R.id.bad_result_text)).setText(String.valueOf(satisfactionResponses.get(EnumSatisfaction.BAD)));
            } else {
                ((TextView) mRootView.findViewById(R.id.bad_result_text)).setText("0");
            }
            if(satisfactionResponses.get(EnumSatisfaction.VERY_BAD) != null){
                ((TextView) mRootView.findViewById(R.id.very_bad_result_text)).setText(String.valueOf(satisfactionResponses.get(EnumSatisfaction.VERY_BAD)));
            } else {
                ((TextView) mRootView.findViewById(R.id.very_bad_result_text)).setText("0");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For a missing, finished or finalizing record, the open button is hidden and no dialog
        // opens, so the totals are read-only.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mRootView.findViewById(R.id.open_dialog_satisfaction).setVisibility(View.GONE);
            return;
        }
        // The dialog opens automatically on every onStart while the record is open, for example
        // when the user comes back to this screen.
        openDialog();
        mRootView.findViewById(R.id.open_dialog_satisfaction).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.open_dialog_satisfaction).setOnClickListener(mOpenDialogButtonClickListener);
    }

    /**
     * Open the satisfaction dialog.
     */
    private void openDialog() {
        // The fragment must be attached, because getActivity() supplies the fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Passing this fragment as the listener routes the dialog's onNoteSelected and
        // onCloseDialog back here.
        SatisfactionDialog satisfactionDialog = new SatisfactionDialog(this, LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        satisfactionDialog.show(fragmentManager, "SatisfactionDialog");
    }

    @Override
    public void manageClicksButton() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_satisfaction;
    }

    @Override
    protected boolean hideResultLayout() {
        // The result area is hidden because the four totals in this fragment take its place.
        return true;
    }
    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if(mControlViewBean == null || mControlViewBean.getTypeControl() == null || mControlViewBean.getTypeControl().getSubtitle() == null || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty() ){
            return null;
        }
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
    }

    /**
     * Update the result of the control.
     *
     * @param enumSatisfaction the enum satisfaction
     */
    private void updateControl(EnumSatisfaction enumSatisfaction){
        // The local tally is raised before the listener is told, but the screen is not redrawn
        // here; onCloseDialog does that later.
        int count;

        if (satisfactionResponses.get(enumSatisfaction) != null) {
            count = satisfactionResponses.get(enumSatisfaction);
        } else {
            count = 0;
        }
        satisfactionResponses.put(enumSatisfaction, ++count);

        // Exactly one response is sent per pick, carrying the SATISFACTION type and the chosen
        // level.
        ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.SATISFACTION, enumSatisfaction);
        List<ResponseBean> result = new ArrayList<>();
        result.add(responseBean);
        mListener.onItemSelected(mControlViewBean, this, result);
    }

    @Override
    public void onNoteSelected(EnumSatisfaction enumSatisfaction) {
        updateControl(enumSatisfaction);
    }

    @Override
    public void onCloseDialog() {
        // Redrawing on close shows every note picked while the dialog was open at once.
        displayResults();
    }
}
