/*
 * Purges elements together with their barcodes, attributes, relations and sections through the
 * audited purge base class. It also runs three table sweeps for element attributes, relations and
 * sections. The base hooks supply the count, batches of 50 and the per-element delete.
 * purgeAuditedByTables runs the sweeps in a fixed order, and each sweep appends one PurgeBean to
 * the caller's list. Progress goes to the optional IProgress, which gets a null reset only when a
 * sweep deletes exactly its counted total.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.service.purge.AbstractPurgeAuditedDataService;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;

import java.util.Collection;
import java.util.List;

public class ElementPurgeDataService extends AbstractPurgeAuditedDataService<Element> {

	private static ElementPurgeDataService sInstance;

	/**
	 * Created lazily on the first call; each later call returns the same instance.
	 */
	public static ElementPurgeDataService getInstance() {
		if(sInstance == null) {
			sInstance = new ElementPurgeDataService();
		}
		return sInstance;
	}

	@Override
	protected long countToPurgeableAuditedByCluster() throws DatabaseException {
		return ElementDAO.getInstance().countToPurgeable();
	}

	@Override
	protected List<Element> findToPurgeableAuditedByCluster() throws DatabaseException {
		return ElementDAO.getInstance().findToPurgeable(50L);
	}
	
	@Override
	protected void purgeAuditedByTables(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws PlatformException {
		// Attributes run first, then relations, then sections. A DatabaseException from a count or
		// find call escapes its sweep and skips the sweeps after it, while errors on single
		// deletes are only counted.
		deleteElementAttributes(parProgress, parPurgeBeans);
		deleteElementRelations(parProgress, parPurgeBeans);
		deleteElementSections(parProgress, parPurgeBeans);
	}

	/**
	 * Child rows go first and the element last, and only the element delete's result is returned.
	 * Relations are removed from both sides, where the element is the destination and where it is
	 * the source, so both kinds are gone before the element row is deleted. An exception from any
	 * child delete stops the method before the element delete.
	 */
	@Override
	protected boolean deleteAuditedByCluster(Element parElement) throws PlatformException {
		// Delete Barcodes, Element Attributes, Element Relations and Element Sections, then the Element

		// 1) Delete related Barcodes
		Collection<BarCode> barCodes = parElement.getBarCodes();
		if(barCodes != null && !barCodes.isEmpty()) {
			for(BarCode iterBarCode : barCodes) {
				BarcodeDAO.getInstance().delete(iterBarCode);
			}
		}
		// 2) Delete related Element attributes
		Collection<ElementAttribute> elementAttributes = parElement.getAttributes();
		if(elementAttributes != null && !elementAttributes.isEmpty()) {
			for(ElementAttribute elementAttribute : elementAttributes) {
				ElementAttributeDAO.getInstance().delete(elementAttribute);
			}
		}
		// 3) Delete related Element Relation destination
		Collection<ElementRelation> elementRelationsDst = parElement.getDstElementRelations();
		if(elementRelationsDst != null && !elementRelationsDst.isEmpty()) {
			for(ElementRelation elementRelation : elementRelationsDst) {
				ElementRelationDAO.getInstance().delete(elementRelation);
			}
		}
		// 4) Delete related Element Relation source
		Collection<ElementRelation> elementRelationsSrc = parElement.getSrcElementRelations();
		if(elementRelationsSrc != null && !elementRelationsSrc.isEmpty()) {
			for(ElementRelation elementRelation : elementRelationsSrc) {
				ElementRelationDAO.getInstance().delete(elementRelation);
			}
		}
		// 5) Delete related Element sections
		Collection<ElementSection> elementSections = parElement.getElementSections();
		if(elementSections != null && !elementSections.isEmpty()) {
			for(ElementSection elementSection : elementSections) {
				ElementSectionDAO.getInstance().delete(elementSection);
			}
		}
		// 6) Delete the Element
		return ElementDAO.getInstance().delete(parElement);
	}
	
	/**
	 * Counts once, deletes in batches of 50 and stops when all counted rows are gone, when a pass
	 * neither deletes nor fails, or after the third error. Rows that keep failing are fetched again
	 * on each pass.
	 */
	private void deleteElementAttributes(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "element_attribute";

		// Fixed target for the loop; a count of 0 skips the loop and goes straight to the log in
		// step 5.
		long totalToPurgeable = ElementAttributeDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete Element Attributes until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(ElementAttribute elementAttribute : ElementAttributeDAO.getInstance().findToPurgeable(50L)) {
				try {
					if(ElementAttributeDAO.getInstance().delete(elementAttribute)) {
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					errors++;
					mLogger.error("Error during purge ElementAttribute.", vDatabaseException);
				}
			}

			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}

			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				// A pass that neither deletes nor fails, such as an empty batch, ends the loop
				// even though the counted total is not reached.
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}
		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param")); 
	}
	
	/**
	 * Runs after the attribute sweep has finished, so its one-time count reflects the table at
	 * that point, under the label element_relation.
	 */
	private void deleteElementRelations(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "element_relation";

		long totalToPurgeable = ElementRelationDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete Element Relations until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(ElementRelation elementRelation : ElementRelationDAO.getInstance().findToPurgeable(50L)) {
				try {
					// A delete that returns false counts neither as purged nor as an error. If a
					// whole batch does that, the no-progress check stops the loop.
					if(ElementRelationDAO.getInstance().delete(elementRelation)) {
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					errors++;
					mLogger.error("Error during purge ElementRelation.", vDatabaseException);
				}
			}

			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}

			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}
		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param")); 
	}
	
	/**
	 * Last of the three sweeps; its bean is the third one appended.
	 */
	private void deleteElementSections(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "element_section";

		// Same one-time count and batch loop as the attribute sweep, applied to element sections.
		long totalToPurgeable = ElementSectionDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(ElementSection elementSection : ElementSectionDAO.getInstance().findToPurgeable(50L)) {
				try {
					if(ElementSectionDAO.getInstance().delete(elementSection)) {
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					errors++;
					mLogger.error("Error during purge ElementSection.", vDatabaseException);
				}
			}

			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}

			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}
		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param")); 
	}

	@Override
	public String getNameService() {
		return "Element";
	}
	
	@Override
	protected String getType() {
		return "element";
	}
}
