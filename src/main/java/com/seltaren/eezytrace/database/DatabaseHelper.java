/*
 * Opens the app's SQLite database through ORMLite and keeps its schema in step with
 * DATABASE_VERSION. The constructor picks the file through getBDDName, either a bare name or a
 * path under external storage. Android then calls onCreate for a file with no schema, which builds
 * every table through createDatabase and then adds indexes, or onUpgrade when the stored version
 * is lower, which dispatches on that stored version to one step method in the
 * DatabaseUpgradeHelper_* classes. Those step methods receive this helper, so they can reach the
 * public routines at the end that add uuid columns, fill tolerance bounds and fill accent-free
 * labels. Any failure during creation or upgrade is logged and rethrown as a RuntimeException, so
 * the open fails and the framework's transaction is rolled back.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.MultiProductFlavorsHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.EezyCountry;
import com.seltaren.eezytrace.models.core.EezyError;
import com.seltaren.eezytrace.models.core.EezyFlag;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.core.IotData;
import com.seltaren.eezytrace.models.core.PasswordInfo;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.ProfileRight;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.SiteType;
import com.seltaren.eezytrace.models.core.SitesGrouping;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.core.UserRight;
import com.seltaren.eezytrace.models.core.UserSection;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceChangeLocationNotification;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.models.instance.InstanceRelation;
import com.seltaren.eezytrace.models.instance.InstanceRelationType;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.models.widget.TypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.UUID;

/**
 * This class represents the database Helper
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Static logger
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseHelper.class);
    /**
     * Database version
     */
    private static final int DATABASE_VERSION = 304;

    /**
     * Passes a null cursor factory, so the framework's default cursors are used, and passes
     * DATABASE_VERSION as the target version. getBDDName has to be a static call because no
     * instance state exists before super returns, and it runs once per construction. Android does
     * not create or upgrade anything here: onCreate or onUpgrade runs later, on the first request
     * for a readable or writable database.
     */
    public DatabaseHelper(Context context) {
        super(context, getBDDName(), null, DATABASE_VERSION);
    }

    /**
     * Common method returning the name of the database, prefixed by the external storage path
     * when the database is stored externally
     *
     * @return The name of the database
     */
    public static String getBDDName() {
        // The choice depends on application-wide state that is read at every construction, so
        // EezyTraceApplication must be set up before any DatabaseHelper is built. If the external
        // flag changes between two constructions, the two helpers open different files that hold
        // separate data.
        if (EezyTraceApplication.getInstance().isExternalBDD()) {
            // An absolute path makes Android open the file at exactly that place instead of inside
            // the app's private databases folder. Example: with a storage root of
            // /storage/emulated/0 and a database name of app.db, the result is
            // /storage/emulated/0/app.db.
            return Environment.getExternalStorageDirectory().getPath() + "/" + MultiProductFlavorsHelper.getDatabaseName();
        } else {
            // Android resolves a bare name inside the app's private databases folder. Both
            // branches use the same name from MultiProductFlavorsHelper, so only the folder
            // differs between them.
            return MultiProductFlavorsHelper.getDatabaseName();
        }
    }

    /**
     * Creates the tables and indexes of the database
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The framework calls this only when the file has no schema version yet. On a fresh file
        // getVersion still reports 0 here, because the framework writes the new version only after
        // onCreate returns normally.
        mLogger.debug("Creation of the database, readOnly : " + sqLiteDatabase.isReadOnly() + ", version : " + sqLiteDatabase.getVersion() + ", path : " + sqLiteDatabase.getPath());
        try {
            mLogger.debug("onCreate");
            // Creates the full current schema in one go. A fresh install never passes through the
            // onUpgrade steps, so any table that an upgrade step adds must also be listed in
            // createDatabase, or new installs will lack it while upgraded ones have it.
            createDatabase(connectionSource);
            // Has to run after createDatabase because the CREATE INDEX statements name tables by
            // literal name, and those tables must already exist. execSQL reports SQL errors with
            // Android's unchecked SQLException, which is neither of the two types caught below, so
            // such a failure leaves onCreate without the error log written here.
            addIndexAfterCreateDatabase(sqLiteDatabase);
        } catch (SQLException | DatabaseException e) {
            // Logged at error level, unlike upgrade failures, which use debug. The
            // PlatformException with code 20 only carries the cause into the log entry and is not
            // thrown.
            mLogger.error("Can't create database", new PlatformException(20, "Can't create database", e));
            // Rethrowing aborts the open. The framework runs onCreate inside a transaction, so
            // tables created before the failure are rolled back, the version stays 0, and the next
            // open tries onCreate again from the start.
            throw new RuntimeException(e);
        }
    }

    /**
     * Method for managing versions of the database to be upgrade
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Android calls onUpgrade only when the stored version is below DATABASE_VERSION, so this
        // guard matters mostly for the recursive calls made by the pass-through cases: once
        // oldVersion + 1 reaches newVersion, the nested call returns without touching anything.
        // Example: from 45 with a target of 46, case 45 recurses with (46, 46) and this test stops
        // it there.
        if (newVersion > oldVersion) {
            // Dispatches on the version the file is at now, with one case per version from 1 to
            // 303. There is no default branch, which the SuppressWarnings annotation acknowledges,
            // so a value without a case passes through unchanged, and the framework then records
            // newVersion as soon as this method returns normally.
            switch (oldVersion) {
                // The oldest stored version handled. Each case label names the version the
                // database is leaving, and apart from the cases noted further down, the helper
                // method called has the same number and receives that same value as oldVersion.
                case 1:
                    try {
                        // Receives this helper together with the raw SQLiteDatabase and the
                        // ORMLite ConnectionSource, so a step can use plain SQL, ORMLite table
                        // utilities, or the public routines of this class such as addUuidColumn
                        // and dataRecoveryMinMaxToleranceColumn.
                        DatabaseUpgradeHelper_v_old.updateFromVersion1(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        // The break sits inside the try, so it runs only when the step returned
                        // normally, and it then ends this call. Without it, Java would fall into
                        // the next case and run the following step with the unchanged oldVersion
                        // argument. Getting past this one step toward newVersion therefore depends
                        // on the step method itself, because this frame never advances the
                        // version.
                        break;
                    } catch (Exception e) {
                        // Every failure is logged at debug level, wrapped in a PlatformException
                        // with code 20 and the same fixed message, whichever step failed. The
                        // version being left is not part of the message, so only the stack trace
                        // tells which step broke.
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        // The RuntimeException wraps the original exception, not the logged
                        // PlatformException. Android runs onUpgrade inside one transaction, so
                        // throwing here rolls back every step done during this upgrade call,
                        // earlier recursive steps included, and the stored version stays where it
                        // was for the next attempt.
                        throw new RuntimeException(e);
                    }
                // This case and each one after it repeats the same shape of try, call, break and
                // catch. Only the helper class, the method name and, for some steps from 215 on,
                // an extra logger argument change.
                case 2:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion2(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 3:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion3(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 4:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion4(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 5:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion5(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Version 6 has no step of its own. Instead of calling a helper, this case
                // re-enters onUpgrade with oldVersion 7, so the chain goes on at case 7 in a
                // nested frame. Example: a file at 6 with a target of 304 enters here, and the
                // recursion lands on case 7, which calls updateFromVersion7 with oldVersion 7.
                case 6:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // From here direct helper calls resume. The helper receives 7 as oldVersion
                // whether the file was really at 7 or arrived by way of the pass-through at case
                // 6, so nothing in its arguments tells those two paths apart.
                case 7:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion7(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 8:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion8(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 9:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion9(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 10:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion10(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 11:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion11(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 12:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion12(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 13:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion13(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 14:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion14(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 15:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion15(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 16:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion16(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 17:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion17(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 18:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion18(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 19:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion19(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 20:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion20(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 21:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion21(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 22:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion22(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 23:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion23(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 24:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion24(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 25:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion25(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 26:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion26(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 27:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion27(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 28:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion28(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 29:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion29(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 30:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion30(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 31:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion31(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 32:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion32(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 33:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion33(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 34:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion34(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 35:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion35(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 36:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion36(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 37:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion37(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 38:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion38(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 39:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion39(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 40:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion40(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 41:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion41(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 42:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion42(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Last numbered step of DatabaseUpgradeHelper_v_old before the pass-through pair.
                // Cases 1 to 43, except 6, each call the method of that class whose number equals
                // the case label.
                case 43:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion43(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 44 and 45 are both pass-through. A file at 44 recurses to 45, which
                // recurses to 46, so two nested frames sit above the call to updateFromVersion46,
                // and a failure there is logged three times on its way out.
                case 44:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Entered directly when the stored version is 45, or through case 44's recursion
                // with oldVersion already raised to 45. Either way it forwards oldVersion 46.
                case 45:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The last step handed to DatabaseUpgradeHelper_v_old. From case 47 onward, groups
                // of versions go to differently named helper classes.
                case 46:
                    try {
                        DatabaseUpgradeHelper_v_old.updateFromVersion46(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v2_5_0 handles only this one version in the switch. The
                // next two versions each go to a different class as well.
                case 47:
                    try {
                        DatabaseUpgradeHelper_v2_5_0.updateFromVersion47(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only step routed to DatabaseUpgradeHelper_v2_5_2. Like every direct call, it
                // gets the stored version and the framework's target unchanged.
                case 48:
                    try {
                        DatabaseUpgradeHelper_v2_5_2.updateFromVersion48(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v2_5_3 serves both 49 and 53. The three versions between
                // them have no step of their own.
                case 49:
                    try {
                        DatabaseUpgradeHelper_v2_5_3.updateFromVersion49(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Start of three pass-through versions: from 50 the chain recurses to 51, then 52
                // and then 53 before any helper runs. Example: stored 50 and target 304 give the
                // calls onUpgrade with (51, 304), (52, 304) and (53, 304), and the last of these
                // calls updateFromVersion53 with 53.
                case 50:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Reached directly from a stored 51 or through case 50. It only moves the version
                // on by one and does no schema work itself.
                case 51:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Last of the pass-through run. With a target of 53, the recursive call arrives as
                // (53, 53) and the guard at the top ends it, so nothing in
                // DatabaseUpgradeHelper_v2_5_3 runs.
                case 52:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Reached directly or after one to three recursive hops from 50, 51 or 52. When
                // this case matches, the helper gets 53 as oldVersion.
                case 53:
                    try {
                        DatabaseUpgradeHelper_v2_5_3.updateFromVersion53(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 54 through 58 map to five methods of DatabaseUpgradeHelper_v2_6_0,
                // numbered the same as the case labels.
                case 54:
                    try {
                        DatabaseUpgradeHelper_v2_6_0.updateFromVersion54(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 55:
                    try {
                        DatabaseUpgradeHelper_v2_6_0.updateFromVersion55(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 56:
                    try {
                        DatabaseUpgradeHelper_v2_6_0.updateFromVersion56(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 57:
                    try {
                        DatabaseUpgradeHelper_v2_6_0.updateFromVersion57(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Last of the DatabaseUpgradeHelper_v2_6_0 group. A file at 58 goes straight here,
                // skipping the four earlier methods of the same class.
                case 58:
                    try {
                        DatabaseUpgradeHelper_v2_6_0.updateFromVersion58(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 59 through 64 go to six methods of DatabaseUpgradeHelper_v2_6_1. The
                // stored version alone selects which one runs first.
                case 59:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion59(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 60:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion60(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 61:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion61(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 62:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion62(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 63:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion63(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 64:
                    try {
                        DatabaseUpgradeHelper_v2_6_1.updateFromVersion64(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version handled by DatabaseUpgradeHelper_v2_6_3.
                case 65:
                    try {
                        DatabaseUpgradeHelper_v2_6_3.updateFromVersion65(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 66 through 71 go to DatabaseUpgradeHelper_v2_8_0, one method per
                // version.
                case 66:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion66(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 67:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion67(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 68:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion68(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 69:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion69(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 70:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion70(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 71:
                    try {
                        DatabaseUpgradeHelper_v2_8_0.updateFromVersion71(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 72 through 76 go to DatabaseUpgradeHelper_v2_9_0. Version 77 after them
                // is a pass-through.
                case 72:
                    try {
                        DatabaseUpgradeHelper_v2_9_0.updateFromVersion72(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 73:
                    try {
                        DatabaseUpgradeHelper_v2_9_0.updateFromVersion73(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 74:
                    try {
                        DatabaseUpgradeHelper_v2_9_0.updateFromVersion74(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 75:
                    try {
                        DatabaseUpgradeHelper_v2_9_0.updateFromVersion75(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 76:
                    try {
                        DatabaseUpgradeHelper_v2_9_0.updateFromVersion76(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Version 77 has no step of its own. The recursion continues at case 78, and with
                // a target of 78 the guard ends the nested call at once.
                case 77:
                    try {
                        // Nothing to migrate for this version, continue with the next one
                        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 78 through 94, seventeen in all, go to DatabaseUpgradeHelper_v2_10_0.
                // This is the largest group handled by a single helper class after the first one.
                case 78:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion78(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 79:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion79(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 80:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion80(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 81:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion81(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 82:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion82(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 83:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion83(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 84:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion84(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 85:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion85(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 86:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion86(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 87:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion87(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 88:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion88(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 89:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion89(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 90:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion90(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 91:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion91(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 92:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion92(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 93:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion93(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 94:
                    try {
                        DatabaseUpgradeHelper_v2_10_0.updateFromVersion94(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 95 through 106 go to twelve methods of DatabaseUpgradeHelper_v2_11_0.
                case 95:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion95(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 96:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion96(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 97:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion97(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 98:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion98(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 99:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion99(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 100:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion100(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 101:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion101(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 102:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion102(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 103:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion103(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 104:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion104(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 105:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion105(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 106:
                    try {
                        DatabaseUpgradeHelper_v2_11_0.updateFromVersion106(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 107 through 117 go to DatabaseUpgradeHelper_v2_12_0.
                case 107:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion107(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 108:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion108(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 109:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion109(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 110:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion110(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 111:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion111(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 112:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion112(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 113:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion113(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 114:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion114(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 115:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion115(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 116:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion116(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 117:
                    try {
                        DatabaseUpgradeHelper_v2_12_0.updateFromVersion117(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 118 through 130 go to DatabaseUpgradeHelper_v2_12_1, thirteen methods
                // numbered like their cases.
                case 118:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion118(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 119:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion119(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 120:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion120(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 121:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion121(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 122:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion122(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 123:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion123(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 124:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion124(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 125:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion125(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 126:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion126(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 127:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion127(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 128:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion128(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 129:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion129(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 130:
                    try {
                        DatabaseUpgradeHelper_v2_12_1.updateFromVersion130(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 131 through 146 go to DatabaseUpgradeHelper_v2_13_0. The blank lines
                // between some of these cases change nothing in the dispatch.
                case 131:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion131(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 132:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion132(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 133:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion133(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 134:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion134(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 135:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion135(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 136:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion136(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 137:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion137(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 138:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion138(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 139:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion139(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 140:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion140(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 141:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion141(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 142:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion142(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 143:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion143(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 144:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion144(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 145:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion145(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 146:
                    try {
                        DatabaseUpgradeHelper_v2_13_0.updateFromVersion146(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 147 through 149 go to DatabaseUpgradeHelper_v2_14_0.
                case 147:
                    try {
                        DatabaseUpgradeHelper_v2_14_0.updateFromVersion147(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 148:
                    try {
                        DatabaseUpgradeHelper_v2_14_0.updateFromVersion148(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 149:
                    try {
                        DatabaseUpgradeHelper_v2_14_0.updateFromVersion149(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 150 through 158 go to DatabaseUpgradeHelper_v2_14_1.
                case 150:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion150(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 151:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion151(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 152:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion152(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 153:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion153(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 154:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion154(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 155:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion155(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 156:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion156(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 157:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion157(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 158:
                    try {
                        DatabaseUpgradeHelper_v2_14_1.updateFromVersion158(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v2_14_2. For example, a file
                // stored at 159 with a target of 304 enters here with (159, 304).
                case 159:
                    try {
                        DatabaseUpgradeHelper_v2_14_2.updateFromVersion159(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 160 through 162 go to DatabaseUpgradeHelper_v3_0_0.
                case 160:
                    try {
                        DatabaseUpgradeHelper_v3_0_0.updateFromVersion160(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 161:
                    try {
                        DatabaseUpgradeHelper_v3_0_0.updateFromVersion161(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 162:
                    try {
                        DatabaseUpgradeHelper_v3_0_0.updateFromVersion162(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 163 and 164 go to DatabaseUpgradeHelper_v3_0_1.
                case 163:
                    try {
                        DatabaseUpgradeHelper_v3_0_1.updateFromVersion163(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 164:
                    try {
                        DatabaseUpgradeHelper_v3_0_1.updateFromVersion164(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 165 and 166 go to DatabaseUpgradeHelper_v3_0_3.
                case 165:
                    try {
                        DatabaseUpgradeHelper_v3_0_3.updateFromVersion165(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 166:
                    try {
                        DatabaseUpgradeHelper_v3_0_3.updateFromVersion166(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // The only version routed to DatabaseUpgradeHelper_v3_0_4.
                case 167:
                    try {
                        DatabaseUpgradeHelper_v3_0_4.updateFromVersion167(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 168 through 175 go to eight methods of DatabaseUpgradeHelper_v3_1_0.
                case 168:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion168(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 169:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion169(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 170:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion170(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 171:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion171(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 172:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion172(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 173:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion173(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 174:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion174(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 175:
                    try {
                        DatabaseUpgradeHelper_v3_1_0.updateFromVersion175(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 176 through 182 go to DatabaseUpgradeHelper_v3_2_0.
                case 176:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion176(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 177:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion177(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 178:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion178(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 179:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion179(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 180:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion180(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 181:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion181(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 182:
                    try {
                        DatabaseUpgradeHelper_v3_2_0.updateFromVersion182(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 183 through 190 go to DatabaseUpgradeHelper_v3_2_1.
                case 183:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion183(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 184:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion184(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 185:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion185(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 186:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion186(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 187:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion187(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 188:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion188(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 189:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion189(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 190:
                    try {
                        DatabaseUpgradeHelper_v3_2_1.updateFromVersion190(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 191 and 192 go to DatabaseUpgradeHelper_v3_2_2.
                case 191:
                    try {
                        DatabaseUpgradeHelper_v3_2_2.updateFromVersion191(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 192:
                    try {
                        DatabaseUpgradeHelper_v3_2_2.updateFromVersion192(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // The only version routed to DatabaseUpgradeHelper_v3_3_0.
                case 193:
                    try {
                        DatabaseUpgradeHelper_v3_3_0.updateFromVersion193(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 194 through 199 go to DatabaseUpgradeHelper_v3_4_0.
                case 194:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion194(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 195:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion195(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 196:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion196(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 197:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion197(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 198:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion198(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 199:
                    try {
                        DatabaseUpgradeHelper_v3_4_0.updateFromVersion199(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 200 through 203 go to DatabaseUpgradeHelper_v3_4_1.
                case 200:
                    try {
                        DatabaseUpgradeHelper_v3_4_1.updateFromVersion200(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 201:
                    try {
                        DatabaseUpgradeHelper_v3_4_1.updateFromVersion201(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 202:
                    try {
                        DatabaseUpgradeHelper_v3_4_1.updateFromVersion202(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 203:
                    try {
                        DatabaseUpgradeHelper_v3_4_1.updateFromVersion203(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 204 through 206 go to DatabaseUpgradeHelper_v3_4_3.
                case 204:
                    try {
                        DatabaseUpgradeHelper_v3_4_3.updateFromVersion204(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 205:
                    try {
                        DatabaseUpgradeHelper_v3_4_3.updateFromVersion205(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 206:
                    try {
                        DatabaseUpgradeHelper_v3_4_3.updateFromVersion206(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 207 through 209 go to DatabaseUpgradeHelper_v3_4_4.
                case 207:
                    try {
                        DatabaseUpgradeHelper_v3_4_4.updateFromVersion207(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 208:
                    try {
                        DatabaseUpgradeHelper_v3_4_4.updateFromVersion208(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 209:
                    try {
                        DatabaseUpgradeHelper_v3_4_4.updateFromVersion209(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 210 through 212 go to DatabaseUpgradeHelper_v3_5_0.
                case 210:
                    try {
                        DatabaseUpgradeHelper_v3_5_0.updateFromVersion210(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 211:
                    try {
                        DatabaseUpgradeHelper_v3_5_0.updateFromVersion211(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 212:
                    try {
                        DatabaseUpgradeHelper_v3_5_0.updateFromVersion212(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                // Versions 213 and 214 go to DatabaseUpgradeHelper_v3_5_1.
                case 213:
                    try {
                        DatabaseUpgradeHelper_v3_5_1.updateFromVersion213(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 214:
                    try {
                        DatabaseUpgradeHelper_v3_5_1.updateFromVersion214(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The first call that also hands over this class's static logger, so the step can
                // write to the same logger as this dispatcher. From here on, step methods differ
                // in their parameter lists, and a new case has to match the signature of the
                // method it calls.
                case 215:
                    try {
                        DatabaseUpgradeHelper_v3_5_2.updateFromVersion215(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Same class as the step before, but this method takes no logger. Whether a step
                // gets mLogger is decided per method, not per helper class.
                case 216:
                    try {
                        DatabaseUpgradeHelper_v3_5_2.updateFromVersion216(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 217:
                    try {
                        // Back to passing mLogger within DatabaseUpgradeHelper_v3_5_2, which
                        // handles 215 through 217.
                        DatabaseUpgradeHelper_v3_5_2.updateFromVersion217(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 218 and 219 go to DatabaseUpgradeHelper_v3_5_3, and both are given the
                // logger.
                case 218:
                    try {
                        DatabaseUpgradeHelper_v3_5_3.updateFromVersion218(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 219:
                    try {
                        DatabaseUpgradeHelper_v3_5_3.updateFromVersion219(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v3_5_4 handles 220 through 228 and is reached again from
                // case 229. Its methods for 220 to 223, 226 and 227 take the logger, while those
                // for 224, 225 and 228 do not.
                case 220:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion220(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 221:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion221(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 222:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion222(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 223:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion223(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // One of the v3_5_4 methods called without mLogger. A file at 224 runs only this
                // method as its first step.
                case 224:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion224(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 225:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion225(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 226:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion226(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 227:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion227(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The last v3_5_4 method whose number matches its case label.
                case 228:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion228(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored version of 229 runs the same method as case 225, updateFromVersion225,
                // but with 229 as oldVersion. Any branching inside that method on oldVersion sees
                // 229 here and 225 there.
                case 229:
                    try {
                        DatabaseUpgradeHelper_v3_5_4.updateFromVersion225(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // From this case through case 237, each method's number is one below its case
                // label. Here a stored 230 calls DatabaseUpgradeHelper_v3_5_5.updateFromVersion229
                // with oldVersion 230.
                case 230:
                    try {
                        DatabaseUpgradeHelper_v3_5_5.updateFromVersion229(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 231 calls the single method shown for DatabaseUpgradeHelper_v3_5_6,
                // updateFromVersion230, with oldVersion 231.
                case 231:
                    try {
                        DatabaseUpgradeHelper_v3_5_6.updateFromVersion230(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 232 through 234 call DatabaseUpgradeHelper_v4_0_0 methods numbered 231
                // through 233, each receiving the case label as oldVersion.
                case 232:
                    try {
                        DatabaseUpgradeHelper_v4_0_0.updateFromVersion231(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 233:
                    try {
                        DatabaseUpgradeHelper_v4_0_0.updateFromVersion232(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 234:
                    try {
                        DatabaseUpgradeHelper_v4_0_0.updateFromVersion233(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 235 through 237 call DatabaseUpgradeHelper_v4_0_1 methods numbered 234
                // through 236.
                case 235:
                    try {
                        DatabaseUpgradeHelper_v4_0_1.updateFromVersion234(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 236:
                    try {
                        DatabaseUpgradeHelper_v4_0_1.updateFromVersion235(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 237:
                    try {
                        DatabaseUpgradeHelper_v4_0_1.updateFromVersion236(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Method number and case label match again from here: 238 calls
                // updateFromVersion238 of DatabaseUpgradeHelper_v4_0_2. No case in the switch
                // calls a method numbered 237.
                case 238:
                    try {
                        DatabaseUpgradeHelper_v4_0_2.updateFromVersion238(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 239 through 242 go to DatabaseUpgradeHelper_v4_1_0.
                case 239:
                    try {
                        DatabaseUpgradeHelper_v4_1_0.updateFromVersion239(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 240:
                    try {
                        DatabaseUpgradeHelper_v4_1_0.updateFromVersion240(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 241:
                    try {
                        DatabaseUpgradeHelper_v4_1_0.updateFromVersion241(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }

                case 242:
                    try {
                        DatabaseUpgradeHelper_v4_1_0.updateFromVersion242(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 243 through 246 go to DatabaseUpgradeHelper_v4_1_1.
                case 243:
                    try {
                        DatabaseUpgradeHelper_v4_1_1.updateFromVersion243(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 244:
                    try {
                        DatabaseUpgradeHelper_v4_1_1.updateFromVersion244(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 245:
                    try {
                        DatabaseUpgradeHelper_v4_1_1.updateFromVersion245(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 246:
                    try {
                        DatabaseUpgradeHelper_v4_1_1.updateFromVersion246(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 247 and 248 go to DatabaseUpgradeHelper_v4_1_2.
                case 247:
                    try {
                        DatabaseUpgradeHelper_v4_1_2.updateFromVersion247(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 248:
                    try {
                        DatabaseUpgradeHelper_v4_1_2.updateFromVersion248(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v4_2_0 handles 249 through 255. All of its methods take
                // mLogger except those for 250 and 254.
                case 249:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion249(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Called without the logger, unlike its neighbours in the same class.
                case 250:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion250(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 251:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion251(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 252:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion252(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 253:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion253(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 254:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion254(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 255:
                    try {
                        DatabaseUpgradeHelper_v4_2_0.updateFromVersion255(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 256 and 257 go to DatabaseUpgradeHelper_v4_2_3, both with the logger.
                case 256:
                    try {
                        DatabaseUpgradeHelper_v4_2_3.updateFromVersion256(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 257:
                    try {
                        DatabaseUpgradeHelper_v4_2_3.updateFromVersion257(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v4_2_4 handles 258 through 263, all with the logger, and
                // its method for 262 is reached again from case 269.
                case 258:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion258(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 259:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion259(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 260:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion260(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 261:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion261(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 262:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion262(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 263:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion263(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // DatabaseUpgradeHelper_v4_2_5 handles 264 through 267 and is reached again from
                // case 268. The methods for 265 and 266 take no logger.
                case 264:
                    try {
                        DatabaseUpgradeHelper_v4_2_5.updateFromVersion264(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 265:
                    try {
                        DatabaseUpgradeHelper_v4_2_5.updateFromVersion265(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 266:
                    try {
                        DatabaseUpgradeHelper_v4_2_5.updateFromVersion266(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 267:
                    try {
                        DatabaseUpgradeHelper_v4_2_5.updateFromVersion267(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 268 runs updateFromVersion267, the same method as case 267, with 268 as
                // oldVersion.
                case 268:
                    try {
                        DatabaseUpgradeHelper_v4_2_5.updateFromVersion267(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 269 runs DatabaseUpgradeHelper_v4_2_4.updateFromVersion262, the same
                // method that case 262 uses, with 269 as oldVersion.
                case 269:
                    try {
                        DatabaseUpgradeHelper_v4_2_4.updateFromVersion262(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 270 calls DatabaseUpgradeHelper_v4_2_6_2.updateFromVersion268, a method
                // whose number is two below the case label.
                case 270:
                    try {
                        DatabaseUpgradeHelper_v4_2_6_2.updateFromVersion268(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 271 through 273 go to DatabaseUpgradeHelper_v4_2_7, with labels and
                // method numbers matching again.
                case 271:
                    try {
                        DatabaseUpgradeHelper_v4_2_7.updateFromVersion271(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 272:
                    try {
                        DatabaseUpgradeHelper_v4_2_7.updateFromVersion272(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The one DatabaseUpgradeHelper_v4_2_7 method called without mLogger.
                case 273:
                    try {
                        DatabaseUpgradeHelper_v4_2_7.updateFromVersion273(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 274 through 277 go to DatabaseUpgradeHelper_v4_2_8, each with the
                // logger.
                case 274:
                    try {
                        DatabaseUpgradeHelper_v4_2_8.updateFromVersion274(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 275:
                    try {
                        DatabaseUpgradeHelper_v4_2_8.updateFromVersion275(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 276:
                    try {
                        DatabaseUpgradeHelper_v4_2_8.updateFromVersion276(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 277:
                    try {
                        DatabaseUpgradeHelper_v4_2_8.updateFromVersion277(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 278 through 280 go to DatabaseUpgradeHelper_v4_2_10. Only the step for
                // 278 takes the logger.
                case 278:
                    try {
                        DatabaseUpgradeHelper_v4_2_10.updateFromVersion278(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Called without the logger, like the next case.
                case 279:
                    try {
                        DatabaseUpgradeHelper_v4_2_10.updateFromVersion279(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 280:
                    try {
                        DatabaseUpgradeHelper_v4_2_10.updateFromVersion280(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v4_2_14_0.
                case 281:
                    try {
                        DatabaseUpgradeHelper_v4_2_14_0.updateFromVersion281(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 282 calls DatabaseUpgradeHelper_v4_2_15_0.updateFromVersion182 with 282
                // as oldVersion. Only the class name separates this method from the
                // updateFromVersion182 of DatabaseUpgradeHelper_v3_2_0 used by case 182.
                case 282:
                    try {
                        DatabaseUpgradeHelper_v4_2_15_0.updateFromVersion182(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 283 calls DatabaseUpgradeHelper_v4_2_15_0.updateFromVersion183 with 283
                // as oldVersion. Case 183 uses a different class, DatabaseUpgradeHelper_v3_2_1,
                // for its method of that number.
                case 283:
                    try {
                        DatabaseUpgradeHelper_v4_2_15_0.updateFromVersion183(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v4_2_16_0.
                case 284:
                    try {
                        DatabaseUpgradeHelper_v4_2_16_0.updateFromVersion284(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 285 and 286 go to DatabaseUpgradeHelper_v4_2_17_0, and neither call
                // passes the logger.
                case 285:
                    try {
                        DatabaseUpgradeHelper_v4_2_17_0.updateFromVersion285(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 286:
                    try {
                        DatabaseUpgradeHelper_v4_2_17_0.updateFromVersion286(this, sqLiteDatabase, connectionSource, oldVersion, newVersion);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v4_2_18_0.
                case 287:
                    try {
                        DatabaseUpgradeHelper_v4_2_18_0.updateFromVersion287(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 288 runs DatabaseUpgradeHelper_v5_0_1_0.updateFromVersion290, the same
                // method that case 290 runs, here with 288 as oldVersion.
                case 288:
                    try {
                        DatabaseUpgradeHelper_v5_0_1_0.updateFromVersion290(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 289 calls DatabaseUpgradeHelper_v5_0_0_0.updateFromVersion289, whose
                // number matches the label again.
                case 289:
                    try {
                        DatabaseUpgradeHelper_v5_0_0_0.updateFromVersion289(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // A stored 290 reaches the same method as case 288, now with 290 as oldVersion.
                case 290:
                    try {
                        DatabaseUpgradeHelper_v5_0_1_0.updateFromVersion290(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // From 291 to 303 every step takes the logger, and each helper class covers one to
                // three versions.
                case 291:
                    try {
                        DatabaseUpgradeHelper_v5_0_3_0.updateFromVersion291(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_0_7_1.
                case 292:
                    try {
                        DatabaseUpgradeHelper_v5_0_7_1.updateFromVersion292(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_1_4_0.
                case 293:
                    try {
                        DatabaseUpgradeHelper_v5_1_4_0.updateFromVersion293(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_1_4_1.
                case 294:
                    try {
                        DatabaseUpgradeHelper_v5_1_4_1.updateFromVersion294(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_2_2_0.
                case 295:
                    try {
                        DatabaseUpgradeHelper_v5_2_2_0.updateFromVersion295(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 296 through 298 go to DatabaseUpgradeHelper_v5_2_2_1.
                case 296:
                    try {
                        DatabaseUpgradeHelper_v5_2_2_1.updateFromVersion296(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 297:
                    try {
                        DatabaseUpgradeHelper_v5_2_2_1.updateFromVersion297(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 298:
                    try {
                        DatabaseUpgradeHelper_v5_2_2_1.updateFromVersion298(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_3_1_0.
                case 299:
                    try {
                        DatabaseUpgradeHelper_v5_3_1_0.updateFromVersion299(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The only version routed to DatabaseUpgradeHelper_v5_4_1_0.
                case 300:
                    try {
                        DatabaseUpgradeHelper_v5_4_1_0.updateFromVersion300(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // Versions 301 and 302 go to DatabaseUpgradeHelper_v5_5_0_0.
                case 301:
                    try {
                        DatabaseUpgradeHelper_v5_5_0_0.updateFromVersion301(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                case 302:
                    try {
                        DatabaseUpgradeHelper_v5_5_0_0.updateFromVersion302(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        throw new RuntimeException(e);
                    }
                // The highest case. With DATABASE_VERSION at 304, a file stored at 303 runs only
                // this step and is then recorded as 304. Raising DATABASE_VERSION needs a new case
                // for the current top version here, plus matching table changes in createDatabase.
                case 303:
                    try {
                        DatabaseUpgradeHelper_v5_5_0_1.updateFromVersion303(this, sqLiteDatabase, connectionSource, oldVersion, newVersion, mLogger);
                        break;
                    } catch (Exception e) {
                        mLogger.debug("Error during recreate database", new PlatformException(20, "Error during recreate database", e));
                        // An exception from this final step also rolls back the whole upgrade
                        // transaction, so a file that started at a much lower version returns to
                        // that lower version, not to 303.
                        throw new RuntimeException(e);
                    }
            }
        }
    }

    /**
     * Runs on every open, after onCreate or onUpgrade when either was needed, so the version it
     * logs is the one already in force. It only adds a debug line before delegating to the
     * parent's open handling.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        mLogger.debug("Opening of the database, readOnly : " + db.isReadOnly() + ", version : " + db.getVersion() + ", path : " + db.getPath());
        super.onOpen(db);
    }

    /**
     * Method to call to create the complete database
     *
     * @param connectionSource Connection to the db
     * @throws SQLException      If problems occured at the database layer
     * @throws DatabaseException If a table can't be created
     */
    private void createDatabase(ConnectionSource connectionSource) throws SQLException, DatabaseException {

        // Each call issues CREATE TABLE IF NOT EXISTS for one ORMLite-annotated class, so a table
        // already present is left as it is, with no columns added or changed. Schema changes for
        // existing files therefore have to come from upgrade steps.
        TableUtils.createTableIfNotExists(connectionSource, Client.class);
        // The calls run one after another without a transaction of their own in this method. The
        // framework's transaction around onCreate is what makes the whole list succeed or fail
        // together.
        TableUtils.createTableIfNotExists(connectionSource, SitesGrouping.class);
        TableUtils.createTableIfNotExists(connectionSource, SiteType.class);
        TableUtils.createTableIfNotExists(connectionSource, Site.class);
        TableUtils.createTableIfNotExists(connectionSource, Tablet.class);
        TableUtils.createTableIfNotExists(connectionSource, Profile.class);
        TableUtils.createTableIfNotExists(connectionSource, User.class);
        TableUtils.createTableIfNotExists(connectionSource, Supplier.class);
        TableUtils.createTableIfNotExists(connectionSource, ElementList.class);
        TableUtils.createTableIfNotExists(connectionSource, Processus.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordProfile.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeControl.class);
        TableUtils.createTableIfNotExists(connectionSource, RecordState.class);
        TableUtils.createTableIfNotExists(connectionSource, Record.class);
        TableUtils.createTableIfNotExists(connectionSource, ControlState.class);
        TableUtils.createTableIfNotExists(connectionSource, Control.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeResponse.class);
        TableUtils.createTableIfNotExists(connectionSource, ControlResponse.class);
        TableUtils.createTableIfNotExists(connectionSource, AnomalySheet.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeAnomalyReason.class);
        TableUtils.createTableIfNotExists(connectionSource, AnomalyReason.class);
        TableUtils.createTableIfNotExists(connectionSource, AnomalyReasonSection.class);
        TableUtils.createTableIfNotExists(connectionSource, AnomalySheetReason.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeZone.class);
        TableUtils.createTableIfNotExists(connectionSource, Zone.class);
        TableUtils.createTableIfNotExists(connectionSource, Frequence.class);
        TableUtils.createTableIfNotExists(connectionSource, Surface.class);
        TableUtils.createTableIfNotExists(connectionSource, Feedstock.class);
        TableUtils.createTableIfNotExists(connectionSource, Meals.class);
        TableUtils.createTableIfNotExists(connectionSource, EezyError.class);
        TableUtils.createTableIfNotExists(connectionSource, Residual.class);
        TableUtils.createTableIfNotExists(connectionSource, Thing.class);
        TableUtils.createTableIfNotExists(connectionSource, ActionCorrective.class);
        TableUtils.createTableIfNotExists(connectionSource, NCInterne.class);
        TableUtils.createTableIfNotExists(connectionSource, NCInterneActionCorrectives.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordActionCorrectives.class);
        TableUtils.createTableIfNotExists(connectionSource, Element.class);
        TableUtils.createTableIfNotExists(connectionSource, ControlElementList.class);
        TableUtils.createTableIfNotExists(connectionSource, ControlElement.class);
        TableUtils.createTableIfNotExists(connectionSource, Section.class);
        TableUtils.createTableIfNotExists(connectionSource, UserSection.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordSections.class);
        TableUtils.createTableIfNotExists(connectionSource, Icon.class);
        TableUtils.createTableIfNotExists(connectionSource, Alert.class);
        TableUtils.createTableIfNotExists(connectionSource, TabletAlert.class);
        TableUtils.createTableIfNotExists(connectionSource, Right.class);
        TableUtils.createTableIfNotExists(connectionSource, ProfileRight.class);
        TableUtils.createTableIfNotExists(connectionSource, UserRight.class);
        TableUtils.createTableIfNotExists(connectionSource, FeedstockSection.class);
        TableUtils.createTableIfNotExists(connectionSource, MealSection.class);
        TableUtils.createTableIfNotExists(connectionSource, ResidualSection.class);
        TableUtils.createTableIfNotExists(connectionSource, ThingSection.class);
        TableUtils.createTableIfNotExists(connectionSource, File.class);
        TableUtils.createTableIfNotExists(connectionSource, PasswordInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, FilterCondition.class);
        TableUtils.createTableIfNotExists(connectionSource, Filter.class);
        TableUtils.createTableIfNotExists(connectionSource, FilterList.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductTracking.class);
        TableUtils.createTableIfNotExists(connectionSource, Node.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeAction.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeActionRedirectionRelation.class);
        TableUtils.createTableIfNotExists(connectionSource, WorkCalendar.class);
        TableUtils.createTableIfNotExists(connectionSource, WorkCalendarException.class);
        TableUtils.createTableIfNotExists(connectionSource, WorkingDay.class);
        TableUtils.createTableIfNotExists(connectionSource, SitePrinter.class);
        TableUtils.createTableIfNotExists(connectionSource, SectionPrinter.class);
        TableUtils.createTableIfNotExists(connectionSource, PrinterTemplate.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordPrinterTemplate.class);
        TableUtils.createTableIfNotExists(connectionSource, SynchroParam.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertEvent.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertEventUser.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertNotificationProfiles.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertParam.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertSections.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertSites.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertNotifications.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, NodeSection.class);
        TableUtils.createTableIfNotExists(connectionSource, AlertEventObjectRelation.class);
        TableUtils.createTableIfNotExists(connectionSource, Todo.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoProfile.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoSection.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoSite.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoEvent.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoEventProfile.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoEventHistory.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoEventRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, TodoEventProfileHistory.class);
        TableUtils.createTableIfNotExists(connectionSource, ElementSection.class);
        TableUtils.createTableIfNotExists(connectionSource, TabletSynchroDataTablet.class);
        TableUtils.createTableIfNotExists(connectionSource, TabletSynchroData.class);
        TableUtils.createTableIfNotExists(connectionSource, Recipe.class);
        TableUtils.createTableIfNotExists(connectionSource, Ingredient.class);
        TableUtils.createTableIfNotExists(connectionSource, RecipeSection.class);
        TableUtils.createTableIfNotExists(connectionSource, RecipeProduced.class);
        TableUtils.createTableIfNotExists(connectionSource, IngredientUsed.class);
        TableUtils.createTableIfNotExists(connectionSource, ElementListRelation.class);
        TableUtils.createTableIfNotExists(connectionSource, ElementListAttribute.class);
        // The index statements run later in addIndexAfterCreateDatabase refer to tables and
        // columns by literal name. Renaming a table or column in the models behind them requires
        // changing those statements as well.
        TableUtils.createTableIfNotExists(connectionSource, ElementRelation.class);
        TableUtils.createTableIfNotExists(connectionSource, ElementAttribute.class);
        TableUtils.createTableIfNotExists(connectionSource, Attendance.class);
        TableUtils.createTableIfNotExists(connectionSource, AttendanceRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, IngredientUsedFile.class);
        TableUtils.createTableIfNotExists(connectionSource, Instance.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceEvent.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceLocation.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceChangeLocationNotification.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceData.class);
        TableUtils.createTableIfNotExists(connectionSource, DataType.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceRelation.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceRelationType.class);
        TableUtils.createTableIfNotExists(connectionSource, InstanceState.class);
        TableUtils.createTableIfNotExists(connectionSource, DataTypeTypeControlTypeAction.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductTrackingRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, BarCode.class);
        TableUtils.createTableIfNotExists(connectionSource, PurgeStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, PurgeEvent.class);
        TableUtils.createTableIfNotExists(connectionSource, TabletData.class);
        TableUtils.createTableIfNotExists(connectionSource, Event.class);
        TableUtils.createTableIfNotExists(connectionSource, EventField.class);
        TableUtils.createTableIfNotExists(connectionSource, EventFieldValue.class);
        TableUtils.createTableIfNotExists(connectionSource, EventRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, IngredientUsedElement.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductTrackingInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeWidgetComponent.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeWidget.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeWidgetAttribute.class);
        TableUtils.createTableIfNotExists(connectionSource, WidgetComponent.class);
        TableUtils.createTableIfNotExists(connectionSource, Widget.class);
        TableUtils.createTableIfNotExists(connectionSource, WidgetAttribute.class);
        TableUtils.createTableIfNotExists(connectionSource, EezyFlag.class);
        TableUtils.createTableIfNotExists(connectionSource, EezyCountry.class);
        TableUtils.createTableIfNotExists(connectionSource, EezyLocal.class);
        TableUtils.createTableIfNotExists(connectionSource, ParamsTrad.class);
        // A table added for a new schema version goes into this list for fresh installs and into
        // the new upgrade step for existing files. Leaving out either one gives the two kinds of
        // install different schemas.
        TableUtils.createTableIfNotExists(connectionSource, IotData.class);
    }

    /**
     * Adds four composite indexes with raw SQL once the ORMLite tables exist. IF NOT EXISTS turns
     * each statement into a no-op when the index is already there. In this class only onCreate
     * calls it, so an upgraded file gets these indexes only if an upgrade step creates them too.
     */
    private void addIndexAfterCreateDatabase(SQLiteDatabase sqLiteDatabase) {
        // SQLite can use a composite index only for conditions on a leading run of its columns.
        // Filters on active, or on active and relation_id, benefit from this one, but a lookup on
        // src_id alone cannot start from it.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_ards_idx` ON `element_relation` (`active`, `relation_id`, `dst_id`, `src_id`)");
        // This index and the next both begin with active and type. The next one adds date_value,
        // so it can also serve range conditions on date_value once active and type are fixed by
        // equality.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_active_type_idx` ON `element_attribute` (`active`, `type`)");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_active_type_datevalue_idx` ON `element_attribute` (`active`, `type`, `date_value`)");
        // Leads with element_id, so it suits reads of one element's attributes filtered by active,
        // type and date_value, which none of the indexes above can start from.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_elt_active_type_datevalue_idx` ON `element_attribute` (`element_id`, `active`, `type`, `date_value`)");

    }

    /**
     * Fills the min and max tolerance columns of tableName from its single tolerance column, one
     * row at a time through a cursor. The caller names the id column and the two bound columns;
     * these names and the table name are pasted straight into the SQL text, so they must be plain
     * column and table identifiers. Only rows whose tolerance is not null are read.
     */
    public void dataRecoveryMinMaxToleranceColumn(SQLiteDatabase db, String idTableName, String tableName, String maxToleranceName, String minToleranceName) {
        String query = "SELECT * FROM " + tableName + " where tolerance is not null";
        Cursor cursor = db.rawQuery(query, null);

        // getCount forces the query to run. With no matching rows the loop is skipped, and the
        // cursor is still closed at the end.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // getColumnIndex returns -1 for a column that is not in the result, so tolerance,
            // minToleranceName and maxToleranceName must all be real columns of tableName.
            int indexTolerance = cursor.getColumnIndex("tolerance");
            int indexMinTolerance = cursor.getColumnIndex(minToleranceName);
            int indexMaxTolerance = cursor.getColumnIndex(maxToleranceName);

            while (!cursor.isAfterLast()) {
                // Repeats the query's not-null filter for each row, so a row whose tolerance is
                // null gets no update.
                if (!cursor.isNull(indexTolerance)) {
                    Double tolerance = cursor.getDouble(indexTolerance);
                    ContentValues values = new ContentValues();
                    // Reads this row's key from the column named idTableName. That value only
                    // serves to target this row's update through the where clause below.
                    Integer id = cursor.getInt(cursor.getColumnIndex(idTableName));

                    // When neither bound is set, both receive the tolerance. Example: tolerance
                    // 2.5 with both bounds null gives min_tolerance 2.5 and max_tolerance 2.5 in a
                    // single update.
                    if (cursor.isNull(indexMaxTolerance) && cursor.isNull(indexMinTolerance)) {
                        // The writes go to the literal columns min_tolerance and max_tolerance,
                        // while the null checks read the columns named by the parameters. The two
                        // agree only when the caller passes those same names.
                        values.put("min_tolerance", tolerance);
                        values.put("max_tolerance", tolerance);
                        String where = idTableName + "=?";
                        String[] args = {Long.toString(id)};
                        db.update(tableName, values, where, args);
                    }
                    // A bound that already holds a value is overwritten with the tolerance.
                    // Example: tolerance 2.5, min 1.0 and max null give one update that sets
                    // min_tolerance to 2.5 and leaves max_tolerance null.
                    if (!cursor.isNull(indexMinTolerance)) {
                        values.put("min_tolerance", tolerance);
                        String where = idTableName + "=?";
                        String[] args = {Long.toString(id)};
                        db.update(tableName, values, where, args);
                    }
                    // values is shared with the branch above. When both bounds were set, this
                    // second update writes min_tolerance again together with max_tolerance.
                    // Example: with both bounds at 1.0 and tolerance 2.5, the row ends with both
                    // bounds at 2.5 after two updates.
                    if (!cursor.isNull(indexMaxTolerance)) {
                        values.put("max_tolerance", tolerance);
                        String where = idTableName + "=?";
                        String[] args = {Long.toString(id)};
                        db.update(tableName, values, where, args);
                    }
                }
                cursor.moveToNext();
            }
        }
        // Closed once, after every row has been visited or when there was nothing to visit.
        cursor.close();
    }

    /**
     * Adds a text uuid column with a unique index to tableName and, when updateOldValue is true,
     * gives a random UUID to the rows not yet tied to a server id. Neither statement uses IF NOT
     * EXISTS, so calling this twice for the same table makes the ALTER TABLE throw. Each table
     * must get it only once.
     */
    public void addUuidColumn(SQLiteDatabase sqLiteDatabase, String tableName, boolean updateOldValue) {
        sqLiteDatabase.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN `uuid` VARCHAR");
        // The index is named after the table with _uuid_idx appended. SQLite treats NULLs as
        // distinct in a unique index, so rows left without a uuid do not clash, while two equal
        // non-null values are rejected.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX " + tableName + "_uuid_idx ON " + tableName + "(uuid)");
        if (updateOldValue) {
            // Selects idOnTablet from rows whose idOnServer is null or 0 and whose uuid is null,
            // so the table must have idOnTablet and idOnServer columns. Rows that already carry a
            // server id keep a null uuid. Example: rows (idOnTablet 5, idOnServer 0) and
            // (idOnTablet 6, idOnServer 42) give a uuid to row 5 only.
            String query = "Select idOnTablet from `" + tableName + "` where (idOnServer is null or idOnServer = 0) and uuid is null";
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // A null idOnTablet would leave no key to target the update with, so such a
                    // row is passed over.
                    if (!cursor.isNull(0)) {
                        int idOnTablet = cursor.getInt(0);
                        ContentValues values = new ContentValues();
                        // Each row gets its own randomUUID call, so rows receive separate values
                        // rather than one shared string.
                        values.put("uuid", UUID.randomUUID().toString());
                        // Matches on idOnTablet. If several selected rows shared one idOnTablet,
                        // this update would give them all the same uuid, and the unique index
                        // would make it throw.
                        sqLiteDatabase.update(tableName, values, "idOnTablet=?", new String[]{Integer.toString(idOnTablet)});
                    }
                    cursor.moveToNext();
                }
            }
            // This cursor exists only when updateOldValue is true, so it is closed inside that
            // branch.
            cursor.close();
        }
    }

    /**
     * Recomputes label_without_accent from label for every row of meals, feedstock, thing,
     * residual, zone, element and supplier, using UIHelper.removeAccents. Each of these tables
     * must already have id, label and label_without_accent columns, so this has to run after those
     * columns exist. Existing values are overwritten.
     */
    public void updateLabelWihtoutAccentColumn(SQLiteDatabase db) {
        String query = "Select id, label, label_without_accent from `meals`";
        Cursor cursor = db.rawQuery(query, null);
        // An empty table skips the loop, and the cursor is still closed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 0 is id and column 1 is label, matching the order in the SELECT.
                int id = cursor.getInt(0);
                // A null label is passed to removeAccents as is, so what gets stored for such a
                // row depends on that method.
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                // Updates one row at a time by id, and no transaction is opened here. When this
                // runs from an upgrade step, the framework's upgrade transaction is what groups
                // these writes.
                db.update("meals", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Reuses query and cursor for the next table. The previous cursor is already closed, so
        // only one cursor is open at a time.
        query = "Select id, label, label_without_accent from `feedstock`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("feedstock", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Same pass for the thing table, keyed by its id column.
        query = "Select id, label, label_without_accent from `thing`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("thing", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Same pass for residual. Each table is handled in full before the next one starts.
        query = "Select id, label, label_without_accent from `residual`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("residual", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Same pass for zone. A failure here leaves the earlier tables already updated unless an
        // enclosing transaction rolls them back.
        query = "Select id, label, label_without_accent from `zone`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("zone", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The element table gets the same treatment, with one UPDATE per row, so the cost grows
        // with its row count.
        query = "Select id, label, label_without_accent from `element`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("element", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Supplier is the last table handled. Adding another table means another copy of this
        // block, with the table name in both the SELECT and the update call.
        query = "Select id, label, label_without_accent from `supplier`";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                db.update("supplier", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

    }
}
