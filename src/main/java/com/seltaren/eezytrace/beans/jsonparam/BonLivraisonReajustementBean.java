/*
 * Carries a single allowed flag that is false until set, with a plain getter and setter.
 */
package com.seltaren.eezytrace.beans.jsonparam;

public class BonLivraisonReajustementBean {
    private boolean bonLivraisonReajustementAllowed = false;

    public boolean isBonLivraisonReajustementAllowed() {
        return bonLivraisonReajustementAllowed;
    }

    public void setBonLivraisonReajustementAllowed(boolean bonLivraisonReajustementAllowed) {
        this.bonLivraisonReajustementAllowed = bonLivraisonReajustementAllowed;
    }
}
