/*
 * Persists a record sent from a tablet, and registers the record and each of its attached files
 * for synchronization with that tablet. save() upserts the record: it is created from the bean
 * when its uuid is unknown and updated otherwise. It then writes the record's controls, their
 * responses and files, its anomaly sheet, and its internal non-conformity with corrective actions
 * and up to three files. Each file uuid, and finally the record uuid, goes through
 * saveInterTabletData together with the tablet found by the record's tablet serial number. The
 * static transactional method is separate: it copies the server ids carried by a RecordForm onto
 * the matching stored entities and saves them as synchronized, all inside one ORMLite transaction.
 */
package com.seltaren.eezytrace.service.server.service.intertablet;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.data.record.AnomalySheetForm;
import com.seltaren.eezytrace.service.server.bean.data.record.ControlForm;
import com.seltaren.eezytrace.service.server.bean.data.record.ControlResponseForm;
import com.seltaren.eezytrace.service.server.bean.data.record.NCInterneActionCorrectivesForm;
import com.seltaren.eezytrace.service.server.bean.data.record.NCInterneForm;
import com.seltaren.eezytrace.service.server.bean.data.record.RecordForm;
import com.seltaren.eezytrace.service.server.bean.intertablet.RecordInterTabletBean;
import com.seltaren.eezytrace.service.server.service.AbstractInterTabletServiceBean;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

/*******************************************************************************
 * Cette classe propose le service attaché au bean RecordInterTabletBean,
 * il permet sa sauvegarde en base de donnees.
 *******************************************************************************/
public class RecordInterTabletServiceBean extends AbstractInterTabletServiceBean<RecordInterTabletBean> {

	public RecordInterTabletServiceBean(RecordInterTabletBean bean) {
		super(bean);
	}


