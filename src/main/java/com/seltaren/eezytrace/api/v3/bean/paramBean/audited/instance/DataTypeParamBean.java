/*
 * Maps a DataType entity to a bean that holds its name and its two enum fields as constant-name
 * strings, and back again. fill and update both call the inherited base logic first, then handle
 * these fields.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.DataType;

public class DataTypeParamBean extends AbstractAuditedUpdateParamBean<DataType> {
    private String name;
    private String type;
    private String code;

    @Override
    public void fill(DataType dataType) {
        super.fill(dataType);
        this.setName(dataType.getName());
        if (dataType.getType() != null) {
            // The enums travel as their constant names. A null type leaves the string field unset.
            this.setType(dataType.getType().name());
        }
        if (dataType.getCode() != null) {
            this.setCode(dataType.getCode().name());
        }
    }

    @Override
    public DataType update(DataType dataType) throws PlatformException {
        dataType = super.update(dataType);
        dataType.setName(this.name);
        if (this.type != null) {
            // valueOf needs the exact constant name, including case, and throws
            // IllegalArgumentException on any other text. A null string leaves the entity's
            // current type unchanged.
            dataType.setType(EnumDataType.valueOf(this.type));
        }

        if(this.code != null) {
            // Follows the same rule as type: an exact constant name is required, and null keeps
            // the existing code.
            dataType.setCode(EnumDataTypeCode.valueOf(this.code));
        }
        return dataType;
    }

    @Override
    protected DataType newInstance() throws PlatformException {
        return new DataType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
