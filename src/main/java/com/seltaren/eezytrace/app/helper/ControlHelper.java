/*
 * Maps a control's format to the converter that reads its responses, finds, creates and deletes
 * control responses on both the entity and view-bean sides, grades numeric readings against
 * thresholds, writes media files for responses and paints result widgets by control state. A
 * typical read goes from a ControlViewBean through findResponseFromControWithTypeResponse to the
 * converter that getControlResponseConverterForFormat picks from the control's format and phase. A
 * deletion goes from the view-bean deleteResponse, which finds the stored response through a
 * format-specific DAO query, to the three-argument overload, which removes the data file, any
 * nested record, synchro parameters and the database rows. All persistence goes through DAO
 * singletons and the shared database connection, and multi-row deletions are grouped in ORMLite
 * transactions.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.ActionsCorrectivesFragmentDialog;
import com.seltaren.eezytrace.app.fragment.dialog.TemperatureFragmentDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.fragment.multi.EezyTraceMultiFragment;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.controlFormat.converter.BonLivraisonReajustementFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.BonLivraisonSignatureFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.CNcDateControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.CashBalancingControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ChecklistMediasControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ControlResponseConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.CustomWidgetControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.DurationCNcControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ExpressionEvaluateControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.FormulaControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.IngredientFormControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.IngredientValidationControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ListSurfaceControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.PhotoAudioTextControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.RecipeControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.RecipeFromMealsControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.SatisfactionControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.SectionListControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ThreeThresholdsControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.ValidationSignatureControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.attendance.AttendanceSummaryClassroomControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.attendance.AttendanceSummaryVariantControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.attendance.PreAttendanceSummaryControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.bool.CNcControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.bool.DeclaNcControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.bool.DoItControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.controlelement.ControlElementControlConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.controlelement.ControlElementMultipleConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.AddDayControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.AddMoreDayControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.DlcSecondaireControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.DlvCalculateControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.DlvRetailControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.DlvRetailElementControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.MinusDayControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.RealDateConsoControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.date.RealDateControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.dateTime.CalendarConsoControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.dateTime.CalendarControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.dateTime.CalendarDlcSecondaireControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.dateTime.CalendarDlcSupplierControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.dateTime.CalendarDlvRetailSecondaireControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.element.ConvivesControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.element.ElementRecipeFormControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.element.ListControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.element.MealsCodeclient4DigitsControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.element.MealsCodeclient5DigitsControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.hour.DurationControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.hour.HourControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature.HeureTempBluetoothBleControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature.HeureTempBluetoothControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature.HeureTempControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.InstanceNumericQuantityFontrolFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.NumericControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.NumericQuantityRecipeControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.NumericUniteControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.NumericUniteElementControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.numeric.NumericWithElementParamControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.qrcode.ProductSearchWithScanFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.qrcode.ProductSearchWithScanPreRecordFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureBluetoothBleControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureBluetoothControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureMaintenanceControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureMultiControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.CloseProductTrackingControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.ExpiredControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.LSDereferenceControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.text.TextControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.validationtemperature.ValidationDurationTemperatureBooleanControlFormatConverter;
import com.seltaren.eezytrace.beans.controlFormat.converter.validationtemperature.ValidationDurationTemperatureControlFormatConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.google.common.io.Files;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and no fields, so calls share no state inside this class; everything
 * persistent is reached through DAO singletons.
 */
public final class ControlHelper {

