/*
 * Fills one list row of a finished record from a FinishedRecordViewBean. onBind first colours and
 * labels the status badge from the success flag and conformity level. It then hands off to one of
 * two helpers, which may replace that label with a result value: an RR/RT duration, or the value
 * of the first control visible in history. It also shows the visa holder's name and the date and
 * time, taken from either the end date or the creation date depending on a flag fixed at
 * construction. Finally it sets the control-list label, loads the record-type icon from disk and
 * tints the row with the processus colour.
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
import com.seltaren.eezytrace.beans.FirstControlVisibleInHistoryBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.FinishedRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holder for a plain finished-record row; the views are looked up once in the constructor and
 * reused across every onBind call as the row is recycled.
 */
public class FinishedRecordViewHolder extends BaseViewHolder<FinishedRecordViewBean>{

    /**
     * Passed with a precision of 3 to FormaterHelper.getNumberToString for both temperature and
     * numeric results, so the two are formatted the same way.
     */
    private static final String PATTERN = "#";

    protected Logger mLogger = Logger.getLogger(FinishedRecordViewHolder.class);

    TextView typeRecordTextView;

    AppCompatTextView ctrlElementListLabel;

    TextView txtState;

    TextView fullName;

    TextView creationDateRecordTextView;

    TextView creationTimeRecordTextView;

    ImageView imageRecord;

    LinearLayout itemRecordSwipeLayout;

    /**
     * Set only in the constructor, so a holder shows the same kind of date (end or creation) for
     * every item it binds, whatever the adapter's flag becomes later.
     */
    protected boolean mIsEndDate;

    /**
     * Any lookup returns null if the inflated layout lacks that id, which is why onBind
     * null-checks most views. typeRecordTextView, imageRecord and itemRecordSwipeLayout are used
     * without a check, so the layout must contain them.
     */
    public FinishedRecordViewHolder(View itemView, Context context, boolean isEndDate) {
        super(itemView, context);
        mContext = context;

        typeRecordTextView            = itemView.findViewById(R.id.typeRecord);

        ctrlElementListLabel          = itemView.findViewById(R.id.ctrlElementListLabel);

        txtState                      = itemView.findViewById(R.id.txtState);

        fullName                      = itemView.findViewById(R.id.fullName);

        creationDateRecordTextView    = itemView.findViewById(R.id.creationDateRecord);

        creationDateRecordTextView    = itemView.findViewById(R.id.creationDateRecord);

        creationTimeRecordTextView    = itemView.findViewById(R.id.creationTimeRecord);

        imageRecord                   = itemView.findViewById(R.id.imageRecord);

        itemRecordSwipeLayout         = itemView.findViewById(R.id.rowFG);

        mIsEndDate = isEndDate;
    }

