/*
 * Asks the user to print the current record through a print dialog listing the printer types
 * linked to the record's section, or to its site when the section has none. execute stores the
 * record and activity from the ExecutionContext, builds the dialog listener, and queries section
 * printers before falling back to site printers. The collected types go to showMultiPrinterDialog.
 * When no printer is found, leavePrinterService leaves the node and shows a toast. Leaving happens
 * only while this node is still the context's current node.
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
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;

public class WantToPrintActionNode extends AbstractRecordNode {

	private static Logger mLogger = Logger.getLogger(WantToPrintActionNode.class);
	/**
	 * Recreated in each execute call and passed to every dialog shown afterwards. Only the
	 * negative button has an effect, closing the dialog and leaving the node; the positive and
	 * neutral callbacks are empty here.
	 */
	private EezyDialog.EezyDialogListener mListener;
	
	private RecordViewBean mRecord;
	private AppCompatActivity mRecordActivity;
	private TypeRecord mTypeRecord;
	private EnumPrinter mEnumPrinter = null;
	/**
	 * Filled in execute and passed to the dialog. In one call, entries come only from section
	 * printers or only from site printers, because the site query runs only when the section
	 * result is null or empty.
	 */
	ArrayList<EnumPrinter> printerModel = new ArrayList<EnumPrinter>();

	/**
	 * The most recently shown dialog, used by dismissAndLeave; it is null before
	 * showMultiPrinterDialog runs.
	 */
	private NumberPrintDialog numberPrintDialog;
	
	public WantToPrintActionNode(TypeRecord typeRecord) {
		mTypeRecord =typeRecord;
	}
	

	@Override
	protected void execute(final ExecutionContext executionContext) throws PlatformException {
		mRecord = executionContext.getRecordViewBean();
		mRecordActivity = executionContext.getActivity();
		
		// Must be set before any showMultiPrinterDialog call below, because that method passes
		// this field to the dialog.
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
		// A null section result (no section, or a query error) or an empty one moves on to the
		// site printers.
		if(sectionPrinters!=null && !sectionPrinters.isEmpty()){
			ArrayList<SectionPrinter> arralySectionPrinters = new ArrayList<SectionPrinter>(sectionPrinters);
			// A single non-null entry contributes its type. A single null entry shows no dialog
			// and never reaches leave.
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
				// Both lookups came back null or empty; the section result alone picks the
				// message. Example: a record with no section gets null here, so it receives
				// no_printer_linked_site even if it has a site. A section whose printer list is
				// empty gives no_printer_linked_section.
				if(sectionPrinters==null){
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_site));
				}else {
					leavePrinterService(executionContext, executionContext.getActivity().getString(R.string.no_printer_linked_section));
				}
				
			}
		}
	}
	
	/**
	 * Gives the record's distinct section printers, or null if the record has no section or the
	 * printer query throws.
	 */
	private Collection<SectionPrinter> getListPrinterOfSection(){
	Section section = mRecord.getSection();
	if(section==null){
		return null;
	}
	try {
		// Reloads the section by id. On failure the error is logged and the original section
		// object stays in use, so the printer query still uses its id.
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
	 * Mirrors the section lookup for the record's site: null for a missing site or a failed
	 * printer query, otherwise its distinct printers.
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
		// Does nothing unless this node is still current, which prevents leaving a node the
		// workflow has already passed.
		if (executionContext.currentNode() == this) {
			try {
			
				// If leave throws, the toast is not shown and the caught exception is logged with
				// the message instead.
				leave(executionContext);
				Toast.makeText(executionContext.getActivity(), message, Toast.LENGTH_LONG).show();
				// Built only to attach a stack trace to the logged message; it is not thrown.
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
				// Avoids calling dismiss when no dialog has been created.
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
	 * Creates a new dialog on every call and wires the listener, printer types, record and context
	 * into it before calling show.
	 */
	public void showMultiPrinterDialog(ArrayList<EnumPrinter> printerModel,ExecutionContext executionContext){
		final FragmentManager fm = mRecordActivity.getSupportFragmentManager();
		this.numberPrintDialog = new NumberPrintDialog() ;
		numberPrintDialog.setListener(this.mListener);
		numberPrintDialog.setPrinterModel(printerModel);
		numberPrintDialog.setRecord(executionContext.getRecordViewBean());
		numberPrintDialog.setExecutionContext(executionContext);
		numberPrintDialog.show(fm, "numberFragmentManager");
		// Forces the show transaction to run now, so the dialog is attached by the time this
		// method returns.
		fm.executePendingTransactions();
	}

	/**
	 * Left empty; everything this node needs is set up in execute.
	 */
	@Override
	protected void init(ExecutionContext executionContext) {
	}
}
