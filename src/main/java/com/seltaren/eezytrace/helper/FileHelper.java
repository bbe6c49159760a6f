package com.seltaren.eezytrace.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.exception.CacheException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Static helpers that resolve app storage folders, build capture file names and open downloaded
 * documents. Folder getters create the folder on demand and ignore the result of mkdir, so the
 * returned File may not exist when creation fails.
 */
public class FileHelper
{
    /** Tag for logging */
    private final static Logger mLogger    = Logger.getLogger(FileHelper.class);

    private static final String AUDIO_NAME_CAPTURED   = "capture_audio.mp3";
    private static final String PHOTO_NAME_CAPTURED   = "capture_photo_";
    public static final String  AUDIO_EXTENSION       = ".mp3";
    public static final String  PHOTO_EXTENSION       = ".jpg";
    public static final String  PDF_MIME_TYPE         = "application/pdf";
    public static final String  VIDEO_MP4_MIME_TYPE   = "video/mp4";
    private static final String PDF_DIRECTORY         = "pdf";
    private static final String ICONS_DIRECTORY       = "icons";
    private static final String GED_DIRECTORY         = "ged";
    private static final String CAPTURE_DIRECTORY     = "captures";
    private static final String PRINTER_TEMPLATE_DIRECTORY = "printertemplate";
    private static final String FLAGS_DIRECTORY       = "flags";
    private static final String DATAS_DIRECTORY       = "datas";

    /**
     * <p>Create a directory.</p>
     *
     * @param pDirectoryName The name of directory.
     * @return The file with path of directory created.
     */
    public static File createDirectory(final String pDirectoryName) throws CacheException
    {
        // Always under the app-specific external files folder, whatever storage the caller
        // otherwise uses.
        final File lFolder = new File(getRootDirectory(true), pDirectoryName);

        if (!lFolder.exists())
        {
            // mkdirs also creates missing parents. A false result is not acted on here; the
            // isDirectory check below decides.
            final boolean lSuccess = lFolder.mkdirs();

            if (mLogger != null)
            {
                mLogger.debug("Create Storage Directory : " + lSuccess);
                mLogger.debug("Environment External Storage : " + getRootDirectory(true).getPath());
                mLogger.debug("Environment External Storage State: " + Environment.getExternalStorageState());
                mLogger.debug("Storage Directory Readable: " + lFolder.getAbsolutePath() + " " + lFolder.canRead());
                mLogger.debug("Storage Directory Writable: " + lFolder.getAbsolutePath() + " " + lFolder.canWrite());
            }
        }

        // Also catches an existing path that is a plain file, not only a failed mkdirs.
        if (!lFolder.isDirectory())
        {
            throw new CacheException(91,
                                     "Impossible to create directory of cache.");
        }

        return lFolder;
    }

    /**
     * <p>Get the root storage directory of application.</p>
     *
     * @return The root storage directory of application.
     */
    public static File getRootDirectory(boolean internal)
    {
        // internal true gives the app-specific external folder, false gives a flavour-named folder
        // at the shared external storage root.
        File aFile = null;

        if(internal)
        {
            // getExternalFilesDir may return null when external storage is unavailable, and
            // exists() would then throw a NullPointerException.
            aFile = EezyTraceApplication.getContext().getExternalFilesDir(null);
        }
        else
        {
            // create standard storage
            aFile = new File(Environment.getExternalStorageDirectory(), MultiProductFlavorsHelper.getDirectory());
        }

        if(!aFile.exists())
        {
            // Only a single level is created, so the root folder is expected to exist already.
            aFile.mkdir();
        }

        return aFile;
    }

    /**
     * <p>Get the external cache directory of application.</p>
     *
     * @return The external cache directory of application.
     */
    public static File getCacheDirectory()
    {
        // getExternalCacheDir may return null when storage is unavailable.
        final File lFolder = EezyTraceApplication.getContext().getExternalCacheDir();

        if(!lFolder.exists())
        {
            lFolder.mkdir();
        }

        return lFolder;
    }

    /**
     * <p>Method for get, and create, if necessary, the download directory.</p>
     *
     * @return the directory objet concerned
     */
    public static File getDownloadDirectory()
    {
        final File lDirectory = new File(getRootDirectory(true), Environment.DIRECTORY_DOWNLOADS);
        if (!lDirectory.exists())
        {
            lDirectory.mkdir();
        }

        return lDirectory;
    }

