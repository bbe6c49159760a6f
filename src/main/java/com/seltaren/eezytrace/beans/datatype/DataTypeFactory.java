/*
 * Maps a data-type enum value to a new provider object, as the Factory base requires; only the
 * boolean type has a provider, and every other non-null type throws a PlatformException.
 */
package com.seltaren.eezytrace.beans.datatype;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.datatype.provider.BooleanDataTypeProvider;
import com.seltaren.eezytrace.beans.datatype.provider.DataTypeProvider;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class DataTypeFactory extends Factory<DataTypeProvider, EnumDataType> {
    public DataTypeFactory() {
    }

    @Override
    public DataTypeProvider getInstanceWithCode(EnumDataType enumDataType) throws PlatformException {
        // A null type yields null rather than an error, so callers must check the result before
        // using it.
        if (enumDataType == null) return null;
        switch (enumDataType) {
            case BOOLEAN:
                return new BooleanDataTypeProvider();
            default:
                throw new PlatformException(2, "DataTypeProvider factory impossible to construct because dataType not implemented : " + enumDataType.name());
        }
    }
}
