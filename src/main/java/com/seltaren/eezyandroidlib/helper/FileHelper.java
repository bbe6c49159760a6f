package com.seltaren.eezyandroidlib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.CacheException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

public class FileHelper {

    public static final String INTENT_EXTRA_PDF = "displayPdfintent";

    private static final String PHOTO_NAME_CAPTURED = "capture_photo.jpg";
    private static final String PDF_MIME_TYPE = "application/pdf";
    private static final String CAPTURE_DIRECTORY = "captures";
    private static final String ICONS_DIRECTORY = "icons";
    private static final String TO_UPLOAD_DIRECTORY = "uploads";
    private static final String GED_DIRECTORY = "ged";
    private static final String PDF_DIRECTORY = "pdf";

    private static final Logger mLogger = Logger.getLogger(FileHelper.class);

    /**
     * Create a directory on the filesystem.
     * 
     * @param parentDirectory the parent directory
     * @param name the name of the directory
     * @return the created directory
     * @throws CacheException if the directory can't be created
     */
    public static File createDirectory(final File parentDirectory, final String name) throws CacheException {
        final File createdDirectory = new File(parentDirectory, name);
        if (!createdDirectory.exists()) {

            // mkdirs may fail or may race with another creator. The isDirectory check below
            // decides the outcome, not this return value.
            final boolean success = createdDirectory.mkdirs();

            // debug
            if (mLogger != null) {
                mLogger.debug("Create Storage Directory : " + success);
                mLogger.debug("Environment External Storage : " + Environment.getExternalStorageDirectory().getPath());
                mLogger.debug("Environment External Storage State: " + Environment.getExternalStorageState());

                mLogger.debug("Storage Directory Readable: " + createdDirectory.getAbsolutePath() + " " + String.valueOf(createdDirectory.canRead()));
                mLogger.debug("Storage Directory Writable: " + createdDirectory.getAbsolutePath() + " " + String.valueOf(createdDirectory.canWrite()));
            }
        }

        // Also throws when a plain file with the same name already exists.
        if (!createdDirectory.isDirectory()) {
            throw new CacheException(CodeException.CACHE_CREATION_ERROR, "Impossible to create directory of cache.");
        }
        return createdDirectory;
    }

    /**
     * Return the directory path of external storage
     */
    public static File getExternalDirectory() {
        final File rootDirectory = new File(Environment.getExternalStorageDirectory(), EezyApplication.getRootDirectory());
        if (!rootDirectory.exists()) {
            // The mkdir result is ignored, so callers can receive a directory that doesn't exist.
            // Parent directories are not created.
            rootDirectory.mkdir();
        }
        return rootDirectory;
    }

