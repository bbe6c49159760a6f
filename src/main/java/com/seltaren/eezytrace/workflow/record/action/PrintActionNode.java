/*
 * Chooses the printers available to the current record and opens a print-count dialog that lists
 * their types. execute reads the record and activity from the execution context and asks for the
 * distinct printers of the record's section. When there are none, it uses the printers of the
 * record's site instead. Any printer types found go to showMultiPrinterDialog; if there are none,
 * leavePrinterService leaves the node and shows a toast. The node stays current while the dialog
 * is open, and the negative button is the only listener button here that leaves it, through
 * dismissAndLeave.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.PrintQrCodeComponentTypeBean;
import com.seltaren.eezytrace.app.dialog.fragment.NumberPrintDialog;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.printer.SectionPrinterDAO;
import com.seltaren.eezytrace.database.dao.printer.SitePrinterDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Print action node
 *
 */
public class PrintActionNode extends AbstractActionNode {

	private static Logger mLogger = Logger.getLogger(PrintActionNode.class);

	/**
	 * Type of the printer when exactly one is found; it is not set when several printers are
	 * listed.
	 */
	private EnumPrinter

    mEnumPrinter = null;

	/**
	 * Both fields are set by execute and read by the lookups and showMultiPrinterDialog, so those
	 * need execute to have run first.
	 */
	private AppCompatActivity mRecordActivity;
	private RecordViewBean mRecord;
	/**
	 * The dialog currently shown, kept so dismissAndLeave can close it; it is null until
	 * showMultiPrinterDialog runs.
	 */
	private NumberPrintDialog numberPrintDialog;
	/**
	 * Printer types handed to the dialog; execute appends to it and nothing in this class clears
	 * it.
	 */
	ArrayList<EnumPrinter> printerModel = new ArrayList<>();
	private EezyDialog.EezyDialogListener mListener;
	/**
	 * Kept so showMultiPrinterDialog can read the action's JSON parameter.
	 */
	private TypeAction typeAction;

	public PrintActionNode(TypeAction aTypeAction) {
		super(aTypeAction);
		typeAction = aTypeAction;
	}

	@Override
	protected void init(ExecutionContext executionContext) {
		// Nothing to do
	}

