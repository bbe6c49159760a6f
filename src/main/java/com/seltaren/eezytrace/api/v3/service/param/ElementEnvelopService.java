/*
 * Applies one batch of audited element changes to the database, in this fixed order: element
 * lists, list relations, list attributes, elements, element sections, element relations, element
 * attributes and barcodes. Each kind follows the same steps: find the stored row by its server id,
 * create or update it on CREATE or UPDATE, mark it inactive on DELETE, then write it with
 * createOrUpdate. Lists, list relations, list attributes and elements saved here are cached in
 * maps. Later steps look up references in these maps first and fall back to the DAO, so the order
 * lets one batch refer to rows it has just created. Sections come from the core envelope service's
 * section map, and new lists and elements take that service's client.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ElementEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element.ElementListRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the element lists and elements written by save, so that other services can reach them
 * through getElementLists and getElements.
 */
public class ElementEnvelopService extends AbstractParamBeanService<ElementEnvelopBean> {

	/* Logger instance */
	private static final Logger mLogger = Logger
			.getLogger(ElementEnvelopService.class);

	/**
	 * Element lists written by save, keyed by getId() as read after createOrUpdate. Relations,
	 * attributes and elements later in the same save look up their list here before querying
	 * ElementListDAO.
	 */
	private Map<Long, ElementList> elementListMap = new HashMap<>();
	/**
	 * Elements written by save, keyed by getIdOnServer(). This matches how sections, relations,
	 * attributes and barcodes refer to an element, since the DAO fallback is also
	 * findByIdOnServer.
	 */
	private Map<Long, Element> elementMap = new HashMap<>();
	/**
	 * List relations written by save, keyed by getId(). Element relations take their relation type
	 * from here before using ElementListRelationDAO.
	 */
	private Map<Long, ElementListRelation> elementListRelationMap = new HashMap<>();
	/**
	 * List attributes written by save, keyed by getId(). Element attributes take their attribute
	 * definition from here before using ElementListAttributeDAO.
	 */
	private Map<Long, ElementListAttribute> elementListAttributeMap = new HashMap<>();