    /**
     * Return the directory path of the directory specify as parameter
     */
    private static File getDirectory(String directory) {
        final File dir = new File(getExternalDirectory(), directory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Get the path of the directory where the ged file are download.
     */
    public static File getGedDirectory() {
        final File gedDirectory = new File(getExternalDirectory(),GED_DIRECTORY);
        // If a directory under the older "pdf" name exists, it is renamed to "ged" so earlier
        // downloads are kept. The rename result is not checked.
        if (!gedDirectory.exists()) {
            
            //migrate data if exist
            File directory = new File(getExternalDirectory(), PDF_DIRECTORY);
            if(!directory.exists()) {
                gedDirectory.mkdir();
            } else {
                directory.renameTo(gedDirectory);
            }
        }
        return gedDirectory;
    }

    /**
     * Get the path of the directory where the icons are download.
     */
    public static File getIconsDirectory() {
        return getDirectory(ICONS_DIRECTORY);
    }

    /**
     * Get the path of the directory where the files to be uploaded are stored.
     */
    public static File getToUploadDirectory() {
        return getDirectory(TO_UPLOAD_DIRECTORY);
    }

    /**
     * Get the path of the directory where the picture taken are stored.
     */
    public static File getCaptureDirectory() {
        return getDirectory(CAPTURE_DIRECTORY);
    }

    /**
     * Get the path of an icon within the directory storage
     * 
     * @param name the icon name
     * @return the icon path
     */
    public static File getIcon(String name) {
        return new File(getIconsDirectory(), name);
    }

    public static Drawable getDrawableIcon(String name) {
        final File file = getIcon(name);
        Drawable dr = null;
        if (file.exists()) {
            dr = Drawable.createFromPath(file.getAbsolutePath());
        }
        return dr;
    }

    /**
     * Get the path of an file using to upload willed.
     * 
     * @param name the file name
     * @return the file, or null if the upload directory can't be created
     */
    public static File getToUploadFile(final String name) {
        final File TouploadDirectory = getToUploadDirectory();
        boolean exist = false;
        File file = null;
        if (!TouploadDirectory.exists()) {
            exist = TouploadDirectory.mkdir();
        } else {
            exist = true;
        }
        if (exist) {
            file = new File(TouploadDirectory, name);
            // Lets a name with path segments create its subdirectories inside the upload
            // directory.
            if (!file.exists() && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        return file;
    }

    public static Drawable getDrawableUploadFile(com.seltaren.eezyandroidlib.models.File file) {
        final File toUpload = getToUploadFile(file.getName());
        Drawable dr = null;
        // getToUploadFile returns null when the upload directory can't be created, so that case
        // is checked first.
        if (toUpload != null && toUpload.exists()) {
            dr = Drawable.createFromPath(toUpload.getAbsolutePath());
        }
        return dr;
    }

    /**
     * Get the picture captured.
     * 
     * @return the picture captured
     */
    public static File getPhotoCaptured() {
        return new File(getCaptureDirectory(), PHOTO_NAME_CAPTURED);
    }

    /**
     * Checks if external storage is available for read and write
     * */
    public static boolean isExternalStorageWritable() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     * */
    public static boolean isExternalStorageReadable() {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static void verifyLogFileSize(final File logFile) throws PlatformException {
        // File size in MB compared against the configured maximum
        if ((logFile.length() / (1024 * 1024)) > EezyApplication.getMaxLogFileSize()) {
            try {
                // Opening a PrintWriter on the file truncates it to zero length, so the whole log
                // is cleared, not trimmed.
                final PrintWriter writer = new PrintWriter(logFile);
                writer.print("");
                writer.close();
            } catch (final FileNotFoundException e) {
                throw new PlatformException(CodeException.FILE_CLEAR_ERROR, "Can't clear the log file");
            }
        }
    }

    /**
     * Create a new file on filesystem.
     * 
     * @param folderName the name of the folder wannted. NOTE: If the folder doesn't exist the the folder will be created else it will use it.
     * @param fileName the name of the file wanted
     * @param temp the file to move to the new location
     * 
     * @return the File representing the local File
     * @throws PlatformException
     */
    public static File createFileOnFS(final String folderName, final String fileName, final File temp) throws PlatformException {
        if (!isExternalStorageWritable()) {
            throw new PlatformException(CodeException.CACHE_EXTERNAL_STORAGE_NOT_WRITABLE, "External Storage is not writable.");
        }

        try {
            final File file = FileHelper.createFileOnFS(folderName, fileName);
            // Moves rather than copies, so temp is gone afterwards. Any existing file at the
            // destination is replaced.
            Files.move(temp, file);
            return file;
        } catch (Exception e) {
            throw new PlatformException(CodeException.FILE_CREATION_ERROR, "Error during create file on filesystem", e);
        }
    }

    /**
     * Create a new file on filesystem.
     * 
     * @param folderName the name of the folder wannted. NOTE: If the folder doesn't exist the the folder will be created else it will use it.
     * @param fileName the name of the file wanted
     * @return the File representing the local File
     * @throws PlatformException
     */
    public static File createFileOnFS(final String folderName, final String fileName) throws PlatformException {
        if (!isExternalStorageWritable()) {
            throw new PlatformException(CodeException.CACHE_EXTERNAL_STORAGE_NOT_WRITABLE, "External Storage is not writable.");
        }

        try {
            final File rootFolder = new File(getExternalDirectory(), folderName);
            // Only the direct folder is created, so a nested folderName needs existing parents.
            // The file itself is not created, only its path.
            rootFolder.mkdir();
            return new File(rootFolder, fileName);
        } catch (Exception e) {
            throw new PlatformException(CodeException.FILE_CREATION_ERROR, "Error during create file on filesystem", e);
        }
    }

    /**
     * Get the document file from filesystem.
     * 
     * @param name the document name
     * 
     * @return the File representing the local document, or null if it doesn't exist
     * @throws PlatformException
     */
    public static File getDocumentFromFS(final String name) throws PlatformException {
        if (!isExternalStorageReadable()) {
            throw new PlatformException(92, "External Storage is not readable.");
        }
        File pdf = null;
        // A null name gives a null result without error, the same as a missing document.
        if (name != null)
            pdf = new File(getGedDirectory()+File.separator+name);
        if (pdf == null || pdf.exists()) {
            return pdf;
        } else {
            return null;
        }
    }

    /**
     * Get the document file and build the intent to display it.
     * 
     * @param context
     * @param name the document name
     * @param activityClass the activity displaying the document
     * @throws PlatformException
     */
    public static Intent displayDocument(Context context, String name, Class<? extends Activity> activityClass) throws PlatformException {

        if (!isExternalStorageReadable()) {
            throw new PlatformException(CodeException.CACHE_EXTERNAL_STORAGE_NOT_READABLE, "External Storage is not readable.");
        }

        // Create a file instance.
        File pdfToDisplayFile = FileHelper.getDocumentFromFS(name);

        if (pdfToDisplayFile != null && pdfToDisplayFile.isFile()) {

            // Check there is a releted app on the phone to display the PDF
            final PackageManager manager = context.getPackageManager();
            final Intent validationIntent = new Intent(Intent.ACTION_VIEW);
            validationIntent.setType(PDF_MIME_TYPE);

            // Checks only that some app handles the PDF MIME type. The returned intent targets
            // activityClass, not that app.
            List<ResolveInfo> list = manager.queryIntentActivities(validationIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if (list.size() > 0) {
                final Uri path = Uri.fromFile(pdfToDisplayFile);
                Intent pdfIntent = getDisplayDocumentsIntent(context, activityClass, path.getPath());

                // getDisplayDocumentsIntent never returns null, so this else branch is not
                // reached.
                if (pdfIntent != null) {
                    return pdfIntent;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.pdf_file_not_found), Toast.LENGTH_LONG).show();
                    mLogger.debug(context, "something went wrong while getting the intent to display the PDF file");
                }
            } else {
                PlatformException e = new PlatformException(CodeException.NO_PDF_READER, context.getString(R.string.pdf_file_not_found));
                mLogger.error("No application to read pdf.", e);
                throw e;
            }

        } else {
            PlatformException e = new PlatformException(CodeException.FILE_READ_ERROR, context.getString(R.string.no_pdf_file_to_display));
            mLogger.error("File (name: " + name + ") is not in storage while it is downloaded ", e);
            throw e;
        }
        return null;
    }

    /**
     * Gets the intent to display the PDF file.
     * 
     * @param context : the calling activity or application context
     * @param activityClass : the activity displaying the file
     * @param pdfpath : the pdf to display file path
     * @return displayIntent : the intent to call
     */
    public static Intent getDisplayDocumentsIntent(Context context, Class<? extends Activity> activityClass, String pdfpath) {

        Intent displayIntent = new Intent(context, activityClass);

        // Add extras.
        displayIntent.putExtra(INTENT_EXTRA_PDF, pdfpath);

        return displayIntent;
    }

}
