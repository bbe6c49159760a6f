/*
 * Maps one row of the zone table through ORMLite: a required site and type, an optional section,
 * nullable temperature bounds and tolerances, indexed lookup codes, and a lazily loaded list of
 * surfaces. The column constants let queries and joins name these columns without retyping them.
 * Site, section and type are stored as foreign ids. When a zone is read, section and type are
 * filled in automatically, while the site keeps only its id until it is refreshed.
 */
package com.seltaren.eezytrace.models.zone;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A zone of a site (standard, mobile or storage, see EnumZoneType), with its temperature bounds
 * and the surfaces to clean in it.
 */
@DatabaseTable(tableName = Zone.TABLE_NAME)
public class Zone extends AbstractAuditedDataComponentEntity {
    public static final String TABLE_NAME = "zone";

    /** Alias of the zone table when it is joined to the surfaces in one query. */
    public static final String ZONE_ALIAS_SURFACE = "zone_surface";

    public static final String SITE_ID_COLUMN = "site_id";
    public static final String SECTION_ID_COLUMN = "section_id";
    public static final String ZONE_TYPE_ID_COLUMN = "zone_type_id";
    /**
     * Unlike the other column names, this one and the next are camel case, so queries should use
     * the constant to get the spelling right.
     */
    public static final String TEMPERATURE_MIN_COLUMN = "temperatureMin";
    public static final String TEMPERATURE_MAX_COLUMN = "temperatureMax";
    public static final String MIN_TOLERANCE_COLUMN = "min_tolerance";
    public static final String MAX_TOLERANCE_COLUMN = "max_tolerance";
    public static final String CODE_CLIENT_COLUMN = "code_client";
    public static final String TAG_COLUMN = "tag";
    public static final String BARCODE_COLUMN = "barcode";

    /**
     * This has no foreignAutoRefresh, so a zone read from the database carries a Site with only
     * its id set; refresh the site through its DAO before reading other fields. Saving a zone with
     * no site fails on the not-null column.
     */
    @DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN, foreign = true)
    private Site site;

    /**
     * Nullable, so a zone may belong to no section; the index serves lookups of the zones of one
     * section.
     */
    @DatabaseField(columnName = SECTION_ID_COLUMN, foreign = true, foreignAutoRefresh = true, indexName = "zone_section_idx")
    private Section section;

    @DatabaseField(canBeNull = false, columnName = ZONE_TYPE_ID_COLUMN, foreign = true, foreignAutoRefresh = true, indexName = "zone_type_idx")
    private TypeZone type;

    /**
     * DOUBLE_OBJ keeps null distinct from zero, so an unset bound reads back as null rather than
     * 0.0. Check for null before unboxing, here and in the three bounds below.
     */
    @DatabaseField(columnName = TEMPERATURE_MIN_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double temperatureMin;

    @DatabaseField(columnName = TEMPERATURE_MAX_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double temperatureMax;

    @DatabaseField(columnName = MIN_TOLERANCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double minTolerance;

    @DatabaseField(columnName = MAX_TOLERANCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double maxTolerance;

    /**
     * Indexed, like tag and barcode below, so looking up a zone by any of these codes avoids a
     * table scan. Nothing here makes the codes unique.
     */
    @DatabaseField(columnName = CODE_CLIENT_COLUMN, dataType = DataType.STRING, index = true)
    private String codeClient;

    @DatabaseField(columnName = TAG_COLUMN, dataType = DataType.STRING, index = true)
    private String tag;

    @DatabaseField(columnName = BARCODE_COLUMN, dataType = DataType.STRING, index = true)
    private String barcode;

    /**
     * Lazy: on a read, ORMLite replaces this list with a collection that queries the surfaces when
     * iterated, so iterate it while the database is open. The ArrayList only serves a zone built
     * in memory.
     */
    @ForeignCollectionField(eager = false)
    private Collection<Surface> surfaces = new ArrayList<Surface>();

    public Zone() {
        super();
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public TypeZone getType() {
        return type;
    }

    public void setType(TypeZone type) {
        this.type = type;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Collection<Surface> getSurfaces() {
        return surfaces;
    }

    public void setSurfaces(Collection<Surface> surfaces) {
        this.surfaces = surfaces;
    }
}
