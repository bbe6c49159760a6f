/*
 * Shows a paged list of the instances in the control's element list, filtered by a search field.
 * The factory methods pack options into the fragment's argument Bundle. initOnActivityCreated
 * reads those options, hides the header or search bar if asked, and builds the shared
 * QueryCondition with the filter, element list, offset and page limit. Each text change or clear
 * stores a simplified search text and calls refreshData, which starts again from offset 0,
 * recounts the matches and rebuilds the adapter. Pages load through LoadInstancesOnScrollAsyncTask
 * with the current offset and text, and mData, when given, picks the data types used by the count,
 * the load task and the adapter.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.InstanceListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadInstancesOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.beans.jsonparam.InstanceQrCodeSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searchable list of the instances of the control's element list.
 */

public class SearchableInstanceFragment extends InstanceListMultiFragment implements OnCustomEditTextChangeListener {

	/**
	 * These Bundle keys are shared by newInstance and initOnActivityCreated. The hide-search-bar
	 * flag uses the inline key "hideSearchBar" in both places, so a change must be made in both.
	 */
	private static final String ARGUMENT_REDIRECT          = "redirect";
	private static final String ARGUMENT_HIDE_HEADERBAR    = "hide_header";
	private static final String ARGUMENT_INSTANCE_DATA     = "instanceData";

    protected CustomEditText      searchEditText;
    protected User                mUser;
    protected List<Profile>       mProfiles;

    /**
     * In the code here this flag is only reset to false, in onTextCleared.
     */
    protected boolean footerIsVisible        = false;
    /**
     * Holds the simplified, trimmed search text, or null after a clear. It is passed as the label
     * to the count and to the load task.
     */
    protected String  mTextSearch;
    LoadTypeRecordsOnScrollAsyncTask asyncTask;
    /**
     * Holds the latest load task so that onDestroy can cancel it while it is still running.
     */
    private LoadInstancesOnScrollAsyncTask mInstancesTask;
    /**
     * Stays 0 when the redirect argument is absent.
     */
    private int     mRedirectToPluValue;
    private boolean mHideSearchBar           = false;

