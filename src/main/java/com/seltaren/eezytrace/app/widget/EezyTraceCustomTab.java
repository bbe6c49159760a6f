/*
 * Builds a horizontally scrolling row of fixed-width tabs, each a FrameLayout with an icon and a
 * coloured footer strip, and tracks which tab is selected. Tabs are only ever appended, so an
 * element's position in mTabElements is also the index of its view in mTabsLayout, and every
 * lookup by position relies on that. Selecting a tab through selectTab updates the highlighting,
 * centres the tab with a posted scroll and, when asked, reports the tag to the listener. Fragments
 * are not held: getCurrentTabFragment builds a new one from the stored class and arguments on each
 * call. Call init before tabs are clicked, or clicks are not reported.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.utils.EezyTraceTabElement;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab strip of the record forms: one tab per screen of the record (filters, pre-record controls,
 * controls, summary), each showing the control icon over a footer coloured by the control state.
 * The strip only keeps the tabs and which one is selected; a tab change is reported to the
 * OnTabChangedListener, which puts the tab fragment (getCurrentTabFragment) on screen.
 */
public class EezyTraceCustomTab extends HorizontalScrollView {

    private static final Logger mLogger = Logger.getLogger(EezyTraceCustomTab.class);

    /**
     * Sizes in dp, turned into pixels by dpToPx each time a tab view is built; the footer height
     * is also added to the icon's bottom padding so the icon ends above the footer.
     */
    private static final int TAB_WIDTH_DP = 72;
    private static final int ICON_PADDING_DP = 8;
    private static final int FOOTER_HEIGHT_DP = 6;
    /**
     * Opacity refreshSelection gives the icons of all tabs except the selected one.
     */
    private static final float UNSELECTED_ICON_ALPHA = 0.5f;

    /**
     * Only child of the scroll view; its children, in order, are the tab views, so child i belongs
     * to mTabElements.get(i).
     */
    private final LinearLayout mTabsLayout;

    private Activity mActivity;
    private OnTabChangedListener mListener;

    /**
     * Nothing is ever removed, so each element's position stays equal to its list index.
     */
    private final List<EezyTraceTabElement> mTabElements = new ArrayList<>();
    /**
     * Bundles by tag, replaced on every addControlTab for that tag, and possibly null.
     */
    private final Map<String, Bundle> mTabArguments = new HashMap<>();
    private int mCurrentTab = -1;
    /**
     * Read only when a tab is added or updated, so a new colour reaches existing tabs on their
     * next addControlTab.
     */
    private String mTabColor;

    public EezyTraceCustomTab(Context context) {
        this(context, null);
    }

    public EezyTraceCustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With a WRAP_CONTENT tab row, fillViewport stretches the row to the strip's width when
        // the tabs are narrower than the screen.
        setFillViewport(true);
        mTabsLayout = new LinearLayout(context);
        mTabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ============================================================================================
    // Initialization
    // ============================================================================================

    public void init(Activity activity, OnTabChangedListener listener) {
        // The activity is used to colour footers on its UI thread; without a listener, selections
        // are never reported.
        this.mActivity = activity;
        this.mListener = listener;
    }

    public void setTabColor(String tabColor) {
        this.mTabColor = tabColor;
    }

    /**
     * The processus colour the tabs are drawn with ("#RRGGBB"), or null for the default one.
     */
    public String getTabColor() {
        return mTabColor;
    }

