/*
 * Applies the envelope's GED node actions. DELETE deactivates the node found by server id, or else
 * by uuid. CREATE and UPDATE find the node by uuid, create or refresh it, link its parent, type
 * record and recipe, save it, and then add or update one NodeSection per section bean. The beans
 * are first sorted with GedComparator so that a parent is stored before any child that loads it by
 * uuid. Type records and recipes come from the maps of the type-record and recipe envelope
 * services when present, with the database as fallback, so those services should have saved
 * already.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.GedEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeSectionDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GedEnvelopService extends AbstractParamBeanService<GedEnvelopBean> {


    /**
     * Parent nodes keyed by their uuid; it is filled only when a parent is loaded from the
     * database, not by nodes saved in this loop.
     */
    private Map<String, Node> nodeMap;

    public GedEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdate) {
        super(initOrUpdateService, initOrUpdate.getGedEnvelopBean());
        this.nodeMap = new HashMap<>();

    }

    @Override
    public void save() throws PlatformException {

        if (data != null && data.getGedParamBeans() != null && !data.getGedParamBeans().isEmpty()) {

            // The sort works on the envelope's own list, so that list's order changes for any
            // later reader.
            List<GedParamBean> gedParamBeans = data.getGedParamBeans();
            // Parents are sorted before their children
            Collections.sort(gedParamBeans, new GedComparator(gedParamBeans));

            Node node;
            Node parent;
            TypeRecord typeRecord;
            Recipe recipe;
            NodeSection nodeSection;
            for (GedParamBean gedParamBean : gedParamBeans) {




                // Only CREATE and UPDATE reach the save path below; DELETE is handled here and any
                // other action is skipped.
                if (gedParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) != 0
                        && gedParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) != 0) {
                    if(gedParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) ==0) {

                        // Delete tries the server id first and falls back to the uuid, while
                        // create and update go by uuid only.
                        node = NodeDAO.getInstance().findById(gedParamBean.getIdOnServer());

                        if(node == null){
                            node = NodeDAO.getInstance().findByUuid(gedParamBean.getUuid());
                        }

                        if (node != null) {
                            node.setActive(false);
                            NodeDAO.getInstance().createOrUpdate(node);
                        }
                    }
                    continue;
                }


                node = NodeDAO.getInstance().findByUuid(gedParamBean.getUuid());

                if (node == null) {
                    node = gedParamBean.create();

                } else {
                    node = gedParamBean.update(node);
                }


                // An empty parent string is treated the same as no parent.
                if(gedParamBean.getParent() != null && !gedParamBean.getParent().isEmpty()){
                    parent = this.nodeMap.get(gedParamBean.getParent());

                    if(parent == null){
                        // A parent saved earlier in this loop is found here through the database,
                        // which is why parents must sort before their children.
                        parent = NodeDAO.getInstance().loadByUuid(gedParamBean.getParent());
                        this.nodeMap.put(parent.getUuid(), parent);
                    }

                    node.setParent(parent);
                }

                if(gedParamBean.getTypeRecord() != null) {
                    // A type record saved in this envelope is used directly; otherwise it is
                    // loaded by id.
                    typeRecord = mInitOrUpdateService.getTypeRecordEnvelopService().getTypeRecords().get(gedParamBean.getTypeRecord());
                    if (typeRecord == null) {
                        typeRecord = TypeRecordDAO.getInstance().loadById(gedParamBean.getTypeRecord());
                    }

                    node.setTypeRecord(typeRecord);
                }

                if(gedParamBean.getRecipe() != null) {
                    // The recipe is resolved the same way, through the recipe envelope service's
                    // map.
                    recipe = mInitOrUpdateService.getRecipeEnvelopService1().getRecipeMap().get(gedParamBean.getRecipe());
                    if (recipe == null) {
                        recipe = RecipeDAO.getInstance().loadById(gedParamBean.getRecipe());
                    }

                    node.setRecipe(recipe);
                }


                // The node is stored before its sections so that new NodeSection rows point at a
                // saved node.
                NodeDAO.getInstance().createOrUpdate(node);


                // Matching scans this copy, so sections added below are not seen again: two
                // section beans with the same section id, on a node that had no row for it, create
                // two rows.
                List<NodeSection> nodeSections = Lists.newArrayList(node.getNodeSections());


                for(GedSectionParamBean gedSectionParamBean : gedParamBean.getGedSectionParamBeans()){

                    nodeSection = null;

                    for(NodeSection section: nodeSections){

                        // Compares the stored section's id with the bean's section id; the first
                        // match wins.
                        if(section.getSection().getId().compareTo(gedSectionParamBean.getSection()) == 0){
                            nodeSection = section;
                            break;
                        }
                    }


                    // With no stored row for this section, a new one is tied to the node and to
                    // the section loaded by id, then added to the node's collection.
                    if(nodeSection == null){
                        nodeSection = new NodeSection();
                        nodeSection.setNode(node);
                        nodeSection.setSection(SectionDAO.getInstance().loadById(gedSectionParamBean.getSection()));
                        node.getNodeSections().add(nodeSection);
                    }

                    // Existing and new rows alike take the bean's active flag.
                    nodeSection.setActive(gedSectionParamBean.isActive());
                    NodeSectionDAO.getInstance().createOrUpdate(nodeSection);
                }


            }

        }


    }



    /**
     * Orders by depth within the envelope's tree first, so every ancestor comes before its
     * descendants, then roots first, then by server id.
     */
    private static class GedComparator implements Comparator<GedParamBean> {

        /**
         * Number of parent hops from each lowercased uuid up to a node whose parent is not in the
         * envelope.
         */
        private final Map<String, Integer> depths = new HashMap<>();

        GedComparator(List<GedParamBean> beans) {
            Map<String, String> parents = new HashMap<>();
            for (GedParamBean bean : beans) {
                parents.put(key(bean.getUuid()), key(bean.getParent()));
            }
            // Example: A with no parent, B under A and C under B give depths 0, 1 and 2; if C's
            // parent were outside the envelope, C would get 0.
            for (String uuid : parents.keySet()) {
                int depth = 0;
                String current = parents.get(uuid);
                // The depth < size bound stops cycles: with A and B each naming the other as
                // parent, the walk stops at depth 2.
                while (current != null && parents.containsKey(current) && depth < parents.size()) {
                    depth++;
                    current = parents.get(current);
                }
                depths.put(uuid, depth);
            }
        }

        /**
         * Lowercasing with Locale.ROOT makes uuids that differ only in case share one key, in line
         * with equalsIgnoreCase in compare.
         */
        private static String key(String uuid) {
            return uuid == null ? null : uuid.toLowerCase(Locale.ROOT);
        }


        @Override
        public int compare(GedParamBean o1, GedParamBean o2) {

            // Every bean in the sorted list has a depth entry, since the constructor built the
            // entries from the same list.
            int byDepth = Integer.compare(depths.get(key(o1.getUuid())), depths.get(key(o2.getUuid())));
            if (byDepth != 0) {
                return byDepth;
            }

            // At equal depth a bean without a parent sorts first, and two such beans compare
            // equal.
            if(o1.getParent() != null && o2.getParent() == null){
                return 1;
            }else if(o1.getParent() == null && o2.getParent() != null){
                return -1;
            }else if(o1.getParent() == null && o2.getParent() == null){
                return 0;
            }

            // A direct child sorts after its parent when depth has not already separated them.
            if(o1.getParent().equalsIgnoreCase(o2.getUuid())){
                return 1;
            }else if(o2.getParent().equalsIgnoreCase(o1.getUuid())){
                return -1;
            }


            // As a last resort, ascending server id decides.
            return o1.getIdOnServer().compareTo(o2.getIdOnServer());
        }
    }


}
