/*
 * Drives label printing through the printer SDK's Printer object on background threads and reports
 * progress and errors to the UI as message codes. startPrint and startPrintWithImage start a
 * PrinterWithMultiple thread, which copies the copy count into the shared PrinterInfo and calls
 * the subclass print hook. printProcess, available to subclasses, either prints a bitmap or runs
 * the template flow. That flow reads the printer's template list, finds a template by checksum and
 * then by file name, transfers or replaces the template file when needed, fills text fields and
 * flushes the job. mPrinter, mPrinterInfo and templateInfoArrayList are state shared by these
 * steps, and lookups rely on the list having been filled by getTemplateList first.
 */
package com.seltaren.eezyprinter.brother;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.brother.ptouch.sdk.TemplateInfo;
import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.AbstractPrinterService;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.EnumPrintType;
import com.seltaren.eezyprinter.R;
import com.seltaren.eezyprinter.epson.DeviceInfo;
import com.google.common.io.BaseEncoding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for printer services: subclasses supply the printer settings, the template-file test and
 * the print step; this class supplies threading, template management, cut configuration and
 * mapping of SDK errors to text.
 */
public abstract class AbstractBrotherService extends AbstractPrinterService {

    public static final String ELEMENT = "element";
    public static final String SUPPLIER  = "supplier";

    private static final int DEFAULT_PRINTER_NUMBER = 1;

    /**
     * SDK handle created once per service and shared by the template flow, the image flow and the
     * cancel thread; purgeAllTemplate uses its own handle instead.
     */
    Printer mPrinter = new Printer();
    /**
     * Filled in the constructor; it stays null if loading throws, and run() and stopPrint() read
     * its fields, so it must be set before a print or stop.
     */
    PrinterInfo mPrinterInfo;
    /**
     * Most recent print thread; each start replaces it, and stopPrint only drops the reference
     * without interrupting the running thread.
     */
    PrinterWithMultiple printerWithMultiple;
    /**
     * Set to true by stopPrint and when the first template-list read returns an error other than
     * template-not-exist.
     */
    boolean iscancel=false;

    /**
     * Character set name passed to startPTTPrint together with the template key.
     */
    private String FRENCH_ENCODING = "ISO885915";
    /**
     * Filled in place by getTemplateList; printProcess gives each template job a new empty list,
     * and transferTheTemplate refills this same list so later lookups see the post-transfer
     * contents.
     */
    private List<TemplateInfo> templateInfoArrayList = new ArrayList<TemplateInfo>();

    /**
     * Loads settings through the subclass hook and attaches them to the printer. Because this runs
     * inside the base constructor, the subclass's own field initializers have not run yet when the
     * hook is called. A failure is reported through writeError, and the printer then receives
     * whatever mPrinterInfo holds.
     */
    public AbstractBrotherService(Context context) {
        super(context);

        try {
            mPrinterInfo =getPreferencesPrinterInfo();
        } catch (Exception e) {
            writeError(e.getMessage());
        }
        mPrinter.setPrinterInfo(mPrinterInfo); }

    abstract PrinterInfo getPreferencesPrinterInfo() throws Exception;
    /**
     * Called by transferTheTemplate to refuse a file before it is sent; a false result posts the
     * Error_blf message.
     */
    abstract boolean isTemplateFile(String templateFilePath);
    /**
     * Runs on the print thread; data or bmp is filled depending on which start method created the
     * thread, and the other is null.
     */
    abstract void print(DataToPrint dataThread,String paperSize,Bitmap bmp,DeviceInfo info) throws Exception;

    @Override
    public void startPrint(DataToPrint data, DeviceInfo info){
        if (data!=null) {
            printerWithMultiple = new PrinterWithMultiple(data,data.getPaperFormat(),info);
            printerWithMultiple.start();
            printerWithMultiple.setName("printerWhithMultipleThread");
        } else {
            this.sendMessageToUIWithObject(AbstractPrinterHandle.NO_DATA_TO_PRINT, mContext.getString(R.string.printer_print_no_data));
        }
    }

    @Override
    public void startPrintWithImage(Bitmap bmp, String paperSize,DeviceInfo info) {
        printerWithMultiple = new PrinterWithMultiple(bmp,paperSize,info);
        printerWithMultiple.start();
        printerWithMultiple.setName("printerWhithMultipleThread");
    }