	/**
	 * Permet de récupérer le controlResponseConnverter pour le format demande.
	 *
	 * @param enumFormatControl - <b>EnumFormatControl</b> - Le format demande pour le recuperer le controlResponseConverter.
	 *
	 * @return <b>ControlResponseConverter</b> Le controlResponseConverter.
	 *
	 * @throws PlatformException
	 *             Si le format est null ou n'est pas gere
	 */
public static ControlResponseConverter getControlResponseConverterForFormat(final EnumFormat enumFormatControl, final EnumPhaseTypeControl enumPhaseTypeControl) throws PlatformException {
		
		// Every branch below either assigns this variable or throws, so it is always definitely
		// assigned at the return.
		ControlResponseConverter controlResponseConverter;

		// Checked first because a switch on a null enum throws NullPointerException; this turns
		// that case into a PlatformException with its own code.
		if (enumFormatControl == null) {
			throw new PlatformException(120,"Error during find ControlResponseConverter because EnumFormatControl is null.");
		} else {
			// Each call builds a fresh converter, with nothing cached between calls. Some formats
			// share one converter: TEMPERATURE and TEMPERATURE_COMPONENT, EXPIRED and LS_MULTI,
			// CLOSE_PRODUCT_TRACKING and PRODUCT_TRACKING_MULTI, LS_DEREFERENCE and LS_VALIDATION.
			// A format added to EnumFormat without a case here falls to the default branch and
			// throws.
			switch (enumFormatControl) {
			case C_NC_DATE:
				controlResponseConverter = new CNcDateControlFormatConverter();
				break;
			case C_NC:
				controlResponseConverter = new CNcControlFormatConverter();
				break;
			case DO_IT:
				controlResponseConverter = new DoItControlFormatConverter();
				break;
			case REAL_DATE_CONSO:
				controlResponseConverter = new RealDateConsoControlFormatConverter();
				break;
			case REAL_DATE:
				controlResponseConverter = new RealDateControlFormatConverter();
				break;
			case HOUR:
				controlResponseConverter = new HourControlFormatConverter();
				break;
			case DURATION:
				controlResponseConverter = new DurationControlFormatConverter();
				break;
			case SECTION_LIST:
				controlResponseConverter = new SectionListControlFormatConverter();
				break;
			case THREE_THRESHOLDS:
				controlResponseConverter = new ThreeThresholdsControlFormatConverter();
				break;
			case HEURE_TEMP_BLUETOOTH:
				controlResponseConverter = new HeureTempBluetoothControlFormatConverter();
				break;
			case HEURE_TEMP_BLUETOOTH_BLE:
				controlResponseConverter = new HeureTempBluetoothBleControlFormatConverter();
				break;
			case ADD_DAY:
				controlResponseConverter = new AddDayControlFormatConverter();
				break;
			case ADD_MORE_DAY:
				controlResponseConverter = new AddMoreDayControlFormatConverter();
				break;
			case MINUS_DAY:
				controlResponseConverter = new MinusDayControlFormatConverter();
				break;
			case VALIDATION_SIGNATURE:
				controlResponseConverter = new ValidationSignatureControlFormatConverter();
				break;
			case TEMPERATURE:
			case TEMPERATURE_COMPONENT:
				controlResponseConverter = new TemperatureControlFormatConverter();
				break;
			case TEMPERATURE_BLUETOOTH:
				controlResponseConverter = new TemperatureBluetoothControlFormatConverter();
				break;
			case TEMPERATURE_BLUETOOTH_BLE:
				controlResponseConverter = new TemperatureBluetoothBleControlFormatConverter();
				break;
			case NUMERIC_QUANTITY_RECIPE:
				controlResponseConverter = new NumericQuantityRecipeControlFormatConverter();
				break;
			case INSTANCE_NUMERIC_QUANTITY:
				controlResponseConverter = new InstanceNumericQuantityFontrolFormatConverter();
				break;
			case NUMERIC:
				controlResponseConverter = new NumericControlFormatConverter();
				break;
			case NUMERIC_UNITE:
				controlResponseConverter = new NumericUniteControlFormatConverter();
				break;
			case NUMERIC_UNITE_ELEMENT:
				controlResponseConverter = new NumericUniteElementControlFormatConverter();
				break;
			case NUMERIC_WITH_ELEMENT_PARAM:
				controlResponseConverter = new NumericWithElementParamControlFormatConverter();
				break;
			case FORMULA:
				controlResponseConverter = new FormulaControlFormatConverter();
				break;
			case CUSTOM_WIDGET:
				controlResponseConverter = new CustomWidgetControlFormatConverter();
				break;
			case DLC_SECONDAIRE:
				controlResponseConverter = new DlcSecondaireControlFormatConverter();
				break;
			case DURATION_C_NC:
				controlResponseConverter = new DurationCNcControlFormatConverter();
				break;
			case CONTROL_ELEMENT:
				controlResponseConverter = new ControlElementControlConverter();
				break;
			case CONTROL_ELEMENT_MULTIPLE:
				controlResponseConverter = new ControlElementMultipleConverter();
				break;
			case CALENDAR:
				controlResponseConverter = new CalendarControlFormatConverter();
				break;
			case CALENDAR_CONSO:
				controlResponseConverter = new CalendarConsoControlFormatConverter();
				break;
			case CALENDAR_DLC_SECONDAIRE:
				controlResponseConverter = new CalendarDlcSecondaireControlFormatConverter();
				break;
			case CALENDAR_DLC_SUPPLIER:
				controlResponseConverter = new CalendarDlcSupplierControlFormatConverter();
				break;
			case CALENDAR_DLV_RETAIL_SECONDAIRE:
				controlResponseConverter = new CalendarDlvRetailSecondaireControlFormatConverter();
				break;
			case VALIDATION_DURATION_TEMPERATURE:
				controlResponseConverter = new ValidationDurationTemperatureControlFormatConverter();
				break;
			case VALIDATION_DURATION_TEMPERATURE_BOOLEAN:
				controlResponseConverter = new ValidationDurationTemperatureBooleanControlFormatConverter();
				break;
			case DLV_CALCULATE:
				controlResponseConverter = new DlvCalculateControlFormatConverter();
				break;
			case DLV_RETAIL:
				controlResponseConverter = new DlvRetailControlFormatConverter();
				break;
			case DLV_RETAIL_ELEMENT:
				controlResponseConverter = new DlvRetailElementControlFormatConverter();
				break;
			case EXPIRED:
			case LS_MULTI:
				controlResponseConverter = new ExpiredControlFormatConverter();
				break;
			case CLOSE_PRODUCT_TRACKING:
			case PRODUCT_TRACKING_MULTI:
				controlResponseConverter = new CloseProductTrackingControlFormatConverter();
				break;
			case LS_DEREFERENCE:
			case LS_VALIDATION:
				controlResponseConverter = new LSDereferenceControlFormatConverter();
				break;
			case DECLA_NC:
				controlResponseConverter = new DeclaNcControlFormatConverter();
				break;
			case LIST_SURFACE:
				controlResponseConverter = new ListSurfaceControlFormatConverter();
				break;
			case PHOTO_AUDIO_TEXTE:
				controlResponseConverter = new PhotoAudioTextControlFormatConverter();
				break;
			case TEXT:
				controlResponseConverter = new TextControlFormatConverter();
				break;
			case HEURE_TEMP:
				controlResponseConverter = new HeureTempControlFormatConverter();
				break;
			case TEMPERATURE_MAINTENANCE:
				controlResponseConverter = new TemperatureMaintenanceControlFormatConverter();
				break;
			case RECIPE:
				controlResponseConverter = new RecipeControlFormatConverter();
				break;
			case INGREDIENT_FORM:
				controlResponseConverter = new IngredientFormControlFormatConverter();
				break;
			case INGREDIENT_VALIDATION:
				controlResponseConverter = new IngredientValidationControlFormatConverter();
				break;
			case ELEMENT_RECIPE_FORM:
				controlResponseConverter = new ElementRecipeFormControlFormatConverter();
				break;
			case CONVIVES:
				controlResponseConverter = new ConvivesControlFormatConverter();
				break;
			case ATTENDANCE_SUMMARY_CLASSROOM:
				controlResponseConverter = new AttendanceSummaryClassroomControlFormatConverter();
				break;
			case ATTENDANCE_SUMMARY_VARIANT:
				controlResponseConverter = new AttendanceSummaryVariantControlFormatConverter();
				break;
			case ATTENDANCE_SUMMARY_PRE_ATTENDANCE:
				controlResponseConverter = new PreAttendanceSummaryControlFormatConverter();
				break;
			case LIST:
				controlResponseConverter = new ListControlFormatConverter();
				break;
			case MEALS_CODECLIENT_4DIGITS:
				controlResponseConverter = new MealsCodeclient4DigitsControlFormatConverter();
				break;
			case MEALS_CODECLIENT_5DIGITS:
				controlResponseConverter = new MealsCodeclient5DigitsControlFormatConverter();
				break;
			case CASH_BALANCING:
				controlResponseConverter = new CashBalancingControlFormatConverter();
				break;
			case PRODUCT_SEARCH_LIST_INTERPRETER:
				// The phase is read only for this format, so it may be null for every other format
				// but must be non-null here, or compareTo throws NullPointerException. A result of
				// 0 means the phase is PRE_RECORD, which selects the pre-record scan converter;
				// any other phase gets the standard one.
				if (enumPhaseTypeControl.compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0) {
					controlResponseConverter = new ProductSearchWithScanPreRecordFormatConverter();
				} else {
					controlResponseConverter = new ProductSearchWithScanFormatConverter();
				}
				break;
			case EXPRESSION_EVALUATE:
				controlResponseConverter = new ExpressionEvaluateControlFormatConverter();
				break;
				case BON_LIVRAISON_SIGNATURE:
				controlResponseConverter = new BonLivraisonSignatureFormatConverter();
				break;
				case BON_LIVRAISON_REAJUSTEMENT:
				controlResponseConverter = new BonLivraisonReajustementFormatConverter();
				break;
			case RECIPE_FROM_MEALS:
				controlResponseConverter = new RecipeFromMealsControlFormatConverter();
				break;
				case SATISFACTION:
				controlResponseConverter = new SatisfactionControlFormatConverter();
				break;
			case TEMPERATURE_MULTI:
				controlResponseConverter = new TemperatureMultiControlFormatConverter();
				break;
			case CHECKLIST_MEDIA:
				controlResponseConverter = new ChecklistMediasControlFormatConverter();
				break;
			// Formats without a case land here. CHECKLIST, for example, is handled by
			// getElementLabelForChildRecord but has no converter, so a CHECKLIST control passed to
			// getResponse with matching responses fails at this point.
			default:
				throw new PlatformException(2, "ControlFormat is not implement with :" + enumFormatControl.name());
			}
		}

		return controlResponseConverter;
	}

	/**
	 * Builds a tag unique per control on the device from its tablet id; an id of 42 gives
	 * "control42".
	 */
	public static String getTabTag(ControlViewBean control) {
		StringBuilder sb = new StringBuilder();
		sb.append("control");
		sb.append(String.valueOf(control.getIdOnTablet()));
		return sb.toString();
	}

