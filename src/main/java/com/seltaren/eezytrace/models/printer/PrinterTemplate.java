/*
 * Persists a print template record: its name, paper format, printer type and cut print type, and
 * where its file lives locally and on the server. It also holds hash, checksum and MIME type, plus
 * flags for downloaded, internal-app and deleted state. Each column has a string constant for its
 * column name, and most also have one matching the Java field name. Links to type records are held
 * as an ORMLite foreign collection of TypeRecordPrinterTemplate rows that point back here through
 * their printerTemplate field.
 */
package com.seltaren.eezytrace.models.printer;

import com.seltaren.eezyprinter.EnumPrintType;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = PrinterTemplate.TABLE_NAME)
public class PrinterTemplate extends AbstractAuditedEntity {
    public final static String TABLE_NAME = "printer_template";

    public static final String NAME_FIELD = "name";
    public static final String NAME_COLUMN = "name";

    public final static String PAPER_FIELD = "paperFormat";
    public static final String PAPER_COLUMN = "paper_format";

    public final static String PRINTER_TYPE_FIELD = "printerType";
    public static final String PRINTER_TYPE_COLUMN = "printer_type";

    public final static String PRINT_TYPE_FIELD = "cutPrintType";
    public static final String PRINT_TYPE_COLUMN = "cut_print_type";

    public final static String CHECKSUM__FIELD = "checkSum";
    public static final String CHECKSUM_COLUMN = "check_sum";

    public final static String TEMPLATE_FILE_PATH__FIELD = "templateFilePath";
    public static final String TEMPLATE_FILE_PATH_COLUMN = "template_file_path";

    public final static String TEMPLATE_SERVER_FILE_PATH__FIELD = "templateServerFilePath";
    public static final String TEMPLATE_SERVER_FILE_PATH_COLUMN = "template_server_file_path";

    public final static String MIME_TYPE_FIELD = "mimeType";
    public static final String MIME_TYPE_COLUMN = "mime_type";

    public final static String HASH_COLUMN = "hash";

    public final static String DELETE__FIELD = "isDelete";
    public static final String DELETE_COLUMN = "is_delete";

    public static final String TEMPLATE_KEY__FIELD = "templateKey";
    public static final String TEMPLATE_KEY_COLUMN = "template_key";

    public static final String IN_INTERNAL_APP_COLUMN = "in_internal_app";

    public static final String DOWNLOADED_COLUMN = "downloaded";

    /**
     * Starts false for a new template, and the column is declared not nullable, so this default is
     * what gets stored until setDownloaded changes it.
     */
    @DatabaseField(canBeNull = false, columnName = DOWNLOADED_COLUMN, dataType = DataType.BOOLEAN)
    private boolean downloaded = false;

    @DatabaseField(columnName = HASH_COLUMN, dataType = DataType.STRING)
    private String hash;

    @DatabaseField(columnName = MIME_TYPE_COLUMN, dataType = DataType.STRING)
    private String mimeType;

    /**
     * Unlike downloaded and isDelete, a new template starts with this flag set to true.
     */
    @DatabaseField(canBeNull = false, columnName = IN_INTERNAL_APP_COLUMN, dataType = DataType.BOOLEAN)
    private boolean inInternalApp = true;

    /**
     * Declared not nullable, like paperFormat, printerType and cutPrintType, so all four must be
     * set before the template is saved.
     */
    @DatabaseField(canBeNull = false, columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;

    /**
     * A primitive int, so a new template holds 0 until setTemplateKey is called.
     */
    @DatabaseField(columnName = TEMPLATE_KEY_COLUMN, dataType = DataType.INTEGER)
    private int templateKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @DatabaseField(canBeNull = false, columnName = PAPER_COLUMN, dataType = DataType.STRING)
    private String paperFormat;

    public String getPaperFormat() {
        return paperFormat;
    }

    public void setPaperFormat(String paperFormat) {
        this.paperFormat = paperFormat;
    }

    /**
     * ENUM_STRING stores the enum constant's name, so renaming an EnumPrinter constant stops
     * existing rows from matching it.
     */
    @DatabaseField(canBeNull = false, columnName = PRINTER_TYPE_COLUMN,dataType = DataType.ENUM_STRING)
    private EnumPrinter printerType;

    public EnumPrinter getPrinterType() {
        return printerType;
    }

    public void setPrinterType(EnumPrinter printerType) {
        this.printerType = printerType;
    }

    /**
     * Filled by ORMLite from TypeRecordPrinterTemplate rows whose printerTemplate points here,
     * ordered by their id. No default is set, so the collection is null on an object built in
     * code.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates;

    public Collection<TypeRecordPrinterTemplate> getTypeRecordPrinterTemplates() {
        return typeRecordPrinterTemplates;
    }

    public void setTypeRecordPrinterTemplates(Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates) {
        this.typeRecordPrinterTemplates = typeRecordPrinterTemplates;
    }

    @DatabaseField(columnName = TEMPLATE_FILE_PATH_COLUMN, dataType = DataType.STRING)
    private String templateFilePath;

    public String getTemplateFilePath() {
        return templateFilePath;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @DatabaseField(columnName = TEMPLATE_SERVER_FILE_PATH_COLUMN, dataType = DataType.STRING)
    private String templateServerFilePath;

    public String getTemplateServerFilePath() {
        return templateServerFilePath;
    }

    public void setTemplateServerFilePath(String templateServerFilePath) {
        this.templateServerFilePath = templateServerFilePath;
    }

    /**
     * Stored as a not-nullable boolean that starts false for a new template; its accessors are
     * isDelete and setDelete.
     */
    @DatabaseField(canBeNull = false, columnName = DELETE_COLUMN, dataType = DataType.BOOLEAN)
    private boolean isDelete = false;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Starts at 0 for a new template. The hash and checkSum columns are stored independently, and
     * nothing here computes either value from the template file.
     */
    @DatabaseField(columnName = CHECKSUM_COLUMN, dataType = DataType.INTEGER)
    private int checkSum = 0;

    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * Also stored by enum constant name, so renaming an EnumPrintType constant stops existing rows
     * from matching it.
     */
    @DatabaseField(canBeNull = false, columnName = PRINT_TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumPrintType cutPrintType;

    public EnumPrintType getCutPrintType() {
        return cutPrintType;
    }

    public void setCutPrintType(EnumPrintType cutPrintType) {
        this.cutPrintType = cutPrintType;
    }

    /**
     * Boxes the primitive templateKey, so this never returns null.
     */
    public Integer getTemplateKey() {
        return templateKey;
    }

    /**
     * Passing null throws NullPointerException when the argument is unboxed into the int field.
     */
    public void setTemplateKey(Integer templateKey) {
        this.templateKey = templateKey;
    }

    public boolean isInInternalApp() {
        return inInternalApp;
    }

    public void setInInternalApp(boolean inInternalApp) {
        this.inInternalApp = inInternalApp;
    }
}
