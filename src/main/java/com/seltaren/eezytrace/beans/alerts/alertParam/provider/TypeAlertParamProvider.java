/*
 * Abstract base for an alert parameter type. Each subclass holds the frequency provider and the
 * notification message given at construction and decides in checkConditions which events are due.
 * The protected methods are the steps a subclass uses to fill each event: the message JSON, with
 * the body placeholders replaced, and the result JSON, both from per-profile counts of remaining
 * to-dos.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import android.util.Pair;

import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.List;

/**
 * Type of an alert parameter: checks its conditions and builds the alert events, dated by its
 * frequency and worded from its notification message.
 *
 * @param <M> type of the notification message
 */
public abstract class TypeAlertParamProvider<M> {

    /**
     * AlertsTypeFrequencyFactory returns null for a parameter without a frequency, so a subclass
     * built from its result should check for null.
     */
    protected AlertParamFrequencyProvider mAlertParamFrequencyProvider;
    /**
     * Parsed notification message of type M, used as the template for the event message.
     */
    protected M mNotificationMessage;

    /**
     * Both values are stored as given, without checks.
     */
    public TypeAlertParamProvider(AlertParamFrequencyProvider frequencyProvider, M notificationMessage) {
        super();
        this.mAlertParamFrequencyProvider = frequencyProvider;
        this.mNotificationMessage = notificationMessage;
    }

    /**
     * The alert events to raise now for the alert parameter, per section when sections are given.
     */
    public abstract List<AlertEvent> checkConditions(AlertParam alertParam, Tablet tablet, List<Section> sectionList) throws PlatformException;

    /**
     * The body of the message with ##parameterName## replaced by the value.
     */
    protected abstract String replaceAlertEventMessageBody(String parameterName, String value);

    /**
     * The JSON message of the event, from the count of remaining to-dos of each profile.
     */
    protected abstract String generateAlertEventMessage(List<Pair<Profile, Long>> todoRemainingByProfile) throws PlatformException;

    /**
     * The JSON result of the event, from the count of remaining to-dos of each profile.
     */
    protected abstract String generateAlertEventResult(TypeRecord typeRecord, List<Pair<Profile, Long>> todoRemainingByProfile) throws PlatformException;
}
