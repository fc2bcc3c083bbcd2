package com.braritor.hgservice;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.braritor.hgservice.controller.HGMainActivity;
import com.braritor.hgservice.controller.HomeActivity;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.User;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, for the tests and the start: the back-end stand-in from stubs/, a fresh start of
 * HGMainActivity, and what Android's TabHost does and Robolectric's doesn't: starting the current
 * tab's activity from its TabSpec's intent, HGMainActivity as its parent, and pausing the tab left.
 */
public class AppHost {
    static final String BACKEND = "http://localhost:18098";

    public final HGMainActivity main;
    private final Map<Integer, ActivityController<? extends Activity>> tabs = new HashMap<>();
    private int shown = -1;

    /** Starts the app as a new process would: its singletons forgotten, its files kept. */
    public AppHost() throws Exception {
        startBackend();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        forget(ApplicationConfiguration.class, "instance");
        forget(PersistanceManager.class, "persistanceManager");
        main = Robolectric.buildActivity(HGMainActivity.class).setup().get();
    }

    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The device's media provider, as far as a camera intent needs it: Android hands the file of
     * EXTRA_OUTPUT to its scan_file call, which here answers with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Shows tab index and returns its activity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T show(int index) throws Exception {
        main.getTabHost().setCurrentTab(index);
        return (T) showCurrent();
    }

    /** Starts or resumes the activity of the tab that is current now, pausing the one left. */
    public Activity showCurrent() throws Exception {
        int index = main.getTabHost().getCurrentTab();
        if (shown >= 0 && shown != index) {
            tabs.get(shown).pause();
        }
        ActivityController<? extends Activity> tab = tabs.get(index);
        if (tab == null) {
            Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
            shadowOf(tab.get()).setParent(main);
            tab.setup();
            tabs.put(index, tab);
        } else if (shown != index) {
            tab.resume();
        }
        shown = index;
        return tab.get();
    }

    /** Shows the home tab, awaits its configuration and leaves the first-launch popup by Später. */
    public HomeActivity home() throws Exception {
        HomeActivity home = show(0);
        awaitReply();
        click(alert(), AlertDialog.BUTTON_NEGATIVE);
        return home;
    }

    /** The controller of tab index's activity, once shown. */
    public ActivityController<? extends Activity> tab(int index) {
        return tabs.get(index);
    }

    /** Runs the main looper until the wait dialog of the request sent last is gone. */
    public static void awaitReply() throws InterruptedException {
        Dialog wait = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            wait = dialog instanceof ProgressDialog ? dialog : wait;
        }
        assertTrue("no wait dialog", wait != null);
        for (long end = System.currentTimeMillis() + 30000; wait.isShowing(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The alert dialog shown last. */
    public static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no alert", dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    public static void click(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service desk marks a kept request processed at the back-end stand-in. */
    public static void markProcessed(String guid) throws IOException {
        new URL(BACKEND + "/process?guid=" + guid).openStream().close();
    }

    /** Stores a complete profile with no account number of its own, as the profile tab does. */
    public static void storeProfile(String country, boolean acceptsDataUsage) {
        Context app = RuntimeEnvironment.getApplication();
        User user = User.getUserInstance(app);
        user.setFirstName("Erika");
        user.setFamilyName("Mustermann");
        user.setPhoneNumber("030 1234567");
        user.setEmailAddress("erika@example.com");
        user.setAccountNumber("");
        user.setCountry(country);
        user.setHasAcceptDataUsage(acceptsDataUsage);
        user.save(app);
    }

    /** A setting of the stand-in's data file for a country, or for none when country is null. */
    public static String setting(String country, String key) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/backend/configuration.json")), StandardCharsets.UTF_8));
        return (country == null ? data.getJSONObject("default")
                : data.getJSONObject("countries").getJSONObject(country)).getString(key);
    }

    public static synchronized void startBackend() throws Exception {
        if (backendAnswers()) {
            return;
        }
        File log = new File("target/backend.log");
        Process backend = new ProcessBuilder("python3", "stubs/backend/server.py")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 200 && !backendAnswers(); i++) {
            Thread.sleep(50);
        }
    }

    /** Stops every back-end stand-in that runs here, as a server gone away. */
    public static void stopBackend() throws Exception {
        ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("stubs/backend/server.py"))
                .forEach(ProcessHandle::destroy);
        for (int i = 0; i < 200 && backendAnswers(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean backendAnswers() {
        try (Socket socket = new Socket("localhost", 18098)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
