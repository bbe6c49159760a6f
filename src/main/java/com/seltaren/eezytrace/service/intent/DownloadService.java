/*
 * Downloads pending server assets and stores them on the device: icons, flags, printer templates,
 * document nodes and data files, in that order, once per handled intent. onHandleIntent checks
 * that the server answers, asks the shared backoff singleton whether the service-wide key may
 * start, then calls the five download methods with a batch size and error limit read from
 * resources. Each method pulls batches from its DAO and gates every item by its own backoff key.
 * It fetches the item through the HTTP service, checks the name and, except for nodes, the hash,
 * then writes the file and marks the item downloaded. The fields backOffKey and hasGlobalError are
 * shared: a method that meets a global error starts backoff on the service key and sets the flag,
 * so the key is not cleared at the end.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.FlagParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.IconParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.PrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.ServiceHttp;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyFlagDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.EezyFlag;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.google.common.io.Files;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends IntentService, so onHandleIntent runs on a worker thread and queued intents are handled
 * one at a time. The instance fields are therefore written per intent, not by concurrent runs.
 */
public class DownloadService extends IntentService {
    /**
     * One logger for the class. Most progress lines go to debug, while run start and stop are
     * logged at warn.
     */
    private final static Logger mLogger = Logger.getLogger(DownloadService.class);
    private static final String RECEIVER_EXTRAS = "receiver";
    /**
     * Taken from the intent extra named by RECEIVER_EXTRAS on each run. It may be null, and the
     * send in onHandleIntent checks for that.
     */
    private ResultReceiver resultReceiver;
    /**
     * Service-wide backoff key. It is built in onHandleIntent before any download method runs,
     * because each method passes it to startExponentialBackOff when it meets a global error.
     */
    private BackOffKey backOffKey;
    /**
     * Set to true by any download method that meets a global error, and reset at the start of each
     * run. Without the reset, one failed run would keep blocking the clear of the global key in
     * every later intent served by the same instance.
     */
    private boolean hasGlobalError = false;

