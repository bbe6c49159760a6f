package com.seltaren.eezytrace.app.fragment.utils;

import android.app.Activity;
import android.view.View;

import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Contract between a control fragment and its host: footer handling, resource strings and the
 * click listeners for the navigation buttons.
 */
public interface IEezyTraceFragment {

    /**
     * If binding provides documentation structure, you have to display his reference on the controls header
     */
    public void refreshRecordValue(RecordViewBean recordViewBean);

    /**
     * Loads the footer bar layout
     */
    public void initFooterBar() throws PlatformException;

    /**
     * Refresh footer
     */
    public void refreshFooter() throws PlatformException;

    /**
     * get the string by ResId
     *
     * @param resId
     * @return
     */
    public String getString(int resId);

    /**
     * get the current Activity
     *
     * @return
     */
    public Activity getActivity();

    /*================================================================================================================*/
    /* GET LISTENERS */
    /*================================================================================================================*/

    /**
     * Click Home
     *
     * @return
     */
    public View.OnClickListener getHomeClickListener();

    /**
     * Click NEXT
     *
     * @return
     */
    public View.OnClickListener getNextCtrlClickListener();

    /**
     * Click NEXTLAST
     *
     * @return
     */
    public View.OnClickListener getNextLastCtrlClickListener();

    /**
     * Click BACK
     *
     * @return
     */
    public View.OnClickListener getBackCtrlClickListener();

    /**
     * Click BACKLAST
     *
     * @return
     */
    public View.OnClickListener getBackLastCtrlClickListener();

    /**
     * Click FOR UNFINISHED MANDATORY CONTROLS EXIST
     *
     * @return
     */
    public View.OnClickListener getUnfinishedObligatoryControlsClickListener();

}
