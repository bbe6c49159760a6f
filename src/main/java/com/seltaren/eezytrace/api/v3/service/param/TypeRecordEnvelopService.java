/*
 * Applies the type-record part of an init-or-update envelope to the local database, turning each
 * audited parameter bean into an entity that is created, updated or deactivated. save() works
 * through eleven bean lists in a fixed order: type records, type controls, type actions, action
 * redirection relations, record sections, record profiles, record corrective actions, data types,
 * widget components, widgets and widget attributes. Type records, controls, actions, data types,
 * widget components and widgets are cached as they are saved, so a later list can link to an
 * entity written earlier in the same envelope without reading the database. Links to other kinds
 * of entity come first from sibling envelope services reached through mInitOrUpdateService, with
 * each DAO as the fallback. The caches stay readable after save() through the getters.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import android.util.LongSparseArray;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.TypeRecordEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.DataTypeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeActionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeActionRedirectionRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeControlParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordActionCorrectiveParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetComponentParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionRedirectionRelationDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordSectionDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetAttributeDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.models.widget.TypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses the inherited data bean and mInitOrUpdateService. Cross-envelope links are read from the
 * other services' caches before the database, so the contents of those caches when save() runs
 * decide whether a link comes from this update or from stored rows.
 */
public class TypeRecordEnvelopService extends AbstractParamBeanService<TypeRecordEnvelopBean> {

    /**
     * Type records written by save(), keyed by the id of the saved entity. The control, action,
     * section, profile and corrective-action passes check this map before querying TypeRecordDAO.
     * getTypeRecords() exposes it.
     */
    private Map<Long, TypeRecord> typeRecordMap = new HashMap<>();
    /**
     * Type controls written in the control pass. The redirection-relation and widget-component
     * passes read it.
     */
    private Map<Long, TypeControl> typeControlMap = new HashMap<>();
    /**
     * Type actions written in the action pass. Only the redirection-relation pass reads it.
     */
    private Map<Long, TypeAction> typeActionMap = new HashMap<>();

    /**
     * Data types written in the data-type pass. LongSparseArray.get returns null for an absent
     * key, which sends the widget-component pass to DataTypeDAO. getDataTypes() exposes it inside
     * the package.
     */
    private LongSparseArray<DataType> mDataTypeLongSparseArray = new LongSparseArray<>();
    /**
     * Widget components written in their pass. The widget pass reads them to link each widget to
     * its component.
     */
    private LongSparseArray<TypeWidgetComponent> mTypeWidgetComponentLongSparseArray = new LongSparseArray<>();
    /**
     * Widgets written in their pass. The attribute pass reads them, and no getter exposes this
     * array.
     */
    private LongSparseArray<TypeWidget> mTypeWidgetLongSparseArray = new LongSparseArray<>();

