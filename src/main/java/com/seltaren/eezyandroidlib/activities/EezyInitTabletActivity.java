/*
 * Shows a full-screen setup screen: it picks the orientation, hides the navigation bar, loads a
 * fixed layout and tints its header, then lets the subclass fill the container frame through
 * initTabletFragment.
 */
package com.seltaren.eezyandroidlib.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.helper.UIHelper;

/**
 * Screen displayed while initializing the tablet
 */
public abstract class EezyInitTabletActivity extends AppCompatActivity {

	protected int mResourceIdFrameLayout;

	protected FrameLayout mContainerFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Only screens that UIHelper does not report as big are locked to portrait.
		if(!UIHelper.isBigScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		setContentView(R.layout.activity_connection_tablet);

		RelativeLayout headerRelativeLayout = (RelativeLayout) findViewById(R.id.hearderLayout);
		// The assignment stores the container id before initTabletFragment runs, so subclasses can
		// use it there.
		mContainerFrameLayout = (FrameLayout) findViewById(mResourceIdFrameLayout = R.id.containerFrameLayout);

		// getColorBackground must return a color resource id, not a color value, because it goes
		// through getColor.
		headerRelativeLayout.setBackgroundColor(getResources().getColor(getColorBackground()));

		initTabletFragment();
	}

	protected abstract void initTabletFragment();

	protected abstract int getColorBackground();

}
