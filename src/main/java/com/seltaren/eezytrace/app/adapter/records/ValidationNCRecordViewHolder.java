/*
 * Binds one NC record row of the validation list. It shows the user name, a date and time, the
 * type label, an optional control list label, the type icon, the process colour, the internal NC
 * state and a checkbox. Whether the end date or the creation date is shown is fixed at
 * construction. Views are looked up once in the constructor, and most are null-checked before use
 * because a layout may lack them. The checkbox image reflects whether the item's tablet id is in
 * the shared validated list, and its coloured background carries a CheckboxRecord tag and the
 * shared click listener.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.BaseViewHolder;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.viewbeans.data.record.NCRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.util.List;

public class ValidationNCRecordViewHolder extends BaseViewHolder<NCRecordViewBean>
{

	/**
	 * Protected so the multi subclass can use it to load strings and resources.
	 */
	protected Context mContext;

	ImageView recordNCImageView;
	TextView creationDateRecordNCTextView;
	TextView creationTimeRecordNCTextView;
	TextView typeRecordNCTextView;
	TextView fullNameTextView;
	AppCompatTextView ctrlElementListLabel;
	/**
	 * These three are package-visible so the multi subclass can point them at its child rows.
	 */
	TextView ncInterneState;
	ImageView checkedButtonNC;
	LinearLayout backgroundCheckedButtonNC;

	View.OnClickListener mCheckedButtonListener;
	private List<Integer> mRecordsValidated;
	/**
	 * When true, the end date is displayed instead of the creation date.
	 */
	protected boolean mIsEndDate;

	/**
	 * Logger
	 */
	protected static final Logger mLogger = Logger.getLogger(ValidationNCRecordViewHolder.class);

	public ValidationNCRecordViewHolder(View pView, Context pContext, View.OnClickListener pCheckedButtonListener,
										List<Integer> recordsValidated, boolean isDateEnd)
	{
		super(pView, pContext);

		mContext = pContext;
		recordNCImageView = pView.findViewById(R.id.imageRecord);
		creationDateRecordNCTextView = pView.findViewById(R.id.creationDateRecord);
		creationTimeRecordNCTextView = pView.findViewById(R.id.creationTimeRecord);
		typeRecordNCTextView = pView.findViewById(R.id.typeRecord);
		fullNameTextView = pView.findViewById(R.id.fullName);

		ctrlElementListLabel = pView.findViewById(R.id.ctrlElementListLabel);
		ncInterneState = pView.findViewById(R.id.NCInterneState);
		checkedButtonNC = pView.findViewById(R.id.checkedRecordNC);
		backgroundCheckedButtonNC = pView.findViewById(R.id.backgroundCheckedRecordNC);

        mCheckedButtonListener = pCheckedButtonListener;
        mRecordsValidated = recordsValidated;
        mIsEndDate = isDateEnd;
	}

	@Override public void onBind(NCRecordViewBean pItem, int pPosition)
	{
		// Built from the visa first and last name through the user_fullname format string.
		String user =
				mContext.getString(R.string.user_fullname, pItem.getVisaFirstName(), pItem.getVisaLastName());

		if (fullNameTextView != null)
		{
			fullNameTextView.setText(user);
			fullNameTextView.setVisibility(View.VISIBLE);
		}

        String creationDate;
        String creationTime;

        // display date & time
        if (mIsEndDate){
            creationDate = mDateFormat.format(pItem.getEndDate());
            creationTime = mTimeFormat.format(pItem.getEndDate());
        }
        else {
            creationDate = mDateFormat.format(pItem.getCreationDate());
            creationTime = mTimeFormat.format(pItem.getCreationDate());
        }

		// Set creationDateRecord
		if (creationDateRecordNCTextView != null) {
			creationDateRecordNCTextView.setText(creationDate);
			creationTimeRecordNCTextView.setText(creationTime);
		}

		// Set typeRecord
		if (typeRecordNCTextView != null) {
			typeRecordNCTextView.setText(pItem.getLabel());
		}

		// ctrlElementListLabel
		if (ctrlElementListLabel != null && pItem.getCtrlElementListLabel() != null &&
				!pItem.getCtrlElementListLabel().isEmpty()) {
			// The label is shown when the item has one and hidden otherwise.
			ctrlElementListLabel.setText(pItem.getCtrlElementListLabel().toUpperCase());
			ctrlElementListLabel.setVisibility(View.VISIBLE);
		} else if (ctrlElementListLabel != null) {
			ctrlElementListLabel.setVisibility(View.GONE);
		}

		if (recordNCImageView != null) {
			String icon = pItem.getTypeRecordIcon();
			// Cleared first, so a recycled row does not keep the previous item's icon.
			recordNCImageView.setImageDrawable(null);
			// Load icon
			if (icon != null && !icon.isEmpty()) {
				// The icon is only loaded when its file exists; otherwise the image view stays
				// empty.
				File file = FileHelper.getIcon(icon, pItem.isInternalAppIcon());
				if (file.exists()) {
					ImageLoaderHelper.getInstance().
							loadImage(mContext, recordNCImageView, file.getAbsolutePath(), null);
				}
			}

			// Load color
			String color = pItem.getProcessusViewBean().getColor();
			if (color != null && !color.isEmpty()) {
				LinearLayout rowFg = itemView.findViewById(R.id.rowFG);
				rowFg.setBackgroundColor(Color.parseColor(color));
			} else {
				itemView.findViewById(R.id.rowFG).setBackgroundColor(Color.TRANSPARENT);
			}
		}

		if (ncInterneState != null) {
			// The state label is hidden unless the item is an internal NC with a listed state.
			ncInterneState.setVisibility(View.GONE);
			if (pItem.isNcInterne()) {
				EnumTreatmentState state = pItem.getNcInterneState();
				if (state != null) {
					switch (state) {
						case A_TRAITER:
							ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_to_process).
									toUpperCase());
							ncInterneState.setVisibility(View.VISIBLE);
							break;
						case EN_COURS:
							ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_in_process_shortcut).
									toUpperCase());
							ncInterneState.setVisibility(View.VISIBLE);
							break;
						case TRAITE:
							ncInterneState.setText(mContext.getString(R.string.actions_correctives_state_processed).
									toUpperCase());
							ncInterneState.setVisibility(View.VISIBLE);
							break;
						default:
							// Nothing to do.
							break;
					}
				}
			}
		}

		if (checkedButtonNC != null) {
			// The id is compared with equals through List.contains, so ticks made earlier survive
			// rebinding.
			if (mRecordsValidated.contains(pItem.getIdOnTablet())) {
				checkedButtonNC.setImageResource(R.drawable.icon_checked_checkbox);
			} else {
				checkedButtonNC.setImageResource(R.drawable.icon_unchecked_checkbox);
			}
		}

		if (backgroundCheckedButtonNC != null) {
			// Minor NCs get orange, and every other NC gets red.
			if (pItem.isNCMinor()) {
				backgroundCheckedButtonNC.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
			} else {
				backgroundCheckedButtonNC.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
			}

			// The adapter's listener reads this tag to know which id to toggle and which image to
			// swap.
			backgroundCheckedButtonNC.setTag(new ValidationNcRecordsAdapter.CheckboxRecord(
					pItem.getIdOnTablet(), pItem.isNCMinor(), checkedButtonNC));
			backgroundCheckedButtonNC.setOnClickListener(mCheckedButtonListener);
		}
	}
}
