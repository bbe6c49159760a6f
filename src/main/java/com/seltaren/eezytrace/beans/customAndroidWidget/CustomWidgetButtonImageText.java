/*
 * Button with both an icon and a text label, joining the behaviour of the icon-only and text-only
 * buttons. initView sets the text from the bean's label and lets a LABEL_SHORT attribute replace
 * it. It loads the ICON image from a local file and applies one colour state list from COLOR to
 * both text and icon. setSelected forwards the state to both children so they follow the base
 * background.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetAttributeBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.helper.FileHelper;

import java.io.File;
import java.util.List;

public class CustomWidgetButtonImageText extends AbstractCustomWidgetButton {

    private ImageView mButtonImageView;
    private AppCompatTextView mButtonTextView;

    public CustomWidgetButtonImageText(Context context) {
        super(context);
    }

    public CustomWidgetButtonImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWidgetButtonImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        mButtonImageView = findViewById(R.id.custom_widget_button_image_view);
        mButtonTextView = findViewById(R.id.custom_widget_button_text_view);
    }

    @Override
    public void initView(CustomWidgetBean customWidget, ViewGroup parent) {
        super.initView(customWidget, parent);

        // Default label. A LABEL_SHORT attribute later in the loop overrides it, and with several,
        // the last one stays.
        setText(customWidget.getLabel());

        IconViewBean iconViewBean = null;
        String color = null;
        List<CustomWidgetAttributeBean> customWidgetAttributeBeans = customWidget.getCustomWidgetAttributeBeans();
        for (CustomWidgetAttributeBean customWidgetAttributeBean : customWidgetAttributeBeans) {

            switch (customWidgetAttributeBean.getEnumTypeWidgetAttribute()) {
                case LABEL_SHORT:

                    setText(customWidgetAttributeBean.getStringValue());
                    break;
                case ICON:
                    iconViewBean = customWidgetAttributeBean.getIconViewBean();
                    break;
                case COLOR:
                    color = customWidgetAttributeBean.getStringValue();
                    break;
            }
        }

        if (iconViewBean != null) {

            String iconName = iconViewBean.getName();
            // Icon loading is skipped, without error, for a null or empty name or a missing file.
            if (iconName != null && !iconName.isEmpty()) {

                File file = FileHelper.getIcon(iconName, iconViewBean.isInternalAppIcon());
                if (file.exists()) {
                    ImageLoaderHelper.getInstance().loadImage(null, mButtonImageView, file.getAbsolutePath(), iconViewBean.getHash());
                }
            }
        }

        if (color != null) {

            // Unselected pairs with the widget colour and selected with list_background. On the
            // filled selected button both text and icon take list_background; on the outlined one
            // they take the widget colour.
            int[] colors = new int[]{Color.parseColor(color), getResources().getColor(R.color.list_background)};
            ColorStateList colorStateList = new ColorStateList(mColorStates, colors);
            mButtonTextView.setTextColor(colorStateList);

            // Text colour applies on every API level, but the icon tint only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mButtonImageView.setImageTintList(colorStateList);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mButtonImageView.setSelected(selected);
        // Both children must get the state, since each colour state list matches on its own view's
        // selected flag.
        mButtonTextView.setSelected(selected);
    }

    @Override
    protected int getInflateRessource() {
        return R.layout.custom_widget_button_image_text;
    }

    public void setText(String text) {
        mButtonTextView.setText(text);
    }
}
