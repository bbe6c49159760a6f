package com.seltaren.eezytrace.app.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.legacy.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceFragmentActivity;
import com.seltaren.eezytrace.app.fragment.IFragment;
import com.seltaren.eezytrace.app.fragment.SupplierFragment;
import com.seltaren.eezytrace.app.fragment.ValidationFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.app.widget.HeaderBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.bean.Control;
import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.GedDocumentDAO;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

public class RecordActivity extends EezyTraceFragmentActivity implements TabHost.OnTabChangeListener, IFragment.OnItemSelectedListener {

	private static final Logger mLogger = Logger.getLogger(RecordActivity.class);

	/* Layout member */
	private FragmentTabHost mTabHost;
	private LinearLayout mTitlePageLayout;
	private HelpLayout mHelpLayout;
	private TextView mTitlePageTextView;
	private ImageView mTitleMandatory;
	private ImageButton mHelpButton;

	/* Other member */
	protected Record mRecord;
	private TypeRecord mTypeRecord;

	private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				GedDocument helpDocument = GedDocumentDAO.getInstance().findByTypeRecord(mTypeRecord);
				if (helpDocument != null) {
					FileHelper.showPDF(RecordActivity.this, helpDocument);
				} else {
					setHelpVisibility();
				}

			} catch (PlatformException e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_record;
	}

	@Override
	protected void initUI() throws PlatformException {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getApplicationContext(), getFragmentManager(), android.R.id.tabcontent);
		mTabHost.setOnTabChangedListener(this);

		new HeaderBar(this, mSession);

		mHelpLayout = new HelpLayout(this);

		Long recID = null;
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("RecordID")) {
				recID = bundle.getLong("RecordID");
			}

			if (recID == null) {
				recID = mSession.getRecord(false);
			}
		} catch (PlatformException e) {
			// No record assigned to session
		}

		// When neither the intent nor the session gives a record id, mRecord stays null and the
		// screen starts on the supplier or element tabs.
		if (recID != null) {
			mRecord = RecordDAO.getInstance().findById(recID);
			if (mRecord == null) {
				throw new PlatformException(50, "Record with id '" + recID + "' not found");
			}
		}

		/*
		 * Load record with relation
		 */
		if (mRecord != null) {
			// The record is read a second time by its own tablet id so that it is loaded with its
			// relations, such as its type, supplier, element and controls.
			mRecord = RecordDAO.getInstance().findById(mRecord.getIdOnTablet());
			mTypeRecord = mRecord.getTypeRecord();
			mSession.setTypeRecord(mTypeRecord);
		}

		// With no record, the type record is taken from the session; past this point mTypeRecord
		// is dereferenced with no null check.
		if (mTypeRecord == null) {
			Integer typeRecordID = mSession.getTypeRecord();
			if (typeRecordID != null) {
				mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordID);
				if (mTypeRecord == null) {
					throw new PlatformException(50, "TypeRecord with id '" + typeRecordID + "' not found");
				}
			}
		}

		/* Retrieving Processus from current TypeRecord */
		Processus proc = mTypeRecord.getProcessus();
		EnumProcessus procInfo = EnumProcessus.findById(proc.getId());

		mTitlePageLayout = (LinearLayout) findViewById(R.id.titleLayout);
		mTitlePageLayout.setBackgroundResource(procInfo.getBackgroundViewColorId());
		mTitlePageTextView = (TextView) mTitlePageLayout.findViewById(R.id.title);
		mTitleMandatory = (ImageView) mTitlePageLayout.findViewById(R.id.mandatoryTitle);
		mHelpButton = (ImageButton) mTitlePageLayout.findViewById(R.id.helpTitle);
		mHelpButton.setOnClickListener(mHelpClickedHandler);

		/*
		 * Dynamic creation of tabs with correct indexation
		 */
		if (mTypeRecord.isShowSupplier()) {
			addSupplierTab();
		}

		if (mTypeRecord.getElementList() != null) {
			addElementListTab();
		}

		// When neither a supplier nor an element is asked for, the record is created at once, and
		// that call also adds the control and validation tabs.
		if ((mRecord == null) && (!mTypeRecord.isShowSupplier()) && mTypeRecord.getElementList() == null) {
			createRecord(null);
		} else if (mRecord != null) {
			addControlTabs();
			addRecordTab();
		}

	}

	/**
	 * selectTab runs after super.onCreate, which is taken to have run initUI and built the tabs;
	 * before that no tag could be found.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectTab(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save the tab selected
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	protected void actionOnError() {
		mSession.clearTabRecord();
		finish();
	}

	/*
	 * Utility to add tab with Fragment class and Bundle args
	 * Finally adjust the background color
	 */
	private void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args, Boolean success) {
		// Every tab fragment has to implement IFragment, so a class that does not is rejected
		// before the tab is added.
		if (!IFragment.class.isAssignableFrom(clss)) {
			throw new ClassCastException(clss + " must implement " + String.valueOf(IFragment.class));
		}

		mTabHost.addTab(tabSpec, clss, args);

		TabWidget tWidget = mTabHost.getTabWidget();
		// The tab just added is the last child of the widget, so its background is set from the
		// given state right away.
		View v = tWidget.getChildAt(tWidget.getChildCount() - 1);
		setTabBackground(v, success);
	}

	private void addSupplierTab() {
		TabHost.TabSpec tSpec = mTabHost.newTabSpec("supplier");
		tSpec.setIndicator("", getResources().getDrawable(R.drawable.supplier));

		Boolean stateBool = null;
		if (mRecord != null && mRecord.getSupplier() != null) {
			stateBool = true;
		}

		addTab(tSpec, SupplierFragment.class, null, stateBool);
	}

	private void addElementListTab() {
		TabHost.TabSpec tSpec = mTabHost.newTabSpec("element");
		int eltDrawableID = TypeRecordHelper.getElementDrawableResourceID(mTypeRecord);
		tSpec.setIndicator("", getResources().getDrawable(eltDrawableID));

		Boolean stateBool = null;
		if (mRecord != null && mRecord.getElement() != null) {
			stateBool = true;
		}

		addTab(tSpec, TypeRecordHelper.getFragmentClass(mTypeRecord), null, stateBool);
	}

	/**
	 * Controls are added in list order, and each one gets its neighbours, null at either end; with
	 * one control both are null.
	 */
	private void addControlTabs() throws PlatformException {
		List<Control> controls = mRecord.getListControls();
		for (int i = 0; i < controls.size(); i++) {
			Control ctrl = controls.get(i);
			Control previousCtrl = null;
			Control nextCtrl = null;

			if (i > 0) {
				previousCtrl = controls.get(i - 1);
			}

			if (i < controls.size() - 1) {
				nextCtrl = controls.get(i + 1);
			}

			String tagTab = ControlHelper.getTabTag(ctrl);
			TabHost.TabSpec tSpec = mTabHost.newTabSpec(tagTab);
			tSpec.setIndicator("", BitmapHelper.getBitmapDrawable(getApplicationContext(), ctrl.getTypeControl().getIconBytes()));

			Class<? extends Fragment> classFragment = ControlHelper.getFragmentClass(ctrl, mRecord.getElement());
			Bundle arguments = ControlHelper.getArguments(getApplicationContext(), ctrl, previousCtrl, nextCtrl);

			// Controls that are neither SUCCESS nor FAILURE keep the neutral background.
			Boolean stateBool = null;
			if (ctrl.getState().getId() == EnumControlState.SUCCESS.getId()) {
				stateBool = true;
			} else if (ctrl.getState().getId() == EnumControlState.FAILURE.getId()) {
				stateBool = false;
			}

			addTab(tSpec, classFragment, arguments, stateBool);
		}
	}

	private void addRecordTab() {
		if (mTypeRecord.isShowSummary()) {
			TabHost.TabSpec tSpec = mTabHost.newTabSpec("record");
			tSpec.setIndicator("", getResources().getDrawable(R.drawable.validation));

			Boolean stateBool = null;
			if (mRecord.isFinishedOnSuccess()) {
				stateBool = true;
			} else if (mRecord.isFinishedOnFailure()) {
				stateBool = false;
			}

			addTab(tSpec, ValidationFragment.class, null, stateBool);
		}
	}

	private void setTabBackground(View v, Boolean success) {
		if (success == null) {
			v.setBackgroundResource(R.drawable.tab_selector);
		} else if (success) {
			v.setBackgroundResource(R.drawable.tab_in_success_selector);
		} else {
			v.setBackgroundResource(R.drawable.tab_in_error_selector);
		}
	}

	/**
	 * Points to the tab corresponding to the current state of the record
	 * 
	 * @param savedInstanceState
	 *            : saved state holding the previously selected tab, may be null
	 */

	private void selectTab(Bundle savedInstanceState) {
		String tabToSelect = getIntent().getStringExtra("tabToSelect");

		// The saved tab comes first, then a tag passed in the intent, then the first tab still
		// missing data, then a finished record's validation tab, and last the first ONGOING
		// control.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		} else if ((tabToSelect != null) && (!tabToSelect.isEmpty())) {
			mTabHost.setCurrentTabByTag(tabToSelect);
		} else if (mRecord == null && mTypeRecord.isShowSupplier() && mSession.getSupplier() == null) {
			mTabHost.setCurrentTabByTag("supplier");
		} else if (mRecord == null && mTypeRecord.getElementList() != null && mSession.getElement() == null) {
			mTabHost.setCurrentTabByTag("element");
		} else if (mRecord == null) {
			mTabHost.setCurrentTab(0);
		} else if (mRecord.isFinished() || mRecord.isBeingFinalized()) {
			mTabHost.setCurrentTabByTag("record");
		} else {
			List<Control> controls = mRecord.getListControls();
			boolean hasAnOnGoingControls = false;

			for (int i = 0; i < controls.size(); i++) {
				Control ctrl = controls.get(i);
				if (ctrl.getState().getId() == EnumControlState.ONGOING.getId()) {
					String tagTab = ControlHelper.getTabTag(ctrl);
					mTabHost.setCurrentTabByTag(tagTab);
					hasAnOnGoingControls = true;
					break;
				}
			}

			// When no control is ONGOING, the validation tab is chosen; the tag "record" is only
			// added when the type record shows a summary.
			if (!hasAnOnGoingControls) {
				mTabHost.setCurrentTabByTag("record");
			}
		}

	}

	@Override
	public void onLoadingFragment(String typeControl, Boolean isMandatory) {
		mTitlePageTextView.setText(typeControl);
		if (isMandatory != null && isMandatory) {
			mTitleMandatory.setVisibility(View.VISIBLE);

			mTitleMandatory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(RecordActivity.this, getString(R.string.mandatory_yes), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			mTitleMandatory.setVisibility(View.GONE);
		}
	}

	/**
	 * OnSupplierItemSelected is invoked when a supplier has been selected.<br>
	 * The supplier is stored in the session and on the record, or a record is created when nothing else is required.
	 * 
	 * @param supplier
	 *            : the selected supplier, null if none was selected
	 * @param changeTab
	 *            : true to move to the next tab
	 */
	@Override
	public void onSupplierItemSelected(Supplier supplier, boolean changeTab) {
		if (supplier == null) {
			Toast.makeText(this, R.string.no_supplier_selected, Toast.LENGTH_LONG).show();
		} else {
			mSession.setSupplier(supplier);

			try {
				if (mRecord != null) {
					mRecord.setSupplier(supplier);
					RecordDAO.getInstance().createOrUpdate(mRecord);
				} else if ((mTypeRecord.getElementList() == null) || (mSession.getElement() != null)) {
					createRecord(null);
				}

				setTabBackground(mTabHost.getCurrentTabView(), true);
				if (changeTab) {
					// Index + 1 relies on the tab order built in initUI: supplier, element,
					// controls, then validation.
					mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
				}
			} catch (PlatformException e) {
				mLogger.error(this, "error during set supplier of record", e);
			}
		}
	}

	@Override
	public void onSupplierBackClicked() {
		previousTab();
	}

	@Override
	public void onElementListBackClicked() {
		previousTab();
	}

	/**
	 * OnElementItemSelected is invoked when an element has been selected.<br>
	 * The element is set on the record, or a record is created with it when the supplier is not required or already chosen.
	 * 
	 * @param element
	 *            : the selected element, null if none was selected
	 * @param changeTab
	 *            : true to move to the next tab
	 */
	@Override
	public void onElementItemSelected(IElement element, boolean changeTab) {
		if (element == null) {
			Toast.makeText(this, TypeRecordHelper.getNoElementMessage(mTypeRecord), Toast.LENGTH_LONG).show();
		} else {
			try {
				// A record is created only when no supplier is needed or one is already chosen;
				// otherwise the element alone is left on screen.
				if ((mRecord == null) && ((!mTypeRecord.isShowSupplier()) || ((mTypeRecord.isShowSupplier()) && (mSession.getSupplier() != null)))) {
					createRecord(element);
				} else if (mRecord != null) {
					mRecord.setElement(element);
					RecordDAO.getInstance().createOrUpdate(mRecord);
				}

				setTabBackground(mTabHost.getCurrentTabView(), true);

				if (changeTab) {
					// Without a record, the next tab to show is the supplier tab, found by its
					// tag, since the controls do not exist yet.
					if (mRecord != null) {
						mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
					} else {
						if (mTypeRecord.isShowSupplier() && mSession.getSupplier() == null) {
							mTabHost.setCurrentTabByTag("supplier");
						}
					}
				}
			} catch (PlatformException e) {
				mLogger.error(this, "error during set element of record", e);
			}
		}
	}

	/**
	 * OnItemSelected is invoked when a control has been handled.<br>
	 * It updates the background of the current tab from the control state and may move to the next tab.
	 * 
	 * @param control
	 *            : the handled control, may be null
	 * @param changeTab
	 *            : true to move to the next tab
	 */
	@Override
	public void onItemSelected(Control control, boolean changeTab) {
		if (control != null) {
			changeBackgroundTab(control);
		}

		if (changeTab) {
			nextTab();
		}
	}

	public void onBackClicked() {
		previousTab();
	}

	/**
	 * OnHomeClicked clears the record tabs of the session.<br>
	 * Finally finish the current Activity
	 */
	public void onHomeClicked() {
		mSession.clearTabRecord();
		finish();
	}

	/**
	 * OnValidationItemSelected is invoked when the record is validated.<br>
	 * If there's no failure, it will complete the Record and finish the activity<br>
	 * Otherwise it may go to the activity AnomalySheetOneActivity
	 */
	@Override
	public void onValidationItemSelected() {
		// A record that is already finished always goes on to the anomaly sheet screen.
		if (!mRecord.isFinished()) {
			try {
				if (mRecord.hasAnomalySheet()) {
					startActivity(IntentHelper.getAnomalySheetOneIntent(getApplicationContext()));
					finish();
				} else if (mRecord.hasFailureControls() && TypeRecordHelper.hasFeedStockElement(mTypeRecord)) {
					RecordDAO.getInstance().createAnomalySheetFailureRecord(mRecord);
					startActivity(IntentHelper.getAnomalySheetOneIntent(getApplicationContext()));
					finish();
				} else if (mRecord.hasFailureControls()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(R.string.alert_your_manager_title);
					builder.setMessage(R.string.alert_your_manager);
					// The record is finished inside the dialog button, and the screen is closed
					// even if finishing fails.
					builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								RecordDAO.getInstance().finishRecord(mSession, mRecord, null);
							} catch (PlatformException e) {
								mLogger.error(getApplicationContext(), "Error during the end of record", e);
							}

							finish();
							dialog.dismiss();
						}
					});

					AlertDialog aDialog = builder.create();

					aDialog.show();
				} else {
					// With no failures the record is finished and the screen is closed.
					RecordDAO.getInstance().finishRecord(mSession, mRecord, null);
					finish();
				}
			} catch (PlatformException e) {
				mLogger.error(getApplicationContext(), "Error during the end of record", e);
			}
		} else {
			startActivity(IntentHelper.getAnomalySheetOneIntent(getApplicationContext()));
			finish();
		}
	}

	@Override
	public void onValidationBackClicked() {
		try {
			if (mRecord.isFinished()) {
				onHomeClicked();
			} else if (mRecord.hasUnfinishedObligatoryControls()) {
				previousTab();
			} else if (!mRecord.hasAnomalySheet() && TypeRecordHelper.hasFeedStockElement(mTypeRecord)) {
				RecordDAO.getInstance().createAnomalySheetSuccessRecord(mRecord);
				startActivity(IntentHelper.getAnomalySheetOneIntent(getApplicationContext()));
				finish();
			} else {
				previousTab();
			}

		} catch (DatabaseException e) {
			mLogger.error(getApplicationContext(), "Error during the end of record", e);
		}
	}

	/**
	 * createRecord impact the creation of the Record<br>
	 * Once created, the record is stored in the session and its control and validation tabs are added
	 * 
	 * @param element
	 *            : the element of the new record, may be null
	 */
	private void createRecord(IElement element) throws PlatformException {
		// The new record is put in the session and its tabs are added after the supplier or
		// element tabs that already exist.
		mRecord = RecordDAO.getInstance().createRecord(mSession, element);
		mSession.setRecord(mRecord);
		addControlTabs();
		addRecordTab();
	}

	/**
	 * changeBackgroundTab impact the color background of the current active tab<br>
	 * It will be changed whether the Control state is SUCCESS or FAILURE.
	 * 
	 * @param control
	 *            : Control that have to be checked to know its state.
	 */
	private void changeBackgroundTab(Control control) {
		Boolean success = null;

		if (control.getState().getId() == EnumControlState.SUCCESS.getId()) {
			success = true;
		} else if (control.getState().getId() == EnumControlState.FAILURE.getId()) {
			success = false;
		}

		setTabBackground(mTabHost.getCurrentTabView(), success);
	}

	/**
	 * nextTab is the function which is executed to move to the next tab of the Tab container.<br>
	 */
	private void nextTab() {
		mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
	}

	/**
	 * previousTab is the function which is executed to move to the previous tab of the Tab container.
	 */
	private void previousTab() {
		// Going back from the first tab leaves the screen and clears the record tabs of the
		// session.
		if (mTabHost.getCurrentTab() == 0) {
			onHomeClicked();
		} else {
			mTabHost.setCurrentTab(mTabHost.getCurrentTab() - 1);
		}
	}

	/**
	 * The help layout toggles its own visibility, and the button's selected state follows it.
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

	@Override
	public void onTabChanged(String tabId) {

		/* looping on tabs */
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);

			/* removing filter from each ImageView */
			ImageView img = (ImageView) v.findViewById(android.R.id.icon);
			img.setColorFilter(null);
		}

		View v = mTabHost.getCurrentTabView();
		ImageView img = (ImageView) v.findViewById(android.R.id.icon);

		/* updating filter on the current tab */
		img.setColorFilter(getResources().getColor(R.color.tab_selected));

	}
}
