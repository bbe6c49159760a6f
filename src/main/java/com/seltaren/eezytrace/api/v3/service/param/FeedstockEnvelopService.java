/*
 * Applies one batch of audited feedstock changes in this fixed order: feedstocks, then their
 * section links, then their barcodes. Each kind finds the stored row by server id, creates or
 * updates it on CREATE or UPDATE, marks it inactive on DELETE, and writes it with createOrUpdate.
 * Feedstocks saved here are cached by server id, so sections and barcodes in the same batch find
 * them before the database is queried. Sections are looked up first in the core envelope service's
 * map, and getFeedstocks exposes the cache to other services.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.FeedstockEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedstockEnvelopService extends AbstractParamBeanService<FeedstockEnvelopBean> {

	/**
	 * Feedstocks written by save, keyed by getIdOnServer(). Section links and barcodes look up
	 * their feedstock here before querying FeedstockDAO.
	 */
	private Map<Long, Feedstock> feedstockMap = new HashMap<>();
	
	/**
	 * Takes the feedstock part of the incoming envelope as data. If it is null, save does nothing.
	 */
	public FeedstockEnvelopService(InitOrUpdateService pInitOrUpdateService,InitOrUpdateEnvelop pInitOrUpdateEnvelop) {
		super(pInitOrUpdateService,pInitOrUpdateEnvelop.getFeedstockEnvelopBean());
	} 

	@Override
	public void save() throws PlatformException {
		if(data!=null){
			if (data.getFeedstockParamBeans() != null && !data.getFeedstockParamBeans().isEmpty()) {
				for (FeedstockParamBean lFeedstockParamBean : data.getFeedstockParamBeans()) {
					Feedstock lFeedstock = FeedstockDAO.getInstance().findByIdOnServer(lFeedstockParamBean.getIdOnServer());
					if (lFeedstockParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0|| 
						lFeedstockParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (lFeedstock == null) {
							// With no row for this server id, the code looks for a feedstock that
							// has the same label and no server id. If one exists, it is updated
							// instead of creating a new one.
							Feedstock lExistingFeedstock = FeedstockDAO.getInstance().findByLabelAndWithoutIdOnServer(lFeedstockParamBean.getLabel());
							if(lExistingFeedstock != null ){
								lFeedstock = lFeedstockParamBean.update(lExistingFeedstock);
							}else {
								lFeedstock = lFeedstockParamBean.create();
								
							}
						}else {
							lFeedstock = lFeedstockParamBean.update(lFeedstock);
						}
					} else if (lFeedstockParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (lFeedstock != null) {
							lFeedstock.setActive(false);
						}
					}
					if (lFeedstock != null) {
						FeedstockDAO.getInstance().createOrUpdate(lFeedstock);
						// The key is the server id, which the section and barcode steps pass to
						// feedstockMap.get.
						feedstockMap.put(lFeedstock.getIdOnServer(), lFeedstock);
					}
				}
			}
			if (data.getFeedstockSectionParamBeans() != null && !data.getFeedstockSectionParamBeans().isEmpty()) {
				for (FeedstockSectionParamBean lFeedstockSectionParamBean : data.getFeedstockSectionParamBeans()) {
					FeedstockSection lFeedstockSection = FeedstockSectionDAO.getInstance().findByIdOnServer(lFeedstockSectionParamBean.getIdOnServer());
					if (lFeedstockSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0|| 
						lFeedstockSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (lFeedstockSection == null) {
							lFeedstockSection = lFeedstockSectionParamBean.create();
							// The section comes from the core envelope service's map first, then
							// from SectionDAO.
							Section lSection=mInitOrUpdateService.getCoreEnvelopService().getSections().get(lFeedstockSectionParamBean.getSection());
							if(lSection == null){
								lSection=SectionDAO.getInstance().findById(lFeedstockSectionParamBean.getSection());
							}
							lFeedstockSection.setSection(lSection);
							// The feedstock is looked up first among feedstocks saved earlier in
							// this call.
							Feedstock lFeedstock=feedstockMap.get(lFeedstockSectionParamBean.getFeedstock());
							if(lFeedstock == null){
								lFeedstock=FeedstockDAO.getInstance().findByIdOnServer(lFeedstockSectionParamBean.getFeedstock());
							}
							lFeedstockSection.setFeedstock(lFeedstock);
						}else {
							lFeedstockSection = lFeedstockSectionParamBean.update(lFeedstockSection);
						}
					} else if (lFeedstockSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (lFeedstockSection != null) {
							lFeedstockSection.setActive(false);
						}
					}
					// A link is written only when it has both a section and a feedstock. A new
					// link whose section or feedstock cannot be found is dropped without an error,
					// and so is any change to a stored link that lacks either.
					if (lFeedstockSection != null && lFeedstockSection.getSection() != null && lFeedstockSection.getFeedstock() != null) {
						FeedstockSectionDAO.getInstance().createOrUpdate(lFeedstockSection);
					}
				}
			}
			if (data.getBarcodeParamBeans() != null && !data.getBarcodeParamBeans().isEmpty()) {
				for (BarcodeParamBean lBarCodeParamBean : data.getBarcodeParamBeans()) {
					BarCode lBarCode = BarcodeDAO.getInstance().findByIdOnServer(lBarCodeParamBean.getIdOnServer());
					if (lBarCodeParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0|| 
						lBarCodeParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (lBarCode == null) {
							// Searches for barcodes that have no server id, matching the bean's
							// code value and barcode type, limited to the FEEDSTOCK kind with no
							// element list. The first match is updated instead of creating a new
							// barcode.
							List<BarCode> lBarCodes=BarcodeDAO.getInstance().findWithoutIdOnServerby(lBarCodeParamBean.getBarcode(), EnumElementList.FEEDSTOCK, lBarCodeParamBean.getBarcodeType(), null);
							if(lBarCodes != null && !lBarCodes.isEmpty()){
								lBarCode = lBarCodeParamBean.update(lBarCodes.get(0));
							}else{
								lBarCode = lBarCodeParamBean.create();
								// The feedstock is looked up only for a new barcode, first in this
								// call's cache and then by server id.
								Feedstock lFeedstock=feedstockMap.get(lBarCodeParamBean.getFeedstock());
								if(lFeedstock == null){
									lFeedstock=FeedstockDAO.getInstance().findByIdOnServer(lBarCodeParamBean.getFeedstock());
								}
								lBarCode.setFeedstock(lFeedstock);
							}
						}else{
							lBarCodeParamBean.update(lBarCode);
						}
					} else if (lBarCodeParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (lBarCode != null) {
							lBarCode.setActive(false);
						}
					}
					if (lBarCode != null) {
						BarcodeDAO.getInstance().createOrUpdate(lBarCode);
					}
				}
			}
		}
	}

	/**
	 * Returns the live map filled by save, keyed by server id.
	 */
	public Map<Long, Feedstock> getFeedstocks() {
		return feedstockMap;
	}

}
