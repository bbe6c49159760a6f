/*
 * Base envelope for messages exchanged in tablet synchronisation, holding a list of sync data
 * entries, an hmac string and a Statement. Jackson writes a type-name property (by default
 * "@type") holding one of the six names listed in JsonSubTypes. On reading, it uses that name to
 * build the matching subclass, and each subclass adds its own list payload. Unknown JSON
 * properties are skipped rather than rejected.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = EnvelopRecordBean.class, name = "EnvelopRecordBean"),
        @JsonSubTypes.Type(value = EnvelopProductBean.class, name = "EnvelopProductBean"),
        @JsonSubTypes.Type(value = EnvelopIdOnServerRecordBean.class, name = "EnvelopIdOnServerRecordBean"),
        @JsonSubTypes.Type(value = EnvelopIdOnServerProductTrackingBean.class, name = "EnvelopIdOnServerProductTrackingBean"),
        @JsonSubTypes.Type(value = EnvelopToDoBean.class, name = "EnvelopToDoBean"),
        @JsonSubTypes.Type(value = EnvelopIdOnServerToDoEventBean.class, name = "EnvelopIdOnServerToDoEventBean"),

})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
public class EnvelopBean {

    // Kind of exchange the envelope carries; nothing in these classes sets it or branches on it.
    public enum Statement {
        SEARCH,
        FIND,

        HELLO,
        NOT_FIND,

        INSERT,


        FINISH,
        NO_DATA
    }


    // Starts empty so that a new envelope serialises an empty list rather than null, though the
    // setter can still replace it with null.
    protected List<TabletSynchroDataBean> tabletSynchroDataArrayList = new ArrayList<>();
    protected String hmac;

    protected EnvelopBean.Statement statement;

    public EnvelopBean() {
    }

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

    public EnvelopBean.Statement getStatement() {
        return statement;
    }

    public void setStatement(EnvelopBean.Statement statement) {
        this.statement = statement;
    }

    @Override
    public String toString() {
        // Includes the hmac value as plain text.
        return "EnvelopBean{" +
                "tabletSynchroDataArrayList=" + tabletSynchroDataArrayList +
                ", hmac='" + hmac + '\'' +
                ", statement=" + statement +
                '}';
    }
}
