/*
 * Hosts ModifyQuantityDialogFragment as a child and shows a single neutral footer button. The
 * child reports an element and a new quantity through onPrestationsQuantityModified, which only
 * caches the pair. When the neutral button is clicked, the dialog is dismissed and the last cached
 * pair is handed to the ReajustValueOfPrestationListener. Nothing is forwarded if the child never
 * reported a value or no listener was set.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.models.element.Element;

public class ModifyQuantityDialog extends EezyDialog implements ModifyQuantityDialogFragment.ReajustValueFragmentOfPrestationListener {

	private ReajustValueOfPrestationListener mReajustListener;

	private Element mPrestation;
	/**
	 * Last value reported by the child fragment; 0 until it reports.
	 */
	private int mValue;
	private String mTextInfo;

	private EezyDialogListener mListener = new EezyDialogListener() {

		@Override
		public void onPositiveButtonClicked() {
		}

		@Override
		public void onNegativeButtonClicked() {
		}

		@Override
		public void onNeutralButtonClicked() {
			// The dialog is dismissed first, and the cached pair is passed on only when both an
			// element and a listener are present.
			getDialog().dismiss();
			if (mPrestation != null && mReajustListener != null) {
				mReajustListener.onPrestationsQuantityModified(mPrestation, mValue);
			}
		}
	};

	@Override
	protected int getHeaderIconDrawable() {
		return 0;
	}

	@Override
	protected String getTextTitleBar() {
		return getActivity().getString(R.string.bon_livraison_reaj_dialog_title);
	}

	@Override
	protected EezyDialogListener getDialogListener() {
		return this.mListener;
	}

	@Override
	protected EnumDialogFooterBar[] getButtonsFooterBar() {
		// Only the neutral button is shown, so onNeutralButtonClicked is the only path that
		// delivers a result.
		return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEUTRAL_BUTTON };
	}

	@Override
	protected void initButtonsFooterBar() {
		mNeutralButtonTitle.setText(getActivity().getString(R.string.bon_livraison_reaj_dialog_footer_action));
	}

	@Override
	protected void initFragment() {
		// The child receives this dialog's arguments and reports back to this dialog. It replaces
		// the container's content and is added to the back stack.
		FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
		ModifyQuantityDialogFragment modifyFrag = new ModifyQuantityDialogFragment();

		modifyFrag.setListener(this);
		modifyFrag.setArguments(getArguments());
		fragTrans.replace(R.id.eezyDialogFragmentContainer, modifyFrag);
		fragTrans.addToBackStack(null);
		fragTrans.commit();
	}

	/**********************************************************************************************/
	/*********************************** GETTERS AND SETTERS **************************************/
	/**********************************************************************************************/

	public void setReajustListener(ReajustValueOfPrestationListener reajustListener) {
		// Must be set before the neutral button is clicked, otherwise the modified quantity is not
		// delivered.
		this.mReajustListener = reajustListener;
	}

	public void setTextInfo(String textInfo) {
		this.mTextInfo = textInfo;
	}

	/**********************************************************************************************/
	/************************************** LIFE CYCLE ********************************************/
	/**********************************************************************************************/

	@Override
	public void onResume() {
		super.onResume();
	}

	/**********************************************************************************************/
	/*********************************** INTERFACES METHODS ***************************************/
	/**********************************************************************************************/

	@Override
	public void onPrestationsQuantityModified(Element element, int value) {
		// Only caches the pair; it is forwarded when the neutral button is clicked, so later
		// reports overwrite earlier ones.
		this.mPrestation = element;
		this.mValue = value;
	}

	/**********************************************************************************************/
	/****************************************** INTERFACES ****************************************/
	/**********************************************************************************************/

	/**
	 * Notified with the element and its new quantity when the neutral button is clicked
	 */
	public static interface ReajustValueOfPrestationListener {

		public void onPrestationsQuantityModified(Element element, int value);
	}
}
