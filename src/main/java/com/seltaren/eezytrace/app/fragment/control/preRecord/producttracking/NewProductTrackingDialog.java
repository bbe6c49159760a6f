/*
 * Hosts a full-screen dialog that shows one of two child fragments in the same container: an
 * AddNewProductTrackingFragment for picking or creating a product tracking record, and a
 * NewProductStateManagerFragment for working on that record's state. initFragment chooses between
 * them from the returnToEdit and addelement flags and from whether mProductTrackingRecord is set.
 * The inner listeners store the record they receive and call initFragment again, so the dialog
 * moves from the add step to the state step. Footer buttons act on the state fragment, and dismiss
 * and refreshAdapter forward to the parent when it is a ProductInterpreterFragment or
 * SearchableProductFragment. Callers fill the record, list, filter and flags through the setters
 * before the dialog initializes.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;

/**
 * Dialogue de creation d'un nouvel element.
 */
@Deprecated
public class NewProductTrackingDialog extends EezyDialog {
	
	protected static final Logger mLogger = Logger.getLogger(NewProductTrackingDialog.class);
	
	/**
	 * String resource id for the title bar, resolved with getString in getTextTitleBar, so it must
	 * be set through setTitleResourceId before the title is built.
	 */
	private int mTitleResourceId;
	
	private NewProductStateManagerFragment newProductStateManagerFragment;
	
	private AddNewProductTrackingFragment addNewProductTrackingFragment;
		
	private ElementList elementList;
		
	private String barCode;
	
	private AbstractAuditedDataProductEntity mElement;
	
	private TypeRecord typeRecord;
	
	private EnumElementList enumElementList;
	
	private Filter mFilter;
	
	private ProductTrackingRecord mProductTrackingRecord;

	/**
	 * Selects the add fragment in initFragment only while mProductTrackingRecord is still null;
	 * once a record is set, the state fragment is shown even if this stays true.
	 */
	private boolean addelement;
	
	/**
	 * While true, initFragment does nothing and the add fragment placed by returnToEditFragment
	 * stays on screen; modifyProductTracking clears it before calling initFragment again.
	 */
	private boolean returnToEdit;
	
	/**
	 * Handed to the state fragment in its arguments under FRAGMENT_EXTRA_ELEMENT_LIST_DLV.
	 */
	private Integer elementListDLV;
	
	/**
	 * Optional outside callback, given the current record after the state fragment reports an add
	 * or update; when null, nobody is notified.
	 */
	RefreshListListner mCloseAfterAddOrModifiedProductTrackingListener;
	
	/**
	 * Listener pour effectuer des actions a la sortie du composant utilisant ce listener
	 */
	public interface RefreshListListner {
		
		/**
		 * Appelé après l'ajout ou la modification d'un suivi produit
		 */
		public void onAddToUpdateList(ProductTrackingRecord mProductTrackingRecord);
	}
	
	/**
	 * Footer handler; both buttons reach the state fragment only while it is visible, so they do
	 * nothing special during the add step.
	 */
	private EezyDialogListener mListener = new EezyDialogListener() {
		
		@Override
		public void onPositiveButtonClicked() {
			if (newProductStateManagerFragment != null && newProductStateManagerFragment.isVisible()) {
				// The state fragment runs its save first and then reports through isCanSave
				// whether saving was allowed; when it was not, the dialog stays open.
				newProductStateManagerFragment.onSaveButtonClicked();
				if(newProductStateManagerFragment.isCanSave()) {
                            dismiss();
				}
			}
		}
		
		@Override
		public void onNeutralButtonClicked() {
			
		}
		
		@Override
		public void onNegativeButtonClicked() {
			// Cancel always closes the dialog; the state fragment gets its own negative-button
			// handling first only when it is showing.
			if (newProductStateManagerFragment != null && newProductStateManagerFragment.isVisible()) {
				newProductStateManagerFragment.onNegativeButtonClicked();
				dismiss();
			} else {
				dismiss();
			}
		}
	};
	
	@Override
    public void dismiss() {
		// After closing, asks the parent to clear its selected element when the parent is one of
		// the two known list fragments; any other parent is left alone.
		super.dismiss();
		if(getParentFragment() != null && getParentFragment() instanceof ProductInterpreterFragment){
			((ProductInterpreterFragment)getParentFragment()).unselectedElement();
		}
		else if(getParentFragment() != null && getParentFragment() instanceof SearchableProductFragment){
			((SearchableProductFragment)getParentFragment()).unselectedElement();
		}
    }
	
