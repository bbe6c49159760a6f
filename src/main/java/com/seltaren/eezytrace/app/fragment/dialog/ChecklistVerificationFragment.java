/*
 * Builds the verification text for a checklist before it closes and keeps the neutral button of
 * the parent CheckListVerificationDialog in step with it. onCreateView fills a first page listing
 * positions with no main response. Depending on which of the bean's three lists are non-empty, it
 * picks a single or two-page layout and sends the parent the matching button label and
 * EnumVerificationStatus. moveToSecondView then lists positions with missing mandatory or media
 * responses. The delete-medias checkbox state, the page mode and the current status are fields
 * shared by the view setup, the click listener and moveToSecondView.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementChecklistFragment;
import com.seltaren.eezytrace.log.Logger;

/**
 * Must be hosted as a child of CheckListVerificationDialog, because every status change casts
 * getParentFragment() to that type.
 */
public class ChecklistVerificationFragment extends Fragment {

    private static final Logger mLogger = Logger.getLogger(ChecklistVerificationFragment.class);
    private View mRootView;
    /**
     * Set only by the delete-medias checkbox listener; in two-page mode it is read later by
     * moveToSecondView to choose between NEXT_AND_DELETE and CLOSE_AND_MODIFY.
     */
    private boolean mDeleteMediasResponses;
    /**
     * Decided in onCreateView; when true, the checkbox listener updates the button directly and
     * moveToSecondView leaves the indicators and button alone.
     */
    private boolean mOnlyOnePage;
    private TextView mTextViewInfo;
    /**
     * Must be set through setVerificationBean before onCreateView runs, because onCreateView reads
     * its lists straight away.
     */
    private MultiElementChecklistFragment.ChecklistVerificationBean mVerificationBean;
    /**
     * Holds the status most recently sent to the parent together with the button label.
     */
    private EnumVerificationStatus mEnumVerificationStatus;

    public enum EnumVerificationStatus {
        CHANGE,
        CLOSE_AND_CONFIRM,
        NEXT,
        NEXT_AND_DELETE,
        CLOSE_AND_MODIFY
    }

