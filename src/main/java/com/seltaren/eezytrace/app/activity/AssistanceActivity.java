/*
 * Backs up the live database to a zip in the app's external files directory, restores it from a
 * fixed import file, edits a proxy address and port, and starts a data synchronization while
 * listing how many rows of each kind are still pending. initUI wires the click handlers and fills
 * the proxy fields and pending counts. The sync button starts SynchroTask, which launches
 * SynchronizerService with a receiver that calls this activity back; onSynchronizeDone then
 * recounts and re-enables the button. Export and import run synchronously inside their click
 * handlers on the main thread, and import always exports a backup first and overwrites the
 * database only if that backup succeeded. The footer's back button saves or clears the proxy
 * settings before the activity finishes.
 */
package com.seltaren.eezytrace.app.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.service.http.ProxyService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.MultiProductFlavorsHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.receiver.SynchronizerReceiver;
import com.seltaren.eezytrace.service.intent.SynchronizerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Implements OnSynchronizeDoneListener so the receiver handed to SynchronizerService can report
 * completion back to this screen through onSynchronizeDone.
 */
public class AssistanceActivity extends EezyTraceActivity implements SynchronizerReceiver.OnSynchronizeDoneListener {

    private static final Logger mLogger = Logger.getLogger(AssistanceActivity.class);

    private ImageView mHelpButton;
    private EditText mProxyAddressEditText;
    private EditText mProxyPortEditText;
    private TextView mExportBddTextView;
    private ProgressBar mExportProgressBar;
    private TextView mImportBddTextView;
    private LinearLayout synchroDataLayout;
    private TextView mSyncDataButton;
    private ProgressBar mSyncDataProgressBar;
    private TextView mLastSyncDate;
    private TextView mLastUpdateDate;
    /**
     * Set only inside SynchroTask.doInBackground and kept so onDestroy can stop the same service
     * it started; it stays null if no sync was ever triggered.
     */
    private Intent mSynchroIntent;

    /**
     * The most recent sync task; each new tap cancels the previous one before replacing it.
     */
    private SynchroTask mSynchroTask;

    /**
     * Extra key under which the receiver is put into the intent sent to SynchronizerService.
     */
    private static final String RECEIVER_EXTRAS = "receiver";
    /**
     * Held so onDestroy can drop the reference; created on the task's background thread in
     * doInBackground.
     */
    private SynchronizerReceiver receiver;

