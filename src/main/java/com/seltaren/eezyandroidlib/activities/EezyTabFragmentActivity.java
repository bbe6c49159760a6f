/*
 * Hosts fragments in the tabs of a FragmentTabHost. Subclasses add tabs through addTab, which only
 * accepts classes implementing IFragment and lets the subclass style each new tab view. On
 * creation the current tab is either restored from the tag saved in onSaveInstanceState or chosen
 * by the subclass's selectTab. onTabChanged tints the selected tab's icon, and previousTab and
 * nextTab step the current index.
 */
package com.seltaren.eezyandroidlib.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.legacy.app.FragmentTabHost;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.fragment.IFragment;
import com.seltaren.eezyandroidlib.log.Logger;

public abstract class EezyTabFragmentActivity extends EezyFragmentActivity implements TabHost.OnTabChangeListener,
        IFragment.OnItemSelectedListener {

	public final static Logger mLogger = Logger.getLogger(EezyTabFragmentActivity.class);
	private static final String TAG_TAB_SAVE = "tab_saved";

	protected FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// selectTab dereferences mTabHost, so it must be assigned by the time super.onCreate
		// returns. Any failure is wrapped in a PlatformException that carries the original stack
		// trace, logged, and followed by a redirect.
		try {

			selectTab(savedInstanceState);

		} catch (Exception e) {
			// On récupère la trace système
			PlatformException pfe = new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception");
			pfe.setStackTrace(e.getStackTrace());
			mLogger.error(getApplicationContext(), getString(R.string.error_global), pfe);
			// Redirection
			redirectionActivity();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Sauvegarde l'onglet courant
		outState.putString(TAG_TAB_SAVE, mTabHost.getCurrentTabTag());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String
	 * )
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Clears the filter on every tab icon first so only the newly current tab ends up tinted;
		// each tab view must contain an ImageView with id android.R.id.icon.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			ImageView img = (ImageView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.icon);
			img.setColorFilter(null);
		}

		ImageView img = (ImageView) mTabHost.getCurrentTabView().findViewById(android.R.id.icon);
		img.setColorFilter(getResources().getColor(R.color.tab_selected));
	}

	/**
	 * Met à jour le background de l'onglet selon son état de sélection
	 */
	protected abstract void setTabBackground(View view, Boolean selected);

	protected void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle args, Boolean selected) {

		// On vérifie que c'est une vue fragment
		if (!IFragment.class.isAssignableFrom(cls)) {
			throw new ClassCastException(cls + " must implement "
					+ IFragment.class);
		}

		mTabHost.addTab(tabSpec, cls, args);

		View view = null;
		TabWidget tabWidget = mTabHost.getTabWidget();
		// The tab just added is the last child of the TabWidget; for example, the third addTab
		// call yields child index 2.
		view = tabWidget.getChildAt(tabWidget.getChildCount() - 1);
		// On met a jour le background
		setTabBackground(view, selected);
	}

	protected void previousTab() {
		// The guard keeps the index from going below 0: on tab 0 nothing happens, and on tab 2 it
		// moves to 1.
		if (mTabHost.getCurrentTab() > 0) {
			mTabHost.setCurrentTab(mTabHost.getCurrentTab() - 1);
		}
	}

	protected void nextTab() {

		mTabHost.setCurrentTab(mTabHost.getCurrentTab() + 1);
	}

	protected abstract boolean selectTab();

	private void selectTab(Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated, so the tag stored under
		// TAG_TAB_SAVE takes precedence over the subclass's default choice.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString(TAG_TAB_SAVE));
		} else {
			selectTab();
		}
	}

}
