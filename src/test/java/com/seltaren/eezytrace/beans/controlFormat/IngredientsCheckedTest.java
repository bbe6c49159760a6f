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
        TypeControl hasUseBy = TypeControlDAO.getInstance().findById(703L);
        hasUseBy.setId(799L);
        hasUseBy.setCode("DATE");
        hasUseBy.setFormat(EnumFormat.C_NC_DATE);
        hasUseBy.setPosition(5);
        TypeControlDAO.getInstance().createOrUpdate(hasUseBy);
        RecordViewBean record = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(700L), null, null), true);
        PreControlHelper.createOrUpdateResponses(record.getControlByTypeControl(hasUseBy), EnumTypeResponse.BOOLEAN, false, true);

        assertNull(ControlHelper.getControlResponseConverterForFormat(EnumFormat.INGREDIENT_VALIDATION, EnumPhaseTypeControl.CONTROL)
                .getResponse(record.getControlByTypeControl(TypeControlDAO.getInstance().findById(703L))));
    }

    @Test
    public void aDateCalendarWithOnlyItsTimePickedGivesNoUseByDate() throws Exception {
        // The vegetable soup with a use-by calendar (coded DATE) whose time, 10:00, is picked and its day not.
        TypeControl useBy = TypeControlDAO.getInstance().findById(703L);
        useBy.setId(799L);
        useBy.setCode("DATE");
        useBy.setFormat(EnumFormat.CALENDAR);
        useBy.setPosition(5);
        TypeControlDAO.getInstance().createOrUpdate(useBy);
        RecordViewBean record = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(700L), null, null), true);
        PreControlHelper.createOrUpdateResponses(record.getControlByTypeControl(useBy), EnumTypeResponse.HOUR, 600, true);

        assertNull(ControlHelper.getControlResponseConverterForFormat(EnumFormat.INGREDIENT_VALIDATION, EnumPhaseTypeControl.CONTROL)
                .getResponse(record.getControlByTypeControl(TypeControlDAO.getInstance().findById(703L))));
    }
}
