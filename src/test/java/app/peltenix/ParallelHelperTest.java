package app.peltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParallelHelperTest {

    @Test
    public void isNumericAcceptsDigitsOnly() {
        assertTrue(ParallelHelper.isNumeric("10123"));
        assertFalse(ParallelHelper.isNumeric(""));
        assertFalse(ParallelHelper.isNumeric(null));
        assertFalse(ParallelHelper.isNumeric("-1"));
        assertFalse(ParallelHelper.isNumeric("1.5"));
    }

    @Test
    public void readStreamReadsPastShortReads() {
        char[] text = new char[1500];
        Arrays.fill(text, 'x');
        // a pipe-like stream that hands out at most 100 bytes a read
        InputStream pipe = new ByteArrayInputStream(new String(text).getBytes()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 100));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        assertEquals(1500, ParallelHelper.readStream(new BufferedInputStream(pipe, 100)).length());
        assertEquals("", ParallelHelper.readStream(null));
        assertEquals("ps output", ParallelHelper.execShellCommand("echo ps output").trim());
    }

    @Test(timeout = 20000)
    public void execShellCommandReadsOutputLargerThanThePipe() {
        // about 108 KB, more than a pipe holds, so the shell must be read before it can exit
        assertEquals(20000, ParallelHelper.execShellCommand("seq 20000").split("\n").length);
    }

    @Test
    public void detectVirtualAppNamesTheCheckThatHit() {
        // no uid in this process's cgroup, so the ps check misses; Robolectric's "phone" service
        // is a plain Binder, not a BinderProxy, so the binder check hits
        assertEquals(null, ParallelHelper.getAppUid());
        Map<String, String> result = ParallelHelper.detectVirtualApp(null);
        assertEquals("checkBySystemManager", result.get("checkType"));
        assertEquals("android.os.Binder", result.get("binder"));
    }
}