	/**
	 * Does nothing when data is null. A lookup by uuid decides between create and update, so a
	 * record sent twice updates the stored row. The child collections walked below are read from
	 * the object returned by create or update, not from a fresh query.
	 */
	@Override
	public void save() throws PlatformException {
		if(this.data != null){
			Record record = RecordDAO.getInstance().findByUuid(this.data.getUuid());
			if(record == null){
				record = this.data.create();
			}else{
				record = this.data.update(record);
			}
			Collection<Control> controls = record.getControls();
			if(controls != null && !controls.isEmpty()){
				for(Control tControl : controls){
					Control control = ControlDAO.getInstance().findByUuid(tControl.getUuid());
					if(control != null){
						ControlDAO.getInstance().createOrUpdate(control);
					}
					// Each control is linked to the saved record before it is written, so a
					// control that arrives without a record reference is still stored against this
					// record.
					tControl.setRecord(record);
					ControlDAO.getInstance().createOrUpdate(tControl);
					Collection<ControlResponse> responses = tControl.getResponses();
					if(responses != null && !responses.isEmpty()){
						for(ControlResponse response : responses ){
							// Each response is written with createOrUpdate in both branches, so
							// the lookup result does not change what is stored.
							ControlResponse controlResponse = ControlResponseDAO.getInstance().findByUuid(response.getUuid());
							if(controlResponse != null){
								ControlResponseDAO.getInstance().createOrUpdate(response);
							}else{
								ControlResponseDAO.getInstance().createOrUpdate(response);	
							}
							// Only responses that carry a file add a FILE synchronization entry; a
							// response without a file gets none.
							if(response.getFile() != null){
								File file = FileDAO.getInstance().findByUuid(response.getFile().getUuid());
								if(file != null){
									FileDAO.getInstance().createOrUpdate(file);
								}else{
									// A file not yet stored is saved first and then set back on
									// the response. The response is written a second time so that
									// its row refers to the saved file.
									File file1 = response.getFile();
									FileDAO.getInstance().createOrUpdate(file1);
									
									response.setFile(file1);
									ControlResponseDAO.getInstance().createOrUpdate(response);
								}
								
								// The uuid is read after the branch above, so it belongs to the
								// file just saved. The sync entry is fetched for that uuid with
								// type FILE. The tablet is resolved through the record's tablet
								// serial number, so record.getTablet() must be non-null here.
								String uuid = response.getFile().getUuid();
								TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid,TabletSynchroData.EnumTabletSynchroType.FILE);
								Tablet tablet = TabletDAO.getInstance().findBySerialNumber(record.getTablet().getSerialNumber());
								
								// save data inter tablet data
								saveInterTabletData(uuid, tabletSynchroData, tablet);
							}
						}
					}
				}
			}	
			
			// The anomaly sheet is written with createOrUpdate on both paths; the lookup only
			// separates the new case from the existing one.
			if(record.hasAnomalySheet()){
				AnomalySheet sheet = AnomalySheetDAO.getInstance().findByUuid(record.getAnomalySheet().getUuid());
				if(sheet == null){
					AnomalySheetDAO.getInstance().createOrUpdate(record.getAnomalySheet());
				}else{
				   AnomalySheet anomalySheet = record.getAnomalySheet();
				   AnomalySheetDAO.getInstance().createOrUpdate(anomalySheet);
				}
			}
			// ncInterne is set to the record's own object on both paths, so the corrective actions
			// and files read below come from the incoming record, not from the stored row.
			if(record.getNcInterne() != null){
				NCInterne ncInterne = NCInterneDAO.getInstance().findByUuid(record.getNcInterne().getUuid());
				if(ncInterne == null){
					ncInterne = record.getNcInterne();
					NCInterneDAO.getInstance().createOrUpdate(ncInterne);
				}else{
					ncInterne = record.getNcInterne();
					NCInterneDAO.getInstance().createOrUpdate(ncInterne);
				}
				
				// Iterates the collection of the record's non-conformity.
				for(NCInterneActionCorrectives actionCorrectives : ncInterne.getNcInterneActionCorrectives()){
					// Each corrective action is written with createOrUpdate after the
					// non-conformity itself has been written.
					NCInterneActionCorrectiveDAO.getInstance().createOrUpdate(actionCorrectives);
				}
				// All three file slots follow the same steps: save the file, then register its
				// uuid as a FILE sync entry for the record's tablet. Empty slots are skipped. For
				// example, with only file1 and file3 set, two FILE entries are registered in
				// addition to the final RECORD entry.
				if(ncInterne.getFile1() != null){
					File file = FileDAO.getInstance().findByUuid(ncInterne.getFile1().getUuid());
					if(file == null){
						FileDAO.getInstance().createOrUpdate(ncInterne.getFile1());
					}else{
						File file1 = ncInterne.getFile1();
						FileDAO.getInstance().createOrUpdate(file1);
					}
					
					
					String uuid = ncInterne.getFile1().getUuid();
					TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid,TabletSynchroData.EnumTabletSynchroType.FILE);
					Tablet tablet = TabletDAO.getInstance().findBySerialNumber(record.getTablet().getSerialNumber());
					
					// save data inter tablet data
					saveInterTabletData(uuid, tabletSynchroData, tablet);
				}
				
				if(ncInterne.getFile2() != null){
					File file = FileDAO.getInstance().findByUuid(ncInterne.getFile2().getUuid());
					if(file == null){
						FileDAO.getInstance().createOrUpdate(ncInterne.getFile2());
					}else{
						File file1 = ncInterne.getFile2();
						FileDAO.getInstance().createOrUpdate(file1);
					}
					
					String uuid = ncInterne.getFile2().getUuid();
					TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid,TabletSynchroData.EnumTabletSynchroType.FILE);
					Tablet tablet = TabletDAO.getInstance().findBySerialNumber(record.getTablet().getSerialNumber());
					
					// save data inter tablet data
					saveInterTabletData(uuid, tabletSynchroData, tablet);
				}
				
				if(ncInterne.getFile3() != null){
					File file = FileDAO.getInstance().findByUuid(ncInterne.getFile3().getUuid());
					if(file == null){
						FileDAO.getInstance().createOrUpdate(ncInterne.getFile3());
					}else{
						File file1 = ncInterne.getFile3();
						FileDAO.getInstance().createOrUpdate(file1);
					}
					
					String uuid = ncInterne.getFile3().getUuid();
					TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid,TabletSynchroData.EnumTabletSynchroType.FILE);
					Tablet tablet = TabletDAO.getInstance().findBySerialNumber(record.getTablet().getSerialNumber());
					