    /**
     * Adds a tab at the end of the strip, or updates the tab already holding this tag.
     *
     * @param tag           tab id, passed back by onTabChanged
     * @param fragmentClass fragment the tab shows
     * @param arguments     arguments of that fragment, may be null
     * @param iconName      name of the icon file, used when drawableResId is -1
     * @param iconHash      hash of the icon file (the file name already identifies it here)
     * @param drawableResId icon resource, or -1 to use the icon file
     * @param state         control state the footer shows, null for none yet
     * @param visibility    View.VISIBLE or View.GONE: a hidden tab shows once it is selected
     * @param isInInternalApp true when the icon file ships with the application
     */
    public void addControlTab(String tag, Class<?> fragmentClass, Bundle arguments, String iconName, String iconHash,
                              int drawableResId, EnumControlState state, int visibility, boolean isInInternalApp) {
        // Looking up by tag makes a second call with the same tag update the existing tab, which
        // keeps its position.
        EezyTraceTabElement element = findElement(tag);
        View tabView;
        if (element == null) {
            // The new position is the current count, which is the index the view takes in
            // mTabsLayout just below.
            element = new EezyTraceTabElement(tag, fragmentClass, mTabElements.size(), state);
            mTabElements.add(element);
            tabView = createTabView(element);
            mTabsLayout.addView(tabView);
        } else {
            element.setElementClass(fragmentClass);
            element.setEnumControlState(state);
            tabView = getTabView(element.getPosition());
        }
        // The previous arguments of this tag are replaced, even by null.
        mTabArguments.put(tag, arguments);

        // Child 0 is the icon, as built by createTabView.
        ImageView icon = (ImageView) ((ViewGroup) tabView).getChildAt(0);
        // A resource id other than -1 wins over the icon file; a null drawable clears the icon.
        icon.setImageDrawable(getIconDrawable(iconName, drawableResId, isInInternalApp));

        tabView.setBackgroundColor(getTabBackgroundColor());
        setColorFooterFromState(tabView, state);
        // Any value other than GONE, INVISIBLE included, shows the tab.
        tabView.setVisibility(visibility == View.GONE ? View.GONE : View.VISIBLE);
        // Gives the new or updated tab the right icon opacity and selected state.
        refreshSelection();
    }

    /**
     * Lays the strip out again once the record has added all its tabs, and brings the selected
     * tab into view.
     */
    public void refreshTabsWhenAllControlsAreAdded() {
        mTabsLayout.requestLayout();
        refreshSelection();
        scrollToCurrentTab();
    }

    // ============================================================================================
    // Selection
    // ============================================================================================

    public int getCountOfTabs() {
        return mTabElements.size();
    }

    /**
     * Position of the selected tab, -1 before any selection.
     */
    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Position of the tab with this tag, -1 if there is none.
     */
    public int findCurrentFragmentFromTag(String tag) {
        EezyTraceTabElement element = findElement(tag);
        // The position is also the index of the tab view.
        return element != null ? element.getPosition() : -1;
    }

    /**
     * Marks the tab at this position as the selected one, without telling the listener.
     */
    public void setCurrentTabPosition(int position) {
        // Out-of-range positions are ignored; unlike selectTab this neither scrolls nor reports
        // the change.
        if (position >= 0 && position < mTabElements.size()) {
            mCurrentTab = position;
            getTabView(position).setVisibility(View.VISIBLE);
            refreshSelection();
        }
    }

    /**
     * Selects the tab with this tag.
     *
     * @param show   true to make the tab visible if it was hidden
     * @param notify true to tell the listener, which puts the tab fragment on screen
     */
    public void manageDefaultTabSelection(String tag, boolean show, boolean notify) {
        int position = findCurrentFragmentFromTag(tag);
        // An unknown tag is logged and leaves the selection unchanged.
        if (position == -1) {
            mLogger.error(getContext(), "No tab with tag " + tag);
            return;
        }
        // With show false, a hidden tab becomes selected but stays hidden.
        if (show) {
            getTabView(position).setVisibility(View.VISIBLE);
        }
        selectTab(position, notify);
    }

    /**
     * Selects the first tab.
     *
     * @param notify true to tell the listener; false only marks it, while the record is still
     *               being set up
     */
    public void forceFirstScreenDisplay(boolean notify) {
        // On an empty strip nothing is selected.
        if (!mTabElements.isEmpty()) {
            getTabView(0).setVisibility(View.VISIBLE);
            selectTab(0, notify);
        }
    }

    /**
     * Selects the last tab: the summary tab when the record has one, otherwise the last control,
     * where validation controls stand.
     */
    public void forceValidationScreenDisplay(boolean notify) {
        if (!mTabElements.isEmpty()) {
            // E.g. 4 tabs give position 3.
            int last = mTabElements.size() - 1;
            getTabView(last).setVisibility(View.VISIBLE);
            selectTab(last, notify);
        }
    }

