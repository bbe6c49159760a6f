package com.seltaren.eezyandroidlib.fragment;

public interface IFragment {

    /**
     * Callback notified when a fragment is being loaded
     */
    public interface OnItemSelectedListener {
        /**
         * The parameter names the component being loaded.
         */
        void onLoadingFragment(String morpheusComponent);
    }
}
