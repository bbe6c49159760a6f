/*
 * Summarises the controls of a record in a list of one row per control. Each row shows the control
 * type's icon on a coloured background and the control's response as text. The record given to the
 * constructor supplies the recipe unit that is appended to NUMERIC_QUANTITY_RECIPE responses.
 * onBindViewHolder passes each control and the activity to bindItemWithControl, which fills a
 * ControlViewBean from the control and asks ControlHelper for the converter matching its format
 * and phase to produce that text.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.record.Control;

import java.io.File;
import java.util.List;

public class RecipeResumeAdapter extends RecyclerView.Adapter<RecipeResumeAdapter.ResumeRecipeViewHolder> {

    private final Activity mContext;
    private final List<Control> mControlList;
    private final static Logger mLogger = Logger.getLogger(RecipeResumeAdapter.class);
    private AbstractAuditedDataComponentEntity mRecipeElement;
    private RecordViewBean mRecord;

    /**
     * The record must be non-null, since its joined element is read here.
     */
    public RecipeResumeAdapter(Activity context, List<Control> controlList, RecordViewBean record) {
        mContext = context;
        mControlList = controlList;
        mRecord = record;
        mRecipeElement = record.getJoinedElement();
    }

    @NonNull
    @Override
    public RecipeResumeAdapter.ResumeRecipeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_resume_recipe, viewGroup, false);
        return new RecipeResumeAdapter.ResumeRecipeViewHolder(view);
    }

    /**
     * RecyclerView asks only for positions below getItemCount.
     */
    public Control getItem(int position) {
        return mControlList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecipeResumeAdapter.ResumeRecipeViewHolder viewHolder, int i) {

        viewHolder.bindItemWithControl(getItem(i), mContext);
    }


    @Override
    public int getItemCount() {
        return mControlList != null ? mControlList.size() : 0;
    }

    public class ResumeRecipeViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemIcon;
        private RelativeLayout itemIconBg;
        private TextView itemControlName;

        public ResumeRecipeViewHolder(@NonNull View itemView) {
            super(itemView);

            itemIcon = itemView.findViewById(R.id.recipe_item_control_icon);
            itemIconBg = itemView.findViewById(R.id.recipe_item_control_icon_bg);
            itemControlName = itemView.findViewById(R.id.recipe_item_control_title);

        }

        public void bindItemWithControl(Control control, Context context) {
            Icon icon = null;
            if (control.getTypeControl().getIcon() != null) {
                icon = control.getTypeControl().getIcon();
            }

            // The image is cleared before loading because rows are recycled. The loader receives
            // the icon file path and the icon hash.
            itemIcon.setImageDrawable(null);
            if (icon != null) {
                // An icon with a missing file leaves the image empty.
                File pictureFile = FileHelper.getIcon(icon.getName(), icon.isInInternalApp());
                if (pictureFile.exists()) {
                    ImageLoaderHelper.getInstance().loadImage( context, itemIcon, pictureFile.getAbsolutePath(), control.getTypeControl().getIcon().getHash());
                }
            }

            ((GradientDrawable) itemIconBg.getBackground()).setColor(ContextCompat.getColor(context, R.color.blue_control_header));
            // The icon container's background must be a GradientDrawable for the cast on the
            // previous line. It is coloured blue, and the icon is tinted white on top of it.
            itemIcon.setColorFilter(ContextCompat.getColor(context, R.color.eezyWhite));

            try {
                // NUMERIC_QUANTITY_RECIPE responses get the unit appended only when the record has
                // a recipe with a unit: the converted response and the unit fill the two
                // placeholders of the user_fullname string. Every other case, including that
                // format without a unit, shows the converted response alone.
                if (control.getFormat() == EnumFormat.NUMERIC_QUANTITY_RECIPE) {
                    if (mRecord != null && mRecord.getRecipe() != null && mRecord.getRecipe().getUnit() != null) {
                        ControlViewBean controlViewBean = new ControlViewBean();
                        controlViewBean.fill(control);
                        String baseMessage = mContext.getString(R.string.user_fullname);
                        itemControlName.setText(String.format(baseMessage, ControlHelper.getControlResponseConverterForFormat(controlViewBean.getFormat(), controlViewBean.getPhase()).getResponseToString(context, controlViewBean), mRecord.getRecipe().getUnit()));
                    } else {
                        ControlViewBean controlViewBean = new ControlViewBean();
                        controlViewBean.fill(control);
                        itemControlName.setText(ControlHelper.getControlResponseConverterForFormat(controlViewBean.getFormat(), controlViewBean.getPhase()).getResponseToString(context, controlViewBean));
                    }
                } else {
                    ControlViewBean controlViewBean = new ControlViewBean();
                    controlViewBean.fill(control);
                    itemControlName.setText(ControlHelper.getControlResponseConverterForFormat(controlViewBean.getFormat(), controlViewBean.getPhase()).getResponseToString(context, controlViewBean));
                }
            } catch (PlatformException e) {
                // A PlatformException from filling or converting the control is logged, and the
                // row's text stays as it was.
                mLogger.error(context, "Error during init control", e);
            }


        }
    }
}
