/*
 * A stepper step inside AddUnknownConviveDialog where the user enters a guest's first name, last
 * name, badge number and birthdate. It also shows a summary of the institution and attendance
 * chosen in the parent dialog. The fields are locked each time the step is shown, and the edit
 * button toggles them along with access to the date picker. onSelected refills the first name from
 * SessionApplication's unknown-guest map, relocks the fields and rebuilds the summary list.
 * verifyStep requires all four values and writes them back into that map under the CODE_CONVIVE_*
 * keys. The birthdate is set only through onDateSet.
 */
package com.seltaren.eezytrace.app.dialog.fragment.step;

import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.KeyValueRecyclerAdapter;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StepGuestFragment extends Fragment  implements Step, DatePickerDialog.OnDateSetListener{
    //region VIEW ATTRIBUTES
    private EditText mGuestFirstNameEditText;
    private EditText mGuestLastNameEditText;
    private EditText mGuestBadgeNumberEditText;
    private ImageView mModifyGuestNameActionButton;
    /**
     * The birthdate view shows the formatted date, and it opens the date picker only while in edit
     * mode.
     */
    private TextView mGuesBirthdateText;
    private RecyclerView mListView;

    /** Root View. */
    private View mRootView;

    /**
     * This stays null unless the parent is an AddUnknownConviveDialog, and in that case the
     * summary list stays empty.
     */
    private AddUnknownConviveDialog mAddUnknownConviveDialog;

    /**
     * Created on the first onSelected and reused with a new result list on later calls.
     */
    private KeyValueRecyclerAdapter mKeyValueAdapter;
    //endregion VIEW ATTRIBUTES

    //region DATA ATTRIBUTES
    private Date mGuestBirthdate;
    //endregion DATA ATTRIBUTES

    //region CONTEXT ATTRIBUTES
    private boolean isEditGuestName;
    //endregion CONTEXT ATTRIBUTES

    //region LIFECYCLE
    public StepGuestFragment(){
        // The step starts out of edit mode, matching the locked fields that onSelected sets up.
        isEditGuestName = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_step_guest, container, false);

        if(getParentFragment() != null && getParentFragment() instanceof  AddUnknownConviveDialog){
            mAddUnknownConviveDialog = (AddUnknownConviveDialog) getParentFragment();
        }

        mGuestFirstNameEditText = (EditText) mRootView.findViewById(R.id.guestFirstNameEditText);
        mGuestLastNameEditText = (EditText) mRootView.findViewById(R.id.guestLastNameEditText);
        mGuestBadgeNumberEditText = (EditText) mRootView.findViewById(R.id.guestBadgeNumberEditText);
        mGuesBirthdateText = (TextView) mRootView.findViewById(R.id.guest_birthdate_value);
        // Define input type without suggestions
        mGuestFirstNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Handle button to edit guest name
        mModifyGuestNameActionButton = (ImageView) mRootView.findViewById(R.id.modifyGuestNameActionButton);
        // Add elevation and color to birthdate text view
        mGuesBirthdateText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_grey_circle));
        // View.setElevation takes pixels, so this is 2px regardless of screen density.
        mGuesBirthdateText.setElevation(2.0f);
        mModifyGuestNameActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode disables the three fields and removes the birthdate listener,
                // so the date can no longer change. Entering edit mode enables them, focuses the
                // first name, installs the picker listener and shows the keyboard.
                if(isEditGuestName) {
                    isEditGuestName = false;
                    mGuestFirstNameEditText.setEnabled(false);
                    mGuestLastNameEditText.setEnabled(false);
                    mGuestBadgeNumberEditText.setEnabled(false);
                    mGuesBirthdateText.setOnClickListener(null);
                }else {
                    isEditGuestName = true;
                    mGuestFirstNameEditText.setEnabled(true);
                    mGuestLastNameEditText.setEnabled(true);
                    mGuestBadgeNumberEditText.setEnabled(true);
                    // requestFocusFromTouch leaves touch mode so the EditText can take focus. The
                    // plain requestFocus follows it.
                    mGuestFirstNameEditText.requestFocusFromTouch();
                    mGuestFirstNameEditText.requestFocus();
                    mGuesBirthdateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBirthdateDialog();
                        }
                    });

                    // Show keyboard
                    if (getActivity() != null) {
                        // The keyboard is only requested while an activity is attached.
                        UIHelper.showKeyboard(getActivity(), mGuestFirstNameEditText);
                    }
                }
            }
        });

        mListView = (RecyclerView) mRootView.findViewById(R.id.listView);

        return mRootView;
    }

    private void openBirthdateDialog() {
        Calendar calendar = Calendar.getInstance();
        // The picker always opens on today's date, not on a birthdate chosen earlier, and shows
        // the year list first. It reports back to this fragment's onDateSet and is shown through
        // the child fragment manager.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(getActivity() ,R.color.eezyBlue));
        datePickerDialog.setOkColor(ContextCompat.getColor(getActivity() ,R.color.eezyBlue));
        datePickerDialog.setCancelColor(ContextCompat.getColor(getActivity() ,R.color.eezyBlue));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        datePickerDialog.showYearPickerFirst(true);
        datePickerDialog.show(getChildFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The formatted text uses the date_short_format resource and the device locale.
        SimpleDateFormat formater = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based here. Example: year 1990, monthOfYear 4 and day 12 give 12 May
        // 1990. Only the date fields are set, so the current time of day stays in the stored Date.
        calendar.set(year, monthOfYear, dayOfMonth);
        mGuestBirthdate = calendar.getTime();
        mGuesBirthdateText.setText(formater.format(calendar.getTime()));
    }

    @Override
    public VerificationError verifyStep() {
        // Empty text counts as missing, but whitespace-only text passes because only isEmpty is
        // checked. The birthdate must have come from the picker.
        if(mGuestFirstNameEditText.getText().toString().isEmpty() || mGuestLastNameEditText.getText().toString().isEmpty() || mGuestBadgeNumberEditText.getText().toString().isEmpty() || mGuestBirthdate == null){
            return new VerificationError(getString(R.string.add_unknown_guest_error));
        }
        // Update guest session data
        HashMap<String, Object> guestAttributes = new HashMap<>();
        guestAttributes.put("CODE_CONVIVE_FIRSTNAME", mGuestFirstNameEditText.getText().toString());
        guestAttributes.put("CODE_CONVIVE_LASTNAME", mGuestLastNameEditText.getText().toString());
        guestAttributes.put("CODE_CONVIVE_BIRTHDATE", mGuestBirthdate);
        guestAttributes.put("CODE_CONVIVE_BADGE_NUMBER", mGuestBadgeNumberEditText.getText().toString());
        SessionApplication.getInstance().setUnknownGuestData(guestAttributes);
        return null;
    }

    @Override
    public void onSelected() {
        // Init guest name with previous selected guest name
        if(mGuestFirstNameEditText.getText() != null) {
            // The field is cleared before appending so repeated selections do not add the name
            // twice.
            mGuestFirstNameEditText.getText().clear();
        }
        if(SessionApplication.getInstance().getUnknownGuestData() != null && SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_FIRSTNAME") != null) {
            // Only the first name is restored, uppercased, so "marie" comes back as "MARIE". The
            // last name, badge and birthdate keep whatever the views already hold.
            mGuestFirstNameEditText.append(((String)SessionApplication.getInstance().getUnknownGuestData().get("CODE_CONVIVE_FIRSTNAME")).toUpperCase());
        }
        // The fields are relocked every time the step is shown, even if the user left it in edit
        // mode.
        isEditGuestName = false;
        mGuestFirstNameEditText.setEnabled(false);
        mGuestLastNameEditText.setEnabled(false);
        mGuestBadgeNumberEditText.setEnabled(false);

        // Each entry is a Pair of a heading string and a value object that KeyValueRecyclerAdapter
        // displays.
        List resultList = new ArrayList<>();
        if(mAddUnknownConviveDialog != null) {

            if(mAddUnknownConviveDialog.getInstitutionElementViewBean() != null){
                try {
                    // The code is the string value of the institution's first CODE_INSTITUTION
                    // attribute. When it exists, it is shown under the label as a subtitle;
                    // otherwise the label is shown alone.
                    List<ElementAttribute> institutionCodeElementAttribute = ElementAttributeDAO.getInstance().findAttributes(mAddUnknownConviveDialog.getInstitutionElementViewBean().getId(), "CODE_INSTITUTION");
                    if(institutionCodeElementAttribute != null && institutionCodeElementAttribute.size() > 0) {
                        String codeInstitution  = institutionCodeElementAttribute.get(0).getStringValue();
                        if(codeInstitution != null){
                            resultList.add(new Pair(getString(R.string.institution_list), new KeyValueRecyclerAdapter.ValueStringWithSubString(mAddUnknownConviveDialog.getInstitutionElementViewBean().getLabel(), codeInstitution)));
                        }else{
                            resultList.add(new Pair(getString(R.string.institution_list), new KeyValueRecyclerAdapter.ValueString(mAddUnknownConviveDialog.getInstitutionElementViewBean().getLabel())));
                        }
                    }else{
                        resultList.add(new Pair(getString(R.string.institution_list), new KeyValueRecyclerAdapter.ValueString(mAddUnknownConviveDialog.getInstitutionElementViewBean().getLabel())));
                    }
                } catch (DatabaseException e) {
                    // On a database error the institution row is left out and the summary still
                    // shows the attendance.
                    e.printStackTrace();
                }
            }

            // The attendance row is added after the institution, so the summary always lists the
            // institution first.
            if(mAddUnknownConviveDialog.getAttendanceElementViewBean() != null) {
                resultList.add(new Pair(getString(R.string.attendance_list), new KeyValueRecyclerAdapter.ValueString(mAddUnknownConviveDialog.getAttendanceElementViewBean().getLabel())));
            }
        }
        if(mKeyValueAdapter == null) {
            mKeyValueAdapter = new KeyValueRecyclerAdapter(getActivity(), resultList);
        }else{
            mKeyValueAdapter.setResultList(resultList);
        }
        // A new layout manager is set on each selection, replacing the previous one.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Add the spacing only once, the step can be selected several times
        if (mListView.getItemDecorationCount() == 0) {
            mListView.addItemDecoration(new VerticalSpaceItemDecoration(3));
        }
        // The adapter is set again after its list may have been replaced by setResultList.
        mListView.setAdapter(mKeyValueAdapter);
    }

    /**
     * Verification errors need no extra handling in this step.
     */
    @Override
    public void onError(VerificationError error) {
    }
    //endregion LIFECYCLE
}
