/*
 * Builds the ObjectData subclass named by a content map's LWContentType and attaches the factory's
 * data provider to it. Frame objects also receive the factory itself as a constructor argument.
 */
package com.epson.lwprint.sdk.formdata;

import com.epson.lwprint.sdk.LWPrintDataProvider;

import java.util.Map;

public class ObjectDataFactory {
    private LWPrintDataProvider mDataProvider;

    public ObjectDataFactory(LWPrintDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public ObjectData create(Map<String, Object> content, Map<String, Object> parameters) {
        // If Utils.getEnumValue returns null for a missing or unmatched type, the switch below
        // throws NullPointerException, as switching on a null enum always does in Java.
        ObjectData.ContentType contentType = Utils.getEnumValue(ObjectData.ContentType.class, (String)content.get(ObjectData.Consts.ContentType));

        ObjectData data = null;
        switch (contentType) {
            case Frame:
                data = new ObjectDataFrame(content, parameters, this);
                break;
            case String:
                data = new ObjectDataString(content, parameters);
                break;
            case Image:
                data = new ObjectDataImage(content, parameters);
                break;
            case QRCode:
                data = new ObjectDataQRCode(content, parameters);
                break;
            case Barcode:
                data = new ObjectDataBarcode(content, parameters);
                break;
            // Base creates no object, so the method returns null and no provider is attached.
            case Base:
            default:
                break;
        }

        if (data != null) {
            data.setDataProvider(mDataProvider);
        }
        return data;
    }
}
