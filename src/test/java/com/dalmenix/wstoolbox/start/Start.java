package com.dalmenix.wstoolbox.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric as a phone would (WSTApplication, the service it starts, then an activity),
 * lets its work finish and saves a PNG of the window:
 *   mvn -q test-compile exec:exec@start -Dstart="OUT.png [Activity] [key=value ...]"
 * Activity: a class name or simple name from the manifest (default: the launcher); key=value: string extras.
 * -Dwst.wait=S bounds the wait for background work (default 30 s).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h800dp-xhdpi", shadows = Start.NativeLibraryDir.class)
public class Start {

    /** Points applicationInfo.nativeLibraryDir at stubs/bin before the app's onCreate: on a phone, Android unpacks
     *  the app's native programs there. */
    @Implements(Application.class)
    public static class NativeLibraryDir extends ShadowApplication {
        /**
         * The Application being shadowed, which is the app's own subclass.
         */
        @RealObject Application real;

        /**
         * Runs in place of Application.onCreate, so the path is set when the app's onCreate calls
         * super.onCreate().
         */
        @Implementation
        protected void onCreate() {
            // wst.repo lets a run from another working directory still find stubs/bin.
            String repo = System.getProperty("wst.repo", System.getProperty("user.dir"));
            real.getApplicationInfo().nativeLibraryDir = new File(repo, "stubs/bin").getAbsolutePath();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: Start OUT.png [Activity] [key=value ...]");
            System.exit(2);
        }
        // JUnitCore passes no arguments to the test, so they travel in a property. Joining with
        // newlines lets an argument hold spaces but not a newline.
        System.setProperty("wst.start.args", String.join("\n", args));
        if (System.getProperty("https.proxyHost") == null) {
            // the maker's address server cannot be had: the https proxy is a closed port on this machine
            int port;
            // Binding port 0 and closing the socket leaves a local port that nothing listens on,
            // so https connections fail at once.
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
        }
        // Unless set, the run's logcat goes to a file in the temp directory rather than cluttering
        // the console.
        if (System.getProperty("robolectric.logging") == null)
            System.setProperty("robolectric.logging", new File(System.getProperty("java.io.tmpdir"), "start-logcat.txt").getPath());
        Result r = JUnitCore.runClasses(Start.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // The exit status tells the calling build whether the run failed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("wst.start.args").split("\n");
        File png = new File(args[0]).getAbsoluteFile();
        Application app = RuntimeEnvironment.getApplication();
        setDeviceState(app);

        // the services WSTApplication.onCreate started
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }

        // The second argument names the activity only when it has no '='; otherwise every argument
        // from index 1 is an extra.
        Intent intent = new Intent().setClassName(app, activityClass(app, args.length > 1 && !args[1].contains("=") ? args[1] : null));
        // Only the launcher gets MAIN/LAUNCHER, as a phone's launcher would send it.
        if (intent.getComponent().getClassName().equals(launcher(app))) intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int k = 1; k < args.length; k++)
            if (args[k].contains("=")) intent.putExtra(args[k].substring(0, args[k].indexOf('=')), args[k].substring(args[k].indexOf('=') + 1));
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        long waited = runLooper();