    public DownloadService() {
        // The string passed to IntentService names its worker thread.
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mLogger.warn("************ DownloadService START service " + new Date().toString() + "************ ");
        // The receiver is read before the network check, so even an offline run overwrites any
        // receiver kept from a previous intent.
        this.resultReceiver = intent.getParcelableExtra(DownloadService.RECEIVER_EXTRAS);
        // Only RESPONSE_200 lets the run go on. Every other state is logged in the else branch,
        // and no backoff is touched.
        EnumConnectionState state = NetworkHelper.getInstance().isOnline(true);

        mLogger.debug("************ DownloadService Network State = " + state.name() + "************ ");
        if (state == EnumConnectionState.RESPONSE_200) {

            mLogger.info("************ DownloadService Network Is ONLINE " + new Date().toString() + " ****************");
            // Built from the class name, so every run produces an equal key and the singleton can
            // carry a running backoff from one intent to the next.
            this.backOffKey = new BackOffKey(DownloadService.class.getName(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);

            mLogger.debug("Download Service -------" + new Date().toString());

            // While the service-wide backoff is active, the run downloads nothing and goes
            // straight to the STOP log.
            if (ExponentialBackOffSingleton.getInstance().canStart(this.backOffKey)) {
                mLogger.debug("Service IS ok -- start  backoff check is OK-------" + new Date().toString());

                // Batch size is how many items each DAO query returns. The max-error value is the
                // number of failed or skipped items a step tolerates before it stops looping.
                int downloadBatchSize = this.getResources().getInteger(R.integer.downloadBatchSize);
                int downloadMaxSendError = this.getResources().getInteger(R.integer.downloadMaxSendError);
                // The cast assumes the Application is an EezyTraceApplication whose service is a
                // ServiceHttp. Otherwise a ClassCastException is thrown here, before the try
                // block.
                ServiceHttp httpService = (ServiceHttp) ((EezyTraceApplication) this.getApplication()).getService();

                // Reset here, inside the online and backoff-allowed branch, because a previous
                // intent may have left it true.
                hasGlobalError = false;
                try {
                    boolean dataDownloaded = downloadIcon(httpService, downloadBatchSize, downloadMaxSendError);

                    // The download call sits on the left of || so it always runs. With
                    // dataDownloaded on the left, every step after the first success would be
                    // skipped by short-circuit evaluation.
                    dataDownloaded = downloadFlags(httpService, downloadBatchSize, downloadMaxSendError) || dataDownloaded;

                    dataDownloaded = downloadPrinterTemplate(httpService, downloadBatchSize, downloadMaxSendError) || dataDownloaded;

                    dataDownloaded = downloadDocuments(httpService, downloadBatchSize, downloadMaxSendError) || dataDownloaded;

                    // A step that returned early on a global error has already started the global
                    // backoff, yet the later steps are still called in this same run.
                    dataDownloaded = downloadFiles(httpService, downloadBatchSize, downloadMaxSendError) || dataDownloaded;

                    // The done code is sent only when at least one item was stored in this run. A run
                    // where nothing changed sends nothing to the receiver, and a null receiver is
                    // allowed.
                    if (this.resultReceiver != null && dataDownloaded) {
                        mLogger.debug("************ Service IS Finished ************" + new Date().toString());
                        this.resultReceiver.send(Constants.RESULT_DOWNLOAD_FILE_DONE, null);
                    }

                    // The global key is cleared only when no step reported a global error. One
                    // success does not reset a backoff started by a failure elsewhere in the run.
                    if (!hasGlobalError) {
                        ExponentialBackOffSingleton.getInstance().clear(this.backOffKey);
                    }

                } catch (PlatformException e) {
                    // Reached by exceptions that escape downloadPrinterTemplate, downloadDocuments
                    // or downloadFiles, which have no outer try. downloadIcon and downloadFlags
                    // swallow their own.
                    mLogger.error("Error during download files.", e);
                    // Backoff on the service key starts only when the singleton classifies the
                    // exception as global. Other errors are just logged, and the next intent
                    // retries at once.
                    if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                        ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                    }
                } catch (Exception e) {
                    if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                        ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                    }
                    // Non-platform exceptions are wrapped with code 75 for logging only. The
                    // global-error check above still runs on the raw exception.
                    mLogger.error("Error during download files.", new PlatformException(75, "Error during download file", e));
                }
            }
        } else {
            mLogger.info("************ DownloadService NOT CONNECTED  " + state + " ****************");
            // An upgrade-required answer adds only a debug line. The service does not act on it
            // further.
            if (state == EnumConnectionState.UPGRADE_REQUIRED) {
                mLogger.debug("SynchronizerService can't start  ---------  NEED TO UPGRADE APK");
            }
        }
        mLogger.warn("************ DownloadService STOP service " + new Date().toString() + "************ ");
    }


    /**
     * Each pass of the while loop fetches up to downloadListSize templates and processes the whole
     * batch. The error limit is rechecked only between batches. With a limit of 3, a batch with 5
     * failures still finishes all its items, then the check 5 <= 3 stops the loop. Returns true if
     * at least one template was stored, or false right away on a global error.
     */
    private boolean downloadPrinterTemplate(IService iService, int downloadListSize, int nbMaxError) throws PlatformException {
        boolean downloadData = false;

        int currentError = 0;
        // The count is queried again on every pass. The loop ends when the DAO reports none
        // pending or when currentError passes nbMaxError, since failing or skipped items add to
        // currentError and may stay pending.
        while (PrinterTemplateDAO.getInstance().countDownloadPrinterTemplate() > 0 && currentError <= nbMaxError) {
            List<PrinterTemplate> listPrinterTemplateToDownload = PrinterTemplateDAO.getInstance().findAllToDownload(downloadListSize);
            for (PrinterTemplate printerTemplate : listPrinterTemplateToDownload) {

                // The per-item key is built from the template hash, so two templates with the same
                // hash share one backoff state.
                BackOffKey backKey = new BackOffKey(printerTemplate.getHash(), BackOffKey.ExponentialBackoffKeyType.DOWNLOAD);
                if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("printerTemplate to download : " + printerTemplate.getName());
                    try {
                        PrinterTemplateParamBean printerTemplateParamBean = new PrinterTemplateParamBean();
                        printerTemplateParamBean.fill(printerTemplate);
                        File response = iService.downloadTemplate(printerTemplateParamBean);
                        if (response != null) {
                            // The name comes from the template's server path. It is validated
                            // before hashing, so a name with a separator or a dot entry counts as
                            // an error and nothing is written.
                            String printerTemplateName = FileHelper.getNameOftemplateFromServerPath(printerTemplate);
                            if (isPlainFileName(printerTemplateName)) {
                                // An HMAC-MD5 of the received file is compared case-insensitively
                                // with the stored hash, so hex digests in upper and lower case
                                // both match.
                                String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_MD5, response);

                                if (hash.equalsIgnoreCase(printerTemplate.getHash())) {

                                    // With template id 12 this gives "template_12". Each template
                                    // gets its own directory, so templates with the same file name
                                    // do not overwrite each other.
                                    String printerTemplateDirectoryPath = "template_" + printerTemplate.getId();

                                    //Create directory on FS named after the template id
                                    FileHelper.createFileOnFS(FileHelper.getPrinterTemplateDirectory(true).getName(), printerTemplateDirectoryPath);
                                    // Uses the directory's getName(), not its absolute path,
                                    // giving for id 12 a relative path like "<dir
                                    // name>/template_12/". The FileHelper is expected to resolve
                                    // that path.
                                    String temaplteFilePath = FileHelper.getPrinterTemplateDirectory(true).getName() + "/" + printerTemplateDirectoryPath + "/";
                                    File fileCreated = FileHelper.createFileOnFS(temaplteFilePath, printerTemplateName, response);
                                    // The absolute path of the written file is stored on the
                                    // entity before downloaded() persists it.
                                    printerTemplate.setTemplateFilePath(fileCreated.getAbsolutePath());
                                    PrinterTemplateDAO.getInstance().downloaded(printerTemplate);
                                    downloadData = true;
                                    mLogger.debug("printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId() + " is downloaded.");
                                    ExponentialBackOffSingleton.getInstance().clear(backKey);
                                    downloadData = true;

                                } else {
                                    // The received file is deleted on a hash mismatch, so a
                                    // corrupt download does not stay on disk.
                                    response.delete();
                                    currentError++;
                                    mLogger.error("printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId() + " is not downloaded : the hash of file is different of hash in database", new PlatformException(77, "Problem during the download of printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId() + " : the hash of file is different of hash in database"));
                                    // The failure is reported against the DOWNLOAD key type with
                                    // this template's hash, the same hash the canStart check above
                                    // used.
                                    BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(printerTemplate.getHash());
                                }
                            } else {
                                currentError++;
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(printerTemplate.getHash());
                            }
                        } else {
                            currentError++;
                            mLogger.debug("printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId() + " is not downloaded.");
                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(printerTemplate.getHash());
                        }
                    } catch (Exception e) {
                        mLogger.error("Problem during the download of printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId(), new PlatformException(77, "Problem during the download of printertemplate : '" + printerTemplate.getName() + "' of bean " + printerTemplate.getId(), e));

                        // On a global error the method starts the service-wide backoff, sets the
                        // shared flag and returns false at once. The rest of the batch is
                        // abandoned, and false is returned even if earlier items were stored.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            hasGlobalError = true;
                            return false;
                        }

                        currentError++;
                        BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(printerTemplate.getHash());
                    }
                } else {
                    // An item still in backoff counts as an error. Without this, a batch made only
                    // of backed-off items would keep the count above zero and the while loop would
                    // never end.
                    currentError++;
                }
            }
        }
        return downloadData;
    }

    /**
     * Works like downloadPrinterTemplate, but files go flat into the icons directory under the
     * icon's own name. The outer try catches DAO and other failures, so this method never
     * propagates them and onHandleIntent always goes on to flags.
     */
    private boolean downloadIcon(IService iService, int downloadListSize, int nbMaxError) throws PlatformException {
        boolean downloadData = false;

        int currentError = 0;
        try {
            while (IconDAO.getInstance().countToDownloadIcon() > 0 && currentError <= nbMaxError) {
                List<Icon> listIconToDownload = IconDAO.getInstance().findToDownloadIcon(downloadListSize);
                for (Icon icon : listIconToDownload) {

                    BackOffKey backKey = new BackOffKey(icon.getHash(), BackOffKey.ExponentialBackoffKeyType.DOWNLOAD);
                    if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                        mLogger.debug("Icon to download : " + icon.getName());
                        try {
                            IconParamBean iconParamBean = new IconParamBean();

                            iconParamBean.fill(icon);
                            File response = iService.downloadIcon(iconParamBean);

                            if (response != null) {
                                // The hash is computed before the name check, so a file with an
                                // invalid name is still read in full before it is deleted.
                                String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_MD5, response);

                                // The name check comes first. An icon with an invalid name is
                                // rejected even when its hash matches.
                                if (!isPlainFileName(icon.getName())) {
                                    response.delete();
                                    currentError++;
                                    mLogger.error("icon : '" + icon.getName() + "' of bean " + icon.getId() + " is not downloaded : the name of file is not valid.", new PlatformException(77, "Problem during the download of icon of bean : " + icon.getName() + " of bean " + icon.getId() + " : the name of file is not valid"));
                                    BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(icon.getHash());
                                } else if (hash.equalsIgnoreCase(icon.getHash())) {
                                    // The icon name is the file name inside the icons directory.
                                    // Two icons with the same name write to the same path.
                                    FileHelper.createFileOnFS(FileHelper.getIconsDirectory(true).getName(), icon.getName(), response);
                                    IconDAO.getInstance().downloaded(icon);
                                    downloadData = true;
                                    mLogger.debug("icon : '" + icon.getName() + "' of bean " + icon.getId() + " is downloaded.");
                                    ExponentialBackOffSingleton.getInstance().clear(backKey);
                                    downloadData = true;
                                } else {
                                    response.delete();
                                    currentError++;
                                    mLogger.error("icon : '" + icon.getName() + "' of bean " + icon.getId() + " is not downloaded : the hash of file is different of hash in database.", new PlatformException(77, "Problem during the download of icon of bean : " + icon.getName() + " of bean " + icon.getId() + " : the hash of file is different of hash in database"));
                                    BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(icon.getHash());
                                }
                            } else {
                                currentError++;
                                mLogger.debug("icon : '" + icon.getName() + "' of bean " + icon.getId() + " is not downloaded.");
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(icon.getHash());
                            }
                        } catch (Exception e) {

                            mLogger.error("Problem during the icon of bean : '" + icon.getName() + "' of bean " + icon.getId(), new PlatformException(77, "Problem during the download of icon : '" + icon.getName() + "' of bean " + icon.getId(), e));

                            if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                                ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                                hasGlobalError = true;
                                // Returning here skips the outer catch blocks, so a global error
                                // does not stop onHandleIntent from moving on to flags.
                                return false;
                            }

                            currentError++;
                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(icon.getHash());
                        }
                    } else {
                        currentError++;
                    }
                }
            }
        } catch (PlatformException e) {
            // Logged only. The method then returns whatever downloadData held, so icons stored
            // before the failure still count for the done signal.
            mLogger.error("Error during download files.", e);
        } catch (Exception e) {
            mLogger.error("Error during download files.", new PlatformException(75, "Error during download file", e));
        }
        return downloadData;
    }

    /**
     * Same flow as downloadIcon: the name is checked before the hash, matching files go into the
     * flags directory under the flag name, and the outer try swallows DAO failures so the
     * remaining steps still run.
     */
    private boolean downloadFlags(IService iService, int downloadListSize, int nbMaxError) throws PlatformException {
        boolean downloadData = false;

        int currentError = 0;
        try {
            while (EezyFlagDAO.getInstance().countToDownloadFlag() > 0 && currentError <= nbMaxError) {
                List<EezyFlag> listFlagToDownLoad = EezyFlagDAO.getInstance().findToDownloadFlag(downloadListSize);
                for (EezyFlag flag : listFlagToDownLoad) {

                    BackOffKey backKey = new BackOffKey(flag.getHash(), BackOffKey.ExponentialBackoffKeyType.DOWNLOAD);
                    if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                        mLogger.debug("EezyFlag to download : " + flag.getName());
                        try {
                            FlagParamBean flagBean = new FlagParamBean();

                            flagBean.fill(flag);
                            File response = iService.downloadFlag(flagBean);
                            if (response != null) {
                                String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_MD5, response);

                                if (!isPlainFileName(flag.getName())) {
                                    response.delete();
                                    currentError++;
                                    mLogger.error("flag : '" + flag.getName() + "' of bean " + flag.getId() + " is not downloaded : the name of file is not valid.", new PlatformException(77, "Problem during the download of flag : " + flag.getName() + " of bean " + flag.getId() + " : the name of file is not valid."));
                                    BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(flag.getHash());
                                } else if (hash.equalsIgnoreCase(flag.getHash())) {
                                    // As with icons, the stored file name is the flag's name, so
                                    // uniqueness of names is left to the data.
                                    FileHelper.createFileOnFS(FileHelper.getFlagsDirectory(true).getName(), flag.getName(), response);
                                    EezyFlagDAO.getInstance().downloaded(flag);
                                    downloadData = true;
                                    mLogger.debug("flag : '" + flag.getName() + "' of bean " + flag.getId() + " is downloaded.");
                                    ExponentialBackOffSingleton.getInstance().clear(backKey);
                                    downloadData = true;

                                } else {
                                    response.delete();
                                    currentError++;
                                    mLogger.error("flag : '" + flag.getName() + "' of bean " + flag.getId() + " is not downloaded : the hash of file is different of hash in database.", new PlatformException(77, "Problem during the download of flag : " + flag.getName() + " of bean " + flag.getId() + " : the hash of file is different of hash in database."));
                                    BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(flag.getHash());
                                }
                            } else {
                                currentError++;
                                mLogger.debug("flag : '" + flag.getName() + "' of bean " + flag.getId() + " is not downloaded.");
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(flag.getHash());
                            }
                        } catch (Exception e) {
                            mLogger.error("Problem during the download of flag : '" + flag.getName() + "' of bean " + flag.getId(), new PlatformException(77, "Problem during the download of flag : '" + flag.getName() + "' of bean " + flag.getId(), e));

                            if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                                ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                                hasGlobalError = true;
                                return false;
                            }

                            currentError++;
                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(flag.getHash());
                        }
                    } else {
                        currentError++;
                    }
                }
            }
        } catch (PlatformException e) {
            mLogger.error("Error during download files.", e);
        } catch (Exception e) {
            mLogger.error("Error during download files.", new PlatformException(75, "Error during download file", e));
        }
        return downloadData;
    }

    /**
     * Downloads document nodes into the document directory. Each node goes under a file name that
     * includes its uuid, inside a subfolder for its type record or recipe when it has one. A
     * PlatformException with code 460 deactivates the node instead of counting an error. Only
     * PlatformException is caught per item, so any other exception leaves this method.
     */
    private boolean downloadDocuments(ServiceHttp iService, int downloadListSize, int nbMaxError) throws PlatformException {
        boolean dataDownloaded = false;

        int currentError = 0;
        while (NodeDAO.getInstance().countToDownload() > 0 && currentError <= nbMaxError) {

            List<Node> nodeToUpdate = NodeDAO.getInstance().findToDownload(downloadListSize);
            for (Node node : nodeToUpdate) {
                // Nodes are keyed for backoff by uuid rather than by hash.
                BackOffKey backKey = new BackOffKey(node.getUuid(), BackOffKey.ExponentialBackoffKeyType.DOWNLOAD);
                if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Node to download : " + node.getName());
                    try {
                        GedParamBean documentParamBean = new GedParamBean();
                        documentParamBean.fill(node);

                        //Download file
                        File response = iService.downloadDocument(documentParamBean);
                        if (response != null) {
                            String nodeDirectory = FileHelper.getGedDirectory(true).getName();
                            // Built from the document directory name, the uuid and the node name.
                            // A node with uuid "abc" and name "plan.pdf" in a directory named
                            // "ged" gives "ged_abc_plan.pdf".
                            String saveInRootDocumentDirectory = getNodeNameOnFS(node);
                            String saveInSubDirectory = saveInRootDocumentDirectory;

                            // Checks the composed name, so a node name with a separator fails too.
                            // For example "ged_abc_a/b" has getName() equal to "b", which does not
                            // match the full name.
                            if (!isPlainFileName(saveInRootDocumentDirectory)) {
                                response.delete();
                                currentError++;
                                mLogger.debug("node : " + node.getName() + " of bean " + node.getId() + " is not downloaded : the name of file is not valid.");
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(node.getUuid());
                                // The continue skips to the next node without marking this one
                                // downloaded, so it stays pending and may come back in the next
                                // batch.
                                continue;
                            }

                            //Set directory where to save the new file
                            if (node.getTypeRecord() != null) {
                                saveInSubDirectory  = "/typerecord_" + node.getTypeRecord().getId() + "/" + saveInRootDocumentDirectory;
                                nodeDirectory += "/typerecord_" + node.getTypeRecord().getId();
                            } else if (node.getRecipe() != null) {
                                saveInSubDirectory  = "/recipe_" + node.getRecipe().getId()+ "/" + saveInRootDocumentDirectory;
                                nodeDirectory += "/recipe_" + node.getRecipe().getId();

                            }

                            //Create file
                            FileHelper.createFileOnFS(nodeDirectory, saveInRootDocumentDirectory, response);
                            // The path recorded on the node is relative to the document directory.
                            // It starts with a slash only when a subfolder was added.
                            NodeDAO.getInstance().downloaded(node, saveInSubDirectory);
                            dataDownloaded = true;
                            mLogger.debug("node : " + node.getName() + " of bean " + node.getId() + " is downloaded.");
                            ExponentialBackOffSingleton.getInstance().clear(backKey);
                            dataDownloaded = true;
                        } else {
                            currentError++;
                            mLogger.debug("node : " + node.getName() + " of bean " + node.getId() + " is not downloaded.");
                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(node.getUuid());
                        }
                    } catch (PlatformException e) {
                        // Code 460 marks the node inactive and saves it. It is not counted as an
                        // error and no backoff is updated, so it does not use up the error limit.
                        if (e.getCodeException() == 460) {
                            node.setActive(false);
                            NodeDAO.getInstance().createOrUpdate(node);
                        } else {
                            currentError++;
                            mLogger.error("Problem during the node of bean : " + node.getId(), e);

                            if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                                ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                                hasGlobalError = true;
                                // Here the error has already been counted, but the method returns
                                // before the per-item backoff update.
                                return false;
                            }

                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(node.getUuid());
                        }
                    }
                } else {
                    currentError++;
                }
            }
        }
        return dataDownloaded;
    }

    /**
     * Downloads data files, checks an HMAC-SHA2 of each one and moves it into a dated folder built
     * from its creation date. PlatformException and other exceptions are handled separately, and
     * only the former can trigger the service-wide backoff. The batch and error-limit loop works
     * as in the other download methods.
     */
    private boolean downloadFiles(ServiceHttp iService, int downloadListSize, int nbMaxError) throws PlatformException {
        boolean dataDownloaded = false;

        int currentError = 0;
        while (FileDAO.getInstance().countToDownload() > 0 && currentError <= nbMaxError) {
            List<com.seltaren.eezytrace.models.core.File> filesToUpdate = FileDAO.getInstance().findToDownload(downloadListSize);
            for (com.seltaren.eezytrace.models.core.File file : filesToUpdate) {
                BackOffKey backKey = new BackOffKey(file.getHash(), BackOffKey.ExponentialBackoffKeyType.DOWNLOAD);
                if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("File to download : " + file.getName());
                    try {
                        FileBean fileParamBean = new FileBean();
                        fileParamBean.fill(file);
                        java.io.File response = iService.downloadFile(fileParamBean);
                        if (response != null) {
                            // Data files use HMAC-SHA2, while icons, flags and templates use
                            // HMAC-MD5. The stored hash must therefore be in the SHA2 form.
                            String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2, response);

                            if (!isPlainFileName(file.getName())) {
                                response.delete();
                                currentError++;
                                mLogger.error("file : '" + file.getName() + "' of bean " + file.getIdOnTablet() + " is not downloaded : the name of file is not valid.", new PlatformException(77, "Problem during the download of file of bean : " + file.getName() + " of bean " + file.getIdOnTablet() + " : the name of file is not valid."));
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(file.getHash());
                            } else if (hash.equalsIgnoreCase(file.getHash())) {
                                // Uses the device's default time zone, so a creation date near
                                // midnight can land in a different day folder than in UTC.
                                Calendar c = Calendar.getInstance();
                                c.setTime(file.getCreationDate());
                                // Calendar.MONTH is zero-based, hence the +1, and the parts are
                                // not zero-padded. A file "report.pdf" created on 7 March 2024
                                // gets "/2024/3/7/download/report.pdf".
                                file.setPath("/" + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/download/" + file.getName());
                                // Guava's Files.move moves the temporary download to the data
                                // file. The path is set on the entity first so that downloaded()
                                // saves it.
                                Files.move(response, FileHelper.createDataFile(file.getPath(), true));
                                FileDAO.getInstance().downloaded(file);
                                dataDownloaded = true;
                                mLogger.debug("file : " + file.getName() + " of bean " + file.getIdOnTablet() + " is downloaded.");
                                ExponentialBackOffSingleton.getInstance().clear(backKey);
                                dataDownloaded = true;
                            } else {
                                response.delete();
                                currentError++;
                                mLogger.error("file : '" + file.getName() + "' of bean " + file.getIdOnTablet() + " is not downloaded : the hash of file is different of hash in database.", new PlatformException(77, "Problem during the download of file of bean : " + file.getName() + " of bean " + file.getIdOnTablet() + " : the hash of file is different of hash in database."));
                                BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(file.getHash());
                            }
                        } else {
                            currentError++;
                            mLogger.debug("file : " + file.getName() + " of bean " + file.getIdOnTablet() + " is not downloaded.");
                            BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(file.getHash());
                        }
                    } catch (PlatformException e) {
                        mLogger.error("Problem during the file of bean : " + file.getName() + " of bean " + file.getIdOnTablet(), e);

                        // Only a PlatformException classified as global stops this step early and
                        // starts the service-wide backoff.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            hasGlobalError = true;
                            return false;
                        }

                        currentError++;
                        BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(file.getHash());
                    } catch (Exception e) {

                        // Any other exception, such as an I/O failure in move, counts as a
                        // per-item error and never starts the global backoff.
                        mLogger.error("Problem during the download of file : " + file.getName() + " of bean " + file.getIdOnTablet(), new PlatformException(77, "Problem during the download of file : " + file.getName() + " of bean " + file.getIdOnTablet(), e));

                        currentError++;
                        BackOffKey.ExponentialBackoffKeyType.DOWNLOAD.updateExponentialBackup(file.getHash());
                    }
                } else {
                    currentError++;
                }

            }
        }
        return dataDownloaded;
    }

    /**
     * Accepts a name only if it is non-null, non-empty, not "." or "..", and equal to its own
     * File.getName(), meaning it has no path separator. "report.pdf" passes, while "", ".." and
     * "a/b" fail, because new File("a/b").getName() is "b".
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Adds the uuid so that nodes with the same display name get separate files. The same
     * getGedDirectory(true) name is also used as the parent directory in downloadDocuments.
     */
    private String getNodeNameOnFS(Node document) {
        return FileHelper.getGedDirectory(true).getName() + "_" + document.getUuid() + "_" + document.getName();
    }
}
