/*
 * Identifies one back-off entry by a uuid plus an operation type, so the back-off singleton keeps
 * a separate delay for each item and each kind of server call. The nested enum records an attempt
 * for a uuid in one call.
 */
package com.seltaren.eezytrace.service.server.exponentialBackoff;

public class BackOffKey {

    // fields
    private final ExponentialBackoffKeyType exponentialBackoffKeyType;
    private String uuid;

    public BackOffKey(String uuid, ExponentialBackoffKeyType exponentialBackoffKeyType) {
        this.uuid = uuid;
        this.exponentialBackoffKeyType = exponentialBackoffKeyType;
    }

    protected String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    ExponentialBackoffKeyType getExponentialBackoffKeyType() {
        return exponentialBackoffKeyType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BackOffKey)) return false;

        BackOffKey that = (BackOffKey) o;

        // Keys are equal only when both uuid (null matching null) and type match; hashCode mixes
        // the same two fields, so map lookups agree with equals.
        return (getUuid() != null ? getUuid().equals(that.getUuid()) : that.getUuid() == null) && getExponentialBackoffKeyType() == that.getExponentialBackoffKeyType();

    }

    @Override
    public int hashCode() {
        int result = getUuid() != null ? getUuid().hashCode() : 0;
        result = 31 * result + (getExponentialBackoffKeyType() != null ? getExponentialBackoffKeyType().hashCode() : 0);
        return result;
    }

    /**
     * Types of backoffValue
     */
    public enum ExponentialBackoffKeyType {
        CREATE, UPDATE, UPLOAD, DOWNLOADED, GLOBAL_ERROR;

        public void updateExponentialBackup(String uuid) {
            BackOffKey backOffKey = new BackOffKey(uuid, this);
            // put creates an entry on the first call; after that it advances the delay only once
            // the type's default delay has passed since the last try.
            ExponentialBackOffSingleton.getInstance().put(backOffKey);
        }
    }
}
