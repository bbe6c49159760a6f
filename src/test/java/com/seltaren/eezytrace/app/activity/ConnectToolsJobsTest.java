/*
 * Walks the connect screen's hidden tools on an initialised tablet: the app update and the support
 * console. connectScreen brings the walk to the connect screen that shows the kitchen, and
 * tapFiveTimes opens the hidden entries. count reads a table's pending-sync figure from the
 * console's screen text. Before tapping, the tests wait on background work with
 * InitialisedTablet.await. They check the result on disk, in the stub server's stored data, or on
 * a loopback socket acting as the proxy.
 */
package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.helper.MultiProductFlavorsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import stubs.server.StubServer;

/** The connect screen's tools, walked from the launcher (the start of README): the update of the app, the console. */
@RunWith(RobolectricTestRunner.class)
public class ConnectToolsJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /**
     * Fails at once if the init did not end on the screen showing KITCHEN, so later failures are
     * not mixed up with init ones.
     */
    private static Walk connectScreen() throws Exception {
        Walk walk = InitialisedTablet.walkInit();
        assertTrue(walk.screen(), walk.shows("KITCHEN"));
        return walk;
    }

    /** The count of a table waiting to be synchronised, as the console shows it. */
    private static String count(Walk walk, String table) {
        Matcher row = Pattern.compile(table + "  \\(sync_data_title\\)\n  (\\d+)  \\(sync_data_value\\)").matcher(walk.screen());
        return row.find() ? row.group(1) : null;
    }

    /** Five taps on a view that counts them (it listens to touches, not to clicks). */
    private static Walk tapFiveTimes(Walk walk, String idName) {
        for (int tap = 0; tap < 5; tap++) {
            walk.tap(idName);
        }
        return walk;
    }

    /** The update after the init downloads the site's newer version; INSTALL hands it to the system's installer. */
    @Test
    public void theNewerVersionOfTheSiteIsDownloadedAndHandedToTheInstaller() throws Exception {
        Walk walk = connectScreen();
        Context app = RuntimeEnvironment.getApplication();
        // The newer APK is downloaded in the background after the init; the walk goes on only once
        // the preference flag says it is on disk.
        InitialisedTablet.await(() -> app.getSharedPreferences("APK_VERSION_PREFS", Context.MODE_PRIVATE)
                .getBoolean("APK_VERSION_PREFS_DOWNLOADED", false));
        // The five taps on the update date, then the sync, CLOSE and the install entry, lead to
        // the dialog offering INSTALL.
        tapFiveTimes(walk, "updateDateAppli").click("sync_data").click("CLOSE").click("install_new_version");
        assertTrue(walk.screen(), walk.shows("INSTALL"));

        // The dialog is found by its fragment tag, and its positive button is pressed directly on
        // the dialog's view.
        DialogFragment install = (DialogFragment) ((FragmentActivity) walk.activity()).getSupportFragmentManager()
                .findFragmentByTag("InformativeDialog");
        install.getDialog().findViewById(R.id.positiveButton).performClick();
        // The installer intent is the next activity started: an ACTION_VIEW whose URI comes from
        // the app's file provider. Its content is read back through the content resolver and
        // compared byte for byte with the APK the stub server serves.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("com.seltaren.eezytrace.fileprovider", installer.getData().getAuthority());
        try (InputStream apk = app.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/apk/eezytrace-2.apk")), apk.readAllBytes());
        }
    }

    /**
     * Five taps on the header ask for the console's password, and a wrong one is refused. Behind the check, the
     * console's sync sends what its counts show, it exports the database as a zip and imports it back, and it keeps a
     * proxy for the next HTTP call.
     */
    @Test
    public void theConsoleIsBehindItsPasswordAndSyncsExportsImportsAndSetsTheProxy() throws Exception {
        Walk walk = connectScreen();
        // tapFiveTimes returns the walk, so the password can be typed into the dialog the taps
        // opened.
        tapFiveTimes(walk, "headerBar").type("editPassword", "wrong").click("Confirm");
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectActivity.class, walk.activity().getClass());

        // the to-dos the init's update generates, made in the background while the walk goes on
        InitialisedTablet.await(() -> TodoEventDAO.getInstance().countToSynchronize() > 0);
        ((ConnectActivity) walk.activity()).displayAssistantActivity(true);
        // displayAssistantActivity(true) opens the console without the password. The 1500 ms of
        // run time let AssistanceActivity come up before its counts are read.
        walk.run(1500);
        assertEquals(AssistanceActivity.class, walk.activity().getClass());
        assertNotEquals("0", count(walk, "TodoEvent"));
        // the first sync's report comes before the to-dos' and alerts' sync it starts is done
        walk.click("sync_data").click("sync_data");
        assertEquals("0", count(walk, "TodoEvent"));
        assertFalse(StubServer.get().stored("todoEvent").isEmpty());

        walk.click("export_bdd");
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(null);
        File imported = new File(dir, "eezytrace_import.db");
        // The export writes backup_eezytrace_<environment>_<serial>.zip into the app's external
        // files directory, here with dev and TAB001 from the init. Its first entry, the .db, is
        // copied out as eezytrace_import.db, the file whose bytes the import must reproduce.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, "backup_eezytrace_dev_TAB001.zip")))) {
            assertEquals("backup_eezytrace_dev_TAB001.db", zip.getNextEntry().getName());
            Files.copy(zip, imported.toPath());
        }
        walk.click("import_bdd");
        // After the import, the app's database file holds exactly the bytes of the copied backup.
        assertArrayEquals(Files.readAllBytes(imported.toPath()),
                Files.readAllBytes(app.getDatabasePath(MultiProductFlavorsHelper.getDatabaseName()).toPath()));

        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
        // single call. The 20 s timeout makes accept give up instead of blocking forever.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(20000);
            // The first line the proxy receives is read away from the test thread while the walk
            // triggers the call. An IOException, such as the accept timeout, is returned as text
            // so that it appears in the assertion message.
            CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
                try (Socket call = proxy.accept()) {
                    return new BufferedReader(new InputStreamReader(call.getInputStream())).readLine();
                } catch (java.io.IOException e) {
                    return e.toString();
                }
            });
            walk.type("assistance_edit_text_proxy_address", "127.0.0.1")
                    .type("assistance_edit_text_proxy_port", String.valueOf(proxy.getLocalPort())).click("Back");
            // Leaving the screen with Back has stored the port in the site's JSON parameters.
            assertTrue(SiteDAO.getInstance().findByCode("SITE-01").getJsonParam().contains("\"proxyPort\":\"" + proxy.getLocalPort() + "\""));
            walk.click("connectionServerText");
            String requestLine = request.get(20, TimeUnit.SECONDS);
            // A request sent through an HTTP proxy carries the absolute URL in its request line,
            // so it begins with GET followed by the stub server's address and port.
            assertTrue(requestLine, requestLine.startsWith("GET http://127.0.0.1:" + StubServer.DEFAULT_PORT));
        }
    }
}
