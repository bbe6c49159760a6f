/*
 * Abstract help panel for an activity: the constructor sets mActivity then calls initViews, and
 * the shared click handler calls setHelpVisibility.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class EezyHelpLayout
{
	protected Activity mActivity;
	
	protected RelativeLayout mHelpLayout;
	protected Button mCloseButton;
	protected String mTextStr;
	protected TextView mHelpText;

	protected abstract void initViews();
	public abstract void setHelpVisibility();
	
	
	public EezyHelpLayout(Activity actv)
	{
		this.mActivity = actv;
		initViews();
	}
	
	
	protected View.OnClickListener mHelpClickedHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			setHelpVisibility();
		}
	};

	public View.OnClickListener getHelpClickHandler()
	{
		return mHelpClickedHandler;
	}
	
	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE for mHelpLayout, which initViews must have set.
	 */
	public int getHelpVisibility()
	{
		return mHelpLayout.getVisibility();
	}
}
