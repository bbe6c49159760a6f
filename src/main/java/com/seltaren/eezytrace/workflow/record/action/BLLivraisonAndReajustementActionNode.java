/*
 * Builds one delivery or readjustment event for an unfinished record and saves it with its fields,
 * values and record link. execute does nothing but leave when the record is finished. Otherwise it
 * calls createReajustementEvents, which finds the record's main element and follows its relations
 * to a tour, the tour's site and a delivered site. It then fills four element fields through
 * createTourneeAndLivraisonFields, and in readjustment mode each response of the readjustment
 * control adds one more field. All rows are written in one database transaction, and the node
 * leaves once that work returns without an exception.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumEventFieldType;
import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldValueDAO;
import com.seltaren.eezytrace.database.dao.events.EventRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Action node creating a livraison event, or reajustement events,
 * for the current record and persisting them.
 * 
 */
public class BLLivraisonAndReajustementActionNode extends AbstractActionNode{
		
	/** The log. */
    private static final Logger mLogger = Logger.getLogger(BLLivraisonAndReajustementActionNode.class);
    
    /** Context **/
    private Activity mContext;
    
    /**
     * Set at construction: true builds a REAJUSTEMENT_EVENT carrying prestation fields, false a
     * plain LIVRAISON_EVENT.
     */
    private boolean mWithReajustements;

	public BLLivraisonAndReajustementActionNode(TypeAction mType, boolean withReajustements) {
		super(mType);
		mWithReajustements=withReajustements;
	}

	@Override
	protected void execute(ExecutionContext mContext) throws PlatformException {
		// Get context
        this.mContext = mContext.getActivity();
        
        RecordViewBean mRecordViewBean = mContext.getRecordViewBean();
        if(mRecordViewBean.isFinished()) {
        	//Do nothing
        	leave(mContext);
        } else { 
        	// Tablet, section and site come from the session singleton and are stamped on the
        	// EventRecord saved for each event.
        	createReajustementEvents(SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getSite(), mRecordViewBean);
        	leave(mContext);
		}	  	
	}
	
	@Override
	protected void init(ExecutionContext mContext) throws PlatformException {
		// Nothing 
		
	}

