package com.ralsadex.guideon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.pad.PopUpWindowManager;
import com.ralsadex.guideon.xml.XmlResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The part of Android that Robolectric leaves to the tests: runs the main looper while the app's
 * threads work, starts what the app asks to start, and ends the TV sessions after each test.
 */
public abstract class Host {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Creates and starts the service the app last asked for. */
    @SuppressWarnings("unchecked")
    public static Service startNextService() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** Builds and shows the activity that the given activity last asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startNextActivity(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @After
    public void endTvSessionsAndDb() throws Exception {
        ConnectTv.getInstance().disConnectTv();
        long end = System.currentTimeMillis() + 5000;
        boolean running = true;
        while (running && System.currentTimeMillis() < end) {
            running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith(ConnectTv.class.getName())) {
                        t.getKey().interrupt();
                        running = true;
                        break;
                    }
                }
            }
            Thread.sleep(50);
        }
        for (Field singleton : new Field[] { ConnectTv.class.getDeclaredField("connectTv"),
                PopUpWindowManager.class.getDeclaredField("popUpWindowManager") }) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        MyDB.getInstance().closeDb();
        new File(Constant.DBPath + Constant.DBNAME).delete();
        ConstontUtils.ReloadDataFlag = true;
        XmlResult.scheduleBeanList = null;
        XmlResult.tvChannelBeanList = null;
    }
}
