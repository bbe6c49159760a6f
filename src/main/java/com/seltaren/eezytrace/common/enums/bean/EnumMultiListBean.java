/*
 * Two markers without fields or labels, compared by identity.
 */
package com.seltaren.eezytrace.common.enums.bean;

/**
 * Lists counted by a multi-list element search: the feedstocks, and all elements.
 */
public enum EnumMultiListBean {
    FEEDSTOCK,
    ALL
}
