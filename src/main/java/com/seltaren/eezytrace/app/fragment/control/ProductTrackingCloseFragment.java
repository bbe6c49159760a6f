/*
 * Shows, read-only, the product-tracking record that the current record closed, and only once that
 * record is finished or being finalized. initOnCreateView binds five text views and builds a
 * shared date format. initOnActivityCreated, which needs those fields set first, writes the
 * control's response phrase to the host activity's result area. It then fills the views from the
 * ProductTrackingRecord looked up by the record's tablet id.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ProductTrackingCloseFragment extends EezyTraceFragment {
	private TextView mPtPlu;

	private TextView mPtLot;

	private TextView mPtDateOpen;

	private TextView mPtDateSupplier;

	private TextView mPtDateCategory;

	private SimpleDateFormat mDateFormat;


	@Override
	protected void initOnCreateView() throws PlatformException {
		// Built from a string resource and the default locale, this one format is reused for the
		// open, supplier and category dates.
		mDateFormat = new SimpleDateFormat(getActivity().getString(
				R.string.date_short_format), Locale.getDefault());
		mPtPlu = (TextView) mRootView.findViewById(R.id.ptPlu);
		mPtLot = (TextView) mRootView.findViewById(R.id.ptLot);
		mPtDateOpen = (TextView) mRootView.findViewById(R.id.ptDateOpen);
		mPtDateSupplier = (TextView) mRootView.findViewById(R.id.ptDateSupplier);
		mPtDateCategory = (TextView) mRootView.findViewById(R.id.ptDateCategory);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// Pull the current record from the session
		mRecordViewBean = RecordHelper.getRecordWithSession(true);
		// With no record, or a record that is neither finished nor being finalized, nothing is
		// filled and every view keeps its layout text.
		if (mRecordViewBean == null|| (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized())) {
			return;
		}

		if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()){
			// The converter is chosen by the control's format and phase, and it turns the stored
			// responses into one phrase.
			String phraseResultRecord = ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponseToString(getActivity(), mControlViewBean);
			if(phraseResultRecord != null ) {
				// A null phrase, a detached activity or a finishing activity skips the update; the
				// cast requires the host to be a ProcessusActivity.
				if(this.getActivity() != null && !this.getActivity().isFinishing()) {
					((ProcessusActivity) this.getActivity()).setResultTextWithState(phraseResultRecord, true);
				}
			}
		}
		
		ProductTrackingRecord ptRecord = ProductTrackingRecordDAO.getInstance().findProductTrackingByRecordClose(mRecordViewBean.getIdOnTablet());
		// When no product-tracking record matches the record's tablet id, all five views stay
		// unchanged.
		if (ptRecord != null) {

			// Each field is written only when its value is non-null, so a missing lot or date
			// leaves that view as laid out.
			if (ptRecord.getProductTracking().getMeals() != null && ptRecord.getProductTracking().getMeals().getCodeClient() != null) {
				mPtPlu.setText(ptRecord.getProductTracking().getMeals().getCodeClient());
			}

			if (ptRecord.getProductTracking().getLot() != null) {
			mPtLot.setText(ptRecord.getProductTracking().getLot());
			}

			if (ptRecord.getDateOpen() != null) {
				mPtDateOpen.setText(mDateFormat.format(ptRecord.getDateOpen()));
			}

			if (ptRecord.getDateDlcSupplier() != null) {
			mPtDateSupplier.setText(mDateFormat.format(ptRecord.getDateDlcSupplier()));
			}

			if (ptRecord.getDateDlvCategory() != null) {
			mPtDateCategory.setText(mDateFormat.format(ptRecord.getDateDlvCategory()));
				}
		}
	}

	@Override
	public void manageClicksButton() {
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_product_tracking_close;
	}

	@Override
	protected String getTitleFragment() throws PlatformException {
		return LocaleHelper.getInstance().getTrad(
				mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// A missing bean, type control or subtitle gives no subtitle, as does a whitespace-only
		// one such as "  ", which trims to empty.
		if(mControlViewBean == null ||mControlViewBean.getTypeControl() ==null || mControlViewBean.getTypeControl().getSubtitle() == null || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty() ){
			return null;
		}
		return LocaleHelper.getInstance().getTrad(
				mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
	}

	@Override
	protected boolean hideResultLayout() {
		// The result area stays visible because initOnActivityCreated writes the response phrase
		// into it.
		return false;
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

}