    /**
     * Worker for one job. The constructor used decides whether dataThread or mBitmap is filled;
     * the other field stays null.
     */
    protected class PrinterWithMultiple  extends Thread {
        Bitmap mBitmap;
        String paperFormat;
        DeviceInfo printerInfo;
        DataToPrint dataThread;
        public PrinterWithMultiple(DataToPrint data,String paperSize,DeviceInfo info) {
            paperFormat = paperSize;
            dataThread = data;
            printerInfo = info;
        }

        public PrinterWithMultiple(Bitmap bmp,String paperSize,DeviceInfo info) {
            mBitmap = bmp;
            paperFormat=paperSize;
            printerInfo = info;
        }

        @Override
        public void run() {
            sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);
            mPrinterInfo.numberOfCopies=mNumberOfCopie;
            try {
                print(dataThread,paperFormat,mBitmap,printerInfo);
            } catch (Exception e) {
               writeError(e.getMessage());
            }
        }
    }

    @Override
    public void stopPrint() {
        iscancel=true;
        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL,false);
        printerWithMultiple=null;

        if (mPrinterInfo.macAddress.equals("") && mPrinterInfo.ipAddress.equals("")) {
           sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL,true);
        } else {
            StopPrintTheread theread = new StopPrintTheread(mPrinter);
            theread.start();
            theread.setName("stopPrinterThread");
        }
    }

    /**
     * Calls cancel on the printer it was given and posts the completed-cancel message; if cancel
     * throws, only the error is posted, without the true message.
     */
    protected class StopPrintTheread extends Thread {

        /**
         * Shadows the outer mPrinter, so the finally block clears only this copy and leaves the
         * service's printer usable for later jobs.
         */
        Printer mPrinter;
        public StopPrintTheread(Printer mPrinter) {
            this.mPrinter=mPrinter;
        }

        @Override
        public void run() {
            if (mPrinter == null) {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL, true);
            } else {
                try {
                    mPrinter.cancel();
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL, true);
                } catch (Exception e) {
                    writeError(e.getMessage());
                } finally {
                    mPrinter=null;
                }
            }
        }
    }

    /**
     * Job entry point: a null bitmap selects the template flow driven by data; otherwise the
     * bitmap is printed and data is ignored. Exceptions from either branch are reported instead of
     * thrown.
     */
    protected void printProcess(DataToPrint data, Bitmap bitmap){
        if (bitmap == null) {
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_GET_TEMPLATE_LIST);
            // Get start time
            long startTime = new Date().getTime();
            try {
                // Each template job starts with a new empty list for getTemplateList to fill.
                templateInfoArrayList = new ArrayList<TemplateInfo>();

                if (data.getTemplateKey()!=null  && data.getTemplateKey() > 0) {
                    transfertAndprint(data, startTime);
                } else {
                    transfertAndprint(data, startTime);
                }
            } catch (Exception e) {
                writeError(e.getMessage());
            }
        } else {

            try {
                printImage(bitmap);
            } catch (Exception e) {
                writeError(e.getMessage());
            }
        }
    }

    /**
     * Reads the printer's template list, then prints with a stored template, replaces it when data
     * is flagged for deletion, or transfers the file and prints the newly stored template. Every
     * lookup tries the checksum first and falls back to the file name. A null status from the
     * first read posts the generic template error.
     */
    private void transfertAndprint(DataToPrint data, long startTime) {

        PrinterStatus status = mPrinter.getTemplateList(templateInfoArrayList);

        if (status!=null) {
            // The not-exist code is let through like success, so a printer with no stored
            // templates goes on to the transfer step below instead of failing.
            if (status.errorCode != PrinterInfo.ErrorCode.ERROR_NONE && status.errorCode != PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST) {
                iscancel = true;
                if (status != null) {
                    writeError(status);
                } else {
                    writeError("error during  printer process  :");
                }
            } else {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_END_GET_TEMPLATE_LIST);
                // When nothing is stored yet, the file is transferred first; transferTheTemplate
                // refills templateInfoArrayList, so the lookups that follow can find the new
                // entry.
                if (templateInfoArrayList == null || templateInfoArrayList.isEmpty()) {
                    // transfert the template file
                    transferTheTemplate(data);
                }
                // look for the template on the printer by its checksum
                TemplateInfo template = getTemplate(templateInfoArrayList, data.getCheksum());
                if (template == null) {
                    //search with the name of the template file
                    template = getTemplateWithName(templateInfoArrayList,data.getNameOftemplate());
                }
                if (template != null) {
                    //printing
                    if (!data.getDelete()) {

                        printTheTemplate(template.key, data.getListOfObjectInTemplate(), data.getPrintType(), data.getPathTemplate(), false, data.getIdTemplate());
                        //send to ui the data to saver in base the key and the ckecksum of the template
                        HashMap<String, Object> infoTemplate = new HashMap<String, Object>();
                        // The id is unboxed here, so getIdTemplate must not return null on this
                        // path.
                        infoTemplate.put("id", data.getIdTemplate().intValue());
                        infoTemplate.put("checksum", template.checksum);
                        infoTemplate.put("templateKey", template.key);
                        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_UPDATE_TEMPLATE, infoTemplate);


                     } else {
                        //to replace the template

                        List<Integer> lisToReplace = new ArrayList<Integer>();
                        // The old key identifies the template to remove before the new file is
                        // sent.
                        int oldKey = template.key;
                        // The template is removed by key; on success replaceTheTemplate transfers
                        // the file again, which refreshes templateInfoArrayList.
                        lisToReplace.add(oldKey);
                        replaceTheTemplate(lisToReplace, data);
                        // get the information
                        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_REMOVE_TEMPLATE_LIST);
                        // Searches the refreshed list, since the re-sent file may come back under
                        // a new checksum and key.
                        template = getTemplate(templateInfoArrayList, data.getCheksum());
                        if (template == null) {
                            template = getTemplateWithName(templateInfoArrayList,data.getNameOftemplate());
                        }
                        if (template != null) {
                            printTheTemplate(template.key, data.getListOfObjectInTemplate(), data.getPrintType(), data.getPathTemplate(), false, data.getIdTemplate());
                        }
                    }


                }


                // Reached when no lookup matched but the printer holds other templates, including
                // when the replacement branch above ends with template set to null. The file is
                // transferred and looked up once more; if it is still missing, the template error
                // is posted.
                if (template == null && templateInfoArrayList.size() > 0) {
                    transferTheTemplate(data);
                    //try to get the template
                    TemplateInfo template_ = getTemplate(templateInfoArrayList, data.getCheksum());
                    if (template_ == null) {
                        template_ = getTemplateWithName(templateInfoArrayList,data.getNameOftemplate());
                    }
                    if (template_ != null) {
                        printTheTemplate(template_.key, data.getListOfObjectInTemplate(), data.getPrintType(), data.getPathTemplate(), false, data.getIdTemplate());
                    } else {
                        writeError(mContext.getString(R.string.error_with_template));
                    }
                }
            }
        } else {
            // The first template-list read returned no status at all.
            writeError(mContext.getString(R.string.error_with_template));
        }
    }

    /**
     * Sends the template file only when it exists and the subclass accepts it, then re-reads the
     * list and matches the new entry by file name. The match's checksum and key are copied into
     * data and its delete flag is cleared, so later steps treat the template as stored, and the
     * same values are sent to the UI. Each failure point posts the SDK status or, when there is no
     * status, a fixed message.
     */
    private void transferTheTemplate(DataToPrint data) {
        if (fileExist(data.getPathTemplate()) && isTemplateFile(data.getPathTemplate())) {
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_TRANSFER_START, PrinterInfo.Msg.MESSAGE_START_SEND_TEMPLATE);
            PrinterStatus statusTransfer = mPrinter.transfer(data.getPathTemplate());
            if (statusTransfer != null && statusTransfer.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_TRANSFER_START, PrinterInfo.Msg.MESSAGE_END_SEND_TEMPLATE);
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_TRANSFER_START, PrinterInfo.Msg.MESSAGE_START_GET_TEMPLATE_LIST);
                // Refills the shared list, so the caller's lookups after this method see the
                // printer's state after the transfer.
                PrinterStatus status = mPrinter.getTemplateList( templateInfoArrayList);
                //get the key of the templte trasfered
                if (status != null && status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                    // Matched by name rather than by checksum; the checksum is then taken from the
                    // printer's entry.
                    TemplateInfo template = getTemplateWithName(templateInfoArrayList, data.getNameOftemplate());
                    if (template != null) {
                        //send to ui the data to saver in base the key and the ckecksum of the template
                        data.setCheksum(template.checksum );
                        data.setDelete(false);
                        data.setTemplateKey(template.key);
                        HashMap<String, Object> infoTemplate = new HashMap<String, Object>();
                        infoTemplate.put("id", data.getIdTemplate().intValue ());
                        infoTemplate.put("checksum", template.checksum);
                        infoTemplate.put("templateKey", template.key);
                        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_UPDATE_TEMPLATE, infoTemplate );
                    } else {
                        writeError("error ==> the transfer is passed, but the file is not found,\n potential mismatch problem between the name on the base and the real template name ");
                    }
                } else {
                    if (status != null) {
                        writeError(status);
                    } else {
                        writeError("error during  transferTheTemplate  ");
                    }
                }
            } else {
                if (statusTransfer != null) {
                    writeError(statusTransfer);
                } else {
                    writeError(mContext.getString(R.string.text_transfer_echec));
                }
            }
        } else {
            // Existence is tested first, so a missing file gives the not-found message and not the
            // format error.
            if (!fileExist(data.getPathTemplate())) {
                writeError(mContext.getString(R.string.text_not_exit_template));
            } else if (!isTemplateFile(data.getPathTemplate())) {
                writeError(mContext.getString(R.string.Error_blf));
            }
        }
    }

    /**
     * Existence test only; it says nothing about whether the file can be read or is a template.
     */
    protected boolean fileExist(String pathTemplate) {
        File file = new File(pathTemplate);
        return file.exists();
    }

    /**
     * Linear scan that returns the first entry whose checksum equals the given one, or null. The
     * guard tests the templateInfoArrayList field rather than listTemplate, so it works as an
     * emptiness check only while callers pass that field, as every caller in this class does.
     */
    private TemplateInfo getTemplate(List<TemplateInfo> listTemplate,int checksum) {
         if (templateInfoArrayList!=null && !templateInfoArrayList.isEmpty()) {

        for (TemplateInfo mTemplate:listTemplate) {
            if (mTemplate.checksum== checksum) {
                return mTemplate;
             }
         }
        }
        return null;
        }

    /**
     * Prints stored template key inside one communication session: cut configuration for
     * cut-after-job, startPTTPrint, text replacement, flushPTTPrint, then the cut configuration
     * for one copy. Returns true when an error occurred. With deleteAfetPrint set and an error,
     * the UI is told to clear the stored key for the template id; every call in this class passes
     * false.
     */
    private boolean printTheTemplate(int key,Map<String,String> listElement, EnumPrintType printType, String pathfile, boolean deleteAfetPrint, Long idTemplateAndroyne) {

        boolean isError=false;
        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_COMMUNICATION);
        mPrinter.startCommunication();
        try {

            if (EnumPrintType.CUT_AFTER_JOB.equals(printType)) {
                // Sends the cut command for the copy count that run() copied into the settings;
                // for example, 3 copies sends the file whose code is 03.
                updateCutSetting(mPrinterInfo.numberOfCopies, pathfile);
            }

            // Startting transfer
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_SEND_DATA);
            // Selects the stored template by key before its text fields are replaced.
            mPrinter.startPTTPrint(key, FRENCH_ENCODING);

            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_CREATE_DATA);

            // Replace text directly and print.
            replaceTextTemplate(listElement);

            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_END_SEND_DATA);

            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_START, mContext.getString(R.string.progressDialogMessage_startPrint));
            PrinterStatus status = mPrinter.flushPTTPrint();
            if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_END, mContext.getString(R.string.progressDialogMessage_printed));
            } else {
                isError=true;
                if (status != null) {
                    writeError(status);
                } else {
                    writeError("error during printTheTemplate :");
                }
            }
            if (EnumPrintType.CUT_AFTER_JOB.equals(printType)) {
                // After the job the cut configuration is sent again for one copy, the file with
                // code 01.
                updateCutSetting(1,pathfile);
            }

        } catch (Exception e) {
            writeError(e.getMessage());
            isError=true;
        } finally {
            // The session is closed on every path, including after an exception.
            mPrinter.endCommunication();
            if (deleteAfetPrint && isError) {
                HashMap<String, Object> infoTemplate = new HashMap<String, Object>();
                infoTemplate.put("id", idTemplateAndroyne.intValue());
                infoTemplate.put("templateKey", null);
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_UPDATE_TEMPLATE, infoTemplate);
            }
        }
        return isError;
    }

    /**
     * Prints a bitmap in its own communication session. The start and end progress messages are
     * both posted after printImage returns, and a non-success status is mapped to a localized
     * error.
     */
    private void printImage(Bitmap bitmap) {
        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_COMMUNICATION);
        mPrinter.startCommunication();

        try {
            PrinterStatus status = mPrinter.printImage(bitmap);
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_START, mContext.getString(R.string.progressDialogMessage_startPrint));
            if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_END, mContext.getString(R.string.progressDialogMessage_printed));
            } else {
                writeError(status);
            }
        } catch (Exception e) {
            writeError(e.getMessage());
        } finally {
            mPrinter.endCommunication();
        }
    }

    /**
     * Each map key names a template object and its value is the new text; replaceTextName takes
     * the text first and the object name second. An exception stops the remaining replacements and
     * is only reported, so the caller still flushes the job with the fields already set.
     */
    private void replaceTextTemplate( Map<String, String> listElement) {
        try {
            for (String key : listElement.keySet()) {

                String data = listElement.get(key);
                mPrinter.replaceTextName(data, key);

            }
        } catch (Exception e) {
            writeError(e.getMessage());
        }
    }

    /**
     * Removes the listed keys in a short session of its own, then transfers the file again if the
     * removal succeeded or the template was already gone. Any other outcome is reported and the
     * file is not sent.
     */
    private void replaceTheTemplate(List<Integer> lisToReplace, DataToPrint data) {
        //remove
        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_REMOVE_TEMPLATE_LIST);
        mPrinter.startCommunication();
        PrinterStatus removeStatus = mPrinter.removeTemplate(lisToReplace);
        mPrinter.endCommunication();

        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_END_READ_PRINTER_STATUS);

        if (removeStatus != null && (removeStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE || removeStatus.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST)) {
            transferTheTemplate(data);
        } else {
            if (removeStatus == null) {
                writeError(mContext.getString(R.string.printer_error_unknow));

            }
            if (removeStatus != null) {
                writeError(removeStatus);
            } else {
                writeError("error during replaceTheTemplate");
            }
        }
    }

    /**
     * Returns the first entry whose fileName equals the given name exactly (case-sensitive), or
     * null; it uses the same field-based guard as getTemplate.
     */
    private TemplateInfo getTemplateWithName(List<TemplateInfo> listTemplate, String nameOftemplate) {
            if (templateInfoArrayList!=null && !templateInfoArrayList.isEmpty()) {
        for (TemplateInfo mTemplate:listTemplate) {
            if (mTemplate.fileName.equals(nameOftemplate)) {
                return mTemplate;
             }
         }
        }
        return null;
    }

    /**
     * Turns an SDK status into localized text, wraps it in an Exception keyed by its own message,
     * and posts that single-entry map as PRINTER_ERROR.
     */
    protected void  writeError(PrinterStatus message) {
        Map<String,Exception> error = new HashMap<String,Exception>();
        String data = getErrorCode(message);
        Exception exeption = new Exception(data);
        error.put(exeption.getMessage(),exeption);
        sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR,error);
    }

    /**
     * Maps each SDK error code it knows to a string resource; any other code falls back to
     * String.valueOf of the code. message must not be null, because its errorCode is read at once.
     */
    private String getErrorCode(PrinterStatus message) {
        if (message.errorCode == PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND) {
            return mContext.getString(R.string.ERROR_BROTHER_PRINTER_NOT_FOUND);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_PAPER_EMPTY) {
            return mContext.getString(R.string.printer_error_tape_end);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR) {
            return mContext.getString(R.string.ERROR_COMMUNICATION_ERROR);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_BATTERY_EMPTY) {
            return mContext.getString(R.string.ERROR_BATTERY_EMPTY);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_OVERHEAT) {
            return mContext.getString(R.string.printer_error_head_over_heated);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_PAPER_JAM) {
            return mContext.getString(R.string.printer_error_tape_eject);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_HIGH_VOLTAGE_ADAPTER) {
            return mContext.getString(R.string.ERROR_HIGH_VOLTAGE_ADAPTER);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_CHANGE_CASSETTE) {
            return mContext.getString(R.string.ERROR_CHANGE_CASSETTE);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_FEED_OR_CASSETTE_EMPTY) {
            return mContext.getString(R.string.printer_error_no_tape_cartridge);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_SYSTEM_ERROR) {
            return mContext.getString(R.string.ERROR_SYSTEM_ERROR);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_NO_CASSETTE) {
            return mContext.getString(R.string.ERROR_NO_CASSETTE);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_CASSETTE_DIRECT) {
            return mContext.getString(R.string.ERROR_WRONG_CASSETTE_DIRECT);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_CREATE_SOCKET_FAILED) {
            return mContext.getString(R.string.ERROR_CREATE_SOCKET_FAILED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_CONNECT_SOCKET_FAILED) {
            return mContext.getString(R.string.ERROR_CONNECT_SOCKET_FAILED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_GET_OUTPUT_STREAM_FAILED) {
            return mContext.getString(R.string.ERROR_GET_OUTPUT_STREAM_FAILED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_GET_INPUT_STREAM_FAILED) {
            return mContext.getString(R.string.ERROR_GET_INPUT_STREAM_FAILED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_CLOSE_SOCKET_FAILED) {
            return mContext.getString(R.string.ERROR_CLOSE_SOCKET_FAILED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_NO_SD_CARD) {
            return mContext.getString(R.string.ERROR_NO_SD_CARD);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED) {
            return mContext.getString(R.string.ERROR_FILE_NOT_SUPPORTED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_CUSTOM_INFO) {
            return mContext.getString( R.string.ERROR_WRONG_CUSTOM_INFO);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_NO_ADDRESS) {
            return mContext.getString( R.string.ERROR_NO_ADDRESS);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_NOT_MATCH_ADDRESS) {
            return mContext.getString( R.string.ERROR_NO_MATCH_ADDRESS);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND) {
            // A file-not-found code reuses the text shown for a missing local template file.
            return mContext.getString(R.string.text_not_exit_template);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_FILE_NOT_MATCH_MODEL) {
            return mContext.getString( R.string.ERROR_TEMPLATE_FILE_NOT_MATCH_MODEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_TRANS_MODEL) {
            return mContext.getString( R.string.ERROR_TEMPLATE_NOT_TRANS_MODEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_COVER_OPEN) {
            return mContext.getString( R.string.printer_error_cover_open);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_LABEL) {
            return mContext.getString( R.string.ERROR_WRONG_LABEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_PORT_NOT_SUPPORTED) {
            return mContext.getString( R.string.ERROR_PORT_NOT_SUPPORTED);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_WRONG_TEMPLATE_KEY) {
            return mContext.getString( R.string.ERROR_WRONG_TEMPLATE_KEY);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_BUSY) {
            return mContext.getString( R.string.ERROR_BUSY);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_PRINT_MODEL) {
            return mContext.getString( R.string.ERROR_TEMPLATE_NOT_PRINT_MODEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_CANCEL) {
            return mContext.getString( R.string.ERROR_CANCEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_PRINTER_SETTING_NOT_SUPPORTED) {
            return mContext.getString( R.string.ERROR_PRINTER_SETTING);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER) {
            return mContext.getString( R.string.ERROR_INVALID_PARAMETER);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR) {
            return mContext.getString(R.string.printer_error_conn_device_error);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_CONTROL_MODEL) {
            return mContext.getString( R.string.ERROR_TEMPLATE_NOT_CONTROL_MODEL);
        } else if (message.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST) {
            return mContext.getString( R.string.ERROR_TEMPLATE_NOT_EXIST);
        } else {
            return String.valueOf(message.errorCode);
        }
    }

    /**
     * Writes, or reuses, a command file for the given copy count in the template's supplier folder
     * and sends it to the printer. The file name embeds the two-digit hex count: 12 copies gives
     * qr820CutConfig_0c_.bin, and the same code, upper-cased as 0C, is spliced into the byte
     * sequence. A file that already exists is sent unchanged, so an edit to the byte sequence only
     * reaches counts that have no cached file yet.
     */
    private void  updateCutSetting(final int numberOfCopies,String pathfile)  throws IOException{
        String path= "";
        String codeCut = convert(numberOfCopies);

        path=createPathTotroreCutBinFile(pathfile);
        File file = new File(path+"qr820CutConfig_"+codeCut+"_.bin");

        if (!file.exists()) {
            file.createNewFile();

            // The copy code is upper-cased because Guava's base16 alphabet is upper-case only and
            // decode rejects other characters.
            String hexString = "1B 69 58 69 32 01 00 03 1B 69 61 01 1B 69 58 6E" +
                    "32 01 00 01 1B 69 58 44 32 01 00 09 1B 69 58 52" +
                    "32 03 00 5E 43 52 1B 69 58 54 32 01 00 00 1B 69" +
                    "58 50 32 03 00 5E 46 46 1B 69 58 6D 32 01 00 02" +
                    "1B 69 58 6A 32 01 00 00 1B 69 58 66 32 01 00 5E" +
                    "1B 69 58 61 32 01 00 01 1B 69 58 43 32 02 00 01" +
                    "00 1B 69 58 63 32 01 00 01 1B 69 58 79 32 01 00" +
                    "" + codeCut.toUpperCase() + "" +
                    "1B 69 58 71 32 01 00 00 1B 69 58 46 32 01 00" +
                    "00 1B 69 61 03";

            // Whitespace is removed so the decoder receives an unbroken run of hex digit pairs.
            String finalHexString = hexString.replaceAll("\\s+","");

            byte[] hexBinaryParser = BaseEncoding.base16().decode(finalHexString);
            if (file.exists()) {
                OutputStream fo = new FileOutputStream(file);
                fo.write(hexBinaryParser);
                fo.close();
            }
            mPrinter.sendBinaryFile(file.getAbsolutePath());
        }else{
            mPrinter.sendBinaryFile(file.getAbsolutePath());
        }


    }

    /**
     * Lower-case hex, padded with a leading zero only when one digit results: 5 gives 05, 26 gives
     * 1a, 300 gives 12c.
     */
    private String convert(int number) {
        String hex = Integer.toHexString(number);
        hex = (hex.length()==1 ? "0" : "")+hex;
        return hex;
    }

    /**
     * Takes the segment third from the end as the stop folder and rebuilds the path up to and
     * including the first segment equal to it, ending with a slash. For a/b/sup/x/t.blf the stop
     * segment is sup, giving a/b/sup/. A path with fewer than three segments makes the index
     * negative and throws.
     */
    private String createPathTotroreCutBinFile (String pathfile ) {
        String  newpathfile="";
        String[] listeRep=pathfile.split("/");
        String suppliername=listeRep[listeRep.length-3];

        for (String path:listeRep) {
            newpathfile=newpathfile+path+"/";
            if (path.equals(suppliername)) {
                break;
            }
        }
        return newpathfile;
    }

    /**
     * App-specific external files directory, or null when there is no context or Android reports
     * no external storage.
     */
    protected String getWorkPath() {
        if (mContext != null && mContext.getExternalFilesDir(null) != null) {
            return mContext.getExternalFilesDir(null).getPath();
        } else {
            return null;
        }
    }

    @Override
    public void purgeAllTemplate(DeviceInfo info) {

        sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);

        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, PrinterInfo.Msg.MESSAGE_START_REMOVE_TEMPLATE_LIST);
        // These locals shadow the service fields, so the shared printer and its settings are not
        // changed by a purge.
        Printer mPrinter = new Printer();
        PrinterInfo mPrinterInfo = new PrinterInfo() ;

        mPrinterInfo.printerModel = PrinterInfo.Model.QL_820NWB;
        mPrinterInfo.port = PrinterInfo.Port.BLUETOOTH;
        mPrinterInfo.macAddress = info.getMacaddress();
        mPrinterInfo.workPath= getWorkPath();
        mPrinter.setPrinterInfo(mPrinterInfo);

        mPrinter.setBluetooth(BluetoothAdapter.getDefaultAdapter());

        try {
            mPrinter.startCommunication();

            List<TemplateInfo> tempalteList = new ArrayList<TemplateInfo>();
            PrinterStatus status = mPrinter.getTemplateList(tempalteList);

            // A failed list read is reported, but execution still goes on to the size check with
            // whatever the list holds.
            if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE || status.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST) {

            } else {
                writeError(status);
            }
            if (tempalteList.size()>0) {
                List<Integer> listDelete = new ArrayList<Integer>();
                for (TemplateInfo tmp:tempalteList) {
                    listDelete.add(tmp.key);
                }

                PrinterStatus removeStatus = mPrinter.removeTemplate(listDelete);
                // A null removal status counts as success here, as do the success and not-exist
                // codes.
                if (removeStatus==null || (removeStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE || removeStatus.errorCode == PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST)) {
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_END, mContext.getString(R.string.progressDialogMessage_printed));
                }else{
                    writeError(removeStatus);
                }
            }else{
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_END, mContext.getString(R.string.progressDialogMessage_printed));
            }
        } catch (Exception e) {
            writeError(e.getMessage());
            mPrinter.endCommunication();
        }
        mPrinter.endCommunication();

    }

}
