/*
 * Base JSON envelope for every inter-tablet message. Jackson writes a type name beside the fields
 * and reads it back to pick the subclass, and each subclass adds one typed payload list. Every
 * envelope also has an hmac string, a list of TabletSynchroDataBean entries and a Statement that
 * names the step of the exchange.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields in incoming JSON that no setter matches are skipped instead of making deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME,include = JsonTypeInfo.As.PROPERTY)
@JsonSubTypes({
        // The name strings, not the class names, go on the wire. A new subclass must be added
        // here, or Jackson cannot resolve its type name when reading.
        @JsonSubTypes.Type(value = EnvelopRecordBean.class, name = "EnvelopRecordBean"),
        @JsonSubTypes.Type(value = EnvelopProductBean.class, name = "EnvelopProductBean"),
        @JsonSubTypes.Type(value = EnvelopRecordForm.class, name = "EnvelopRecordForm"),
        @JsonSubTypes.Type(value = EnvelopProductTrackingForm.class, name = "EnvelopProductTrackingForm"),
        @JsonSubTypes.Type(value = EnvelopToDoBean.class, name = "EnvelopToDoBean"),
        @JsonSubTypes.Type(value = EnvelopToDoEventForm.class, name = "EnvelopToDoEventForm"),
        @JsonSubTypes.Type(value = EnvelopAttendanceBean.class, name = "EnvelopAttendanceBean"),
        @JsonSubTypes.Type(value = EnvelopAtendanceForm.class, name = "EnvelopAtendanceForm"),
        @JsonSubTypes.Type(value = EnvelopRecipeProductBean.class, name = "EnvelopRecipeProductBean"),
        @JsonSubTypes.Type(value = EnvelopRecipeProductForm.class, name = "EnvelopRecipeProductForm"),
        @JsonSubTypes.Type(value = EnvelopInstanceBean.class, name = "EnvelopInstanceBean"),
        @JsonSubTypes.Type(value = EnvelopInstanceForm.class, name = "EnvelopInstanceForm")
})
public class EnvelopBean {

    // Its constants are sent by name, so renaming one breaks messages written with the old name.
    public enum Statement {
        SEARCH, //Tablettes demande de tous les ID ("TabletSynchroDatas")
        FIND, //Tablettes envoie la liste des "TabletSynchroDatas"
        HELLO, //Requete de connexion
        NOT_FIND, //Tablette response to found object in TabletSynchroDatas
        INSERT, //Tablette insert un objet
        FINISH, //Finish l'envois
        SEARCH_FILE, FIND_FILE, NO_DATA,
    }

    protected String hmac;
    // Each entry holds only a uuid and an object type, not the objects themselves.
    protected List<TabletSynchroDataBean> tabletSynchroDataArrayList = new ArrayList<>();
    protected Statement statement;

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public List<TabletSynchroDataBean> getTabletSynchroDataArrayList() {
        return tabletSynchroDataArrayList;
    }

    public void setTabletSynchroDataArrayList(List<TabletSynchroDataBean> tabletSynchroDataArrayList) {
        this.tabletSynchroDataArrayList = tabletSynchroDataArrayList;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    // Only the base fields are printed; EnvelopRecordBean and EnvelopToDoBean override this and
    // print just their own list.
    @Override
    public String toString() {
        return "EnvelopBean{" +
                "tabletSynchroDataArrayList=" + tabletSynchroDataArrayList +
                ", hmac='" + hmac + '\'' +
                ", statement=" + statement +
                '}';
    }

}
