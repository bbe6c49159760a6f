/*
 * Shows a PDF document full screen through the shared PDF viewer base class, with a header bar
 * holding the current section, the local user, the alert bell and the language flag. The file path
 * is read from the intent extra named "PDF". The footer flag is off, and injection and the
 * presenter lifecycle are both disabled, so the base class skips presenter attach and teardown.
 */
package com.seltaren.eezytrace.app.activity.ged;

import android.view.View;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceDisplayPDFActivity;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;

public class DisplayDocumentsActivity extends EezyTraceDisplayPDFActivity {

    private User mUser;
    private Section mSection;

    @Override
    protected Integer getHeaderBarResourceId() {
        return R.id.headerBarView;
    }

    @Override
    protected void initHeaderBar() throws PlatformException {
        // Cleared first so a section from an earlier call does not linger when the session has
        // none; this method runs from both onCreate and onStart.
        mSection = null;
        if (mSession.getSection() != null) {
            mSection = SectionDAO.getInstance().findById(mSession.getSection());
        }
        mUser = SessionApplication.getInstance().getUserLocal();

        if (mSection != null) {
            mHeaderBarView.setTextLabel(mSection.getLabel(), mExitSectionClickedHandler);
        }

        if (mUser != null) {
            mHeaderBarView.setName(mUser.getFirstName(), mUser.getLastName(), mExitUserClickedHandler);
        }


        mHeaderBarView.setBellVisibility(View.VISIBLE, mAlertClickedHandler);
        LocaleHelper.getInstance().setHeaderFlagImage(mHeaderBarView.getmCountryLanguageIcon(), this.getApplicationContext(), null);

    }

    @Override
    public String getExtraIntentPDF() {
        // Key of the string extra that holds the PDF file path; callers must put the path under
        // this key.
        return "PDF";
    }

    @Override
    protected boolean showFooterBar() {
        // The base lifecycle then skips initFooterBar, but the PDF base class's initUI still calls
        // it to wire the back and rotate buttons.
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_display_pdf_new;
    }

    @Override
    protected boolean isInjectionImplemented() {
        return false;
    }

    @Override
    protected boolean isMVPImplemented() {
        return false;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

}
