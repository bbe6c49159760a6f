/*
 * Shows a dialog whose body is a CountrySelectorFragment, with one neutral close button, and keeps
 * its title and button label in the current language. Both texts are fetched through LocaleHelper
 * and upper-cased. A subscription to LanguageChangedPublished re-applies them whenever an updated
 * language is published, and that subscription lasts from construction until onStop.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezyandroidlib.service.bean.LocalBean;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.CountrySelectorFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CountrySelectorDialog extends EezyDialog {

    private EezyDialog.EezyDialogListener mListener;

    /**
     * Refresh the footer and title texts when the language changes
     */
    public Disposable mDisposableLanguage = LanguageChangedPublished.getInstance().subscribe(new Consumer<LocalBean>() {
        @Override
        public void accept(LocalBean localBean) throws Exception {
            if (localBean.getUpdated()) {
                initButtonsFooterBar();
                mEezyDialogTitleBar.setText(getTextTitleBar());
            }
        }
    });

    @Override
    public void onStop() {

        // Disposing here ends the language updates once the dialog stops, before the parent onStop
        // runs.
        if(mDisposableLanguage != null)
            mDisposableLanguage.dispose();

        super.onStop();
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        // Resolved through LocaleHelper with the dialog's context and upper-cased; the same call
        // runs again on each language change.
        return LocaleHelper.getInstance().getLocaleStringResource(R.string.dialog_country_language_title, getContext()).toUpperCase();
    }

    @Override
    protected EezyDialog.EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] {EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(LocaleHelper.getInstance().getLocaleStringResource(R.string.dialog_button_close, getContext()).toUpperCase());
    }

    @Override
    protected void initFragment() {

        FragmentManager fragmentManager = getChildFragmentManager();

        // Attach the fragment in the dialog container view
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, new CountrySelectorFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setListener(EezyDialogListener listener) {
        mListener = listener;
    }
}
