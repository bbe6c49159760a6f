/*
 * Registers a tablet from a TabletParamBean. save builds a Tablet from the bean, attaches the site
 * looked up by its id, stores it through TabletDAO and makes it the session's current tablet.
 */
package com.seltaren.eezytrace.api.v3.service;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.service.param.AbstractParamBeanService;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Tablet;

public class InitOrUpdateSuccessfullService extends AbstractParamBeanService<TabletParamBean> 
{
	
	public InitOrUpdateSuccessfullService(TabletParamBean pBean) 
	{
		super(pBean);
	}
	
	@Override
	public void save() throws PlatformException 
	{		
		// With no bean, nothing is saved and the session tablet is left unchanged.
		if(this.data!=null){
			Tablet tablet=this.data.create();
			// The site is set only after create, so any site the bean sets on the tablet is
			// replaced by this lookup.
			tablet.setSite(SiteDAO.getInstance().findById(this.data.getSite()));
			TabletDAO.getInstance().createOrUpdate(tablet);
			SessionApplication.getInstance().setTablet(tablet);
		}
	}
	
}
