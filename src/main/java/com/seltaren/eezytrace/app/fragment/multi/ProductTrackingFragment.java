/*
 * Shows opened traditional product trackings one page at a time, filtered by the search text, and
 * collects those the user changes through a dialog. createListAdapter loads the first page for the
 * type record named in the arguments. Later pages and search refreshes run through
 * ProductTrackingScrollAsyncTask, whose results reach MultiProductTrackingFragmentHandler; the
 * handler sets the new offset and the end-of-list flag, then refreshes the list. A tap opens
 * ProductTrackingDialogFragment only when the type record has exactly one CONTROL-phase type
 * control with the CLOSE_PRODUCT_TRACKING format. onReturnValue keeps the trackings whose state is
 * no longer ON_GOING in mProductTrackingsToClose and passes that list to mListener.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.ProductTrakingViewHolder;
import com.seltaren.eezytrace.app.adapter.multi.ProductTrackingsAdapter;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.EezyTraceMultiRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogFragment;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment who list the product tracking likes an multi list fragment
 */
public class ProductTrackingFragment extends EezyTraceMultiListFragment implements ProductTrakingViewHolder.ViewHolderListener, ProductTrackingDialogFragment.DialogFragmentListener{

	final private static Logger mLogger = Logger.getLogger(ProductTrackingFragment.class);
	