	/**
	 * Takes the element part of the incoming envelope as data. If that part is null, save writes
	 * nothing and only logs its timing.
	 */
	public ElementEnvelopService(InitOrUpdateService pInitOrUpdateService,
			InitOrUpdateEnvelop pInitOrUpdateEnvelop) {
		super(pInitOrUpdateService, pInitOrUpdateEnvelop
				.getElementEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {
		// Start time in milliseconds, used for the duration logged at the end of save.
		Long lBegin = System.currentTimeMillis();

		// Without an element bean, every section below is skipped.
		if (data != null) {
			if (data.getElementListParamBeans() != null
					&& !data.getElementListParamBeans().isEmpty()) {
				for (ElementListParamBean lElementListParamBean : data
						.getElementListParamBeans()) {
					// Element lists are looked up by primary key with findById, passing the bean's
					// server id. Elements and the kinds after them use findByIdOnServer instead.
					ElementList lElementList = ElementListDAO.getInstance()
							.findById(lElementListParamBean.getIdOnServer());
					// CREATE and UPDATE share one path. A missing row is created and an existing
					// one updated, so a CREATE for a known id acts as an update.
					if (lElementListParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementListParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElementList == null) {
							lElementList = lElementListParamBean.create();
							// Only a newly created list gets the client, which is taken from the
							// core envelope service.
							lElementList.setClient(mInitOrUpdateService
									.getCoreEnvelopService().getClient());
						} else {
							lElementList = lElementListParamBean.update(lElementList);
						}
					} else if (lElementListParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
						// DELETE only sets active to false and keeps the row. A DELETE for an
						// unknown id leaves the variable null, so nothing is written.
						if (lElementList != null) {
							lElementList.setActive(false);
						}
					}
					// Any row still held here is written, whatever the action. A row found for an
					// action other than the three handled above is saved again as loaded.
					if (lElementList != null) {
						ElementListDAO.getInstance().createOrUpdate(
								lElementList);
						// The row is cached only after createOrUpdate, so getId() returns the id
						// as it stands after the save.
						elementListMap.put(lElementList.getId(), lElementList);
					}
				}
			}

			Collection<ElementListRelationParamBean> lElementListRelationParamBeans = data
					.getElementListRelationParamBeans();
			if (lElementListRelationParamBeans != null
					&& !lElementListRelationParamBeans.isEmpty()) {
				for (ElementListRelationParamBean lElementListRelationParamBean : lElementListRelationParamBeans) {
					ElementListRelation lElementListRelation = ElementListRelationDAO
							.getInstance().findById(
									lElementListRelationParamBean
											.getIdOnServer());
					if (lElementListRelationParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementListRelationParamBean.getAction()
									.compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElementListRelation == null) {
							// Both ends are looked up first among lists saved earlier in this
							// call, then in the database. A relation can therefore point to a list
							// created in the same batch.
							ElementList lSrc = elementListMap
									.get(lElementListRelationParamBean.getSrc());
							if (lSrc == null) {
								lSrc = ElementListDAO.getInstance().findById(
										lElementListRelationParamBean.getSrc());
							}
							ElementList lDst = elementListMap
									.get(lElementListRelationParamBean.getDst());
							if (lDst == null) {
								lDst = ElementListDAO.getInstance().findById(
										lElementListRelationParamBean.getDst());
							}
							// If either end cannot be found, the relation stays null and is
							// skipped without an error.
							if (lSrc != null && lDst != null) {
								lElementListRelation = lElementListRelationParamBean
										.create();
								lElementListRelation.setSrc(lSrc);
								lElementListRelation.setDst(lDst);
							}
						} else {
							// An existing relation is passed to the bean's update. Its source and
							// destination are not looked up again here.
							lElementListRelation = lElementListRelationParamBean
									.update(lElementListRelation);
						}
					} else if (lElementListRelationParamBean.getAction()
							.compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (lElementListRelation != null) {
							lElementListRelation.setActive(false);
						}
					}
					if (lElementListRelation != null) {
						ElementListRelationDAO.getInstance().createOrUpdate(
								lElementListRelation);
						elementListRelationMap.put(
								lElementListRelation.getId(),
								lElementListRelation);
					}
				}
			}

			Collection<ElementListAttributeParamBean> lElementListAttributeParamBeans = data
					.getElementListAttributeParamBeans();
			if (lElementListAttributeParamBeans != null
					&& !lElementListAttributeParamBeans.isEmpty()) {
				for (ElementListAttributeParamBean lElementListAttributeParamBean : lElementListAttributeParamBeans) {
					ElementListAttribute lElementListAttribute = ElementListAttributeDAO
							.getInstance().findById(
									lElementListAttributeParamBean
											.getIdOnServer());
					if (lElementListAttributeParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementListAttributeParamBean.getAction()
									.compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						// A new attribute is linked to its list through the cache and then the
						// DAO. If neither finds the list, the attribute is saved with no list.
						if (lElementListAttribute == null) {
							lElementListAttribute = lElementListAttributeParamBean
									.create();
							ElementList lElementList = elementListMap
									.get(lElementListAttributeParamBean
											.getElementList());
							if (lElementList == null) {
								lElementList = ElementListDAO.getInstance()
										.findById(
												lElementListAttributeParamBean
														.getElementList());
							}
							lElementListAttribute.setElementList(lElementList);
						} else {
							lElementListAttribute = lElementListAttributeParamBean
									.update(lElementListAttribute);
						}
					} else if (lElementListAttributeParamBean.getAction()
							.compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (lElementListAttribute != null) {
							lElementListAttribute.setActive(false);
						}
					}
					if (lElementListAttribute != null) {
						ElementListAttributeDAO.getInstance().createOrUpdate(
								lElementListAttribute);
						elementListAttributeMap.put(
								lElementListAttribute.getId(),
								lElementListAttribute);
					}
				}
			}
			
			if (data.getElementParamBeans() != null
					&& !data.getElementParamBeans().isEmpty()) {
				for (ElementParamBean lElementParamBean : data
						.getElementParamBeans()) {
					// Elements are matched by server id rather than by primary key.
					Element lElement = ElementDAO.getInstance().findByIdOnServer(lElementParamBean.getIdOnServer());
					if (lElementParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElement == null) {
							// With no row for this server id, the code searches for rows that have
							// no server id, matching the same list and label. The first match is
							// updated and takes over, so the element is not created a second time.
							List<Element> lElements = ElementDAO.getInstance().findWithoutIdOnServerBy(lElementParamBean.getElementList(),lElementParamBean.getLabel());
							if(lElements != null && !lElements.isEmpty()){
								lElement=lElementParamBean.update(lElements.get(0));
							}else{
								// The element is created only when no unsynchronised match exists,
								// and it takes the client from the core envelope service.
								lElement = lElementParamBean.create();
								lElement.setClient(mInitOrUpdateService
										.getCoreEnvelopService().getClient());
							}							
						} else {
							lElement = lElementParamBean.update(lElement);
						}
						// Unlike the kinds above, the list is reassigned on every CREATE or
						// UPDATE, including updates of existing elements.
						ElementList lElementList=elementListMap.get(lElementParamBean.getElementList());
						if(lElementList == null){
							lElementList=ElementListDAO.getInstance().findById(lElementParamBean.getElementList());
						}
						lElement.setElementList(lElementList);
					} else if (lElementParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
						if (lElement != null) {
							lElement.setActive(false);
						}
					}
					if (lElement != null) {
						ElementDAO.getInstance().createOrUpdate(
								lElement);
						// The key is the server id, which later steps pass to elementMap.get.
						elementMap.put(lElement.getIdOnServer(), lElement);
					}
				}
			}

			Collection<ElementSectionParamBean> lElementSectionParamBeans = data
					.getElementSectionParamBeans();

			if (lElementSectionParamBeans != null
					&& !lElementSectionParamBeans.isEmpty()) {
				for (ElementSectionParamBean lElementSectionParamBean : lElementSectionParamBeans) {
					// Element sections are matched by server id, like elements.
					ElementSection lElementSection = ElementSectionDAO.getInstance().findByIdOnServer(lElementSectionParamBean.getIdOnServer());
					if (lElementSectionParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementSectionParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElementSection == null) {
							lElementSection = lElementSectionParamBean.create();
							// The section comes from the map held by the core envelope service,
							// keyed by the bean's section value. SectionDAO is used only when the
							// section is not in that map.
							Section lSection = mInitOrUpdateService
									.getCoreEnvelopService()
									.getSections()
									.get(lElementSectionParamBean.getSection());
							if (lSection == null) {
								lSection = SectionDAO.getInstance().findById(
										lElementSectionParamBean.getSection());
							}
							lElementSection.setSection(lSection);
							// The element is looked up first among elements saved earlier in this
							// call.
							Element lElement=elementMap.get(lElementSectionParamBean.getElement());
							if(lElement == null){
								lElement=ElementDAO.getInstance().findByIdOnServer(lElementSectionParamBean.getElement());
							}
							lElementSection.setElement(lElement);
						} else {
							lElementSection = lElementSectionParamBean.update(lElementSection);
						}
					} else if (lElementSectionParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
						if (lElementSection != null) {
							lElementSection.setActive(false);
						}
					}
					// The link is written whether or not its section and element were found.
					if (lElementSection != null) {
						ElementSectionDAO.getInstance().createOrUpdate(
								lElementSection);
					}
				}
			}
			
