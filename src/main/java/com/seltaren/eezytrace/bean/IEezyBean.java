package com.seltaren.eezytrace.bean;

public interface IEezyBean {

    /**
     * Shared column name for beans whose key column is "id".
     */
    String ID_FIELD_NAME = "id";
}