    @Override
    public void onBind(FinishedRecordViewBean item, int pos) {
        // All status and result text depends on this view, including both treatment helpers, which
        // write into txtState without checking it.
        if (txtState != null) {
            // Success is tested before the conformity level, so an item finished on success shows
            // the green compliance badge even if its level is NC_MAJOR.
            if (item.isFinishedOnSuccess()) {
                txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
                txtState.setText(mContext.getString(R.string.finish_compliance));
            } else if (item.getEnumConformityLevel() == EnumConformityLevel.NC_MAJOR) {
                txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
                txtState.setText(mContext.getString(R.string.finish_non_compliance));
            } else if (item.getEnumConformityLevel() == EnumConformityLevel.NC_MINOR) {
                txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
                txtState.setText(mContext.getString(R.string.finish_non_compliance));
            } else {
                txtState.setBackgroundColor(Color.TRANSPARENT);
                txtState.setText("");
            }

            // Runs after the status label is set, so each helper only overrides it when it has a
            // value; with no value the compliance text stays.
            if(item.isRRorRT()){
                treatmentFinishRRandRT(item);
            }else{
                treatmentControlResultVisible(item);
            }
        }

        //Full name of visa
        if (fullName != null) {
            String fullNameString = mContext.getString(R.string.user_fullname,
                    item.getVisaFirstName(),
                    item.getVisaLastName());
            fullName.setText(fullNameString);
            fullName.setVisibility(View.VISIBLE);
        }

        String strCreationDate = null;
        String strCreationTime = null;

        // Both strings come from the same Date, formatted by the date and time formatters this
        // class inherits.
        if (mIsEndDate) {
            strCreationDate = mDateFormat.format(item.getEndDate());
            strCreationTime = mTimeFormat.format(item.getEndDate());
        } else {
            strCreationDate = mDateFormat.format(item.getCreationDate());
            strCreationTime = mTimeFormat.format(item.getCreationDate());
        }

        //Creation date
        if (creationDateRecordTextView != null) {
            // The time view is written under the date view's null check, so the layout is expected
            // to have both or neither.
            creationDateRecordTextView.setText(strCreationDate);
            creationTimeRecordTextView.setText(strCreationTime);
        }

        //Control List Label Visible
        if (ctrlElementListLabel != null && item.getCtrlElementListLabel() != null && !item.getCtrlElementListLabel().isEmpty()) {
            ctrlElementListLabel.setText(item.getCtrlElementListLabel().toUpperCase());
            ctrlElementListLabel.setVisibility(View.VISIBLE);
        } else if (ctrlElementListLabel != null) {
            ctrlElementListLabel.setText(null);
            ctrlElementListLabel.setVisibility(View.GONE);
        }
        
        // Activated record name
        typeRecordTextView.setText(item.getLabel());

        String nameIcon = item.getTypeRecordIcon();
        // Cleared before any load so a recycled row never keeps the previous item's icon when the
        // new one is missing or absent from disk.
        imageRecord.setImageDrawable(null);
        if (nameIcon != null && !nameIcon.isEmpty()) {
            // The icon is loaded only if the file exists on disk; otherwise the image view is left
            // empty.
            File icon = FileHelper.getIcon(nameIcon, item.isInternalAppIcon());
            if(icon.exists()){
                ImageLoaderHelper.getInstance().loadImage(mContext, imageRecord, icon.getAbsolutePath(), null);
            }
        }

        // The processus colour must be a string Color.parseColor accepts, such as "#1E88E5", or it
        // throws IllegalArgumentException; null or empty falls back to transparent.
        String color = item.getProcessusViewBean().getColor();
        if(color != null && !color.isEmpty()){
            itemRecordSwipeLayout.setBackgroundColor(Color.parseColor(color));
        } else {
            itemRecordSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shows the RR/RT result as hours by passing the result's minutes, as a long, to
     * FormaterHelper.getHourFromMinutes; with no bean or no result the status label is left as is.
     */
    private void treatmentFinishRRandRT(FinishedRecordViewBean item) {
        if(item.getRrOrRtBean() != null ){
            if(item.getRrOrRtBean().getResultHour()!=null) {
                txtState.setText(FormaterHelper.getHourFromMinutes(mContext, item.getRrOrRtBean().getResultHour().longValue()));
            }
        }
    }

    /**
     * The branches are tested in order and the first format that matches wins, so each format gets
     * one rendering. When no value is present, txtState keeps the status label set in onBind.
     */
    private void treatmentControlResultVisible(FinishedRecordViewBean item) {
        FirstControlVisibleInHistoryBean bean = item.getFirstControlVisibleInHistoryBean();

        if (bean != null) {

            EnumFormat format = bean.getFormat();

            // Temperature formats are checked first; without a unit on the bean, the unit from the
            // temperature_unit resource is used instead.
            if(format!= null && EnumFormat.isTemperatureFormat(format)){
                Float temperatureDouble = bean.getTemperature();
                if(temperatureDouble != null){

                    String temperatureUnit = bean.getTemperatureUnit();
                    if(temperatureUnit != null){
                        txtState.setText(mContext.getResources().getString(
                                R.string.temperature_result,
                                FormaterHelper.getNumberToString(temperatureDouble, 3, PATTERN),
                                temperatureUnit));
                    }else{
                        txtState.setText(mContext.getResources().getString(
                                R.string.temperature_result,
                                FormaterHelper.getNumberToString(temperatureDouble, 3, PATTERN),
                                mContext.getResources().getString(R.string.temperature_unit)));
                    }

                }else{
                    // With no temperature reading, a maintenance-type format shows its own label
                    // only when the bean's boolean is true; false or null leaves the status label.
                    if(EnumFormat.isTemperatureMaintenance(format)){
                        Boolean bool = bean.getBool();
                        if(bool != null && bool){
                            txtState.setText(mContext.getResources().getString(R.string.temperature_maintenance_degiv));
                        }
                    }
                }

            }else if(format!= null && EnumFormat.isDateFormat(format)) {
                Date date = bean.getDate();
                if(date != null){
                    // A new SimpleDateFormat is built on each bind from the
                    // date_without_year_format resource in the device's default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.date_without_year_format), Locale.getDefault());
                    txtState.setText(sdf.format(date));
                }
            }else if(format!= null && EnumFormat.isTimeHoursMinutesFormat(format)) {
                Float timeMinutes = bean.getTimeMinutes();
                if(timeMinutes != null){
                    txtState.setText(FormaterHelper.getHourFromMinutes(mContext, timeMinutes.longValue()));
                }
            }else if(format!= null && EnumFormat.isYesOrNoFormat(format)) {
                Boolean bool = bean.getBool();
                if(bool != null){
                    if(bool){
                        txtState.setText(mContext.getString(R.string.value_fait));
                    }else{
                        txtState.setText(mContext.getString(R.string.value_non_fait));
                    }
                }
            }else if(format!= null && EnumFormat.isNumericFormat(format)) {
                Float numericDouble = bean.getNumeric();
                if(numericDouble != null){
                    txtState.setText(FormaterHelper.getNumberToString(numericDouble, 3, PATTERN));
                }
            }else if(format!= null && EnumFormat.isSectionListFormat(format)) {
                String section = bean.getSection();
                if(section != null){
                    txtState.setText(section);
                }
            }else if(format!= null && EnumFormat.isMetricFormat(format)) {
                // Unlike the numeric branch, the metric value is shown with Float.toString, so
                // 12.5f displays as "12.5" and 3f as "3.0", followed by the unit when the bean has
                // one.
                Float numericDouble = bean.getNumeric();

                if(numericDouble != null){
                    String temperatureUnit = bean.getTemperatureUnit();
                    if(temperatureUnit != null){
                        txtState.setText(mContext.getResources().getString(R.string.temperature_result, numericDouble.toString(), temperatureUnit));
                    }else{
                        txtState.setText(numericDouble.toString());
                    }
                }

            }

        }
    }


}