    /**
     * Selects the tab after the selected one and shows it if it was hidden; nothing happens on
     * the last tab.
     */
    public void selectNextTab(boolean notify) {
        // With no selection yet (-1), next is 0, so the first tab is selected.
        int next = mCurrentTab + 1;
        if (next < mTabElements.size()) {
            getTabView(next).setVisibility(View.VISIBLE);
            selectTab(next, notify);
        }
    }

    /**
     * Selects the tab before the selected one, telling the listener; nothing happens on the
     * first tab.
     */
    public void selectPreviousTab() {
        // With no selection or on the first tab, previous is negative and nothing happens; this
        // path always notifies.
        int previous = mCurrentTab - 1;
        if (previous >= 0) {
            getTabView(previous).setVisibility(View.VISIBLE);
            selectTab(previous, true);
        }
    }

    /**
     * A new instance of the fragment of the tab with this tag, with its arguments; null if there
     * is no such tab or the fragment cannot be made.
     */
    public Fragment getCurrentTabFragment(String tag) {
        EezyTraceTabElement element = findElement(tag);
        // A tag whose element has no class gives null, like an unknown tag.
        if (element == null || element.getElementClass() == null) {
            return null;
        }
        try {
            // newInstance needs a public no-argument constructor; a new fragment is made on each
            // call.
            Fragment fragment = (Fragment) element.getElementClass().newInstance();
            Bundle arguments = mTabArguments.get(tag);
            if (arguments != null) {
                // The fragment gets a new Bundle with the stored entries, so entries it adds or
                // removes do not reach the stored one.
                fragment.setArguments(new Bundle(arguments));
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            mLogger.error(getContext(), "Cannot create the fragment of tab " + tag + ": " + e);
            return null;
        }
    }

    // ============================================================================================
    // States
    // ============================================================================================

    /**
     * Sets the state of the selected tab and colours its footer.
     */
    public void setStateOfTab(EnumControlState state) {
        // With no selected tab, nothing is changed.
        if (mCurrentTab >= 0 && mCurrentTab < mTabElements.size()) {
            mTabElements.get(mCurrentTab).setEnumControlState(state);
            setColorFooterFromState(getTabView(mCurrentTab), state);
        }
    }

    public void setStateOfTab(String tag, EnumControlState state) {
        setStateOfTabWithTag(tag, state);
    }

    public void setStateOfTabWithTag(String tag, EnumControlState state) {
        // An unknown tag is ignored.
        EezyTraceTabElement element = findElement(tag);
        if (element != null) {
            element.setEnumControlState(state);
            setColorFooterFromState(getTabView(element.getPosition()), state);
        }
    }

    /**
     * Colours the footer of a tab view: grey while ongoing (or no state), green on success,
     * orange on a minor failure, red on a failure.
     */
    public void setColorFooterFromState(View tabView, final EnumControlState state) {
        // A null view, or one built without the footer id, is left as it is.
        if (tabView == null) {
            return;
        }
        final View footer = tabView.findViewById(R.id.footer_state_bg);
        if (footer == null) {
            return;
        }
        // The colouring is wrapped so it always runs on the UI thread; the state is the one passed
        // in at call time.
        Runnable colour = new Runnable() {
            @Override
            public void run() {
                // A state not listed here leaves the footer's current background.
                if (state == null || state == EnumControlState.ONGOING) {
                    footer.setBackgroundResource(R.color.platinum_1);
                } else if (state == EnumControlState.SUCCESS) {
                    footer.setBackgroundResource(R.drawable.tab_in_success_selector);
                } else if (state == EnumControlState.FAILURE_MINOR) {
                    footer.setBackgroundResource(R.drawable.tab_in_error_orange_selector);
                } else if (state == EnumControlState.FAILURE) {
                    footer.setBackgroundResource(R.drawable.tab_in_error_selector);
                }
            }
        };
        // runOnUiThread runs at once when already on the UI thread, while post always queues the
        // work on the view's message queue.
        if (mActivity != null) {
            mActivity.runOnUiThread(colour);
        } else {
            post(colour);
        }
    }

    /**
     * The tab view holding this tag (its view tag), or null.
     */
    public static View getViewByTag(EezyTraceCustomTab customTab, String tag) {
        // findViewWithTag matches the view tag with equals, searching this strip and its children;
        // tab views get their tag in createTabView.
        if (customTab == null || tag == null) {
            return null;
        }
        return customTab.findViewWithTag(tag);
    }

    // ============================================================================================
    // Private Functions
    // ============================================================================================

    private void selectTab(int position, boolean notify) {
        // The position is stored and the highlighting refreshed before the listener is called, so
        // getCurrentTab already gives the new tab inside onTabChanged.
        mCurrentTab = position;
        refreshSelection();
        scrollToCurrentTab();
        if (notify && mListener != null) {
            mListener.onTabChanged(mTabElements.get(position).getTag());
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < mTabElements.size(); i++) {
            View tabView = getTabView(i);
            boolean selected = i == mCurrentTab;
            // setSelected reaches the footer too, so its selector backgrounds can show the
            // selected look.
            tabView.setSelected(selected);
            ((ViewGroup) tabView).getChildAt(0).setAlpha(selected ? 1f : UNSELECTED_ICON_ALPHA);
        }
    }

    private void scrollToCurrentTab() {
        // Nothing to scroll to before a selection.
        if (mCurrentTab < 0 || mCurrentTab >= mTabElements.size()) {
            return;
        }
        final View tabView = getTabView(mCurrentTab);
        // Posted so the tab's left edge and the widths come from a finished layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: strip 400 px wide, tab 144 px at left 432 gives 432 - 128 =
                // 304; max keeps tabs near the start from asking for a negative scroll.
                smoothScrollTo(Math.max(0, tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2), 0);
            }
        });
    }

    private EezyTraceTabElement findElement(String tag) {
        // Null tags never match.
        if (tag == null) {
            return null;
        }
        for (EezyTraceTabElement element : mTabElements) {
            // The first match is returned; addControlTab never adds a second element with the same
            // tag.
            if (tag.equals(element.getTag())) {
                return element;
            }
        }
        return null;
    }

    private View getTabView(int position) {
        // Null when no view has that index.
        return mTabsLayout.getChildAt(position);
    }

    private View createTabView(final EezyTraceTabElement element) {
        Context context = getContext();
        FrameLayout tabView = new FrameLayout(context);
        // The view tag is the tab tag, which getViewByTag relies on.
        tabView.setTag(element.getTag());
        tabView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(TAB_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView icon = new ImageView(context);
        int padding = dpToPx(ICON_PADDING_DP);
        icon.setPadding(padding, padding, padding, padding + dpToPx(FOOTER_HEIGHT_DP));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tabView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View footer = new View(context);
        // setColorFooterFromState finds the footer by this id.
        footer.setId(R.id.footer_state_bg);
        tabView.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(FOOTER_HEIGHT_DP), Gravity.BOTTOM));

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the listener is not
                // called twice for one tab.
                if (element.getPosition() != mCurrentTab) {
                    selectTab(element.getPosition(), true);
                }
            }
        });
        return tabView;
    }

    private Drawable getIconDrawable(String iconName, int drawableResId, boolean isInInternalApp) {
        // -1 means no resource, so the icon file is used.
        if (drawableResId != -1) {
            return ContextCompat.getDrawable(getContext(), drawableResId);
        }
        if (iconName != null) {
            return FileHelper.getDrawableIcon(iconName, isInInternalApp);
        }
        return null;
    }

    private int getTabBackgroundColor() {
        // A null or empty colour falls back to the default one.
        if (mTabColor != null && !mTabColor.isEmpty()) {
            try {
                // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything it cannot read, which falls through to the
                // default.
                return Color.parseColor(mTabColor);
            } catch (IllegalArgumentException e) {
                mLogger.warn(getContext(), "Invalid tab color " + mTabColor);
            }
        }
        return ContextCompat.getColor(getContext(), R.color.eezyBlueDark);
    }

    private int dpToPx(int dp) {
        // E.g. 72 dp at density 2.0 gives 144 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnTabChangedListener {

        /**
         * tabId is the tag the tab was added with.
         */
        void onTabChanged(String tabId);
    }
}
