/*
 * Wraps one nested bean that holds an id and a name, read from the JSON key
 * typerecordDereferenceLS and passed between Android components as a Parcelable. The outer bean
 * parcels the nested bean with writeParcelable, which resolves the nested class's CREATOR on
 * reading. The nested bean's write and read order, id then name, must therefore stay matched.
 * Unknown JSON fields are ignored on the outer bean only.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LSDereferencementJsonParamBean implements Parcelable {
    public LSDereferencementJsonParamBean() {
        this.typerecordDereferenceLSBean = null;
    }

    /**
     * The field name differs from the JSON key, so this annotation is what maps the
     * typerecordDereferenceLS key to the field.
     */
    @JsonProperty("typerecordDereferenceLS")
    private TyperecordDereferenceLSBean typerecordDereferenceLSBean;

    // BEGIN Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, so a null bean is written as null and read
        // back as null.
        dest.writeParcelable(typerecordDereferenceLSBean, 0);
    }

    public static final Creator<LSDereferencementJsonParamBean> CREATOR = new Creator<LSDereferencementJsonParamBean>() {
        public LSDereferencementJsonParamBean createFromParcel(Parcel in) {
            return new LSDereferencementJsonParamBean(in);
        }

        public LSDereferencementJsonParamBean[] newArray(int size) {
            return new LSDereferencementJsonParamBean[size];
        }
    };

    public LSDereferencementJsonParamBean(Parcel in) {
        // The nested class's loader is passed so the stored class name can be resolved to its
        // CREATOR.
        typerecordDereferenceLSBean = in.readParcelable(TyperecordDereferenceLSBean
                .class.getClassLoader());
    }
    // END Parcelable

    //region GETTER/SETTER
    public TyperecordDereferenceLSBean getTyperecordDereferenceLSBean() {
        return typerecordDereferenceLSBean;
    }

    public void setTyperecordDereferenceLSBean(TyperecordDereferenceLSBean typerecordDereferenceLSBean) {
        this.typerecordDereferenceLSBean = typerecordDereferenceLSBean;
    }
    //endregion


    public static class TyperecordDereferenceLSBean implements Parcelable {
        /**
         * Both fields start null, so a bean that Jackson builds from JSON lacking an id or name
         * keeps them null.
         */
        public TyperecordDereferenceLSBean() {
            this.id = null;
            this.name = null;
        }

        @JsonProperty("id")
        private Long id;

        @JsonProperty("name")
        private String name;

        // BEGIN Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps a null id as null; the default constructor leaves it
            // null.
            dest.writeValue(id);
            // Read back after the id; the Parcel constructor below must keep this order.
            dest.writeString(name);
        }

        /**
         * This CREATOR field is static, as Parcel requires.
         */
        public static final Creator<TyperecordDereferenceLSBean> CREATOR = new Creator<TyperecordDereferenceLSBean>() {
            public TyperecordDereferenceLSBean createFromParcel(Parcel in) {
                return new TyperecordDereferenceLSBean(in);
            }

            public TyperecordDereferenceLSBean[] newArray(int size) {
                return new TyperecordDereferenceLSBean[size];
            }
        };

        public TyperecordDereferenceLSBean(Parcel in) {
            // readValue returns the Long that was written, or null, so the cast is to the boxed
            // type.
            id = (Long) in.readValue(Long.class.getClassLoader());
            name = in.readString();
        }

        // END Parcelable

        //region GETTER/SETTER
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        //endregion
    }
}
