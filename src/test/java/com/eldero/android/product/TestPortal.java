package com.eldero.android.product;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldero.android.product.base.user.ScreenOperationUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the portal replacement once and points the app's http:// and https:// requests at it (the JVM proxy settings). */
public final class TestPortal {
    private static PortalServer server;

    private TestPortal() {
    }

    /**
     * Also forgets the last tap (ScreenOperationUtil keeps it statically while each test restarts the clock) and puts
     * the window in touch mode, as a finger does on a phone: outside it, a list laid out first with data pre-selects
     * row 1 and then leaves out its 0-high refresh header, so a pull is not taken for one.
     */
    public static synchronized PortalServer start() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            Field last = ScreenOperationUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (server == null) {
            try {
                server = new PortalServer(PortalServer.sampleData());
                server.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.proxyHere();
        }
        return server;
    }

    /** Runs step with the portal out of reach (the http proxy on a closed port), as on a phone without network. */
    public static void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
