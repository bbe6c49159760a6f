/*
 * Decides whether a rapid-cooling or reheating duration control still has time to reach its
 * target. It reads the first start-hour and stop-conformity responses of the control. It then
 * rebuilds the start moment from its day and minutes since midnight, and compares the seconds
 * elapsed since then with the control time plus its tolerance. Any missing piece makes the answer
 * false.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rules of the duration controls of a rapid cooling (RR) or a reheating (RT): a start (temperature,
 * hour, conformity), a stop (temperature, hour, conformity) and the duration between them, which
 * must stay within the control time (plus its tolerance).
 */
public final class ValidationDurationHelper {

    private ValidationDurationHelper() {
    }

    /**
     * Whether the operation must go on: its stop temperature was taken but has not reached the
     * target yet (stop not conform), while the time allowed since the start (control time plus
     * tolerance) is not over. The record can't be closed then: a new stop must be taken later.
     * Once the time is over, the record can be closed (as a failure).
     *
     * @param control the duration control, with its responses
     * @return true while time is left to reach the target, false otherwise
     */
    public static Boolean stayTimeToFinish(Control control) throws PlatformException {
        // Without responses or a control time there is nothing to measure, so the record is
        // treated as closable.
        if (control == null || control.getResponses() == null || control.getControlTime() == null) {
            return false;
        }
        // Works on a copy so the search never touches the control's own list.
        final List<ControlResponse> responses = new ArrayList<>(control.getResponses());
        // Only the first response of each type counts. For a start hour of 10:00, numResponse
        // holds 600 minutes.
        final ControlResponse startHour = getFirstResponse(responses, EnumTypeResponse.VALIDATION_START_HOUR);
        final ControlResponse stopConformity = getFirstResponse(responses, EnumTypeResponse.VALIDATION_STOP_CONFORMITY);
        // False also when no stop conformity has been answered yet, or when the stop was conform,
        // since the target is then already reached.
        if (startHour == null || startHour.getNumResponse() == null
                || stopConformity == null || stopConformity.getBoolResponse() == null || stopConformity.getBoolResponse()) {
            return false;
        }

        // The start hour is kept as its day and its minutes since midnight.
        final Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(startHour.getDateResponse(), startHour.getNumResponse().intValue());
        // Time from the start moment to now. Example: start at 10:00 with now at 11:30 gives 5400
        // seconds. A start in the future gives a negative value, which stays under the limit.
        final long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTimeInMillis() - start.getTimeInMillis());
        // Summed in the same unit as the elapsed seconds. Example: control time 7200 with
        // tolerance 1800 gives 9000, and a null tolerance adds nothing.
        final long allowedSeconds = control.getControlTime()
                + (control.getToleranceControlTime() != null ? control.getToleranceControlTime() : 0L);
        // Strict comparison, so at exactly the allowed time the answer is already false. With the
        // numbers above, 5400 < 9000 gives true.
        return elapsedSeconds < allowedSeconds;
    }

    /**
     * Returns null both when the lookup gives null and when it gives an empty list. Callers only
     * need to check for null.
     */
    private static ControlResponse getFirstResponse(List<ControlResponse> responses, EnumTypeResponse typeResponse) {
        final List<ControlResponse> found = ControlHelper.findControlResponsesByTypeResponse(responses, typeResponse);
        return found == null || found.isEmpty() ? null : found.get(0);
    }
}
