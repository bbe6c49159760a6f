/*
 * Shows the result of a wifi connectivity test: a spinner while the test runs, then an icon and a
 * coloured message once a state is known. onCreateView inflates the layout, binds the three views
 * and calls displayDialogLayout(null), so the fragment always starts in the pending state. Whoever
 * runs the test later calls displayDialogLayout again with the resulting EnumConnectionState. That
 * method does nothing unless the fragment is added.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ConnectivityHelper;

public class WifiConnectionFragment extends Fragment {
    /**
     * Logger.
     */
    public static final Logger mLogger = Logger.getLogger(WifiConnectionFragment.class);

    //region VIEW ATTRIBUTES
    /** Root View. */
    private View    mRootView;

    /** Message describing the wifi test result. */
    private TextView wifiTestMessage;

    /** Image used to display the wifi test status. */
    private ImageView wifiTestImage;

    private ProgressBar wifiProgressBar;
    //endregion VIEW ATTRIBUTES

    //region LIFECYCLE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            this.mRootView = inflater.inflate(R.layout.dialog_connection_wifi, container, false);
            wifiTestImage = (ImageView) mRootView.findViewById(R.id.wifiTestImage);
            wifiTestMessage = (TextView) mRootView.findViewById(R.id.wifiTestMessage);
            wifiProgressBar = (ProgressBar) mRootView.findViewById(R.id.wifiProgressBar);
            displayDialogLayout(null);
        } catch (Exception e) {
            // Any failure while inflating or binding is logged with code 1 rather than thrown, and
            // whatever root view was set is still returned.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
        }

        return mRootView;
    }

    /**
     * A null state means the test is still running, so it shows the spinner and grey "ongoing"
     * text. A non-null state shows the icon: RESPONSE_200 gets the ok icon and colour,
     * UPGRADE_REQUIRED a warning icon in orange, and every other state the ko icon and colour. The
     * text comes from ConnectivityHelper.
     */
    public void displayDialogLayout(EnumConnectionState wifiState) {
        if (isAdded()) {
            if(wifiState != null) {
                // INVISIBLE rather than GONE keeps each view's layout space reserved while it is
                // hidden.
                wifiProgressBar.setVisibility(View.INVISIBLE);
                wifiTestImage.setVisibility(View.VISIBLE);
                if (wifiState == EnumConnectionState.RESPONSE_200) {
                    wifiTestImage.setImageResource(R.drawable.icon_wifi_ok);
                    wifiTestMessage.setTextColor(getResources().getColor(R.color.wifi_ok));
                }else if(wifiState == EnumConnectionState.UPGRADE_REQUIRED){
                    wifiTestImage.setImageResource(R.drawable.alert_warning);
                    wifiTestMessage.setTextColor(getResources().getColor(R.color.new_eezyorange_nc_minor));
                }else{
                    wifiTestImage.setImageResource(R.drawable.icon_wifi_ko);
                    wifiTestMessage.setTextColor(getResources().getColor(R.color.wifi_ko));
                }
                wifiTestMessage.setText(ConnectivityHelper.getWifiStateLabel(getActivity(), wifiState));
            }else{
                wifiProgressBar.setVisibility(View.VISIBLE);
                wifiTestImage.setVisibility(View.INVISIBLE);
                wifiTestMessage.setTextColor(getResources().getColor(R.color.eezyGrayDark));
                wifiTestMessage.setText(getString(R.string.wifi_test_ongoing));
            }
        }
    }
}
