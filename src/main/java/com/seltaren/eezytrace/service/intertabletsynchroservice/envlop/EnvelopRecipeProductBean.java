/*
 * Envelope subtype carrying InterTabletRecipeProductBean items, registered in EnvelopBean as
 * EnvelopRecipeProductBean.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe.InterTabletRecipeProductBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopRecipeProductBean extends EnvelopBean {
    /**
     * The field has package access only; Jackson reads and writes it through the public getter and
     * setter, as recipeProductBeans.
     */
    List<InterTabletRecipeProductBean> recipeProductBeans = new ArrayList<>();

    public List<InterTabletRecipeProductBean> getRecipeProductBeans() {
        return recipeProductBeans;
    }

    public void setRecipeProductBeans(List<InterTabletRecipeProductBean> recipeProductBeans) {
        this.recipeProductBeans = recipeProductBeans;
    }
}