    /**
     * Only the type-record sub-bean of the envelope becomes this service's data. The whole
     * InitOrUpdateService goes to the base class so that save() can reach the other envelope
     * services' caches.
     */
    public TypeRecordEnvelopService(InitOrUpdateService mInitOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {

        super(mInitOrUpdateService,initOrUpdateEnvelop.getTypeRecordEnvelopBean());
    }

    /**
     * Every list that is null or empty is skipped on its own, and the others still run. For each
     * bean, the stored entity is found by its server id. CREATE or UPDATE builds the entity when
     * it is absent and updates it in place when it exists. DELETE only marks an existing entity
     * inactive. Any entity that is still non-null is then written with createOrUpdate. A DELETE
     * for an unknown id writes nothing. The type-record pass can throw PlatformException 52, and
     * entities handed to their DAO before that throw are not undone here.
     */
    @Override
    public void save() throws PlatformException {
        // If the envelope carries no type-record sub-bean, save() does nothing.
        if(data!=null) {

            if(data.getTypeRecordParamBeans()!=null &&!data.getTypeRecordParamBeans().isEmpty()){
                for(TypeRecordParamBean typeRecordParamBean:data.getTypeRecordParamBeans()){
                    // The lookup runs before the action is examined, so the same found record
                    // serves both the update branch and the deactivation branch.
                    TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(typeRecordParamBean.getIdOnServer());
                    // CREATE and UPDATE are treated alike: a CREATE for an id that is already
                    // stored becomes an update, and an UPDATE for an unknown id creates the
                    // record. A found record with an action that is none of the three is left
                    // unchanged, but it still reaches createOrUpdate below.
                    if(typeRecordParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeRecordParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeRecord==null){
                            typeRecord = typeRecordParamBean.create();
                        } else {
                            // The entity returned by update() replaces the local reference, and
                            // that returned entity is the one linked and saved.
                            typeRecord = typeRecordParamBean.update(typeRecord);
                        }

                        //IconCore
                        if(typeRecordParamBean.getIcon()!=null){
                            // An icon is set only when the bean names one. A bean without an icon
                            // leaves an existing record's icon as it was. Icons loaded by the core
                            // envelope in this update win over stored icons.
                            Icon icon = mInitOrUpdateService.getCoreEnvelopService().getIcons().get(typeRecordParamBean.getIcon());
                            if(icon==null){
                                // If neither the envelope nor the database holds the id, null is
                                // set. For example, icon id 7 present in neither place leaves the
                                // record with no icon.
                                icon = IconDAO.getInstance().findById(typeRecordParamBean.getIcon());
                            }
                            typeRecord.setIcon(icon);
                        }
                        //Processus
                        if(typeRecordParamBean.getProcessus()!=null){
                            // The processus is resolved the same way, from the common envelope
                            // first and then the database. A bean without a processus id leaves
                            // the current processus untouched.
                            Processus processus = mInitOrUpdateService.getCommonEnvelopService().getProcessus().get(typeRecordParamBean.getProcessus());
                            if(processus==null){
                                processus = ProcessusDAO.getInstance().findById(typeRecordParamBean.getProcessus());
                            }
                            //Si non trouvé dans la base et envelop et typeRecord non contrôlable alors seulement, on exit en erreur.
                            if(processus==null && !typeRecordParamBean.getControllable()){
                                // The throw comes before this record is written, so the record is
                                // not saved. Records earlier in the list have already gone through
                                // createOrUpdate, and the lists after this one are not processed.
                                throw new PlatformException(52,"No processus found in database and envelop for process : " +
                                        typeRecordParamBean.getProcessus() +" and  type_record " +typeRecord.getId());
                            }
                            // For a controllable record that fails both lookups, this sets null
                            // and replaces any processus the record had before.
                            typeRecord.setProcessus(processus);
                        }

                    }else if(typeRecordParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeRecord!=null){
                            // This is a soft delete. The row stays and is written back inactive,
                            // so links from other entities to it still resolve.
                            typeRecord.setActive(false);
                        }
                    }
                    // The record is null only when the bean's id was unknown and the action did
                    // not create it, for example a DELETE for a record never stored.
                    if(typeRecord!=null){
                        TypeRecordDAO.getInstance().createOrUpdate(typeRecord);
                        // The record is cached after the write so that every later pass can link
                        // to it. Lookups use the ids the other beans reference, while the key here
                        // is getId() of the saved entity, so a cache hit depends on those being
                        // the same value.
                        typeRecordMap.put(typeRecord.getId(),typeRecord);
                    }
                }
            }

            // Controls run after type records, so their owner and controllable-record links can be
            // served by typeRecordMap.
            if(data.getTypeControlParamBeans()!=null &&!data.getTypeControlParamBeans().isEmpty()){
                for(TypeControlParamBean typeControlParamBean:data.getTypeControlParamBeans()){
                    TypeControl typeControl = TypeControlDAO.getInstance().findById(typeControlParamBean.getIdOnServer());
                    if(typeControlParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeControlParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeControl==null){
                            typeControl = typeControlParamBean.create();
                        } else {
                            typeControl = typeControlParamBean.update(typeControl);
                        }
                    }else if(typeControlParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeControl!=null){
                            typeControl.setActive(false);
                        }
                    }

                    if(typeControl!=null){
                        // Links are rebuilt only when the action is not DELETE. A deactivated
                        // control keeps whatever links it already had.
                        if(typeControlParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //Icon
                            Icon icon = mInitOrUpdateService.getCoreEnvelopService().getIcons().get(typeControlParamBean.getIcon());
                            if(icon==null){
                                icon = IconDAO.getInstance().findById(typeControlParamBean.getIcon());
                            }
                            typeControl.setIcon(icon);
                            //ControlList
                            if(typeControlParamBean.getControlElementList()!=null){
                                ControlElementList controlElementList = mInitOrUpdateService.getCtrlElementEnvelopService().getControlElementLists().get(typeControlParamBean.getControlElementList());
                                if(controlElementList==null){
                                    controlElementList = ControlElementListDAO.getInstance().findById(typeControlParamBean.getControlElementList());
                                }
                                typeControl.setControlElementList(controlElementList);
                            } else {
                                typeControl.setControlElementList(null);
                            }
                            //typeRecord
                            TypeRecord typeRecord = typeRecordMap.get(typeControlParamBean.getTypeRecord());
                            if(typeRecord==null){
                                typeRecord = TypeRecordDAO.getInstance().findById(typeControlParamBean.getTypeRecord());
                            }
                            typeControl.setTypeRecord(typeRecord);
                            //typeRecordControllable
                            if(typeControlParamBean.getTypeRecordControllable()!=null){
                                TypeRecord typeRecordControllable = typeRecordMap.get(typeControlParamBean.getTypeRecordControllable());
                                if(typeRecordControllable==null){
                                    typeRecordControllable = TypeRecordDAO.getInstance().findById(typeControlParamBean.getTypeRecordControllable());
                                }
                                typeControl.setTypeRecordControllable(typeRecordControllable);
                            } else {
                                typeControl.setTypeRecordControllable(null);
                            }

                            //ElementList
                            if(typeControlParamBean.getElementList()!=null){
                                // Element lists come from the element envelope service's cache,
                                // with ElementListDAO as the fallback.
                                ElementList elementList = mInitOrUpdateService.getElementEnvelopService().getElementLists().get(typeControlParamBean.getElementList());
                                if(elementList==null){
                                    elementList = ElementListDAO.getInstance().findById(typeControlParamBean.getElementList());
                                }
                                typeControl.setElementList(elementList);
                            } else {
                                typeControl.setElementList(null);
                            }
                            //FilterList
                            if(typeControlParamBean.getFilterList()!=null){
                                // Filter lists come from the filter envelope service's map, with
                                // FilterListDAO as the fallback.
                                FilterList filterList = mInitOrUpdateService.getFilterEnvelopService().getFilterListMap().get(typeControlParamBean.getFilterList());
                                if(filterList==null){
                                    filterList = FilterListDAO.getInstance().findById(typeControlParamBean.getFilterList());
                                }
                                typeControl.setFilterList(filterList);
                            } else {
                                typeControl.setFilterList(null);
                            }
                        }
                        // This is also reached on DELETE, so the inactive flag is stored. The
                        // control is cached for the redirection and widget-component passes.
                        TypeControlDAO.getInstance().createOrUpdate(typeControl);
                        typeControlMap.put(typeControl.getId(),typeControl);
                    }
                }
            }

            // Actions run after records so that their record links hit the cache, and before
            // redirection relations, which need typeActionMap.
            if(data.getTypeActionParamBeans()!=null &&!data.getTypeActionParamBeans().isEmpty()){
                for(TypeActionParamBean typeActionParamBean:data.getTypeActionParamBeans()){
                    TypeAction typeAction = TypeActionDAO.getInstance().findById(typeActionParamBean.getIdOnServer());
                    if(typeActionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeActionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeAction==null){
                            typeAction = typeActionParamBean.create();
                        } else {
                            typeAction = typeActionParamBean.update(typeAction);
                        }
                    }else if(typeActionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeAction!=null){
                            typeAction.setActive(false);
                        }
                    }
                    if(typeAction!=null){
                        if(typeActionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //TypeRecord
                            TypeRecord typeRecord = typeRecordMap.get(typeActionParamBean.getTypeRecord());
                            if(typeRecord==null){
                                typeRecord = TypeRecordDAO.getInstance().findById(typeActionParamBean.getTypeRecord());
                            }
                            typeAction.setTypeRecord(typeRecord);
                            //Redirect TypeRecord
                            if(typeActionParamBean.getRedirectTypeRecord()!=null) {
                                TypeRecord redirectTypeRecord = typeRecordMap.get(typeActionParamBean.getRedirectTypeRecord());
                                if(redirectTypeRecord==null){
                                    redirectTypeRecord = TypeRecordDAO.getInstance().findById(typeActionParamBean.getRedirectTypeRecord());
                                }
                                typeAction.setRedirectTypeRecord(redirectTypeRecord);
                            }else {
                                typeAction.setRedirectTypeRecord(null);
                            }
                            //InstanceState
                            if(typeActionParamBean.getInstanceState()!=null){
                                InstanceState instanceState = mInitOrUpdateService.getInstanceEnvelopService().getInstanceStates().get(typeActionParamBean.getInstanceState());
                                if(instanceState==null){
                                    instanceState = InstanceStateDAO.getInstance().findById(typeActionParamBean.getInstanceState());
                                }
                                typeAction.setInstanceState(instanceState);
                            }
                        }
                        TypeActionDAO.getInstance().createOrUpdate(typeAction);
                        // The action is cached so that the redirection relations below can link to
                        // it.
                        typeActionMap.put(typeAction.getId(),typeAction);
                    }
                }
            }

            // Relations run after both actions and controls because they read both caches. Nothing
            // caches relations, since no later pass refers to them.
            if(data.getTypeActionRedirectionRelationParamBeans()!=null &&!data.getTypeActionRedirectionRelationParamBeans().isEmpty()){
                for(TypeActionRedirectionRelationParamBean typeActionRedirectionRelationParamBean:data.getTypeActionRedirectionRelationParamBeans()){
                    TypeActionRedirectionRelation typeActionRedirectionRelation = TypeActionRedirectionRelationDAO.getInstance().findById(typeActionRedirectionRelationParamBean.getIdOnServer());
                    if(typeActionRedirectionRelationParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeActionRedirectionRelationParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeActionRedirectionRelation==null){
                            typeActionRedirectionRelation = typeActionRedirectionRelationParamBean.create();
                        } else {
                            typeActionRedirectionRelation = typeActionRedirectionRelationParamBean.update(typeActionRedirectionRelation);
                        }
                    }else if(typeActionRedirectionRelationParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeActionRedirectionRelation!=null){
                            typeActionRedirectionRelation.setActive(false);
                        }
                    }
                    if(typeActionRedirectionRelation!=null){
                        if(typeActionRedirectionRelationParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //TypeAction
                            TypeAction typeAction = typeActionMap.get(typeActionRedirectionRelationParamBean.getTypeAction());
                            if(typeAction==null){
                                typeAction = TypeActionDAO.getInstance().findById(typeActionRedirectionRelationParamBean.getTypeAction());
                            }
                            typeActionRedirectionRelation.setTypeAction(typeAction);
                            //TypeControl Src
                            TypeControl typeControlSrc = typeControlMap.get(typeActionRedirectionRelationParamBean.getTypeControlSrc());
                            if(typeControlSrc==null){
                                typeControlSrc = TypeControlDAO.getInstance().findById(typeActionRedirectionRelationParamBean.getTypeControlSrc());
                            }
                            typeActionRedirectionRelation.setTypeControlSrc(typeControlSrc);
                            //TypeControl Dst
                            TypeControl typeControlDst = typeControlMap.get(typeActionRedirectionRelationParamBean.getTypeControlDst());
                            if(typeControlDst==null){
                                typeControlDst = TypeControlDAO.getInstance().findById(typeActionRedirectionRelationParamBean.getTypeControlDst());
                            }
                            typeActionRedirectionRelation.setTypeControlDst(typeControlDst);
                        }
                        // Both deactivated relations and updated relations are written here.
                        TypeActionRedirectionRelationDAO.getInstance().createOrUpdate(typeActionRedirectionRelation);
                    }
                }
            }

            // Section links are bound only on creation. An UPDATE of an existing link entity goes
            // through update() alone, so its section and record are never reassigned by this pass.
            if(data.getTypeRecordSectionParamBeans()!=null &&!data.getTypeRecordSectionParamBeans().isEmpty()){
                for(TypeRecordSectionParamBean typeRecordSectionParamBean:data.getTypeRecordSectionParamBeans()){
                    TypeRecordSections typeRecordSections = TypeRecordSectionDAO.getInstance().findById(typeRecordSectionParamBean.getIdOnServer());
                    if(typeRecordSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeRecordSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeRecordSections==null){
                            typeRecordSections = typeRecordSectionParamBean.create();
                            // The section comes from the core envelope service, with SectionDAO as
                            // the fallback.
                            Section section = mInitOrUpdateService.getCoreEnvelopService().getSections().get(typeRecordSectionParamBean.getSection());
                            if(section==null){
                                section = SectionDAO.getInstance().findById(typeRecordSectionParamBean.getSection());
                            }
                            typeRecordSections.setSection(section);

                            // The owning record is taken from this envelope's records if it was
                            // saved above, and otherwise from the database.
                            TypeRecord typeRecord = typeRecordMap.get(typeRecordSectionParamBean.getTypeRecord());
                            if(typeRecord==null){
                                typeRecord = TypeRecordDAO.getInstance().findById(typeRecordSectionParamBean.getTypeRecord());
                            }
                            typeRecordSections.setTypeRecord(typeRecord);
                        } else {
                            typeRecordSections = typeRecordSectionParamBean.update(typeRecordSections);
                        }
                    }else if(typeRecordSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeRecordSections!=null){
                            typeRecordSections.setActive(false);
                        }
                    }
                    if(typeRecordSections!=null){

                        // Section links are not cached because no later pass refers to them.
                        TypeRecordSectionDAO.getInstance().createOrUpdate(typeRecordSections);
                    }
                }
            }

            // Profile links follow the same rule: record and profile are set only when the entity
            // is first created.
            if(data.getTypeRecordProfileParamBeans()!=null &&!data.getTypeRecordProfileParamBeans().isEmpty()){
                for(TypeRecordProfileParamBean typeRecordProfileParamBean:data.getTypeRecordProfileParamBeans()){
                    TypeRecordProfile typeRecordProfile = TypeRecordProfileDAO.getInstance().findById(typeRecordProfileParamBean.getIdOnServer());
                    if(typeRecordProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeRecordProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeRecordProfile==null){
                            typeRecordProfile = typeRecordProfileParamBean.create();
                            TypeRecord typeRecord = typeRecordMap.get(typeRecordProfileParamBean.getTypeRecord());
                            if(typeRecord==null){
                                typeRecord = TypeRecordDAO.getInstance().findById(typeRecordProfileParamBean.getTypeRecord());
                            }
                            typeRecordProfile.setTypeRecord(typeRecord);

                            // The profile comes from the core envelope service, with ProfileDAO as
                            // the fallback.
                            Profile profile = mInitOrUpdateService.getCoreEnvelopService().getProfiles().get(typeRecordProfileParamBean.getProfile());
                            if(profile==null){
                                profile = ProfileDAO.getInstance().findById(typeRecordProfileParamBean.getProfile());
                            }
                            typeRecordProfile.setProfile(profile);
                        } else {
                            typeRecordProfile = typeRecordProfileParamBean.update(typeRecordProfile);
                        }
                    }else if(typeRecordProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeRecordProfile!=null){
                            typeRecordProfile.setActive(false);
                        }
                    }
                    if(typeRecordProfile!=null){

                        TypeRecordProfileDAO.getInstance().createOrUpdate(typeRecordProfile);
                    }
                }
            }

            // Corrective-action links follow the same rule: record and corrective action are set
            // only on creation.
            if(data.getTypeRecordActionCorrectiveParamBeans()!=null &&!data.getTypeRecordActionCorrectiveParamBeans().isEmpty()){
                for(TypeRecordActionCorrectiveParamBean typeRecordActionCorrectiveParamBean:data.getTypeRecordActionCorrectiveParamBeans()){
                    TypeRecordActionCorrectives typeRecordActionCorrectives = TypeRecordActionCorrectiveDAO.getInstance().findById(typeRecordActionCorrectiveParamBean.getIdOnServer());
                    if(typeRecordActionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeRecordActionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeRecordActionCorrectives==null){
                            typeRecordActionCorrectives = typeRecordActionCorrectiveParamBean.create();
                            TypeRecord typeRecord = typeRecordMap.get(typeRecordActionCorrectiveParamBean.getTypeRecord());
                            if(typeRecord==null){
                                typeRecord = TypeRecordDAO.getInstance().findById(typeRecordActionCorrectiveParamBean.getTypeRecord());
                            }
                            typeRecordActionCorrectives.setTypeRecord(typeRecord);

                            // The corrective action comes from the common envelope service's cache
                            // before ActionCorrectiveDAO.
                            ActionCorrective actionCorrective = mInitOrUpdateService.getCommonEnvelopService().getActionCorrectives().get(typeRecordActionCorrectiveParamBean.getActionCorrective());
                            if(actionCorrective==null){
                                actionCorrective = ActionCorrectiveDAO.getInstance().findById(typeRecordActionCorrectiveParamBean.getActionCorrective());
                            }
                            typeRecordActionCorrectives.setActionCorrective(actionCorrective);
                        } else {
                            typeRecordActionCorrectives = typeRecordActionCorrectiveParamBean.update(typeRecordActionCorrectives);
                        }
                    }else if(typeRecordActionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeRecordActionCorrectives!=null){
                            typeRecordActionCorrectives.setActive(false);
                        }
                    }
                    if(typeRecordActionCorrectives!=null){

                        TypeRecordActionCorrectiveDAO.getInstance().createOrUpdate(typeRecordActionCorrectives);
                    }
                }
            }


            //Data Type
            if(data.getDataTypeParamBeans()!=null &&!data.getDataTypeParamBeans().isEmpty()){
                // Data types have no links to resolve. They run before widget components, which
                // read mDataTypeLongSparseArray.
                for(DataTypeParamBean dataTypeParamBean:data.getDataTypeParamBeans()){
                    DataType dataType = DataTypeDAO.getInstance().findById(dataTypeParamBean.getIdOnServer());
                    if(dataTypeParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || dataTypeParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(dataType==null){
                            dataType = dataTypeParamBean.create();
                        } else {
                            dataType = dataTypeParamBean.update(dataType);
                        }
                    }else if(dataTypeParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(dataType!=null){
                            dataType.setActive(false);
                        }
                    }
                    if(dataType!=null){
                        DataTypeDAO.getInstance().createOrUpdate(dataType);
                        // The data type is cached under its own id for the widget-component pass.
                        mDataTypeLongSparseArray.put(dataType.getId(),dataType);
                    }
                }
            }

            //TypeWidgetComponent
            if(data.getTypeWidgetComponentParamBeans()!=null &&!data.getTypeWidgetComponentParamBeans().isEmpty()){
                // Widget components need typeControlMap and the data-type cache, both of which are
                // filled by passes above.
                for(TypeWidgetComponentParamBean typeWidgetComponentParamBean:data.getTypeWidgetComponentParamBeans()){
                    TypeWidgetComponent typeWidgetComponent = TypeWidgetComponentDAO.getInstance().findById(typeWidgetComponentParamBean.getIdOnServer());
                    if(typeWidgetComponentParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeWidgetComponentParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeWidgetComponent==null){
                            typeWidgetComponent = typeWidgetComponentParamBean.create();
                        } else {
                            typeWidgetComponent = typeWidgetComponentParamBean.update(typeWidgetComponent);
                        }
                    }else if(typeWidgetComponentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeWidgetComponent!=null){
                            typeWidgetComponent.setActive(false);
                        }
                    }
                    if(typeWidgetComponent!=null){

                        if(typeWidgetComponentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //TypeControl
                            TypeControl typeControl  = typeControlMap.get(typeWidgetComponentParamBean.getTypeControl());
                            if(typeControl==null){
                                typeControl = TypeControlDAO.getInstance().findById(typeWidgetComponentParamBean.getTypeControl());
                            }
                            typeWidgetComponent.setTypeControl(typeControl);
                            //DataType
                            DataType dataType  = mDataTypeLongSparseArray.get(typeWidgetComponentParamBean.getDataType());
                            if(dataType==null){
                                dataType = DataTypeDAO.getInstance().findById(typeWidgetComponentParamBean.getDataType());
                            }
                            typeWidgetComponent.setDataType(dataType);
                        }
                        TypeWidgetComponentDAO.getInstance().createOrUpdate(typeWidgetComponent);
                        // The component is cached for the widget pass below.
                        mTypeWidgetComponentLongSparseArray.put(typeWidgetComponent.getId(),typeWidgetComponent);
                    }
                }
            }
            //TypeWidget
            if(data.getTypeWidgetParamBeans()!=null &&!data.getTypeWidgetParamBeans().isEmpty()){
                // Widgets run after widget components so that the component link can hit
                // mTypeWidgetComponentLongSparseArray.
                for(TypeWidgetParamBean typeWidgetParamBean:data.getTypeWidgetParamBeans()){
                    TypeWidget typeWidget = TypeWidgetDAO.getInstance().findById(typeWidgetParamBean.getIdOnServer());
                    if(typeWidgetParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeWidgetParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeWidget==null){
                            typeWidget = typeWidgetParamBean.create();
                        } else {
                            typeWidget = typeWidgetParamBean.update(typeWidget);
                        }
                    }else if(typeWidgetParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeWidget!=null){
                            typeWidget.setActive(false);
                        }
                    }
                    if(typeWidget!=null){

                        if(typeWidgetParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //TypeWidgetComponent
                            TypeWidgetComponent typeWidgetComponent  = mTypeWidgetComponentLongSparseArray.get(typeWidgetParamBean.getTypeWidgetComponent());
                            if(typeWidgetComponent==null){
                                typeWidgetComponent = TypeWidgetComponentDAO.getInstance().findById(typeWidgetParamBean.getTypeWidgetComponent());
                            }
                            typeWidget.setTypeWidgetComponent(typeWidgetComponent);
                            //ControlState
                            ControlState controlState  = mInitOrUpdateService.getCommonEnvelopService().
                                    getControlStateSparseArray().get(typeWidgetParamBean.getSelectedState().intValue());
                            // The control-state cache is read with an int key, so the
                            // selected-state id is narrowed with intValue() for that lookup, while
                            // the DAO receives it whole. The narrowing keeps the low 32 bits:
                            // 4294967298 is looked up in the cache as 2. Because the id is
                            // dereferenced directly, every non-DELETE widget bean is expected to
                            // carry a selected state.
                            if(controlState==null){
                                controlState = ControlStateDAO.getInstance().findById(typeWidgetParamBean.getSelectedState());
                            }
                            typeWidget.setSelectedState(controlState);
                        }
                        TypeWidgetDAO.getInstance().createOrUpdate(typeWidget);
                        // The widget is cached so that the attribute pass can link attributes to
                        // it.
                        mTypeWidgetLongSparseArray.put(typeWidget.getId(),typeWidget);
                    }
                }
            }

            //TypeWidgetAttribute
            if(data.getTypeWidgetAttributeParamBeans()!=null &&!data.getTypeWidgetAttributeParamBeans().isEmpty()){
                // Attributes come last because they link to widgets saved just above.
                for(TypeWidgetAttributeParamBean typeWidgetAttributeParamBean:data.getTypeWidgetAttributeParamBeans()){
                    TypeWidgetAttribute typeWidgetAttribute = TypeWidgetAttributeDAO.getInstance().findById(typeWidgetAttributeParamBean.getIdOnServer());
                    if(typeWidgetAttributeParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE)==0
                            || typeWidgetAttributeParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE)==0){
                        if(typeWidgetAttribute==null){
                            typeWidgetAttribute = typeWidgetAttributeParamBean.create();
                        } else {
                            typeWidgetAttribute = typeWidgetAttributeParamBean.update(typeWidgetAttribute);
                        }
                    }else if(typeWidgetAttributeParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)==0){
                        if(typeWidgetAttribute!=null){
                            typeWidgetAttribute.setActive(false);
                        }
                    }
                    if(typeWidgetAttribute!=null){
                        if(typeWidgetAttributeParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE)!=0){
                            //TypeWidget
                            TypeWidget typeWidget  = mTypeWidgetLongSparseArray.get(typeWidgetAttributeParamBean.getTypeWidget());
                            if(typeWidget==null){
                                typeWidget = TypeWidgetDAO.getInstance().findById(typeWidgetAttributeParamBean.getTypeWidget());
                            }
                            typeWidgetAttribute.setTypeWidget(typeWidget);

                            //Icon
                            if(typeWidgetAttributeParamBean.getIcon()!=null){
                                Icon icon = mInitOrUpdateService.getCoreEnvelopService().getIcons().get(typeWidgetAttributeParamBean.getIcon());
                                if(icon==null){
                                    icon = IconDAO.getInstance().findById(typeWidgetAttributeParamBean.getIcon());
                                }
                                typeWidgetAttribute.setIcon(icon);
                            }
                        }

                        // Attributes are not cached because nothing after this pass refers to
                        // them.
                        TypeWidgetAttributeDAO.getInstance().createOrUpdate(typeWidgetAttribute);
                    }
                }
            }
        }
    }

    /**
     * This returns the live map, which is empty until save() runs. Changes a caller makes to it
     * change what this service holds.
     */
    public Map<Long, TypeRecord> getTypeRecords(){
        return typeRecordMap;
    }
    /**
     * This returns the live control cache that save() fills.
     */
    public Map<Long, TypeControl> getTypeControls(){
        return typeControlMap;
    }
    /**
     * This returns the live action cache that save() fills.
     */
    public Map<Long, TypeAction> getTypeActions(){
        return typeActionMap;
    }

    /**
     * Package-private access to the live data-type cache. It holds entries only after save() has
     * processed data types.
     */
    LongSparseArray<DataType> getDataTypes() {return mDataTypeLongSparseArray;};

}
