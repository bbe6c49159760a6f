/*
 * Persists one recorded value of a control within an InstanceEvent, with a position, a timestamp
 * and a data type. The value itself sits in one of several typed columns: boolean, integer number,
 * float, short string, text, date, date-time, unit, file, or another Instance. The date value is
 * kept as text, and setDataDate and getDataDate convert it through FormaterHelper's date format.
 * ORMLite loads the event, control, data type and any referenced file or instance with each row.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.Control;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Date;

@DatabaseTable(tableName = InstanceData.TABLE_NAME)
public class InstanceData extends AbstractDataEntity {

	public final static String TABLE_NAME = "instance_data";

	public final static String INSTANCE_EVENT_ID_COLUMN = "instance_event_id";

	public final static String CONTROL_ID_COLUMN = "control_id";

	public final static String TIMESTAMP_COLUMN = "timestamp";

	public final static String POSITION_FIELD_NAME = "position";

	public final static String DATA_BOOLEAN_COLUMN = "data_boolean";
	public final static String DATA_NUMBER_COLUMN = "data_number";
	public final static String DATA_FLOAT_COLUMN = "data_float";
	public final static String DATA_STRING_COLUMN = "data_string";
	public final static String DATA_TEXT_COLUMN = "data_text";
	public final static String DATA_TIME_COLUMN = "data_date";
	public final static String DATA_DATETIME_COLUMN = "data_datetime";
	public final static String DATA_UNIT_COLUMN = "data_unit";
	public final static String DATA_FILE_COLUMN = "data_file";
	public final static String DATA_INSTANCE_COLUMN = "data_instance";
	public final static String DATA_TYPE_ID_COLUMN = "data_type_id";

	/**
	 * The event, control and data type are NOT NULL, indexed foreign keys, so all three must be
	 * set before insertion.
	 */
	@DatabaseField(canBeNull = false, foreign = true, index = true, columnName = INSTANCE_EVENT_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
	private InstanceEvent event;

	@DatabaseField(canBeNull = false, foreign = true, index = true, columnName = CONTROL_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
	private Control control;

	/**
	 * Fully qualified because the imported DataType is ORMLite's column-type enum used in the
	 * annotations.
	 */
	@DatabaseField(canBeNull = false, foreign = true, index = true, columnName = DATA_TYPE_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
	private com.seltaren.eezytrace.models.common.DataType dataType;

	@DatabaseField(persisterClass = DateSimplePersister.class, canBeNull = false, columnName = TIMESTAMP_COLUMN)
	protected Date timestamp;

	@DatabaseField(dataType = DataType.INTEGER, columnName = POSITION_FIELD_NAME, canBeNull = false)
	@JsonIgnore
	private int position;

	/**
	 * The value fields use boxed types so that each column can stay NULL when this row does not
	 * use it.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN_OBJ, columnName = DATA_BOOLEAN_COLUMN)
	protected Boolean dataBoolean;

	@DatabaseField(dataType = DataType.LONG_OBJ, columnName = DATA_NUMBER_COLUMN)
	protected Long dataNumber;

	@DatabaseField(dataType = DataType.FLOAT_OBJ, columnName = DATA_FLOAT_COLUMN)
	protected Float dataFloat;

	@DatabaseField(dataType = DataType.STRING, columnName = DATA_STRING_COLUMN)
	protected String dataString;

	@DatabaseField(dataType = DataType.STRING, columnName = DATA_TEXT_COLUMN)
	protected String dataText;

	/**
	 * Kept as text. setDataDate and getDataDate convert it with FormaterHelper's date format,
	 * while setDataDateAsString stores whatever string it is given.
	 */
	@DatabaseField(columnName = DATA_TIME_COLUMN, format = "yyyy-MM-dd")
	protected String dataDate;

	/**
	 * Unlike dataDate, this keeps a full Date through DateSimplePersister with no string
	 * conversion in this class.
	 */
	@DatabaseField(persisterClass = DateSimplePersister.class, columnName = DATA_DATETIME_COLUMN)
	protected Date dataDateTime;

	@DatabaseField(dataType = DataType.STRING, columnName = DATA_UNIT_COLUMN)
	protected String dataUnit;

	/**
	 * The file and instance references are optional and not indexed. Each is loaded one level
	 * deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = DATA_FILE_COLUMN, maxForeignAutoRefreshLevel = 1)
	private File dataFile;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = DATA_INSTANCE_COLUMN, maxForeignAutoRefreshLevel = 1)
	private Instance dataInstance;

	public InstanceData() {
		super();
	}

	public com.seltaren.eezytrace.models.common.DataType getDataType() {
		return dataType;
	}

	public void setDataType(com.seltaren.eezytrace.models.common.DataType dataType) {
		this.dataType = dataType;
	}

	public InstanceEvent getEvent() {
		return event;
	}

	public void setEvent(InstanceEvent event) {
		this.event = event;
	}

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	/**
	 * Returns a Boolean that is null when no boolean value was stored. Using it directly in a
	 * condition would then throw NullPointerException on unboxing.
	 */
	public Boolean isDataBoolean() {
		return dataBoolean;
	}

	public void setDataBoolean(Boolean dataBoolean) {
		this.dataBoolean = dataBoolean;
	}

	public Long getDataNumber() {
		return dataNumber;
	}

	public void setDataNumber(Long dataNumber) {
		this.dataNumber = dataNumber;
	}

	public Float getDataFloat() {
		return dataFloat;
	}

	public void setDataFloat(Float dataFloat) {
		this.dataFloat = dataFloat;
	}

	public String getDataString() {
		return dataString;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	public String getDataText() {
		return dataText;
	}

	public void setDataText(String dataText) {
		this.dataText = dataText;
	}

	/**
	 * Returns null for a null stored string. Otherwise it parses the text with FormaterHelper's
	 * format. Text that does not match, for example a string set through setDataDateAsString,
	 * turns the ParseException into an unchecked RuntimeException.
	 */
	public Date getDataDate() {
		try {
			if (this.dataDate != null) {
				return FormaterHelper.getSimpleDateFormatForDateValue().parse(dataDate);
			}
			return null;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Formats the Date to text with the same FormaterHelper format that getDataDate parses. Any
	 * part of the Date that the format does not include is lost on the round trip.
	 */
	public void setDataDate(Date dataDate) {
		if (dataDate != null) {
			this.dataDate = FormaterHelper.getSimpleDateFormatForDateValue().format(dataDate);
		} else {
			this.dataDate = null;
		}
	}

	public Date getDataDateTime() {
		return dataDateTime;
	}

	/**
	 * Despite the parameter name, this writes dataDateTime, not the text date column.
	 */
	public void setDataDateTime(Date dataDate) {
		this.dataDateTime = dataDate;
	}

	public String getDataUnit() {
		return dataUnit;
	}

	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public File getDataFile() {
		return dataFile;
	}

	public void setDataFile(File dataFile) {
		this.dataFile = dataFile;
	}

	public Instance getDataInstance() {
		return dataInstance;
	}

	public void setDataInstance(Instance dataInstance) {
		this.dataInstance = dataInstance;
	}

	/**
	 * Stores the text unchecked. A string that FormaterHelper's format cannot parse makes later
	 * calls to getDataDate throw.
	 */
	public void setDataDateAsString(String dataDate) {
		this.dataDate = dataDate;

	}

	/**
	 * Returns the raw stored text without parsing, so it never throws.
	 */
	public String getDataDateAsString() {
		return dataDate;
	}

}
