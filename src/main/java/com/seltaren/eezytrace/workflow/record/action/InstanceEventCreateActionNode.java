/*
 * Creates a new active instance for an unfinished record together with its CREATE event and event
 * data, all saved in one transaction. execute gathers tablet, section and user from the session
 * and calls createInstance only when an action type is set. createInstance links the instance to
 * one entity, builds the event and lets InstanceHelper add data. It then saves the instance, event
 * and data, sets a custom name and a shared unique code, and saves the instance again. When the
 * linked entity has no server id, a SynchroParam tied to the record is saved as well.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.app.Activity;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Action node creating an instance with its creation event and data
 * for the current record.
 * 
 */
public class InstanceEventCreateActionNode extends AbstractActionNode{
		
	/** The log. */
    private static final Logger mLogger = Logger.getLogger(InstanceEventCreateActionNode.class);
    
    /** Context **/
    private Activity mContext;
    
    /** Action node type **/
    private TypeAction typeAction;
	
	/**
	 * Initialisation of InstanceEventCreateActionNode 
	 * @param mType action to do
	 */
	public InstanceEventCreateActionNode(TypeAction mType) {
		super(mType);
		// Kept apart from the value handed to the superclass; execute creates an instance only
		// when it is non-null.
		typeAction = mType;	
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
        	Tablet tablet =  SessionApplication.getInstance().getTablet();
        	Section section = SessionApplication.getInstance().getSection();
        	User user = SessionApplication.getInstance().getUserLocal();
        	// With no action type no instance is made, but the node still leaves.
        	if(typeAction != null) {
        		createInstance(tablet,section,user,mRecordViewBean);
        	} 
        	leave(mContext);
		}	  	
	}
	
	@Override
	protected void init(ExecutionContext mContext) {
		// Nothing 
		
	}
	
	/**
	 * Create an instance with user information and record information
	 * @param tablet
	 * @param section
	 * @param user
	 * @param recordViewBean
	 * @throws PlatformException 
	 */
	private void createInstance(Tablet tablet, Section section, User user, final RecordViewBean recordViewBean) throws PlatformException {
		final Instance instance = new Instance();

		// Retrieve corresponding Element, Meals, Residual, Feedstock or Thing
		AbstractAuditedDataComponentEntity instanceAudited = null;
		// The session's current element view bean, else the product chosen in the record, decides
		// which single link the instance gets; checks run from Meals to Element, so the first
		// matching type is used.
		if(SessionApplication.getInstance().getElementViewBean() != null || recordViewBean.getJoinedElement() != null) {
			// The session's element view bean wins over the record's joined element. For example,
			// with no session bean and a joined Thing, the instance gets setThing; an entity of
			// none of the listed types leaves the instance unlinked.
			instanceAudited = SessionApplication.getInstance().getElementViewBean() != null ? SessionApplication.getInstance().getElementViewBean().create() : recordViewBean.getJoinedElement();
			if(instanceAudited != null) {
				if(instanceAudited instanceof Meals) {
					instance.setMeals((Meals)instanceAudited);
				} else if(instanceAudited instanceof Residual) {
					instance.setResidual((Residual)instanceAudited);
				} else if(instanceAudited instanceof Feedstock) {
					instance.setFeedstock((Feedstock)instanceAudited);
				} else if(instanceAudited instanceof Thing) {
					instance.setThing((Thing)instanceAudited);
				} else if(instanceAudited instanceof Element) {
					instance.setElement((Element)instanceAudited);
				}
			}
		}
		
		// Final copy so the transaction callback can decide whether a SynchroParam is needed.
		final AbstractAuditedDataComponentEntity elementEntity = instanceAudited;
		
		instance.setCreationDate(new Date());
		// Each new instance starts active and not as a bundle.
		instance.setIsBundle(false);
		instance.setActive(true);
		
		// EventInstance
		InstanceEvent instanceEvent = new InstanceEvent();
		instanceEvent.setInstance(instance);
		instanceEvent.setTimestamp(new Date());
		// The event points at an entity built from the record bean and carries the session site
		// alongside the given section, tablet and user.
		instanceEvent.setRecord(recordViewBean.create());
		instanceEvent.setSection(section);
		instanceEvent.setSite(SessionApplication.getInstance().getSite());
		instanceEvent.setTablet(tablet);
		instanceEvent.setUser(user);
		instanceEvent.setInstanceEventType(EnumInstanceEventType.CREATE);
		// The instance state is copied from the action type only when that reference is set;
		// otherwise none is set here.
		if(mTypeAction != null) {
			instanceEvent.setInstanceState(mTypeAction.getInstanceState());
		}
		
		// InstanceData
		InstanceHelper.createInstanceEventData(mContext, typeAction, recordViewBean, instanceEvent);
		
		// Final reference so the callback can save the event and its data.
		final InstanceEvent lInstanceEvent = instanceEvent;
		
		//We persist
		try {
			// Create or update in transaction
			TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
					new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					
					// The instance is saved before the event and data that refer to it, and the
					// record bean is pointed at it right after this first save.
					InstanceDAO.getInstance().createOrUpdate(instance);
					recordViewBean.setInstance(instance);
					InstanceEventDAO.getInstance().createOrUpdate(lInstanceEvent);
					if (lInstanceEvent.getInstanceDatas() != null) {
						for (InstanceData instanceData : lInstanceEvent.getInstanceDatas()) {
							InstanceDataDAO.getInstance().createOrUpdate(instanceData);
						}
					}
					// Rename Instance Naming
					// Custom Naming
					String customName = InstanceHelper.findInstanceStringValueWithCode(mContext, instance, EnumDataTypeCode.CUSTOM_NAME);
					// The custom name lookup runs after the event data are written; when it finds
					// no CUSTOM_NAME value, the name is left unset.
					if(customName != null) {
						instance.setCustomName(customName);
					}
					
					// Instance Code Unique
					instance.setInstanceCodeUnique(instance.createUUIDShared(SessionApplication.getInstance().getSite(), tablet, instance));
					// A second save of the same instance stores the custom name and the unique
					// code, which is built from the site, tablet and the instance itself after its
					// first save.
					InstanceDAO.getInstance().createOrUpdate(instance);
					
					// Only an entity with no server id gets a SynchroParam, tying its local id and
					// type to the record.
					if(elementEntity != null && elementEntity.getIdOnServer() == null) {
						SynchroParamDAO.getInstance().createOrUpdate(createSynchroParamWithInstanceElement(elementEntity, recordViewBean));
					}
				
					// Terminate and return null
					return null;
				}
			});
		} catch (SQLException e) {
			// Failures are logged and rethrown, so the caller does not leave the node.
			PlatformException platformException = new PlatformException(22,"Error while saving Instance", e);
			mLogger.error(mContext, "Error while saving Instance  "+e.toString(), platformException);
			throw platformException;
		}
	}
	
	/**
	 * CreateSynchroParamWithInstanceElement
	 * @param instanceAudited
	 * @param recordViewBean
	 */
	private SynchroParam createSynchroParamWithInstanceElement(AbstractAuditedDataComponentEntity instanceAudited, RecordViewBean recordViewBean) throws PlatformException {
		// The type follows the same Meals-to-Element check order as the instance link, and an
		// entity of none of these types leaves it null. The record entity is rebuilt from the bean
		// with create().
		SynchroParam synchroNew = new SynchroParam();
		SynchroParam.EnumSynchroParamType type = null;
		if(instanceAudited instanceof Meals) {
			type = SynchroParam.EnumSynchroParamType.MEALS;
		} else if(instanceAudited instanceof Residual) {
			type = SynchroParam.EnumSynchroParamType.RESIDUAL;
		} else if(instanceAudited instanceof Feedstock) {
			type = SynchroParam.EnumSynchroParamType.FEEDSTOCK;
		} else if(instanceAudited instanceof Thing) {
			type = SynchroParam.EnumSynchroParamType.THING;
		} else if(instanceAudited instanceof Element) {
			type = SynchroParam.EnumSynchroParamType.ELEMENT;
		}
		
		synchroNew.setParamId(instanceAudited.getId());
		synchroNew.setParamType(type);
		synchroNew.setRecord(recordViewBean.create());
		// Return the synchroParam
		return synchroNew;
	}

	
	private void createInstanceEventRelations() {
	
	}
	
	

}
