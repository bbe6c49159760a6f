/*
 * Ensures a PurgeStatus row exists for each purge type, each with a fixed position, and starts a
 * purge run whose progress is published as two-element string arrays to ExploitStatePublished.
 * initPurgeStatus calls getPurgeStatus for each of the eight types, inserting only the missing
 * rows. executeFlowPurge forwards to FlowPurgeSingletonService with an anonymous IProgress. That
 * IProgress keeps the current type's display name in the static purgeType field between startPurge
 * and stopPurge, and prefixes step labels with it.
 */
package com.seltaren.eezytrace.service.purge;

import android.content.Context;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.mvp.service.ExploitStatePublished;

import java.util.List;

public final class PurgeHelper {

    /**
     * Positions are used only when a status row is created. Existing rows keep whatever position
     * they already have.
     */
    private static final int todoPurgePosition = 1;
    private static final int alertPurgePosition = 2;
    private static final int gedPurgePosition = 3;
    private static final int attendancePurgePosition = 4;
    private static final int eventPurgePosition = 5;
    private static final int instanceEventPurgePosition = 6;
    private static final int recordPurgePosition = 30;
    private static final int elementPurgePosition = 50;
    /**
     * Static state shared by every caller. It is cleared at the start of each run and on each
     * stopPurge.
     */
    private static String purgeType;

    /**
     * Init Purge in Database
     */
    public static void initPurgeStatus() throws PlatformException {
        // Each call inserts only when no row exists for that type, so repeating initialisation
        // leaves existing statuses untouched.
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_TODO);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_ALERTS);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_GED);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_ATTENDANCE);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_EVENT);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_INSTANCE_EVENT);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_RECORD);
        getPurgeStatus(SessionApplication.getInstance().getTablet(), EnumPurgeType.PURGE_ELEMENT);
    }

    /**
     * Retrieve in DB or insert a PurgeStatus pre-initialized
     *
     * @return PurgeStatus
     */
    public static PurgeStatus getPurgeStatus(Tablet tablet, EnumPurgeType purgeType) throws PlatformException {

        // The lookup is by type alone. The tablet is used only when a new row has to be created.
        PurgeStatus purgeStatus = PurgeStatusDAO.getInstance().findBy(purgeType);
        if (purgeStatus == null) {
            int position;
            switch (purgeType) {
                case PURGE_TODO:
                    position = todoPurgePosition;
                    break;
                case PURGE_ALERTS:
                    position = alertPurgePosition;
                    break;
                case PURGE_GED:
                    position = gedPurgePosition;
                    break;
                case PURGE_ATTENDANCE:
                    position = attendancePurgePosition;
                    break;
                case PURGE_EVENT:
                    position = eventPurgePosition;
                    break;
                case PURGE_INSTANCE_EVENT:
                    position = instanceEventPurgePosition;
                    break;
                case PURGE_RECORD:
                    position = recordPurgePosition;
                    break;
                case PURGE_ELEMENT:
                    position = elementPurgePosition;
                    break;
                // A type with no position throws before anything is inserted.
                default:
                    throw new PlatformException(2, "position of purge is not implement with type : " + purgeType);
            }
            purgeStatus = new PurgeStatus(tablet, purgeType, position);
            PurgeStatusDAO.getInstance().createOrUpdate(purgeStatus);
        }
        return purgeStatus;
    }

    /**
     * Launch purge
     */
    public static void executeFlowPurge(final Context context, List<PurgeStatus> purgeStatusList) {
        // Cleared so that a type name left over from an earlier run cannot prefix this run's
        // labels.
        purgeType = null;
        FlowPurgeSingletonService.getInstance().executePurge(purgeStatusList, SessionApplication.getInstance().getTablet(), new FlowPurgeSingletonService.IProgress() {

            @Override
            public void startPurge(EnumPurgeType enumPurgeType) {
                purgeType = EnumPurgeType.getNameString(enumPurgeType);
            }

            // Published state: index 0 is the step label, index 1 the counter
            @Override
            public void executePurge(EnumExecutePurge enumExecutePurge) {
                // Index 1 stays null. Index 0 also stays null when the enum yields no label. For
                // example, a label L during type T is published as "L T", and as "L" alone before
                // any startPurge.
                String[] state = new String[2];
                String executePurge = EnumExecutePurge.getNameString(enumExecutePurge, context.getApplicationContext());
                if (executePurge != null) {
                    if (purgeType != null) {
                        executePurge = executePurge + " " + purgeType;
                    }
                    state[0] = executePurge;
                }
                ExploitStatePublished.getInstance().publish(state);
            }

            @Override
            public void refreshCounter(String itemPurged, Long count, Long initialCount, Integer countForceRefresh) {

                // The counter is published with index 0 null. For example, count 3 and
                // initialCount 10 give "3/10". If either value is null the counter is an empty
                // string. itemPurged and countForceRefresh are not used.
                String counter = "";
                if (initialCount != null && count != null) {
                    counter = count + "/" + initialCount;
                }
                ExploitStatePublished.getInstance().publish(new String[]{null, counter});
            }

            @Override
            public void stopPurge() {
                // Resets the type and publishes two empty strings, so both published fields are
                // blanked between types and at the end.
                purgeType = null;
                ExploitStatePublished.getInstance().publish(new String[]{"", ""});
            }
        });
    }
}
