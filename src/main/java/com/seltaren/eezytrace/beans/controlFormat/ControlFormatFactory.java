/*
 * Maps an EnumFormat value to a fresh control-format provider object. Each call to
 * getInstanceWithCode builds a new provider, so no provider state is shared between calls. The
 * factory carries two pieces of context, an audited-data entity and a TypeControl, fixed when
 * ControlFormatFactoryBuilder creates it. Only a few formats forward that context to their
 * provider. A null code, or a code with no case, ends in a PlatformException instead of a return
 * value.
 */
package com.seltaren.eezytrace.beans.controlFormat;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.BonLivraisonsReajustementFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.BonLivraisonsSignatureFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.CNcDateControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.CashBalancingControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ChecklistItemMultiControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ChecklistMultiControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.CloseProductTrackingMultiControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.DerefencementLSProductFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.DerefencementLSValidationProductFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.DurationCNcControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ElementRecipeFormControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ExpressionEvaluateControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.FormulaControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.IngredientFormControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.IngredientValidationControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.LSProductControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ListSurfaceControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.PhotoAudioTextControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.RecipeControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.RecipeFromMealsControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.SatisfactionControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.SectionListControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.TemperatureMultiControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ThreeThresholdsControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.ValidationSignatureControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.attendance.AttendaceSummaryControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.attendance.AttendaceSummaryVariantesControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.attendance.PreAttendaceSummaryControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.bool.CNcControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.bool.DeclaNcControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.bool.DoItControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.controlElement.ControlElementControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.controlElement.ControlElementMultipleControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.AddDayControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.AddMoreDayControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.DlcSecondaireControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.DlvCalculateControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.DlvRetailControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.DlvRetailElementControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.MinusDayControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.RealDateConsoControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.date.RealDateControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.dateTime.CalendarConsoControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.dateTime.CalendarControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.dateTime.CalendarDlcSecondaireControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.dateTime.CalendarDlcSupplierControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.dateTime.CalendarDlvRetailSecondaireControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.ConvivesControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.ListControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.MealsCodeclient4DigitsControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.MealsCodeclient5DigitsControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.hour.DurationControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.hour.HourControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.HeureTempBluetoothBleControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.HeureTempBluetoothControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.HeureTempControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.instance.InstanceNumericQuantityControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.numeric.NumericControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.numeric.NumericQuantityRecipeControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.numeric.NumericUniteControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.numeric.NumericUniteElementControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.numeric.NumericWithElementParamControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.qrcode.ProductSearchWithScanFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.temperature.TemperatureBluetoothBleControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.temperature.TemperatureBluetoothControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.temperature.TemperatureControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.temperature.TemperatureMaintenanceControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.text.CloseProductTrackingControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.text.ExpiredProductControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.text.TextControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.validationDurationTemperature.ValidationDurationTemperatureBooleanControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.validationDurationTemperature.ValidationDurationTemperatureControlFormatProvider;
import com.seltaren.eezytrace.beans.controlFormat.provider.widget.CustomWidgetControlFormatProvider;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

/**
 * Typed on the provider base class, with EnumFormat as the lookup key. Both fields are set once,
 * in the constructor, and read only inside getInstanceWithCode.
 */
public class ControlFormatFactory extends Factory<AbstractControlFormatProvider, EnumFormat> {

    /**
     * Forwarded only to the LIST_SURFACE provider. It is null when the factory comes from either
     * of the builder's shorter create methods.
     */
    private AbstractAuditedDataComponentEntity element;

    /**
     * Forwarded only to the CONVIVES, LIST and PRODUCT_SEARCH_LIST_INTERPRETER providers. It is
     * null when the factory comes from the builder's no-argument create method.
     */
    private TypeControl typeControl;

    /**
     * Protected, so code outside this package and outside subclasses goes through
     * ControlFormatFactoryBuilder. Both arguments are stored without checks and may be null.
     */
    protected ControlFormatFactory(AbstractAuditedDataComponentEntity element, TypeControl typeControl) {
        this.element = element;

        this.typeControl = typeControl;
    }

