package com.seltaren.eezytrace.beans.controlFormat;

import static org.junit.Assert.assertNull;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The earliest use-by date the recipe's "Ingredients checked" finds among its ingredients and its dated controls. */
@RunWith(RobolectricTestRunner.class)
public class IngredientsCheckedTest {

    @Rule
    public final InitialisedTablet.AliceInKitchen tablet = new InitialisedTablet.AliceInKitchen();

    @Test
    public void aDateControlAnsweredWithoutADateGivesNoUseByDate() throws Exception {
        // The vegetable soup with a "has a use-by date" question (coded DATE), answered No.
        assertNull(useByDateOfTheSoupWithADateControl(EnumFormat.C_NC_DATE, EnumTypeResponse.BOOLEAN, false));
    }

    @Test
    public void aDateCalendarWithOnlyItsTimePickedGivesNoUseByDate() throws Exception {
        // The vegetable soup with a use-by calendar (coded DATE) whose time, 10:00, is picked and its day not.
        assertNull(useByDateOfTheSoupWithADateControl(EnumFormat.CALENDAR, EnumTypeResponse.HOUR, 600));
    }

    /** The recipe's "Ingredients checked" answer, the vegetable soup having one more control coded DATE, answered so. */
    private static Object useByDateOfTheSoupWithADateControl(EnumFormat format, EnumTypeResponse type, Object answer) throws Exception {
        TypeControl dateControl = TypeControlDAO.getInstance().findById(703L);
        dateControl.setId(799L);
        dateControl.setCode("DATE");
        dateControl.setFormat(format);
        dateControl.setPosition(5);
        TypeControlDAO.getInstance().createOrUpdate(dateControl);
        RecordViewBean record = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(700L), null, null), true);
        PreControlHelper.createOrUpdateResponses(record.getControlByTypeControl(dateControl), type, answer, true);
        return ControlHelper.getControlResponseConverterForFormat(EnumFormat.INGREDIENT_VALIDATION, EnumPhaseTypeControl.CONTROL)
                .getResponse(record.getControlByTypeControl(TypeControlDAO.getInstance().findById(703L)));
    }
}
