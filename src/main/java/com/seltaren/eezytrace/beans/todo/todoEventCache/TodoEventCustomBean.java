package com.seltaren.eezytrace.beans.todo.todoEventCache;

public class TodoEventCustomBean {

    /**
     * The ids are wrapper Longs and may be null, unlike the primitive count and icon flag, so
     * callers that unbox them must check for null first.
     */
    private Long mIdOnTablet;
    private Long mProcessusId;
    private String mProcessusColor;
    private String mTypeRecordName;
    private String mTypeRecordDisplayName;
    private Long mTypeRecordId;

    private String mTodoType;

    private Long mZoneId;

    private Long mSurfaceZoneId;
    private String mSurfaceName;

    private Long mSurfaceId;
    private Long mElementId;
    private Long mMealsId;
    private Long mFrequenceId;

    private String mFrequenceCode;
    private String mFrequenceLabel;

    private String mElementCodeClient;
    private String mElementTag;
    private String mElementName;

    private String mMealsCodeClient;
    private String mMealsTag;
    private String mMealsName;

    private String mZoneCodeClient;
    private String mZoneTag;
    private String mZoneName;
    private String mZoneSurfaceName;

    private String mIconName;
    private String mIconHash;
    /**
     * Unlike the other fields, this name has no m prefix. It is read through isInternalAppIcon.
     */
    private boolean internalAppIcon;

    /**
     * Primitive, so it cannot be null. It is stored as given, with no check for negative values.
     */
    private long mCountTodoEvent;


    /**
     * Parameter order differs from field order: surfaceZoneId and surfaceName come before zoneId,
     * and ProcessusColor is the fourth argument but is assigned last. Many neighbouring parameters
     * share a type, so swapping two Long ids or two Strings still compiles and silently puts
     * values in the wrong fields. Callers must match positions exactly.
     */
    public TodoEventCustomBean(long countTodoEvent, Long idOnTablet,
                               Long ProcessusId, String ProcessusColor,
                               String typeRecordName, String typeRecordDisplayName,
                               Long typeRecordId, String typeTodo,
                               Long surfaceZoneId, String surfaceName,
                               Long zoneId, Long elementId, Long surfaceId, Long mealsId, Long frequenceId,
                               String frequenceCode, String FrequenceLabel,
                               String elementCode, String elementTag, String elementName,
                               String mealsCodeClient, String mealsTag, String mealsName,
                               String zoneCodeClient, String zoneTag, String zoneName,
                               String zoneSurfaceName,
                               String iconName, String iconHash, boolean internalAppIcon) {
        this.mCountTodoEvent = countTodoEvent;
        this.mIdOnTablet = idOnTablet;
        this.mProcessusId = ProcessusId;
        this.mTypeRecordName = typeRecordName;
        this.mTypeRecordDisplayName = typeRecordDisplayName;
        this.mTypeRecordId = typeRecordId;
        this.mTodoType = typeTodo;
        this.mZoneId = zoneId;
        this.mSurfaceZoneId = surfaceZoneId;
        this.mSurfaceName = surfaceName;
        this.mElementId = elementId;
        this.mSurfaceId = surfaceId;
        this.mMealsId = mealsId;
        this.mFrequenceId = frequenceId;
        this.mFrequenceCode = frequenceCode;
        this.mFrequenceLabel = FrequenceLabel;
        this.mElementCodeClient = elementCode;
        this.mElementTag = elementTag;
        this.mElementName = elementName;
        this.mMealsCodeClient = mealsCodeClient;
        this.mMealsTag = mealsTag;
        this.mMealsName = mealsName;
        this.mZoneCodeClient = zoneCodeClient;
        this.mZoneTag = zoneTag;
        this.mZoneName = zoneName;
        this.mZoneSurfaceName = zoneSurfaceName;
        this.mIconName = iconName;
        this.mIconHash = iconHash;
        this.mProcessusColor = ProcessusColor;
        this.internalAppIcon = internalAppIcon;
    }

    public Long getIdOnTablet() {
        return mIdOnTablet;
    }

    public Long getProcessusId() {
        return mProcessusId;
    }

    public String getTypeRecordName() {
        return mTypeRecordName;
    }

    public String getTypeRecordDisplayName() {
        return mTypeRecordDisplayName;
    }

    public Long getTypeRecordId() {
        return mTypeRecordId;
    }

    public String getTodoType() {
        return mTodoType;
    }

    public Long getZoneId() {
        return mZoneId;
    }

    public Long getSurfaceZoneId() {
        return mSurfaceZoneId;
    }

    public String getSurfaceName() {
        return mSurfaceName;
    }

    public Long getElementId() {
        return mElementId;
    }

    public Long getSurfaceId() {
        return mSurfaceId;
    }

    public Long getMealsId() {
        return mMealsId;
    }

    public Long getFrequenceId() {
        return mFrequenceId;
    }

    public String getFrequenceCode() {
        return mFrequenceCode;
    }

    public String getFrequenceLabel() {
        return mFrequenceLabel;
    }

    public long getCountTodoEvent() {
        return mCountTodoEvent;
    }

    public String getElementCodeClient() {
        return mElementCodeClient;
    }

    public String getElementTag() {
        return mElementTag;
    }

    public String getElementName() {
        return mElementName;
    }

    public String getMealsCodeClient() {
        return mMealsCodeClient;
    }

    public String getMealsTag() {
        return mMealsTag;
    }

    public String getMealsName() {
        return mMealsName;
    }

    public String getZoneCodeClient() {
        return mZoneCodeClient;
    }

    public String getZoneTag() {
        return mZoneTag;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public String getZoneSurfaceName() {
        return mZoneSurfaceName;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getIconHash() {
        return mIconHash;
    }

    public String getProcessusColor() {
        return mProcessusColor;
    }

    public boolean isInternalAppIcon() {
        return internalAppIcon;
    }
}
