package com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff;

/**
 * BackOffKey.java Classe servant à la création d'une key de type exponentialBackoff
 * 
 */
public class BackOffKey
{

    /**
     * Only the uuid decides equality when it is not null; the type is compared only when both
     * uuids are null.
     */
    private String uuid;

    /**
     * Final, so a key never changes type, whereas the uuid can still be changed through setUuid.
     */
    private final ExponentialBackoffKeyType exponentialBackoffKeyType;

    /**
     * Contructeur de la classe
     * 
     * @param uuid
     *            the uuid to set
     * @param exponentialBackoffKeyType
     *            the enumeration to set
     */
    public BackOffKey(String uuid, ExponentialBackoffKeyType exponentialBackoffKeyType)
    {
        this.uuid = uuid;
        this.exponentialBackoffKeyType = exponentialBackoffKeyType;
    }

    protected String getUuid()
    {
        return uuid;
    }

    /**
     * Setter uuid
     * 
     * @param uuid
     *            the uuid to set
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    ExponentialBackoffKeyType getExponentialBackoffKeyType()
    {
        return exponentialBackoffKeyType;
    }

    /**
     * Two keys with the same non-null uuid are equal even if their types differ. With a null uuid,
     * they are equal only if the other uuid is also null and both types match.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean b = true;
        if (this == obj)
        {
            b = true;
        }

        else if (!(obj instanceof BackOffKey))
        {
            b = false;
        }
        else
        {
            BackOffKey keyTmp = (BackOffKey) obj;
            if (getUuid() != null)
            {
                b = getUuid().equals(keyTmp.getUuid());
            }
            else if ((keyTmp.getUuid() != null)
                    || (this.getExponentialBackoffKeyType() != keyTmp.getExponentialBackoffKeyType()))
            {
                b = false;
            }
        }

        return b;
    }

    @Override
    public int hashCode()
    {

        // Uses the uuid hash when the uuid is set, otherwise the type hash; a null type counts as 0.
        return (getUuid() != null) ? 31 * getUuid().hashCode()
                : ((getExponentialBackoffKeyType() != null) ? getExponentialBackoffKeyType().hashCode() : 0);
    }

    /**
     * ExponentialBackoffKeyType.java Enumération définissant le type de backOff
     * 
     */
    public enum ExponentialBackoffKeyType
    {
        SYNCHRO,
        UPDATE,
        UPDATE_DATA,
        UPLOAD,
        DOWNLOAD,
        GLOBAL_ERROR;

        /**
         * Methode appelée pour mettre à jour les backoffs
         *
         * @param uuid exchange
         */
        public void updateExponentialBackup(String uuid)
        {
            BackOffKey key = new BackOffKey(uuid, this);
            ExponentialBackOffSingleton.getInstance().put(key);
        }
    }
}
