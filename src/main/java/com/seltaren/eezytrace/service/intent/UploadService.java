/*
 * Runs as an Android IntentService that pushes this tablet's pending files to the server in
 * batches. onHandleIntent first checks a service-wide exponential back-off key, then keeps asking
 * FileDAO for this tablet's files still to upload, skipping any file whose own back-off key is not
 * ready yet. Each file it tries is hashed again, its metadata is synchronized first when the hash
 * changed, then it is uploaded and marked uploaded. Failures count toward an error ceiling and
 * push that file's back-off further out. A run that ends normally clears the global key, while an
 * outer error classed as global starts back-off for the whole service.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.Date;
import java.util.List;

/**
 * Permit to manage upload of files: find files to upload and upload them on server
 */
public class UploadService extends IntentService {

  /**
   * IntentService needs a name, which it uses for its worker thread; the name has no other role in
   * this class.
   */
  public UploadService() {
    super("UploadService");
  }
  private static final Logger mLogger = Logger.getLogger(UploadService.class);

  /**
   * IntentService calls this on its worker thread, one intent at a time; the intent's contents are
   * never read, so every start does the same full pass.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    mLogger.warn("************    UploadService START " + new Date().toString() + " ****************");
    // The global key is built from the class name, so all starts of this service share one
    // back-off state, separate from the per-file UPLOAD keys.
    BackOffKey key = new BackOffKey(UploadService.class.getName(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);
    // While the global key is still backing off, the method logs only the START line and returns
    // without touching any file.
    if (ExponentialBackOffSingleton.getInstance().canStart(key)) {
      mLogger.warn("UploadService IS ok -- start backoff check is OK -------" + new Date().toString());
      try {
        // Batch size and error ceiling come from integer resources, so changing them needs no code
        // change here.
        int countImesh = getResources().getInteger(R.integer.uploadBatchSize);
        int max = getResources().getInteger(R.integer.synchroErrorMaxSendUpload);
        IService service = ((EezyTraceApplication) getApplication()).getService();
        int nbError = 0;
        // The tablet found by the session's tablet code scopes both countToUpload and findToUpload
        // to this device's files.
        String code = (new SessionApplication()).getTabletCode(getApplicationContext());
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(code);
        // The ceiling is checked only between batches, so one batch can push nbError far past it:
        // with max 3 and a batch of 10 failing files, nbError ends at 10 and the loop then stops.
        // Because the test is <=, errors must exceed max before the loop stops.
        while (FileDAO.getInstance().countToUpload(tablet) > 0  && nbError<=max) {
          List<File> files = FileDAO.getInstance().findToUpload(countImesh, tablet);
          boolean started = false;
          for (File file : files) {
            mLogger.debug("File to upload : " + file.getName());
            BackOffKey fileBackOffKey = new BackOffKey(file.getUuid(), BackOffKey.ExponentialBackoffKeyType.UPLOAD);
            // A file still in its own back-off window is skipped and leaves started false, so it
            // is tried again on a later run rather than in this one.
            if (ExponentialBackOffSingleton.getInstance().canStart(fileBackOffKey)) {
              started = true;
              try {
                java.io.File fileObj = FileHelper.getDataFile(file.getPath(), file.isInInternalApp());
                // When no file is found on disk, the record is still marked uploaded so it leaves
                // the queue instead of failing on every run.
                if (fileObj != null) {
                  // The hash is computed from the file's current bytes so that changes made after
                  // the record was stored are caught before sending.
                  String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2,
                          fileObj);
                  // the file content changed: synchronize the new hash before uploading
                  if (!hash.equalsIgnoreCase(file.getHash())) {
                    file.setHash(hash);
                    service.synchronizeFile(new FileBean(file));
                    // The new hash reaches the server through synchronizeFile before it is saved
                    // locally, and both happen before the upload that follows.
                    FileDAO.getInstance().createOrUpdate(file);
                  }
                  service.upload(new FileBean(file));
                  // The record is marked uploaded only after upload returns without throwing; any
                  // exception leaves it in the queue for a later batch.
                  FileDAO.getInstance().uploaded(file);
                } else {
                  FileDAO.getInstance().uploaded(file);
                }
                mLogger.debug("file : " + file.getName() + " of bean " + file.getUuid() + " is downloaded.");
                // A success resets this file's back-off, so an earlier failure does not delay its
                // later uploads.
                ExponentialBackOffSingleton.getInstance().clear(fileBackOffKey);
              } catch (PlatformException e) { 
                // Both catch branches do the same thing: count the error, log it, and move this
                // file's back-off further out so the rest of the batch can go on.
                nbError++;
                mLogger.error("Problem during the file of bean : " + file.getUuid(), e);
                BackOffKey.ExponentialBackoffKeyType.UPLOAD.updateExponentialBackup(file.getUuid()); 
              }catch (Exception e) {
                nbError++;
                mLogger.error("Problem during the file of bean : " + file.getUuid(),
                        new PlatformException(78, "Problem during the upload of file of bean : " + file.getUuid(), e));
                BackOffKey.ExponentialBackoffKeyType.UPLOAD.updateExponentialBackup(file.getUuid());
              }
            }
          }
          // When every file in the batch was held back, nothing was tried, so the loop stops here
          // instead of fetching the same pending files again.
          if (!started) {
            break;
          }
        }
        // The global back-off is cleared only when the loop ends without an exception reaching the
        // outer catch.
        ExponentialBackOffSingleton.getInstance().clear(key);
      } catch (Exception e) {
        // Only errors outside the per-file try reach this point, such as resource, session or DAO
        // lookups; back-off starts only when isGlobalError classes the error as global.
        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
          ExponentialBackOffSingleton.getInstance().startExponentialBackOff(key);
        }
        mLogger.error("Error during upload files.", new PlatformException(78, "Error during upload file", e));
      } finally {
        mLogger.warn("************ UploadService END  ****************");
      }
    }
  }
}
