package com.seltaren.eezyandroidlib.models;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * The Class BaseCreatedOnTabletBean.
 */
public abstract class BaseCreatedOnTabletBean implements IEezyBean {


    /** The Constant CREATION_DATE_COLUMN. */
	public static final String CREATION_DATE_COLUMN = "creation_date"; //$NON-NLS-1$

	/** The Constant END_DATE_COLUMN. */
	public static final String END_DATE_COLUMN = "end_date"; //$NON-NLS-1$

	/** The Constant ID_ON_SERVER_COLUMN. */
    public static final String ID_ON_SERVER_COLUMN = "id_on_server"; //$NON-NLS-1$

    /** The Constant ID_ON_TABLET_COLUMN. */
    public static final String ID_ON_TABLET_COLUMN = "id_on_tablet"; //$NON-NLS-1$


    /** The Constant UUID_COLUMN. */
    public static final String UUID_COLUMN = "uuid"; //$NON-NLS-1$

    
    /** The end date. */
	@DatabaseField(columnName = END_DATE_COLUMN, canBeNull = true, persisterClass = DateSimplePersister.class)
	protected Date         endDate;
    
    /** The id on tablet. */
    @DatabaseField(columnName = ID_ON_TABLET_COLUMN, canBeNull = false, dataType = DataType.LONG_OBJ, generatedId = true)
    protected Long            idOnTablet;

    /** The id on server. */
    @DatabaseField(columnName = ID_ON_SERVER_COLUMN, canBeNull = true, dataType = DataType.LONG_OBJ)
    protected Long            idOnServer = null;

    
    /** The creation date. */
	@DatabaseField(columnName = CREATION_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    protected Date         creationDate = new GregorianCalendar().getTime();

    /** The uuid. */
    @DatabaseField(columnName = UUID_COLUMN, canBeNull = true, dataType = DataType.UUID, index = true)
    protected UUID            uuid = UUID.randomUUID();

    /**
     * Gets the id.
     * 
     * @return the id
     * 
     * @see IEezyBean#getId()
     */
    @Override
    public Long getId() {
        // The identifier is the local generated key, which stays null until the row is first
        // saved.
        return idOnTablet;
    }

    /**
     * Gets the id on tablet.
     * 
     * @return the id on tablet
     */
    @JsonIgnore
    public Long getIdOnTablet() {
        return idOnTablet;
    }

    /**
     * Sets the id on tablet.
     * 
     * @param idOnTablet the new id on tablet
     */
    @JsonIgnore
    public void setIdOnTablet(Long idOnTablet) {
        this.idOnTablet = idOnTablet;
    }

    /**
     * Gets the id on server.
     * 
     * @return the id on server
     */
    public Long getIdOnServer() {
        return idOnServer;
    }

    /**
     * Sets the id on server.
     * 
     * @param idOnServer the new id on server
     */
    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    /**
     * Gets the creation date.
     * 
     * @return the creation date
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Gets the end date.
     * 
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }


    /**
     * Sets the end date.
     * 
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }


    /**
     * Sets the creation date.
     * 
     * @param creationDate the new creation date
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Gets the uuid.
     * 
     * @return the uuid
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Sets the uuid.
     * 
     * @param uuid the new uuid
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Beans of different classes, a null argument, or a bean not saved yet, use identity equality.
     */
    @Override
    public boolean equals(Object obj) {
    	if(obj != null && obj.getClass() == getClass()) {
    		BaseCreatedOnTabletBean bean = (BaseCreatedOnTabletBean) obj;
    		// Two beans of the same class are equal when their local ids match; an unsaved bean
    		// has a null id and is equal only to itself.
    		return getId() != null && bean.getId() != null ? getId().compareTo(bean.getId()) == 0 : this == obj;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : super.hashCode();
    }
    
}
