/*
 * Holds the state of one scan-driven product search: the last scanned barcode text, its parsed
 * form pairing a string with a list of GS1 elements, the products and instances matched, and an
 * element-list enum. The two found lists are created empty and never reassigned, so their getters
 * return the live lists that the add and set methods change.
 */
package com.seltaren.eezytrace.mvp.viewbeans.control;

import android.util.Log;
import android.util.Pair;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchWithScanBean {
    String currentBarCodeText;
    Pair<String,List<Gs1Element>> currentBarCode;
    List<AbstractViewAuditedDataComponentBean> productsFound = new ArrayList<>();
    List<Instance> instancesFound = new ArrayList<>();

    EnumElementList enumElementList;

    public String getCurrentBarCodeText() {
        return currentBarCodeText;
    }

    public Pair<String,List<Gs1Element>> getCurrentBarCode() {
        return currentBarCode;
    }

    public void setCurrentBarCode(Pair<String,List<Gs1Element>> currentBarCode) {
        this.currentBarCode = currentBarCode;
    }

    public void setCurrentBarCodeText(String currentBarCodeText) {
        this.currentBarCodeText = currentBarCodeText;
    }

    public List<Instance> getInstancesFound() {
        return instancesFound;
    }

    /**
     * With reset false the list is emptied first, so the instance always ends up as its only
     * entry. With reset true the list is kept and the call toggles: an absent instance is
     * appended, and a present one stays when keepExisting is true but is removed when false.
     * Presence is decided by List.contains, so by the equals of Instance.
     */
    public void addInstanceFound(Instance instance, boolean keepExisting, boolean reset) {
        Log.i("TAG","INSTANCES FOUND  " + instance);
        if(!reset) {
            instancesFound.clear();
        }
        if (!instancesFound.contains(instance)) {
            instancesFound.add(instance);
        } else if(!keepExisting) {
            instancesFound.remove(instance);
        }
       Log.i("TAG","INSTANCES FOUND LIST  " + instancesFound);
    }

    /**
     * Replaces the whole list with this one instance, even when it was already present.
     */
    public void setInstanceFound(Instance instance) {
        instancesFound.clear();
        instancesFound.add(instance);
    }

    public List<AbstractViewAuditedDataComponentBean> getProductsFound() {
               return productsFound;
    }

    /**
     * Toggles like addInstanceFound with reset true; the list is never cleared here.
     */
    public void addProductFound(AbstractViewAuditedDataComponentBean product,boolean keepExisting) {
        if (!productsFound.contains(product)) {
            productsFound.add(product);
        } else if(!keepExisting) {
            productsFound.remove(product);
        }
    }

    public void setProductFound(AbstractViewAuditedDataComponentBean product) {
        productsFound.clear();
        productsFound.add(product);
    }

    public EnumElementList getEnumElementList() {
        return enumElementList;
    }

    public void setEnumElementList(EnumElementList enumElementList) {
        this.enumElementList = enumElementList;
    }
}