	@Override
	protected void execute(final ExecutionContext executionContext) throws PlatformException {
		// Retrieve the record and the context's activity
		mRecord = executionContext.getRecordViewBean();
		mRecordActivity = executionContext.getActivity();
		// Leave node
		mListener = new EezyDialog.EezyDialogListener() {
			@Override
			public void onPositiveButtonClicked() {
			}
			@Override
			public void onNegativeButtonClicked() {
				dismissAndLeave(executionContext, "Error during onNegativeButton Print : leaveNode.");
			}
			@Override
			public void onNeutralButtonClicked() {
			}
		};

		Collection<SectionPrinter> sectionPrinters = getListPrinterOfSection();

		// A null list means the record has no section or the printer query failed; like an empty
		// list, it falls back to the site's printers.
		if(sectionPrinters==null || sectionPrinters.isEmpty()) {
			// print in site
			Collection<SitePrinter> listSitePrinters = getListPrinterOfSite();
			if(listSitePrinters != null && !listSitePrinters.isEmpty()) {
				ArrayList<SitePrinter> listePrinterSizeOne = new ArrayList<>(listSitePrinters);
				// With exactly one site printer, a null entry is skipped, so no dialog opens and
				// the node is not left.
				if(listePrinterSizeOne.size() == 1){
					if(listePrinterSizeOne.get(0) != null){
						mEnumPrinter = listePrinterSizeOne.get(0).getPrinterType();
						printerModel.add(mEnumPrinter);
						showMultiPrinterDialog(printerModel, executionContext);
					}

				} else {
					for (SitePrinter item : listePrinterSizeOne) {
						printerModel.add(item.getPrinterType());
					}
					showMultiPrinterDialog(printerModel, executionContext);
				}
			} else {
				// The message depends on why the section list was unusable: a null list picks the
				// site text, while an empty list (with no site printers either) picks the section
				// text.
				if(sectionPrinters == null) {
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_site));
				}else {
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_section));
				}
			}

		} else {// print in section

			//  get list SectionPrinter by Section for creating list
			ArrayList<SectionPrinter> listePrinterSizeOne = new ArrayList<>(sectionPrinters);

			// Same rule as for sites: a single null entry shows nothing and keeps the node
			// current.
			if (listePrinterSizeOne.size() == 1) {
				if (listePrinterSizeOne.get(0) != null){
					mEnumPrinter = listePrinterSizeOne.get(0).getPrinterType();
					printerModel.add(mEnumPrinter);
					showMultiPrinterDialog(printerModel, executionContext);
				}
			} else {
				for (SectionPrinter item : listePrinterSizeOne) {
					printerModel.add(item.getPrinterType());
				}

				showMultiPrinterDialog(printerModel, executionContext);
			}

		}
	}

	/**
	 * Returns null when the record has no section or the printer query fails; if reloading the
	 * section fails, the id of the record's own section is used instead.
	 */
	private Collection<SectionPrinter> getListPrinterOfSection() {

		Collection<SectionPrinter> listSectionPrinters;
		Section section = mRecord.getSection();

		if (section == null) {
			return null;
		}
		try {
			section = SectionDAO.getInstance().findById(section.getId());
		} catch (DatabaseException e) {
			mLogger.error(mRecordActivity, "Error during find  section printer", e);
		}
		try {
			listSectionPrinters = SectionPrinterDAO.getInstance().findDistinctSectionPrinter(section.getId());
		} catch (DatabaseException e) {
			listSectionPrinters = null;
			mLogger.error(mRecordActivity, "Error during find distinct section printer ", e);
		}
		return listSectionPrinters;
	}

	/**
	 * Mirrors getListPrinterOfSection for the record's site, with the same null results.
	 */
	private Collection<SitePrinter> getListPrinterOfSite() {

		Collection<SitePrinter> listSitePrinters;
		Site site = mRecord.getSite();

		if (site == null) {
			return null;
		}
		try {
			site = SiteDAO.getInstance().findById(site.getId());
		} catch (DatabaseException e) {
			mLogger.error(mRecordActivity, "Error during find site printer", e);
		}
		try {
			listSitePrinters = SitePrinterDAO.getInstance().findDistinctSitePrinter(site.getId());
		} catch (DatabaseException e) {
			listSitePrinters = null;
			mLogger.error(mRecordActivity, "Error during find distinct site printer", e);
		}
		return listSitePrinters;
	}

	/**
	 * Does nothing unless this node is still current, so a node already left is not left twice;
	 * the toast and log entry follow only a successful leave, and a failing leave is logged with
	 * the same message.
	 */
	private void leavePrinterService(ExecutionContext executionContext, String message){
		if (executionContext.currentNode() == this) {
			try {
				leave(executionContext);
				Toast.makeText(executionContext.getActivity(), message, Toast.LENGTH_LONG).show();
				PlatformException exception = new PlatformException(81, message);
				mLogger.error(message, exception);
			} catch (PlatformException e) {
				mLogger.error(message, e);
			}
		}
	}

	/**
	 * Because of the current-node check, a repeated negative click after the node was left does
	 * nothing; a failure in leave is logged, not thrown.
	 */
	private void dismissAndLeave(ExecutionContext executionContext, String message){
		try {
			if (executionContext.currentNode() == this) {
				if(numberPrintDialog != null) {
					numberPrintDialog.dismiss();
				}
				leave(executionContext);
			}

		} catch (PlatformException e) {
			mLogger.error(executionContext.getActivity(), message, e);
		}
	}

	/**
	 * Needs execute to have run first, since it takes the fragment manager from the stored
	 * activity and the listener from mListener.
	 */
	public void showMultiPrinterDialog(ArrayList<EnumPrinter> printerModel, final ExecutionContext executionContext) {
		String componentType = null;

		// componentType stays null when the action has no JSON parameter or the parameter cannot
		// be read into the bean; a parse error is logged and the dialog still opens.
		if (this.typeAction.getJsonParam() != null){
			ObjectMapper mapper = new ObjectMapper();
			try {
				PrintQrCodeComponentTypeBean printQrCodeComponentTypeBean = mapper.readValue(typeAction.getJsonParam(), PrintQrCodeComponentTypeBean.class);
				if (printQrCodeComponentTypeBean != null){
					componentType = printQrCodeComponentTypeBean.getComponentType();
				}
			} catch (IOException ioException) {
				mLogger.error(executionContext.getActivity(), "Error while getting json Params",
						new PlatformException(1, ioException.getMessage()));
			}
		}

		FragmentManager fragmentManager = mRecordActivity.getSupportFragmentManager();
		numberPrintDialog = new NumberPrintDialog();
		numberPrintDialog.setListener(mListener);
		numberPrintDialog.setPrinterModel(printerModel);
		numberPrintDialog.setShowQrCode(true);
		numberPrintDialog.setComponentTypeToPrint(componentType);
		numberPrintDialog.setRecord(executionContext.getRecordViewBean());
		numberPrintDialog.setExecutionContext(executionContext);
		numberPrintDialog.show(fragmentManager, "numberFragmentManager");
		// Runs the pending show transaction at once, so the dialog is added before this method
		// returns.
		fragmentManager.executePendingTransactions();
	}

}
