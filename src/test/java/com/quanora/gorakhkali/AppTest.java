package com.quanora.gorakhkali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.database_models.StudentDetailModel;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Base of the app's tests: a fresh app per test (the static singletons and caches reset), the school server's
 * stand-in with the test data, and waiting for Volley's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The first student of school-data.json. */
    protected static final String TOKEN = "tok-ram";
    protected Application app;
    protected SchoolServer server;
    private HttpServer failing;

    @Before
    public void resetApp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        nBulletinDatabase db = (nBulletinDatabase) takeStatic(nBulletinDatabase.class, "mInstance");
        if (db != null) db.close();
        VolleyManager volley = (VolleyManager) takeStatic(VolleyManager.class, "mInstance");
        if (volley != null) requestQueue(volley).stop();
        // Material's SnackbarManager would keep an earlier test's Snackbar as the one showing (its timeout went
        // with that test's looper), so this test's Snackbars would wait behind it, held only weakly, and a
        // garbage collection could drop them unshown.
        takeStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // FileProvider caches its roots, and each test has its own external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        if (failing != null) failing.stop(0);
        Glide.tearDown();
    }

    /** The Volley queue that this VolleyManager holds. */
    protected static RequestQueue requestQueue(VolleyManager volley) throws ReflectiveOperationException {
        Field queue = VolleyManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(volley);
    }

    private static Object takeStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /** Starts the server stand-in at Config.BASE_URL with src/test/resources/school-data.json. */
    protected SchoolServer startServer() throws IOException {
        server = SchoolServer.start(8089, resource("/school-data.json"));
        return server;
    }

    /** Answers every request at Config.BASE_URL with this HTTP status and body, sent without a length. */
    protected void answerEverythingWith(int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(status, 0);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        failing.start();
    }

    /** Volley's live network threads, four per request queue. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected static String resource(String name) throws IOException {
        try (InputStream in = AppTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected nBulletinDatabase db() {
        return nBulletinDatabase.getInstance(app);
    }

    /** Stores Ram's account and details as a login does, and makes his token the active one. */
    protected void signIn() {
        db().addAccount(new LoginModel(TOKEN, "Ram Thapa", "", "Grade 7"));
        db().addStudent(new StudentDetailModel(TOKEN, "Ram Thapa", "2011-01-02", "2067-09-18", "9812000000",
                "Dhading", "Kathmandu", "", "Roll 7", "Grade 7", "http://localhost:8089/files/logo.png"));
        setToken(TOKEN);
    }

    protected void setToken(String token) {
        app.getSharedPreferences("apiToken", Context.MODE_PRIVATE).edit().putString("apiToken", token).commit();
    }

    protected String token() {
        return app.getSharedPreferences("apiToken", Context.MODE_PRIVATE).getString("apiToken", null);
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper (and real time, for Volley's threads) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
