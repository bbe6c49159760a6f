package com.seltaren.eezyandroidlib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Node;

public final class UIHelper {

	private static final Logger mLogger = Logger.getLogger(UIHelper.class);

    public static boolean existTab(TabHost tabHost, String tag) {
        boolean exist = false;
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            String tabTag = (String) tabHost.getTabWidget().getChildTabViewAt(i).getTag();
            if (tabTag != null && tabTag.equals(tag)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

	/**
	 * Set listView size.
	 * NOTE : doesn't support non scrolling listView
	 * 
	 * @param myListView the list view to resize
	 */
	public static void getListViewSize(final ListView myListView) {

		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		// set listAdapter in loop for getting final size (is the number of elements in your layout)
		int totalHeight = 0;

		// Inflates every item, so the cost grows with the adapter size. measure(0, 0) uses
		// unspecified specs, so items that depend on width may be measured wrongly.
		for (int size = 0; size < myListAdapter.getCount(); size++) {

			View listItem = myListAdapter.getView(size, null, myListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Adds count-1 dividers. An empty adapter gives minus one divider height.
		params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
		// print height of adapter in log
		mLogger.info("height of listItem:" + totalHeight);
	}

	/**
	 * Called to navigate to a new node.
	 * 
	 * @param activity
	 * @param node
	 * @param right
	 * @param animate
	 * @param fragment
	 * @param containerId
	 * @throws PlatformException
	 */
	public static void replaceChildrenGedFragment(final FragmentActivity activity, final Node node, final boolean right, boolean animate,
			final Fragment fragment, final int containerId) throws PlatformException {
		if (fragment == null) {
			throw new PlatformException(CodeException.UI_NOT_NULL, " error: fragment are null");
		}

		final Bundle args = new Bundle();
		// A null node is passed as id -1, which the receiving fragment must treat as "no node".
		args.putLong("gedNodeFragment", node != null ? node.getId() : -1L);
		fragment.setArguments(args);

		// Execute the changes specified
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (animate) {
			if (right) {
				transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
			} else {
				transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
			}
		}

		transaction.replace(containerId, fragment);
		// Added to the back stack so that Back returns to the previous node.
		transaction.addToBackStack(null);

		transaction.commit();
	}

	public static int dpToPixels(final Context context, int dp) {
		final Resources res = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	
	/**
	 * Verifies if the soft keyboard is showing, based on whether the input method is active.
	 * 
	 * @return true if the input method is active, false otherwise
	 */
	public static boolean isSoftKeyboardShowing(final Activity parent) {
		final InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive reports whether the input method is active, which can be true while the
		// keyboard is hidden.
		return imm.isActive();
	}
	
	public static boolean isBigScreen(final Context context) {
	    final Configuration config = context.getResources().getConfiguration();
	    // The mask keeps only the size bits, so this is true for XLARGE screens.
	    return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

}
