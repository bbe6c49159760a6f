package com.seltaren.eezytrace.app.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceListActivity;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an element of the session's TypeRecord, or create one from the typed text,
 * and hands it back to the caller as the "element" extra with RESULT_OK. Any cancel or error ends
 * with RESULT_CANCELED.
 */
public class SearchableElementActivity extends EezyTraceListActivity implements SearchView.OnQueryTextListener {

	// ---------------------------------------------------------------------
	// ----- Members -------------------------------------------------------
	// ---------------------------------------------------------------------

	protected IEezyBean					mElement;
	private TextView					mNewElementName;
	private View						mFooterList;
	private List<? extends IElement>	mListElements	= new ArrayList<IElement>();
	private TypeRecord					mTypeRecord;
	private SearchView					mSearchView;
	private ImageButton					mCancelButton;

	// ---------------------------------------------------------------------
	// ----- Public methods ------------------------------------------------
	// ---------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_search_element;
	}

	/** {@inheritDoc} */
	@Override
	protected void initUI() throws PlatformException {
		// The searchable info comes from this activity's own component, so the SearchManager looks
		// up the search configuration declared for it.
		mSearchView = (SearchView) findViewById(R.id.search);
		SearchManager searchMgr = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		mSearchView.setSearchableInfo(searchMgr.getSearchableInfo(getComponentName()));
		mSearchView.setOnQueryTextListener(this);

		// Make the search plate background transparent
		int searchPlateId = getResources().getIdentifier("android:id/search_plate", null, null);
		// The inner views of the platform SearchView are found by their "android:id/..." names at
		// run time. If a platform build lacks one of these ids, the lookup gives no view and the
		// cast or call that follows fails.
		LinearLayout searchPlate = (LinearLayout) mSearchView.findViewById(searchPlateId);
		searchPlate.setBackgroundResource(android.R.color.transparent);

		// Manage the hint so that it is only visible when the text field is
		// empty and not focused
		int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
		EditText searchEditText = (EditText) mSearchView.findViewById(searchSrcTextId);
		searchEditText.setHint(R.string.search_element_hint);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setHint("");
				}
				else {
					// The hint comes back on focus loss only when the field is empty, so text the
					// user typed is never hidden behind it.
					if (((EditText) v).getText().length() == 0) {
						((EditText) v).setHint(R.string.search_element_hint);
					}
				}
			}
		});

		// Set the layout of the search View, to use all the surface
		searchEditText.setTextAppearance(getApplicationContext(), R.style.EezyTraceTheme_Search_EditText);
		// A width of zero with weight 1.0 makes the edit text take all the width its parent has
		// left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		searchEditText.setLayoutParams(params);

		// Limit the number of characters into search Text
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxLengthEditText)) };
		searchEditText.setFilters(filters);

		// Change the close button image
		int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
		ImageView closeButtonImage = (ImageView) mSearchView.findViewById(closeButtonId);
		closeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.erase));

		// Remove the magnifier image and contract the width of search_label
		int iconButtonId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView iconButtonImage = (ImageView) mSearchView.findViewById(iconButtonId);
		iconButtonImage.setImageDrawable(null);
		// Clearing the drawable alone would still leave space reserved, so size 0x0 is set as well
		// to collapse the icon.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, 0);
		iconButtonImage.setLayoutParams(params1);

		// Management of the cancel button
		mCancelButton = (ImageButton) findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(mCancelClickListener);

		// When the session has no type record, mTypeRecord stays null and is passed as null to the
		// TypeRecordHelper calls below.
		Integer typeRecordID = mSession.getTypeRecord();
		if (typeRecordID != null) {
			// Load selected TypeRecord
			mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordID);

			if (mTypeRecord == null) {
				// An id stored in the session that is no longer in the database is reported as an
				// error instead of going on with a null record.
				throw new PlatformException(50, "TypeRecord with id '" + typeRecordID + "' not found");
			}
		}

		// The footer, and so mNewElementName, exists only for these types. Every later use of
		// mNewElementName checks it for null, and the footer listener can only run when the footer
		// was added.
		if (TypeRecordHelper.hasMealsElement(mTypeRecord) || TypeRecordHelper.hasResidualElement(mTypeRecord)) {
			// Add footer button, only if Residual/Meals type exists
			mFooterList = getLayoutInflater().inflate(R.layout.listitem_footer_elementlist, getListView(), false);
			mFooterList.setOnClickListener(mFooterClickListener);
			mNewElementName = (TextView) mFooterList.findViewById(R.id.newElementName);
			// The footer is added as selectable, so clicks on it reach mFooterClickListener.
			getListView().addFooterView(mFooterList, null, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected boolean showFooterBar() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected void initFooterBar() throws PlatformException {}

	/** {@inheritDoc} */
	@Override
	protected void actionOnError() {
		// On error the caller gets RESULT_CANCELED, the same result as pressing cancel, so it
		// never receives a partial result.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createListAdapter() throws PlatformException {
		getListView().setOnItemClickListener(mEltListClickedHandler);

		// The adapter is built on the full list. Text filtering is then done by the adapter's
		// filter, not by reloading elements.
		mListElements = TypeRecordHelper.getListElements(mTypeRecord, null);
		return new ElementListsAdapter(this, R.layout.listitem_elementlist, mListElements);
	}

	/** {@inheritDoc} */
	@Override
	protected void reloadOnResume() {}

	/**
	 * ---------------------------------------------------------------------
	 * ----- Private methods -----------------------------------------------
	 * ---------------------------------------------------------------------
	 */
	private void updateList(String newText) {
		// Called every time text in textfield is modified
		if (newText.isEmpty()) {
			// Text to filter is empty => clear footer text
			if (mNewElementName != null) {
				// With an empty query the footer text is cleared, so the footer click sees an
				// empty name and does nothing.
				mNewElementName.setText(null);
			}
			((ElementListsAdapter) getListAdapter()).getFilter().filter(null);
		}
		else {
			// Filter current list according the new text and update footer view
			if (mNewElementName != null) {
				mNewElementName.setText(newText);
			}
			((ElementListsAdapter) getListAdapter()).getFilter().filter(newText.toString());
		}
	}

	/**
	 * ---------------------------------------------------------------------
	 * ----- SearchView's listeners and methods -----------------------------
	 * ---------------------------------------------------------------------
	 */

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false keeps the default SearchView handling for text changes.
		updateList(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// A submitted query triggers no extra action, because the list is already filtered as each
		// character is typed.
		return false;
	}

	/**
	 * ---------------------------------------------------------------------
	 * ----- Graphical action event ----------------------------------------
	 * ---------------------------------------------------------------------
	 */

	/**
	 * Event of click on list element
	 */
	private final AdapterView.OnItemClickListener	mEltListClickedHandler	= new AdapterView.OnItemClickListener() {
																	@Override
																	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
																		// Get the element active on the screen
																		ElementListsAdapter adapter = (ElementListsAdapter) getListAdapter();
																		// The item is read from the adapter at the clicked
																		// position, so it matches the filtered list as
																		// shown.
																		IElement elt = (IElement) adapter.getItem(position);

																		// Deactivate the previous element
																		View oldView = parent.getChildAt(adapter.getSelectedPosition());
																		// The selected position is checked against -1 before
																		// use. getChildAt counts only the views on screen,
																		// so an item scrolled off gives null, and the null
																		// check skips it.
																		if (oldView != null && adapter.getSelectedPosition() != -1) {
																			oldView.setSelected(false);
																			TextView sName = (TextView) oldView.findViewById(R.id.elementName);
																			sName.setEnabled(true);
																		}

																		// Manage the selection of the element
																		adapter.setSelectedPosition(position);
																		// The selection styling is updated just before
																		// finish(), so the user sees the chosen row while
																		// the activity closes.
																		v.setSelected(true);

																		TextView sName = (TextView) v.findViewById(R.id.elementName);
																		sName.setEnabled(false);

																		// Return the selected element to the
																		// calling activity
																		Intent intent = new Intent();
																		intent.putExtra("element", elt);
																		setResult(Activity.RESULT_OK, intent);
																		finish();
																	}
																};

	/**
	 * Event of click on Close Button
	 */
	private final View.OnClickListener		mCancelClickListener	= new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		setResult(Activity.RESULT_CANCELED);
																		finish();
																	}
																};

	/**
	 * Event of click on footer List.
	 */
	private final View.OnClickListener		mFooterClickListener	= new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		// The name is trimmed for the empty check and the
																		// duplicate check. createNewElement below gets the
																		// same trimmed name.
																		String newelement = mNewElementName.getText().toString();
																		newelement = newelement.trim();

																		if (!newelement.isEmpty()) {
																			// Get the element active on the
																			// screen
																			ElementListsAdapter adapter = (ElementListsAdapter) getListAdapter();

																			// Check if Element do not already exist
																			boolean alreadyExists = adapter.containsElement(newelement);

																			// When the name already exists, a toast is shown and
																			// the activity stays open. No element is created and
																			// no result is set.
																			if (alreadyExists) {
																				// Element already exist !
																				Toast.makeText(getApplicationContext(), R.string.search_element_already_exist,
																						Toast.LENGTH_LONG).show();
																			}
																			else {
																				// Deactivate the previous element
																				View oldView = getListView().getChildAt(adapter.getSelectedPosition());
																				if (oldView != null && adapter.getSelectedPosition() != -1) {
																					oldView.setSelected(false);
																					TextView sName = (TextView) oldView.findViewById(R.id.elementName);
																					sName.setEnabled(true);
																				}

																				// Manage the selection of the
																				// element
																				mFooterList.setSelected(true);
																				// Disabling the name view gives the footer the same
																				// selected look a chosen list row gets.
																				mNewElementName.setEnabled(false);

																				// Create new Element from footer
																				// button and return this new element
																				// to caller
																				IElement element = TypeRecordHelper.createNewElement(mTypeRecord,
																						newelement);
																				Intent intent = new Intent();
																				intent.putExtra("element", element);
																				setResult(Activity.RESULT_OK, intent);
																				finish();
																			}
																		}
																	}
																};

}