	public void setTitleResourceId(int titleResourceId) {
		this.mTitleResourceId = titleResourceId;
	}
	
	@Override
	protected int getHeaderIconDrawable() {
		return 0;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.eezy_dialog_update_barcode_element_list;
	}
	
	@Override
	protected String getTextTitleBar() {
		return getString(mTitleResourceId);
	}
	
	@Override
	protected EezyDialogListener getDialogListener() {
		return mListener;
	}
	
	/**
	 * Configure le footer par defaut du dialog (bouton negatif et un bouton positif)
	 */
	@Override
	protected EnumDialogFooterBar[] getButtonsFooterBar() {
		return new EnumDialogFooterBar[] {
				EnumDialogFooterBar.POSITIVE_BUTTON, EnumDialogFooterBar.NEGATIVE_BUTTON };
	}
	
	@Override
	protected void initButtonsFooterBar() {
		// Both labels are upper-cased with the default locale of toUpperCase.
		mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
		mPositiveButtonTitle.setText(getString(R.string.dialog_button_validate).toUpperCase());
	}
	
	/**
	 * Permet d'initialiser le dialog en verifiant quel fragment il faut afficher
	 */
	@Override
	public void initFragment() {
		
		// Immersive sticky mode hides the status and navigation bars, and the layout flags let the
		// content draw where those bars would sit.
		getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		
		this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_corners_dialog);
		