    /**
     * Replaces the info text with the second page; it is public so a caller can switch pages after
     * NEXT.
     */
    public void moveToSecondView() {
        String warningMissingMandatory = getString(R.string.checklist_verification_dialog_warning_missing_mandatory_response);
        String warningMissingFirstLayerMedias = getString(R.string.checklist_verification_dialog_warning_missing_medias_response);
        StringBuilder builder = new StringBuilder("");

        // Each block adds a header line, then the positions joined by " - ", then a newline; an
        // empty list adds nothing.
        if (!mVerificationBean.getElementsMandatoryWithMissingControlResponse().isEmpty()) {
            builder.append(warningMissingMandatory);
            builder.append("\n");
            int index = 1;
            StringBuilder b = new StringBuilder();
            for (MultiElementChecklistFragment.ChecklistVerificationItemBean itemBean :
                    mVerificationBean.getElementsMandatoryWithMissingControlResponse()) {
                b.append(itemBean.getPosition());
                if (index < mVerificationBean.getElementsMandatoryWithMissingControlResponse().size()) {
                    b.append(" - ");
                }
                // The header string is overwritten with the running position list, so after the
                // loop it holds only the positions, for example positions 2, 5 and 7 give "2 - 5 -
                // 7".
                warningMissingMandatory = b.toString();
                index++;
            }
            builder.append(warningMissingMandatory);
            builder.append("\n");
        }

        if (!mVerificationBean.getElementWithMissingMediasControlResponse().isEmpty()) {
            builder.append(warningMissingFirstLayerMedias);
            builder.append("\n");

            int index = 1;
            StringBuilder b = new StringBuilder();
            for (MultiElementChecklistFragment.ChecklistVerificationItemBean itemBean :
                    mVerificationBean.getElementWithMissingMediasControlResponse()) {
                b.append(itemBean.getPosition());
                if (index < mVerificationBean.getElementWithMissingMediasControlResponse().size()) {
                    b.append(" - ");
                }
                warningMissingFirstLayerMedias = b.toString();
                index++;
            }
            builder.append(warningMissingFirstLayerMedias);
            builder.append("\n");
        }

        mTextViewInfo.setText(builder.toString());
        // Only the two-page layout changes here: the second indicator is highlighted and the
        // checkbox from page one is hidden.
        if (!mOnlyOnePage) {
            mRootView.findViewById(R.id.page_indicator_1).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyGrey65percents));
            mRootView.findViewById(R.id.page_indicator_2).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.newEezyBlue));
            mRootView.findViewById(R.id.deleteAllMediasCheckboxLayout).setVisibility(View.INVISIBLE);
            // Both statuses use the same "close and change" label; the checkbox choice made on
            // page one decides which status the parent receives.
            if (mDeleteMediasResponses) {
                ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.checklist_verification_dialog_button_close_and_change), EnumVerificationStatus.NEXT_AND_DELETE);
                mEnumVerificationStatus = EnumVerificationStatus.NEXT_AND_DELETE;
            } else {
                ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.checklist_verification_dialog_button_close_and_change), EnumVerificationStatus.CLOSE_AND_MODIFY);
                mEnumVerificationStatus = EnumVerificationStatus.CLOSE_AND_MODIFY;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment framework.
        mRootView = inflater.inflate(R.layout.fragment_checklist_verification_dialog, null);
        mTextViewInfo = (TextView) mRootView.findViewById(R.id.textInfo);
        String warningMissingMainResponse = getString(R.string.checklist_verification_dialog_warning_missing_main_response);
        // Positions are appended right after the main-response header with no separator, giving
        // the header text followed by, for example, "3 - 4".
        StringBuilder builder = new StringBuilder(warningMissingMainResponse);
        if (!mVerificationBean.getElementWithMissingMainControlResponse().isEmpty()) {
            int index = 1;
            for (MultiElementChecklistFragment.ChecklistVerificationItemBean itemBean :
                    mVerificationBean.getElementWithMissingMainControlResponse()) {
                builder.append(itemBean.getPosition());
                if (index < mVerificationBean.getElementWithMissingMainControlResponse().size()) {
                    builder.append(" - ");
                }
                warningMissingMainResponse = builder.toString();
                index++;
            }
            // The option to delete all medias is offered only when at least one item lacks its
            // main response.
            showDeleteAllMediasOfItems();
        }
        // The builder is reset so the info text gets the header and positions once, followed by a
        // newline.
        builder = new StringBuilder("");
        if (!mVerificationBean.getElementWithMissingMainControlResponse().isEmpty()) {
            builder.append(warningMissingMainResponse);
            builder.append("\n");
            mTextViewInfo.setText(builder.toString());
        }
        // Only main responses missing: one page, and the button offers to change the response.
        if (!mVerificationBean.getElementWithMissingMainControlResponse().isEmpty() &&
                mVerificationBean.getElementsMandatoryWithMissingControlResponse().isEmpty() &&
                mVerificationBean.getElementWithMissingMediasControlResponse().isEmpty()) {

            mOnlyOnePage = true;
            mRootView.findViewById(R.id.page_indicator_layout).setVisibility(View.GONE);
            ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.dialog_button_change_response), EnumVerificationStatus.CHANGE);
            mEnumVerificationStatus = EnumVerificationStatus.CHANGE;
        } else if ((!mVerificationBean.getElementWithMissingMainControlResponse().isEmpty()) &&
                (!mVerificationBean.getElementsMandatoryWithMissingControlResponse().isEmpty() ||
                        !mVerificationBean.getElementWithMissingMediasControlResponse().isEmpty())) {
            // Main responses missing plus mandatory or media gaps: two pages, and the button moves
            // to the second page.
            mOnlyOnePage = false;
            mRootView.findViewById(R.id.page_indicator_layout).setVisibility(View.VISIBLE);
            ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.footer_button_next), EnumVerificationStatus.NEXT);
            mEnumVerificationStatus = EnumVerificationStatus.NEXT;
        } else {
            // No main response missing, including the case where all three lists are empty: the
            // second page's content is shown at once. Since mOnlyOnePage is already true,
            // moveToSecondView skips its indicator and button updates, so the button is set here.
            mOnlyOnePage = true;
            moveToSecondView();
            mRootView.findViewById(R.id.page_indicator_layout).setVisibility(View.GONE);
            ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.checklist_verification_dialog_button_close_and_change), EnumVerificationStatus.CLOSE_AND_MODIFY);
            mEnumVerificationStatus = EnumVerificationStatus.CLOSE_AND_MODIFY;
        }
        return mRootView;
    }

    /**
     * Makes the checkbox visible and toggles it on each click, using the view's selected state as
     * the stored checked flag.
     */
    private void showDeleteAllMediasOfItems() {
        mRootView.findViewById(R.id.deleteAllMediasCheckboxLayout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.deleteAllMediasCheckbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking in single-page mode restores the CHANGE status; in two-page mode only
                // the flag changes.
                if (mRootView.findViewById(R.id.deleteAllMediasCheckbox).isSelected()) {
                    ((ImageView) mRootView.findViewById(R.id.deleteAllMediasCheckbox)).setImageResource(R.drawable.icon_unchecked_checkbox);
                    mRootView.findViewById(R.id.deleteAllMediasCheckbox).setSelected(false);
                    mDeleteMediasResponses = false;
                    if (mOnlyOnePage) {
                        ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.dialog_button_change_response), EnumVerificationStatus.CHANGE);
                        mEnumVerificationStatus = EnumVerificationStatus.CHANGE;
                    }
                } else {
                    ((ImageView) mRootView.findViewById(R.id.deleteAllMediasCheckbox)).setImageResource(R.drawable.icon_checked_checkbox);
                    mRootView.findViewById(R.id.deleteAllMediasCheckbox).setSelected(true);
                    mDeleteMediasResponses = true;
                    // Checking in single-page mode switches the button to CLOSE_AND_CONFIRM with
                    // the "close and terminate" label.
                    if (mOnlyOnePage) {
                        ((CheckListVerificationDialog) getParentFragment()).updateNeutralButtonTextAndStatus(getString(R.string.checklist_verification_dialog_button_close_and_terminate), EnumVerificationStatus.CLOSE_AND_CONFIRM);
                        mEnumVerificationStatus = EnumVerificationStatus.CLOSE_AND_CONFIRM;
                    }
                }
            }
        });
    }

    /**
     * Stores the reference; call it before the view is created.
     */
    public void setVerificationBean(MultiElementChecklistFragment.ChecklistVerificationBean verificationBean) {
        mVerificationBean = verificationBean;
    }
}
