/*
 * Maps each translatable entity kind to the field names it carries, and builds a reverse index
 * from field name to entity. The static block walks the constants in declaration order and puts
 * each of their fields into one shared map, so a field listed under several entities ends up
 * pointing at the last one declared. For example DESCRIPTION appears under TYPE_RECORD,
 * TYPE_CONTROL, FILTER, FILTER_LIST, ANOMALY_REASON and FREQUENCE, so it maps to FREQUENCE, and
 * NAME maps to TYPE_CONTROL. The lookup methods all read that map.
 */
package com.seltaren.eezytrace.common.enums;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.DEFROST;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.DESCRIPTION;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.DISPLAY_NAME;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.LABEL;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.NAME;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.NC_MESSAGE;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.PRINTABLE_NAME;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.SHORT_VALUE;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.SUBTITLE;
import static com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName.UNMEASUREMENT;

public enum EnumParamTranslateEntityName {

    TYPE_RECORD(
            NAME, DESCRIPTION, DISPLAY_NAME, NC_MESSAGE
    ),
    TYPE_CONTROL(
            NAME, DESCRIPTION, SUBTITLE, PRINTABLE_NAME, UNMEASUREMENT, DEFROST
    ),
    PROCESSUS(LABEL),

    FILTER(LABEL, DESCRIPTION),
    FILTER_LIST(LABEL, DESCRIPTION),

    ACTION_CORRECTIVE(LABEL),
    ANOMALY_REASON(LABEL, DESCRIPTION),
    TYPE_WIDGET(LABEL, SHORT_VALUE),
    FREQUENCE(LABEL, DESCRIPTION),
    PROFILE(LABEL);

    /**
     * Must stay declared above the static block that fills it, since the block refers to it by
     * simple name.
     */
    private static final Map<EnumParamTranslateFieldName, EnumParamTranslateEntityName> map = new HashMap<>();

    static {
        for (EnumParamTranslateEntityName item : values()) {
            for (EnumParamTranslateFieldName value : item.values) {
                map.put(value, item);
            }
        }
    }

    private final List<EnumParamTranslateFieldName> values;

    /**
     * Keeps the given list as it is, without copying it.
     */
    EnumParamTranslateEntityName(List<EnumParamTranslateFieldName> values) {
        this.values = values;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array.
     */
    EnumParamTranslateEntityName(EnumParamTranslateFieldName... values) {
        this.values = Arrays.asList(values);
    }

    /**
     * Returns the internal list; for constants built from varargs it is fixed-size, so add or
     * remove throws UnsupportedOperationException.
     */
    public List<EnumParamTranslateFieldName> getValues() {
        return values;
    }

    /**
     * True when any entity lists the field.
     */
    public static boolean has(EnumParamTranslateFieldName value) {
        return map.containsKey(value);
    }

    /**
     * The text must be the exact field constant name, or valueOf throws IllegalArgumentException;
     * "LABEL" returns PROFILE, the last entity that lists LABEL.
     */
    public static EnumParamTranslateEntityName fromString(String value) {
        Objects.requireNonNull(value, "value null");
        EnumParamTranslateEntityName entityName = map
                .get(EnumParamTranslateFieldName.valueOf(value));
        if (entityName == null) {
            throw new IllegalArgumentException("Not field for : " + value);
        }
        return entityName;
    }

    /**
     * Same lookup as fromString without parsing text first.
     */
    public static EnumParamTranslateEntityName fromEnum(EnumParamTranslateFieldName value) {
        Objects.requireNonNull(value, "value null");
        EnumParamTranslateEntityName entityName = map.get(value);
        if (entityName == null) {
            throw new IllegalArgumentException("Not field for : " + value.name());
        }
        return entityName;
    }
}