    /**
     * Starts a sync and disables further taps until onSynchronizeDone restores this listener.
     */
    private View.OnClickListener mSyncClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView)
        {
            // doInBackground only starts a service, so cancelling an older task does not undo a
            // service start that task already made.
            if (mSynchroTask != null) {
                mSynchroTask.cancel(true);
            }
            mSynchroTask = new SynchroTask();
            mSynchroTask.execute();

            // With the listener removed, taps do nothing until onSynchronizeDone sets it again; if
            // that callback never arrives, the button stays inactive for the rest of this
            // activity's life.
            mSyncDataButton.setOnClickListener(null);
            mSyncDataProgressBar.setVisibility(View.VISIBLE);

        }
    };
    /**
     * Checks that the proxy address and port are both filled or both empty, applies the result
     * through ProxyService, then closes the screen.
     */
    private View.OnClickListener mGoBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView) {

            // A null getText leaves the value null, and every check below treats null and ""
            // alike, so both mean an empty field.
            String address = null;
            if (mProxyAddressEditText.getText()!=null){
                address=mProxyAddressEditText.getText().toString();
            }
            String port = null;
            if (mProxyPortEditText.getText()!=null){
                port=mProxyPortEditText.getText().toString();
            }
            if (address!=null && !address.isEmpty() && (port==null || port.isEmpty())) {
                Toast.makeText(AssistanceActivity.this, getString(R.string.assistance_proxy_error_port_empty), Toast.LENGTH_LONG).show();
            }
            else if (port!=null && !port.isEmpty() && (address==null || address.isEmpty())) {
                Toast.makeText(AssistanceActivity.this, getString(R.string.assistance_proxy_error_address_empty), Toast.LENGTH_LONG).show();
            }
            else {
                // Proxy settings change only when a session site exists; with no site, even valid
                // input is dropped without a message.
                Site site = SessionApplication.getInstance().getSite();
                if (site!=null) {
                    // Both fields empty clears the proxy, but only when the site has a JSON
                    // parameter object; when it is null nothing is cleared.
                    if ((address==null || address.isEmpty()) && (port==null || port.isEmpty()) && site.getJsonParam()!=null){
                        ProxyService.getInstance().clearProxy();
                    }
                    else if (address!=null && !address.isEmpty() && port!= null && !port.isEmpty()
                            && !ProxyService.getInstance().writeProxy(address,port)) {
                        Toast.makeText(AssistanceActivity.this, getString(R.string.assistance_proxy_error_address), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Reached in every branch, including the two validation errors, so bad input is
            // reported by a toast but the screen closes anyway.
            AssistanceActivity.this.finish();
        }
    };

    /**
     * exportDatabase runs synchronously on the main thread, so the listener removal and the
     * progress bar toggle bracket the whole copy inside this one callback.
     */
    private View.OnClickListener mExportBddClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mExportProgressBar.setVisibility(View.VISIBLE);
            mExportBddTextView.setOnClickListener(null);
            mImportBddTextView.setOnClickListener(null);
            exportDatabase();
            mImportBddTextView.setOnClickListener(mImportBddClickedHandler);
            mExportBddTextView.setOnClickListener(mExportBddClickedHandler);
            mExportProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Restores the database from DATABASE_NAME_IMPORT after taking a fresh zipped backup of the
     * current one.
     */
    private View.OnClickListener mImportBddClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mExportProgressBar.setVisibility(View.VISIBLE);
            mExportBddTextView.setOnClickListener(null);
            mImportBddTextView.setOnClickListener(null);

            // The import source is always this fixed file name in the app's external files
            // directory, so it must be placed there before tapping.
            File externalFilesDirectory = EezyTraceApplication.getContext().getExternalFilesDir(null);
            File importedFile = new File(externalFilesDirectory, DATABASE_NAME_IMPORT);

            if (!importedFile.exists()) {
                Toast.makeText(AssistanceActivity.this, "The file to import database does not exist.", Toast.LENGTH_LONG).show();
            } else {
                // Example: the import file exists and the backup succeeds, so the live database is
                // overwritten; if the backup fails, the toast reports it and the database is left
                // as it was.
                if (exportDatabase()) {
                    importDatabase();
                    // importDatabase returns nothing, so this toast, which reuses the export-done
                    // string, appears whatever the copy's outcome; exportDatabase has already
                    // shown the same text once.
                    Toast.makeText(AssistanceActivity.this, getString(R.string.assistance_export_database_done), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AssistanceActivity.this, "The database backup failed, import cancelled.", Toast.LENGTH_LONG).show();
                }
            }

            mImportBddTextView.setOnClickListener(mImportBddClickedHandler);
            mExportBddTextView.setOnClickListener(mExportBddClickedHandler);
            mExportProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * %1$s is the "Environment" config value and %2$s the tablet code; for example "prod" and
     * "T01" give backup_eezytrace_prod_T01.db, and the zip name below follows the same pattern.
     */
    private static final String DATABASE_NAME_BACKUP = "backup_eezytrace_%1$s_%2$s.db";
    /**
     * Because the name depends only on environment and tablet code, each export with the same
     * values replaces the previous zip.
     */
    private static final String DATABASE_NAME_BACKUP_ZIP = "backup_eezytrace_%1$s_%2$s.zip";
    /**
     * Fixed name of the file that importDatabase copies over the live database.
     */
    private static final String DATABASE_NAME_IMPORT = "eezytrace_import.db";

    /**
     * Resolves the live database file the same way exportDatabase does and hands it to importFile;
     * a directory that can't be written is only logged.
     */
    private void importDatabase() {
        File sdcard = EezyTraceApplication.getContext().getExternalFilesDir(null);

        if (sdcard.canWrite()) {
            File currentDB;

            // When the application reports an external database, the live file sits in the
            // external files directory; otherwise it is at the platform database path for the
            // flavor's database name.
            boolean isExternal = ((EezyTraceApplication)getApplication()).isExternalBDD();
            if (isExternal) {
                currentDB = new File(sdcard, MultiProductFlavorsHelper.getDatabaseName());
            } else {
                currentDB = getDatabasePath(MultiProductFlavorsHelper.getDatabaseName());
            }

            importFile(sdcard, currentDB);
        } else {
            mLogger.error(this, "Can't write sdcard.");
        }
    }

    /**
     * Writes a zipped copy of the live database to the external files directory. A missing
     * database or an unwritable directory is only logged, and no toast is shown in those cases.
     * Returns whether the zip was written.
     */
    private boolean exportDatabase() {
        // Both names are formatted from the same two values, so the zip entry written by
        // exportFile carries the raw copy's file name.
        String localDBName = String.format(DATABASE_NAME_BACKUP, ConfigHelper.getInstance().getConfigValue("Environment"), SessionApplication.getInstance().getTabletCode(this));
        String localDBZipName = String.format(DATABASE_NAME_BACKUP_ZIP, ConfigHelper.getInstance().getConfigValue("Environment"), SessionApplication.getInstance().getTabletCode(this));

        // Backups are written to the app's external files directory, the same place importFile
        // reads DATABASE_NAME_IMPORT from.
        File sdcard = EezyTraceApplication.getContext().getExternalFilesDir(null);

        if (sdcard.canWrite()) {
            File currentDB;

            // Same location rule as importDatabase, so a backup always reads the file that an
            // import would overwrite.
            boolean isExternal = ((EezyTraceApplication)getApplication()).isExternalBDD();
            if (isExternal) {
                currentDB = new File(sdcard, MultiProductFlavorsHelper.getDatabaseName());
            } else {
                currentDB = getDatabasePath(MultiProductFlavorsHelper.getDatabaseName());
            }

            // The "done" toast appears only when the database file exists and exportFile
            // completed. Errors raised inside exportFile are logged and no toast is shown.
            if (!currentDB.exists()) {
                mLogger.error(this, "DB does not exists: " + currentDB.getAbsolutePath());
            } else {
                // A true result here is also what allows the import handler to go ahead with
                // overwriting the database.
                if (exportFile(localDBName, localDBZipName, sdcard, currentDB)) {
                    Toast.makeText(AssistanceActivity.this, getString(R.string.assistance_export_database_done), Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        } else {
            mLogger.error(this, "Can't write sdcard.");
        }
        return false;
    }

    /**
     * Copies the database to a raw .db file, zips that copy into a single-entry archive, then
     * deletes the raw copy; returns true only when all of this ran without an IOException.
     */
    private boolean exportFile(String pLocalDBName, String pLocalDBZipName, File pSDCard, File pCurrentDB) {
        File backupDB = new File(pSDCard, pLocalDBName);
        // Checks existence again so the method stays usable on its own; a missing file is logged
        // and gives false.
        if (pCurrentDB.exists()) {
            // The inner try closes the destination channel before zipping starts, so the raw copy
            // is complete on disk when it is read back.
            try (FileChannel src = new FileInputStream(pCurrentDB).getChannel()) {
                try (FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // Copies src.size() bytes into dst starting at position 0, so the raw file is
                    // a byte-for-byte copy of the database at that moment.
                    dst.transferFrom(src, 0, src.size());
                }

                // Zip the raw copy, then remove it
                File backupZip = new File(pSDCard, pLocalDBZipName);
                if (!backupZip.exists()) {
                    backupZip.createNewFile();
                }
                // Opening the stream without append truncates any earlier zip of the same name.
                FileOutputStream fileOutputStream = new FileOutputStream(backupZip);
                ZipOutputStream zipOutputStream;
                zipOutputStream = new ZipOutputStream(fileOutputStream);
                // The entry holds only the file name with no directory, for example
                // backup_eezytrace_prod_T01.db.
                ZipEntry zipEntry = new ZipEntry(backupDB.getName());
                zipOutputStream.putNextEntry(zipEntry);
                FileInputStream fileInputStream = new FileInputStream(backupDB.getPath());
                // Copies in 2048-byte chunks until read returns -1 at end of file; a 5000-byte
                // copy is written as 2048, 2048 and 904 bytes.
                byte[] buffer = new byte[2048];

                int length;
                while ((length = fileInputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, length);
                }

                fileInputStream.close();

                // close finishes the archive by writing its central directory, and the zip can't
                // be opened without it.
                zipOutputStream.closeEntry();
                zipOutputStream.close();
                // Only the zip is kept; the result of delete is not checked.
                backupDB.delete();
                return true;
            } catch (FileNotFoundException pFileNotFoundExceptionException) {
                mLogger.error(this, "Le fichier n'existe pas ");
            } catch (IOException pIOException) {
                mLogger.error(this, "IOException " + pIOException.getMessage());
            }
        } else {
            mLogger.error(this, "DB does not exists: " + pCurrentDB.getAbsolutePath());
        }
        return false;
    }

    /**
     * Overwrites the live database bytes with those of DATABASE_NAME_IMPORT; the import file
     * itself is left in place, and failures are only logged.
     */
    private void importFile(File pSDCard, File pCurrentDB) {
        File importedFile = new File(pSDCard, DATABASE_NAME_IMPORT);
        if (pCurrentDB.exists()) {
            // The import file is opened first, so when it is missing the FileNotFoundException is
            // thrown before the live database is opened and truncated.
            try (FileChannel src = new FileInputStream(importedFile).getChannel();
                 FileChannel dst = new FileOutputStream(pCurrentDB).getChannel()) {
                // The live file was truncated when its output stream opened, so after this copy it
                // holds exactly the import file's bytes.
                dst.transferFrom(src, 0, src.size());
            } catch (FileNotFoundException pFileNotFoundExceptionException) {
                mLogger.error(this, "Le fichier n'existe pas ");
            } catch (IOException pIOException) {
                mLogger.error(this, "IOException " + pIOException.getMessage());
            }
        } else {
            mLogger.error(this, "DB does not exists: " + pCurrentDB.getAbsolutePath());
        }
    }

    //region === Overridden methods ===

    @Override
    protected void initUI() throws PlatformException {
        // Every view must be assigned before initProxy and initSynchroData run, since both write
        // into these fields.
        mExportBddTextView = (TextView) findViewById(R.id.export_bdd);
        mExportBddTextView.setOnClickListener(mExportBddClickedHandler);
        mImportBddTextView = (TextView) findViewById(R.id.import_bdd);
        mImportBddTextView.setOnClickListener(mImportBddClickedHandler);
        mExportProgressBar = (ProgressBar) findViewById(R.id.progressBar_export);
        // Tints the spinner's indeterminate drawable white with SRC_IN so it is drawn in the
        // eezyWhite color.
        mExportProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.eezyWhite), PorterDuff.Mode.SRC_IN);

        synchroDataLayout = (LinearLayout) findViewById(R.id.synchro_data_layout);
        mLastUpdateDate = (TextView) findViewById(R.id.last_update_date);
        mLastSyncDate = (TextView) findViewById(R.id.last_synchro_date);
        mSyncDataButton = (TextView) findViewById(R.id.sync_data);
        mSyncDataProgressBar = (ProgressBar) findViewById(R.id.progressBar_sync);
        mSyncDataProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.eezyWhite), PorterDuff.Mode.SRC_IN);
        mSyncDataButton.setOnClickListener(mSyncClickListener);
        mProxyAddressEditText = (EditText) findViewById(R.id.assistance_edit_text_proxy_address);
        mProxyPortEditText = (EditText) findViewById(R.id.assistance_edit_text_proxy_port);
        initProxy();
        initSynchroData();
    }

    private void initProxy() {
        // When readProxy gives null, both fields keep whatever the layout defines.
        SiteJsonParamBean siteJsonParamBean = ProxyService.getInstance().readProxy();
        if (siteJsonParamBean!=null){
            mProxyAddressEditText.setText(siteJsonParamBean.getProxyAddress());
            mProxyPortEditText.setText(siteJsonParamBean.getProxyPort());
        }
    }

    /**
     * Rebuilds the pending-count list from the DAOs; it is called from initUI and again after each
     * sync, so it clears the list first to avoid duplicate rows.
     */
    private void initSynchroData() {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sync_date_format), Locale.getDefault());
        LayoutInflater inflater = LayoutInflater.from(this);

        // The tablet code serves as the serial number for finding the Tablet row whose dates are
        // shown.
        String serialNumber = new SessionApplication().getTabletCode(this.getApplicationContext());

        synchroDataLayout.removeAllViews();
        try {
            Tablet tablet = TabletDAO.getInstance().findBySerialNumber(serialNumber);
            // "-" is shown when no tablet matches or when a date on it is null.
            String lastUpdateDate = "-";
            String lastSynchroDate = "-";

            if (tablet!=null) {
                lastSynchroDate = (tablet.getLastSynchronizationDate() != null) ? sdf.format(tablet.getLastSynchronizationDate()): "-";
                lastUpdateDate = (tablet.getLastUpdateDate() != null) ? sdf.format(tablet.getLastUpdateDate()): "-";
            }

            // The string resources are used as format patterns with a single argument, the
            // formatted date or "-".
            mLastSyncDate.setText(String.format(getString(R.string.assistance_last_synchro), lastSynchroDate));
            mLastUpdateDate.setText(String.format(getString(R.string.assistance_last_update), lastUpdateDate));

            // Each row inflates the same item layout with no parent, sets a fixed title and shows
            // the DAO's countToSynchronize result; the rows below repeat this pattern.
            View viewMeals = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView mealsTitle = (TextView) viewMeals.findViewById(R.id.sync_data_title);
            TextView mealsValue = (TextView) viewMeals.findViewById(R.id.sync_data_value);
            mealsTitle.setText("Meals");
            mealsValue.setText(String.valueOf(MealsDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewMeals);

            View viewResiduals = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView residualsTitle = (TextView) viewResiduals.findViewById(R.id.sync_data_title);
            TextView residualsValue = (TextView) viewResiduals.findViewById(R.id.sync_data_value);
            residualsTitle.setText("Residual");
            residualsValue.setText(String.valueOf(ResidualDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewResiduals);

            View viewThings = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView thingsTitle = (TextView) viewThings.findViewById(R.id.sync_data_title);
            TextView thingsValue = (TextView) viewThings.findViewById(R.id.sync_data_value);
            thingsTitle.setText("Thing");
            thingsValue.setText(String.valueOf(ThingDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewThings);

            View viewElements = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView elementsTitle = (TextView) viewElements.findViewById(R.id.sync_data_title);
            TextView elementsValue = (TextView) viewElements.findViewById(R.id.sync_data_value);
            elementsTitle.setText("Element");
            elementsValue.setText(String.valueOf(ElementDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewElements);

            View viewControlElements = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView controlElementsTitle = (TextView) viewControlElements.findViewById(R.id.sync_data_title);
            TextView controlElementsValue = (TextView) viewControlElements.findViewById(R.id.sync_data_value);
            controlElementsTitle.setText("CtrlElement");
            controlElementsValue.setText(String.valueOf(ControlElementDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewControlElements);

            View viewSupplier = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView supplierTitle = (TextView) viewSupplier.findViewById(R.id.sync_data_title);
            TextView supplierValue = (TextView) viewSupplier.findViewById(R.id.sync_data_value);
            supplierTitle.setText("Supplier");
            supplierValue.setText(String.valueOf(SupplierDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewSupplier);

            View viewZone = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView zoneTitle = (TextView) viewZone.findViewById(R.id.sync_data_title);
            TextView zoneValue = (TextView) viewZone.findViewById(R.id.sync_data_value);
            zoneTitle.setText("Zone");
            zoneValue.setText(String.valueOf(ZoneDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewZone);

            View viewFeedStocks = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewFeedStocksTitle = (TextView) viewFeedStocks.findViewById(R.id.sync_data_title);
            TextView viewFeedStocksValue = (TextView) viewFeedStocks.findViewById(R.id.sync_data_value);
            viewFeedStocksTitle.setText("Feedstocks");
            viewFeedStocksValue.setText(String.valueOf(FeedstockDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewFeedStocks);

            View viewRecord = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewRecordTitle = (TextView) viewRecord.findViewById(R.id.sync_data_title);
            TextView viewRecordValue = (TextView) viewRecord.findViewById(R.id.sync_data_value);
            viewRecordTitle.setText("Record");
            viewRecordValue.setText(String.valueOf(RecordDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewRecord);

            final View viewRecipeProduced = inflater.inflate(R.layout.synchro_data_list_item, null);
            final TextView viewRecipeProducedTitle = (TextView) viewRecipeProduced.findViewById(R.id.sync_data_title);
            final TextView viewRecipeProducedValue = (TextView) viewRecipeProduced.findViewById(R.id.sync_data_value);
            viewRecipeProducedTitle.setText("RecipeProduced");
            viewRecipeProducedValue.setText(String.valueOf(RecipeProducedDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewRecipeProduced);

            final View viewProductTrackingRecord = inflater.inflate(R.layout.synchro_data_list_item, null);
            final TextView viewProductTrackingRecordTitle = (TextView) viewProductTrackingRecord.findViewById(R.id.sync_data_title);
            final TextView viewProductTrackingRecordValue = (TextView) viewProductTrackingRecord.findViewById(R.id.sync_data_value);
            viewProductTrackingRecordTitle.setText("ProductTracking");
            viewProductTrackingRecordValue.setText(String.valueOf(ProductTrackingRecordDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewProductTrackingRecord);

            View viewAlert = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewAlertTitle = (TextView) viewAlert.findViewById(R.id.sync_data_title);
            TextView viewAlertValue = (TextView) viewAlert.findViewById(R.id.sync_data_value);
            viewAlertTitle.setText("Alert");
            viewAlertValue.setText(String.valueOf(TabletAlertDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewAlert);

            View viewAlertEvent = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewAlertEventTitle = (TextView) viewAlertEvent.findViewById(R.id.sync_data_title);
            TextView viewAlertEventValue = (TextView) viewAlertEvent.findViewById(R.id.sync_data_value);
            viewAlertEventTitle.setText("AlertEvent");
            viewAlertEventValue.setText(String.valueOf(AlertEventDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewAlertEvent);

            View viewAlertEventUser = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewAlertEventUserTitle = (TextView) viewAlertEventUser.findViewById(R.id.sync_data_title);
            TextView viewAlertEventUserValue = (TextView) viewAlertEventUser.findViewById(R.id.sync_data_value);
            viewAlertEventUserTitle.setText("AlertEventUser");
            viewAlertEventUserValue.setText(String.valueOf(AlertEventUserDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewAlertEventUser);

            View viewTodoStatus = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewTodoStatusTitle = (TextView) viewTodoStatus.findViewById(R.id.sync_data_title);
            TextView viewTodoStatusValue = (TextView) viewTodoStatus.findViewById(R.id.sync_data_value);
            viewTodoStatusTitle.setText("TodoStatus");
            viewTodoStatusValue.setText(String.valueOf(TodoStatusDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewTodoStatus);

            View viewTodoEvent = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewTodoEventTitle = (TextView) viewTodoEvent.findViewById(R.id.sync_data_title);
            TextView viewTodoEventValue = (TextView) viewTodoEvent.findViewById(R.id.sync_data_value);
            viewTodoEventTitle.setText("TodoEvent");
            viewTodoEventValue.setText(String.valueOf(TodoEventDAO.getInstance().countToSynchronize()));
            synchroDataLayout.addView(viewTodoEvent);

            View viewAttendance = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView viewAttendanceTitle = (TextView) viewAttendance.findViewById(R.id.sync_data_title);
            TextView viewAttendanceValue = (TextView) viewAttendance.findViewById(R.id.sync_data_value);
            viewAttendanceTitle.setText("Attendance");
            // AttendanceDAO's count takes a list argument, and a new empty list is passed here.
            viewAttendanceValue.setText(String.valueOf(AttendanceDAO.getInstance().countToSynchronize(new ArrayList<>())));
            synchroDataLayout.addView(viewAttendance);

            View viewFiles = inflater.inflate(R.layout.synchro_data_list_item, null);
            TextView fileTitle = (TextView) viewFiles.findViewById(R.id.sync_data_title);
            TextView fileValue = (TextView) viewFiles.findViewById(R.id.sync_data_value);
            fileTitle.setText("Files to upload");
            // The count shown is the size of the list findToUpload returns for the uploadBatchSize
            // resource and the tablet, which is null here when no tablet matched.
            int uploadBatchSize = getResources().getInteger(R.integer.uploadBatchSize);
            fileValue.setText(String.valueOf(FileDAO.getInstance().findToUpload(uploadBatchSize, tablet).size()));
            synchroDataLayout.addView(viewFiles);

        } catch (DatabaseException e) {
            mLogger.error("Error during search data", new PlatformException(24, "Error during search data", e));
        }

    }

    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void initFooterBar() throws PlatformException {

        // The footer shows only a back button, wired to mGoBackListener, so leaving through it
        // always runs the proxy checks.
        mFooterBar = new FooterBar(this);
        mFooterBar.setVisibility(true);
        mFooterBar.getGoNextButton().setVisibility(View.GONE);
        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
        mFooterBar.getGoBackButton().setVisibility(View.VISIBLE);
        mFooterBar.getGoBackButton().setOnClickListener(mGoBackListener);

    }

    @Override
    protected void actionOnError() {

    }

    @Override
    protected Integer getHeaderBarResourceId() {
        // Returning null gives this screen no header bar layout.
        return null;
    }

    @Override
    protected void initHeaderBar() throws PlatformException {

    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter, matching isMVPImplemented returning false.
        return null;
    }

    @Override
    protected boolean isMVPImplemented() {
        return false;
    }

    @Override
    protected boolean isInjectionImplemented() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_assistance;
    }

    //endregion


    //region === Synchronize async task ==

    private class SynchroTask extends AsyncTask<Void, Void, Void> {

        /**
         * Left empty because completion is reported by the receiver through onSynchronizeDone, not
         * by this task.
         */
        @Override
        protected void onPostExecute(Void pResult) {
        }

        /**
         * Only builds the intent and starts the service; it returns right away and does not wait
         * for the synchronization to finish.
         */
        @Override
        protected Void doInBackground(Void... pParams) {
            mSynchroIntent = new Intent(AssistanceActivity.this, SynchronizerService.class);
            // The receiver gets this activity as listener and the sync progress bar; the intent
            // carries it to the service under RECEIVER_EXTRAS.
            receiver = new SynchronizerReceiver(null, AssistanceActivity.this, mSyncDataProgressBar);
            receiver.setListener(AssistanceActivity.this);
            mSynchroIntent.putExtra(RECEIVER_EXTRAS, receiver);
            startService(mSynchroIntent);
            return null;
        }

    }


    @Override
    public void onCloseSyncOrUpdateDialog() {

    }

    @Override
    public void onCloseDialogToDisplayBatteryPopup() {

    }

    /**
     * Refreshes the counts and dates, then lets the sync button be tapped again;
     * mSyncDataProgressBar is not hidden here, and it was handed to the receiver in
     * doInBackground.
     */
    @Override
    public void onSynchronizeDone() {
        initSynchroData();
        mSyncDataButton.setOnClickListener(mSyncClickListener);
    }

    /**
     * Drops the receiver reference and stops the sync service only if a sync was started from this
     * screen; otherwise mSynchroIntent is null and no stop call is made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            receiver = null;
        }

        if (mSynchroIntent != null) {
            stopService(mSynchroIntent);
        }

    }
    //endregion
}
