/*
 * Shows a Wi-Fi connection test inside an EezyDialog. Once the activity exists, the dialog asks
 * the injected network presenter to start a test, and the presenter reports back through
 * connectionOK, connectionKO and connectionWait. Each of those forwards a state to the child
 * WifiConnectionFragment that initFragment places in the dialog's fragment container, so reports
 * only show once that fragment exists. The presenter holds this view only between onStart and
 * onStop. The footer carries a single neutral button whose label comes from setNeutralButtonText.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.WifiConnectionFragment;
import com.seltaren.eezytrace.mvp.contract.INetworkContract;

import javax.inject.Inject;

public class WifiConnectionDialog extends EezyDialog implements INetworkContract.INetworkView {

	/* ***************** */
	/* CONTEXT VARIABLES */
	/* ***************** */
	private String mTextTitle;
	/**
	 * Label for the neutral footer button. initButtonsFooterBar upper-cases it when the button is
	 * visible, so it has to be set before the footer is built.
	 */
	private String mNeutralButtonBarTitle;

	@Inject
	INetworkContract.INetworkPresenter mNetworkPresenter;

	/**
	 * Child fragment that displays the connection state. It stays null until initFragment runs,
	 * which is why every presenter callback checks it first.
	 */
	WifiConnectionFragment fragment;

	@Inject
	public WifiConnectionDialog() {
	}

	/* ************** */
	/* PUBLIC METHODS */
	/* ************** */
	public void setNeutralButtonText(final String text){
		this.mNeutralButtonBarTitle = text;
	}

	public void setTitle(final String text){
		this.mTextTitle = text;
	}

	@Override
	public void connectionOK() {
		if (fragment != null) {
			fragment.displayDialogLayout(EnumConnectionState.RESPONSE_200);
		}
	}

	@Override
	public void connectionKO(final EnumConnectionState enumConnectionState) {
		if (fragment != null) {
			fragment.displayDialogLayout(enumConnectionState);
		}
	}

	@Override
	public void connectionWait() {
		if (fragment != null) {
			// A null state is what this dialog sends while the test is still waiting for an
			// answer.
			fragment.displayDialogLayout(null);
		}
	}

	/* ******* */
	/* UTILITY */
	/* ******* */
	@Override
	public void onStart() {
		mNetworkPresenter.takeView(this);
		super.onStart();
	}


	@Override
	public void onStop() {
		mNetworkPresenter.dropView();
		super.onStop();
	}

	@Override
	protected EezyDialogListener getDialogListener() {
		return null;
	}

	@Override
	protected void initButtonsFooterBar() {
		if (mNeutralButton.getVisibility() == View.VISIBLE) {
			mNeutralButtonTitle.setText(mNeutralButtonBarTitle.toUpperCase());
			mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
		}
	}

	/* **************** */
	/* OVERRIDE METHODS */
	/* **************** */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Start test connection
		mNetworkPresenter.startTestConnection();
	}

	@Override
	protected int getHeaderIconDrawable() {
		return R.drawable.icon_wireless_cloud_access;
	}

	@Override
	protected String getTextTitleBar() {
		if (mTextTitle != null && !mTextTitle.isEmpty()) {
			return mTextTitle.toUpperCase();
		}
		// Without a non-empty title, the bar shows this fixed default text instead.
		return "TITRE POPUP";
	}

	@Override
	protected void initFragment() {
		final FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();
		fragment = new WifiConnectionFragment();
		t.replace(R.id.eezyDialogFragmentContainer, fragment);
		// The child transaction is added to the back stack under no name.
		t.addToBackStack(null);
		t.commit();
	}

	@Override
	protected EnumDialogFooterBar[] getButtonsFooterBar() {
		return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
	}

}
