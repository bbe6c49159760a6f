/*
 * Receives printer events as Android Messages and turns each one into a call on a subclass
 * callback, chosen by the message code. AbstractPrinterService posts the codes, and the subclass
 * reacts on the thread whose Looper this Handler uses. SDK status strings first go through
 * sendMessage, which maps them to localized text before onRepensePrinter gets them. The
 * isCancelled flag is shared state: once MSG_PRINT_CANCEL arrives, every other case and
 * sendMessage stop producing callbacks.
 */
package com.seltaren.eezyprinter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brother.ptouch.sdk.PrinterInfo;
import com.seltaren.eezyprinter.epson.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractPrinterHandle extends Handler {

	/**
	 * These codes travel in Message.what, and handleMessage switches on them. The two String
	 * constants further down are not codes. They are status strings that sendMessage recognizes
	 * alongside the SDK messages.
	 */
	public static final int MSG_SDK_EVENT = 1;
	public static final int MSG_PRINT_START = 2;
	public static final int MSG_PRINT_END = 3;
	public static final int MSG_PRINT_CANCEL = 4;
	public final static int MSG_TRANSFER_START = 5;
	public final static int MSG_DATA_SEND_START = 6;
	public final static int MSG_DATA_SEND_END = 7;
	public final static int NOT_PRINTER_FOUND = 8;
	public final static int SEARCH_TIMES = 9;
	public final static int Multiple_Printer = 10;
	public final static int PRINTER_ERROR = 11;
	public final static int NO_DATA_TO_PRINT = 12;
	public final static int MSG_UPDATE_TEMPLATE =13;
	public final static int NEW_DETECTED_DEVICE_FOUND = 14;
	public final static int MSG_SEARCH_FINISH = 15;
	public final static int NUMBER_TENTATIVE_TO_APPAIRED = 16;
	public static final String ONE_PRINTER_FOUND = "one_printer_foud";
	public static final String MULTIPE_PRINTER_FOUND = "multiple_printer_found";
	/**
	 * Only MSG_PRINT_CANCEL sets this, and nothing in this class resets it to false. After a
	 * cancel, the cancel case is the only one that still calls back.
	 */
	protected boolean isCancelled = false;
	/**
	 * Used only by sendMessage to resolve string resources.
	 */
	protected Context mContext;

	/**
	 * The implicit no-argument Handler constructor binds this handler to the Looper of the thread
	 * that creates it. Every callback below runs on that thread.
	 */
	public AbstractPrinterHandle(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		// The obj's string form is treated as a status name and is translated by sendMessage.
		case MSG_SDK_EVENT:
			if (!isCancelled) {
				String text = msg.obj.toString();
				sendMessage(text);
			}
			break;

		// Unlike MSG_SDK_EVENT, a null obj is accepted here and the message is simply dropped.
		case MSG_TRANSFER_START:
			if (!isCancelled) {
				if (msg.obj != null) {
					String response = msg.obj.toString();
					sendMessage(response);
				}
			}
			break;

		// Both codes forward the raw string to onRepensePrinter without any translation.
		case MSG_PRINT_START:
		case MSG_DATA_SEND_START:
			if (!isCancelled && msg.obj.toString() != null) {
				onRepensePrinter(msg.obj.toString());
			}
			break;

		case MSG_DATA_SEND_END:
			if (!isCancelled) {
	
				String  text = msg.obj.toString();
				sendMessage(text);
			}
			break;

		case MSG_PRINT_END:
			if (!isCancelled) {

				onPrinterFinish();
			}
			break;

		// This case runs even when a cancel has already happened, so each cancel message reaches
		// onPrintCancel. The obj is unboxed to boolean and must be a non-null Boolean.
		case MSG_PRINT_CANCEL:
			isCancelled = true;

			if (msg != null)
				onPrintCancel((Boolean) msg.obj);
			break;
		case NOT_PRINTER_FOUND:
			if (!isCancelled)
				onNoPrinterFound();
			break;
		case SEARCH_TIMES :
			if(!isCancelled)
				onSearchTimes();
			break;

		// The cast is unchecked, so the sender must put an ArrayList of DeviceInfo in obj. A null
		// or empty list produces no callback.
		case Multiple_Printer:
			if (!isCancelled) {
				@SuppressWarnings("unchecked")
				ArrayList<DeviceInfo> listOfPrinter = (ArrayList<DeviceInfo>) msg.obj;
				if(listOfPrinter!=null && !listOfPrinter.isEmpty())
					onFindMultiplePrinter(listOfPrinter);
			}
			break;
		// Both codes go to errorPrinterMessage. When obj is null, a placeholder map with the
		// single key "error" is passed, so the callback always receives a map.
		case PRINTER_ERROR:
		case NUMBER_TENTATIVE_TO_APPAIRED:
				if (!isCancelled) {
					HashMap<String, Exception> errorString = new HashMap<String, Exception>();
					errorString.put("error", new Exception("error"));
					errorPrinterMessage(msg.obj != null ? (HashMap<String, Exception>) msg.obj : errorString);

				}
				break;
		case NO_DATA_TO_PRINT:
			if (!isCancelled) {
				onNoDataToPrint();

			}
			break;
		// obj must be a map whose "id", "checksum" and "templateKey" values are Integers. The id
		// is widened to Long, so 42 becomes 42L, and a missing id becomes null.
		case MSG_UPDATE_TEMPLATE:
			if (!isCancelled && msg.obj != null) {
				HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
				updateTemplate(obj.get("id")!= null ? Long.valueOf(((Integer) obj.get("id")).longValue()):null, 
						(Integer)obj.get("checksum"),(Integer)obj.get("templateKey"));
			}

			break;
		// obj must be a DeviceInfo, and a null obj is ignored.
		case 	NEW_DETECTED_DEVICE_FOUND:
			if (!isCancelled && msg.obj != null) {
				onNewDeviceFound((DeviceInfo)msg.obj);
			}
			break;
		case MSG_SEARCH_FINISH :
			if (!isCancelled) 
				onSearchFinish();
			break;
		}
	}

	/**
	 * Overloads Handler.sendMessage with a String parameter. It compares the input against each
	 * known status string in order, and the first match picks a localized resource. An unmatched
	 * input leaves text empty.
	 */
	protected void sendMessage(String message)
	{
		// text stays empty when nothing matches or when the handler is cancelled. That emptiness
		// is what the fallback below checks.
		String text ="";
		if (!isCancelled) {

			if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_COMMUNICATION
							.toString())) {
				 text = mContext
						.getString(R.string.progressDialogMessage_preparingConnection);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_CREATE_DATA
							.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_createData);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_SEND_DATA.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_sendingPrintingData);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_SEND_DATA.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_dataSent);
			} else if (message.equals(PrinterInfo.Msg.MESSAGE_PRINT_COMPLETE.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_printed);
			} else if (message.equals(PrinterInfo.Msg.MESSAGE_PRINT_ERROR.toString())) {
				text = mContext
						.getString(R.string.alertDialogMessage_runtimeError);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_COMMUNICATION.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_CloseConnection);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_PAPER_EMPTY.toString())) {
				if (!isCancelled)
					text = mContext
							.getString(R.string.progressDialogMessage_SetPaper);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_COOLING
							.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_CoolingEnd);
			} else if (message.equals(PrinterInfo.Msg.MESSAGE_WAIT_PEEL.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_WaitingPeel);

			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_SEND_TEMPLATE
							.toString())) {

				text = mContext
						.getString(R.string.progressDialogMessage_sendingTemplateData);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_GET_TEMPLATE_LIST
							.toString())) {

				text = mContext
						.getString(R.string.progressDialogMessage_getting_template);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_REMOVE_TEMPLATE_LIST
							.toString())) {

				text = mContext
						.getString(R.string.progressDialogMessage_removing_template);
			} else if (message.equals(ONE_PRINTER_FOUND)) {
				// The printer-found resource takes a format argument, which is filled with a fixed
				// brand string here.
				text = mContext
						.getString(R.string.printer_found,"Brother");

			} else if (message.equals(MULTIPE_PRINTER_FOUND)) {

				text = mContext
						.getString(R.string.multiple_printer_found);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_GET_TEMPLATE_LIST
							.toString())) {
				text = mContext
						.getString(R.string.progressDialogMessage_getting_template_sucess);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_SEND_TEMPLATE
							.toString())) {

				text = mContext
						.getString(R.string.text_transfer);
			} else if (message
					.equals(PrinterInfo.Msg.MESSAGE_START_READ_PRINTER_STATUS
							.toString())) {
				text = mContext
						.getString(R.string.read_status);
			}
			else if (message
					.equals(PrinterInfo.Msg.MESSAGE_END_READ_PRINTER_STATUS
							.toString())) {
				text = mContext
						.getString(R.string.end_read_status);
			}
		}
		
		// Unknown messages are passed through unchanged
		if (isCancelled || !text.equals("")) {
			 message = text;
		}
		// An empty message never reaches onRepensePrinter. When cancelled, message was just
		// overwritten with the empty text, so nothing is sent.
		if (!isCancelled && !message.equals("")) {
			onRepensePrinter(message);
		}	
	}

	/**
	 * Subclasses implement these callbacks. handleMessage calls each one only while not cancelled,
	 * except onPrintCancel.
	 */
	protected abstract void onNoPrinterFound();

	public abstract void onSearchTimes();
	
	protected abstract void onRepensePrinter(String result);

	protected abstract void onFindMultiplePrinter(ArrayList<DeviceInfo> result);

	protected abstract void onPrinterFinish();

	protected abstract void onPrintCancel(boolean success);

	protected abstract void errorPrinterMessage(
			HashMap<String, Exception> hashMap);

	protected abstract void onNoDataToPrint();

	protected abstract void updateTemplate(Long idTemplate, Integer checksum,
			Integer templateKey);

	protected abstract void onNewDeviceFound(DeviceInfo printerTofind);

	protected abstract void onSearchFinish();
}
