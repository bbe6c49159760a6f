package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementAttributeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListAttributeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementListRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ElementCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * This class manages all of the params of the type "Element".
 * 
 * @see AbstractParamServiceBean
 */
public class ElementServiceBean extends AbstractParamServiceBean<ElementCompositeBean> {


    // Constructor
    // =====================================================================================================

    /**
     * Default constructor.
     * 
     * @param data
     *            {@link ElementCompositeBean} wrapper used to get the parameter.
     * @param initOrUpdateBean
     *            {@link InitOrUpdateBean} wrapper used to get information about the init or update beings run.
     */
    public ElementServiceBean(ElementCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }



    // Public Methods
    // =====================================================================================================


    /*
     * (non-Javadoc)
     * 
     * @see com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean#save()
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {
            // Element lists are saved first, so the relation checks and element lookups below can
            // see lists from this batch.
            if (data.getElementLists() != null && !data.getElementLists().isEmpty()) {
                // We create or update them
                for (ElementListBean bean : data.getElementLists()) {
                    // We retrieve the saved params
                    ElementList database = ElementListDAO.getInstance().findById(bean.getId());

                    // We update or create the database
                    ElementList elementToUpdate = (database == null ? bean.create() : bean.update(database));
                    ElementListDAO.getInstance().createOrUpdate(elementToUpdate);
                }
            }

            // We save all of the element list relations
            if (data.getElementListRelations() != null) {
                for (ElementListRelationBean elementRelationBean : data.getElementListRelations()) {
                    // We check if a relation can be retrieved with the same id
                    ElementListRelation database =
                            ElementListRelationDAO.getInstance().findById(elementRelationBean.getId());

                    // When we create the object, we check that the linked lists are present in the database.
                    ElementListRelation relationToUpdate = null;
                    // A new list relation is built only when both its source and destination lists
                    // exist. Otherwise relationToUpdate stays null. An existing relation is
                    // updated without checking its ends.
                    if (database == null) {
                        // Both ends are looked up by list id.
                        ElementList src = ElementListDAO.getInstance().findById(elementRelationBean.getSrc());
                        ElementList dst = ElementListDAO.getInstance().findById(elementRelationBean.getDst());

                        // If one of the 2 lists can't be found, we think that the new object will not
                        // be usable by the system
                        if (src != null && dst != null) {
                            relationToUpdate = elementRelationBean.create();
                        }
                    }
                    else {
                        relationToUpdate = elementRelationBean.update(database);
                    }

                    // We save it
                    ElementListRelationDAO.getInstance().createOrUpdate(relationToUpdate);
                }

            }

            // We save the element list attributes
            if (data.getElementListAttributes() != null) {
                // We create or update them
                for (ElementListAttributeBean bean : data.getElementListAttributes()) {
                    // We retrieve the saved params
                    ElementListAttribute database = ElementListAttributeDAO.getInstance().findById(bean.getId());

                    // We update or create the database
                    ElementListAttribute elementAttributeToUpdate =
                            (database == null ? bean.create() : bean.update(database));
                    ElementListAttributeDAO.getInstance().createOrUpdate(elementAttributeToUpdate);
                }
            }

            // Elements are saved before sections, relations and attributes. This lets the relation
            // checks find elements from this batch by their server id.
            if (data.getElements() != null && !data.getElements().isEmpty()) {
                // We create or update them
                for (ElementBean bean : data.getElements()) {
                    // We retrieve the saved params
                    Element database = ElementDAO.getInstance().findByIdOnServer(bean.getIdOnServer());

                    // We update or create the database
                    Element elementToUpdate = null;
                    // An element without a server-id match falls back to a record in the same list
                    // with the same label.
                    if (database == null) {
                        // We get the element list
                        ElementList controlList = ElementListDAO.getInstance().findById(bean.getElementList());

                        // We try to get back the potential candidate using different parameters
                        List<Element> candilates = ElementDAO.getInstance().findBy(controlList, bean.getLabel());

                        if (candilates == null || candilates.isEmpty()) {
                            // We create the new one
                            elementToUpdate = bean.create();
                        }
                        else {
                            Element foundCandidate = null;
                            for (Element candidate : candilates) {
                                // Only a local record that has no server id yet is adopted, and
                                // the first one wins. Records that already carry a server id are
                                // never taken over.
                                if (candidate.getIdOnServer() == null) {
                                    foundCandidate = candidate;
                                    break;
                                }
                            }

                            // All the candidates are tied to other server records, so a new
                            // element is created.
                            if (foundCandidate == null) {
                                elementToUpdate = bean.create();
                            }
                            else {
                                elementToUpdate = bean.update(foundCandidate);
                            }
                        }
                    }
                    else {
                        elementToUpdate = bean.update(database);
                    }

                    // We save it
                    ElementDAO.getInstance().createOrUpdate(elementToUpdate);
                }
            }

            // We save all of the element sections
            if (data.getElementSections() != null) {
                // Sections are matched by server id only. There is no fallback on other fields, so
                // an unmatched section is always created.
                for (ElementSectionBean elementSectionBean : data.getElementSections()) {
                    // We check if a section can be retrieved with the same idOnServer
                    ElementSection database =
                            ElementSectionDAO.getInstance().findByIdOnServer(elementSectionBean.getIdOnServer());

                    // We update or create the database
                    ElementSection relationToUpdate = (database == null ? elementSectionBean.create() : elementSectionBean
                            .update(database));

                    // We save it
                    ElementSectionDAO.getInstance().createOrUpdate(relationToUpdate);
                }

            }

            // We save all of the element relations
            if (data.getElementRelations() != null) {
                for (ElementRelationBean elementRelationBean : data.getElementRelations()) {
                    // We check if a relation can be retrieved with the same id
                    ElementRelation database =
                            ElementRelationDAO.getInstance().findById(elementRelationBean.getId());

                    // When we create the object, we check that the linked elements are present in the database.
                    ElementRelation relationToUpdate = null;
                    if (database == null) {
                        // The ends are resolved by server id, unlike list relations, which use
                        // list ids.
                        Element src = ElementDAO.getInstance().findByIdOnServer(elementRelationBean.getSrc());
                        Element dst = ElementDAO.getInstance().findByIdOnServer(elementRelationBean.getDst());

                        // If one of the 2 elements can't be found, we think that the new object will not
                        // be usable by the system
                        if (src != null && dst != null) {
                            relationToUpdate = elementRelationBean.create();
                        }
                    }
                    else {
                        relationToUpdate = elementRelationBean.update(database);
                    }

                    // We save it
                    ElementRelationDAO.getInstance().createOrUpdate(relationToUpdate);
                }

            }

            // We save all of the element attributes
            if (data.getElementAttributes() != null) {
                // Attributes are matched by id only: missing means create, found means update.
                for (ElementAttributeBean eleAttributeBean : data.getElementAttributes()) {
                    // We check if an attribute can be retrieved with the same id
                    ElementAttribute database = ElementAttributeDAO.getInstance().findById(eleAttributeBean.getId());

                    // We update or create the database
                    ElementAttribute attributeToUpdate = (database == null ? eleAttributeBean.create() : eleAttributeBean
                            .update(database));

                    // We save it
                    ElementAttributeDAO.getInstance().createOrUpdate(attributeToUpdate);
                }

            }

            if (data.getBarCodes() != null && !data.getBarCodes().isEmpty()) {
                // We create or update them
                for (BarcodeBean bean : data.getBarCodes()) {
                    // We retrieve the saved params
                    BarCode database = BarcodeDAO.getInstance().findByIdOnServer(bean.getIdOnServer());

                    // We update or create the database
                    BarCode elementToUpdate = null;
                    // A barcode with no server-id match falls back to stored barcodes with the
                    // same code and type. The element list argument is passed as null.
                    if (database == null) {
                        // We try to get back the potential candidate using different parameters
                        List<BarCode> candilates =
                                BarcodeDAO.getInstance().findbyBarcodeAndElementListType(bean.getBarcode(), null,
                                        bean.getBarcodeType(), null, null);

                        if (candilates == null || candilates.isEmpty()) {
                            // We create the new one
                            elementToUpdate = bean.create();
                        }
                        else {
                            BarCode foundCandidate = null;
                            for (BarCode candidate : candilates) {
                                // Only a barcode that has no server id yet is adopted, and the
                                // first one found wins.
                                if (candidate.getIdOnServer() == null) {
                                    foundCandidate = candidate;
                                    break;
                                }
                            }

                            // All the matches belong to other server records, so a new barcode is
                            // created.
                            if (foundCandidate == null) {
                                elementToUpdate = bean.create();
                            }
                            else {
                                elementToUpdate = bean.update(foundCandidate);
                            }
                        }
                    }
                    else {
                        // The stored barcode is updated in place and saved
                        bean.update(database);
                        // The stored object itself is saved. The value returned by update is not
                        // used on this path.
                        elementToUpdate = database;
                    }

                    // We save it
                    BarcodeDAO.getInstance().createOrUpdate(elementToUpdate);
                }
            }
        }
    }

}
