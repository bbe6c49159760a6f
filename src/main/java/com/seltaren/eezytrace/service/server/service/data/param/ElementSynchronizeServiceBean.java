/*
 * Stores one element received during synchronization, together with its sections and barcodes. Two
 * lookups pick the path: the row already holding the incoming server id, and the local row with
 * the same local id. On a first save the element, then each section, then each barcode are
 * written, and the element's pending synchro entry is deleted last. When another row already holds
 * the server id, the duplicate fixer and, with an active session section, the section-relation
 * fixer run instead. Otherwise only the element itself is updated. Each DatabaseException is
 * rethrown, and constraint violations are logged first.
 */
package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ElementSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class ElementSynchronizeServiceBean extends
AbstractSynchronizeServiceBean<ElementSynchronizeCompositeBean> {

	private static final Logger mLogger = Logger.getLogger(ElementSynchronizeServiceBean.class);

	public ElementSynchronizeServiceBean(ElementSynchronizeCompositeBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException
	{
		// A null composite or a null element makes the whole method a no-op, so no synchro entry
		// is touched.
		if ((data != null) && (data.getElement() != null))
		{
			//Look up if item is allready in database
			Element element = data.getElement().create();
			try {
				Element itemWithSameId = ElementDAO.getInstance().findByIdOnServer(element.getIdOnServer());
				Element itemToSave = ElementDAO.getInstance().findById(element.getId());
				// Both conditions must hold: no other row uses the server id, and the local row
				// has never received one.
				if ((itemWithSameId == null) && (itemToSave.getIdOnServer() == null)) {
					ElementDAO.getInstance().saveSynchronized(element);
					
					//save all ElementSection
					Collection<ElementSectionBean> beans = data.getElementSections();
					// A null or empty section collection is skipped without error, and the element
					// is still saved alone.
					if (beans != null && !beans.isEmpty()) {
						for (ElementSectionBean bean : beans) {
							ElementSection elementSection = bean.create();
							// A section that arrives with an id goes through saveSynchronized; one
							// without an id is written through createOrUpdate as a local row.
							if (elementSection.getId() != null) {
								ElementSectionDAO.getInstance().saveSynchronized(elementSection);
							} else {
								ElementSectionDAO.getInstance().createOrUpdate(elementSection);
							}
						}
					}
					
					// Barcodes are written after the sections and before the synchro entry is
					// removed, so if any write here throws, that removal is skipped and the entry
					// stays pending.
					Collection<BarcodeBean> barcodeBeans = data.getBarCodes();
					if (barcodeBeans != null && !barcodeBeans.isEmpty()) {
						for (BarcodeBean bean : barcodeBeans) {
							BarCode code = bean.create();
							if (code.getId() != null) {
								//Save with id on server
								BarcodeDAO.getInstance().saveSynchronized(code);
							} else {
								//Save of local element on server
								BarcodeDAO.getInstance().createOrUpdate(code);
							}
						}
					}
					
					// finally, delete synchro params
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.ELEMENT, element.getId());
					
				} else if ((itemWithSameId != null) && (itemToSave.getIdOnServer() == null)) {
					//An Element with same id on server has been found, analyse what to do
					FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
							true, "element", "element_section", "element_id", EnumCodeTypeTodo.TODO_ELEMENT.name(), SynchroParam.EnumSynchroParamType.ELEMENT.name(), element.getIdOnServer());
					// The section-relation fix depends on the session having a current section,
					// while the duplicate fix above runs every time this branch is taken.
					if (SessionApplication.getInstance().getSection() != null) {
						FixHelper.fixMultiRelationSection(DatabaseManager.getInstance().getHelper().getWritableDatabase(), "element_section", "element_id");
					}
				} else{
					// Only the element is written here; sections and barcodes carried by the bean
					// are not saved in this branch.
					element.setUpdated(false);
					ElementDAO.getInstance().createOrUpdate(element);
				}
			} catch (DatabaseException e) {
				// Logging is limited to a constraint violation two causes deep, and the exception
				// is rethrown in every case.
				if (e.getCause() != null &&
						e.getCause().getCause() != null &&
						e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveElement : duplicate.", e);
				}
				throw e;
			}		
		}
	}
}
