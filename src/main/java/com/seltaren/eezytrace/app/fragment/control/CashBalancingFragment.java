/*
 * Lets the user count cash for a control, using a denomination list split into notes and coins
 * tabs and a numeric pad. Pad keys, row taps and responses go through the presenter, which holds
 * the current element. The fragment passes list selection and pad input to the presenter. Through
 * updateControl, the presenter's responses go to mListener. setResultTextWithState shows three
 * figures and a total in the activity's shared result view. initOnCreateView binds the views.
 * initOnActivityCreated then injects the presenter, registers this view with it, builds the
 * adapter and calls manageClicksButton, which needs the adapter.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CashBalancingAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.widget.CashBalancingNumericPad;
import com.seltaren.eezytrace.app.widget.CustomNumericPad;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;

import dagger.Lazy;
import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class CashBalancingFragment extends EezyTraceFragment implements View.OnClickListener, ICashBalancingContract.ICashBalancingView {


    private static final Logger mLogger = Logger.getLogger(CashBalancingFragment.class);

    /**
     * DoubleCheck.lazy creates the presenter on the first get() and returns that same instance on
     * later calls.
     */
    @Inject
    Lazy<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenter;
    //region components
    private ListView mListview;
    private TextView mNotesTextView;
    private TextView mCoinsTextView;
    private CashBalancingAdapter mAdapter;
    private CashBalancingNumericPad mNumericPad;
    /**
     * Built from the control code: first is the part before the first '-' and is added after the
     * total as its unit.
     */
    private Pair<String, String> mPairMonetaryUnit;
    //endregion components


    //region Life cycle methods

    /**
     * Required empty public constructor
     */
    @Inject
    public CashBalancingFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initOnCreateView() {

        mNumericPad = (CashBalancingNumericPad) mRootView.findViewById(R.id.numericPad);
        mNumericPad.setNbDigitAfterComa(3);
        mListview = (ListView) mRootView.findViewById(R.id.listElement);
        mNotesTextView = (TextView) mRootView.findViewById(R.id.noteslist);
        // The notes tab starts highlighted; tab taps in onClick later switch the highlight and the
        // adapter filter together.
        mNotesTextView.setSelected(true);
        mCoinsTextView = (TextView) mRootView.findViewById(R.id.coinslist);
        mCoinsTextView.setOnClickListener(this);
        mNotesTextView.setOnClickListener(this);
    }

    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        // Injection must come before any use of mCashBalancingPresenter, which stays null until
        // this call.
        AndroidSupportInjection.inject(this);
        // Registers this fragment as the presenter's view, so the presenter can call back
        // refreshAdapter, initPad, updateControl and setResultTextWithState.
        mCashBalancingPresenter.get().takeView(this);
        String code = mControlViewBean.getCode() != null ? mControlViewBean.getCode() : "";
        String[] result = code.split("-");

        // Examples: code "EUR-X" gives ("EUR", "X"), code "EUR" gives ("EUR", ""), and a null code
        // becomes "" and gives ("", "").
        mPairMonetaryUnit = new Pair<>(result.length > 0 && result[0] != null ? result[0] : "", result.length > 1 && result[1] != null ? result[1] : "");
        mAdapter = new CashBalancingAdapter<>(getActivity(), mCashBalancingPresenter.get().loadItemsOnScrollAsyncTask());
        mListview.setAdapter(mAdapter);
        // Must run after mAdapter is set, because the editable branch reads item 0 from it.
        manageClicksButton();

    }

    @Override
    public void manageClicksButton() {
        // When the record is closed, both list taps and pad input are detached, which makes the
        // fragment read-only.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mListview.setOnItemClickListener(null);
            mNumericPad.setNumericPadListener(null);
        } else {
            mListview.setOnItemClickListener(listener);
            mNumericPad.setNumericPadListener(mNumericPadListener);
            // When editable, the first row is preselected and made the presenter's current
            // element, which assumes the adapter has at least one item.
            mAdapter.setSelectedPosition(0);
            mCashBalancingPresenter.get().setCurentElement(mAdapter.getItem(0));
        }
    }

    @Override
    public ControlViewBean getControlViewBean() {
        return mControlViewBean;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_numeric_cash;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return mCashBalancingPresenter.get().getTitle(getContext());
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return mCashBalancingPresenter.get().getSubtitle(getContext());
    }

    @Override
    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }
    //endregion Life cycle methods

    @Override
    public void setResultTextWithState(String photoResult, String textResult, String audioResult) {

        // Trailing ".0" is stripped so whole numbers show without decimals: "12.0" becomes "12",
        // while "12.5" stays as it is. All three arguments must be non-null because endsWith is
        // called on each one.
        if(textResult.endsWith(".0")){
            textResult = textResult.substring(0, textResult.length() - 2);
        }
        if(photoResult.endsWith(".0")){
            photoResult = photoResult.substring(0, photoResult.length() - 2);
        }
        if(audioResult.endsWith(".0")){
            audioResult = audioResult.substring(0, audioResult.length() - 2);
        }

        // Does nothing when the host activity has no combined result view.
        if (getActivity().findViewById(R.id.resultview_photo_audio_text) != null) {
            View resultView = getActivity().findViewById(R.id.resultview_photo_audio_text);

            resultView.setVisibility(View.VISIBLE);

            ImageView addedPhotosImg = (ImageView) resultView.findViewById(R.id.addedPhotosImg);
            AppCompatTextView addedPhotos = (AppCompatTextView) resultView.findViewById(R.id.addedPhotos);

            ImageView addedTextImg = (ImageView) resultView.findViewById(R.id.addedTextImg);
            AppCompatTextView addedText = (AppCompatTextView) resultView.findViewById(R.id.addedText);

            ImageView addedAudiosImg = (ImageView) resultView.findViewById(R.id.addedAudiosImg);
            AppCompatTextView addedAudios = (AppCompatTextView) resultView.findViewById(R.id.addedAudios);


            // The photo, text and audio slots of the shared result view are reused here, with
            // money, coins and cash register icons.
            addedPhotosImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.money));
            addedTextImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.coins));
            addedAudiosImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cash_register));

            addedPhotos.setText(photoResult);
            addedText.setText(textResult);
            if (audioResult != null && mPairMonetaryUnit != null) {
                // Adds the unit after the total. Example: "42" with unit "EUR" shows "42EUR".
                addedAudios.setText(String.format("%s%s", audioResult, mPairMonetaryUnit.first));
            }


            // Both figures must parse as numbers or parseDouble throws. Positive values are shown
            // in white, and zero or negative values in platinium.
            if (Double.parseDouble(textResult) > 0){
                addedText.setTextColor(getResources().getColor(R.color.eezyWhite));
            }else{
                addedText.setTextColor(getResources().getColor(R.color.platinium));
            }

            if (Double.parseDouble(photoResult) > 0){
                addedPhotos.setTextColor(getResources().getColor(R.color.eezyWhite));
            }else{
                addedPhotos.setTextColor(getResources().getColor(R.color.platinium));
            }

            // Example: photoResult "0" and textResult "2.5" sum to 2.5, which is above 0, so the
            // view is marked selected and the total turns white.
            if (Double.parseDouble(photoResult) + Double.parseDouble(textResult) > 0) {
                resultView.setSelected(true);
                resultView.setActivated(false);
                resultView.setEnabled(false);
                addedAudios.setTextColor(getResources().getColor(R.color.eezyWhite));
            } else {
                resultView.setSelected(false);
                resultView.setActivated(false);
                resultView.setEnabled(false);
                addedAudios.setTextColor(getResources().getColor(R.color.platinium));
            }

            // The mandatory marker is shown only for a mandatory type control, and tapping it
            // shows a short toast.
            if (resultView.findViewById(R.id.mandatoryTitle) != null) {
                if (mControlViewBean != null && mControlViewBean.getTypeControl() != null
                        && mControlViewBean.getTypeControl().isMandatory()) {
                    resultView.findViewById(R.id.mandatoryTitle).setVisibility(View.VISIBLE);
                    resultView.findViewById(R.id.mandatoryTitle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.mandatory_yes), Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    });
                } else {
                    resultView.findViewById(R.id.mandatoryTitle).setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void showError(String msgToShow) {
        mLogger.error(getActivity(), msgToShow);
    }


    @Override
    public void initPad() {
        mNumericPad.initPad();
    }

    @Override
    public void showError(PlatformException exception) {
        mLogger.error(getActivity(), "Cash balancing fragment", exception);
    }

    @Override
    public void updateControl(boolean isNode, Double value) throws PlatformException {
        // The presenter builds the response list from the isNode flag and the value, and this
        // fragment is passed as the source.
        mListener.onItemSelected(mControlViewBean, this, mCashBalancingPresenter.get().getUpdateResponses(isNode, value));
    }

    /**
     * Passes raw key presses and erases to the presenter, which applies them to its current
     * element.
     */
    private final CustomNumericPad.NumericPadListener mNumericPadListener = new CustomNumericPad.NumericPadListener() {
        @Override
        public void onItemClick(String value) {
            mCashBalancingPresenter.get().numericPadOnitemClick(value);
        }

        @Override
        public void onEraseClick() {
            mCashBalancingPresenter.get().numericPadOnEraseClick();
        }
    };
    /**
     * A row tap highlights the row, redraws the list and makes that row's item the presenter's
     * current element.
     */
    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

            mAdapter.setSelectedPosition(pos);
            mAdapter.notifyDataSetChanged();
            mCashBalancingPresenter.get().setCurentElement(mAdapter.getItem(pos));


        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.coinslist:
                // The tapped tab is the one set selected, matching the list the filter shows.
                mNotesTextView.setSelected(false);
                mCoinsTextView.setSelected(true);
                // Switching tabs also clears the row selection, resets the pad and sets the
                // presenter's current element to null, so no element is current until a row is
                // tapped.
                mAdapter.getFilter().filter("COINS");
                mAdapter.setSelectedPosition(-1);
                mNumericPad.initPad();
                mCashBalancingPresenter.get().setCurentElement(null);
                break;
            case R.id.noteslist:
                mNotesTextView.setSelected(true);
                mCoinsTextView.setSelected(false);
                mAdapter.getFilter().filter("NOTES");
                mNumericPad.initPad();
                mAdapter.setSelectedPosition(-1);
                mCashBalancingPresenter.get().setCurentElement(null);
                break;
            default:
                break;
        }
    }
}
