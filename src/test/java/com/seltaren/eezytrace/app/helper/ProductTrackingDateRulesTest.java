/*
 * Checks the RED, ORANGE or GREEN state that ProductTrackingHelper gives from the number of days
 * left before a date. getStateWithCurrentDateForTradi reads the date and both limits from a
 * ProductTrackingRecord. getStateWithCurrentDateForLS takes the date and a single orange limit as
 * arguments. Every date is built relative to the current time, so the results do not depend on the
 * day the tests run.
 */
package com.seltaren.eezytrace.app.helper;

import static org.junit.Assert.assertEquals;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The colour of an opened product from the days left to its use-by date (the badges and rows of product tracking). */
@RunWith(RobolectricTestRunner.class)
public class ProductTrackingDateRulesTest {

    private static final EnumProductTrackingRecordState RED = EnumProductTrackingRecordState.RED;
    private static final EnumProductTrackingRecordState ORANGE = EnumProductTrackingRecordState.ORANGE;
    private static final EnumProductTrackingRecordState GREEN = EnumProductTrackingRecordState.GREEN;

    /**
     * Adds whole calendar days while keeping the current time of day, so inDays(0) is the present
     * moment.
     */
    private static Date inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Only the calculated use-by date and the two limits are set on the record; nothing else is
     * filled in.
     */
    private static EnumProductTrackingRecordState opened(int daysLeft, Double limitRed, Double limitOrange) {
        ProductTrackingRecord record = new ProductTrackingRecord();
        record.setDateDlvCalculate(inDays(daysLeft));
        record.setLimitRed(limitRed);
        record.setLimitOrange(limitOrange);
        return ProductTrackingHelper.getStateWithCurrentDateForTradi(record);
    }

    /** An opened product's limits (those of the stand-in's "Use-by date kept": red 0 days, orange 2). */
    @Test
    public void anOpenedProductIsRedUpToItsRedLimitOrangeUpToItsOrangeLimit() {
        // Both limits are inclusive: -1 and 0 days are at or below red 0, 1 and 2 are at or below
        // orange 2, and 3 is green.
        assertEquals(RED, opened(-1, 0.0, 2.0));
        assertEquals(RED, opened(0, 0.0, 2.0));
        assertEquals(ORANGE, opened(1, 0.0, 2.0));
        assertEquals(ORANGE, opened(2, 0.0, 2.0));
        assertEquals(GREEN, opened(3, 0.0, 2.0));
        // With no limits, only a date passed is red.
        assertEquals(RED, opened(-1, null, null));
        // With null limits, a date that is today but not yet passed stays green.
        assertEquals(GREEN, opened(0, null, null));
    }

    /** A self-service product is orange from its orange limit (in days) down to today, red once passed or undated. */
    @Test
    public void aSelfServiceProductIsOrangeWithinItsLimitAndRedOncePassed() {
        assertEquals(GREEN, ProductTrackingHelper.getStateWithCurrentDateForLS(inDays(3), 2));
        // The orange limit is inclusive: 2 days left with limit 2 is orange, and 3 is green.
        assertEquals(ORANGE, ProductTrackingHelper.getStateWithCurrentDateForLS(inDays(2), 2));
        assertEquals(ORANGE, ProductTrackingHelper.getStateWithCurrentDateForLS(inDays(0), 2));
        assertEquals(RED, ProductTrackingHelper.getStateWithCurrentDateForLS(inDays(-1), 2));
        // A missing date counts as red, like a date already passed.
        assertEquals(RED, ProductTrackingHelper.getStateWithCurrentDateForLS(null, 2));
    }
}
