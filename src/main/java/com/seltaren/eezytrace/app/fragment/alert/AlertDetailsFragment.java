/*
 * Shows the detail of a single alert. onCreateView binds the header, text and date views and
 * builds the shared date formatter. onActivityCreated then fills those views from the arguments: a
 * tablet alert bean when the "newAlert" flag is false or absent, or an alert event bean when it is
 * true. It also sets the back arrow to pop the back stack. Both fill methods reuse the views bound
 * in onCreateView.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventUserViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlertDetailsFragment extends Fragment {

	private TextView mTitle;
	private TextView mLabel;
	private TextView mDescription;
	private ImageView mSeverityImgView;
	private TextView mCreatedDate;
	private TextView mViewedDate;
	private ImageView mGoBack;
	private RelativeLayout mAlertHeader;
	private SimpleDateFormat mDateFormat;


	// *****************************************
	// Constructor & Override
	// *****************************************


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_alert, container, false);
		// One formatter, built from date_alert_format in the default locale, serves the created
		// and viewed dates on both display paths.
		mDateFormat = new SimpleDateFormat(getString(R.string.date_alert_format), Locale.getDefault());

		mTitle = rootView.findViewById(R.id.alertTitle);
		mLabel = rootView.findViewById(R.id.alertLabel);
		mDescription = rootView.findViewById(R.id.alertDescription);
		mSeverityImgView = rootView.findViewById(R.id.alertSeverity);
		mCreatedDate = rootView.findViewById(R.id.createdDate);
		mViewedDate = rootView.findViewById(R.id.viewedDate);
		mGoBack = rootView.findViewById(R.id.imageViewBack);
		mAlertHeader = rootView.findViewById(R.id.layoutAlertHeader);

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {

			// A missing flag defaults to false and selects the tablet alert path. A missing bean
			// under the chosen key leaves the views as inflated.
			if (!args.getBoolean("newAlert", false)) {
				TabletAlertViewBean tabletAlertViewBean = (TabletAlertViewBean) args.getSerializable("tabletAlertViewBean");
				if(tabletAlertViewBean != null){
					showTabletAlertDetails(tabletAlertViewBean);
				}
			} else {
				AlertEventViewBean alertEventViewBean = (AlertEventViewBean) args.getSerializable("alertEventViewBean");
				if(alertEventViewBean != null){
					showAlertEventDetails(alertEventViewBean);
				}
			}
		}

		// The back arrow is wired even when there are no arguments, so an empty screen can still
		// be closed.
		mGoBack.setOnClickListener(mGoBackClickListener);

	}


	/**
	 * Method to display alert details
	 *
	 * @param tabletAlertViewBean tabletAlertViewBean
	 */
	private void showTabletAlertDetails(TabletAlertViewBean tabletAlertViewBean) {
		EnumSeverity enumSeverity = tabletAlertViewBean.getEnumSeverity();
		// Severity selects the title, label colour, icon and header colour: DANGER uses red,
		// WARNING orange and INFO hard blue. Any other severity keeps the layout defaults but
		// still fills the label, description and dates.
		if (enumSeverity.compareTo(EnumSeverity.DANGER) == 0) {
			mTitle.setText(R.string.alert_danger);
			mLabel.setTextColor(getResources().getColor(R.color.eezyRed));
			mSeverityImgView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.alert_danger));
			mAlertHeader.setBackgroundColor(getResources().getColor(R.color.eezyRed));
		} else if (enumSeverity.compareTo(EnumSeverity.WARNING) == 0) {
			mTitle.setText(R.string.alert_warning);
			mLabel.setTextColor(getResources().getColor(R.color.eezyOrange));
			mSeverityImgView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.alert_warning));
			mAlertHeader.setBackgroundColor(getResources().getColor(R.color.eezyOrange));
		} else if (enumSeverity.compareTo(EnumSeverity.INFO) == 0) {
			mTitle.setText(R.string.alert_info);
			mLabel.setTextColor(getResources().getColor(R.color.eezyBlueHard));
			mSeverityImgView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.alert_information));
			mAlertHeader.setBackgroundColor(getResources().getColor(R.color.eezyBlueHard));
		}
		mLabel.setText(tabletAlertViewBean.getLabel());

		String content = tabletAlertViewBean.getDescription();
		// Null or empty descriptions become "" so that Html.fromHtml always receives a string.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		// The HTML is rendered first, then made selectable, and Linkify adds web and phone links
		// on top of the rendered text.
		mDescription.setText(Html.fromHtml(content));
		mDescription.setTextIsSelectable(true);
		Linkify.addLinks(mDescription, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

		mCreatedDate.setText(mDateFormat.format(tabletAlertViewBean.getSendingDate()));
		// The viewed line appears only for acknowledged alerts; otherwise it is set to GONE.
		if (tabletAlertViewBean.isAcknowledged()) {
			mViewedDate.setVisibility(View.VISIBLE);
			mViewedDate.setText(getString(R.string.viewed_on) + "  " + mDateFormat.format(tabletAlertViewBean.getAcknowledgedDate()));
		} else {
			mViewedDate.setVisibility(View.GONE);
		}
	}


	/**
	 * Method to display alert details
	 *
	 * @param alertEventViewBean AlertEventViewBean
	 */
	private void showAlertEventDetails(AlertEventViewBean alertEventViewBean) {
		// Event alerts always get the notification title, icon and colours, whatever their
		// content.
		mTitle.setText(R.string.alert_notification);
		mLabel.setTextColor(getResources().getColor(R.color.urobilin));
		mSeverityImgView.setImageResource(R.drawable.notification);
		mAlertHeader.setBackgroundColor(getResources().getColor(R.color.sandstorm));
		mLabel.setText(alertEventViewBean.getLabel());

		String content = alertEventViewBean.getDescriptionHTML();
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		mDescription.setText(Html.fromHtml(content));
		mDescription.setTextIsSelectable(true);
		Linkify.addLinks(mDescription, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

		mCreatedDate.setText(mDateFormat.format(alertEventViewBean.getCreationDate()));
		AlertEventUserViewBean alertEventUserViewBean = alertEventViewBean.getAlertEventUserViewBean();
		// The viewed line is shown when an acknowledgement user bean exists. Unlike the tablet
		// path, it is never set to GONE, so otherwise it keeps the layout's visibility.
		if (alertEventUserViewBean != null) {
			mViewedDate.setVisibility(View.VISIBLE);
			mViewedDate.setText(getString(R.string.viewed_on) + "  " + mDateFormat.format(alertEventUserViewBean.getAcknowledgeDate()));
		}
	}

	// *****************************************
	// Listener
	// *****************************************


	private View.OnClickListener mGoBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Pops back immediately to the screen below, such as the list that opened this detail
			// with addToBackStack.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
		}
	};


}
