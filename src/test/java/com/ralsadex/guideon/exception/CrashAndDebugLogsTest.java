/*
 * Checks two things: that the handler ExceptionHandler.init installs saves an uncaught thread
 * exception to Exception.txt under external storage and then passes it to the default handler that
 * was in place before init, and that Debug.log appends to log.txt under
 * ConstontUtils.PrintLogPath.
 */
package com.ralsadex.guideon.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.log.Debug;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The crash handler that the app installs, and the debug log. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDebugLogsTest {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anUncaughtExceptionOnAThreadEndsInExceptionTxtAndThenInTheSystemsHandler() throws Exception {
        // Marks external storage as mounted, because the saved file is expected under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<Throwable> system = new AtomicReference<Throwable>();
        // Set before init, so this lambda is the default handler at init time; it records whatever
        // the app's handler passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> system.set(e));
        ExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash to keep");
        });
        crashing.start();
        // join returns only after the thread ends, and uncaught-exception handlers run on the
        // dying thread before that, so both handlers have finished here.
        crashing.join();
        File saved = new File(Environment.getExternalStorageDirectory(), "sdcard/huan/Exception.txt");
        assertTrue(read(saved).contains("IllegalStateException: crash to keep"));
        assertEquals("crash to keep", system.get().getMessage());
    }

    @Test
    public void debugLogEndsInTheLogFile() throws Exception {
        // Nothing is set up first; the file checked is PrintLogPath with log.txt appended.
        Debug.log("CrashAndDebugLogsTest", "a line to keep");
        assertTrue(read(new File(ConstontUtils.PrintLogPath + "log.txt")).contains("a line to keep"));
    }
}
