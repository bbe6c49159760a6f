/*
 * Deprecated base for a header bar owned by an activity: subclasses bind the views in initViews
 * and fill them in init, and redirectionActivity supplies their own disconnect behaviour.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;

@Deprecated
public abstract class EezyHeaderBar
{
	EezySessionApplication mSession;
	Activity mActivity;

	View mHeaderBar;
	ImageView mUserLogo;
	ImageView mTabletDetails;
	TextView mUserFirstName;
	TextView mUserLastName;
	String mCodeTablet;
	View mShadowView;
	
	public abstract void initViews();
	public abstract void init() throws PlatformException;

	
	/**
	 * initViews runs before mActivity and mSession are set; any PlatformException thrown by init
	 * propagates out of the constructor.
	 */
	public EezyHeaderBar(Activity actv, EezySessionApplication session) throws PlatformException
	{
		initViews();
		this.mActivity = actv;
		this.mSession = session;
		init();
	}
	
	private View.OnClickListener mDisconnectClickedHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			redirectionActivity();
		}
	};
	
	
	
	public abstract void redirectionActivity();
	
}