		// Three outcomes: returnToEdit set means no change, addelement with no record shows the
		// add step, and everything else shows the state step.
		if( ! returnToEdit){
			
			if(this.addelement && mProductTrackingRecord == null){
	
				// The add step runs without header and footer; its listener later supplies the
				// record that switches the dialog to the state step.
				hideFooterBar(true);
				mHeaderLayout.setVisibility(View.GONE);
				
				FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			
				addNewProductTrackingFragment = new AddNewProductTrackingFragment();
				addNewProductTrackingFragment.setTypeRecord(typeRecord);
				addNewProductTrackingFragment.setEnumElementList(enumElementList);
				addNewProductTrackingFragment.setFilter(mFilter);
				addNewProductTrackingFragment.setElementList(elementList);
				addNewProductTrackingFragment.setBarCode(barCode);
				addNewProductTrackingFragment.setListener(mOnNewProductTrackingAddedListener);
				
				// Tagged TAG_TITLE_ADD so returnToEditFragment can find and reuse this instance.
				fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, addNewProductTrackingFragment, "TAG_TITLE_ADD");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			else{
		
				// Reuses the state fragment already held under TAG_TITLE_EXPIRED, so repeated
				// calls from the listeners keep one instance instead of creating a new one each
				// time.
				newProductStateManagerFragment = (NewProductStateManagerFragment) getChildFragmentManager().findFragmentByTag("TAG_TITLE_EXPIRED");
				Bundle bundle = new Bundle();
				if (newProductStateManagerFragment == null) {
					newProductStateManagerFragment = new NewProductStateManagerFragment();
				}
				// The list id goes into the bundle on every pass, as setArguments replaces the
				// whole bundle. elementListDLV is an Integer and putInt unboxes it, so a null
				// throws here.
				bundle.putInt("FRAGMENT_EXTRA_ELEMENT_LIST_DLV", elementListDLV);
				// The record goes in under PRODUCT_TRACKING_OPEN and can be null when addelement
				// is false and no record was set.
				bundle.putSerializable("PRODUCT_TRACKING_OPEN", this.mProductTrackingRecord);
				this.newProductStateManagerFragment.setlistener(listener);
				newProductStateManagerFragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, newProductStateManagerFragment, "TAG_TITLE_EXPIRED");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				// The footer is shown again because the add branch or returnToEditFragment may
				// have hidden it.
				hideFooterBar(false);
				
			}
		}
}
	
	/**
	 * Listener pour executer des actions lors de la validation de la creation d'un nouveau suivi produit ou de sa modification
	 */
	private AddNewProductTrackingFragment.AddProductTrackingListner mOnNewProductTrackingAddedListener = new AddNewProductTrackingFragment.AddProductTrackingListner() {
		
		@Override
		public void onAddNewProductTracking(ProductTrackingRecord mProductTrackingRecord, BarCode barCode) {
			// Storing the record makes the next initFragment take the state branch, since
			// mProductTrackingRecord is no longer null.
			NewProductTrackingDialog.this.mProductTrackingRecord = mProductTrackingRecord;
			initFragment();
		}

		@Override
		public void modifyProductTracking(String label) {
			// Meals keep the label on getMeals(), every other list on getElement(); both paths
			// need a current record.
			if(EnumElementList.MEALS.equals(enumElementList)){
				getProductTrackingRecord().getProductTracking().getMeals().setLabel(label);
				
			}else{
				getProductTrackingRecord().getProductTracking().getElement().setLabel(label);
			}
				// returnToEdit must be cleared first, or initFragment would return without
				// changing the shown fragment.
				setReturnToEdit(false);
				initFragment();
			}

		
		@Override
		public void onReOpenBreakingProductTracking(ProductTrackingRecord mProductTrackingRecord) {
			
			// Same switch to the state step as onAddNewProductTracking, using the record to
			// reopen.
			NewProductTrackingDialog.this.mProductTrackingRecord = mProductTrackingRecord;
			initFragment();
			
		}

		@Override
		public void onDismiss() {
			dismiss();
		}

		@Override
		public void onOpenActiveProductTracking(ProductTrackingRecord mProductTrackingRecord) {
			// Same switch to the state step, using the active record that was passed in.
			NewProductTrackingDialog.this.mProductTrackingRecord = mProductTrackingRecord;
			initFragment();
		}

		@Override
		public void onAddNewProductTrackingAfterMerge(ProductTrackingRecord productTrackingRecordActive,
				BarCode barCode) {
			
		}

		@Override
		public void onAlreadyOpenedRecordError() {
			
		}

		@Override
		public void onLaunchRenameView(String newName, String oldName) {
			
		}
		
	};
	
	private NewProductStateManagerFragment.AddListner listener= new NewProductStateManagerFragment.AddListner() {

		@Override
		public void onAddToUpdateList(EnumProductTrackingState enumProductTrackingState, Date dateEdited) {

			// Order matters: the record is stamped and marked updated, initFragment rebuilds the
			// state fragment's arguments with that record, and only then is the outside listener
			// told.
			saveEditedDate(dateEdited);
			initFragment();
			if(mCloseAfterAddOrModifiedProductTrackingListener != null){
				mCloseAfterAddOrModifiedProductTrackingListener.onAddToUpdateList(mProductTrackingRecord);
			}
		}
		
		@Override
		public void onDateMissing() {
			
		}
		
		@Override
		public void onHideClearButton(boolean hide) {
			// Passes straight through to the dialog's footer helpers, so the state fragment
			// controls which buttons are shown.
			hideClearButtom(hide);
		}
		
		@Override
		public void onHideValidButton(boolean hide) {
			hideValidButtom(hide);
		}
		
		@Override
		public void onDismiss() {
			dismiss(); 
		}
		@Override
		public void onRefreshAdapter(ProductTrackingRecord mProductTracking) {
			refreshAdapter(mProductTracking);
		}
		@Override
		public void onHideTitleAndFooter() {
			hideTitleAndFooter();
		}
		@Override
		public void onReturnToEditFragment(AbstractAuditedDataProductEntity mElement, String barCode) {
			// Lets the state fragment send the user back to the add step with the element and
			// barcode it holds.
			returnToEditFragment(mElement, barCode);
		}
		@Override
		public void onShowTitleAndChangeFooterCancelListner(boolean breaking) {
			showTitleAndChangeFooterCancelListner(breaking);
		}
	};

	private void saveEditedDate(Date dateEdited) {
		// Requires mProductTrackingRecord to be non-null; both setters change the record in place
		// rather than replacing it.
		mProductTrackingRecord.setEditedDate(dateEdited);
		mProductTrackingRecord.setUpdated(true);
	}
	
	public void setOnNewProductTrackingAddListener(RefreshListListner listener) {
		this.mCloseAfterAddOrModifiedProductTrackingListener = listener;
	}
	
	public void setAddelement(boolean bool) {
		this.addelement = bool;
	}
	
	/**
	 * Goes back from the state step to the add step, setting returnToEdit so later initFragment
	 * calls change nothing. The TAG_TITLE_ADD fragment is reused when present; a new one gets the
	 * current settings and the barCode argument, not the field.
	 */
	public void returnToEditFragment(AbstractAuditedDataProductEntity mElement, String barCode) {
		this.mElement = mElement;
		mHeaderLayout.setVisibility(View.GONE);
		this.returnToEdit = true;
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		hideFooterBar(true);
		addNewProductTrackingFragment = (AddNewProductTrackingFragment) getChildFragmentManager().findFragmentByTag("TAG_TITLE_ADD");
		if(addNewProductTrackingFragment == null){
			addNewProductTrackingFragment = new AddNewProductTrackingFragment();
			addNewProductTrackingFragment.setTypeRecord(typeRecord);
			addNewProductTrackingFragment.setEnumElementList(enumElementList);
			addNewProductTrackingFragment.setFilter(mFilter);
			addNewProductTrackingFragment.setElementList(elementList);
			addNewProductTrackingFragment.setBarCode(barCode);
			addNewProductTrackingFragment.setListener(mOnNewProductTrackingAddedListener);
		}
		// Set on both reused and new instances before the add fragment is placed back in the
		// container.
		addNewProductTrackingFragment.setReturnFromCalandarDialog(true);
		fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, addNewProductTrackingFragment, "TAG_TITLE_ADD");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	public AbstractAuditedDataProductEntity getElement() {
		return this.mElement;
	}
	
	/**
	 * Hides both footer buttons and the header but leaves the footer bar container visible, unlike
	 * hideFooterBar.
	 */
	public void hideTitleAndFooter() {
		mNegativeButton.setVisibility(View.GONE);
		mHeaderLayout.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
	}
	
	/**
	 * true puts rupture_reference on the negative button and false puts breaking_product; both
	 * buttons become visible while the header keeps its current state.
	 */
	public void showTitleAndChangeFooterCancelListner(boolean isBreaking) {
		mNegativeButton.setVisibility(View.VISIBLE);
		if(isBreaking){
			mNegativeButtonTitle.setText(R.string.rupture_reference);
		}else{
			mNegativeButtonTitle.setText(R.string.breaking_product);
		}
		mPositiveButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Forwards to the parent's refreshAdapter only when the parent is one of the two list
	 * fragments; otherwise nothing is refreshed.
	 */
	public void refreshAdapter(ProductTrackingRecord mProductTracking) {
		if(getParentFragment() != null && getParentFragment() instanceof ProductInterpreterFragment){
			((ProductInterpreterFragment)getParentFragment()).refreshAdapter(mProductTracking);
		}
		else if(getParentFragment() != null && getParentFragment() instanceof SearchableProductFragment){
			((SearchableProductFragment)getParentFragment()).refreshAdapter(mProductTracking);
		}
	}
	
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	
	public void setTypeRecord(TypeRecord typeRecord) {
		this.typeRecord = typeRecord;
	}
	
	public void setEnumElementList(EnumElementList enumElementList){
		this.enumElementList = enumElementList;
	}
	
	public void setElementList(ElementList elementList){
		this.elementList = elementList;
	}
	
	public void setElementListDLV(Integer elementListDLV){
		this.elementListDLV = elementListDLV;
	}
	
	/**
	 * Toggles the whole footer bar inside mRootView, so it can only run once the dialog layout is
	 * inflated.
	 */
	void hideFooterBar(boolean hide){
		if(hide){
			mRootView.findViewById(R.id.eezyDialogFoooterBar).setVisibility(View.GONE);
		}else{
			mRootView.findViewById(R.id.eezyDialogFoooterBar).setVisibility(View.VISIBLE);
		}
	}
	
	public ProductTrackingRecord getProductTrackingRecord() {
		return mProductTrackingRecord;
	}
	
	public void setProductTracking(ProductTrackingRecord mProductTrackingRecord){
		this.mProductTrackingRecord = mProductTrackingRecord;
	}
	
	public void setReturnToEdit(boolean returnToEdit) {
		this.returnToEdit = returnToEdit;
	}
	
	/**
	 * Acts only on the negative footer button and leaves the rest of the footer bar as it is.
	 */
	public void hideClearButtom(boolean hide){
        if(hide){
            mRootView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }else{
        	mRootView.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		// Stretches the window to fill the screen in both directions; done in onStart, once the
		// dialog's window exists.
		getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Acts only on the positive footer button, leaving the negative one as it is.
	 */
	public void hideValidButtom(boolean hide){
        if(hide){
            mRootView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }else{
        	mRootView.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
        }
	}
	
	public void setFilter(Filter mFilter) {
		this.mFilter =  mFilter;
	}
}