					// save data inter tablet data
					saveInterTabletData(uuid, tabletSynchroData, tablet);
				}
				
			}
			// The record itself is registered last, with type RECORD, after all of its children
			// and files have been written.
			String uuid = record.getUuid();
			TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid,TabletSynchroData.EnumTabletSynchroType.RECORD);
			Tablet tablet = TabletDAO.getInstance().findBySerialNumber(record.getTablet().getSerialNumber());
			// save data inter tablet data
			saveInterTabletData(uuid, tabletSynchroData, tablet);
		}
	}
	
	/**
	 * Fetches the per-tablet link for this uuid, tablet and sync entry. That lookup uses the sync
	 * entry as it stood before this call wrote anything. The entry is then written first and the
	 * link second, both with createOrUpdate.
	 */
	private void saveInterTabletData(String uuid , TabletSynchroData tabletSynchroData , Tablet tablet) throws DatabaseException{
		TabletSynchroDataTablet mTabletSynchroDataTablet = TabletSynchroDataTabletDAO.getInstance().getTabletSynchroDataTablet(uuid, tablet, tabletSynchroData);
		TabletSynchroDataDAO.getInstance().createOrUpdate(tabletSynchroData);
		TabletSynchroDataTabletDAO.getInstance().createOrUpdate(mTabletSynchroDataTablet);
	}
	
	
	
	
	/**
	 * 
	 * L'action consiste à executer les commandes de synchronisation
	 * d'un record dans une transaction.
	 * 
	 * @param recordForm
	 * @throws PlatformException
	 */
	public static void saveInterTabletSynchronizedInTransaction(final RecordForm recordForm ) throws PlatformException {
		// All reads and writes inside call() share one ORMLite transaction on the helper's
		// connection source. The transaction commits when call() returns and rolls back if it
		// throws, so a partly applied synchronization is not kept. The Tablet type parameter
		// carries no result, because call() returns null.
		try{
			ConnectionSource connSource = DatabaseManager.getInstance().getHelper().getConnectionSource();
			TransactionManager.callInTransaction(connSource, new Callable<Tablet>() {
				@Override
				public Tablet call() throws Exception {
					
					// synchronisation du Record
					// --------------------------------------------------------------
					Record record = RecordDAO.getInstance().findByUuid(recordForm.getUuid());
					// Proceeds only when a record with the form's uuid is already stored;
					// otherwise nothing is written and call() returns at once. The looked-up
					// record is then replaced by the object built by recordForm.create(), and that
					// object is what gets saved as synchronized.
					if(record != null){
						record = (Record) recordForm.create();
						RecordDAO.getInstance().saveSynchronized(record);
						// synchronisation de toutes ses entités enfants
						// Plan des traçabilites
						// Supplier
						if(recordForm.getSupplier() != null && record.getSupplier() != null){
							Supplier sup = record.getSupplier();
							sup.setIdOnServer(recordForm.getSupplier());
							SupplierDAO.getInstance().saveSynchronized(sup);
						}
						
						// Zone
						if(recordForm.getZone() != null && record.getZone() != null){
							Zone zone = record.getZone();
							zone.setIdOnServer(recordForm.getZone());
							ZoneDAO.getInstance().saveSynchronized(zone);
						}
						
						// Meals
						if(recordForm.getMeals() != null && record.getMeals() != null){
							Meals meals = record.getMeals();
							meals.setIdOnServer(recordForm.getMeals());
							MealsDAO.getInstance().saveSynchronized(meals);;
						}
						
						// Residual
						if(recordForm.getResidual() != null && record.getResidual() != null){
							Residual residual = record.getResidual();
							residual.setIdOnServer(recordForm.getResidual());
							ResidualDAO.getInstance().saveSynchronized(residual);
						}
						
						// Thing
						if(recordForm.getThing() != null && record.getThing() != null){
							Thing thing = record.getThing();
							thing.setIdOnServer(recordForm.getThing());
							ThingDAO.getInstance().saveSynchronized(thing);
						}
						
						// Feedstock
						if(recordForm.getFeedstock() != null && record.getFeedstocks() != null){
							Feedstock feedstock = record.getFeedstocks();
							feedstock.setIdOnServer(recordForm.getFeedstock());
							FeedstockDAO.getInstance().saveSynchronized(feedstock);
						}
						
						// Element
						if(recordForm.getElement() != null && record.getElement() != null){
							Element element = record.getElement();
							element.setIdOnServer(recordForm.getElement());
							ElementDAO.getInstance().saveSynchronized(element);
						}
						
						// Frequence
						if(recordForm.getFrequence() != null && record.getFrequence() != null){
							Frequence frequence = record.getFrequence();
							frequence.setIdOnServer(recordForm.getFrequence());
							FrequenceDAO.getInstance().saveSynchronized(frequence);
						}

						
						
						// controles
						Collection<ControlForm> controls = recordForm.getControls();
						if(controls != null && !controls.isEmpty()){
							for(ControlForm tControl : controls){
								Control control = ControlDAO.getInstance().findByUuid(tControl.getUuid());
								control.setIdOnServer(tControl.getIdOnServer());
								ControlDAO.getInstance().saveSynchronized(control);
								Collection<ControlResponseForm> responses = tControl.getControlResponses();
								if(responses != null && !responses.isEmpty()){
									for(ControlResponseForm response : responses){
										ControlResponse controlResponse = ControlResponseDAO.getInstance().findByUuid(response.getUuid());
										controlResponse.setIdOnServer(response.getIdOnServer());
										ControlResponseDAO.getInstance().saveSynchronized(controlResponse);
										if(response.getFile() != null){
											File file = FileDAO.getInstance().findByUuid(response.getFile().getUuid());
											file.setIdOnServer(response.getFile().getIdOnServer());
											FileDAO.getInstance().saveSynchronized(file);
										}
									}
								}
							}
						}
						
						
						// Anomalysheet
						if(recordForm.getAnomalySheet() != null ){
							// Each anomaly sheet form is matched by uuid to a stored sheet, which
							// receives the form's server id and is saved as synchronized.
							for(AnomalySheetForm  anomalyForm : recordForm.getAnomalySheet()){
								AnomalySheet anomaly = AnomalySheetDAO.getInstance().findByUuid(anomalyForm.getUuid());
								anomaly.setIdOnServer(anomalyForm.getIdOnServer());
								AnomalySheetDAO.getInstance().saveSynchronized(anomaly);
							}
						}
						
						
						// Non conformite interne
						if(recordForm.getNcInterne() != null){
							NCInterneForm ncInterne = recordForm.getNcInterne();
							NCInterne nc = NCInterneDAO.getInstance().findByUuid(ncInterne.getUuid());
							if(nc != null && recordForm.getNcInterne().getIdOnServer() != null){
								nc.setIdOnServer(recordForm.getNcInterne().getIdOnServer());
								NCInterneDAO.getInstance().saveSynchronized(nc);
							}
							for(NCInterneActionCorrectivesForm actionCorrectives : ncInterne.getActionCorrectives()){
								NCInterneActionCorrectives ncCor = NCInterneActionCorrectiveDAO.getInstance().findByUuid(actionCorrectives.getUuid());
								if(ncCor != null){
									if(actionCorrectives.getIdOnServer() != null){
										ncCor.setIdOnServer(actionCorrectives.getIdOnServer());
										NCInterneActionCorrectiveDAO.getInstance().saveSynchronized(ncCor);
									}
								}
							}
							
							// Photos de la non conformite
							if(recordForm.getNcInterne().getPhoto1() != null){
								File file = FileDAO.getInstance().findByUuid(recordForm.getNcInterne().getPhoto1().getUuid());
								if(file != null){
									if(recordForm.getNcInterne().getPhoto1().getIdOnServer() != null){
										file.setIdOnServer(recordForm.getNcInterne().getPhoto1().getIdOnServer());
										FileDAO.getInstance().saveSynchronized(file);
									}
								}
							}
							
							if(recordForm.getNcInterne().getPhoto2() != null){
								File file = FileDAO.getInstance().findByUuid(recordForm.getNcInterne().getPhoto2().getUuid());
								if(file != null){
									if(recordForm.getNcInterne().getPhoto2().getIdOnServer() != null){
										file.setIdOnServer(recordForm.getNcInterne().getPhoto2().getIdOnServer());
										FileDAO.getInstance().saveSynchronized(file);
									}
								}
							}
							
							if(recordForm.getNcInterne().getPhoto3() != null){
								File file = FileDAO.getInstance().findByUuid(recordForm.getNcInterne().getPhoto3().getUuid());
								if(file != null){
									if(recordForm.getNcInterne().getPhoto3().getIdOnServer() != null){
										file.setIdOnServer(recordForm.getNcInterne().getPhoto3().getIdOnServer());
										FileDAO.getInstance().saveSynchronized(file);
									}
								}
							}
						}
					}
					return null;
				}
			});
		}catch(SQLException sqle){
			throw new DatabaseException(52 , "Error during init tablet" , sqle);
		}
	}
	
}