    /**
     * <p>Get the local storage directory for document files of application.</p>
     *
     * @return The local storage directory for document files of application.
     */
    public static File getGedDirectory(boolean internal)
    {
        final File lRootDirectory = getRootDirectory(internal);

        final File lGedDirectory = new File(lRootDirectory, GED_DIRECTORY);

        // Migration step: an older "pdf" folder is renamed to "ged" so documents already
        // downloaded stay reachable. It only runs while "ged" is absent.
        if(!lGedDirectory.exists())
        {
            //if "ged" does not exist, check if "pdf" exists and move that folder as "ged" folder
            final File lOldGedDirectory = new File(lRootDirectory, PDF_DIRECTORY);
            if(!lOldGedDirectory.exists())
            {
                lGedDirectory.mkdir();
            }
            else
            {
                // The renameTo result is ignored. If the rename fails, the returned "ged" folder
                // does not exist and is not created on this call.
                lOldGedDirectory.renameTo(lGedDirectory);
            }
        }
        return lGedDirectory;
    }

    /**
     * <p>Get the local storage directory for data file of application.</p>
     *
     * @return The local storage directory for data file of application.
     */
    public static File getDatasDirectory(boolean internal)
    {
        final File lRootDirectory = getRootDirectory(internal);
        return getDirectory(lRootDirectory, DATAS_DIRECTORY);
    }

    /**
     * Only builds the path and ensures its parent folders exist; the file itself is not created. A
     * name with subfolders, such as "a/b.json", gets "a" created.
     */
    public static File createDataFile(final String pFileName, boolean internal) throws IOException
    {
        final File lFile = new File(getDatasDirectory(internal), pFileName);

        Files.createParentDirs(lFile);

        return lFile;
    }

