package com.seltaren.eezytrace.common.enums;

public enum EnumEnvironment {
    /**
     * Deployment environments.
     */
    DEV, INTEG, VALID, DEMO, PROD
}