	public static EezyTraceFragmentDialog getFragmentDialog(TypeControl typeControl, AbstractAuditedDataComponentEntity product) throws PlatformException {

		EezyTraceFragmentDialog fragmentDialog;

		// A null format makes the switch throw NullPointerException. Only the three temperature
		// formats have a dialog; any other format is rejected with a PlatformException.
		final EnumFormat enumFormat = typeControl.getFormat();
		switch (enumFormat) {
			case TEMPERATURE:
			case TEMPERATURE_COMPONENT:
			case TEMPERATURE_MAINTENANCE:
				fragmentDialog = new TemperatureFragmentDialog();
				break;
			default:
				throw new PlatformException(56, "Format unmanaged :" + enumFormat.name());
		}

		return fragmentDialog;
	}

	public static EezyTraceMultiFragment getMultiFragment() {
		// A new corrective-actions dialog is built on every call, typed as the multi-fragment base
		// so callers do not depend on the concrete class.
		return new ActionsCorrectivesFragmentDialog();
	}

	/**
	 * Packs the control and its neighbours under the keys "Control", "PreviousControl" and
	 * "NextControl". A missing neighbour leaves its key absent, so the receiving fragment gets
	 * null from getParcelable and can tell first or last controls apart.
	 */
	public static Bundle getArguments(ControlViewBean control, ControlViewBean controlPrevious, ControlViewBean controlNext) {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("Control", control);
		if (controlPrevious != null) {
			bundle.putParcelable("PreviousControl", controlPrevious);
		}

		if (controlNext != null) {
			bundle.putParcelable("NextControl", controlNext);
		}
		return bundle;
	}

	/*
	Permet de mettre a jour la vue de la barre de validation avec l’ensemble des données
	 */
	public static void setValidationView(Context context, View viewValidationFragment, int resImage, String valeur, String nameControl, EnumControlState state) {
		// Resolves the drawable resource id through the context and delegates to the Drawable
		// overload, so both overloads render identically.
		setValidationView(context, viewValidationFragment, context.getResources().getDrawable(resImage), valeur, nameControl, state);
	}

	public static void setValidationView(Context context, View viewValidationFragment, Drawable resImage, String valeur, String nameControl, EnumControlState state) {
		// The given view must contain resultIcon, resultIconBg, resultValue and
		// result_control_title, and the background of resultIconBg must be a GradientDrawable;
		// otherwise the cast throws ClassCastException.
		final ImageView resImageView = (ImageView) viewValidationFragment.findViewById(R.id.resultIcon);
		final RelativeLayout resBackground = (RelativeLayout) viewValidationFragment.findViewById(R.id.resultIconBg);
		resImageView.setImageDrawable(resImage);
		GradientDrawable resImageViewBackground = (GradientDrawable) resBackground.getBackground();
		TextView resultTextView = (TextView) viewValidationFragment.findViewById(R.id.resultValue);
		TextView controlNameLabel = (TextView) viewValidationFragment.findViewById(R.id.result_control_title);

		// A null state is rendered as ONGOING, giving the neutral colour and no flags.
		if (state == null) {
			state = EnumControlState.ONGOING;
		}

		// The state is encoded in two ways: the icon background colour (green, red, orange or the
		// default) and the text view's flags. SUCCESS sets only selected, FAILURE only enabled,
		// FAILURE_MINOR only activated, and ONGOING or any other value clears all three. Every
		// branch sets all three flags, so a repaint fully replaces the previous state.
		switch (state) {
			case SUCCESS:
				resultTextView.setSelected(true);
				resultTextView.setActivated(false);
				resultTextView.setEnabled(false);
				resImageViewBackground.setColor(context.getResources().getColor(R.color.new_eezygreen));
				break;
			case FAILURE:
				resultTextView.setEnabled(true);
				resultTextView.setActivated(false);
				resultTextView.setSelected(false);
				resImageViewBackground.setColor(context.getResources().getColor(R.color.new_eezyred));
				break;
			case FAILURE_MINOR:
				resultTextView.setActivated(true);
				resultTextView.setEnabled(false);
				resultTextView.setSelected(false);
				resImageViewBackground.setColor(context.getResources().getColor(R.color.new_eezyorange_nc_minor));
				break;
			case ONGOING:
				resultTextView.setEnabled(false);
				resultTextView.setActivated(false);
				resultTextView.setSelected(false);
				resImageViewBackground.setColor(context.getResources().getColor(R.color.fragment_result_default));
				break;
			default:
				resultTextView.setEnabled(false);
				resultTextView.setActivated(false);
				resultTextView.setSelected(false);
				resImageViewBackground.setColor(context.getResources().getColor(R.color.fragment_result_default));
		}

		// A null or empty value leaves the text already shown in resultValue, so the previous
		// value stays on screen instead of being blanked.
		if (valeur != null && !valeur.isEmpty()) {
			resultTextView.setText(valeur);
		}
		// The control name is always written, even when null, unlike the value above.
		controlNameLabel.setText(nameControl);
	}

	/**
	 * SUCCESS, FAILURE and FAILURE_MINOR each raise one flag (selected, pressed and activated)
	 * without lowering the others. Only ONGOING, the default and a null state clear all three, so
	 * a recycled view keeps earlier flags unless ONGOING is applied first.
	 */
	public static void setBackground(View backgroundItem, EnumControlState state) {
		if (state == null) {
			state = EnumControlState.ONGOING;
		}

		switch (state) {
			case SUCCESS:
				backgroundItem.setSelected(true);
				break;
			case FAILURE:
				backgroundItem.setPressed(true);
				break;
			case FAILURE_MINOR:
				backgroundItem.setActivated(true);
				break;
			case ONGOING:
				backgroundItem.setPressed(false);
				backgroundItem.setSelected(false);
				backgroundItem.setActivated(false);
				break;
			default:
				backgroundItem.setPressed(false);
				backgroundItem.setSelected(false);
				backgroundItem.setActivated(false);
		}
	}

	public static Object getResponse(ControlViewBean controlViewBean, EnumTypeResponse typeResponse) throws PlatformException {
		Object response = null;
		// Keeps only non-deleted responses of the requested type.
		List<ControlResponseViewBean> controlResponsesList = findResponseFromControWithTypeResponse(controlViewBean, typeResponse);

		// With no matching response the method returns null without looking up a converter, so an
		// unsupported format throws only when matching responses exist.
		if (!controlResponsesList.isEmpty()) {
			// The control's format and phase choose the converter, which turns the filtered
			// response list into a typed value for the requested response type.
			ControlResponseConverter controlResponseConverter = getControlResponseConverterForFormat(controlViewBean.getFormat(), controlViewBean.getPhase());

			response = controlResponseConverter.getResponseFromControl(controlResponsesList,
					typeResponse);
		}

		return response;
	}

	/**
	 * Returns a new list, never null and possibly empty. Responses flagged deleted are skipped.
	 * The control's response collection, the requested type and each response's type must be
	 * non-null, since all are dereferenced.
	 */
	public static List<ControlResponseViewBean> findResponseFromControWithTypeResponse(final ControlViewBean control, final EnumTypeResponse typeResponse) {
		List<ControlResponseViewBean> controlResponsesList = new ArrayList<>();
		
		for (ControlResponseViewBean controlResponse : control.getResponses()) {
			if (!controlResponse.isDeleted() && controlResponse.getTypeResponse().getId() == typeResponse.getId()) {
				controlResponsesList.add(controlResponse);
			}
		}
		return controlResponsesList;
	}

