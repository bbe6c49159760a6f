/*
 * Tablet initialisation screen that places an InitTabletFragment in the container layout supplied
 * by EezyInitTabletActivity, on a dark blue background. Its base context is passed through
 * LocaleHelper so resources resolve in the app's chosen locale.
 */
package com.seltaren.eezytrace.app.activity;

import android.content.Context;

import com.seltaren.eezyandroidlib.activities.EezyInitTabletActivity;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.init.InitTabletFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;

public class InitTabletActivity extends EezyInitTabletActivity {

    @Override
    protected void initTabletFragment() {
        // If the container layout is absent, no fragment is added.
        if (mContainerFrameLayout != null) {
            InitTabletFragment fragment = new InitTabletFragment();
            getSupportFragmentManager().beginTransaction().replace(mResourceIdFrameLayout, fragment).commit();
        }
    }

    @Override
    protected int getColorBackground() {
        return R.color.eezyBlueDark;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.getInstance().onAttach(base));
    }
}
