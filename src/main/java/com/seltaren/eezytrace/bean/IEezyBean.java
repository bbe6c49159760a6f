/*
 * Adds the shared id column name to IEezyEntity for the beans.
 */
package com.seltaren.eezytrace.bean;

import com.seltaren.eezytrace.models.IEezyEntity;

public interface IEezyBean extends IEezyEntity {

    String ID_FIELD_NAME = "id";
}