    /**
     * Empties the search field. The null check covers a click that arrives before initOnCreateView
     * has found the view.
     */
    private final View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        }
    };

    /**
     * Hides the soft keyboard first, then passes the cancel on to the host activity.
     */
    private final View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        	hideKeyboard();
            if(getActivity() != null) {
                if (getActivity() instanceof ProcessusActivity) {

                }
            }
            ((ProcessusActivity) getActivity()).onSearchableElementCancel();
        }
    };

	/**
	 * The other option keys are left out here, so initOnActivityCreated keeps the current values
	 * of the header, instance-data and search-bar fields.
	 */
	public static SearchableInstanceFragment newInstance(final ControlViewBean p_controlViewBean, int redirectToPluValue) {
		final SearchableInstanceFragment fragment = new SearchableInstanceFragment();

		final Bundle args = new Bundle();
		args.putParcelable("Control", p_controlViewBean);
		args.putInt(ARGUMENT_REDIRECT, redirectToPluValue);
		fragment.setArguments(args);
		return fragment;
	}

	// Method to be able to hide the search bar and the title
	public static SearchableInstanceFragment newInstance(final ControlViewBean p_controlViewBean,
	                                                     int redirectToPluValue, boolean hideHeaderBar,
	                                                     InstanceQrCodeSearchListInterpreterBean instanceData, boolean hideSearchBar) {
		// Like the two-argument factory, and it also stores the header and search-bar flags and
		// the QR-code instance data.
		final SearchableInstanceFragment fragment = new SearchableInstanceFragment();

		final Bundle args = new Bundle();
		args.putParcelable("Control", p_controlViewBean);
		args.putInt(ARGUMENT_REDIRECT, redirectToPluValue);
		args.putBoolean(ARGUMENT_HIDE_HEADERBAR, hideHeaderBar);
		args.putParcelable(ARGUMENT_INSTANCE_DATA, instanceData);
		args.putBoolean("hideSearchBar", hideSearchBar);
		fragment.setArguments(args);

		return fragment;
	}

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_search_element;
	}

    @Override
    protected void initOnCreateView() throws PlatformException {

        // Registering this fragment as the listener is what makes onTextChanged and onTextCleared
        // drive the refreshes.
        searchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
        searchEditText.setTextWatcherListner(this);

        final ImageView cancelButton = (ImageView) mRootView.findViewById(R.id.cancel);
        cancelButton.setColorFilter(getResources().getColor(R.color.eezyWhite));
        cancelButton.setOnClickListener(mCancelClickListener);

        final ImageView clearText = (ImageView) mRootView.findViewById(R.id.clear_search);
        clearText.setOnClickListener(mClearTextClickListener);

		mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		// Each key is tested with get() != null, so a missing key keeps the field's current value
		// and is not overwritten with 0 or false.
		if (getArguments() != null) {
			if (getArguments().get(ARGUMENT_REDIRECT) != null) {
				mRedirectToPluValue = getArguments().getInt(ARGUMENT_REDIRECT);
			}
			if (getArguments().get(ARGUMENT_HIDE_HEADERBAR) != null) {
				mHideHeaderBar = getArguments().getBoolean(ARGUMENT_HIDE_HEADERBAR);
			}
			if (getArguments().get(ARGUMENT_INSTANCE_DATA) != null) {
				mData = getArguments().getParcelable(ARGUMENT_INSTANCE_DATA);
			}
			if (getArguments().get("hideSearchBar") != null) {
				mHideSearchBar = getArguments().getBoolean("hideSearchBar");
			}
		}

		if (mHideHeaderBar) {
			mRootView.findViewById(R.id.titleContent).setVisibility(View.GONE);
			// Hiding the header also removes the cancel listener, so the hidden button can no
			// longer call back into the activity.
			mRootView.findViewById(R.id.cancel).setOnClickListener(null);
		}

		if (mHideSearchBar) {
			mRootView.findViewById(R.id.searchViewLayout).setVisibility(View.GONE);
		}

		// A new condition is built here, and the optional filter is wrapped in a one-element list,
		// or left null.
		mConditions = new QueryCondition();

		List<Filter> l_filters = null;
		if (mFilter != null) {
			l_filters = new ArrayList<>();
			l_filters.add(mFilter);
		}
		mConditions.setFilters(l_filters);
		mConditions.setElementList(mTypeControl.getElementList());
		// The current offset and Constants.LIMIT define the first page that is requested.
		mConditions.setOffset(mOffset);
		mConditions.setLimit(Constants.LIMIT);
		TextView l_titleProducts = mRootView.findViewById(R.id.titleListProducts);
		// The element list code is added to the title only when an element list exists.
		if (mTypeControl.getElementList() != null) {
			l_titleProducts.setText(getString(R.string.searchable_instance_list_title) + mTypeControl.getElementList().getCode());
		}
	}

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Counts with a null search text. Because countListObjects writes its argument into
        // mConditions, this also clears any earlier search label.
        return countListObjects(null);
    }

    @Override
    protected String getTitleFragment() {
		return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

	@Override
	protected boolean showFooterBar() {
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if (mInstancesTask != null && mInstancesTask.getStatus() != AsyncTask.Status.FINISHED) {
            mInstancesTask.cancel(true);
        }
    }

    /**
     * Writes the search text into the shared mConditions before counting, so later queries that
     * use mConditions filter by the same label. The data types come from mData, or are null
     * without it.
     */
    protected long countListObjects(final String p_textSearch) throws PlatformException {
        mConditions.setLabel(p_textSearch);
		List<Long> l_infoDataTypeToDisplay = null;
		if(mData != null) {
			l_infoDataTypeToDisplay = mData.getDataTypesToDisplayInList();
		}

		return TypeControlHelper.getCountListInstances(mTypeControl, mConditions, l_infoDataTypeToDisplay);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected EezyTraceMultipleAdapter<Instance> createListAdapter() throws PlatformException {
        // The session profile is cached lazily as a one-element list, or as null when there is no
        // session profile.
        if (mProfiles == null) {
            mProfiles = SessionApplication.getInstance().getProfile() != null ? Collections.singletonList(
                    SessionApplication.getInstance().getProfile()) : null;
        }
		// The adapter uses mData's instance data type to choose which info to display. Without
		// mData it is null.
		Long l_infoDataTypeToDisplay = null;
		if(mData != null) {
			l_infoDataTypeToDisplay = mData.getInfosInstanceDataTypeToDisplay();
		}
        return new InstanceListAdapter(getActivity(), R.layout.listitem_instancelist, mListElements, null, l_infoDataTypeToDisplay);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EezyTraceMultipleAdapter<Instance> getListAdapter() {
        return mAdapter;
    }

    /**
     * Resets the offset so the results start at the first page again. If the count throws, the
     * error is logged and the adapter is not rebuilt.
     */
    private void refreshData() {

        mOffset = 0L;
        try {
            mConditions.setLabel(mTextSearch);
            mCountTotalElements = countListObjects(mTextSearch);
            try {
                reinitAdapter();
            } catch (final PlatformException e) {
                mLogger.error("error while setting edited date", e);
            }
        } catch (final PlatformException e) {
            mLogger.error("error while setting edited date", e);
        }
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
		// Uses the same data-type list as countListObjects, so the loaded pages match the total
		// that was counted.
		List<Long> l_infoDataTypeToDisplay = null;
		if(mData != null) {
			l_infoDataTypeToDisplay = mData.getDataTypesToDisplayInList();
		}

        // The task takes the current offset and search text. ElementListHandler receives its
        // results, and the field keeps it so that it can be cancelled.
        final LoadInstancesOnScrollAsyncTask task = new LoadInstancesOnScrollAsyncTask(mTypeControl, mOffset, mTextSearch, mAdapter, l_infoDataTypeToDisplay);
        task.setHandler(new InstanceListFragment.ElementListHandler(this));
        mInstancesTask = task;
        task.execute();
    }

    /**
     * Hides the soft keyboard attached to the search field's window. It does nothing before the
     * field exists.
     */
    private void hideKeyboard() {
        if (searchEditText != null) {
            final InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethod.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onTextChanged(final String text) {
        // Ignores the text parameter and reads the field itself, then simplifies and trims it.
        mTextSearch = ElementHelper.simplifyAndTrimString(searchEditText.getText().toString());

        final View l_clearText = mRootView.findViewById(R.id.clear_search);
        // The clear button is shown on every change.
        l_clearText.setVisibility(View.VISIBLE);
        refreshData();

    }

    @Override
    public void onTextCleared() {
        // Hides the clear button and sets the search text to null, so the refresh lists every
        // instance again.
        mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);
        footerIsVisible = false;
        mTextSearch = null;
        refreshData();
    }
}
