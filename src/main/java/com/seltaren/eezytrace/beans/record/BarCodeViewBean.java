/*
 * Holds the outcome of evaluating one scanned barcode for a control: the raw string, the BarCode
 * matches, the single matched entity, its element list kind, the barcode type, whether a section
 * change applies and the EnumAction to take. It carries no logic of its own; callers fill it
 * through setters and read it back.
 */
package com.seltaren.eezytrace.beans.record;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;

import java.util.ArrayList;
import java.util.List;

public class BarCodeViewBean {

    private AbstractAuditedDataComponentEntity elementResponse;
    /**
     * Starts as an empty list, so readers get a list rather than null unless a setter passes null.
     */
    private List<BarCode> elementFounded =new ArrayList<>();
    private String evaluateBarcode;
    private int controlId;
    private boolean isChangeSection;
    private EnumElementList enumElementList;
    /**
     * Unlike the other fields this has package-level access, so classes in this package can read
     * or set it directly.
     */
    EnumBarCode barcodeType;
    private BarCodeViewBean.EnumAction enumAction;


    /**
     * Kinds of follow-up a barcode evaluation can request; enumAction stays null until
     * setEnumAction is called.
     */
    public enum EnumAction {
        HIDE_LAYOUT, ADD, NO_ACTION,CREATE_SECTION,UPDATE
    }
    public AbstractAuditedDataComponentEntity getElementResponse() {
        return elementResponse;
    }

    public void setElementResponse(AbstractAuditedDataComponentEntity elementResponse) {
        this.elementResponse = elementResponse;
    }

    public List<BarCode> getElementFounded() {
        return elementFounded;
    }

    public void setElementFounded(List<BarCode> elementFounded) {
        this.elementFounded = elementFounded;
    }

    public String getEvaluateBarcode() {
        return evaluateBarcode;
    }

    public void setEvaluateBarcode(String evaluateBarcode) {
        this.evaluateBarcode = evaluateBarcode;
    }

    public int getControlId() {
        return controlId;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    /**
     * Only controlId is set here; every other field keeps its Java default or the empty list.
     */
    public BarCodeViewBean( int controlId) {

        this.controlId = controlId;
    }

    public EnumElementList getEnumElementList() {
        return enumElementList;
    }

    public void setEnumElementList(EnumElementList enumElementList) {
        this.enumElementList = enumElementList;
    }

    public EnumAction getEnumAction() {
        return enumAction;
    }

    public void setEnumAction(EnumAction enumAction) {
        this.enumAction = enumAction;
    }

    public boolean isChangeSection()
    {
        return isChangeSection;
    }

    public void setChangeSection(boolean changeSection) {
        isChangeSection = changeSection;
    }

    public EnumBarCode getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(EnumBarCode barcodeType) {
        this.barcodeType = barcodeType;
    }
}
