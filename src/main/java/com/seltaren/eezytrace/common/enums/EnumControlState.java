/*
 * Control states, each carrying a numeric id for lookup, a display label and a stateOrder rank
 * used to merge two states. getState maps a stored id back to a constant and throws on unknown
 * ids, getFinishedStates returns FAILURE, FAILURE_MINOR and SUCCESS but not ONGOING or
 * UNSPECIFIED, and calculateEnumControlState keeps whichever of two states has the higher rank.
 */
package com.seltaren.eezytrace.common.enums;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public enum EnumControlState {

    ONGOING(1, "En cours", 0),
    SUCCESS(2, "Succes", 1),
    FAILURE(3, "Erreur", 3),
    FAILURE_MINOR(4, "Non conforme mineur", 2),
    UNSPECIFIED(5, "Non spécifié", 4);

    private int id;
    private String label;
    /**
     * Merge rank: ONGOING 0, SUCCESS 1, FAILURE_MINOR 2, FAILURE 3, UNSPECIFIED 4; it differs from
     * both id and declaration order.
     */
    private int stateOrder;

    private EnumControlState(final int id, final String label, final int stateOrder) {
        this.id = id;
        this.label = label;
        this.stateOrder = stateOrder;
    }

    public int getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public static EnumControlState getState(final int id) throws PlatformException {

        EnumControlState enumContratState = null;

        for (EnumControlState state : EnumControlState.values()) {
            if (state.getId() == id) {
                enumContratState = state;
                break;
            }
        }

        if (enumContratState == null) {
            // Unknown ids, such as 0 or 6, fail with a PlatformException rather than returning
            // null.
            throw new PlatformException(1, "No stat with this id : " + id);
        }

        return enumContratState;
    }

    public final static EnumControlState[] getFinishedStates() {
        List<EnumControlState> states = new ArrayList<>();
        states.add(EnumControlState.FAILURE);
        states.add(EnumControlState.FAILURE_MINOR);
        states.add(EnumControlState.SUCCESS);

        // The one-slot array only fixes the element type; toArray allocates a three-element array
        // here.
        return states.toArray(new EnumControlState[1]);
    }

    public static EnumControlState calculateEnumControlState(EnumControlState defaultControl, EnumControlState currentControl) {
        // Both arguments must be non-null because their fields are read directly; ties go to
        // currentControl. Example: SUCCESS (1) with FAILURE_MINOR (2) gives FAILURE_MINOR in
        // either argument order.
        if (defaultControl.stateOrder <= currentControl.stateOrder) {
            return currentControl;
        }
        else {
            return defaultControl;
        }
    }
}
