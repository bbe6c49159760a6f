package com.seltaren.eezytrace.workflow.record.action;

import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;

/**
 * Action node to change the section of the record's zone
 *   
 */
public class ChangeZoneSectionActionNode extends AbstractActionNode {

	/** The log. */
    private static Logger mLogger = Logger.getLogger(ChangeZoneSectionActionNode.class);
    
    /** Initialisation of ChangeZoneSectionActionNode **/
	public ChangeZoneSectionActionNode(TypeAction mType) {
		super(mType);
	}
	
	/**
	 * Execute this Action node
	 * - Leave directly if the record is finished
	 * - Otherwise change the zone section, then leave
	 */
	@Override
	protected void execute(ExecutionContext mContext) throws PlatformException {
		RecordViewBean mRecordViewBean = mContext.getRecordViewBean();
		// A finished record is left untouched.
		if(mRecordViewBean.isFinished()) {
			leave(mContext);
		} else {
			changeZoneSection(mContext, mRecordViewBean);
		}
	}
	
	/**
	 * Change zone section
	 * @param mContext
	 * @param recordViewBean
	 * @throws PlatformException
	 */
	private void changeZoneSection(ExecutionContext mContext, RecordViewBean recordViewBean) throws PlatformException {
		Zone zone = null;
		if(recordViewBean.getZone()!=null){
			// The record's first SECTION response gives the new section; further responses are
			// ignored.
			List<ControlResponse> responses = ControlResponseDAO.getInstance().findByRecordAndType(recordViewBean.getIdOnTablet(), EnumTypeResponse.SECTION);
			if(responses!=null && !responses.isEmpty()){
				// The zone is reloaded by id so the saved row starts from stored data rather than
				// the view bean's copy.
				zone = ZoneDAO.getInstance().findById(recordViewBean.getZone().getId());
				zone.setSection(responses.get(0).getSection());
				// Marking the zone updated flags the change on the stored row.
				zone.setUpdated(true);
			}
		}
		// Null when the record has no zone or no SECTION response; that is only logged and the
		// node still leaves.
		if(zone!=null){
			//Update section zone
			ZoneDAO.getInstance().createOrUpdate(zone);	
		}
		else{
			// Logged without throwing, so the workflow goes on as normal.
			mLogger.error(mContext.getActivity(), "Change zone section not working", new PlatformException(1,"Error during Change zone section."));
		}
		leave(mContext);
	}

	@Override
	protected void init(ExecutionContext mContext) {
		// Nothing 
	}
}
