package com.seltaren.eezytrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.seltaren.eezytrace.app.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Runs the program under Robolectric as Android would: the launcher activity of the manifest through the real
 * Application, then every activity the program starts, while the main looper and the background work go on.
 * A person (StartProgram) or a test walks it with clicks and typing, and reads what each screen shows.
 */
public class Walk {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Activity current;

    /**
     * Starts the launcher activity and lets the program run until it settles on a screen. The permissions that
     * the manifest asks for are granted, as the person holding the tablet would, and the tablet has a back camera.
     */
    public Walk start() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        show(Robolectric.buildActivity(MainActivity.class, launcher));
        return run(4000);
    }

    private void show(ActivityController<? extends Activity> controller) {
        activities.push(controller);
        current = controller.setup().get();
    }

    /** Lets the program run for about that many milliseconds, following each activity that it starts. */
    public Walk run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The clock moves on and the tasks then due run, a bounded number at a time: a screen that asks for a
            // new layout from each layout pass keeps the main looper busy for ever.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int task = 0; task < 500 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            while (current != null && current.isFinishing()) {
                activities.pop().pause().stop().destroy();
                current = activities.isEmpty() ? null : activities.peek().get();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            show(Robolectric.buildActivity(type, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The program started an unknown activity " + intent, e);
        }
    }

    public Activity activity() {
        return current;
    }

    /** Clicks the visible view whose text or id name is that label (a list row through its list). */
    public Walk click(String label) {
        View view = find(label);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return run(1500);
            }
            if (v.isClickable()) {
                v.performClick();
                return run(1500);
            }
        }
        throw new AssertionError("Nothing clickable at \"" + label + "\"\n" + screen());
    }

    /** Types into the visible text field of that id name (or the first one inside the view of that id name). */
    public Walk type(String idName, String text) {
        List<View> inside = new ArrayList<>();
        collect(find(idName), inside);
        for (View view : inside) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                return run(300);
            }
        }
        throw new AssertionError("No text field " + idName + "\n" + screen());
    }

    /** The visible view whose text or id name is that label, waiting up to 20 s for the program to show it. */
    private View find(String label) {
        long end = System.currentTimeMillis() + 20000;
        do {
            List<View> views = visibleViews();
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = views.get(i);
                if (label.equals(idName(v)) || (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString().trim()))) {
                    return v;
                }
            }
            run(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("No visible \"" + label + "\"\n" + screen());
    }

    /** Whether the screen shows that text, waiting up to 20 s for it. */
    public boolean shows(String label) {
        try {
            find(label);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Draws the current activity's window into a PNG file (with Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the screen shows: the activity, then each visible text, field and control, dialogs last. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (current == null ? "no activity" : current.getClass().getSimpleName()) + "\n");
        for (View v : visibleViews()) {
            String id = idName(v);
            if (v instanceof EditText) {
                String owner = v.getParent() instanceof View ? idName((View) v.getParent()) : null;
                out.append("  field ").append(owner != null ? owner + "/" : "").append(id).append(": \"").append(((EditText) v).getText()).append("\"\n");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                boolean clickable = clickable(v);
                out.append(clickable ? "  [" : "  ").append(((TextView) v).getText().toString().trim())
                        .append(clickable ? "]" : "").append(id == null ? "" : "  (" + id + ")").append('\n');
            } else if (v.isClickable() && id != null && !(v instanceof ViewGroup)) {
                out.append("  [").append(id).append("]\n");
            }
        }
        return out.toString();
    }

    private static boolean clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) {
                return true;
            }
        }
        return false;
    }

    private List<View> visibleViews() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            Context owner = root.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == current || (current != null && root == current.getWindow().getDecorView())) {
                collect(root, views);
            }
        }
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
