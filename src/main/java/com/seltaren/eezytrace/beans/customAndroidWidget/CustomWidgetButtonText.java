/*
 * Button showing only a text label on the base outline background. initView takes the label, lets
 * LABEL_SHORT override it, and turns each COLOR attribute straight into a text colour state list.
 * setSelected forwards the state to the text view so the colour switches with the background.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetAttributeBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;

import java.util.List;

public class CustomWidgetButtonText extends AbstractCustomWidgetButton {

    private AppCompatTextView mButtonTextView;

    public CustomWidgetButtonText(Context context) {
        super(context);
    }

    public CustomWidgetButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWidgetButtonText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        mButtonTextView = findViewById(R.id.custom_widget_button_text_view);
    }

    @Override
    public void initView(CustomWidgetBean customWidget, ViewGroup parent) {
        super.initView(customWidget, parent);

        // Label first, so any LABEL_SHORT attribute replaces it; attribute order decides which
        // value stays.
        setText(customWidget.getLabel());

        List<CustomWidgetAttributeBean> customWidgetAttributeBeans = customWidget.getCustomWidgetAttributeBeans();
        for (CustomWidgetAttributeBean customWidgetAttributeBean : customWidgetAttributeBeans) {

            switch (customWidgetAttributeBean.getEnumTypeWidgetAttribute()) {
                case LABEL_SHORT:

                    setText(customWidgetAttributeBean.getStringValue());
                    break;
                case COLOR:
                    // Applied per attribute, so the last COLOR sets the text colour. Unselected
                    // text gets that colour and selected text gets list_background, which shows
                    // against the filled background. An unparseable value makes Color.parseColor
                    // throw.
                    int[] colors = new int[]{Color.parseColor(customWidgetAttributeBean.getStringValue()), getResources().getColor(R.color.list_background)};
                    ColorStateList colorStateList = new ColorStateList(mColorStates, colors);
                    mButtonTextView.setTextColor(colorStateList);
                    break;
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without this the text view keeps its own selected flag, and its colour wouldn't switch.
        mButtonTextView.setSelected(selected);
    }

    @Override
    protected int getInflateRessource() {
        return R.layout.custom_widget_button_text;
    }

    public void setText(String text) {
        mButtonTextView.setText(text);
    }
}
