package com.seltaren.eezytrace.common.enums.widget;

/**
 * Type of a custom widget attribute, stored and exchanged by constant name.
 */
public enum EnumTypeWidgetAttribute {
    // Boolean value: false hides the label of the widget.
    LABEL_VISIBILITY,
    // Icon value: the image of the widget.
    ICON,
    // String value: the colour of the widget (a colour string such as #RRGGBB).
    COLOR,
    // String value: the short label shown instead of the widget's label.
    LABEL_SHORT
}
