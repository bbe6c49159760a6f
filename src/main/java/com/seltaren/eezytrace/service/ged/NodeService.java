/*
 * Finds ged Node records through NodeDAO, either by type record with a fallback to a section-less
 * lookup, or by recipe.
 */
package com.seltaren.eezytrace.service.ged;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

public class NodeService {


    /**
     * donne le Node depuis un TypeRecord
     */
    public Node getNode(TypeRecord typeRecord, Section section) throws DatabaseException {
        Node node = NodeDAO.getInstance().findByTypeRecord(typeRecord, section);
        // If nothing matches the given section, the lookup is retried with a null section. A null
        // section skips the retry, because the first query already used null.
        if (node == null && section != null) {
            node = NodeDAO.getInstance().findByTypeRecord(typeRecord, null);
        }
        return node;
    }

    /**
     * donne le Node depuis une recipe
     */
    public Node getNode(Recipe recipe) throws DatabaseException {
        return NodeDAO.getInstance().findByRecipe(recipe);
    }

}
