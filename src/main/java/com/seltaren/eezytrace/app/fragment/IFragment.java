package com.seltaren.eezytrace.app.fragment;

import com.seltaren.eezytrace.bean.Control;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.Supplier;

/**
 * Interface definition for fragment.
 */
public interface IFragment {

	/**
	 * Interface definition for callback to be invoked when a view in the fragment
	 * is clicked.
	 */
	public interface OnItemSelectedListener {

        /**
         * On Home clicked.
         */
        public void onHomeClicked();

        /**
         * On back validation clicked.
         */
        public void onValidationBackClicked();

        /**
         * On validation item selected.
         */
        public void onValidationItemSelected();

        /**
         * On Item selected.
         * @param control the control
         * @param executeNext perform next fragment after on item selected
         */
        public void onItemSelected(Control control, boolean executeNext);
        
        /**
         * On element selected.
         * @param element the selected element
         */
        public void onElementItemSelected(IElement element, boolean executeNext);

		/**
		 * On search element back click.
		 */
		public void onElementListBackClicked();

        /**
         * On search supplier back click.
         */
        public void onSupplierBackClicked();

        /**
         * On supplier selected.
         * @param supplier the selected supplier
         */
        public void onSupplierItemSelected(Supplier supplier, boolean executeNext);

        /**
         * On back button pushed in controls.
         */
        public void onBackClicked();

        /**
         * Calls from fragments when needed to show / dismiss loading dialog.
         * @param message message displayed on the dialog
         * @param show <code>true</code> show dialog, <code>false</code> dismiss dialog
         */
        public void onLoadingFragment(String message, Boolean show);

    }
}
