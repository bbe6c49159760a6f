/*
 * Shows the reasons an anomaly sheet can carry as a grid of toggleable text views and, on
 * terminate, finishes the session's current record with that sheet. initUI loads the record, picks
 * the reason type from its state (refusal for an ongoing failure, with-caution for an ongoing
 * success), reuses the record's sheet or builds a new one, and preselects the reasons already
 * stored on it. The reason click handler adds or removes the tagged reason on mAnomalySheet, which
 * the back handler saves and the next handler passes to RecordDAO.finishRecord. A finished record
 * is read-only: reason clicks change nothing, the free-text field is disabled and the next button
 * is hidden. initFooterBar dereferences mRecord, so it needs initUI to have set it first.
 */
package com.seltaren.eezytrace.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.bean.AnomalyReason;
import com.seltaren.eezytrace.bean.AnomalySheet;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.bean.TypeAnomalyReason;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnomalySheetTwoActivity extends EezyTraceActivity {

    private static final Logger mLogger = Logger.getLogger(AnomalySheetTwoActivity.class);

    private LinearLayout mTitlePageLayout;
    private TextView mTextTitle;
    private Record mRecord;
    /**
     * Sheet being edited, either the record's own sheet or a new one from initUI; every handler
     * below reads or changes this same object.
     */
    private AnomalySheet mAnomalySheet;
    /**
     * Free-text reason; its text reaches the sheet only in the next handler, and only when
     * non-empty.
     */
    private EditText mOtherReason;
    private LayoutInflater mLayoutInflater;
    private GridLayout mContent;
    private HelpLayout mHelpLayout;
    private ImageButton mHelpButton;

    /**
     * Toggles the help panel and mirrors its state on the help button.
     */
    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setHelpVisibility();
        }
    };

    /**
     * Saves the current selection before going back so it can be reloaded from the record's sheet
     * when this screen reopens. Only the selected reasons are set on the sheet here, since the
     * free text is copied to it only by the next handler. On a database error the failure is
     * logged and the screen stays open.
     */
    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // if mRecord is not finished, we record the AnomalySheet.
                if (!mRecord.isFinished()) {
                    AnomalySheetDAO.getInstance().createOrUpdate(mAnomalySheet);
                }
                startActivity(IntentHelper.getAnomalySheetOneIntent(getApplicationContext()));
                finish();
            } catch (DatabaseException e) {
                mLogger.error(getApplicationContext(), "Error during the update of incident sheet", e);
            }
        }
    };

    /**
     * For an unfinished record, at least one selected reason or some free text is required;
     * otherwise a no_reason toast is shown and nothing is saved. When the condition holds,
     * finishRecord receives the session, record and sheet, then the screen closes. A finished
     * record just closes the screen. Both exception types are logged and leave the screen open.
     */
    private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // if mRecord is not finished, we record the AnomalySheet and we terminate the mRecord.
                if (!mRecord.isFinished()) {
                    if (mAnomalySheet.getReasons().isEmpty() && mOtherReason.getText().length() == 0) {
                        Toast.makeText(AnomalySheetTwoActivity.this,
                                getString(R.string.no_reason), Toast.LENGTH_LONG).show();
                    } else {
                        // We add the other reason
                        if (mOtherReason.getText().length() > 0) {
                            mAnomalySheet.setOtherReason(mOtherReason.getText().toString());
                        }
                        RecordDAO.getInstance().finishRecord(mSession, mRecord, mAnomalySheet);
                        finish();
                    }
                } else {
                    finish();
                }
            } catch (DatabaseException e) {
                mLogger.error(getApplicationContext(), "Error during the update of incident sheet", e);
            } catch (PlatformException e) {
                mLogger.error(getApplicationContext(), "Error during the update of incident sheet", e);
            }
        }
    };

    /**
     * The view's tag is the AnomalyReason stored in initUI, and the view's selected state is kept
     * equal to that reason's membership in the sheet.
     */
    private View.OnClickListener mReasonClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean enabled = false;

            // if mRecord is not finished, we update the AnomalySheet.
            if (!mRecord.isFinished()) {
                AnomalyReason reason = (AnomalyReason)v.getTag();
                if (v.isSelected()) {
                    v.setSelected(false);
                    mAnomalySheet.removeReason(reason);
                }
                else {
                    v.setSelected(true);
                    mAnomalySheet.addReason(reason);
                }
                // enabled is always false here, so this reduces to enabling next only while the
                // sheet has at least one reason; deselecting the last one disables it even if the
                // free-text field has text.
                mFooterBar.getGoNextButton().setEnabled(!mAnomalySheet.getReasons().isEmpty() ? true : enabled);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_incident_sheet_two;
    }

    @Override
    protected void initUI() throws PlatformException {
        mLayoutInflater = LayoutInflater.from(this);
        mContent = (GridLayout)findViewById(R.id.content);

        // accesses to the current mRecord
        Long recID = mSession.getRecord(true);
        if (recID != null) {
            mRecord = RecordDAO.getInstance().findById(recID);
            if (mRecord == null) {
                // A record id with no matching row aborts initialisation with a PlatformException.
                throw new PlatformException(50,
                        "Record with id '" + recID + "' not found");
            }
        }

        // accesses to the current processus
        Processus proc = mRecord.getTypeRecord().getProcessus();
        // The processus id is mapped to EnumProcessus only to choose the title background
        // resource.
        EnumProcessus procInfo = EnumProcessus.findById(proc.getId());

        // configures the background of the title page
        mTitlePageLayout = (LinearLayout)findViewById(R.id.titleLayout);
        mTitlePageLayout.setBackgroundResource(procInfo.getBackgroundViewColorId());
        mTextTitle = (TextView)findViewById(R.id.title);
        mTextTitle.setText(R.string.incident_sheet_title);

        mOtherReason = (EditText)findViewById(R.id.otherReason);

        mHelpLayout = new HelpLayout(this);
        mHelpButton = (ImageButton)findViewById(R.id.helpTitle);
        mHelpButton.setOnClickListener(mHelpClickedHandler);

        // Stays null for any state other than the two ongoing-with-incident-sheet states and is
        // passed on as is to findByType.
        TypeAnomalyReason.EnumTypeAnomalyReason typeEnum = null;
        // if mRecord state is EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET
        if (mRecord.getState().getId() == EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId()) {
            typeEnum = TypeAnomalyReason.EnumTypeAnomalyReason.REFUSAL;
        }
        else {
            // if mRecord state is EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET
            if (mRecord.getState().getId() == EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId()) {
                typeEnum = TypeAnomalyReason.EnumTypeAnomalyReason.WITH_CAUTION;
            }
        }

        // Stays empty when the record has no sheet yet, so no reason view starts out selected;
        // a new mAnomalySheet is then created here.
        List<AnomalyReason> sheetReasons = new ArrayList<AnomalyReason>();
        // An existing sheet gets its stored reasons and free text loaded so the screen reopens
        // with its earlier choices.
        if (mRecord.hasAnomalySheet()) {
            mAnomalySheet = mRecord.getAnomalySheet();
            sheetReasons = AnomalyReasonDAO.getInstance().getReasons(mAnomalySheet);
            mOtherReason.setText(mAnomalySheet.getOtherReason());
        } else {
            mAnomalySheet = new AnomalySheet();
            mAnomalySheet.setCreationDate(new Date());
            mAnomalySheet.setRecord(mRecord);
        }
        // We retrieve the allReasons with the specified type in the database.
        List<AnomalyReason> allReasons = AnomalyReasonDAO.getInstance().findByType(typeEnum, sheetReasons);

        // updates the UI
        for (int i = 0; i < allReasons.size(); i++) {
            AnomalyReason reason = allReasons.get(i);

            // creates the button to select or not the allReasons
            TextView aTextView;
            // Inflated with attachToRoot false so mContent's layout params apply, then added
            // explicitly below.
            aTextView = (TextView) mLayoutInflater.inflate(R.layout.reason_item, mContent, false);
            aTextView.setVisibility(View.VISIBLE);
            aTextView.setText(reason.getLabel());
            // stores the reason
            aTextView.setTag(reason);
            // set the function which is performed when the button is clicked
            aTextView.setOnClickListener(mReasonClickedHandler);

            mContent.addView(aTextView);

            // specifies the AnomalySheetReason for the selected allReasons
            for (AnomalyReason sheetReason : sheetReasons) {
                if (sheetReason.equals(reason)) {
                    aTextView.setSelected(true);
                }
            }
        }

        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);

        // if mRecord is finished, we disable the button to add an other reason.
        if (mRecord.isFinished()) {
            mOtherReason.setEnabled(false);
            mOtherReason.setFocusable(false);
        }
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void initFooterBar() throws PlatformException {
        // Back is always labelled previous; next becomes terminate for an unfinished record and is
        // otherwise made invisible, keeping its space in the bar.
        mFooterBar = new FooterBar(this, mSession);
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
        mFooterBar.getGoBackButton().setText(R.string.footer_button_previous);

        if (!mRecord.isFinished()) {
            mFooterBar.getGoNextButton().setOnClickListener(mNextClickedHandler);
            mFooterBar.getGoNextButton().setText(R.string.footer_button_terminate);
        }
        else {
            mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void actionOnError() {
        finish();
    }

    /**
     * Both branches make the same toggle call; only the button's selected state differs, based on
     * whether help was GONE before toggling.
     */
    private void setHelpVisibility() {
        if (mHelpLayout.getHelpVisibility() == View.GONE) {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        }
        else {
            mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }
}
