/*
 * A footer bar that shows how many records are waiting to sync, a connection label beside a
 * coloured status light, and the last update date. Both constructors inflate bar_footer_wifi and
 * cache its child views, so every other method depends on that layout holding those ids. A caller
 * then passes colour, label and listeners to the public init overload, updates the two texts with
 * the setters, and recolours the light from an EnumConnectionState whenever the connection
 * changes.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;

public class EezyConnectionFooterBarView extends LinearLayout {

    private TextView mRecordsToSyncTextView;
    private TextView mRecordsToSyncNumberTextView;
    private RelativeLayout mConnectionWifiLightTextView;
    private TextView mConnectionWifiTextView;
    private TextView mUpdateDateTextView;
    /**
     * Shape background of the connection light, cached once so that each state change recolours it
     * in place; the light view's background must be a GradientDrawable or the cast in init fails.
     */
    private GradientDrawable mConnectionWifiLightBackground;

    public EezyConnectionFooterBarView(Context context) {
        super(context);
        init();
    }

    public EezyConnectionFooterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Finishes set-up after construction: the records text and number share one listener, the
     * light and its label share another, and the update date takes a touch listener rather than a
     * click listener.
     */
    public void init(int colorResId, String ConnectionLabel, OnClickListener recordsTolistener, OnClickListener onClickListener, OnTouchListener updateDateListener) {
        // The colour goes to this bar only, whether or not it is attached yet.
        setBackgroundColor(getResources().getColor(colorResId));
        mConnectionWifiTextView.setText(ConnectionLabel);
        mRecordsToSyncTextView.setOnClickListener(recordsTolistener);
        mRecordsToSyncNumberTextView.setOnClickListener(recordsTolistener);
        mConnectionWifiLightTextView.setOnClickListener(onClickListener);
        mConnectionWifiTextView.setOnClickListener(onClickListener);
        mUpdateDateTextView.setOnTouchListener(updateDateListener);
    }

    private void init() {
        // Inflating with this view as root attaches the layout's views as its children, which the
        // findViewById lookups below then search.
        inflate(getContext(), R.layout.bar_footer_wifi, this);

        // Set the views
        mRecordsToSyncTextView = (TextView) findViewById(R.id.recordsToSyncText);
        mRecordsToSyncNumberTextView = (TextView) findViewById(R.id.recordsToSyncNumber);
        mConnectionWifiLightTextView = (RelativeLayout) findViewById(R.id.connectionServerLight);
        mConnectionWifiTextView = (TextView) findViewById(R.id.connectionServerText);
        mUpdateDateTextView = (TextView) findViewById(R.id.updateDateAppli);

        // Set the light background views
        mConnectionWifiLightBackground = (GradientDrawable) mConnectionWifiLightTextView.getBackground();

    }

    public void changeColorConnectionWifiLightBackground(EnumConnectionState connectionState) {

        // The upgrade icon is hidden first on every call and shown again only for
        // UPGRADE_REQUIRED, so it never stays after the state moves on; a null state hides it and
        // keeps the last colour.
        findViewById(R.id.connectionServerLightIcon).setVisibility(View.GONE);

        if (connectionState != null) {
            switch (connectionState) {
                case RESPONSE_200:
                    mConnectionWifiLightBackground.setColor(getResources().getColor(R.color.wifi_activated_connected));
                    break;
                case NOT_AVAILABLE:
                case DISACTIVATED:
                    mConnectionWifiLightBackground.setColor(getResources().getColor(R.color.wifi_disactivated));
                    break;
                case UPGRADE_REQUIRED:
                    mConnectionWifiLightBackground.setColor(getResources().getColor(R.color.new_eezyorange_nc_minor));
                    findViewById(R.id.connectionServerLightIcon).setVisibility(View.VISIBLE);
                    break;
                // Any other state, including values not named above, gets the
                // activated-but-not-connected colour.
                default:
                    mConnectionWifiLightBackground.setColor(getResources().getColor(R.color.wifi_activated_not_connected));
            }
        }

    }

    public void setLastSyncDate(String date) {
        this.mUpdateDateTextView.setText(date);
    }

    public void setRecordsToSyncNumber(String recordsToSync) {
        this.mRecordsToSyncNumberTextView.setText(recordsToSync);
    }

}
