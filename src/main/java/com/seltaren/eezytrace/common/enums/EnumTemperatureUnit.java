/*
 * Temperature units, each holding its display symbol, with a lookup from symbol back to unit.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Temperature Unit Measurement.
 */
public enum EnumTemperatureUnit {
    // Fahrenheit
    FAHRENHEIT("°F"),
    // Celsius
    CELSIUS("°C");

    private final String unit;

    EnumTemperatureUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitString() {
        return unit;
    }

    /**
     * Compares symbols ignoring case, so "°c" finds CELSIUS, while a constant name such as
     * "CELSIUS" or null returns null.
     */
    public static EnumTemperatureUnit getType(String label) {
        for (EnumTemperatureUnit type : EnumTemperatureUnit.values()) {
            if (type.getUnitString().equalsIgnoreCase(label))
                return type;
        }
        return null;
    }
}