    /**
     * Returns false both when the file was absent and when deletion failed.
     */
    public static boolean deleteDataFile(final String pFileName, boolean internal)
    {
        final File lFile = new File(getDatasDirectory(internal), pFileName);

        if(lFile.exists())
        {
            return lFile.delete();
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null when the file is absent, so callers must null-check.
     */
    public static File getDataFile(final String pFileName, boolean internal)
    {
        final File lFile = new File(getDatasDirectory(internal), pFileName);

        if(lFile.exists())
        {
            return lFile;
        }
        else
        {
            return null;
        }
    }

    /**
     * <p>Get the capture storage directory for photo and audio of application.</p>
     *
     * @return The local storage directory for photo and audio of application.
     */
    public static File getCaptureDirectory()
    {
        // Captures live in the cache folder, so the system may purge them. Unlike
        // getCacheDirectory, no null check or creation of the cache root happens here.
        final File lCaptureDirectory = new File(EezyTraceApplication.getContext().getExternalCacheDir(), CAPTURE_DIRECTORY);

        if(!lCaptureDirectory.exists())
        {
            lCaptureDirectory.mkdir();
        }
        return lCaptureDirectory;
    }

    public static File getIcon(String iconName, boolean internal)
    {
        return new File(getIconsDirectory(internal), iconName);
    }

    public static File getFlag(String iconName, boolean internal)
    {
        return new File(getFlagsDirectory(internal), iconName);
    }

    public static Drawable getDrawableIcon(String iconName, boolean internal)
    {
        // Stays null when the icon file is missing or cannot be decoded.
        Drawable aDisplayableIconDrawabe = null;

        File aIconFile = getIcon(iconName, internal);

        if(aIconFile.exists())
        {
            final String lDestImgPath = aIconFile.getAbsolutePath();

            //get image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions into outWidth/outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(lDestImgPath, options);

            //then calculate and set the sample size (scale factor) to our decoding size
            final int REQUIRED_WIDTH = 100;
            final int REQUIRED_HEIGHT = 100;

            //calc the configuration for decode
            options.inSampleSize = calculateInSampleSize(options, REQUIRED_WIDTH, REQUIRED_HEIGHT);
            // Must be reset before the second pass, otherwise decodeFile returns no bitmap.
            options.inJustDecodeBounds = false;

            //same procedure again but with the scale factor set
            Bitmap displayableIconBitmap = BitmapFactory.decodeFile(aIconFile.getAbsolutePath(), options);

            if(displayableIconBitmap != null)
            {
                aDisplayableIconDrawabe = new BitmapDrawable(displayableIconBitmap);
            }
        }

        return aDisplayableIconDrawabe;
    }

    /**
     * Returns a power of two that keeps both halved sides above the requested size. Example:
     * 800x600 with 100x100 gives halves 400x300; 400>100 and 300>100 give 2, 200>100 and 150>100
     * give 4, 100>100 fails, so the result is 4. This yields a 200x150 bitmap.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int lHeight = options.outHeight;
        final int lWidth = options.outWidth;
        int lInSampleSize = 1;

        // Images already within the requested size decode at full scale (1).
        if (lHeight > reqHeight || lWidth > reqWidth)
        {
            final int lHalfHeight = lHeight / 2;
            final int lHalfWidth = lWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((lHalfHeight / lInSampleSize) > reqHeight
                    && (lHalfWidth / lInSampleSize) > reqWidth)
            {
                lInSampleSize *= 2;
            }
        }

        return lInSampleSize;
    }

    /**
     * <p>Get the absolute path of photo file of application.</p>
     *
     * @return the photo file
     */
    public static File getPhotoCaptured(Integer photoCounter)
    {
        // Construct target bitmap file path.
        String lDestImgName = "";

        // A null counter gives "capture_photo_.jpg", and counter 3 gives "capture_photo_3.jpg".
        // Equal counters map to the same file.
        if(photoCounter != null)
        {
            lDestImgName = PHOTO_NAME_CAPTURED + photoCounter + PHOTO_EXTENSION;
        }
        else
        {
            lDestImgName = PHOTO_NAME_CAPTURED + PHOTO_EXTENSION;
        }

        return new File(getCaptureDirectory(), lDestImgName);
    }

    /**
     * <p>Get the audio file of application.</p>
     *
     * @return The audio capture file of application.
     */
    public static File getAudioCaptured()
    {
        return new File(getCaptureDirectory(), AUDIO_NAME_CAPTURED);
    }

    public static String getAudioCapturedPath()
    {
        return getAudioCaptured().getAbsolutePath();
    }

    public static String getDatasPath(boolean internal)
    {
        return getDatasDirectory(internal).getAbsolutePath();
    }

    /**
     * Returns null when the node has no downloaded path. The file's existence is not checked here.
     * The message says "writable" but the check is for readability.
     */
    public static File getNode(Node node) throws PlatformException
    {
        if(isExternalStorageReadable())
        {
            File aActiveNodeFile = null;

            // The downloaded path is resolved relative to the ged folder of the node's storage
            // choice.
            if(node.getDownloadedPath() != null)
            {
                String aFilePath = node.getDownloadedPath();
                aActiveNodeFile = new File(getGedDirectory(node.isInInternalApp()), aFilePath);
            }

            return aActiveNodeFile;

        }
        else
        {
            throw new PlatformException(92, "External Storage is not writable.");
        }
    }


    public static Intent displayPDF(final Context context, final Node pNode) throws PlatformException
    {
        //first check the external storage state
        if (isExternalStorageReadable())
        {
            //get file
            File aActiveNodeFile = getNode(pNode);

            //if document file exists in filesystem then show PDF
            if (aActiveNodeFile != null && aActiveNodeFile.isFile())
            {
                Uri path = Uri.fromFile(aActiveNodeFile);
                PackageManager mPackageManager = context.getPackageManager();

                Intent aIntent = new Intent(Intent.ACTION_VIEW);

                aIntent.setDataAndType(path, PDF_MIME_TYPE);

                //search for pdf viewer in this device
                List<ResolveInfo> aResolveInfoList = mPackageManager.queryIntentActivities(aIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //check if device pdf viewer has been found or not
                //no viewer found
                if (aResolveInfoList.size() <= 0)
                {
                    PlatformException aException = new PlatformException(73, context.getString(R.string.no_pdf_reader));
                    mLogger.error("No application to read pdf.", aException);
                    throw aException;
                }
                else
                {
                    //pdf viewer found
                    return IntentHelper.getDisplayPDFIntent(context,path.getPath());
                }
            }
            else
            {
                //document file does not exist in filesystem
                PlatformException aException =  new PlatformException(72, context.getString(R.string.ged_document_not_in_filesystem));
                mLogger.error("File (name: " +pNode.getTitle()+",id: "+ pNode.getId() +") is not in storage while it is downloaded ("+ pNode.isDownloaded() +") and active (" + pNode.isActive() +")", aException);
                throw aException;
            }
        }
        else
        {
            //the storage is not readable
            PlatformException aException = new PlatformException(93, "External Storage is not readable.");
            throw aException;
        }
    }

    /**
     * Returns null for a null node or an unsupported MIME type; the latter also shows a toast. A
     * MIME type match must be exact.
     */
    public static Intent displayNodeFile(AppCompatActivity activity, Node node) throws PlatformException {
        Intent intent =  null;
        if(node!=null)
        {
            if(node.getMimeType()!=null &&  node.getMimeType().equals(VIDEO_MP4_MIME_TYPE))
            {
                intent = FileHelper.displayVideo(activity,node);
            }
            else if(node.getMimeType()!=null &&  node.getMimeType().equals(PDF_MIME_TYPE))
            {
                intent = FileHelper.displayPDF(activity,node);
            }
            else
            {
                Toast.makeText(activity, activity.getString(R.string.error_mimetype_not_managed), Toast.LENGTH_LONG).show();
            }
        }

        return intent;

    }


    public static Intent displayVideo(AppCompatActivity activity, final Node pNode) throws PlatformException
    {
        //first check the external storage state
        if (isExternalStorageReadable())
        {
            //get file
            File aActiveNodeFile = getNode(pNode);

            //if document file exists in filesystem then show video
            if (aActiveNodeFile != null && aActiveNodeFile.isFile())
            {
                PackageManager mPackageManager = activity.getPackageManager();
                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                // The query uses the type only, without the file URI.
                aIntent.setType(pNode.getMimeType());
                //search for video player in this device
                List<ResolveInfo> aResolveInfoList = mPackageManager.queryIntentActivities(aIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //check if device video player has been found or not
                //no player found
                if (aResolveInfoList.size() <= 0)
                {
                    PlatformException aException = new PlatformException(74, activity.getString(R.string.no_video_reader));
                    mLogger.error("No application to read video.", aException);
                    throw aException;
                }
                else
                {
                    //video player found
                    Uri path = Uri.fromFile(aActiveNodeFile);
                    // The intent built by IntentHelper is discarded; the caller only gets a marker
                    // intent with action "VIDEO".
                    IntentHelper.getDisplayVideoIntent(activity,path.getPath());
                    return new Intent("VIDEO");
                }
            }
            else
            {
                //document file does not exist in filesystem
                PlatformException aException =  new PlatformException(72, activity.getString(R.string.ged_document_not_in_filesystem));
                mLogger.error("File (name: " +pNode.getTitle()+",id: "+ pNode.getId() +") is not in storage while it is downloaded ("+ pNode.isDownloaded() +") and active (" + pNode.isActive() +")", aException);
                throw aException;
            }
        }
        else
        {
            //the storage is not readable
            PlatformException aException = new PlatformException(93, "External Storage is not readable.");
            throw aException;
        }
    }

    /** Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable()
    {
        // Writable only when fully mounted, not when mounted read-only.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }

    /** Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            return true;
        }
        return false;
    }

    /**
     * Verify the size of the log file won't exceed the max size
     * @param pFile
     * @throws PlatformException
     */
    public static void verifyLogFileSize(final File pFile) throws PlatformException
    {
        // logFileMaxSize is compared in whole megabytes.
        int maxFileSize = EezyTraceApplication.getContext().getResources().getInteger(R.integer.logFileMaxSize);
        //If the size of the file is > to the max size
        long currentFileSize = pFile.length() / (1024*1024);
        if (currentFileSize > maxFileSize)
        {
            try
            {
                // Opening a PrintWriter on the file truncates it to empty. The log content is lost
                // rather than rotated.
                PrintWriter writer = new PrintWriter(pFile);
                writer.print("");
                writer.close();
            }
            catch (FileNotFoundException e)
            {
                throw new PlatformException(71, "Can't clear the log file");
            }
        }
    }

    private static File getDirectory(File parent,String name)
    {
        final File lDirectory = new File(parent, name);

        if(!lDirectory.exists())
        {
            lDirectory.mkdir();
        }

        return lDirectory;

    }

    /**
     * Resolves a child of the root folder for the given storage choice and creates it if needed.
     */
    private static File getDirectory(String name,boolean internal) {

        return getDirectory(getRootDirectory(internal),name);

    }

    public static File getIconsDirectory(boolean internal) {

        return getDirectory(ICONS_DIRECTORY,internal);

    }

    public static File getPrinterTemplateDirectory(boolean internal)
    {
        return getDirectory(PRINTER_TEMPLATE_DIRECTORY,internal);
    }


    /**
     * Moves srcFile, so the source path no longer exists after success. Any failure, including an
     * unwritable target, is wrapped as code 70.
     */
    public static File createFileOnFS(String directory, String filename, File srcFile) throws PlatformException
    {
        if (isExternalStorageWritable())
        {
            File file = null;
            try
            {
                file = createFileOnFS(directory, filename);
                Files.move(srcFile, file);

            } catch (Exception e)
            {
                throw new PlatformException(70,"Error during create file on filesystem",e);
            }
            return file;
        }
        else

        {
            throw new PlatformException(92, "External Storage is not writable.");
        }
    }

    /**
     * Returns the target path without creating the file. The directory is always under the
     * internal root, regardless of storage choice.
     */
    public static File createFileOnFS(String directory, String filename) throws PlatformException
    {
        if (isExternalStorageWritable())
        {
            File file = null;
            try
            {
                file = new File(getRootDirectory(true), directory);
                if (!file.exists())
                {
                    file.mkdir();
                }
                file = new File(file, filename);

            } catch (Exception e)
            {
                throw new PlatformException(70,"Error during create file on filesystem",e);
            }
            return file;
        }
        else

        {
            throw new PlatformException(92, "External Storage is not writable.");
        }
    }

    public static File getDocumentFromFS(String filename, boolean internal) throws PlatformException
    {
        //first check the external storage state
        if (isExternalStorageReadable())
        {
            // A null filename yields null. Otherwise the file is returned only if it exists.
            File docFile = filename != null ? new File(getGedDirectory(internal) + File.separator + filename) : null;
            return docFile == null || docFile.exists() ? docFile : null;
        }
        else
        {
            //the storage is not readable
            PlatformException aException = new PlatformException(92, "External Storage is not writable.");
            throw aException;
        }
    }

    public static Intent displayDocument(final Context context, String filename,Class<? extends Activity> aClass, boolean internal) throws PlatformException
    {
        //first check the external storage state
        if (isExternalStorageReadable())
        {
            //get file
            File aActiveNodeFile = getDocumentFromFS(filename, internal);

            //if document file exists in filesystem then show PDF
            if (aActiveNodeFile != null && aActiveNodeFile.isFile())
            {
                PackageManager mPackageManager = context.getPackageManager();

                Intent aIntent = new Intent(Intent.ACTION_VIEW);

                // The viewer query is by type only. The displayed file is passed to the app's own
                // activity, not to the viewer found.
                aIntent.setType(PDF_MIME_TYPE);

                //search for pdf viewer in this device
                List<ResolveInfo> aResolveInfoList = mPackageManager.queryIntentActivities(aIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //check if device pdf viewer has been found or not
                //no viewer found
                if (aResolveInfoList.size() <= 0)
                {
                    PlatformException aException = new PlatformException(73, context.getString(R.string.pdf_file_not_found));
                    mLogger.error("No application to read pdf.", aException);
                    throw aException;
                }
                else
                {
                    //pdf viewer found
                    Intent displayIntent =  null;
                    displayIntent = getDisplayDocumentsIntent(context,aClass,Uri.fromFile(aActiveNodeFile).getPath());
                    if(displayIntent!=null)
                    {
                        return displayIntent;
                    }
                    else
                    {
                        Toast.makeText(context,context.getResources().getString(R.string.pdf_file_not_found),Toast.LENGTH_LONG).show();
                        mLogger.debug(context,"something went wrong while getting the intent to display the PDF file");
                        // Returns null after a toast; callers must handle a null intent.
                        return null;
                    }
                }
            }
            else
            {
                //document file does not exist in filesystem
                PlatformException aException = new PlatformException(72, context.getString(R.string.no_pdf_file_to_display));
                mLogger.error("File (name: " + filename + ") is not in storage while it is downloaded ", aException);
                throw aException;
            }
        }
        else
        {
            //the storage is not readable
            PlatformException aException = new PlatformException(93, "External Storage is not readable.");
            throw aException;
        }
    }

    public static Intent getDisplayDocumentsIntent(final Context context,Class<? extends Activity> aClass, final String fileNamePath)
    {
        Intent aIntent = null;

        aIntent = new Intent(context, aClass);
        // The receiving activity reads the path under the "PDF" extra key.
        aIntent.putExtra("PDF", fileNamePath);

        return aIntent;
    }


    public static String getNameOfFileWithoutExtension(String fullname)
    {
        String nameWithoutExtension = "";
        int pos = fullname.lastIndexOf(".");
        // pos > 0 keeps dotfiles whole, so ".log" stays ".log" and "a.b.pdf" becomes "a.b".
        if (pos > 0)
        {
            nameWithoutExtension = fullname.substring(0, pos);
        }
        else
        {
            nameWithoutExtension = fullname;
        }

        return nameWithoutExtension;
    }


    public static String getNameOftemplateFromServerPath(PrinterTemplate printerTemplate)
    {
        String path = printerTemplate.getTemplateServerFilePath();
        if(path!=null)
        {
            // With no "/" the index is -1, so the whole path is returned.
            return path.substring(path.lastIndexOf("/")+1);
        }
        else return null;
    }

    public static File getFlagsDirectory(boolean internal)
    {
        return getDirectory(FLAGS_DIRECTORY,internal);
    }
}
