/*
 * Shows a form for requesting lost codes by email. The typed address is mirrored into mEmail by
 * the icon edit text's listener, and both the button and any editor action on the field call
 * submitForm, which checks the address with ExpressionHelper.isValidEmail. The return area hides
 * the keyboard and replaces this screen with a new InitTabletFragment in containerFrameLayout.
 */
package com.seltaren.eezytrace.app.fragment.init;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.widget.EezyIconEditText;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.helper.ExpressionHelper;
import com.seltaren.eezytrace.log.Logger;

public class LostCodesFragment extends Fragment {

    private static final Logger mLogger = Logger.getLogger(InitTabletFragment.class);

    private EditText mEditTextEmailAddress;

    /**
     * Set only by mAddressEmailListener, so it stays null until the user types; submitForm
     * validates this field rather than reading the EditText.
     */
    private String mEmail;

    //region: OnClickListeners
    private View.OnClickListener mReturnLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before the swap, since the field it belongs to is about to
            // leave the screen.
            UIHelper.hideKeyboard(getActivity(), mEditTextEmailAddress);
            addInitTabletFragment();
        }
    };

    private View.OnClickListener mReceiveCodesButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitForm();
        }
    };

    private EezyIconEditText.IconEditTextListener mAddressEmailListener = new EezyIconEditText.IconEditTextListener() {
        @Override
        public void onEditTextChange(String code) {
            mEmail = code;
        }
    };

    /**
     * Returns true for every action ID and key event, so every editor action is consumed here and
     * each one triggers a submit.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            submitForm();
            return true;
        }
    };
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lost_codes, container, false);

        // If setup throws PlatformException, the remaining setup steps are skipped and the partly
        // wired view is still returned.
        try {
            // Views
            LinearLayout returnLayout = (LinearLayout) rootView.findViewById(R.id.returnLayout);
            Button receiveCodesButton = (Button) rootView.findViewById(R.id.receiveCodesButton);
            EezyIconEditText addressEmail = (EezyIconEditText) rootView.findViewById(R.id.addressEmail);
            // Set listeners
            returnLayout.setOnClickListener(mReturnLayoutListener);
            receiveCodesButton.setOnClickListener(mReceiveCodesButtonListener);
            addressEmail.setOnEditTextListener(mAddressEmailListener);

            addressEmail.initLayout(R.drawable.mail, getString(R.string.email_address));
            // editCode is looked up inside the EezyIconEditText to reach its inner EditText, which
            // is needed for the input type, editor action, error display and focus.
            mEditTextEmailAddress = (EditText) addressEmail.findViewById(R.id.editCode);
            // The email-address variation combined with plain text class asks the keyboard for an
            // email-oriented layout.
            mEditTextEmailAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            mEditTextEmailAddress.setOnEditorActionListener(mEditorActionListener);

        } catch (PlatformException e) {
            // Nothing
        }


        return rootView;
    }

    /**
     * The previous error is cleared first, so an old message does not remain after the user
     * corrects the address.
     */
    private void submitForm() {

        // Reset errors.
        mEditTextEmailAddress.setError(null);

        // An invalid address puts the error on the field and moves focus there so the user can
        // correct it at once.
        if (!ExpressionHelper.isValidEmail(mEmail)) {
            mEditTextEmailAddress.setError(getString(R.string.invalid_email));
            mEditTextEmailAddress.requestFocus();
        } else {
            Toast.makeText(getActivity(), "to be implemented soon", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a fresh InitTabletFragment rather than popping back to an earlier one, since none
     * was kept on the back stack; the new instance reuses the presenter held in
     * InitTabletFragment's static field.
     */
    private void addInitTabletFragment() {

        // Create Fragment
        InitTabletFragment fragment = new InitTabletFragment();
        // Replace fragment part
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.containerFrameLayout, fragment);

        transaction.commit();

    }
}
