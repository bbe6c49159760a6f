/*
 * Holds the NodeBean items that this AbstractCompositeBean carries, in a list that starts empty
 * and can be replaced whole.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.ged.NodeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class GedCompositeBean extends AbstractCompositeBean {
    private List<NodeBean> nodes;

    public GedCompositeBean() {
        // The list starts empty, so getNodes returns null only after setNodes has been given null.
        nodes = new ArrayList<>();
    }

    public List<NodeBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodeBean> nodes) {
        this.nodes = nodes;
    }
}
