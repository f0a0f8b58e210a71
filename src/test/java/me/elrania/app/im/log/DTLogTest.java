/*
 * Checks that DTLog appends lines to one file per day in the log folder, that a call with false as
 * its third argument leaves the file alone, and that zipPreviousLogs packs files from earlier days
 * into one zip in the same folder, returning null when there are none.
 */
package me.elrania.app.im.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.im.app.core.util.LogConfig;

@RunWith(RobolectricTestRunner.class)
public class DTLogTest {

    @Test
    public void writesLinesToTodaysFileAndZipsTheEarlierOnes() throws Exception {
        File folder = new File(LogConfig.logFolder);
        // Nothing from an earlier day exists yet, so there is nothing to zip.
        assertNull(DTLog.zipPreviousLogs(LogConfig.logFolder, false, false));

        DTLog.i("Tag", "hello file");
        DTLog.i("Tag", "logcat only", false);
        File today = DTLog.getLogFile(LogConfig.logFolder, System.currentTimeMillis());
        String text = new String(Files.readAllBytes(today.toPath()), "UTF-8");
        assertTrue(text.contains("I/Tag: hello file"));
        assertTrue(!text.contains("logcat only"));

        // The file name for a time one day back is yesterday's; writing to it creates exactly one
        // earlier-day log.
        File yesterday = DTLog.getLogFile(LogConfig.logFolder, System.currentTimeMillis() - 24 * 3600 * 1000L);
        try (FileWriter w = new FileWriter(yesterday)) {
            w.write("old line\n");
        }
        File zip = DTLog.zipPreviousLogs(LogConfig.logFolder, false, false);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertEquals(folder, zip.getParentFile());
        // Today's file is left out of the zip; only yesterday's is packed.
        assertEquals(1, names.size());
        assertEquals(yesterday.getName(), names.get(0));
    }
}
