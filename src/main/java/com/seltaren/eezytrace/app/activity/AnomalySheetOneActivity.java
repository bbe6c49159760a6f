package com.seltaren.eezytrace.app.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.bean.AnomalySheet;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AnomalySheetOneActivity. Activity used inform the user of the current anomaly sheet
 */
public class AnomalySheetOneActivity extends EezyTraceActivity {

	/**
	 * The Logger
	 **/
	private static final Logger mLogger = Logger.getLogger(AnomalySheetOneActivity.class);

	/**
	 * The content layout
	 */
	private LinearLayout mContent;

	/**
	 * The Record
	 */
	private Record mRecord;

	/**
	 * The AnomalySheet
	 */
	private AnomalySheet mAnomalySheet;
	
	/**
	 * The Layout inflater
	 **/
	private LayoutInflater mLayoutInflater;

	/**
	 * The Help button
	 */
	private ImageButton mHelpButton;

	/**
	 * The Help layout
	 **/
	private HelpLayout mHelpLayout;

	/**
	 * The Help click event handler
	 */
	private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			setHelpVisibility();
		}
	};

	/**
	 * The header Page title Layout
	 **/
	private LinearLayout mTitlePageLayout;

	/**
	 * The TextView title
	 */
	private TextView mTextTitle;

	/**
	 * The Accepted TextView
	 */
	private TextView mTextAccepted;

	/**
	 * The Refused TextView
	 */
	private TextView mTextRefused;

	/**
	 * The To Recover TextView
	 */
	private TextView mTextToRecover;

	/**
	 * The Return TextView
	 */
	private TextView mTextReturned;

	/**
	 * The Next click event handler
	 */
	private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// save incident sheet if record is not finished
				if (!mRecord.isFinished()) {
					// A finished record is read-only, so the sheet is saved only while it is open.
					AnomalySheetDAO.getInstance().createOrUpdate(mAnomalySheet);
				}

				// go to the anomaly sheet page two
				startActivity(IntentHelper.getAnomalySheetTwoIntent(getApplicationContext()));
				finish();

			} catch (DatabaseException e) {
				mLogger.error(getApplicationContext(), "Error during the update of incident sheet", e);
			}
		}
	};

	/**
	 * The Back click event handler
	 */
	private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (!mRecord.isFinished()) {
					AnomalySheetDAO.getInstance().createOrUpdate(mAnomalySheet);
				}

				Intent resultIntent = IntentHelper.getRecordIntent(getApplicationContext(), mRecord); 
				// Tells the record screen which tab to open.
				resultIntent.putExtra("tabToSelect", "record");
				startActivity(resultIntent);
				finish();

			} catch (DatabaseException e) {
				mLogger.error(getApplicationContext(), "Error during the update of incident sheet", e);
			}
		}
	};

	/**
	 * The Click event handler for each Reason selection
	 */
	private View.OnClickListener mReasonClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			boolean toRecoverSelection = false;

			TextView textView = (TextView) v;
			// The tapped view is identified by its text, so the string resource and the view text
			// must stay identical; any other view counts as returned.
			if (getString(R.string.incident_sheet_reason_toRecover).contentEquals(textView.getText())) {
				toRecoverSelection = true;
			}

			// set the selection 
			setReasonSelection(toRecoverSelection);

			// update incident sheet
			mAnomalySheet.setToRecover(toRecoverSelection);
		}
	};

	/**
	 * Constructor
	 */
	public AnomalySheetOneActivity() {
		super();
	}

	/**
	 * Method in charge of getting the layout for inflation
	 * 
	 * @return the resource ID of the layout to inflate
	 */
	protected int getLayoutResourceId() {
		return R.layout.activity_incident_sheet_one;
	}

	/**
	 * This method initialize the UI elements of the activity
	 * 
	 * @throws PlatformException
	 */
	protected void initUI() throws PlatformException {
		// get the layout inflater
		mLayoutInflater=LayoutInflater.from(this);

		// initialize all elements
		mContent=(LinearLayout) findViewById(R.id.content);

		// get record
		Record record = null;
		Long recordID = mSession.getRecord(true);
		if (recordID != null) {
			RecordDAO recordDAO = RecordDAO.getInstance();

			// get the record according to this id
			record = recordDAO.findById(recordID);
			if (record == null) {
				throw new PlatformException(50, "Record with id '" + recordID + "' not found");
			}
		}
		// A null record id leaves mRecord null and the lines below need it, so this screen expects
		// a current record in the session.
		mRecord = record;

		Processus proc = mRecord.getTypeRecord().getProcessus();
		EnumProcessus procInfo = EnumProcessus.findById(proc.getId());

		// put color processus on title bar
		mTitlePageLayout =(LinearLayout) findViewById(R.id.titleLayout);
		mTitlePageLayout.setBackgroundResource(procInfo.getBackgroundViewColorId());		

		mTextTitle = (TextView) findViewById(R.id.title);		
		mTextTitle.setText(R.string.incident_sheet_title);

		// set up help layout
		mHelpLayout = new HelpLayout(this);

		mHelpButton = (ImageButton) findViewById(R.id.helpTitle);
		mHelpButton.setOnClickListener(mHelpClickedHandler);

		// Hour
		inflateHour();

		// Supplier
		inflateSupplier();

		// object
		inflateObject();

		// Radio buttons accepted & refused
		mTextAccepted = (TextView) findViewById(R.id.accepted);
		mTextRefused = (TextView) findViewById(R.id.refused);
		// Accepted is selected for the two success-with-sheet states, refused for the two failure
		// states; any other state leaves both as set in the layout.
		if (!(mRecord.getState().getId()==EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId()
				|| mRecord.getState().getId()==EnumRecordState.SUCCESS_WITH_INCIDENT_SHEET.getId())) {
			if (mRecord.getState().getId() == EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId()
					|| mRecord.getState().getId() == EnumRecordState.FAILURE.getId()) {
				mTextAccepted.setSelected(false);
				mTextRefused.setSelected(true);
			} 
		} else {
			mTextAccepted.setSelected(true);				
			mTextRefused.setSelected(false);				
		}

		// Radio buttons reason
		mTextToRecover = (TextView) findViewById(R.id.toRecover);
		mTextReturned = (TextView) findViewById(R.id.returned);
		// On finished records the reason views get no listener, so the choice cannot change.
		if (!mRecord.isFinished()) {
			mTextToRecover.setOnClickListener(mReasonClickedHandler);
			mTextReturned.setOnClickListener(mReasonClickedHandler);
		}

		// load and initialize current incident sheet.
		if (mRecord.hasAnomalySheet()) {
			AnomalySheet anomaly = mRecord.getAnomalySheet();
			// The sheet is reloaded from the database by its tablet id instead of using the copy
			// held by the record.
			mAnomalySheet=AnomalySheetDAO.getInstance().findById(anomaly.getIdOnTablet());
			setReasonSelection(mAnomalySheet.isToRecover());
		} else {
			// A record with no sheet yet gets a new one, as RecordDAO creates it, saved by Next or Back.
			mAnomalySheet = new AnomalySheet();
			mAnomalySheet.setCreationDate(new Date());
			mAnomalySheet.setRecord(mRecord);
		}
	}

	/**
	 * This method is in charge of indicating if the footer bar should be displayed
	 * 
	 * @return true if the footer bar should be displayed
	 */
	protected boolean showFooterBar() {
		return true;
	}

	/**
	 * This method initialize the footer bar elements of the activity
	 * 
	 * @throws PlatformException
	 */
	protected void initFooterBar() throws PlatformException {
		// Back and Next both save the sheet before leaving this page.
		mFooterBar = new FooterBar(this, mSession);
		mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
		mFooterBar.getGoBackButton().setText(R.string.footer_button_back);
		mFooterBar.getGoNextButton().setOnClickListener(mNextClickedHandler);
		mFooterBar.getGoNextButton().setText(R.string.footer_button_next);
	}

	/**
	 * This method allows performing treatment or trigger action when an error occurs
	 */
	protected void actionOnError() {
		finish();
	}

	/**
	 * This method is in charge of adding the creation hour of the record
	 */
	private void inflateHour() {
		// Passing the parent with attachToRoot false keeps its layout params; the view is added
		// explicitly on the next line.
		View resultView=mLayoutInflater.inflate(R.layout.listitem_validation, mContent, false);
		mContent.addView(resultView);

		// set the Static Background View
		ControlHelper.setBackground(resultView,null);

		// format the record creation date
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.incident_sheet_date_format), Locale.getDefault());

		// set the ValidationView 
		ControlHelper.setValidationView(this, resultView, R.drawable.clock, dateFormat.format(mRecord.getCreationDate()), null);
	}

	/**
	 * This method is in charge of adding the Supplier of order
	 */
	private void inflateSupplier() {
		Supplier supp=mRecord.getSupplier();
		// The supplier row is only added when the record has a supplier.
		if (supp!=null) {
			View resultView=mLayoutInflater.inflate(R.layout.listitem_validation, mContent, false);
			mContent.addView(resultView);

			// set the Static Background View
			ControlHelper.setBackground(resultView,null);

			// set the ValidationView 
			ControlHelper.setValidationView(this, resultView, R.drawable.supplier, supp.getName(), null);
		}
	}

	/**
	 * This method is meant to add the equipment on which the anomaly is detected; it currently adds nothing
	 */
	private void inflateObject() {
	}

	/**
	 * This method toggles the help layout 
	 */
	private void setHelpVisibility() {
		// toggle help layout
		if (mHelpLayout.getHelpVisibility() == View.GONE) {
			mHelpLayout.setHelpVisibility();
			mHelpButton.setSelected(true);
		} else {
			mHelpLayout.setHelpVisibility();
			mHelpButton.setSelected(false);					
		}
	}

	/**
	 * This method sets the selection view 
	 */
	private void setReasonSelection(boolean isRecover) {
		// set selection for returned reason
		mTextReturned.setSelected(!isRecover);
		mTextToRecover.setSelected(isRecover);
	}

}