	public static Control updateState(EnumControlState controlState, Control control, User user) throws PlatformException {
		// A null state leaves the control untouched: no state change, no date or user change and
		// no save.
		if (controlState != null) {
			control.setState(ControlStateDAO.getInstance().findById(controlState.getId()));
			// Any state other than ONGOING stamps the current time and the user as the end of the
			// control. Going back to ONGOING clears both, so reopening a control erases who closed
			// it and when.
			if (controlState.compareTo(EnumControlState.ONGOING) != 0) {
				control.setEndDate(new Date());
				control.setUser(user);
			} else {
				control.setEndDate(null);
				control.setUser(null);
			}
			// The control is saved only when it belongs to a record; a control without a record is
			// changed in memory only.
			if (control.getRecord() != null) {
				ControlDAO.getInstance().createOrUpdate(control);
			}
		}
		
		return control;
	}

	
	
	public static ControlResponse getControlResponse(Control control,EnumTypeResponse typeResponse) throws PlatformException {
		// Searches a copy of the control's responses. When several responses match, the first in
		// the collection's order is returned.
		final List<ControlResponse> controlResponsesList = findControlResponsesByTypeResponse(new ArrayList<>(control.getResponses()), typeResponse);
		final ControlResponse response;

		// With no match, a new ControlResponse is built from the control and the TypeResponse row
		// loaded by the enum's id. This method does not save it; the caller does.
		if ((controlResponsesList == null || controlResponsesList.isEmpty())) {
			TypeResponse entity = TypeResponseDAO.getInstance().findById(typeResponse.getId());
			response = new ControlResponse(control, entity);
		} else {
			response = controlResponsesList.get(0);
		}
		return response;
	}
	
	/**
	 * Returns null when the input is null or empty, and otherwise a new list that may be empty, so
	 * callers must check both cases. A null requested type, or a response without a type, yields
	 * no match rather than an exception.
	 */
	public static List<ControlResponse> findControlResponsesByTypeResponse(List<ControlResponse> controlResponses, EnumTypeResponse typeResponse) {
		List<ControlResponse> result = null;
		if (controlResponses != null && !controlResponses.isEmpty()) {
			result = new ArrayList<>();
			for (ControlResponse controlResponse : controlResponses) {
				if ((typeResponse != null && controlResponse.getTypeResponse() != null) && (typeResponse.getId() == controlResponse.getTypeResponse().getId())) {
					result.add(controlResponse);
				}
			}
		}
		return result;
	}
	
	
	
	public static ControlResponseViewBean getControlResponseViewBean(ControlViewBean controlViewBean,EnumTypeResponse typeResponse) throws PlatformException {
		// The view-bean counterpart of getControlResponse: the first response of the given type,
		// or a new, unsaved view bean bound to the control and the loaded TypeResponse.
		final List<ControlResponseViewBean> controlResponsesList = findControlResponsesByTypeResponseViewBean(new ArrayList<>(controlViewBean.getResponses()), typeResponse);
		final ControlResponseViewBean response;

		if ((controlResponsesList == null || controlResponsesList.isEmpty())) {
			TypeResponse entity = TypeResponseDAO.getInstance().findById(typeResponse.getId());
			response = new ControlResponseViewBean(controlViewBean, entity);
		} else {
			response = controlResponsesList.get(0);
		}
		return response;
	}
	
	/**
	 * Same filtering rules as findControlResponsesByTypeResponse, applied to view beans: null for
	 * null or empty input, otherwise a possibly empty list.
	 */
	public static List<ControlResponseViewBean> findControlResponsesByTypeResponseViewBean(List<ControlResponseViewBean> controlResponses, EnumTypeResponse typeResponse) {
		List<ControlResponseViewBean> result = null;
		if (controlResponses != null && !controlResponses.isEmpty()) {
			result = new ArrayList<>();
			for (ControlResponseViewBean controlResponse : controlResponses) {
				if ((typeResponse != null && controlResponse.getTypeResponse() != null) && (typeResponse.getId() == controlResponse.getTypeResponse().getId())) {
					result.add(controlResponse);
				}
			}
		}
		return result;
	}
	
	public static ControlResponse getControlResponse(final Control control, final EnumDataType enumDataType, final EnumTypeResponse enumTypeResponse, final WidgetComponent widgetComponent, final Widget widget) throws PlatformException {
		// A response matches only when data type, response type, widget component and widget all
		// agree, so one control can hold one response per widget component of each widget.
		final List<ControlResponse> controlResponsesList = findControlResponsesByTypeResponseAndWidget(new ArrayList<>(control.getResponses()), enumDataType, enumTypeResponse, widgetComponent, widget);
		final ControlResponse response;

		// With no match, a new response is built from rows loaded by id: the TypeResponse of the
		// enum and the DataType of the widget component. widgetComponent and its data type must
		// therefore be non-null on this path.
		if ((controlResponsesList == null || controlResponsesList.isEmpty())) {
			TypeResponse entity = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());
			DataType dataTypeEntity = DataTypeDAO.getInstance().findById(widgetComponent.getDataType().getId());
			response = new ControlResponse(control, entity, dataTypeEntity, widgetComponent, widget);
		} else {
			response = controlResponsesList.get(0);
		}

