/*
 * ORMLite mapping of the core_site table: name, code, description, a sensitive flag and the owning
 * client, on top of the inherited id and active flag. The client is stored as its id in client_id
 * and is loaded in full whenever a site is read.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A site of the client (a kitchen, a shop), where tablets and employees work.
 */
@DatabaseTable(tableName = "core_site")
public class Site extends BaseActivatedBean {

    public static final String NAME_COLUMN = "name";
    public static final String CODE_COLUMN = "code";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String SENSITIVE_COLUMN = "sensitive";
    public static final String CLIENT_ID_COLUMN = "client_id";

    /**
     * Only the name is required; code and description may be null.
     */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = CODE_COLUMN, dataType = DataType.STRING)
    private String code;

    @DatabaseField(columnName = DESCRIPTION_COLUMN, dataType = DataType.STRING)
    private String description;

    /**
     * Primitive and not nullable, so a new Site starts as not sensitive.
     */
    @DatabaseField(columnName = SENSITIVE_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean sensitive;

    /**
     * foreignAutoRefresh reads the Client row on each site query; for the link to be saved,
     * setClient only needs a Client whose id is set.
     */
    @DatabaseField(columnName = CLIENT_ID_COLUMN, foreign = true, foreignAutoRefresh = true)
    private Client client;

    public Site() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
