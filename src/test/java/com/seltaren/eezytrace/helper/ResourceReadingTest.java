/*
 * Checks three reads: the dev environment's configuration values once ConfigHelper has been given
 * that environment, a temperature response shown with its unit by
 * TemperatureControlFormatConverter, and FileHelper.verifyLogFileSize on files made to an exact
 * length. The log test builds one file below the size limit and one above it, and expects only the
 * second to be cut to zero.
 */
package com.seltaren.eezytrace.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.temperature.TemperatureControlFormatConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** The program reads its resources and its configuration asset as its callers do. */
@RunWith(RobolectricTestRunner.class)
public class ResourceReadingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theEnvironmentChosenAtInitLoadsItsConfigurationAsset() {
        ConfigHelper.getInstance().setConfigEnvironment(app, "dev");
        // Read back with a null default, the environment just set is returned.
        assertEquals("dev", ConfigHelper.getInstance().getConfigEnvironment(app, null));
        assertEquals("http://127.0.0.1:" + stubs.server.StubServer.DEFAULT_PORT, ConfigHelper.getInstance().getConfigValue(Constants.CONFIG_SITE_URL));
        // Configuration values come back as strings, even numeric ones.
        assertEquals("900000", ConfigHelper.getInstance().getConfigValue("timeBetweenTwoSynchronization"));
    }

    @Test
    public void aTemperatureIsShownWithItsUnitThroughTheFormattedString() {
        ControlResponseViewBean response = new ControlResponseViewBean();
        response.setNumResponse(3.5f);
        response.setTextResponse("°C");
        // The number and the unit held as the text response are joined by one space.
        assertEquals("3.5 °C", new TemperatureControlFormatConverter().getResponseOfControlResponse(app, response));
    }

    @Test
    public void theLogFileIsEmptiedOnlyPastItsMaximumSizeInMegabytes() throws Exception {
        // 5.5 MB and 6 MB: the limit lies at or above 5.5 MB and below 6 MB, so the first file is
        // kept and the second is emptied.
        File kept = sized("kept.log", 5 * 1024 * 1024 + 512 * 1024);
        File emptied = sized("emptied.log", 6 * 1024 * 1024);
        FileHelper.verifyLogFileSize(kept);
        FileHelper.verifyLogFileSize(emptied);
        assertEquals(5 * 1024 * 1024 + 512 * 1024, kept.length());
        assertEquals(0, emptied.length());
    }

    private File sized(String name, long length) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // setLength extends the file to the exact size without writing content, and
        // try-with-resources closes it before the size check runs.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }
}