		return response;
	}

	/**
	 * The control's response collection must be non-null, since isEmpty is called on it directly.
	 * Data types are compared by enum identity, and the widget component and widget by UUID. The
	 * passed widgetComponent, widget and their UUIDs are dereferenced only for responses that pass
	 * the earlier checks.
	 */
	private static List<ControlResponse> findControlResponsesByTypeResponseAndWidget(final List<ControlResponse> controlResponses, final EnumDataType enumDataType, final EnumTypeResponse typeResponse, final WidgetComponent widgetComponent, final Widget widget) {
		List<ControlResponse> result = null;
		if (!controlResponses.isEmpty()) {
			result = new ArrayList<ControlResponse>();
			for (final ControlResponse controlResponse : controlResponses) {
				if (controlResponse.getDataType() != null && controlResponse.getDataType().getType() != null && enumDataType == controlResponse.getDataType().getType()) {
					if (controlResponse.getTypeResponse() != null && (typeResponse.getId() == controlResponse.getTypeResponse().getId())) {
						if (controlResponse.getWidgetComponent() != null && (widgetComponent.getUuid().equals(controlResponse.getWidgetComponent().getUuid()))) {
							if (controlResponse.getWidget() != null && (widget.getUuid().equals(controlResponse.getWidget().getUuid()))) {
								result.add(controlResponse);
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Passes when the value lies within [min - marginError, max + marginWarning], with a null
	 * bound skipped and null margins counted as 0. With min 2, max 8, marginError 0.5 and
	 * marginWarning 1: 1.6 passes, 1.4 fails, 8.9 passes and 9.1 fails. A null value throws
	 * NullPointerException when either bound is set.
	 */
	public static boolean isSuccess(Float value, Double min, Double max, Double marginError, Double marginWarning){
		boolean result = true;
		Double _marginWarning = marginWarning != null ? marginWarning : 0.0d;
		Double _marginError = marginError != null ? marginError : 0.0d;

		if(min != null) {
			// The widened bound is narrowed from double to Float before comparing, so the test
			// runs at float precision.
			if(value.compareTo(new Float((min - _marginError))) < 0) {
				result = false;
			}
		}
		if (max != null) {
			if(value.compareTo(new Float((max + _marginWarning)))  > 0) {
				result = false;
			}
		}
		
		return result;
	}
	/**
	 * Grades a value into three outcomes. SUCCESS means inside [min, max]. FAILURE_MINOR means in
	 * [min - marginError, min) below, or in (max, max + marginWarning] above. Anything further out
	 * is FAILURE, and with no bounds at all the result is SUCCESS. With min 0, max 4, marginError
	 * 1 and marginWarning 2: 3 is SUCCESS, -0.5 and 5.5 are FAILURE_MINOR, and -1.5 and 6.5 are
	 * FAILURE. With both margins at 0, the minor bands are empty.
	 */
	public static EnumControlState isSuccessWithNcMinor(Float value, Double min, Double max, Double marginError, Double marginWarning) throws PlatformException {
		EnumControlState controlState;
		Double _marginWarning = marginWarning != null ? marginWarning : 0.0d;
		Double _marginError = marginError != null ? marginError : 0.0d;

		if (min == null || max == null) {
			if (min != null) {
				if ((new Float(min)).compareTo(value) <= 0) {
					controlState = EnumControlState.SUCCESS;
				} else if ((new Float(min - _marginError)).compareTo(value) <= 0 && value.compareTo(new Float(min)) < 0) {
					controlState = EnumControlState.FAILURE_MINOR;
				} else {
					controlState = EnumControlState.FAILURE;
				}
			} else if (max != null) {
				// This branch compares the value against the double bound directly, while the
				// other branches compare Float objects, so rounding can differ at the edge of max.
				if (value.floatValue() <= max) {
					controlState = EnumControlState.SUCCESS;
				} else if ((new Float(max)).compareTo(value) < 0 && value.compareTo(new Float((max + _marginWarning))) <= 0) {
					controlState = EnumControlState.FAILURE_MINOR;
				} else {
					controlState = EnumControlState.FAILURE;
				}
			} else {
				controlState = EnumControlState.SUCCESS;
			}
		} else {
			if ((new Float(min)).compareTo(value) <= 0 && value.compareTo(new Float(max)) <= 0) {
				controlState = EnumControlState.SUCCESS;
			} else {
				// && binds tighter than ||, so this reads as (in the lower tolerance band) or (in
				// the upper tolerance band).
				if ((new Float(min - _marginError)).compareTo(value) <= 0 && value.compareTo(new Float(min)) < 0 || (new Float(max)).compareTo(value) < 0 && value.compareTo(new Float(max + _marginWarning)) <= 0) {
					controlState = EnumControlState.FAILURE_MINOR;
				} else {
					controlState = EnumControlState.FAILURE;
				}
			}
		}
		return controlState;
	}
	
	public static ControlResponse createDataFile(final ControlResponse controlResponse, final byte[] datafile) throws PlatformException {
		final Control control = controlResponse.getControl();

		// The response is saved first when it has no tablet id yet, so it is stored before its
		// file is linked to it.
		if (controlResponse.getIdOnTablet() == null || controlResponse.getIdOnTablet() <= 0) {
			ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
		}

		// The parent record supplies the creation date for the folder path, its UUID for the last
		// folder, and the tablet that owns the file.
		final Record record = RecordDAO.getInstance().findById(control.getRecord().getIdOnTablet());

		final StringBuilder fileName = new StringBuilder();
		// The name is control_response_<control uuid>_<response uuid>. PHOTO and SIGNATURE add
		// .jpg and AUDIO adds .mp3. Any other type gets no extension and leaves the file type
		// null.
		fileName.append("control_response_")
				.append(control.getUuid()).append("_")
				.append(controlResponse.getUuid());

		EnumTypeFile enumTypeFile = null;

		final TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(controlResponse.getTypeResponse().getId());
		if (typeResponse.getId() == EnumTypeResponse.PHOTO.getId()) {
			fileName.append(".jpg");
			enumTypeFile = EnumTypeFile.CONTROL_RESPONSE_PHOTO;
		} else if (typeResponse.getId() == EnumTypeResponse.SIGNATURE.getId()) {
			fileName.append(".jpg");
			enumTypeFile = EnumTypeFile.CONTROL_RESPONSE_SIGNATURE;
		} else if (typeResponse.getId() == EnumTypeResponse.AUDIO.getId()) {
			fileName.append(".mp3");
			enumTypeFile = EnumTypeFile.CONTROL_RESPONSE_AUDIO;
		}

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(record.getCreationDate());

		final File file;
		try {
			// A new File entity is created only when the response has none; an existing entity
			// keeps its path and its content is overwritten below.
			if (controlResponse.getFile() == null) {
				file = new File();
				StringBuilder filePathSb = new StringBuilder();
				// Builds /year/month/day/<record uuid>/<name> with no zero padding. Calendar.MONTH
				// is zero-based, hence the +1: month index 2 is written as 3, and day 5 as 5.
				filePathSb.append("/").append(calendar.get(Calendar.YEAR))
						.append("/").append(calendar.get(Calendar.MONTH) + 1)
						.append("/").append(calendar.get(Calendar.DAY_OF_MONTH))
						.append("/").append(record.getUuid())
						.append("/").append(fileName.toString());
				file.setPath(filePathSb.toString());
				file.setType(enumTypeFile);
				// The MIME type comes from the extension added above through Android's
				// MimeTypeMap.
				file.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(Files.getFileExtension(fileName.toString())));
				file.setName(fileName.toString());
			} else {
				file = controlResponse.getFile();
			}
			// The tablet is taken from the record on every call, for new and reused files alike.
			file.setTablet(record.getTablet());
			final java.io.File writedFile = FileHelper.createDataFile(file.getPath(), file.isInInternalApp());
			// The bytes are written before hashing, so the stored hash covers exactly the content
			// on disk; the hash uses the HMAC SHA-2 variant of HashHelper.
			Files.write(datafile, writedFile);
			file.setHash(HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2, writedFile));
			controlResponse.setFile(file);
			// On cree ou on met a jour le fichier
			FileDAO.getInstance().createOrUpdate(file);
			controlResponse.setFile(file);
		} catch (IOException e) {
			// Only I/O failures while creating, writing or hashing the file are wrapped here;
			// database errors come from the DAO calls as PlatformException.
			throw new PlatformException(80, "Error during read data.", e);
		}
		return controlResponse;
	}

	/**
	 * Supprime la reponse de controle
	 *
	 * @param controlViewBean                 - <b>ControlViewBean</b> - Le controle
	 * @param typeResponse                    - <b>EnumTypeResponse</b>   - Le type de reponse controle
	 * @throws PlatformException Si erreur
	 */
	public static ControlResponse deleteResponse(final ControlViewBean controlViewBean,
													 final EnumTypeResponse typeResponse, Object target) throws PlatformException {
		// A null format makes the switch below throw NullPointerException. Each format checks that
		// the response type and the target's class fit it, throwing PlatformException otherwise,
		// and then runs its own DAO query to find stored responses.
		EnumFormat controlFormat = controlViewBean.getFormat();
		ControlResponse deletedControlResponse = null;
		final List<ControlResponse> existantControlResponses;
		final Control control = controlViewBean.create();
		
		switch (controlFormat) {
			case LIST_SURFACE: {
				// For LIST_SURFACE, one control holds a response per surface, so the surface is
				// needed to pick the right one.
				if(!typeResponse.equals(EnumTypeResponse.SURFACE)) {
					throw new PlatformException(55, "The type of response must be an SURFACE.");
				}
				if(!(target instanceof Surface)) {
					throw new PlatformException(55, "The response must be of type Surface.");
				}
					
				existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndSurface(control, typeResponse, (Surface)target);
				break;
			}
			case CONTROL_ELEMENT_MULTIPLE: {
				if(!typeResponse.equals(EnumTypeResponse.CTRL_ELEMENT)) {
					throw new PlatformException(55, "The type of response must be an CTRL_ELEMENT.");
				}
				if(!(target instanceof ControlElement)) {
					throw new PlatformException(55, "The response must be of type ControlElement.");
				}
					
				existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndCtrlElement(control, typeResponse, (ControlElement)target);
				
				break;
			}
			case CONVIVES: {
				if(!typeResponse.equals(EnumTypeResponse.ELEMENT)) {
					throw new PlatformException(55, "The type of response must be an ELEMENT.");
				}
				if(!(target instanceof Element)) {
					throw new PlatformException(55, "The response must be of type Element.");
				}

				existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndElement(controlViewBean.getIdOnTablet(), typeResponse, (Element) target);

				break;
			}
			// For CASH_BALANCING, NUMERIC responses are per element, and the target must then be a
			// Map holding the element under the key "element"; the unchecked cast throws
			// ClassCastException for anything else. Other response types are looked up by control
			// and type only.
			case CASH_BALANCING : {
				if(typeResponse.equals(EnumTypeResponse.NUMERIC)) {
					Element element = ((Map<String , Element>)target).get("element") ;
					existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndElement(control, typeResponse, element);
					break;
				}
				existantControlResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), typeResponse);
				break;
			}
			case PRODUCT_SEARCH_LIST_INTERPRETER: {
				if(!typeResponse.equals(EnumTypeResponse.ELEMENT) && !typeResponse.equals(EnumTypeResponse.INSTANCE)) {
					throw new PlatformException(55, "The type of response must be an ELEMENT or INSTANCE.");
				}
				if(!(target instanceof AbstractAuditedDataComponentEntity) && !(target instanceof Instance)) {
					throw new PlatformException(55, "The response must be of type Element or Instance");
				}
				// An Instance target is searched by instance. Any other accepted target is
				// searched as a product, through a Control built again from the view bean.
				if (target instanceof Instance) {
					existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndInstance(controlViewBean.getIdOnTablet(), typeResponse, (Instance) target);
				} else {
					existantControlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndProduct(controlViewBean.create(), typeResponse, (AbstractAuditedDataComponentEntity) target);
				}

				break;
			}
			case BON_LIVRAISON_SIGNATURE: {
				if (!typeResponse.equals(EnumTypeResponse.SIGNATURE)) {
					throw new PlatformException(55, "The type of response must be an SIGNATURE");
				}
				if (!(target instanceof Element)) {
					throw new PlatformException(55, "The response must be of type Element or Instance");
				}
				Element acceptedProductSignature = (Element) target;
				existantControlResponses = null;
				break;
			}
			default: {
				existantControlResponses = ControlResponseDAO.getInstance().findByControlAndType(controlViewBean.getIdOnTablet(), typeResponse);
				break;
			}

		}

		
		// Only the first stored match is deleted; any further matches stay in the database.
		if (existantControlResponses != null && !existantControlResponses.isEmpty()) {
			deletedControlResponse = existantControlResponses.get(0);
		}
		
		if(deletedControlResponse != null) {
			// Runs the deletion in its own transaction and removes the data file as well.
			deleteResponse(deletedControlResponse, false);
		}
		
		return deletedControlResponse;
	}
	
	/**
	 * Supprime la reponse de controle
	 * 
	 * @param controlResponse - <b>ControlResponse</b> - La reponse du controle
	 * @param noTransaction     - <b>boolean</b> - Permet de lancer la requete
	 *                                                 hors transaction si a true
	 * @throws PlatformException Si erreur
	 */
	public static void deleteResponse(final ControlResponse controlResponse, final boolean noTransaction) throws PlatformException {
		// Delegates with deleteDataFile true, so media files of photo, signature and audio
		// responses are removed from disk.
		deleteResponse(controlResponse, noTransaction, true);
	}
	
	/**
	 * Supprime la reponse de controle
	 * 
	 * @param controlResponse - <b>ControlResponse</b> - La reponse du controle
	 * @param deleteDataFile - <b>boolean</b> - Permet de supprimer le datafile a
	 *                                                true
	 * @param noTransaction     - <b>boolean</b> - Permet de lancer la requete
	 *                                                 hors transaction si a true
	 * @throws PlatformException Si erreur
	 */
	public static void deleteResponse(final ControlResponse controlResponse, final boolean noTransaction, boolean deleteDataFile) throws PlatformException {
		// The response type is reloaded by id, so only its id needs to be set on the response
		// passed in.
		final TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(controlResponse.getTypeResponse().getId());

		File fileEntity = null;
		
		// Disk files are removed only for PHOTO, SIGNATURE and AUDIO responses, and only when
		// deleteDataFile is true; other types never touch the file row.
		if (deleteDataFile && (typeResponse.getId() == EnumTypeResponse.PHOTO.getId() || typeResponse.getId() == EnumTypeResponse.SIGNATURE.getId() || typeResponse.getId() == EnumTypeResponse.AUDIO.getId())) {
			fileEntity = controlResponse.getFile();

			if (fileEntity != null) {

				java.io.File file = FileHelper.getDataFile(fileEntity.getPath(), fileEntity.isInInternalApp());
				boolean fileDeleted = false;
				// A second delete attempt is made when the first returns false.
				if (file != null) {
					fileDeleted = file.delete();
					
						if(!fileDeleted) {
							fileDeleted = file.delete();
					}
				}
				
				// The File row is marked for deletion only when the disk file was actually
				// removed. If the file could not be deleted, or FileHelper returned null, the row
				// is kept while the response row is deleted.
				if(fileDeleted) {
					fileEntity = fileEntity;
				} else {
					fileEntity = null;
				}


			}
		}
		
		// An anonymous Callable can capture only effectively final locals, and fileEntity is
		// reassigned above, so this final copy carries it into the transaction.
		final File aFile = fileEntity; 
		
		try {
			// In the transaction path, the nested record (when the response is a record), the
			// response row, its synchro parameters and the file row are deleted together, and
			// ORMLite rolls all of them back if any step throws. A failure inside the Callable
			// reaches the catch below as an SQLException.
			if (!noTransaction) {
				TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
						new Callable<ControlResponse>() {
							@Override
							public ControlResponse call() throws Exception {
								if (controlResponse.getRecordResponse() != null) { // Si la reponse est un enregistrement
									RecordHelper.deleteRecord(controlResponse.getRecordResponse(), true);
								}
								ControlResponseDAO.getInstance().delete(controlResponse);
								SynchroParamDAO.getInstance().deleteBy(controlResponse);
								if(aFile != null) {
									FileDAO.getInstance().delete(aFile);
								}
								return controlResponse;
							}
						});
			} else {

				// Same order without a transaction, for callers that already hold one, such as
				// deleteAllResponsesOfControlInTransaction. A failure here leaves the steps
				// already done in place, unless the caller's transaction rolls them back.
				if (controlResponse.getRecordResponse() != null) { // Si la reponse est un enregistrement
					RecordHelper.deleteRecord(controlResponse.getRecordResponse(), true);
				}
				ControlResponseDAO.getInstance().delete(controlResponse);
				
				SynchroParamDAO.getInstance().deleteBy(controlResponse);
				if(fileEntity != null) {
					FileDAO.getInstance().delete(fileEntity);
				}
			}
		} catch (SQLException e) {
			throw new PlatformException(70, "Error during creation file.", e);
		}
	}
	
	/**
	 * Resets a control to ONGOING and deletes all its responses in one transaction. Each response
	 * goes through deleteResponse with noTransaction true, so the nested calls join this
	 * transaction, and with deleteDataFile false, so disk files and File rows are kept.
	 */
	public static ControlViewBean deleteAllResponsesOfControlInTransaction(final ControlViewBean controlViewBean) throws PlatformException {
		try {
			TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().
					getConnectionSource(),
					new Callable<ControlViewBean>() {
						public ControlViewBean call() throws Exception {
							// On remet le controle en cours et on supprime ses reponses
							controlViewBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId()));
							for (ControlResponseViewBean controlResponse : controlViewBean.getResponses()) {
								deleteResponse(controlResponse.create(), true, false);
							}
							
							return controlViewBean;
						}
					});
		} catch (SQLException e) {
			throw new PlatformException(70, "Error during deleting all controlResponses.", e);
		}
		// The in-memory list is cleared only after the transaction succeeds. On failure the
		// exception skips this, and the bean still lists its responses.
		controlViewBean.getResponses().clear();
		
		return controlViewBean;

		
	}

	public static boolean hasControlFormatListSurface(TypeRecord typeRecord) throws PlatformException {

		boolean hasListSurface = false;
		// Only type controls of the CONTROL phase are checked. A null or empty result means false,
		// and the loop stops at the first LIST_SURFACE.
		final List<TypeControl> listTypeControl = TypeControlDAO.getInstance().findByTypeRecord(typeRecord,
				EnumPhaseTypeControl.CONTROL);

		if (listTypeControl != null && !listTypeControl.isEmpty()) {
			for (TypeControl itemTypeControl : listTypeControl) {
				if (itemTypeControl.getFormat() == EnumFormat.LIST_SURFACE) {
					hasListSurface = true;
					break;
				}

			}
		}

		return hasListSurface;
	}


	/**
	 * Counts PHOTO responses, including those flagged deleted. The collection and each response's
	 * type must be non-null.
	 */
	public static int getSizeControlFormatPhoto(Collection<ControlResponseViewBean> controlResponses) {
		int size = 0;
		for(ControlResponseViewBean controlResponse : controlResponses) {
			if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Returns a new list of the PHOTO responses in the collection's iteration order.
	 */
	public static ArrayList<ControlResponse> getControlResponseFormatPhoto(Collection<ControlResponse> controlResponses) {

		ArrayList<ControlResponse> arrayListControlResponse = new ArrayList<ControlResponse>();
		for (ControlResponse controlResponse : controlResponses){
			if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()){
				arrayListControlResponse.add(controlResponse);
			}
		}
		return arrayListControlResponse;
	}

	/**
	 * Returns the position of the response with the given tablet id, or null when absent, so
	 * unboxing the result into an int throws NullPointerException. Objects.equals makes a null id
	 * match the first response whose id is also null.
	 */
	public static Integer getIndexCurrentControlResponse(ArrayList<ControlResponse> arrayListControlResponse, Integer idControlResponse) {

		for (int i=0;i<arrayListControlResponse.size();i++){
			if (Objects.equals(arrayListControlResponse.get(i).getIdOnTablet(), idControlResponse)){
				return i;
			}
		}
		return null;
	}


	public static boolean hasControlResponseNA() {
		return false;
	}

	public static ControlViewBean getControlFormat(RecordViewBean recordViewBean, EnumFormat format) throws PlatformException {

		// Returns the first CONTROL-phase control with the format, or null. A control with a null
		// format throws NullPointerException from equals.
		List<ControlViewBean> controlViewBeansList = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

		for (ControlViewBean controlViewBean : controlViewBeansList){

			if (controlViewBean.getFormat().equals(format)){
				return controlViewBean;
			}

		}

		return null;
	}

	public static Control getControlFormatWithControls(List<Control> controls, EnumFormat format) throws PlatformException {
		// Same search over entities, but across all phases, since the list is used as given.
		for (Control controlViewBean : controls){
			if (controlViewBean.getFormat().equals(format)){
				return controlViewBean;
			}
		}
		return null;
	}

	public static ControlViewBean getFirstFormatControlWithCheckVisibleInHistory(Record record) throws PlatformException {
		// Only CONTROL-phase controls are considered. The first one visible in history is copied
		// into a new view bean through fill, and null is returned when none is visible.
		List<Control> controls = record.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

		for (Control control : controls){
			if (control.getVisibleInHistory()){
				ControlViewBean controlViewBean = new ControlViewBean();
				controlViewBean.fill(control);
				return controlViewBean;
			}
		}

		return null;
	}

	/**
	 * Matches by TypeControl.equals and returns the first match. A null record gives null.
	 */
	public static ControlViewBean getControlByTypeControl(RecordViewBean recordViewBean, TypeControl typeControl) {

		if(recordViewBean != null) {
			for(ControlViewBean controlViewBean : recordViewBean.getControls()) {
				if(controlViewBean.getTypeControl().equals(typeControl)) {
					return controlViewBean;
				}
			}
		}
		return null;
	}

	/**
	 * Turns scanned GS1 elements into a response by evaluating the control's init expression.
	 * Elements are put in a map of name to value, so a repeated name keeps its last value. The map
	 * is exposed to JEXL under mapKey: with mapKey "codes" and an element "X" worth "42", the
	 * expression codes['X'] evaluates to "42".
	 */
	public static void fillControlsWithBarCodeMap(List<Gs1Element> listGs1Elements, ControlViewBean control, final String mapKey, User user) throws PlatformException, ParseException {
		if (listGs1Elements != null && !listGs1Elements.isEmpty()) {
			Map<String, String> gs1Elements = new HashMap<>();
			for (Gs1Element gs1Element : listGs1Elements) {
				gs1Elements.put(gs1Element.getName(), gs1Element.getValue());
			}
			// A new JEXL engine and context are built on every call, and each sees only this
			// scan's map.
			JexlEngine jexlEngine = new JexlBuilder().create();
			JexlContext jexlContext = new MapContext();
			jexlContext.set(mapKey, gs1Elements);
			// Without an init expression, or when it evaluates to null, the control is left
			// unchanged.
			if (control.getInitExpression() != null) {
				JexlExpression jexlExpressionForReadCustomFormula = jexlEngine.createExpression(control.getInitExpression());
				Object result = jexlExpressionForReadCustomFormula.evaluate(jexlContext);
				if (result != null) {
					// The format factory builds the response from the evaluated value, and the
					// barcode type of the first scanned element stands for the whole scan.
					ControlResponseViewBean controlResponse = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat())
							.createResponseFromCodeBare(control, result, user, listGs1Elements.get(0).getEnumBarCode(), null);
					if (controlResponse != null) {
						controlResponse.setControl(control);
						List<ControlResponseViewBean> listcontrolResponses = new ArrayList<>();
						listcontrolResponses.add(controlResponse);
						// A non-null response replaces all the control's responses with a
						// single-element list.
						control.setControlResponses(listcontrolResponses);
					}
				}
			}
		}
	}

	public static AbstractViewAuditedDataComponentBean getProductFromControlResponse(ControlResponse controlResponse, EnumElementList enumElementList) {
		AbstractAuditedDataComponentEntity abstractAuditedDataComponentEntity;

		// A null list type reads the generic element. Any other type reads the matching reference,
		// and types with no case give null.
		if (enumElementList == null) {
			abstractAuditedDataComponentEntity = controlResponse.getElement();
		} else {
			switch (enumElementList) {
				case FEEDSTOCK:
					abstractAuditedDataComponentEntity = controlResponse.getFeedstock();
					break;
				case MEALS:
					abstractAuditedDataComponentEntity = controlResponse.getMeals();
					break;
				case ZONE_MOBILE:
				case ZONE_STANDARD:
				case ZONE_STOCKAGE:
					abstractAuditedDataComponentEntity = controlResponse.getZone();
					break;
				case RESIDUAL:
					abstractAuditedDataComponentEntity = controlResponse.getResidual();
					break;
				case FREQUENCE:
					abstractAuditedDataComponentEntity = controlResponse.getFrequence();
					break;
				case THING:
					abstractAuditedDataComponentEntity = controlResponse.getThing();
					break;
				case RECIPE:
					abstractAuditedDataComponentEntity = controlResponse.getRecipe();
					break;
				case SUPPLIER:
					abstractAuditedDataComponentEntity = controlResponse.getSupplier();
					break;
				default:
					abstractAuditedDataComponentEntity = null;
			}
		}

		// An entity without an id (not yet stored) is treated like a missing one. Otherwise
		// PreControlHelper builds the view bean for the entity and list type.
		if (abstractAuditedDataComponentEntity != null && abstractAuditedDataComponentEntity.getId() != null) {
			return PreControlHelper.getElementViewBeanFromEntityAndEnum(abstractAuditedDataComponentEntity, enumElementList);
		} else {
			return null;
		}
	}

	/**
	 * Same mapping as the entity overload, read from a view-bean response; the two switches must
	 * stay in step.
	 */
	public static AbstractViewAuditedDataComponentBean getProductFromControlResponse(ControlResponseViewBean controlResponse, EnumElementList enumElementList) {
		AbstractAuditedDataComponentEntity abstractAuditedDataComponentEntity;

		if (enumElementList == null) {
			abstractAuditedDataComponentEntity = controlResponse.getElement();
		} else {
			switch (enumElementList) {
				case FEEDSTOCK:
					abstractAuditedDataComponentEntity = controlResponse.getFeedstock();
					break;
				case MEALS:
					abstractAuditedDataComponentEntity = controlResponse.getMeals();
					break;
				case ZONE_MOBILE:
				case ZONE_STANDARD:
				case ZONE_STOCKAGE:
					abstractAuditedDataComponentEntity = controlResponse.getZone();
					break;
				case RESIDUAL:
					abstractAuditedDataComponentEntity = controlResponse.getResidual();
					break;
				case FREQUENCE:
					abstractAuditedDataComponentEntity = controlResponse.getFrequence();
					break;
				case THING:
					abstractAuditedDataComponentEntity = controlResponse.getThing();
					break;
				case RECIPE:
					abstractAuditedDataComponentEntity = controlResponse.getRecipe();
					break;
				case SUPPLIER:
					abstractAuditedDataComponentEntity = controlResponse.getSupplier();
					break;
				default:
					abstractAuditedDataComponentEntity = null;
			}
		}

		if (abstractAuditedDataComponentEntity != null && abstractAuditedDataComponentEntity.getId() != null) {
			return PreControlHelper.getElementViewBeanFromEntityAndEnum(abstractAuditedDataComponentEntity, enumElementList);
		} else {
			return null;
		}
	}

	/**
	 * The result type varies: an entity for product-tracking formats, a view bean for CHECKLIST
	 * and TEMPERATURE_MULTI, and null otherwise or when the response or its control is null. The
	 * control's format must be non-null, since it is switched on.
	 */
	public static Object getElementLabelForChildRecord(ControlResponseViewBean controlResponse, String typeProduct) throws PlatformException, JSONException {
		AbstractAuditedDataProductEntity abstractAuditedDataProductEntity = null;
		AbstractViewAuditedDataComponentBean element = null;

		if (controlResponse != null && controlResponse.getControl() != null) {
			switch (controlResponse.getControl().getFormat()) {
				case PRODUCT_TRACKING_MULTI:
				case LS_MULTI:
					String productTrackingRecordUuid  = null;
					if (controlResponse.getJsonResponse() != null) {
						// The tracking record is found by the UUID stored under
						// PRODUCT_TRACKING_OPEN in the response's JSON. Its tracked meals are
						// preferred, and its element is used only when meals are absent.
						JSONObject json = new JSONObject(controlResponse.getJsonResponse());
						productTrackingRecordUuid = json.optString("PRODUCT_TRACKING_OPEN");
					}
					if (productTrackingRecordUuid != null) {
						ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findByUuid(productTrackingRecordUuid);
						if (productTrackingRecord != null) {
							if ( productTrackingRecord.getProductTracking().getMeals() != null) {
								abstractAuditedDataProductEntity = productTrackingRecord.getProductTracking().getMeals();
							} else {
								abstractAuditedDataProductEntity = productTrackingRecord.getProductTracking().getElement();
							}
						}
					}
					break;
				case CHECKLIST:
				case TEMPERATURE_MULTI: {
					// typeProduct is a code turned into a list type, which picks the reference
					// read from the response; the if and else both return element as it is.
					element = getProductFromControlResponse(controlResponse,EnumElementList.getEnumTypeFromCode(typeProduct));
					if (element != null) {
						return element;
					} else {
						return null;
					}
				}
				default:
					return null;
			}
		}
		return abstractAuditedDataProductEntity;
	}

	/**
	 * Filters the view bean's responses in memory: null when the control has none, otherwise a
	 * possibly empty list. With a null product, every response of the type matches. Otherwise the
	 * product's class chooses the reference compared by id (ingredient, feedstock, meals, zone or
	 * element), and that reference must be non-null on each response of the type, or
	 * NullPointerException is thrown. A product of any other class matches nothing.
	 */
	public static List<ControlResponseViewBean> findByControlAndTypeAndProduct(ControlViewBean controlViewBean, EnumTypeResponse typeResponse, AbstractAuditedDataComponentEntity product) {
		List<ControlResponseViewBean> result = null;
		if (controlViewBean.getResponses() != null && !controlViewBean.getResponses().isEmpty()) {
			result = new ArrayList<>();
			for (ControlResponseViewBean controlResponse : controlViewBean.getResponses()) {
				if ((typeResponse != null && controlResponse.getTypeResponse() != null) && (typeResponse.getId() == controlResponse.getTypeResponse().getId())) {
					if (product != null) {
						if (product instanceof Ingredient && product.getId().equals(controlResponse.getIngredientResponse().getId())) {
							result.add(controlResponse);
						} else if (product instanceof Feedstock && product.getId().equals(controlResponse.getFeedstock().getId())) {
							result.add(controlResponse);
						} else if (product instanceof Meals && product.getId().equals(controlResponse.getMeals().getId())) {
							result.add(controlResponse);
						} else if (product instanceof Zone && product.getId().equals(controlResponse.getZone().getId())) {
							result.add(controlResponse);
						} else if (product instanceof Element && product.getId().equals(controlResponse.getElement().getId())) {
							result.add(controlResponse);
						}
					} else {
						result.add(controlResponse);
					}
				}
			}
		}
		return result;
	}
}
