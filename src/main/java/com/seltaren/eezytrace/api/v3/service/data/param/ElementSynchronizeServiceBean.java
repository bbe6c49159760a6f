/*
 * Writes one element received from synchronization into the local database, along with its
 * sections, relations, barcodes and attributes. save() first resolves the element's client and
 * element list. It then takes one of three paths for the element: insert it as synchronized, run
 * the duplicate repair helpers, or update it with the updated flag cleared. Each child collection
 * is handled item by item: items with a local id go through saveSynchronized, and the others get
 * their references resolved by DAO lookups and go through createOrUpdate. Last, a product tracking
 * uuid with a local suffix is rewritten to use the element's server id.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementAttributeSynchroBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementSectionParamBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;
import java.util.List;

/**
 * Binds the generic synchronize service to the element envelope, so the data field used in save()
 * holds the element and all its child collections.
 */
public class ElementSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ElementSynchronizeEnvelopBean> {

    /**
     * Shared logger, used only to report a constraint violation caught in save().
     */
    private final static Logger mLogger = Logger.getLogger(ElementSynchronizeServiceBean.class);

    public ElementSynchronizeServiceBean(ElementSynchronizeEnvelopBean data) {
        super(data);
    }

    /**
     * Writes the parent element first and its children afterwards, all in one try block. A
     * DatabaseException from any step stops the remaining steps and is passed back to the caller.
     */
    @Override
    protected void save() throws PlatformException {
        // An envelope without an element is skipped whole, including any sections, relations,
        // barcodes or attributes it carries.
        if (data != null && data.getElement() != null) {
            ElementParamBean elementSource = data.getElement();
            // The model built from the bean carries the local id and server id that drive the two
            // lookups below. Its client and element list are replaced by rows loaded from the ids
            // the bean holds.
            Element element = elementSource.create();
            element.setClient(ClientDAO.getInstance().loadById(elementSource.getClient()));
            element.setElementList(ElementListDAO.getInstance().loadById(elementSource.getElementList()));
            try {
                //en cas de duplication ID On server existent déjà et id sqlite est différent,
                //on verifie d'abord d'existence avec l'ID On Server. si c'est n'existe pas et l'ID de la source est null
                //on procèse la création
                Element serverElement = ElementDAO.getInstance().findByIdOnServer(element.getIdOnServer());
                // The local row with the incoming id may be absent, e.g. for an element new from
                // the server.
                Element sourceElement = ElementDAO.getInstance().findById(element.getId());
                // Create only when the server id is unknown locally and the local row is absent or
                // has no server id yet; the matching synchro param entry is then removed.
                if (serverElement == null && (sourceElement == null || sourceElement.getIdOnServer() == null)) {
                    //on cree
                    ElementDAO.getInstance().saveSynchronized(element);
                    // on supprime la desc de la synchro param s'il existe
                    SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.ELEMENT, element.getId());
                } else {
                    // Reached when the server id is already known locally, or when the local row
                    // is already linked to a server id. Example: server id 57 held by another
                    // local row, while the incoming local row has no server id, gives the repair
                    // path. A local row already linked to a server id gives the update path below.
                    if (serverElement != null && (sourceElement == null || sourceElement.getIdOnServer() == null)) {
                        //appliquer la logique pour la correction de doublons
                        FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                true,
                                "element",
                                "element_section",
                                "element_id",
                                EnumCodeTypeTodo.TODO_ELEMENT.name(),
                                SynchroParam.EnumSynchroParamType.ELEMENT.name(),
                                element.getIdOnServer());
                        // The section relation repair needs a current section in the session;
                        // without one, only the duplicate repair above is applied.
                        if (SessionApplication.getInstance().getSection() != null) {
                            FixHelper.fixMultiRelationSection(
                                    DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                    "element_section",
                                    "element_id"
                            );
                        }
                    } else {
                        //on met à jour
                        element.setUpdated(false);
                        // The updated flag is cleared on the incoming model before writing, the
                        // same step the control element, feedstock and meals services take on
                        // their update path.
                        ElementDAO.getInstance().createOrUpdate(element);
                    }
                }

                // Sections are written after the parent element, so a section without a local id
                // can look up its element by the server id the bean holds.
                Collection<ElementSectionParamBean> elementSectionSource = data.getElementSections();
                if (elementSectionSource != null && !elementSectionSource.isEmpty()) {
                    for (ElementSectionParamBean elementSectionParamBean : elementSectionSource) {
                        ElementSection elementSection = elementSectionParamBean.create();
                        // A section with a local id is saved as it comes. One without gets its
                        // section loaded by id and its element loaded by server id before
                        // createOrUpdate.
                        if (elementSection.getId() != null) {
                            ElementSectionDAO.getInstance().saveSynchronized(elementSection);
                        } else {
                            elementSection.setSection(SectionDAO.getInstance().loadById(elementSectionParamBean.getSection()));
                            elementSection.setElement(ElementDAO.getInstance().loadByIdOnServer(elementSectionParamBean.getElement()));
                            ElementSectionDAO.getInstance().createOrUpdate(elementSection);
                        }
                    }
                }

                // Relations in which this element is the destination; the loop for source
                // relations below applies the same steps.
                List<ElementRelationParamBean> elementRelationSource = data.getDstElementRelations();
                if (elementRelationSource != null && !elementRelationSource.isEmpty()) {
                    for (ElementRelationParamBean elementRelationParamBean : elementRelationSource) {
                        ElementRelation elementRelation = elementRelationParamBean.create();
                        // A relation with a local id is saved directly. Without one, a stored row
                        // with the same source, destination and relation as the created model is
                        // searched for first, so the same link is not inserted twice.
                        if (elementRelation.getId() != null) {
                            ElementRelationDAO.getInstance().saveSynchronized(elementRelation);
                        } else {
                            ElementRelation elementRelationExist = ElementRelationDAO.getInstance().findBy(elementRelation.getSrc(), elementRelation.getDst(), elementRelation.getRelation());
                            if (elementRelationExist == null) {
                                elementRelation.setRelation(ElementListRelationDAO.getInstance().loadById(elementRelationParamBean.getRelation()));
                                // Each end is resolved by server id when the bean has one,
                                // otherwise by uuid. When both are null, the end keeps whatever
                                // create() set.
                                if (elementRelationParamBean.getSrc() != null) {
                                    elementRelation.setSrc(ElementDAO.getInstance().loadByIdOnServer(elementRelationParamBean.getSrc()));
                                } else {
                                    if(elementRelationParamBean.getSrcUuid() != null) {
                                        elementRelation.setSrc(ElementDAO.getInstance().findByUuid(elementRelationParamBean.getSrcUuid()));
                                    }
                                }
                                if (elementRelationParamBean.getDst() != null) {
                                    elementRelation.setDst(ElementDAO.getInstance().loadByIdOnServer(elementRelationParamBean.getDst()));
                                } else {
                                    if(elementRelationParamBean.getDstUuid() != null) {
                                        elementRelation.setDst(ElementDAO.getInstance().findByUuid(elementRelationParamBean.getDstUuid()));
                                    }
                                }
                                ElementRelationDAO.getInstance().createOrUpdate(elementRelation);
                            } else {
                                // A matching row lends its id, so saveSynchronized writes the
                                // incoming relation onto that existing row.
                                elementRelation.setId(elementRelationExist.getId());
                                ElementRelationDAO.getInstance().saveSynchronized(elementRelation);
                            }
                        }
                    }
                }
                // Same handling as the destination loop above, applied to relations in which the
                // element is the source.
                List<ElementRelationParamBean> elementRelationSrcSource = data.getSrcElementRelations();
                if (elementRelationSrcSource != null && !elementRelationSrcSource.isEmpty()) {
                    for (ElementRelationParamBean elementRelationSrcParamBean : elementRelationSrcSource) {
                        ElementRelation elementRelation = elementRelationSrcParamBean.create();
                        if (elementRelation.getId() != null) {
                            ElementRelationDAO.getInstance().saveSynchronized(elementRelation);
                        } else {
                            ElementRelation elementRelationExist = ElementRelationDAO.getInstance().findBy(elementRelation.getSrc(), elementRelation.getDst(), elementRelation.getRelation());
                            if (elementRelationExist == null) {
                                elementRelation.setRelation(ElementListRelationDAO.getInstance().loadById(elementRelationSrcParamBean.getRelation()));
                                if (elementRelationSrcParamBean.getSrc() != null) {
                                    elementRelation.setSrc(ElementDAO.getInstance().loadByIdOnServer(elementRelationSrcParamBean.getSrc()));
                                } else {
                                    if(elementRelationSrcParamBean.getSrcUuid() != null) {
                                        elementRelation.setSrc(ElementDAO.getInstance().findByUuid(elementRelationSrcParamBean.getSrcUuid()));
                                    }
                                }
                                if (elementRelationSrcParamBean.getDst() != null) {
                                    elementRelation.setDst(ElementDAO.getInstance().loadByIdOnServer(elementRelationSrcParamBean.getDst()));
                                } else {
                                    if(elementRelationSrcParamBean.getDstUuid() != null) {
                                        elementRelation.setDst(ElementDAO.getInstance().findByUuid(elementRelationSrcParamBean.getDstUuid()));
                                    }
                                }
                                ElementRelationDAO.getInstance().createOrUpdate(elementRelation);
                            } else {
                                elementRelation.setId(elementRelationExist.getId());
                                ElementRelationDAO.getInstance().saveSynchronized(elementRelation);
                            }
                        }
                    }
                }

                // Barcodes need no reference lookups: a barcode with a local id goes through
                // saveSynchronized, and the rest go through createOrUpdate.
                Collection<BarcodeParamBean> elementBarcodeSource = data.getBarCodes();
                if (elementBarcodeSource != null && !elementBarcodeSource.isEmpty()) {
                    for (BarcodeParamBean barcodeParamBean : elementBarcodeSource) {
                        BarCode barCode = barcodeParamBean.create();
                        if (barCode.getId() != null) {
                            BarcodeDAO.getInstance().saveSynchronized(barCode);
                        } else {
                            BarcodeDAO.getInstance().createOrUpdate(barCode);
                        }
                    }
                }

                // Attributes are handled like the other children, with their references resolved
                // only when there is no local id.
                Collection<ElementAttributeSynchroBean> elementAttrSource = data.getElementAttributes();
                if (elementAttrSource != null && !elementAttrSource.isEmpty()) {
                    for (ElementAttributeSynchroBean attr: elementAttrSource) {
                        ElementAttribute ea = attr.create();
                        if (ea.getId() != null) {
                            ElementAttributeDAO.getInstance().saveSynchronized(ea);
                        } else {
                            // An attribute without a local id is tied to the in-memory element
                            // built at the top of save(), not to a reloaded row. Its list
                            // attribute is found by the bean's attribute id.
                            ea.setElement(element);
                            ea.setAttribute(ElementListAttributeDAO.getInstance().findById(attr.getAttribute()));
                            ElementAttributeDAO.getInstance().createOrUpdate(ea);
                        }
                    }
                }

                //on remplace le suffixe local de l'uuid du productTracking par l'ID On Server
                ProductTracking productTracking = ProductTrackingDAO.getInstance().findBy(element);
                // Only a tracking whose uuid contains the local marker is rewritten; a missing
                // tracking or a null uuid leaves everything as it is.
                if(productTracking != null && productTracking.getUuid() != null && productTracking.getUuid().contains("_LOCAL")) {
                    // The part after the last hyphen is replaced with the server id. Example: uuid
                    // abc-9_LOCAL with server id 57 gives abc-57.
                    productTracking.setUuid(productTracking.getUuid().substring(0,productTracking.getUuid().lastIndexOf("-")) + "-" + element.getIdOnServer());
                    ProductTrackingDAO.getInstance().createOrUpdate(productTracking);
                }
            } catch (DatabaseException e) {
                // Only a constraint violation found two causes down is logged.
                if (e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException)
                    mLogger.error("Error during saveElement : duplicate.", e);
                // Every DatabaseException, logged or not, is rethrown, so a failure in any child
                // step also reaches the caller.
                throw e;
            }
        }
    }
}
