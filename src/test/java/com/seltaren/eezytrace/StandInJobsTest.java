/*
 * Robolectric tests that open two dialogs over a bare AppCompatActivity and work them only through
 * their view tree, as a user would. The unknown-guest tests first fill the SessionApplication
 * singleton with a chosen institution and a guest list, and resetSession clears both after each
 * test. Every tap and every show is followed by idle(), so the work those actions post to the main
 * looper has run before anything is asserted. The helpers tap, shows and views find controls by
 * their visible text, so the assertions follow the app's own string resources.
 */
package com.seltaren.eezytrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.dialog.ElementListMultiFilterDialog;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.stepstone.stepper.StepperLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A job that reaches a stand-in of outside code: the step dialog (the device jobs are walked in DeviceJobsTest); and the
 * filter dialog, which no control of the stand-in data shows, turned with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {

    /**
     * The Robolectric application context resolves the R.string labels that tap and shows compare
     * against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * SessionApplication is a singleton that outlives each test in this process. Without this
     * reset, one test's chosen institution would make a later dialog open straight on its second
     * step.
     */
    @After
    public void resetSession() {
        SessionApplication.getInstance().setCurrentUnknownConviveFilters(null);
        SessionApplication.getInstance().setElementListGuest(null);
    }

    /** The session the unknown-guest dialog opens in: an institution already chosen, and the guests' list. */
    private HashMap<String, ElementWithElementListViewBean> chooseInstitutionAndGuestList() {
        // The "dev" environment is configured before initApplicationServices runs, in that order.
        ConfigHelper.getInstance().setConfigEnvironment(context, "dev");
        EezyTraceApplication.getInstance().initApplicationServices();
        Element institution = new Element();
        institution.setId(5);
        institution.setUuid("institution-5");
        institution.setLabel("Primary school");
        HashMap<String, ElementWithElementListViewBean> filters = new HashMap<>();
        filters.put("FILTER_INSTITUTION", new ElementWithElementListViewBean(institution));
        SessionApplication.getInstance().setCurrentUnknownConviveFilters(filters);
        ElementList guests = new ElementList();
        guests.setId(9L);
        SessionApplication.getInstance().setElementListGuest(guests);
        return filters;
    }

    /**
     * The unknown-guest dialog opens on the attendance step when the institution is already chosen, refuses to go
     * on without an attendance, goes back to the institutions and forward again, and leaves from the first step.
     */
    @Test
    public void unknownGuestDialogMovesThroughItsSteps() {
        HashMap<String, ElementWithElementListViewBean> filters = chooseInstitutionAndGuestList();
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can show a dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddUnknownConviveDialog dialog = new AddUnknownConviveDialog(null);
        dialog.show(activity.getSupportFragmentManager(), "AddUnknownConviveDialog");
        // show() only posts a fragment transaction, and getView() on the next line is null until
        // idle() runs it.
        idle();
        StepperLayout stepper = dialog.getView().findViewById(R.id.stepperLayout);
        // Step 0 is the institution list, so position 1 confirms that the preselected institution
        // skipped it.
        assertEquals(1, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.attendance_list)));

        // Next is tapped with no attendance chosen, so the stepper stays at position 1 and shows
        // the error text.
        tap(stepper, R.string.footer_button_next);
        assertEquals(1, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.add_unknown_attendance_error)));

        tap(stepper, R.string.footer_button_previous);
        assertEquals(0, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.institution_list)));
        tap(stepper, R.string.footer_button_next);
        assertEquals(1, stepper.getCurrentStepPosition());
        // After going back to the institutions and forward again, the dialog's institution is
        // still the session's bean.
        assertEquals(filters.get("FILTER_INSTITUTION"), dialog.getInstitutionElementViewBean());

        // Cancel is looked up after going back to step 0, so it is the first step's button that
        // dismisses the dialog.
        tap(stepper, R.string.footer_button_previous);
        tap(stepper, R.string.filter_btn_cancel);
        assertFalse(dialog.isAdded());
    }

    /** Turned with the screen, the unknown-guest dialog is made again and opens on the same step. */
    @Test
    public void unknownGuestDialogStaysWhenTheScreenTurns() {
        chooseInstitutionAndGuestList();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new AddUnknownConviveDialog(null).show(controller.get().getSupportFragmentManager(), "AddUnknownConviveDialog");
        idle();

        // recreate() replaces the activity and restores its fragments from saved state. The dialog
        // is a new instance, so it is found again by its tag.
        controller.recreate();
        idle();
        AddUnknownConviveDialog dialog = (AddUnknownConviveDialog) controller.get().getSupportFragmentManager().findFragmentByTag("AddUnknownConviveDialog");
        StepperLayout stepper = dialog.getView().findViewById(R.id.stepperLayout);
        assertEquals(1, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.attendance_list)));
    }

    /** Turned with the screen, the filter dialog of a control with several filters is made again with its filters, and a filter picked closes it. */
    @Test
    public void filterDialogStaysWhenTheScreenTurns() {
        FilterList filterList = new FilterList();
        for (String label : new String[] {"Starters", "Desserts"}) {
            Filter filter = new Filter();
            // Ids follow the list size before each add: "Starters" gets 1 and "Desserts" gets 2.
            filter.setId(filterList.getFilters().size() + 1L);
            filter.setLabel(label);
            filterList.getFilters().add(filter);
        }
        TypeControl typeControl = new TypeControl();
        typeControl.setId(7L);
        typeControl.setName("Dishes");
        typeControl.setFormat(EnumFormat.ELEMENT_LIST);
        typeControl.setFilterList(filterList);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new ElementListMultiFilterDialog(typeControl, true, null).show(controller.get().getSupportFragmentManager(), "ElementListMultiFilterDialog");
        idle();

        controller.recreate();
        idle();
        ElementListMultiFilterDialog dialog = (ElementListMultiFilterDialog) controller.get().getSupportFragmentManager().findFragmentByTag("ElementListMultiFilterDialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        // The title reads "FILTER - Dishes", built from the control name set above.
        assertTrue(shows(root, "FILTER - Dishes"));
        assertTrue(shows(root, "Desserts"));
        // contentEquals is case-sensitive, so the cancel label is expected upper-cased, as the
        // dialog button shows it.
        assertTrue(shows(root, context.getString(R.string.dialog_button_cancel).toUpperCase()));

        ListView filters = root.findViewById(android.R.id.list);
        // The list is unscrolled, so child 1 is the row at position 1, "Desserts".
        filters.performItemClick(filters.getChildAt(1), 1, filters.getItemIdAtPosition(1));
        dialog.getPositiveButton().performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * tap clicks the first shown Button, in pre-order, whose text equals the resource string, then
     * drains the looper. If none matches, it throws so the test fails naming the label.
     */
    private void tap(View root, int label) {
        String text = context.getString(label);
        for (View view : views(root)) {
            // isShown() is false when the view or any ancestor is hidden, so buttons of steps not
            // on screen are skipped.
            if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /**
     * shows is true as soon as one shown TextView, buttons included, has exactly that text.
     */
    private static boolean shows(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * views returns the root followed by all descendants, depth first. Hidden views are kept, and
     * callers filter them with isShown().
     */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<>(Collections.singletonList(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    private static void idle() {
        // idle() runs every main-looper task already due, without moving the clock, so tasks
        // posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