	/**
	 * Create the livraison or reajustement events of the record and persist them
	 * @param tablet
	 * @param section
	 * @param site
	 * @param mRecordViewBean
	 * @throws PlatformException 
	 */
	protected void createReajustementEvents(Tablet tablet, Section section, Site site, final RecordViewBean mRecordViewBean) throws PlatformException {
		// Events are collected first and saved together; one run of this node adds exactly one
		// event in either mode.
		final List<Event> events = new ArrayList<Event>();

		// Looks up the response of the pre-control whose element is the record's main element; its
		// "element" entry is that element. A null map means nothing is built or saved, yet execute
		// still leaves.
		Map<String,Object> responseMap = (Map<String,Object>) ControlHelper.getResponse(PreControlHelper.getPreControlWhereElementIsMain(mRecordViewBean),EnumTypeResponse.ELEMENT);

		if(responseMap != null){
			//Main element of the record
			Element employe = (Element)responseMap.get("element");
			//Get list of TOURNEE of this element
			List<ElementRelation> tourneesRel = ElementRelationDAO.getInstance().findBy(employe, employe.getElementList(), "BL_TOURNEE");
			// Only the first BL_TOURNEE relation counts. The element on the other side from the
			// employee is the tour, and if the employee is on neither side the tour stays null.
			Element tournee = null;
			if(tourneesRel!=null && !tourneesRel.isEmpty()){
				ElementRelation rel = tourneesRel.get(0);
				Element tourneetmp = null;
				if(rel.getSrc().equals(employe)){
					tourneetmp = rel.getDst();
				}
				else if(rel.getDst().equals(employe)){
					tourneetmp = rel.getSrc();
				}
				if(tourneetmp!=null){
					// The tour is reloaded by id before its own element list is used for the
					// BL_SITE lookup, while the two site elements are taken straight from their
					// relations.
					tournee = ElementDAO.getInstance().findById(tourneetmp.getId());
				} 
			}
			//Retrieve SITE_TOURNEE
			Element siteTournee = null;
			// Without a tour there is no site lookup, and SITE_TOURNEE is stored with a null
			// element.
			if(tournee!=null){
				List<ElementRelation> siteTourneeRel = ElementRelationDAO.getInstance().findBy(tournee, tournee.getElementList(), "BL_SITE");
				if(siteTourneeRel!=null && !siteTourneeRel.isEmpty()){
					ElementRelation rel = siteTourneeRel.get(0);
					if(rel.getSrc().equals(tournee)){
						siteTournee = rel.getDst();
					}
					else if(rel.getDst().equals(tournee)){
						siteTournee = rel.getSrc();
					}
				}
			}
			//Get list of CLIENT of this element
			List<ElementRelation> clientsRel = ElementRelationDAO.getInstance().findBy(employe, employe.getElementList(), "BL_CLIENT");
			// Same first-relation rule as for the tour: with no BL_CLIENT relation, or one that
			// does not touch the employee, SITE_LIVRE holds a null element.
			Element siteLivre = null;
			if(clientsRel!=null && !clientsRel.isEmpty()){
				ElementRelation rel = clientsRel.get(0);
				if(rel.getSrc().equals(employe)){
					siteLivre = rel.getDst();
				}
				else if(rel.getDst().equals(employe)){
					siteLivre = rel.getSrc();
				}
			}

			if(this.mWithReajustements){
				Event event = new Event();
				event.setType(EnumEventType.REAJUSTEMENT_EVENT);
				event.setCreationDate(new Date());
				// The four element fields are added first, so prestation fields follow them in the
				// event's field list.
				event = createTourneeAndLivraisonFields(event, siteTournee, tournee, employe, siteLivre);
				//Retrieve Prestation responses of the BON_LIVRAISON_REAJUSTEMENT control
				List<ControlResponseViewBean> prestations = ControlHelper.getControlFormat(mRecordViewBean,EnumFormat.BON_LIVRAISON_REAJUSTEMENT).getResponses();
				// Every prestation adds a field to the same event, which is added to the list once
				// after the loop; an empty list gives an event with only the four fields.
				for(ControlResponseViewBean prestation : prestations){
					//Create ITEM
					EventField item = new EventField();
					item.setEvent(event);
					item.setType(EnumEventFieldType.ELEMENT_WITH_VALUE);
					item.setName("PRESTATION");

					//Create ELEMENT
					EventFieldValue itemBarcode = new EventFieldValue(item);
					// Position 0 holds the prestation element and position 1 its numeric response;
					// a response of 3 on element P gives a field reading [P, 3].
					itemBarcode.setPosition(0);
					itemBarcode.setValueElement(prestation.getElement());
					item.getEventFieldValues().add(itemBarcode);

					//Create numeric value
					EventFieldValue itemType = new EventFieldValue(item);
					itemType.setPosition(1);
					// The numeric response is stored as a long through longValue().
					itemType.setValueNumber(prestation.getNumResponse().longValue());
					item.getEventFieldValues().add(itemType);


					event.getEventFields().add(item);
				}
				events.add(event);
			}
			else{
				Event event = new Event();
				event.setType(EnumEventType.LIVRAISON_EVENT);
				event.setCreationDate(new Date());
				event = createTourneeAndLivraisonFields(event, siteTournee, tournee, employe, siteLivre);
				events.add(event);
			}

			//We persist
			try {
				// Create or update in transaction
				TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
						new Callable<Event>() {

					@Override
					public Event call() throws Exception {
						for(Event e : events){
							EventDAO.getInstance().createOrUpdate(e);
							// Each event gets its own EventRecord linking it to the tablet,
							// section and site and to an entity built from the record bean.
							EventRecord eRecord = new EventRecord(e, tablet, section, site, mRecordViewBean.create());

							EventRecordDAO.getInstance().createOrUpdate(eRecord);
							// Fields are saved after the event and its record link, and each value
							// after its field, so every child is written after its parent; any
							// SQLException rolls back the whole batch.
							for(EventField f : e.getEventFields()){
								EventFieldDAO.getInstance().createOrUpdate(f);
								for(EventFieldValue fv : f.getEventFieldValues()){
									EventFieldValueDAO.getInstance().createOrUpdate(fv);
								}
							}
						}

						// Terminate and return null
						return null;
					}
				});
			} catch (SQLException e) {
				// A failed transaction is logged and rethrown, so the node does not leave.
				mLogger.error(mContext, "Error while saving BLLivraison "+e.toString(), new PlatformException(22,"Error while saving BLLivraison ", e));
				throw new PlatformException(22,"Error while saving BLLivraison ", e);
			}
		}
	}
	
	/**
	 * Builds four single-value ELEMENT fields, TOURNEE, SITE_TOURNEE, LIVRAISON and SITE_LIVRE,
	 * each with its value at position 0. The employee goes into LIVRAISON and the site argument
	 * into SITE_LIVRE, and null elements are stored as they are. The same event object is returned
	 * with its field list grown by four.
	 */
	private Event createTourneeAndLivraisonFields(Event event, Element siteTournee, Element tournee, Element employe, Element site){
		EventField tourneField = new EventField();
		tourneField.setEvent(event);
		tourneField.setType(EnumEventFieldType.ELEMENT);
		tourneField.setName("TOURNEE");
		EventFieldValue tourneValue = new EventFieldValue(tourneField);
		tourneValue.setPosition(0);
		tourneValue.setValueElement(tournee);
		tourneField.getEventFieldValues().add(tourneValue);
		event.getEventFields().add(tourneField);
		
		EventField siteTourneField = new EventField();
		siteTourneField.setEvent(event);
		siteTourneField.setType(EnumEventFieldType.ELEMENT);
		siteTourneField.setName("SITE_TOURNEE");
		EventFieldValue siteTourneValue = new EventFieldValue(siteTourneField);
		siteTourneValue.setPosition(0);
		siteTourneValue.setValueElement(siteTournee);
		siteTourneField.getEventFieldValues().add(siteTourneValue);
		event.getEventFields().add(siteTourneField);
		
		EventField livreField = new EventField();
		livreField.setEvent(event);
		livreField.setType(EnumEventFieldType.ELEMENT);
		livreField.setName("LIVRAISON");
		EventFieldValue livreValue = new EventFieldValue(livreField);
		livreValue.setPosition(0);
		livreValue.setValueElement(employe);
		livreField.getEventFieldValues().add(livreValue);
		event.getEventFields().add(livreField);
		
		EventField editField = new EventField();
		editField.setEvent(event);
		editField.setType(EnumEventFieldType.ELEMENT);
		editField.setName("SITE_LIVRE");
		EventFieldValue editFieldValue = new EventFieldValue(editField);
		editFieldValue.setPosition(0);
		editFieldValue.setValueElement(site);
		editField.getEventFieldValues().add(editFieldValue);
		event.getEventFields().add(editField);
		
		return event;
	}
	
	/**
	 * Return the tournee element related through the BL_TOURNEE_LIVRAISON list
	 * @param mElement
	 * @param mRecord
	 * @param control
	 * @return
	 * @throws PlatformException
	 */
	private Element getTourneeFromElementList(Element mElement, RecordViewBean mRecord, ControlViewBean control) throws PlatformException {
			Element tournee = null;
			
			// Maps each related element to its list relations for the control's type, within the
			// element's own list.
			Map<Element, List<ElementListRelation>> mElementListRelationMap = TypeControlHelper.getElementListMap(control.getTypeControl(), mRecord,mElement.getElementList());
			if(mElementListRelationMap != null) {
				for(Map.Entry<Element, List<ElementListRelation>> entry : mElementListRelationMap.entrySet()) {
					// Only the first relation of each list is checked, so every list must hold at
					// least one entry. The first match in map iteration order wins, and null is
					// returned when nothing matches or the map is null.
					if(entry.getValue().get(0).getCode().equals("BL_TOURNEE_LIVRAISON")) {
						tournee = entry.getKey();
						break;
					}
				}
			}
			return tournee;
	}

}