    @Override
    public AbstractControlFormatProvider getInstanceWithCode(EnumFormat enumFormatControl) throws PlatformException {
        // A switch on a null enum would throw NullPointerException, so the null case is turned
        // into a PlatformException with code 120 before the switch.
        if (enumFormatControl == null) {
            throw new PlatformException(120, "Error during find ControlFormatFactory because EnumFormatControl is null.");
        }
        // Every case returns at once, so no case runs on into the next. The one exception is the
        // stacked labels below, which share a single return.
        switch (enumFormatControl) {
            case CUSTOM_WIDGET:
                return new CustomWidgetControlFormatProvider();
            // Stacked labels: TEMPERATURE and TEMPERATURE_COMPONENT both get a
            // TemperatureControlFormatProvider, so a change to that class affects both formats.
            case TEMPERATURE:
            case TEMPERATURE_COMPONENT:
                return new TemperatureControlFormatProvider();
            // The temperature formats are spread over the switch: TEMPERATURE_BLUETOOTH here, then
            // TEMPERATURE_MAINTENANCE, TEMPERATURE_BLUETOOTH_BLE and TEMPERATURE_MULTI further
            // down. Each has its own provider class.
            case TEMPERATURE_BLUETOOTH:
                return new TemperatureBluetoothControlFormatProvider();
            // C_NC, DO_IT and DECLA_NC resolve to providers from the bool package. C_NC_DATE and
            // DURATION_C_NC use providers from the base provider package instead.
            case C_NC:
                return new CNcControlFormatProvider();
            case ADD_DAY:
                return new AddDayControlFormatProvider();
            // HEURE_TEMP and its Bluetooth and BLE variants further down all come from the
            // hourTemperature package, separate from the plain temperature providers.
            case HEURE_TEMP:
                return new HeureTempControlFormatProvider();
            case PHOTO_AUDIO_TEXTE:
                return new PhotoAudioTextControlFormatProvider();
            case LIST_SURFACE:
                // The only case that forwards the entity given to the constructor. When the
                // factory was built without one, this provider receives null.
                return new ListSurfaceControlFormatProvider(element);
            case C_NC_DATE:
                return new CNcDateControlFormatProvider();
            case DO_IT:
                return new DoItControlFormatProvider();
            case HOUR:
                return new HourControlFormatProvider();
            // REAL_DATE, REAL_DATE_CONSO, ADD_DAY, MINUS_DAY, ADD_MORE_DAY, DLC_SECONDAIRE,
            // DLV_CALCULATE, DLV_RETAIL and DLV_RETAIL_ELEMENT all take their providers from the
            // date package.
            case REAL_DATE:
                return new RealDateControlFormatProvider();
            case REAL_DATE_CONSO:
                return new RealDateConsoControlFormatProvider();
            // NUMERIC, NUMERIC_UNITE, NUMERIC_WITH_ELEMENT_PARAM, NUMERIC_QUANTITY_RECIPE and
            // NUMERIC_UNITE_ELEMENT come from the numeric package. INSTANCE_NUMERIC_QUANTITY comes
            // from the instance package instead.
            case NUMERIC:
                return new NumericControlFormatProvider();
            case NUMERIC_UNITE:
                return new NumericUniteControlFormatProvider();
            case NUMERIC_WITH_ELEMENT_PARAM:
                return new NumericWithElementParamControlFormatProvider();
            case VALIDATION_SIGNATURE:
                return new ValidationSignatureControlFormatProvider();
            case DLC_SECONDAIRE:
                return new DlcSecondaireControlFormatProvider();
            // The single and multiple control-element formats use two separate classes from the
            // controlElement package.
            case CONTROL_ELEMENT:
                return new ControlElementControlFormatProvider();
            case CONTROL_ELEMENT_MULTIPLE:
                return new ControlElementMultipleControlFormatProvider();
            case MINUS_DAY:
                return new MinusDayControlFormatProvider();
            case ADD_MORE_DAY:
                return new AddMoreDayControlFormatProvider();
            // DURATION uses the hour-package provider, as HOUR does, and not the
            // DurationCNcControlFormatProvider used for DURATION_C_NC.
            case DURATION:
                return new DurationControlFormatProvider();
            case FORMULA:
                return new FormulaControlFormatProvider();
            case SECTION_LIST:
                return new SectionListControlFormatProvider();
            case THREE_THRESHOLDS:
                return new ThreeThresholdsControlFormatProvider();
            case DURATION_C_NC:
                return new DurationCNcControlFormatProvider();
            // The CALENDAR family comes from the dateTime package. These are distinct from the
            // date-package providers that serve REAL_DATE, DLC_SECONDAIRE and DLV_RETAIL.
            case CALENDAR:
                return new CalendarControlFormatProvider();
            case CALENDAR_CONSO:
                return new CalendarConsoControlFormatProvider();
            case CALENDAR_DLC_SECONDAIRE:
                return new CalendarDlcSecondaireControlFormatProvider();
            case CALENDAR_DLC_SUPPLIER:
                return new CalendarDlcSupplierControlFormatProvider();
            case CALENDAR_DLV_RETAIL_SECONDAIRE:
                return new CalendarDlvRetailSecondaireControlFormatProvider();
            // The two validation-duration-temperature formats each map to their own class in the
            // validationDurationTemperature package.
            case VALIDATION_DURATION_TEMPERATURE:
                return new ValidationDurationTemperatureControlFormatProvider();
            case VALIDATION_DURATION_TEMPERATURE_BOOLEAN:
                return new ValidationDurationTemperatureBooleanControlFormatProvider();
            case DLV_CALCULATE:
                return new DlvCalculateControlFormatProvider();
            case DLV_RETAIL:
                return new DlvRetailControlFormatProvider();
            // CLOSE_PRODUCT_TRACKING, EXPIRED and TEXT come from the text package.
            // PRODUCT_TRACKING_MULTI, further down, maps to
            // CloseProductTrackingMultiControlFormatProvider in the base package.
            case CLOSE_PRODUCT_TRACKING:
                return new CloseProductTrackingControlFormatProvider();
            // The constant name is shorter than the class name here: EXPIRED yields
            // ExpiredProductControlFormatProvider.
            case EXPIRED:
                return new ExpiredProductControlFormatProvider();
            case DECLA_NC:
                return new DeclaNcControlFormatProvider();
            case TEXT:
                return new TextControlFormatProvider();
            case TEMPERATURE_MAINTENANCE:
                return new TemperatureMaintenanceControlFormatProvider();
            case NUMERIC_QUANTITY_RECIPE:
                return new NumericQuantityRecipeControlFormatProvider();
            case RECIPE:
                return new RecipeControlFormatProvider();
            case INGREDIENT_FORM:
                return new IngredientFormControlFormatProvider();
            case INGREDIENT_VALIDATION:
                return new IngredientValidationControlFormatProvider();
            case HEURE_TEMP_BLUETOOTH:
                return new HeureTempBluetoothControlFormatProvider();
            // Forwards the factory's TypeControl. With a factory from the no-argument builder
            // method, this provider receives null.
            case CONVIVES:
                return new ConvivesControlFormatProvider(typeControl);
            case TEMPERATURE_BLUETOOTH_BLE:
                return new TemperatureBluetoothBleControlFormatProvider();
            case HEURE_TEMP_BLUETOOTH_BLE:
                return new HeureTempBluetoothBleControlFormatProvider();
            // Also forwards the TypeControl; the same null case applies as for CONVIVES.
            case LIST:
                return new ListControlFormatProvider(typeControl);
            // The 4-digit and 5-digit client-code formats are separate classes in the element
            // package; neither receives any context.
            case MEALS_CODECLIENT_4DIGITS:
                return new MealsCodeclient4DigitsControlFormatProvider();
            case MEALS_CODECLIENT_5DIGITS:
                return new MealsCodeclient5DigitsControlFormatProvider();
            case CASH_BALANCING:
                return new CashBalancingControlFormatProvider();
            case INSTANCE_NUMERIC_QUANTITY:
                return new InstanceNumericQuantityControlFormatProvider();
            // The three attendance formats map to classes in the attendance package, whose names
            // differ from the constants. For example, ATTENDANCE_SUMMARY_CLASSROOM yields
            // AttendaceSummaryControlFormatProvider.
            case ATTENDANCE_SUMMARY_CLASSROOM:
                return new AttendaceSummaryControlFormatProvider();
            case ATTENDANCE_SUMMARY_VARIANT:
                return new AttendaceSummaryVariantesControlFormatProvider();
            case ATTENDANCE_SUMMARY_PRE_ATTENDANCE:
                return new PreAttendaceSummaryControlFormatProvider();
            case EXPRESSION_EVALUATE:
                return new ExpressionEvaluateControlFormatProvider();
            // The constant and class names differ here: PRODUCT_SEARCH_LIST_INTERPRETER yields
            // ProductSearchWithScanFormatProvider, which also receives the TypeControl.
            case PRODUCT_SEARCH_LIST_INTERPRETER:
                return new ProductSearchWithScanFormatProvider(typeControl);
            // The two delivery-note formats, readjustment and signature, each map to their own
            // provider class.
            case BON_LIVRAISON_REAJUSTEMENT:
                return new BonLivraisonsReajustementFormatProvider();
            case BON_LIVRAISON_SIGNATURE:
                return new BonLivraisonsSignatureFormatProvider();
            case NUMERIC_UNITE_ELEMENT:
                return new NumericUniteElementControlFormatProvider();
            case DLV_RETAIL_ELEMENT:
                return new DlvRetailElementControlFormatProvider();
            case RECIPE_FROM_MEALS:
                return new RecipeFromMealsControlFormatProvider();
            case ELEMENT_RECIPE_FORM:
                return new ElementRecipeFormControlFormatProvider();
            case TEMPERATURE_MULTI :
                return new TemperatureMultiControlFormatProvider();
            case PRODUCT_TRACKING_MULTI:
                return new CloseProductTrackingMultiControlFormatProvider();
            // CHECKLIST yields ChecklistMultiControlFormatProvider, while CHECKLIST_MEDIA yields
            // ChecklistItemMultiControlFormatProvider.
            case CHECKLIST:
                return new ChecklistMultiControlFormatProvider();
            // LS_MULTI, LS_DEREFERENCE and LS_VALIDATION map to three separate classes whose names
            // do not follow the constant names.
            case LS_MULTI:
                return new LSProductControlFormatProvider();
            case SATISFACTION:
                return new SatisfactionControlFormatProvider();
            case LS_DEREFERENCE:
                return new DerefencementLSProductFormatProvider();
            case LS_VALIDATION:
                return new DerefencementLSValidationProductFormatProvider();
            case CHECKLIST_MEDIA:
                return new ChecklistItemMultiControlFormatProvider();
            // Any EnumFormat constant without a case above lands here and raises code 2 with the
            // constant's name. A new constant therefore needs a new case to be usable.
            default:
                throw new PlatformException(2, "ControlFormat is not implement with :" + enumFormatControl.name());
        }
    }
}
