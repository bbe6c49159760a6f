/*
 * Applies the printer part of an init-or-update envelope in four passes: site printers, section
 * printers, printer templates, then the templates' assignments to record types. Each bean is
 * matched by server id to a stored row, then created, updated or deactivated according to its
 * action, and saved through its DAO. Templates saved in the third pass go into a map that the
 * fourth pass reads. Sites, sections and record types are looked up first in the maps of the core
 * and type-record envelope services, then loaded from the database.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.PrinterEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.PrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.SectionPrinterParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.SitePrinterParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.TypeRecordPrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.printer.SectionPrinterDAO;
import com.seltaren.eezytrace.database.dao.printer.SitePrinterDAO;
import com.seltaren.eezytrace.database.dao.printer.TypeRecordPrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.HashMap;
import java.util.Map;

public class PrinterEnvelopService extends AbstractParamBeanService<PrinterEnvelopBean> {

	/**
	 * Printer templates saved by save(), keyed by database id and read by the assignment pass.
	 */
	private Map<Long, PrinterTemplate> printerTemplateMap = new HashMap<Long, PrinterTemplate>();

	public PrinterEnvelopService(InitOrUpdateService pInitOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(pInitOrUpdateService, initOrUpdateEnvelop.getPrinterEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {

		if (data == null) {
			return;
		}
		if (data.getSitePrinterParamBeans() != null && !data.getSitePrinterParamBeans().isEmpty()) {
			for (SitePrinterParamBean p : data.getSitePrinterParamBeans()) {
				SitePrinter mSitePrinter = SitePrinterDAO.getInstance().findById(p.getIdOnServer());

				// An UPDATE for a server id with no stored row builds a new one, because creation
				// depends on the lookup, not on the action.
				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mSitePrinter == null) {
						mSitePrinter = p.create();

						// The site is linked only when the row is new: from the core envelope
						// service's map first, otherwise loaded from the database.
						Site mSitePrinterSite = mInitOrUpdateService.getCoreEnvelopService().getSites().get(p.getSite());
						if (mSitePrinterSite == null) {
							mSitePrinterSite = SiteDAO.getInstance().loadById(p.getSite());
						}
						mSitePrinter.setSite(mSitePrinterSite);
					} else {
						mSitePrinter = p.update(mSitePrinter);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mSitePrinter != null) {
					mSitePrinter.setActive(false);
				}

				if (mSitePrinter != null) {
					SitePrinterDAO.getInstance().createOrUpdate(mSitePrinter);
				}
			}
		}

		if (data.getSectionPrinterParamBeans() != null && !data.getSectionPrinterParamBeans().isEmpty()) {
			for (SectionPrinterParamBean p : data.getSectionPrinterParamBeans()) {
				SectionPrinter mSectionPrinter = SectionPrinterDAO.getInstance().findById(p.getIdOnServer());

				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mSectionPrinter == null) {
						mSectionPrinter = p.create();

						// As with site printers, the section is set only on a new row.
						Section mSectionPrinterSection = mInitOrUpdateService.getCoreEnvelopService().getSections().get(p.getSection());
						if (mSectionPrinterSection == null) {
							mSectionPrinterSection = SectionDAO.getInstance().loadById(p.getSection());
						}
						mSectionPrinter.setSection(mSectionPrinterSection);
					} else {
						mSectionPrinter = p.update(mSectionPrinter);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mSectionPrinter != null) {
					mSectionPrinter.setActive(false);
				}

				if (mSectionPrinter != null) {
					SectionPrinterDAO.getInstance().createOrUpdate(mSectionPrinter);
				}
			}
		}
		
		if (data.getPrinterTemplateParamBeans() != null && !data.getPrinterTemplateParamBeans().isEmpty()) {
			for (PrinterTemplateParamBean p : data.getPrinterTemplateParamBeans()) {
				PrinterTemplate mPrinterTemplate = PrinterTemplateDAO.getInstance().findById(p.getIdOnServer());
				
				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mPrinterTemplate == null) {
						mPrinterTemplate = p.create();
					} else {
						mPrinterTemplate = p.update(mPrinterTemplate);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mPrinterTemplate != null) {

					// A deactivated template is still saved and put in the map below.
					mPrinterTemplate.setActive(false);
				}
				
				if (mPrinterTemplate != null) {
					PrinterTemplateDAO.getInstance().createOrUpdate(mPrinterTemplate);
					// Keyed by the saved template's id, so an assignment bean whose printer
					// template reference equals that id links to this instance without a database
					// read.
					printerTemplateMap.put(mPrinterTemplate.getId(), mPrinterTemplate);
				}
			}
		}
		
		if (data.getTypeRecordPrinterTemplateParamBeans() != null && !data.getTypeRecordPrinterTemplateParamBeans().isEmpty()) {
			for (TypeRecordPrinterTemplateParamBean p : data.getTypeRecordPrinterTemplateParamBeans()) {
				TypeRecordPrinterTemplate mTypeRecordPrinterTemplate = TypeRecordPrinterTemplateDAO.getInstance().findById(p.getIdOnServer());
				
				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mTypeRecordPrinterTemplate == null) {
						mTypeRecordPrinterTemplate = p.create();
					} else {
						mTypeRecordPrinterTemplate = p.update(mTypeRecordPrinterTemplate);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mTypeRecordPrinterTemplate != null) {
					mTypeRecordPrinterTemplate.setActive(false);
				}
				
				if (mTypeRecordPrinterTemplate != null) {
					// Unlike the other passes, links here are set again on every create or update,
					// not only on creation; a deactivated assignment keeps its links.
					if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0) {

						// Site and section are optional: a null reference leaves the current link
						// in place rather than clearing it.
						if (p.getSite() != null) {
							Site mTypeRecordPrinterTemplateSite = mInitOrUpdateService.getCoreEnvelopService().getSites().get(p.getSite());
							if (mTypeRecordPrinterTemplateSite == null) {
								mTypeRecordPrinterTemplateSite = SiteDAO.getInstance().loadById(p.getSite());
							}
							mTypeRecordPrinterTemplate.setSite(mTypeRecordPrinterTemplateSite);
						}
						if (p.getSection() != null) {
							Section mTypeRecordPrinterTemplateSection = mInitOrUpdateService.getCoreEnvelopService().getSections().get(p.getSection());
							if (mTypeRecordPrinterTemplateSection == null) {
								mTypeRecordPrinterTemplateSection = SectionDAO.getInstance().loadById(p.getSection());
							}
							mTypeRecordPrinterTemplate.setSection(mTypeRecordPrinterTemplateSection);
						}
						// The printer template and the record type are always reassigned, from
						// this batch's maps first and then loaded from the database.
						PrinterTemplate mTypeRecordPrinterTemplatePrinterTemplate = printerTemplateMap.get(p.getPrinterTemplate());
						if (mTypeRecordPrinterTemplatePrinterTemplate == null) {
							mTypeRecordPrinterTemplatePrinterTemplate = PrinterTemplateDAO.getInstance().loadById(p.getPrinterTemplate());
						}
						mTypeRecordPrinterTemplate.setPrinterTemplate(mTypeRecordPrinterTemplatePrinterTemplate);
						
						TypeRecord mTypeRecordPrinterTemplateTypeRecord = mInitOrUpdateService.getTypeRecordEnvelopService().getTypeRecords().get(p.getTypeRecord());
						if (mTypeRecordPrinterTemplateTypeRecord == null) {
							mTypeRecordPrinterTemplateTypeRecord = TypeRecordDAO.getInstance().loadById(p.getTypeRecord());
						}
						mTypeRecordPrinterTemplate.setTypeRecord(mTypeRecordPrinterTemplateTypeRecord);
					}
					TypeRecordPrinterTemplateDAO.getInstance().createOrUpdate(mTypeRecordPrinterTemplate);
				}
			}
		}
	}
}
