/*
 * Holds one user's cash count for a control: notes, coins and total amounts, plus values keyed by
 * a Long id in resultElements. The amounts start null and the map starts empty. createDate is set
 * once, when the object is constructed.
 */
package com.seltaren.eezytrace.app.fragment.control;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean use to follow user response for one control
 */
public class CashResponseBean {

    private Double total;
    private Double notes;
    private Double coins;

    private Date createDate;
    private Map<Long, Double> resultElements;

    public CashResponseBean() {
        super();
        // The map starts empty, so getResultElements returns a usable map until setResultElements
        // replaces it.
        this.resultElements = new HashMap<>();
        createDate = new Date();

    }

    public Double getCoins() {
        return coins;
    }

    public void setCoins(Double coins) {
        this.coins = coins;
    }

    public Double getNotes() {
        return notes;
    }

    public void setNotes(Double notes) {
        this.notes = notes;
    }


    public void setTotal(Double total) {
        this.total = total;
    }


    public Map<Long, Double> getResultElements() {
        return resultElements;
    }

    public void setResultElements(Map<Long, Double> resultElements) {
        this.resultElements = resultElements;
    }
}
