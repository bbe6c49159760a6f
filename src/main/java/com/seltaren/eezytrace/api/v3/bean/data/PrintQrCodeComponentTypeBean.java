/*
 * Carries one component type name for a print QR code action and builds its JSON text by hand in
 * toString, both for null and for a name.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

/**
 * JSON parameter of a "print QR code" action: the kind of component whose QR code is printed (a
 * name of EnumComponentType), for example {"componentType":"INSTANCE"}.
 */
public class PrintQrCodeComponentTypeBean {

    private String componentType;

    public PrintQrCodeComponentTypeBean() {
    }

    public PrintQrCodeComponentTypeBean(String componentType) {
        this.componentType = componentType;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * The JSON form stored in type_action.json_param.
     */
    @Override
    public String toString() {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled too: a"b becomes {"componentType":"a\"b"}. A null type gives a JSON null
        // rather than the text null.
        return componentType == null ? "{\"componentType\":null}"
                : "{\"componentType\":\"" + componentType.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }
}
