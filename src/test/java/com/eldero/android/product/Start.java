/*
 * Runs the app as a program: main starts PortalServer, routes the JVM through it, runs App through
 * JUnitCore, prints each failure's trace and exits with status 0 only when App passed. App
 * launches the launcher activity, keeps the main looper idle and the window laid out for five
 * seconds so asynchronous content can settle, then prints a text outline of the visible views.
 * print walks the view tree and texts flattens one subtree into its strings.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import portal.PortalServer;

/**
 * The start: runs the portal replacement (sample data, or the data file given as the first argument), points the
 * app at it with the JVM proxy settings, starts the app from its manifest under Robolectric (Application, then the
 * launcher activity), prints what the first screen shows and saves it as target/start.png.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        PortalServer server = new PortalServer(args.length > 0 ? Paths.get(args[0]) : PortalServer.sampleData());
        server.start(0);
        server.proxyHere();
        // The port printed is the one port() reports after start(0).
        System.out.println("portal replacement on 127.0.0.1:" + server.port());
        // JUnitCore is used so that RobolectricTestRunner builds the Android environment; failures
        // are collected in the Result rather than thrown.
        Result result = JUnitCore.runClasses(App.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {
        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so the first screen is fully shown.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            long end = System.currentTimeMillis() + 5000;
            // lets the channels, the first list and its pictures load; laid out at the picture's size all along, so
            // the rows the picture shows are the ones that bind their images while waiting
            do {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                // The sleep lets background loads finish between passes, and the next pass runs
                // whatever they posted to the main looper.
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
            // One last idle so that results posted during the final sleep reach the views before
            // anything is printed or drawn.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            print(root);
            // The bitmap has the same 1080x1920 size as the layout above, so the drawing holds the
            // whole window.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved as " + png.getAbsolutePath());
        }

        private static void print(View view) {
            // Views that are invisible or gone are skipped along with their subtrees, so the
            // outline shows only what is on screen.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof Toolbar) {
                System.out.println("toolbar: " + texts(view));
            } else if (view instanceof TabLayout) {
                TabLayout tabs = (TabLayout) view;
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    // A tab with a custom view reports that view's texts, a plain tab its own
                    // text, and each name is followed by " | ".
                    View custom = tabs.getTabAt(i).getCustomView();
                    names.append(custom != null ? texts(custom) : tabs.getTabAt(i).getText()).append(" | ");
                }
                System.out.println("tabs: " + names);
            } else if (view instanceof AbsListView) {
                AbsListView list = (AbsListView) view;
                System.out.println("list (" + list.getCount() + " rows), first shown:");
                // Only the first six attached children are printed. getCount can be larger, since
                // rows off screen are not children.
                for (int i = 0; i < Math.min(6, list.getChildCount()); i++) {
                    System.out.println("  " + texts(list.getChildAt(i)));
                }
            } else if (view instanceof ViewGroup) {
                // Other containers are walked recursively, and leaf views of any other type print
                // nothing.
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }

        private static String texts(View view) {
            // Joins the non-empty TextView strings of the subtree with single spaces: a row with
            // title A, an empty label and date B gives "A B".
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
            StringBuilder sb = new StringBuilder();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    String t = texts(((ViewGroup) view).getChildAt(i));
                    if (!t.isEmpty()) {
                        sb.append(sb.length() > 0 ? " " : "").append(t);
                    }
                }
            }
            return sb.toString();
        }
    }
}
