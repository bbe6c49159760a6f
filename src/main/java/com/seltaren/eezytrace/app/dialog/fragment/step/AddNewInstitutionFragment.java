package com.seltaren.eezytrace.app.dialog.fragment.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

/**
 * This fragment is used to define Institution Name by dialog add new institution.
 */
public class AddNewInstitutionFragment extends Fragment {
	//region CONSTANTES
	/** Param1 Arg. */
	private static final String ARG_PARAM1 = "ARG1";
	//endregion CONSTANTES

	//region VIEW ATTRIBUTES
	/** Root View. */
	private View mRootView;

	/**
	 * EditText proposed to the user to enter Institution Name.
	 */
	private EditText mInstitutionNameEdittext;

	/**
	 * EditText proposed to the user to enter Institution Code.
	 */
	private EditText mInstitutionCodeEdittext;

	/**
	 * Initial institution name.
	 */
	private String mInstitutionHint;
	//endregion VIEW ATTRIBUTES

	//region STATIC METHOD
	/**
	 * @return a new fragment whose institution name field is prefilled with the given hint.
	 */
	public static AddNewInstitutionFragment newInstance(String hint) {
		// The hint goes into the arguments bundle rather than a field, so it survives the fragment
		// being recreated.
		AddNewInstitutionFragment fragment = new AddNewInstitutionFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, hint);
		fragment.setArguments(args);
		return fragment;
	}
	//endregion STATIC METHOD

	//region LIFECYCLE
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments may be absent when the fragment was built without newInstance; the hint
		// then stays null and the field is left empty.
		if (getArguments() != null) {
			mInstitutionHint = getArguments().getString(ARG_PARAM1);
		}

		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_add_new_institution, container, false);
		mInstitutionNameEdittext = (EditText) mRootView.findViewById(R.id.institution_name_edittext);
		mInstitutionCodeEdittext = (EditText) mRootView.findViewById(R.id.institution_code_edittext);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The prefill is set here, after the view exists; a null hint leaves whatever the field
		// already shows.
		if (mInstitutionHint != null) {
			mInstitutionNameEdittext.setText(mInstitutionHint);
		}
	}
	//endregion LIFECYCLE

	//region HELPER METHOD
	/**
	 * @return the value typed in the institutionNameEdittext or null if no value typed.
	 */
	public String getInstitutionName() {
		// An empty field gives null rather than "", so callers have one check for missing input.
		// Whitespace-only text still counts as a value.
		if(mInstitutionNameEdittext.getText() != null && mInstitutionNameEdittext.getText().length() > 0) {
			return mInstitutionNameEdittext.getText().toString();
		}
		return null;
	}

	/**
	 * @return the value typed in the institutionCodeEdittext or null if no value typed.
	 */
	public String getInstitutionCode() {
		if(mInstitutionCodeEdittext.getText() != null && mInstitutionCodeEdittext.getText().length() > 0) {
			return mInstitutionCodeEdittext.getText().toString();
		}
		return null;
	}

	/**
	 * Both helpers need onCreateView to have run; before that mRootView is null.
	 */
	public void showMissingFields() {
		mRootView.findViewById(R.id.missing_fields_text).setVisibility(View.VISIBLE);
	}

	public void hideMissingFields() {
		mRootView.findViewById(R.id.missing_fields_text).setVisibility(View.GONE);
	}
	//endregion HELPER METHOD
}
