/*
 * Builds the first screen of an anomaly sheet for the record held in session. The screen has a
 * header colored by the process and rows for the record's creation hour, its supplier and each
 * control-phase control in failure or minor failure. Accept or refuse is shown from the record
 * state, and the user picks between "to recover" and "returned" while the record is unfinished.
 * The pick is written into the anomaly sheet loaded from the database. Both footer buttons save
 * that sheet first, then either open the second sheet fragment or hand a cancel back to the
 * hosting ProcessusActivity.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.helper.AnomalySheetHelper;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnomalySheetOneFragment extends EezyTraceMainFragment {

    private static final Logger mLogger = Logger.getLogger(AnomalySheetOneFragment.class);

    private ConstraintLayout mTitlePageLayout;
    private LinearLayout mContent;
    private LayoutInflater mLayoutInflater;
    /**
     * Read from the session in initUI and replaced by refreshRecordValue. Every state check, the
     * finished flag and the row content come from this bean.
     */
    private RecordViewBean mRecordViewBean;
    /**
     * Stays null when the record has no anomaly sheet. In that case, reason clicks only change
     * which reason is shown as selected.
     */
    private AnomalySheet mAnomalySheet;
    private TextView mTextAccepted;
    private TextView mTextRefused;
    private TextView mTextTitle;
    private TextView mTextToRecover;
    private TextView mTextReturned;
    private HelpLayout mHelpLayout;
    private ImageView mHelpButton;
    private Section mSection;
    private User mUser;

    public static AnomalySheetOneFragment newInstance() {
        return new AnomalySheetOneFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_incident_sheet_one;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        // Returning null makes initUI hide the control description line.
        return null;
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        initUI();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

    }

    /**
     * The inflater and mContent must be set before the inflate methods run, because they use both.
     * Rows are added to mContent in call order: hour, then supplier, then failed controls. The
     * footer bar is built last.
     */
    protected void initUI() throws PlatformException {
        mLayoutInflater = LayoutInflater.from(getActivity());
        mContent = mRootView.findViewById(R.id.content);

        mRecordViewBean = RecordHelper.getRecordWithSession(true);
        mTitlePageLayout = mRootView.findViewById(R.id.titleLayout);
        String color = mRecordViewBean.getProcessusViewBean().getColor();
        // Color.parseColor throws on a string it cannot parse. A null or empty color skips the
        // call and keeps the layout's own background.
        if (color != null && !color.isEmpty()) {
            mTitlePageLayout.setBackgroundColor(Color.parseColor(color));
        }
        mTextTitle = mRootView.findViewById(R.id.control_title);
        mTextTitle.setText(R.string.incident_sheet_title);

        mRootView.findViewById(R.id.resultLayout).setVisibility(View.GONE);
        if(getSubtitleFragment() == null) {
            mRootView.findViewById(R.id.control_desc).setVisibility(View.GONE);
        }

        // Init Help
        mHelpButton = mRootView.findViewById(R.id.helpTitle);
        mHelpLayout = new HelpLayout(mRootView);
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpButton.setVisibility(View.GONE);
        } else {
            mHelpButton.setOnClickListener(mHelpClickedHandler);
        }

        // Hour
        inflateHour();

        // Fournisseur
        inflateSupplier();

        // Controls
        inflateControlsInNCState();

        // ACCEPTED / REFUSED
        mTextAccepted = mRootView.findViewById(R.id.accepted);
        mTextRefused = mRootView.findViewById(R.id.refused);
        // Default reason when no stored value exists. Accepted states keep "to recover". Refused
        // states switch it to "returned". Any other state leaves both accept and refuse unselected
        // and keeps the default.
        boolean isToRecover = true;
        // INCIDENT SHEET + ACCEPTED
        if (mRecordViewBean.getState().getId() == EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId()
                || mRecordViewBean.getState().getId() == EnumRecordState.SUCCESS_WITH_INCIDENT_SHEET.getId()) {
            mTextAccepted.setSelected(true);
            mTextRefused.setSelected(false);
        }
        // INCIDENT SHEET + REFUSED
        else if (mRecordViewBean.getState().getId() == EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId()
                || mRecordViewBean.getState().getId() == EnumRecordState.FAILURE.getId()
                || mRecordViewBean.getState().getId() == EnumRecordState.ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET.getId()
                || mRecordViewBean.getState().getId() == EnumRecordState.FAILURE_MINOR.getId()) {
            mTextAccepted.setSelected(false);
            mTextRefused.setSelected(true);
            isToRecover = false;
        }

        // Reasons ( BEAN )
        mTextToRecover = mRootView.findViewById(R.id.toRecover);
        mTextReturned = mRootView.findViewById(R.id.returned);
        // Listeners are attached only while the record is unfinished, so a finished record's
        // reason cannot be changed.
        if (!mRecordViewBean.isFinished()) {
            mTextToRecover.setOnClickListener(mReasonClickedHandler);
            mTextReturned.setOnClickListener(mReasonClickedHandler);
        }

        // DAO step
        if (mRecordViewBean.hasAnomalySheet()) {
            AnomalySheet anomalySheetTemp = mRecordViewBean.getAnomalySheet();
            // The sheet is looked up again by its tablet id instead of using the bean's copy. A
            // stored non-null toRecover then overrides the state-based default. For example, a
            // refused record, whose default is false, with a stored true shows "to recover".
            mAnomalySheet = AnomalySheetDAO.getInstance().findById(anomalySheetTemp.getIdOnTablet());
            if (mAnomalySheet.isToRecover() != null) {
                isToRecover = mAnomalySheet.isToRecover();
            }
        }
        // Runs whether or not a sheet exists, so exactly one reason is always shown selected.
        setReasonSelection(isToRecover);

        initFooterBar();
    }


    /**
     * First filters the control-phase controls down to failure and minor failure, then adds one
     * row per match. An empty match list adds no rows.
     */
    private void inflateControlsInNCState() {
        List<ControlViewBean> listToInflate = new ArrayList<>();

        List<ControlViewBean> listControl = mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
        for (ControlViewBean control : listControl) {
            if (control.getState().getId() == EnumControlState.FAILURE.getId() ||
                    control.getState().getId() == EnumControlState.FAILURE_MINOR.getId()) {
                listToInflate.add(control);
            }
        }

        if (!listToInflate.isEmpty()) {
            View view;
            for (ControlViewBean controlViewBean : listToInflate) {
                Icon icon = null;
                if(controlViewBean.getTypeControl().getIcon() != null)
                    icon = controlViewBean.getTypeControl().getIcon();
                Drawable drawable = null;
                // The drawable stays null when the control type has no icon or the icon name is
                // null or empty, and the row is drawn without one.
                if(icon != null && icon.getName() != null && !icon.getName().isEmpty())
                    drawable = FileHelper.getDrawableIcon(icon.getName(), icon.isInInternalApp());
                view = mLayoutInflater.inflate(R.layout.listitem_validation, mContent, false);
                // The row joins mContent before it is filled. If filling throws, the empty row
                // still stays on screen.
                mContent.addView(view);
                ControlHelper.setBackground(view, null);
                // A PlatformException from the response converter or from setValidationView is
                // logged, and the loop goes on with the next control.
                try {
                    String value = ControlHelper.getControlResponseConverterForFormat(controlViewBean.getFormat(), controlViewBean.getPhase())
                            .getResponseToString(getActivity(), controlViewBean);

                    ControlHelper.setValidationView(getActivity(), view, drawable,
                            value,
                            LocaleHelper.getInstance().getTrad(controlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME,
                                    controlViewBean.getTitle()), EnumControlState.getState(controlViewBean.getState().getId()));
                    // Marks mandatory controls. The marker stays as the layout sets it for the
                    // others.
                    if (controlViewBean.isMandatory()) {
                        view.findViewById(R.id.control_mandatory).setVisibility(View.VISIBLE);
                    }
                } catch (PlatformException pe) {
                    mLogger.error(getActivity(), "Error during inflate controls", pe);
                }
            }
        }

    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
	public void initFooterBar() throws PlatformException {
        // Builds a new FooterBar on each call and wires the back and next buttons to the
        // save-and-navigate handlers.
        mFooterBar = new FooterBar(getActivity(), mRootView);
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
        mFooterBar.getGoBackButtonTitle().setText(R.string.footer_button_back);
        mFooterBar.getGoNextButton().setOnClickListener(mNextClickedHandler);
        mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_next);
    }

	private void inflateHour() {
        View view;

        view = mLayoutInflater.inflate(R.layout.listitem_validation, mContent, false);
        mContent.addView(view);

        ControlHelper.setBackground(view, null);

        // The pattern comes from a string resource and is applied in the device's default locale
        // to the record's creation date.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.incident_sheet_date_format), Locale.getDefault());
        String date = sdf.format(mRecordViewBean.getCreationDate());
        // Given the SUCCESS state like the supplier row, since it is information rather than a
        // control result.
        ControlHelper.setValidationView(getActivity(), view, R.drawable.clock, date,
                getString(R.string.temperature_hour_title), EnumControlState.SUCCESS);
    }


    private void inflateSupplier() {
        Supplier supplier = mRecordViewBean.getSupplier();

        // No supplier row is added when the record has none.
        if (supplier != null) {
            View view;

            view = mLayoutInflater.inflate(R.layout.listitem_validation, mContent, false);
            mContent.addView(view);

            ControlHelper.setBackground(view, null);
            ControlHelper.setValidationView(getActivity(), view, R.drawable.supplier, supplier.getLabel(),
                    getString(R.string.supplier_title), EnumControlState.SUCCESS);
        }
    }

    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setHelpVisibility();
        }
    };

    private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The sheet is saved only while the record is unfinished. A finished record goes
                // straight to the second fragment without writing.
                if (!mRecordViewBean.isFinished()) {
                    AnomalySheetHelper.createOrUpdateInTransaction(mAnomalySheet);
                }
                AnomalySheetTwoFragment anomalySheetTwoFragment = AnomalySheetTwoFragment.newInstance();
                // The finish-record request code identifies this screen to the second sheet fragment and matches
                // the code passed to the activity in onActivityResult and on back.
                anomalySheetTwoFragment.setTargetFragment(AnomalySheetOneFragment.this, Constants.REQUESTCODE_FINISH_RECORD);

                // Replacing with a back-stack entry lets back return to this screen.
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved.
                getFragmentManager().beginTransaction().replace(R.id.extern_view_container, anomalySheetTwoFragment, "anomaly_sheet_two_fragment").addToBackStack(null).commitAllowingStateLoss();
            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during the update of incident sheet", e);
            }
        }
    };

    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!mRecordViewBean.isFinished()) {
                    AnomalySheetHelper.createOrUpdateInTransaction(mAnomalySheet);
                }
                ((ProcessusActivity) getActivity()).setResultCancelFromAnomalySheetOne(Constants.REQUESTCODE_FINISH_RECORD);
            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during the update of incident sheet", e);
            }
        }
    };

    private View.OnClickListener mReasonClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reason comes from the clicked view's text. Only a match with the to-recover
            // string gives true, so the "returned" view, or any other text, gives false.
            boolean isToRecover = AnomalySheetOneFragment.this.getString(R.string.incident_sheet_reason_toRecover)
                    .equals(((TextView) v).getText().toString());
            setReasonSelection(isToRecover);
            if (mAnomalySheet != null) {
                mAnomalySheet.setToRecover(isToRecover);
            }
        }
    };

    /**
     * Each call toggles the help panel. The button's selected state follows whether the panel was
     * hidden before the toggle, so it is selected exactly when help has just been shown.
     */
    private void setHelpVisibility() {
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }

    /**
     * Sets the two reason views as opposites, so exactly one of them is selected.
     */
    private void setReasonSelection(boolean isToRecover) {
        mTextReturned.setSelected(!isToRecover);
        mTextToRecover.setSelected(isToRecover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Process validate act
        if (resultCode == Activity.RESULT_OK) {
            ((ProcessusActivity) getActivity()).setResultFromAnomalySheetOne(Constants.REQUESTCODE_FINISH_RECORD, Constants.RESULTCODE_FINISH_RECORD);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean) {
        // Only swaps the reference. Views already built keep showing the old bean's values until
        // initUI runs again.
        mRecordViewBean = recordViewBean;
    }
}
