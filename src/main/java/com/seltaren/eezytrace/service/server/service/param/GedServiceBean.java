/*
 * Synchronizes document nodes, which the code handles through NodeDAO and NodeSectionDAO. First,
 * every node in the payload is inserted or updated by uuid, and its sections are saved after it.
 * Then active nodes with no type record and no recipe, plus the nodes of every type record and
 * recipe in the wider InitOrUpdateBean, are compared against the payload. Nodes whose uuid is
 * absent from the payload are marked inactive. This second phase reads initOrUpdateBean, so it
 * depends on the type record and recipe composites it supplies.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeSectionDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ged.NodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.GedCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * Service for synchronizing GED data
 *
 */
public class GedServiceBean extends AbstractParamServiceBean<GedCompositeBean> {

    /**
     * Keeps both the GED composite and the whole payload, because the deactivation phase needs the
     * type record and recipe lists from the payload.
     */
    public GedServiceBean(GedCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * The deactivation calls sit outside the null check on data. A null composite still reaches
     * desactivateMissingNodes, which then returns immediately for each list.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {
            
            //Insert/update Nodes
            if (data.getNodes() != null && !data.getNodes().isEmpty()) {
                for (NodeBean nodeBean : data.getNodes()) {
                    // Nodes are matched by uuid, not by a server id.
                    Node node = NodeDAO.getInstance().findByUuid(nodeBean.getUuid());
                    if (node == null) {
                        node = nodeBean.create();
                    } else {
                        node = nodeBean.update(node);
                    }

                    //Save Node
                    NodeDAO.getInstance().createOrUpdate(node);

                    //Save NodeSections
                    if (node.getNodeSections() != null && !node.getNodeSections().isEmpty()) {
                        // Sections come from the node entity as it stands after create or update,
                        // not from the bean.
                        for (NodeSection nodeSection : node.getNodeSections()) {
                            NodeSectionDAO.getInstance().createOrUpdate(nodeSection);
                        }
                    }
                }
            }
        }

        /*
        Disable Nodes not existing in GedCompositeBean, among :
        -Active nodes without typerecord and recipe
        -For each typerecord : nodes for this typerecord
        -For each recipe : nodes for this recipe
         */
        desactivateMissingNodes(NodeDAO.getInstance().findAllActiveWithoutTypeRecordAndRecipe());
        // Type record ids are narrowed to long for the node query.
        for (TypeRecordBean trb : initOrUpdateBean.getTypeRecordCompositeBean().getTypeRecords()) {
            desactivateMissingNodes(NodeDAO.getInstance().findByTypeRecord(trb.getId().longValue()));
        }
        for (RecipeBean rb : initOrUpdateBean.getRecipeCompositeBean().getRecipes()) {
            // Nodes are linked to the local recipe, so the server id is resolved to the local row
            // first, and its id is then narrowed to int for the query.
            Recipe recipe = RecipeDAO.getInstance().findByIdOnServer(rb.getIdOnServer());
            desactivateMissingNodes(NodeDAO.getInstance().findByRecipe(recipe.getId().intValue()));
        }
    }

    /**
     * For each node in the given list, scans every bean in the payload, which is O(nodes × beans).
     * Any node whose uuid is not found is marked inactive.
     */
    private void desactivateMissingNodes(List<Node> nodes) throws DatabaseException {
        if (data == null || data.getNodes() == null) {
            return;
        }
        for (Node node : nodes) {
            boolean contains = false;
            for (NodeBean nodeBean : data.getNodes()) {
                // The comparison ignores case, so "AB12" in the payload keeps a stored node "ab12"
                // active.
                if (nodeBean.getUuid().equalsIgnoreCase(node.getUuid())) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                // Missing nodes are only flagged inactive and saved, not deleted.
                node.setActive(false);
                NodeDAO.getInstance().createOrUpdate(node);
            }
        }
    }
}
