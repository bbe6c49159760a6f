/*
 * Persists one piece of information attached to a product tracking record, holding an optional
 * file and a long text value; the copy constructor re-attaches both to another record.
 */
package com.seltaren.eezytrace.models.productTracking;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.File;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ProductTrackingInfo.TABLE_NAME)
public class ProductTrackingInfo extends AbstractDataEntity {
	private static final String FILE_ID_JOIN_COLUMN = "file_id";
	public static final String TABLE_NAME = "product_tracking_info";
	public static final String PRODUCT_TRACKING_RECORD_FIELD_NAME = "product_tracking_record_id";
	private static final String TEXT_VALUE_COLUMN = "text_value";

	/**
	 * Every info row must point at its record; the column is indexed and the record is loaded with
	 * the row.
	 */
	@DatabaseField(columnName = PRODUCT_TRACKING_RECORD_FIELD_NAME, foreign = true, canBeNull = false, index = true, foreignAutoRefresh = true)
	private ProductTrackingRecord productTrackingRecord;
	@DatabaseField(columnName = FILE_ID_JOIN_COLUMN, foreign = true, index = true, foreignAutoRefresh = true)
	private File file;
	/**
	 * LONG_STRING lets the text exceed the default string column size.
	 */
	@DatabaseField(columnName = TEXT_VALUE_COLUMN, dataType = DataType.LONG_STRING)
	private String textValue;

	public ProductTrackingInfo() {
	}

	/**
	 * Copies file and text from another info onto the given record; the same File instance is
	 * referenced by both objects rather than duplicated.
	 */
	public ProductTrackingInfo(ProductTrackingInfo productTrackingInfo, ProductTrackingRecord productTrackingRecord) {
		this.productTrackingRecord = productTrackingRecord;
		this.file = productTrackingInfo.getFile();
		this.textValue = productTrackingInfo.getTextValue();
	}

	public ProductTrackingRecord getProductTrackingRecord() {
		return productTrackingRecord;
	}

	public void setProductTrackingRecord(ProductTrackingRecord recordProductTrackingInfo) {
		this.productTrackingRecord = recordProductTrackingInfo;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String label) {
		this.textValue = label;
	}

}
