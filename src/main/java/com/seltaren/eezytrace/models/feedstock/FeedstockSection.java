/*
 * Link row joining one Feedstock to one Section, so a feedstock can be tied to several sections;
 * Feedstock's lazy feedstockSections collection is filled from these rows through the feedstock_id
 * column.
 */
package com.seltaren.eezytrace.models.feedstock;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FeedstockSection.TABLE_NAME)
public class FeedstockSection extends AbstractAuditedDataEntity {

    public static final String TABLE_NAME = "feedstock_section";

    public static final String FEEDSTOCK_ID_FIELD_NAME = "feedstock_id";
    public static final String SECTION_ID_FIELD_NAME = "section_id";

    /**
     * Both foreign keys are NOT NULL and separately indexed; only the referenced ids are stored,
     * so a loaded link holds feedstock and section objects with just their id set until refreshed.
     */
    @DatabaseField(columnName = FeedstockSection.FEEDSTOCK_ID_FIELD_NAME, foreign = true, canBeNull = false, indexName = "feedstock_section_feedstock_idx")
    private Feedstock feedstock;

    @DatabaseField(columnName = FeedstockSection.SECTION_ID_FIELD_NAME, foreign = true, canBeNull = false, indexName = "feedstock_section_section_idx")
    private Section section;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Feedstock getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Feedstock feedstock) {
        this.feedstock = feedstock;
    }
}
