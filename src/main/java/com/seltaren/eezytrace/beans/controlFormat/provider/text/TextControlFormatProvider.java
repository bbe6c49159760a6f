/*
 * Handles plain text controls shown in TextFragment. Answers are stored as a String in a TEXT
 * response, and the control counts as done as soon as one such response exists. Besides its own
 * TEXT format, this provider also claims the VALIDATION_SIGNATURE and PHOTO_AUDIO_TEXTE formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.text;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TextFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class TextControlFormatProvider extends AbstractTextControlFormatProvider {


    public TextControlFormatProvider() {
        super(EnumFormat.TEXT);
    }

    /**
     * Widens the base match so that the same provider serves two extra formats.
     */
    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format) || EnumFormat.VALIDATION_SIGNATURE == format
                || EnumFormat.PHOTO_AUDIO_TEXTE == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TextFragment.class;
    }

    /**
     * Returns SUCCESS as soon as any TEXT response is present, without looking at its content.
     * Otherwise, including when there are no responses at all, it returns ONGOING.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlView) throws PlatformException {
        List<ControlResponseViewBean> controlResponseViewBeans = controlView.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        for (ControlResponseViewBean response : controlResponseViewBeans) {
            if (response.getEnumTypeResponse() == EnumTypeResponse.TEXT) {
                state = EnumControlState.SUCCESS;
                break;
            }
        }
        return state;
    }

    /**
     * A null response throws code 50. After a missing controlResponse is fetched from
     * ControlHelper, a non-TEXT type or a non-String value each throws code 55, so the later cast
     * cannot fail.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if (response == null)
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        if (controlResponse == null)
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);

        if (!typeResponse.equals(EnumTypeResponse.TEXT)) {
            throw new PlatformException(55, "The type of response must be a TEXT.");
        }
        if (!(response instanceof String))
            throw new PlatformException(55, "The response must be of type String.");
        controlResponse.setTextResponse((String) response);

        return controlResponse;
    }

}
