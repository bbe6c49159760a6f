/*
 * Holds one expressionComparaison string, null until set, with a plain getter and setter.
 */
package com.seltaren.eezytrace.beans.jsonparam;

public class EvaluateExpressionBean {
    private String expressionComparaison;

    public String getExpressionComparaison() {
        return expressionComparaison;
    }

    public void setExpressionComparaison(String expressionComparaison) {
        this.expressionComparaison = expressionComparaison;
    }
}
