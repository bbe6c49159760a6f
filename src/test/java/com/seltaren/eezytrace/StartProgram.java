package com.seltaren.eezytrace;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.StubServer;

/**
 * Starts the program (README: "Starting the program"): the stand-in server, then the app from its launcher, and
 * prints each screen. -Dsteps takes what a person would do, separated by ';': "click:LABEL" (a text or an id name),
 * "type:ID=TEXT", "draw:LABEL" and "tap:LABEL" (a finger's stroke across that view, a finger's tap on it),
 * "wheel:ID=ROWS" (a picker's wheel turned that many rows, up for the next values), "wait:MILLIS" (that much time
 * passes), "qr:TEXT" and "scan:CODE" (a code held to the camera), "deeplink:URI", "bluetooth:on",
 * "probe:NAME=CELSIUS", "gone:NAME" (that probe out of range), "printer:MODEL", "printer:MODEL=FAULT" (that
 * Brother printer reports ERROR_FAULT; NONE clears it), "start:CLASS" (an activity of the program, where a check's
 * success leads); -Dlog=true adds the program's log. Each screen is also saved as target/screens/N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Walk walk = new Walk().start();
        System.out.println(walk.screen());
        walk.screenshot(new File("target/screens/0.png"));
        int shot = 0;
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.startsWith("click:")) {
                walk.click(step.substring(6));
            } else if (step.startsWith("draw:")) {
                walk.draw(step.substring(5));
            } else if (step.startsWith("tap:")) {
                walk.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                walk.type(field[0], field[1]);
            } else if (step.startsWith("wheel:")) {
                String[] wheel = step.substring(6).split("=", 2);
                walk.wheel(wheel[0], Integer.parseInt(wheel[1]));
            } else if (step.startsWith("start:")) {
                walk.startActivity(step.substring(6));
            } else if (step.startsWith("wait:")) {
                walk.pass(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("qr:")) {
                walk.qr(step.substring(3));
            } else if (step.startsWith("scan:")) {
                walk.scan(step.substring(5));
            } else if (step.startsWith("deeplink:")) {
                walk.deeplink(step.substring(9));
            } else if (step.equals("bluetooth:on")) {
                walk.bluetoothOn();
            } else if (step.startsWith("probe:")) {
                String[] probe = step.substring(6).split("=", 2);
                walk.probe(probe[0], Float.parseFloat(probe[1]));
            } else if (step.startsWith("gone:")) {
                walk.gone(step.substring(5));
            } else if (step.startsWith("printer:") && step.contains("=")) {
                String[] printer = step.substring(8).split("=", 2);
                walk.printerFault(printer[0], printer[1]);
            } else if (step.startsWith("printer:")) {
                walk.printer(step.substring(8));
            } else if (!step.isEmpty()) {
                throw new IllegalArgumentException("Unknown step " + step);
            }
            System.out.println("> " + step + "\n" + walk.screen());
            walk.screenshot(new File("target/screens/" + ++shot + ".png"));
        }
    }
}
