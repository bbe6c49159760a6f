/*
 * Deprecated base for a footer bar owned by an activity: subclasses bind the buttons from a given
 * view in initViews, and the base sends home taps to redirectionActivity and back taps to
 * finishing the activity.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.seltaren.eezyandroidlib.EezySessionApplication;

@Deprecated
public abstract class EezyFooterBar
{
	protected EezySessionApplication mSession;
	protected Activity mActivity;

	protected View mFooterBar;
	protected ImageButton mGoHome;
	protected Button mGoNext;
	protected Button mGoBack;


	public abstract void initViews(View v);

	/**
	 * initViews runs before mActivity and mSession are assigned, so subclass code there must not
	 * use them; init then needs mGoHome and mGoBack already bound.
	 */
	public EezyFooterBar(Activity actv, EezySessionApplication session, View v)
	{
		initViews(v);

		this.mActivity = actv;
		this.mSession = session;

		init();
		
	}
	
	public void init()
	{
		mGoHome.setOnClickListener(mHomeClickedHandler);
		mGoBack.setOnClickListener(mBackClickedHandler);
	}

	private View.OnClickListener mHomeClickedHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			redirectionActivity();
		}
	};

	private View.OnClickListener mBackClickedHandler = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			mActivity.finish();
		}
	};
	
	public Button getGoBackButton()
	{
		return mGoBack;
	}
	
	public Button getGoNextButton()
	{
		return mGoNext;
	}

	// customized behavior
	public abstract void redirectionActivity();

}
