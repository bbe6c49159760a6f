/*
 * Adds the descriptive columns shared by labelled records on top of the audited base: a required
 * indexed label, a separate indexed accent-free copy of the label, an optional long description,
 * an updated flag and an edited date. The fields are plain ORMLite-mapped state with no logic, and
 * nothing here keeps label and labelWithoutAccent in step, so callers set both.
 */
package com.seltaren.eezytrace.models;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public abstract class AbstractAuditedDataComponentEntity extends
		AbstractAuditedDataEntity {
	public static final String LABEL_FIELD_NAME = "label";
	public static final String LABEL_WITHOUT_ACCENT_FIELD_NAME = "label_without_accent";
	public static final String DESCRIPTION_FIELD_NAME = "description";
	/**
	 * The constant is the column name itself, so the stored column is called editedDate.
	 */
	public static final String EDITED_DATE = "editedDate";
	/**
	 * Both constants hold the same string, and the updated mapping below uses UPDATED_FIELD as its
	 * column name.
	 */
	public static final String UPDATED_FIELD = "updated";
	public static final String UPDATED_COLUMN = "updated";

	@DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING, index = true)
	protected String label;

	@DatabaseField(columnName = DESCRIPTION_FIELD_NAME, dataType = DataType.LONG_STRING)
	protected String description;

	/**
	 * Non-null column that is false for every new instance and indexed so rows can be filtered on
	 * it.
	 */
	@DatabaseField(canBeNull = false, columnName = UPDATED_FIELD, dataType = DataType.BOOLEAN, index = true)
	protected boolean updated = false;

	/**
	 * Null until set; conversion to and from the column is handed to DateSimplePersister.
	 */
	@DatabaseField(columnName = EDITED_DATE, persisterClass = DateSimplePersister.class)
	protected Date editedDate = null;

	/**
	 * Nullable, unlike label; setLabel does not fill it, so it stays null until
	 * setLabelWithoutAccent is called.
	 */
	@DatabaseField(columnName = LABEL_WITHOUT_ACCENT_FIELD_NAME, dataType = DataType.STRING, index = true)
	protected String labelWithoutAccent;

	public AbstractAuditedDataComponentEntity() {
		super();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/**
	 * @return the editedDate
	 */
	public Date getEditedDate() {
		return editedDate;
	}

	/**
	 * @param editedDate
	 *            the editedDate to set
	 */
	public void setEditedDate(Date editedDate) {
		this.editedDate = editedDate;
	}

	/**
	 * @return the labelWithoutAccent
	 */
	public String getLabelWithoutAccent() {
		return labelWithoutAccent;
	}

	/**
	 * @param labelWithoutAccent
	 *            the labelWithoutAccent to set
	 */
	public void setLabelWithoutAccent(String labelWithoutAccent) {
		this.labelWithoutAccent = labelWithoutAccent;
	}

}
