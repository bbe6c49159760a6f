/*
 * Stores Date fields as text. Writing formats a Date with the field's configured date pattern, or
 * the default pattern when none is set, and reading parses that text back. Both directions go
 * through getUTCDateFormat, so they share the same format and zone. A parse failure becomes an
 * SQLException that names the column position and the pattern.
 */
package com.seltaren.eezyandroidlib.database.persister;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateStringType;
import com.j256.ormlite.misc.SqlExceptionUtil;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class DateSimplePersister extends DateStringType {

    private static final DateSimplePersister singleTon = new DateSimplePersister();

    public static DateSimplePersister getSingleton() {
	return singleTon;
    }

    private DateSimplePersister() {
	super(SqlType.STRING);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
	Date date = (Date) javaObject;
	DateFormat dateFormat = this.getUTCDateFormat(fieldType);

	return dateFormat.format(date);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
	String dateString = (String) sqlArg;
	DateStringFormatConfig dateStringFormatConfig = this.convertDateStringConfig(fieldType, this.defaultDateFormatConfig);

	try {
	    DateFormat dateFormat = this.getUTCDateFormat(fieldType);
	    return dateFormat.parse(dateString);
	} catch (ParseException e) {
	    throw SqlExceptionUtil.create("Problems with column " + columnPos + " parsing date-string '" + dateString + "' using '" + dateStringFormatConfig + "'", e);
	}
    }

    private DateFormat getUTCDateFormat(FieldType fieldType) {
	DateStringFormatConfig dateStringFormatConfig = this.convertDateStringConfig(fieldType, this.defaultDateFormatConfig);
	DateFormat dateFormat = dateStringFormatConfig.getDateFormat();
	// The zone is set on every call, so the stored text does not depend on the device's zone.
	// Example: with a pattern that includes the hour, 14:00 in a UTC+2 zone is written with hour
	// 12, and reading treats the text as UTC.
	dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	return dateFormat;

    }
}