			Collection<ElementRelationParamBean> lElementRelationParamBeans = data
					.getElementRelationParamBeans();

			if (lElementRelationParamBeans != null
					&& !lElementRelationParamBeans.isEmpty()) {
				for (ElementRelationParamBean lElementRelationParamBean : lElementRelationParamBeans) {
					// Element relations are matched by server id. Their ends are elements, and
					// their type is a list relation.
					ElementRelation lElementRelation = ElementRelationDAO.getInstance().findByIdOnServer(lElementRelationParamBean.getIdOnServer());
					if (lElementRelationParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementRelationParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElementRelation == null) {
							Element lSrc=elementMap.get(lElementRelationParamBean.getSrc());
							if(lSrc == null){
								lSrc=ElementDAO.getInstance().findByIdOnServer(lElementRelationParamBean.getSrc());
							}
							Element lDst=elementMap.get(lElementRelationParamBean.getDst());
							if(lDst == null){
								lDst=ElementDAO.getInstance().findByIdOnServer(lElementRelationParamBean.getDst());
							}
							// A relation is created only when both ends exist. Otherwise it stays
							// null and is skipped.
							if(lSrc != null && lDst != null){
								lElementRelation=lElementRelationParamBean.create();
								lElementRelation.setSrc(lSrc);
								lElementRelation.setDst(lDst);
								// The relation type is looked up first in the list relations saved
								// by this call, then in the database.
								ElementListRelation lElementListRelation = elementListRelationMap.get(lElementRelationParamBean.getRelation());
								if(lElementListRelation == null){
									lElementListRelation=ElementListRelationDAO.getInstance().findById(lElementRelationParamBean.getRelation());
								}
								lElementRelation.setRelation(lElementListRelation);
							}
						} else {
							lElementRelation = lElementRelationParamBean.update(lElementRelation);
						}
					} else if (lElementRelationParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
						if (lElementRelation != null) {
							lElementRelation.setActive(false);
						}
					}
					if (lElementRelation != null) {
						ElementRelationDAO.getInstance().createOrUpdate(
								lElementRelation);
					}
				}
			}
			
			Collection<ElementAttributeParamBean> lElementAttributeParamBeans = data
					.getElementAttributeParamBeans();

			if (lElementAttributeParamBeans != null
					&& !lElementAttributeParamBeans.isEmpty()) {
				for (ElementAttributeParamBean lElementAttributeParamBean : lElementAttributeParamBeans) {
					// Element attributes link an element to a list attribute. Both are looked up
					// first in this call's caches.
					ElementAttribute lElementAttribute = ElementAttributeDAO.getInstance().findByIdOnServer(lElementAttributeParamBean.getIdOnServer());
					if (lElementAttributeParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lElementAttributeParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lElementAttribute == null) {
							lElementAttribute = lElementAttributeParamBean
									.create();
							Element lElement=elementMap.get(lElementAttributeParamBean.getElement());
							if(lElement == null){
								lElement=ElementDAO.getInstance().findByIdOnServer(lElementAttributeParamBean.getElement());
							}
							lElementAttribute.setElement(lElement);
							// The attribute definition comes from elementListAttributeMap before
							// ElementListAttributeDAO is queried.
							ElementListAttribute lElementListAttribute=elementListAttributeMap.get(lElementAttributeParamBean.getAttribute());
							if(lElementListAttribute == null){
								lElementListAttribute=ElementListAttributeDAO.getInstance().findById(lElementAttributeParamBean.getAttribute());
							}
							lElementAttribute.setAttribute(lElementListAttribute);
						} else {
							lElementAttribute = lElementAttributeParamBean
									.update(lElementAttribute);
						}
					} else if (lElementAttributeParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
						if (lElementAttribute != null) {
							lElementAttribute.setActive(false);
						}
					}
					if (lElementAttribute != null) {
						ElementAttributeDAO.getInstance().createOrUpdate(
								lElementAttribute);
					}
				}
			}
			
			if (data.getBarcodeParamBeans() != null
					&& !data.getBarcodeParamBeans().isEmpty()) {
				for (BarcodeParamBean lBarcodeParamBean : data
						.getBarcodeParamBeans()) {
					// Barcodes are handled last, so they can refer to elements created earlier in
					// this batch.
					BarCode lBarCode = BarcodeDAO.getInstance().findByIdOnServer(lBarcodeParamBean.getIdOnServer());
					if (lBarcodeParamBean.getAction().compareTo(
							AuditedEntityActionEnum.CREATE) == 0
							|| lBarcodeParamBean.getAction().compareTo(
									AuditedEntityActionEnum.UPDATE) == 0) {
						if (lBarCode == null) {
							Element lElement = elementMap.get(lBarcodeParamBean.getElement());
							if(lElement == null){
								lElement=ElementDAO.getInstance().findByIdOnServer(lBarcodeParamBean.getElement());
							}
							// The element's list narrows the search below. With no element, null
							// is passed in its place.
							ElementList lElementList=lElement!=null?lElement.getElementList():null;
							// Searches for barcodes that have no server id, matching the bean's
							// code value, barcode type and the element's list, with null as the
							// second filter. The first match is updated instead of creating a new
							// barcode.
							List<BarCode> lBarCodes = BarcodeDAO
									.getInstance().findWithoutIdOnServerby(
											lBarcodeParamBean.getBarcode(),
											null,
											lBarcodeParamBean
													.getBarcodeType(),
											lElementList);
							if (lBarCodes != null && !lBarCodes.isEmpty()) {
								lBarCode = lBarcodeParamBean
										.update(lBarCodes.get(0));
							} else {
								lBarCode = lBarcodeParamBean.create();
								// Only a newly created barcode is linked to the element here.
								lBarCode.setElement(lElement);
							}
						} else {
							// The stored barcode is passed to the bean's update and then written
							// below as held in lBarCode.
							lBarcodeParamBean.update(lBarCode);
						}
					} else if (lBarcodeParamBean.getAction().compareTo(
							AuditedEntityActionEnum.DELETE) == 0) {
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
		// The elapsed time in milliseconds is logged at debug level, including when data was null.
		Long lEnd = System.currentTimeMillis();
		mLogger.debug("---------------------------------------- : temps d'execution du traitement des elements : "
				+ (lEnd - lBegin));
	}

	/**
	 * Returns the live map filled by save, so callers see the lists written in this call.
	 */
	public Map<Long, ElementList> getElementLists() {
		return elementListMap;
	}

	/**
	 * Returns the live map of elements keyed by server id, as filled by save.
	 */
	public Map<Long, Element> getElements() {
		return elementMap;
	}

}
