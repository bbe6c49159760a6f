/*
 * Marker type for entities, making every implementer Java-serializable.
 */
package com.seltaren.eezytrace.models;

import java.io.Serializable;

public interface IEezyEntity extends Serializable{
}
