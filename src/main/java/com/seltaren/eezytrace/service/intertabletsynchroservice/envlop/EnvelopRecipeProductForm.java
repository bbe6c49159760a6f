/*
 * Envelope subtype carrying InterTabletRecipeProductForm items, which Jackson maps to the type
 * name EnvelopRecipeProductForm.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe.InterTabletRecipeProductForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopRecipeProductForm extends EnvelopBean {

    /**
     * Begins as an empty list, so a JSON message that leaves out interTabletRecipeProductForms
     * still yields a usable list.
     */
    protected List<InterTabletRecipeProductForm> interTabletRecipeProductForms = new ArrayList<>();

    public List<InterTabletRecipeProductForm> getInterTabletRecipeProductForms() {
        return interTabletRecipeProductForms;
    }

    public void setInterTabletRecipeProductForms(List<InterTabletRecipeProductForm> interTabletRecipeProductForms) {
        this.interTabletRecipeProductForms = interTabletRecipeProductForms;
    }
}
