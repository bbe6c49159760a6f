/*
 * Button showing only an icon. It reuses the base outline background, then in initView loads the
 * ICON attribute's image from a local file and tints it from the COLOR attribute. setSelected
 * passes the state on to the image view, so its tint list switches with the background.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetAttributeBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.helper.FileHelper;

import java.io.File;
import java.util.List;

public class CustomWidgetButtonImage extends AbstractCustomWidgetButton {

    private ImageView mButtonImageView;

    public CustomWidgetButtonImage(Context context) {
        super(context);
    }

    public CustomWidgetButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWidgetButtonImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        // Called from the base constructor, so mButtonImageView is set before any other method
        // here can run.
        mButtonImageView = findViewById(R.id.custom_widget_button_image_view);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mButtonImageView.setSelected(selected);
    }

    @Override
    public void initView(CustomWidgetBean customWidget, ViewGroup parent) {
        // The base call applies the background. The loop below reads the same attributes again,
        // and the last ICON and last COLOR win.
        super.initView(customWidget, parent);

        IconViewBean iconViewBean = null;
        String color = null;
        List<CustomWidgetAttributeBean> customWidgetAttributeBeans = customWidget.getCustomWidgetAttributeBeans();
        for (CustomWidgetAttributeBean customWidgetAttributeBean : customWidgetAttributeBeans) {

            switch (customWidgetAttributeBean.getEnumTypeWidgetAttribute()) {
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
            // No image is loaded for a null or empty name, or when FileHelper's file is absent;
            // the image view then keeps what the layout gave it.
            if (iconName != null && !iconName.isEmpty()) {

                File file = FileHelper.getIcon(iconName, iconViewBean.isInternalAppIcon());
                if (file.exists()) {
                    ImageLoaderHelper.getInstance().loadImage(null, mButtonImageView, file.getAbsolutePath(), iconViewBean.getHash());
                }
            }
        }

        if (color != null) {

            // Index 0 pairs with the unselected state and index 1 with selected. The icon
            // therefore takes the widget colour on the outlined button and list_background on the
            // filled one.
            int[] colors = new int[]{Color.parseColor(color), getResources().getColor(R.color.list_background)};
            ColorStateList colorStateList = new ColorStateList(mColorStates, colors);

            // setImageTintList exists only from API 21, so older devices keep the icon untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mButtonImageView.setImageTintList(colorStateList);
            }
        }
    }

    @Override
    protected int getInflateRessource() {
        return R.layout.custom_widget_button_image;
    }
}
