/*
 * Record states, each with a numeric id and a French display label, plus static helpers that
 * return groups of states. The groups are built from a few base arrays (finished success, major
 * failure, minor failure, being finalized, to validate) that the helpers join with Guava's
 * ObjectArrays or filter through Guava list copies. Each helper builds a new array on every call,
 * so a caller may change its result without affecting other callers. getState turns a stored id
 * back into its constant.
 */
package com.seltaren.eezytrace.common.enums;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.google.common.collect.Lists;
import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.List;

public enum EnumRecordState {
    ONGOING(1, "En cours"),
    ONGOING_SUCCESS_WITH_INCIDENT_SHEET(2, "Succes avec Fiche d'anomalie en cours"),
    ONGOING_FAILURE_WITH_INCIDENT_SHEET(3, "Echec avec Fiche d'anomalie en cours"),
    SUCCESS(4, "Succes"),
    SUCCESS_WITH_INCIDENT_SHEET(5, "Succes avec Fiche d'anomalie terminee"),
    FAILURE(6, "Erreur"),
    CANCELED(7, "Annule"),
    FAILURE_TO_VALIDATE(8, "Non Conformité à valider"),
    FAILURE_VALIDATED(9, "Non Conformité validée"),
    ONGOING_FAILURE_WITH_NC_INTERNE(10, "Non Conformité avec ncInterne"),
    // States for minor NC
    FAILURE_MINOR(11, "Non Conformité mineure"),
    FAILURE_MINOR_TO_VALIDATE(12, "Non Conformité mineure à valider"),
    FAILURE_MINOR_VALIDATED(13, "Non Conformité mineure validée"),
    ONGOING_MINOR_FAILURE_WITH_NC_INTERNE(14, "Non Conformité mineure avec nc interne"),
    ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET(15, "Echec mineur avec Fiche d'incident en cours"),
    UNSPECIFIED(16, "Non spécifié");

    /**
     * Ids run 1 to 16 in declaration order and are what getState matches; they must stay unique or
     * getState returns the first match.
     */
    private int id;
    private String label;

