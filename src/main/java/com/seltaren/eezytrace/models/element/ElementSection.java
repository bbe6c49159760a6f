/*
 * An ORMLite-mapped link row between an Element and a Section, built on AbstractAuditedDataEntity.
 * Both sides are required and each has its own index.
 */
package com.seltaren.eezytrace.models.element;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between an element and a section it is available in.
 */
@DatabaseTable(tableName = ElementSection.TABLE_NAME)
public class ElementSection extends AbstractAuditedDataEntity {
    public static final String TABLE_NAME = "element_section";
    public static final String ELEMENT_ID_COLUMN = "element_id";
    public static final String SECTION_ID_COLUMN = "section_id";

    /**
     * Only the element's id is loaded, because foreignAutoRefresh is off. Saving a link with no
     * element fails because of canBeNull = false.
     */
    @DatabaseField(canBeNull = false, columnName = ELEMENT_ID_COLUMN, foreign = true, indexName = "element_section_element_id_idx")
    private Element element;

    /**
     * The whole Section is fetched with each link through foreignAutoRefresh, at the cost of one
     * extra query per row read.
     */
    @DatabaseField(canBeNull = false, columnName = SECTION_ID_COLUMN, foreign = true, foreignAutoRefresh = true, indexName = "element_section_section_id_idx")
    private Section section;

    public ElementSection() {
        super();
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
