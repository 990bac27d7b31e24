package com.ralsadex.guideon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.pad.MainActivity;
import com.ralsadex.guideon.pad.MyApplication;
import com.ralsadex.guideon.pad.PopUpWindowManager;
import com.ralsadex.guideon.xml.XmlResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.EpgServer;
import stubs.GuideData;
import stubs.TvServer;

/**
 * The part of Android that Robolectric leaves to the tests: runs the main looper while the app's
 * threads work, starts what the app asks to start, brings up the stand-ins, and after each test
 * stops them, ends the TV sessions and clears the app's shared state.
 */
public abstract class Host {

    protected EpgServer epg;
    protected TvServer tv;

    /**
     * Starts the EPG stand-in and, unless tvProtocol is 0, the TV stand-in with that protocol,
     * and points the settings at them.
     */
    protected void startStandIns(int tvProtocol) throws IOException {
        GuideData data = new GuideData();
        epg = new EpgServer(data);
        System.setProperty("epg.url", epg.url());
        if (tvProtocol != 0) {
            tv = new TvServer(data, "Living Room TV", tvProtocol);
            System.setProperty("ssdp.address", tv.ssdpAddress());
        }
    }

    /** Opens the TV session as the launcher leaves it once a TV is picked. */
    protected static void connectTv() {
        MyApplication.setTvIp("127.0.0.1");
        ConnectTv.getInstance().eventHandleThread();
        // The session connects on its own thread. The test continues only once it reports itself
        // connected, or fails after ten seconds.
        idleUntil(() -> ConnectTv.getInstance().getTvConnectFlag());
    }

    /**
     * Whether the TV session has no command waiting. The session holds one command at a time and
     * clears it when a reply has been read, so a command set before that is lost.
     */
    protected static boolean sessionIdle() {
        // Reads the private field by name, so renaming it in ConnectTv breaks this check.
        return (int) ReflectionHelpers.getField(ConnectTv.getInstance(), "handleType") == -1;
    }

    /** The intent of MainActivity's current tab, which Robolectric's TabHost records without running it. */
    protected static Intent currentTab(MainActivity main) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The TabHost's shadow finds the spec by its tag, and the spec's shadow gives the recorded
        // intent.
        return shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
    }

    /** Whether a thread is running code of the class or of its inner classes (for ConnectTv: a session or a short-lived call). */
    protected static boolean threadRunning(Class<?> cls) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                // This is a prefix match, so inner classes such as ConnectTv$1 count as the class.
                if (frame.getClassName().startsWith(cls.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so work that other threads posted runs before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives the app's own threads time to move between polls.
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
        // This takes the intent off Robolectric's record, so each call starts the next request. If
        // no request was made, intent is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // The service is started with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    @After
    public void stopStandInsAndClearTheApp() throws Exception {
        if (epg != null) {
            epg.stop();
        }
        if (tv != null) {
            tv.stop();
        }
        // A session that ends reconnects after 30 s unless its sleep is interrupted.
        ConnectTv.getInstance().disConnectTv();
        // Waits at most five seconds for every ConnectTv thread to end. Each pass interrupts
        // whatever is still running.
        long end = System.currentTimeMillis() + 5000;
        boolean running = true;
        while (running && System.currentTimeMillis() < end) {
            running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith(ConnectTv.class.getName())) {
                        // The interrupt wakes a session out of its 30 s reconnect sleep.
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
            // Clears the static instances so that no session or popup state carries into the next
            // test.
            singleton.set(null, null);
        }
        MyDB.getInstance().closeDb();
        // The database file goes too, so the next test starts with an empty database.
        new File(Constant.DBPath + Constant.DBNAME).delete();
        ConstontUtils.ReloadDataFlag = true;
        XmlResult.scheduleBeanList = null;
        XmlResult.tvChannelBeanList = null;
        // This restores protocol 51, because a session with a 667 TV changes the value and later
        // tests wait for it to match.
        Constant.protocolVersion = 51;
    }
}