	/**
	 * Created lazily and only appended to by createListAdapter, so pages read at different offsets
	 * accumulate in it.
	 */
	private List<ProductTrackingRecord> mProductTrackings;
	private TypeRecord mTypeRecord;
	/**
	 * Holds trackings returned by the dialog whose state is not ON_GOING; each one appears in it
	 * at most once.
	 */
	private final List<ProductTrackingRecord> mProductTrackingsToClose = new ArrayList<ProductTrackingRecord>();
	protected CustomEditText searchEditText;
	private RelativeLayout mSearch_layout;
	private ProductTrackingDialogFragment multiDialogFragment;
	/**
	 * Besides emptying the search text, this hides the search field itself and the soft keyboard.
	 */
	private final View.OnClickListener clearOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			searchEditText.setText("");
			searchEditText.setVisibility(View.INVISIBLE);
			hideKeyBoard();
		}
	};
	
	/** Count of opened product trackings. */
	private long mCountTotalProductTrackings = 0L;
	/**
	 * Set to false on a tap and reset to true only in onReturnValue, so a second tap cannot open
	 * another dialog before an answer arrives.
	 */
	private boolean canOpenDialog = true;


	@Override
	protected void initOnCreateView() throws PlatformException {
		// The tab bar is hidden only when the main container holds an
		// EezyTraceMultiRecordMainFragment.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_main_container);

		if (fragment instanceof EezyTraceMultiRecordMainFragment) {
			((EezyTraceMultiRecordMainFragment) fragment).hideTabBar();
		}
	}
	
	private void hideKeyBoard() {

		if (searchEditText != null) {
			// The keyboard is hidden through the search field's window token, so nothing happens
			// before the field is bound.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
		}

	}
	
	@Override
	protected void initOnActivityCreated() throws PlatformException {
        // searchEditText is bound here, and createListAdapter, loadElements and refreshData all
        // read its text.
        mSearch_layout = (RelativeLayout) mRootView.findViewById(R.id.searchViewLayout);
        searchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
		ImageView clearSearch = (ImageView) mRootView.findViewById(R.id.clear_search);
		clearSearch.setOnClickListener(clearOnClickListener);
        mSearch_layout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_white));
	}

	
	
	/**
	 * Load the first page of opened product trackings matching the search text
	 * and create the list adapter with them.
	 * 
	 * @throws PlatformException
	 */
	@Override
	protected ProductTrackingsAdapter createListAdapter() throws PlatformException {
		// Sets mTypeRecord, which the adapter and showDialogFragment use.
		getTypeRecordArguments();


		// Fetches at most Constants.LIMIT opened trackings of the TRADITIONNEL type, starting at
		// mOffset and using the current search text.
		List<ProductTrackingRecord> temp = ProductTrackingRecordDAO.getInstance().findOpenedOffsetLimitFormOldProduct(
				searchEditText.getText().toString(), mOffset, Constants.LIMIT, EnumProductTrackingType.TRADITIONNEL);
		if(mProductTrackings == null)
		{
			mProductTrackings = new ArrayList<ProductTrackingRecord>();
		}
		if(temp != null && !temp.isEmpty())
		{
			mProductTrackings.addAll(temp);
		}
		mCountTotalProductTrackings = ProductTrackingDAO.getInstance().countAllOpened(SessionApplication.getInstance().getSection());

		ProductTrackingsAdapter mAdapter = new ProductTrackingsAdapter(getActivity(), R.layout.listitem_product_tracking, mProductTrackings, null, mTypeRecord, null);
		mAdapter.setListener(this);

		return mAdapter;
	}

    /**
     * Reads FragmentTypeRecordID. An id of 0 or less, which is also Bundle.getLong's default for a
     * missing key, leaves mTypeRecord unchanged. An id with no matching row raises a
     * PlatformException that the inner catch only logs. Only a DatabaseException escapes,
     * rewrapped as a PlatformException with code 50.
     */
    private void getTypeRecordArguments() throws PlatformException{
		long idTypeRecord = 0L;
		Bundle extras = getArguments();
        if (extras != null) {
			try {
                idTypeRecord = extras.getLong("FragmentTypeRecordID");
				if(idTypeRecord > 0L) {
					mTypeRecord = TypeRecordDAO.getInstance().findById(idTypeRecord);
					if(mTypeRecord == null){
						throw new PlatformException(50, "TypeRecord with id '" + idTypeRecord + "' not found");
					}
				}
			} catch (DatabaseException exception) {
				throw new PlatformException(50, "TypeRecord with id '" + idTypeRecord + "' not found");
			}catch (PlatformException platformException){
				mLogger.error("error while getting typerecord", platformException);
			}
        }
    }

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_product_tracking;
	}

	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}

	@Override
	public void onLayoutClicked(int pos) {
		if (canOpenDialog) {
            // The flag is cleared before the lookup; a DatabaseException from reading the type
            // controls only shows a toast.
            canOpenDialog = false;
			ProductTrackingsAdapter adapter = (ProductTrackingsAdapter) mAdapter;
            try{
                showDialogFragment(adapter.getItem(pos));
            }catch(DatabaseException exception){
				Toast.makeText(getActivity(), R.string.error_unmanaged_format_type_control, Toast.LENGTH_LONG).show();
            }
		}
	}
	

	/** Receives the results of the scroll async task. */
	class MultiProductTrackingFragmentHandler extends Handler {
		
		/**
		 * A weak reference keeps a pending task from holding the fragment; messages that arrive
		 * after the fragment is gone are dropped.
		 */
		private final WeakReference<ProductTrackingFragment> mFragment;

		/**
		 * Constructor.
		 * 
		 * @param fragment
		 *            Fragment to refresh
		 */
		MultiProductTrackingFragmentHandler(ProductTrackingFragment fragment) {
			mFragment = new WeakReference<ProductTrackingFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mFragment != null) {
				ProductTrackingFragment fragment = mFragment.get();
				// msg.obj carries the next offset, if any, and msg.arg1 the count that is compared
				// with Constants.LOAD_LIMIT. A count below that limit sets noMoreScroll, which
				// marks the end of the list.
				Long newOffset = (Long) msg.obj;
				if (fragment == null) {
					return;
				}
				// Test if there is other element to charge in the DB
				fragment.noMoreScroll = (msg.arg1 < Constants.LOAD_LIMIT) ? true : false;
				if (newOffset != null) {
					fragment.setOffset(newOffset);
				}
				fragment.refreshElements(true);
			}
		}
	}
	

	@Override
	protected void loadElements() throws IllegalStateException {

		// A page is fetched only when at least one page was read (mOffset > 0) and the opened
		// total still exceeds mOffset. mLoadElements is cleared before the task starts.
		if (mOffset > 0 && mCountTotalProductTrackings > mOffset) {
			mSwipyRefreshLayout.setRefreshing(true);

			mLoadElements = false;
			ProductTrackingScrollAsyncTask task = 
					new ProductTrackingScrollAsyncTask(mOffset, searchEditText.getText().toString(), mAdapter);
			task.setHandler(new MultiProductTrackingFragmentHandler(this));
			task.execute();
		}
	}

	/**
	 * Resets the offset, the scroll flag and the adapter contents, then loads again from offset 0
	 * with the current search text.
	 */
	private void refreshData() {
		mLoadElements = false;
		noMoreScroll = false;
		mOffset = 0L;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		ProductTrackingScrollAsyncTask task = 
				new ProductTrackingScrollAsyncTask(mOffset, searchEditText.getText().toString(), mAdapter);
		task.setHandler(new MultiProductTrackingFragmentHandler(this));
		task.execute();
	}

	/**
	 * modeless Modal to have this interface which manage product tracking.
	 *
	 * @param record ProductTrackingRecord to open
	 * @throws DatabaseException Error while reading the type controls
	 */
	private void showDialogFragment(ProductTrackingRecord record)  throws DatabaseException {

        // More than one CONTROL type control shows error_only_one_type_control and then the
        // unmanaged-format toast too, because typeControl stays null. With no type control at all,
        // only the unmanaged-format toast appears.
        List<TypeControl> typeControls = TypeControlDAO.getInstance().findByTypeRecord(mTypeRecord, EnumPhaseTypeControl.CONTROL);
		TypeControl typeControl = null;
		if(typeControls != null && !typeControls.isEmpty()) {
			if (typeControls.size() > 1) {
				Toast.makeText(getActivity(), R.string.error_only_one_type_control, Toast.LENGTH_LONG).show();
			} else {
				typeControl = typeControls.get(0);
			}
		}
		if(typeControl != null && typeControl.getFormat() == EnumFormat.CLOSE_PRODUCT_TRACKING) {
			multiDialogFragment = new ProductTrackingDialogFragment();

			Bundle arguments = new Bundle();
			arguments.putSerializable("FragmentElement", record);
			multiDialogFragment.setArguments(arguments);

			multiDialogFragment.show(getChildFragmentManager(), "ProductTrackingDialog");
		}else {
			Toast.makeText(getActivity(), R.string.error_unmanaged_format_type_control, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onReturnValue(ProductTrackingRecord pTR) {
		((ProductTrackingsAdapter) mAdapter).notifyDataSetChanged();
		// Removing before re-adding keeps one entry per tracking and moves it to the end of the
		// list, while a tracking returned as ON_GOING drops out. pTR must be non-null, since
		// getState is called on it.
		if (mProductTrackingsToClose.contains(pTR)) {
			mProductTrackingsToClose.remove(pTR);
		}
		if (pTR.getState() != EnumProductTrackingState.ON_GOING ) {
			mProductTrackingsToClose.add(pTR);
		}
		// The whole list is passed on each return, and canOpenDialog is reset only after the
		// listener call.
		mListener.onReturnList(mProductTrackingsToClose);
        canOpenDialog = true;
	}
	
	@Override
	public void onResume() {
		// The meal's client code takes priority over its label. If the meal has neither, the
		// search field keeps its text, and no reload is started here.
		if(SessionApplication.getInstance().getCurrentMeals() != null) {
			String text = null;
			
			if (SessionApplication.getInstance().getCurrentMeals().getCodeClient() != null) {
				text = SessionApplication.getInstance().getCurrentMeals().getCodeClient();
			}
			if (text == null && SessionApplication.getInstance().getCurrentMeals().getLabel() != null) {
				text = SessionApplication.getInstance().getCurrentMeals().getLabel();
			}
			if (text != null) {
				searchEditText.setText(text);
			}
		}
		super.onResume();
	}

}
