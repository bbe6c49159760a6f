package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementListBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CtrlElementCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * This class manages all of the params of the type "Control elements".
 * 
 * @see AbstractParamServiceBean
 */
public class CtrlElementServiceBean extends AbstractParamServiceBean<CtrlElementCompositeBean> {


    // Constructor
    // =====================================================================================================

    /**
     * Default constructor.
     * 
     * @param data
     *            {@link CtrlElementCompositeBean} wrapper used to get the parameter.
     * @param initOrUpdateBean
     *            {@link InitOrUpdateBean} wrapper used to get information about the init or update beings run.
     */
    public CtrlElementServiceBean(CtrlElementCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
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
            // Lists are saved before the elements, so the list lookup for a new element can find a
            // list that arrived in this same batch.
            if (data.getControlElementLists() != null && !data.getControlElementLists().isEmpty()) {
                // We create or update them
                for (ControlElementListBean bean : data.getControlElementLists()) {
                    // We retrieve the saved params
                    ControlElementList database = ControlElementListDAO.getInstance().findById(bean.getId());

                    // We update or create the database
                    ControlElementList elementToUpdate = (database == null ? bean.create() : bean.update(database));
                    ControlElementListDAO.getInstance().createOrUpdate(elementToUpdate);
                }
            }

            // Each element is matched by its server id first. If there is no match, the code looks
            // for a local record in the same list with the same label. This adopts a record that
            // was created before it had a server id, instead of storing a duplicate.
            if (data.getControlElements() != null && !data.getControlElements().isEmpty()) {
                // We create or update them
                for (ControlElementBean bean : data.getControlElements()) {
                    // We retrieve the saved params
                    ControlElement database = ControlElementDAO.getInstance().findByIdOnServer(bean.getIdOnServer());

                    // We update or create the database
                    ControlElement elementToUpdate = null;
                    if (database == null) {
                        // We get the control list
                        ControlElementList controlList =
                                ControlElementListDAO.getInstance().findById(bean.getControlElementList());

                        // We try to get back the potential candidate using different parameters
                        List<ControlElement> candilates =
                                ControlElementDAO.getInstance().findBy(controlList, bean.getLabel());

                        // With no record sharing the list and label, a new element is created.
                        if (candilates == null || candilates.isEmpty()) {
                            // We create the new one
                            elementToUpdate = bean.create();
                        }
                        else {
                            ControlElement foundCandidate = null;
                            for (ControlElement candidate : candilates) {
                                // Only a candidate without a server id is adopted, and the first
                                // one found wins. A candidate that already has a server id belongs
                                // to another server record, so it is left alone.
                                if (candidate.getIdOnServer() == null) {
                                    foundCandidate = candidate;
                                    break;
                                }
                            }

                            // Every candidate already has a server id, so this bean gets a new
                            // record.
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
                    ControlElementDAO.getInstance().createOrUpdate(elementToUpdate);
                }
            }

        }
    }

}
