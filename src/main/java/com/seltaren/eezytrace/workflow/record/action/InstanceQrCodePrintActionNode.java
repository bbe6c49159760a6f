/*
 * Opens a print dialog for the current record with the QR-code option on, offering the printer
 * types linked to the record's section or, if there are none, to its site. execute copies the
 * record and activity from the ExecutionContext into fields and builds the dialog listener. It
 * then queries section printers, falls back to site printers, and passes the collected types to
 * showMultiPrinterDialog. When neither source yields a printer, leavePrinterService leaves the
 * node and shows a toast instead. Every exit path first checks that this node is still the
 * context's current node before calling leave.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.R;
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

import java.util.ArrayList;
import java.util.Collection;

public class InstanceQrCodePrintActionNode extends AbstractActionNode {

	private static Logger mLogger = Logger.getLogger(InstanceQrCodePrintActionNode.class);
	
	/**
	 * Built again on each execute call and given to every dialog created after it. Only its
	 * negative callback acts, by dismissing the dialog and leaving the node; the positive and
	 * neutral callbacks do nothing in this node.
	 */
	private EezyDialog.EezyDialogListener mListener;
	
	private RecordViewBean mRecord;
	private AppCompatActivity mRecordActivity;
	private EnumPrinter mEnumPrinter = null;
	/**
	 * Within one execute call, entries come either from section printers or from site printers,
	 * because the site query runs only when the section query returns null or empty.
	 */
	ArrayList<EnumPrinter> printerModel = new ArrayList<EnumPrinter>();

	/**
	 * Keeps the last dialog shown so dismissAndLeave can close it; it is null until
	 * showMultiPrinterDialog runs.
	 */
	private NumberPrintDialog numberPrintDialog;
	private TypeAction typeAction;
	
	public InstanceQrCodePrintActionNode(final TypeAction typeAction) {
		super(typeAction);
		this.typeAction = typeAction;
	}

	@Override
	protected void execute(final ExecutionContext executionContext) throws PlatformException {
		mRecord = executionContext.getRecordViewBean();
		mRecordActivity = executionContext.getActivity();
		
		// This must be assigned before any showMultiPrinterDialog call below, because that method
		// hands this field to the dialog.
		mListener = new EezyDialog.EezyDialogListener() {
			
			@Override
			public void onPositiveButtonClicked() {
			}
			
			@Override
			public void onNegativeButtonClicked() {
				dismissAndLeave(executionContext,"Error during onNegativeButton Print : leaveNode.");
			}
			
			@Override
			public void onNeutralButtonClicked() {
			}
		};
		

		final Collection<SectionPrinter> sectionPrinters = getListPrinterOfSection();
		// Section printers take precedence. A null result (no section, or a failed query) or an
		// empty one falls through to the site printers.
		if(sectionPrinters!=null && !sectionPrinters.isEmpty()){
			ArrayList<SectionPrinter> arralySectionPrinters = new ArrayList<SectionPrinter>(sectionPrinters);
			// With exactly one entry, its type is used only if the entry is non-null. A single
			// null entry shows no dialog and does not call leave.
			if(arralySectionPrinters.size() == 1 ){
				if(arralySectionPrinters.get(0)!=null){
					SectionPrinter sectionPrinter =	arralySectionPrinters.get(0);
					mEnumPrinter = sectionPrinter.getPrinterType();
					printerModel.add(mEnumPrinter);
					showMultiPrinterDialog(printerModel,executionContext);
				}
			}else{
				for (SectionPrinter sectionPrinter : arralySectionPrinters) {
					printerModel.add(sectionPrinter.getPrinterType());
				}
				showMultiPrinterDialog(printerModel,executionContext);
			}
		}else {
			final Collection<SitePrinter> sitePrinters = getListPrinterOfSite();
			if(sitePrinters!=null && !sitePrinters.isEmpty()){
				ArrayList<SitePrinter> arralySitePrinters = new ArrayList<SitePrinter>(sitePrinters);
				if(arralySitePrinters.size() == 1 ){
					if(arralySitePrinters.get(0)!=null){
						SitePrinter sitePrinter =	arralySitePrinters.get(0);
						mEnumPrinter = sitePrinter.getPrinterType();
						printerModel.add(mEnumPrinter);
						showMultiPrinterDialog(printerModel,executionContext);
					
					}
				}else{
					for (SitePrinter sitePrinter : arralySitePrinters) {
						printerModel.add(sitePrinter.getPrinterType());
					}
					showMultiPrinterDialog(printerModel,executionContext);
				}
			}else {
				// Here both sources gave nothing, and the message depends only on the section
				// result. A null section result (record without a section, or a failed query)
				// selects the site message; an empty section list selects the section message.
				// Example: a section with zero printers and a site with zero printers gives
				// no_printer_linked_section.
				if(sectionPrinters==null){
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_site));
				}else {
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_section));
				}
				
			}
		}
	}
	
	/**
	 * Returns the record's distinct section printers, or null when the record has no section or
	 * the printer query throws. Because of this, execute handles a failed query the same way as a
	 * missing section.
	 */
	private Collection<SectionPrinter> getListPrinterOfSection(){
	Section section = mRecord.getSection();
	if(section==null){
		return null;
	}
	try {
		// Reloads the section by id. If that throws, the error is logged and the record's own
		// section object is kept, so the printer query still runs with the same id.
		section = SectionDAO.getInstance().findById(section.getId());
	} catch (DatabaseException e1) {
		mLogger.error(mRecordActivity,"Error during find  section printer", e1);
	}
	Collection<SectionPrinter> SectionPrinterList;
	try {
		SectionPrinterList = SectionPrinterDAO.getInstance().findDistinctSectionPrinter(section.getId());
		return SectionPrinterList;
	} catch (DatabaseException e1) {
		mLogger.error(mRecordActivity,"Error during find distinct section printer ", e1);
	}
	return null;
		
	}
	
	
	/**
	 * Follows the same contract for the record's site: it returns null for no site or a failed
	 * printer query, and otherwise the distinct site printers.
	 */
	private Collection<SitePrinter> getListPrinterOfSite(){
		Site site = mRecord.getSite();
		if(site==null){
			return null;
		}
		try {
			site = SiteDAO.getInstance().findById(site.getId());
		} catch (DatabaseException e1) {
			mLogger.error(mRecordActivity,"Error during find site printer", e1);
		}
		Collection<SitePrinter> sitePrinterList;
		try {
			sitePrinterList = SitePrinterDAO.getInstance().findDistinctSitePrinter(site.getId());
			return sitePrinterList;
		} catch (DatabaseException e1) {
			mLogger.error(mRecordActivity,"Error during find distinct site printer", e1);
		}
		return null;
			
		}
	private void leavePrinterService(final ExecutionContext executionContext,final String message){
		// Acts only while this node is current, so a call that arrives after the workflow has
		// moved on does nothing.
		if (executionContext.currentNode() == this) {
			try {
			
				// leave runs before the toast. If it throws, the toast is skipped and the caught
				// exception is logged with the same message.
				leave(executionContext);
				Toast.makeText(executionContext.getActivity(), message, Toast.LENGTH_LONG).show();
				// This exception is created only so it can be logged with the message; it is never
				// thrown.
				PlatformException e = new PlatformException(81, message);
				mLogger.error(message, e);
			} catch (PlatformException e) {
				mLogger.error(message, e);
			}
		}
	}
	
	private void dismissAndLeave(final ExecutionContext executionContext,final String message) {
		try {
			// Check we are still waiting
			if (executionContext.currentNode() == this) {
				// Guards against calling dismiss when no dialog has been created yet.
				if(numberPrintDialog!=null){
					numberPrintDialog.dismiss();
				}
				leave(executionContext);
			}
		} catch (PlatformException e) {
			// Log the exception
			mLogger.error(executionContext.getActivity(), message, e);
		}
	}
	
	/**
	 * Creates a new dialog on every call and sets the listener, printer types, QR-code display,
	 * record and context before calling show.
	 */
	public void showMultiPrinterDialog(ArrayList<EnumPrinter> printerModel,ExecutionContext executionContext){
		final FragmentManager fm = mRecordActivity.getSupportFragmentManager();
		this.numberPrintDialog = new NumberPrintDialog() ;
		numberPrintDialog.setListener(this.mListener);
		numberPrintDialog.setPrinterModel(printerModel);
		numberPrintDialog.setShowQrCode(true);
		numberPrintDialog.setRecord(executionContext.getRecordViewBean());
		numberPrintDialog.setExecutionContext(executionContext);
		numberPrintDialog.show(fm, "numberFragmentManager");
		// Runs the pending show transaction immediately, so the dialog fragment is attached before
		// this method returns.
		fm.executePendingTransactions();
	}

	/**
	 * Nothing is prepared here; all state is set up in execute.
	 */
	@Override
	protected void init(ExecutionContext executionContext) {
	
	}

}
