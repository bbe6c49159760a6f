/*
 * Maps between widget beans and the view classes that render them. getTypeWidget goes from a
 * bean's UI class to its widget type. getClassNameWithTypeWidgetCodeAndAttributes goes from a type
 * plus attribute list to the concrete class; for buttons that class depends on label visibility
 * and icon presence.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetAttributeViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;

import java.util.List;

public class CustomWidgetFactory {

    public static EnumTypeWidget getTypeWidget(CustomWidgetBean customWidgetBean) {

        Class<? extends ICustomWidget> clazz = customWidgetBean.getUiClass();

        // isAssignableFrom is true when clazz is the listed class or one of its supertypes, so
        // AbstractCustomWidgetButton also yields BUTTON. Any other class gives null.
        if (clazz.isAssignableFrom(CustomWidgetButtonImageText.class)
                || clazz.isAssignableFrom(CustomWidgetButtonImage.class)
                || clazz.isAssignableFrom(CustomWidgetButtonText.class)) {
            return EnumTypeWidget.BUTTON;
        }

        return null;
    }


    /**
     * Gets the ui class name with type widget code and widget attribute types.
     *
     * @param typeWidget                the type widget
     * @param widgetAttributeViewBeans the widget attribute types
     * @return the class
     */
    public static Class<? extends ICustomWidget> getClassNameWithTypeWidgetCodeAndAttributes(EnumTypeWidget typeWidget, List<WidgetAttributeViewBean> widgetAttributeViewBeans){

        switch (typeWidget) {

            case BUTTON:
                return getButtonClassName(widgetAttributeViewBeans);

        }
        // Every type other than BUTTON gives null.
        return null;
    }

    private static Class<? extends AbstractCustomWidgetButton> getButtonClassName(List<WidgetAttributeViewBean> widgetAttributeViewBeans){

        // Text is on unless an attribute hides it, and image is off unless an ICON attribute
        // carries an icon bean. A null or empty list keeps these defaults.
        boolean isWithText = true;
        boolean isWithImage = false;
        if(widgetAttributeViewBeans != null && !widgetAttributeViewBeans.isEmpty()){

            for(WidgetAttributeViewBean widgetAttributeViewBean : widgetAttributeViewBeans){

                EnumTypeWidgetAttribute enumTypeWidgetAttribute = widgetAttributeViewBean.getEnumTypeWidgetAttribute();
                if(enumTypeWidgetAttribute == EnumTypeWidgetAttribute.LABEL_VISIBILITY && widgetAttributeViewBean.getBooleanValue() == false){

                    isWithText = false;

                } else if(enumTypeWidgetAttribute == EnumTypeWidgetAttribute.ICON && widgetAttributeViewBean.getIconViewBean() != null){

                    isWithImage = true;
                }
            }
        }

        // LABEL_VISIBILITY false plus an icon gives the image-only button, and an icon alone gives
        // image and text. No icon gives the text button, even with the label hidden.
        if(isWithText && isWithImage){

            return CustomWidgetButtonImageText.class;
        } else if(!isWithText && isWithImage) {

            return CustomWidgetButtonImage.class;
        } else {

            return CustomWidgetButtonText.class;
        }
    }
}
