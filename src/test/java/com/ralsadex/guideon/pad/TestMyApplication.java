package com.ralsadex.guideon.pad;

import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.exception.ExceptionHandler;
import com.ralsadex.guideon.overseas.tools.Constant;

import java.io.File;

/**
 * Robolectric's test application for MyApplication (found by its name): points the app's file
 * settings at folders under target/ before the app starts.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Both paths end in "/". They are set before super.onCreate(), so the app starts with the
        // target/ folders.
        Constant.DBPath = new File("target/db").getAbsolutePath() + "/";
        ConstontUtils.PrintLogPath = new File("target/log").getAbsolutePath() + "/";
        // Each test's app starts as in a new process: the crash handler that an earlier test's app
        // installed is not the one the app finds.
        if (Thread.getDefaultUncaughtExceptionHandler() == ExceptionHandler.getInstance()) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        super.onCreate();
    }
}
