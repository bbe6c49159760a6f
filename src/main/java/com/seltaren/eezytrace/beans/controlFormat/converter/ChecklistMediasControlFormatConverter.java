/*
 * Picks one value of a CHECKLIST_MEDIA response by type: the boolean, the NA flag or the text of
 * the first response, or the whole list for PHOTO. Other types give null, as does a null or empty
 * list. No text form is produced.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class ChecklistMediasControlFormatConverter extends AbstractControlResponseConverter {

    public ChecklistMediasControlFormatConverter() {
        super(EnumFormat.CHECKLIST_MEDIA);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if ((responses != null) && (!responses.isEmpty())) {
            // Types outside the four cases fall through to null instead of throwing. A null type
            // makes the switch throw NullPointerException.
            switch (type) {
                case BOOLEAN:
                    return responses.get(0).getBoolResponse();
                case NA:
                    return responses.get(0).getNaResponse();
                case TEXT:
                    return responses.get(0).getTextResponse();
                case PHOTO:
                    // PHOTO returns the whole list, so every photo response reaches the caller,
                    // not just the first.
                    return responses;
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        return null;
    }
}