    EnumRecordState(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over all constants; an unknown id such as 0 or 17 throws PlatformException with
     * code 1 instead of returning null.
     */
    public static EnumRecordState getState(int id) throws PlatformException {
        EnumRecordState state = null;
        for (EnumRecordState item : EnumRecordState.values()) {
            if (item.getId() == id) {
                state = item;
                break;
            }
        }
        if (state == null) {
            throw new PlatformException(1, "No state with this id : " + id);
        }
        return state;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Success group then failure group: SUCCESS, SUCCESS_WITH_INCIDENT_SHEET, UNSPECIFIED, then
     * the three major and three minor failure states, nine in all.
     */
    public static EnumRecordState[] getFinishedStates() {
        return ObjectArrays
                .concat(getFinishedOnSuccessStates(), getFinishedOnFailureStates(),
                        EnumRecordState.class);
    }

    /**
     * Copies the nine finished states into a mutable list so the two to-validate states can be
     * removed by value, leaving seven; List.remove(Object) drops only the first match, which
     * suffices as each state occurs once.
     */
    public static EnumRecordState[] getFinishedWithoutToValidateStates() {
        List<EnumRecordState> stateList = Lists.newArrayList(
                ObjectArrays
                        .concat(getFinishedOnSuccessStates(), getFinishedOnFailureStates(),
                                EnumRecordState.class));
        stateList.remove(EnumRecordState.FAILURE_TO_VALIDATE);
        stateList.remove(EnumRecordState.FAILURE_MINOR_TO_VALIDATE);
        EnumRecordState[] states = new EnumRecordState[stateList.size()];
        return stateList.toArray(states);
    }

    /**
     * The nine finished states plus CANCELED, ten in all.
     */
    public static EnumRecordState[] getFinishedAndCanceledStates() {
        return ObjectArrays.concat(getFinishedStates(), CANCELED);
    }

    /**
     * Yields the ids 4, 5, 16, 6, 9, 11, 13 and then 7 for CANCELED, in that order.
     */
    public static List<Integer> getFinishedWithoutToValidateAndCanceledStateIds() {
        List<Integer> ids = new ArrayList<>();
        for (EnumRecordState state : ObjectArrays
                .concat(getFinishedWithoutToValidateStates(), CANCELED)) {
            ids.add(state.getId());
        }
        return ids;
    }

    /**
     * UNSPECIFIED counts as a finished success, so it is part of every finished group built from
     * this one.
     */
    public static EnumRecordState[] getFinishedOnSuccessStates() {
        return new EnumRecordState[]{
                SUCCESS,
                SUCCESS_WITH_INCIDENT_SHEET,
                UNSPECIFIED,
        };
    }

    /**
     * Major failures first, then minor, six states in all.
     */
    public static EnumRecordState[] getFinishedOnFailureStates() {
        return ObjectArrays
                .concat(getFinishedOnFailureMajorStates(), getFinishedOnFailureMinorStates(),
                        EnumRecordState.class);
    }

    public static EnumRecordState[] getFinishedOnFailureMajorStates() {
        return new EnumRecordState[]{
                FAILURE,
                FAILURE_TO_VALIDATE,
                FAILURE_VALIDATED
        };
    }

    public static EnumRecordState[] getFinishedOnFailureMinorStates() {
        return new EnumRecordState[]{
                FAILURE_MINOR,
                FAILURE_MINOR_TO_VALIDATE,
                FAILURE_MINOR_VALIDATED
        };
    }


    /**
     * Unlike the finished groups, this one leaves out UNSPECIFIED and both to-validate states.
     */
    public static EnumRecordState[] getFinishedInHistoryStates() {
        return new EnumRecordState[]{
                FAILURE,
                FAILURE_VALIDATED,
                FAILURE_MINOR,
                FAILURE_MINOR_VALIDATED,
                SUCCESS,
                SUCCESS_WITH_INCIDENT_SHEET,
        };
    }

    /**
     * ONGOING followed by the five being-finalized states, six in all.
     */
    public static EnumRecordState[] getOnGoingStates() {
        return ObjectArrays
                .concat(new EnumRecordState[]{ONGOING}, getBeingFinalizedStates(),
                        EnumRecordState.class);
    }

    /**
     * The five being-finalized states plus the two to-validate states.
     */
    public static EnumRecordState[] getBeingFinalizedWithNCStates() {
        return ObjectArrays
                .concat(getBeingFinalizedStates(), getFailureToValidateStates(),
                        EnumRecordState.class);
    }

    public static EnumRecordState[] getBeingFinalizedStates() {
        return new EnumRecordState[]{
                ONGOING_FAILURE_WITH_INCIDENT_SHEET,
                ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET,
                ONGOING_SUCCESS_WITH_INCIDENT_SHEET,
                ONGOING_FAILURE_WITH_NC_INTERNE,
                ONGOING_MINOR_FAILURE_WITH_NC_INTERNE,
        };
    }

    public static EnumRecordState[] getFailureToValidateStates() {
        return new EnumRecordState[]{
                FAILURE_TO_VALIDATE,
                FAILURE_MINOR_TO_VALIDATE,
        };
    }

    public static EnumRecordState[] getFailureMajorToValidateStates() {
        return new EnumRecordState[]{
                FAILURE_TO_VALIDATE,
        };
    }

    public static EnumRecordState[] getFailureMinorToValidateStates() {
        return new EnumRecordState[]{
                FAILURE_MINOR_TO_VALIDATE,
        };
    }

    /**
     * Major-side ongoing states with a sheet or internal NC, which here includes the
     * success-with-sheet state; the minor counterpart below has no success entry.
     */
    public static EnumRecordState[] getOngoingOnFailureWithNC() {
        return new EnumRecordState[]{
                ONGOING_FAILURE_WITH_INCIDENT_SHEET,
                ONGOING_SUCCESS_WITH_INCIDENT_SHEET,
                ONGOING_FAILURE_WITH_NC_INTERNE
        };
    }

    public static EnumRecordState[] getOngoingOnFailureMinorWithNC() {
        return new EnumRecordState[]{
                ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET,
                ONGOING_MINOR_FAILURE_WITH_NC_INTERNE
        };
    }

    /**
     * Same filtering as getFinishedWithoutToValidateStates but over failures only, leaving
     * FAILURE, FAILURE_VALIDATED, FAILURE_MINOR and FAILURE_MINOR_VALIDATED.
     */
    public static EnumRecordState[] getFinishedOnFailureWithoutToValidateStates() {
        List<EnumRecordState> stateList = Lists.newArrayList(
                getFinishedOnFailureStates());
        stateList.remove(EnumRecordState.FAILURE_TO_VALIDATE);
        stateList.remove(EnumRecordState.FAILURE_MINOR_TO_VALIDATE);
        EnumRecordState[] states = new EnumRecordState[stateList.size()];
        return stateList.toArray(states);
    }
}
