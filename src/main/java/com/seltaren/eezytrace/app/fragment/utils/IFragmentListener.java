package com.seltaren.eezytrace.app.fragment.utils;

import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;

import java.util.List;
import java.util.Map;

/**
 * Callbacks from a control fragment to its host activity for navigation, loading and footer
 * refresh.
 */
public interface IFragmentListener {

	/**
	 * Open the fragment for this Control
	 * 
	 * @param controlViewBean
	 * @param iFragment
	 * @param recordData
	 */
	void onItemSelected(ControlViewBean controlViewBean, IEezyTraceFragment iFragment, List<ResponseBean> recordData);

	/**
	 * Close the current fragment
	 */
	void onBackClicked();

	/**
	 * Click on VALIDATION BAR BACK
	 */
	void onValidationBackClicked();

	/**
	 * Click on NEXT
	 */
	void onNextClicked();

	/**
	 * Click on HOME
	 */
	void onHomeClicked();

	/**
	 * Click on UNFINISHED MANDATORY CONTROLS EXIST
	 */
	void onUnfinishedObligatoryControlsClickListener();

	/**
	 * Loading Fragment
	 */
	void onLoadingFragment(String title, String subtitle, Boolean loadingControlsList, Map<String, ControlViewBean> listControlViewBean, IEezyTraceFragment mIEezyTraceFragment, FooterBar mFooterBar, boolean mIsValidationProcessus);

    /**
     * Refresh footer informations
     */
    void onRefreshFooter();

    /**
     * Validation item clicked
     *
     * @return True if item correctly closed
     */
    boolean onValidationItemSelected();
}
