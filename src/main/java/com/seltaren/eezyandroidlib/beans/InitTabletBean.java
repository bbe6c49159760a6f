/*
 * Holds the six string fields of an init code. Jackson fills them from JSON through the
 * @JsonProperty names, and the no-argument constructor lets it create the bean. The bean is
 * Parcelable, so it can be passed between Android components: writeToParcel writes the fields and
 * the Parcel constructor reads them back in the same order.
 */
package com.seltaren.eezyandroidlib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of a tablet initialisation code (QR code or link): the tablet code and secret, the
 * environment, and the client, site and user the init screen shows before the init starts.
 */
public class InitTabletBean implements Parcelable {

    @JsonProperty("serialNumber")
    private String serialNumber;

    @JsonProperty("secret")
    private String secret;

    @JsonProperty("configEnvironment")
    private String configEnvironment;

    @JsonProperty("clientName")
    private String clientName;

    @JsonProperty("site")
    private String site;

    @JsonProperty("connectedUser")
    private String connectedUser;

    public InitTabletBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; all six values are strings, so swapping
     * two reads would silently swap their values.
     */
    protected InitTabletBean(Parcel in) {
        serialNumber = in.readString();
        secret = in.readString();
        configEnvironment = in.readString();
        clientName = in.readString();
        site = in.readString();
        connectedUser = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels the bean.
     */
    public static final Creator<InitTabletBean> CREATOR = new Creator<InitTabletBean>() {
        @Override
        public InitTabletBean createFromParcel(Parcel in) {
            return new InitTabletBean(in);
        }

        @Override
        public InitTabletBean[] newArray(int size) {
            return new InitTabletBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a field missing from the JSON is still null after the round
        // trip.
        dest.writeString(serialNumber);
        dest.writeString(secret);
        dest.writeString(configEnvironment);
        dest.writeString(clientName);
        dest.writeString(site);
        dest.writeString(connectedUser);
    }

    /**
     * The tablet code.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * dev, integ, valid, demo or prod.
     */
    public String getConfigEnvironment() {
        return configEnvironment;
    }

    public String getClientName() {
        return clientName;
    }

    public String getSite() {
        return site;
    }

    public String getConnectedUser() {
        return connectedUser;
    }
}
