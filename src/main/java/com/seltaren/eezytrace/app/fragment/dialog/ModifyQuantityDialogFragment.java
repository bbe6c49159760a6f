/*
 * Lets the user adjust an element's quantity by a signed offset, using plus and minus taps,
 * press-and-hold repeats, or a typed value. The starting quantity comes from the "element"
 * argument's QUANTITE attribute, and an optional REAJUSTED_VALUE argument sets the starting total.
 * Every change goes through updateReajValue, which redraws the offset and the resulting total,
 * colors the total, and reports it to the listener. One shared Handler runs the repeat loops:
 * touch listeners start and stop them, and onDestroyView cancels them.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.models.element.Element;

public class ModifyQuantityDialogFragment extends Fragment {

    private ReajustValueFragmentOfPrestationListener reajustListener;

    private TextView mPrevValueText;
    private EditText mValueUpdatedText;
    private TextView mReajValueText;
    private View mRootView;

    /**
     * Stays 51 when no arguments are given, because getPrevValueFromParams only runs when
     * arguments exist.
     */
    private int mPrevValue = 51;
    /**
     * Signed offset from mPrevValue; the shown total is always mPrevValue + mValueUpdated.
     */
    private int mValueUpdated;

    private Element currentPrestation;

    /**
     * Called after each change with the element and the new absolute total, not the offset.
     */
    public interface ReajustValueFragmentOfPrestationListener {
        void onPrestationsQuantityModified(Element prestation, int newValue);
    }

    private OnClickListener mValueUpdatedClickListener =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing and then appending places the cursor after the raw offset, which is
                    // shown here without the "+" that updateReajValue adds.
                    mValueUpdatedText.setText("");
                    mValueUpdatedText.append(String.valueOf(mValueUpdated));
                    mValueUpdatedText.setEnabled(true);
                    mValueUpdatedText.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mValueUpdatedText, InputMethodManager.SHOW_IMPLICIT);
                }
            };

    private OnClickListener plusClickListener =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mValueUpdated++;
                    updateReajValue();
                }
            };

    private OnClickListener minusClickListener =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements only while the total is above zero, so the minus button stops at
                    // zero: with mPrevValue 3 and offset -3, a tap does nothing.
                    if (mPrevValue + mValueUpdated > 0) {
                        mValueUpdated--;
                        updateReajValue();
                    }
                }
            };

    /**
     * Because the total is compared with mPrevValue, the color follows the sign of the offset. For
     * example, with mPrevValue 10, offset 2 shows "+2", "12" in green, offset -4 shows "-4", "6"
     * in red, and offset 0 shows "+0", "10" in the neutral color.
     */
    private void updateReajValue() {
        if (mValueUpdated >= 0) {
            mValueUpdatedText.setText("+" + String.valueOf(mValueUpdated));
        } else {
            mValueUpdatedText.setText(String.valueOf(mValueUpdated));
        }
        mReajValueText.setText(String.valueOf(mPrevValue + mValueUpdated));

        if (mPrevValue + mValueUpdated < mPrevValue) {
            mReajValueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_eezyred));
        } else if (mPrevValue + mValueUpdated > mPrevValue) {
            mReajValueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_eezygreen));
        } else {
            mReajValueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
        }

        // Notifies on every redraw, including the first one from onViewCreated, but only if a
        // listener was set before that point.
        if (reajustListener != null) {
            reajustListener.onPrestationsQuantityModified(currentPrestation, mPrevValue + mValueUpdated);
        }
    }

    /**
     * Milliseconds before the first repeat and between later repeats.
     */
    private Long INTERVAL = 100L;
    Handler handler = new Handler();

    private OnTouchListener plusTouchListener =
            new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The first repeat fires only after INTERVAL, so a quick tap released
                        // sooner cancels it and only the click listener's single step applies.
                        handler.postDelayed(increaseValueRunnable, INTERVAL);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // ACTION_UP or ACTION_CANCEL stops the loop.
                        handler.removeCallbacks(increaseValueRunnable);
                    }
                    // Returning false lets the view's own handling still deliver taps to the click
                    // listener.
                    return false;
                }
            };

    private OnTouchListener minusTouchListener =
            new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.postDelayed(decreaseValueRunnable, INTERVAL);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        handler.removeCallbacks(decreaseValueRunnable);
                    }
                    return false;
                }
            };

    private Runnable increaseValueRunnable =
            new Runnable() {
                @Override
                public void run() {
                    mValueUpdated++;
                    updateReajValue();
                    // Reposts itself until a touch release or onDestroyView removes it; there is
                    // no upper bound on the total.
                    handler.postDelayed(this, INTERVAL);
                }
            };

    private Runnable decreaseValueRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // Ends its own loop once the total reaches zero, so holding minus past zero
                    // changes nothing further.
                    if (mPrevValue + mValueUpdated > 0) {
                        mValueUpdated--;
                        updateReajValue();
                        handler.postDelayed(this, INTERVAL);
                    } else {
                        handler.removeCallbacks(decreaseValueRunnable);
                    }
                }
            };

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        mRootView = inflater.inflate(R.layout.bon_livraison_reajustement_dialogfragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout minusLayout = (FrameLayout) mRootView.findViewById(R.id.minusLayout);
        minusLayout.setOnClickListener(minusClickListener);
        minusLayout.setOnTouchListener(minusTouchListener);

        FrameLayout plusLayout = (FrameLayout) mRootView.findViewById(R.id.plusLayout);
        plusLayout.setOnClickListener(plusClickListener);
        plusLayout.setOnTouchListener(plusTouchListener);

        mValueUpdatedText = (EditText) mRootView.findViewById(R.id.valueUpdatedText);
        mReajValueText = (TextView) mRootView.findViewById(R.id.reajValue);
        // Kept disabled so it can only be edited after the user taps the offset area.
        mValueUpdatedText.setEnabled(false);
        mValueUpdatedText.append(String.valueOf(mValueUpdated));

        mPrevValueText = (TextView) mRootView.findViewById(R.id.prevValue);
        // Without arguments, currentPrestation stays null, the offset stays 0, and no initial
        // redraw or listener call happens.
        if (getArguments() != null) {
            getPrevValueFromParams();
            mPrevValueText.setText(String.valueOf(mPrevValue));
            updateReajValue();
        }

        mRootView.findViewById(R.id.valueUpdatedLayout).setOnClickListener(mValueUpdatedClickListener);

        mValueUpdatedText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action is handled; other actions return false so the
                        // default handling applies.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (v.getText() != null) {
                                try {
                                    // A sign is accepted. With mPrevValue 5, typing "-8" is
                                    // clamped to -5, giving a total of 0.
                                    mValueUpdated = Integer.valueOf(v.getText().toString());
                                    if (mPrevValue + mValueUpdated < 0) {
                                        mValueUpdated = -mPrevValue;
                                    }
                                } catch (NumberFormatException e) {
                                    // keep the previous adjustment on empty or invalid input
                                }
                                // Runs even after a parse failure, so the field goes back to the
                                // formatted current offset.
                                updateReajValue();
                                hideKeyboard(getActivity(), mValueUpdatedText);
                                mValueUpdatedText.setEnabled(false);
                                return true;
                            }
                        }
                        return false;
                    }
                });
        // Hides any keyboard left open when the view is created.
        hideKeyboard(getActivity(), mValueUpdatedText);
    }

    @Override
    public void onDestroyView() {
        // Pending repeat runnables would otherwise keep touching views after they are destroyed.
        handler.removeCallbacks(increaseValueRunnable);
        handler.removeCallbacks(decreaseValueRunnable);
        super.onDestroyView();
    }

    public static boolean isSoftKeyboardShowing(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive() with no argument reports whether any view is active in the input method, not
        // whether the keyboard is visible.
        return imm.isActive();
    }

    public static void hideKeyboard(Activity context, EditText editText) {
        if (isSoftKeyboardShowing(context)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void getPrevValueFromParams() {
        // Expects an "element" parcelable that has a QUANTITE attribute; the chained calls assume
        // both are present.
        currentPrestation = getArguments().getParcelable("element");
        mPrevValue = currentPrestation.findElementAttributeWithCode("QUANTITE").getIntValue().intValue();
        // get() is used to tell a missing key from a stored 0. REAJUSTED_VALUE is an absolute
        // total that becomes an offset: QUANTITE 12 with REAJUSTED_VALUE 9 gives offset -3.
        if (getArguments().get("REAJUSTED_VALUE") != null) {
            mValueUpdated = getArguments().getInt("REAJUSTED_VALUE") - mPrevValue;
        } else {
            mValueUpdated = 0;
        }
    }

    /**
     * Can be called at any time, since updateReajValue skips notification while the listener is
     * null.
     */
    public void setListener(ReajustValueFragmentOfPrestationListener listener) {
        reajustListener = listener;
    }
}
