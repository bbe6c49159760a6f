/*
 * Configures the shared native PDF viewer to show documents. It supplies the layout, a footer bar,
 * and a header bar filled from the session's current section and local user. It also sets "PDF" as
 * the intent extra key the base class reads to find the file path. No presenter or injection is
 * used.
 */
package com.seltaren.eezytrace.app.activity.ged;

import android.view.View;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceDisplayPDFNativeActivity;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;

public class DisplayDocumentsNativeActivity extends EezyTraceDisplayPDFNativeActivity {

    // Section
    private Section mSection;

    // User
    private User mUser;

    @Override
    protected Integer getHeaderBarResourceId() {
        return R.id.headerBarView;
    }

    /**
     * Section and user are read from the session each time the header is built, so the labels
     * follow the current session state.
     */
    @Override
    protected void initHeaderBar() throws PlatformException {

        // Get section and user
        mSection = SessionApplication.getInstance().getSection();
        mUser = SessionApplication.getInstance().getUserLocal();
        // Either value may be null, and then its header item is left untouched.
        if (mSection != null)
            mHeaderBarView.setTextLabel(mSection.getLabel(), mExitSectionClickedHandler);
        if (mUser != null)
            mHeaderBarView.setName(mUser.getFirstName(),
                    mUser.getLastName(),
                    mExitUserClickedHandler);

        // alert
        mHeaderBarView.setBellVisibility(View.VISIBLE, mAlertClickedHandler);
    }

    @Override
    public String getExtraIntentPDF() {
        // The base class passes this key to getPDFPathFromIntent, so the launching intent must put
        // the file path under "PDF".
        return "PDF";
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_display_pdf_native;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // Returning null is consistent with isMVPImplemented returning false below.
        return null;
    }

    @Override
    protected boolean isMVPImplemented() {
        return false;
    }

    @Override
    protected boolean isInjectionImplemented() {
        return false;
    }

}