        View decor = activity.getWindow().getDecorView();
        // The qualifiers w392dp-h800dp at xhdpi (2 px per dp) give a 784x1600 px screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) { // a dialog still open is part of what the screen shows
            if (!d.isShowing() || d.getWindow() == null) continue;
            View dv = d.getWindow().getDecorView();
            // 0x99 is 60% black over the activity, under the dialog, which is then centred.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + " (waited " + waited + " ms for its work)");
        System.out.println("PNG " + bitmap.getWidth() + "x" + bitmap.getHeight() + " written to " + png);
        String log = System.getProperty("robolectric.logging");
        // A value without '/', such as stdout, is not a file to point at.
        if (log != null && log.contains("/")) System.out.println("Log of the run: " + log);
    }

    static String launcher(Context app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; throws if the manifest has no launcher activity.
        return app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
    }

    /** The manifest's activity with this class or simple name; the launcher when null. */
    static String activityClass(Context app, String name) throws PackageManager.NameNotFoundException {
        if (name == null) return launcher(app);
        ActivityInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : all)
            if (a.name.equals(name) || a.name.endsWith("." + name)) return a.name;
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** Where Robolectric's device reports nothing, report this machine: storage, memory and the network link. */
    public static void setDeviceState(Context app) throws Exception {
        if (!Environment.getDataDirectory().exists()) // "/data": the storage the app's data lives on here
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", app.getDataDir().getParentFile());
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        for (String l : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] f = l.split("\\s+");
            // /proc/meminfo gives kB: "MemTotal: 16000000 kB" becomes 16384000000 bytes.
            if (f[0].equals("MemTotal:")) mem.totalMem = Long.parseLong(f[1]) * 1024;
            if (f[0].equals("MemAvailable:")) mem.availMem = Long.parseLong(f[1]) * 1024;
        }
        // Low memory is reported below 5% of the total available.
        mem.threshold = mem.totalMem / 20;
        mem.lowMemory = mem.availMem < mem.threshold;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // Fills in only when Robolectric has an active network but no link properties for it.
        if (network != null && cm.getLinkProperties(network) == null) {
            String route = null; // the interface of the default route
            for (String l : Files.readAllLines(Paths.get("/proc/net/route"))) {
                String[] f = l.trim().split("\\s+");
                // Destination 00000000 marks the default route. The header line never matches
                // because its second field is "Destination".
                if (f.length > 1 && f[1].equals("00000000")) { route = f[0]; break; }
            }
            LinkProperties link = new LinkProperties();
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // With no default route found, the first interface that is up and not loopback is
                // used.
                if (!ni.isUp() || ni.isLoopback() || (route != null && !ni.getName().equals(route))) continue;
                link.setInterfaceName(ni.getName());
                for (InterfaceAddress a : ni.getInterfaceAddresses()) link.addLinkAddress(new LinkAddress(a.getAddress(), a.getNetworkPrefixLength()));
                break;
            }
            shadowOf(cm).setLinkProperties(network, link);
        }
    }

    /**
     * Runs the main looper, its clock in step with real time, until no thread has been running the app's own
     * code for 1.5 s (after at least 3 s), or wst.wait seconds have passed. Returns the time waited.
     */
    static long runLooper() throws InterruptedException {
        // wst.wait is in seconds; the default is 30.
        long max = Long.getLong("wst.wait", 30) * 1000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), lastBusy = start;
        while (System.currentTimeMillis() - start < max) {
            // Advancing the looper clock 50 ms and then sleeping 50 ms keeps its time close to
            // real time.
            main.idleFor(Duration.ofMillis(50));
            long now = System.currentTimeMillis();
            if (appCodeRunning()) lastBusy = now;
            else if (now - start >= 3000 && now - lastBusy >= 1500) break;
            Thread.sleep(50);
        }
        // Runs what is still posted, such as tasks queued by the last finished work.
        main.idle();
        return System.currentTimeMillis() - start;
    }

    /**
     * Class-name prefixes that do not count as the app's code. This tool's own package is listed
     * so its classes never count.
     */
    static final List<String> LIBRARY = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "kotlin.", "kotlinx.",
            "androidx.", "android.", "com.android.", "dalvik.", "libcore.", "org.robolectric.", "org.junit.", "junit.",
            "com.google.", "okhttp3.", "okio.", "org.bouncycastle.", "io.github.rosemoe.", "org.apache.", "org.jetbrains.",
            "org.codehaus.", "com.dalmenix.wstoolbox.start.");

    /** Whether a thread other than this one has the app's own code on its stack (idle pool threads have none). */
    static boolean appCodeRunning() {
        for (var e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                // Names without a package are never counted.
                if (c.indexOf('.') > 0 && LIBRARY.stream().noneMatch(c::startsWith)) return true;
            }
        }
        return false;
    }
}
