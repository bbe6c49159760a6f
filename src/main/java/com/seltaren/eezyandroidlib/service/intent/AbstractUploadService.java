/*
 * Uploads local files in batches while online. Batch size and the failure limit come from integer
 * resources. FileDAO supplies up to that many files whose state is among getFileToUploadStates().
 * Each file goes through EezyServiceHttp.upload, and the returned file is passed to
 * FileDAO.uploaded. Failed uploads are counted and logged per file, and further batches stop once
 * the count exceeds the limit.
 */
package com.seltaren.eezyandroidlib.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.database.dao.FileDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.File;
import com.seltaren.eezyandroidlib.service.EezyServiceHttp;

import java.util.List;

public abstract class AbstractUploadService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AbstractUploadService.class);

	public AbstractUploadService() {
		super("UploadService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}

		
		try {
			int batchSize = getResources().getInteger(R.integer.uploadBatchSize);
			int maxSendError = getResources().getInteger(R.integer.synchroErrorMaxSendUpload);

			EezyApplication eezyApplication = (EezyApplication) getApplication();
			// The cast requires the application's IService to be an EezyServiceHttp; otherwise the
			// ClassCastException reaches the outer handler and no file is uploaded.
			EezyServiceHttp service = (EezyServiceHttp) eezyApplication.getService(); 

			int errorNumber = 0;
			// The check runs once per batch. For example, with a limit of 1, the second failure
			// ends the loop after the current batch finishes.
			while (FileDAO.getInstance().countToUpload(getFileToUploadStates()) > 0 && errorNumber <= maxSendError) {
				List<File> filesToUpload = FileDAO.getInstance().findToUploadWithLimit(batchSize, getFileToUploadStates());

				for (File fileToUpload : filesToUpload) {
					mLogger.debug("File to upload : " + fileToUpload.getName());

					try {
						File fileUploaded = service.upload(fileToUpload);
						// FileDAO.uploaded is called only after upload returns, so a file whose
						// upload throws is not passed to it.
						FileDAO.getInstance().uploaded(fileUploaded);
						mLogger.debug("file : " + fileToUpload.getName() + " of bean " + fileToUpload.getId() + " is downloaded.");

					} catch(PlatformException e) {
						errorNumber++;
						mLogger.error("Problem during the file of bean : " + fileToUpload.getId(), e);
					} catch(Exception e) {
						PlatformException pe = new PlatformException(78, "Problem during the upload of file of bean : " + fileToUpload.getId(), e);
						errorNumber++;
						mLogger.error("Problem during the file of bean : " + fileToUpload.getId(), pe);
					}
				}
			}
		} catch(PlatformException e) {
			mLogger.error("Error during upload files.", e);
		} catch(Exception e) {
			PlatformException pe = new PlatformException(78, "Error during upload file", e);
			mLogger.error("Error during upload files.", pe);
		}
	}
	
	protected abstract String[] getFileToUploadStates();

}
