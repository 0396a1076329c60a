/*
 * Base for the app tests: a fresh backend server runs for each test, and the app finds it through
 * a system property. Some helpers post to the server directly to arrange accounts, friendships and
 * sessions. Accounts made by user() keep their tokens in a map keyed by upper-cased name, and as()
 * sends that token with each request. Other helpers launch screens, click or type, and wait by
 * running the main looper while background work proceeds. Started activities are read from a queue
 * that each read empties.
 */
package com.drabevan.brejaapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Starts the server stand-in for each test, points the app at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server per test: startServer sets it and stopServer stops it, so no server state
     * carries across tests.
     */
    protected BackendServer server;
    /**
     * Access tokens of the accounts made through user(), keyed by upper-cased name; as() reads
     * them.
     */
    private final Map<String, String> tokens = new HashMap<>();

    @Before
    public void startServer() {
        server = BackendServer.start();
        // Set before any test body launches an activity, so the app sends its requests to this
        // test's server.
        System.setProperty("brejaapp.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so nothing that runs later reads the address of a stopped server.
        System.clearProperty("brejaapp.server");
    }

    /** Posts to the server stand-in directly (to set up other users), as the app would. */
    protected JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields come as name/value pairs and only the values are encoded. For example, ("name",
        // "bob", "passwd", "a b") gives name=bob&passwd=a+b. An odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // A path such as users/login becomes the server URL followed by
        // /mobile/users/login.action.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/mobile/" + path + ".action").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws here on an error status, so a refused request fails the test
        // instead of returning a body; a body that is not JSON also throws.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Creates an account on the server and returns its access token. */
    protected String signUp(String name, String password) throws Exception {
        return post("users/signup", "name", name, "passwd", password, "locale", "en").getString("accessToken");
    }

    /** Stores a session as the app does after logging in; returns the access token. */
    protected String logInAs(String name, String password) throws Exception {
        String token = post("users/login", "name", name, "passwd", password).getString("accessToken");
        // The name is stored upper-cased, as the server keeps it, and commit writes at once so the
        // next activity launched reads this session.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", name.toUpperCase()).putString("accessToken", token).commit();
        return token;
    }

    /** Creates an account (password secret1) whose token as() uses; returns its name as the server keeps it. */
    protected String user(String name) throws Exception {
        // Keyed by the upper-cased name, which is also returned, so callers pass that form to
        // as(). A second call with the same name replaces the stored token.
        tokens.put(name.toUpperCase(), signUp(name, "secret1"));
        return name.toUpperCase();
    }

    /** Posts as a user that user() created, and checks that the server took it. */
    protected JSONObject as(String name, String path, String... fields) throws Exception {
        // The name and its token go first. A name that user() never made has a null token, and
        // post then fails while encoding it.
        List<String> all = new ArrayList<>(asList("name", name, "accessToken", tokens.get(name)));
        all.addAll(asList(fields));
        JSONObject answer = post(path, all.toArray(new String[0]));
        // A code of 0 is taken as the server's success; any other code fails the test here.
        assertEquals(0, answer.getInt("code"));
        return answer;
    }

    protected void befriend(String name, String... friends) throws Exception {
        for (String friend : friends) {
            as(name, "friends/add", "friendName", friend);
        }
    }

    /** ME and BOB are friends; BOB's phone is registered for pushes (push-bob). ME is logged in on the device. */
    protected void meAndBob() throws Exception {
        // Order matters: both accounts must exist before ME logs in and adds BOB.
        user("me");
        as(user("bob"), "users/registerpushaccesstoken", "pushAccessToken", "push-bob");
        logInAs("me", "secret1");
        befriend("ME", "BOB");
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, post-create and resume, and visible
        // attaches its window so its views can be clicked.
        return Robolectric.buildActivity(activityClass, intent).setup().visible().get();
    }

    /** Runs the main looper (and the app's background tasks) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of wall-clock time. Each round moves the main looper 50 ms forward and
        // sleeps 20 ms so background threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last step posted, so callbacks queued alongside the
        // result are done before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the app started last, or null; takes it off the list. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent awaitStarted() {
        // A one-slot array, because the lambda can only write through an effectively final holder.
        // It keeps the intent that ended the wait.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(view.performClick());
    }

    /** Clicks the activity's view that shows that text (the buttons the layout wires by their label alone). */
    protected static void press(Activity activity, int textId) {
        View view = findViewWithText(activity.getWindow().getDecorView(), activity.getString(textId));
        assertNotNull(activity.getString(textId), view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view (depth first) at or under this one that shows that text, or null. */
    protected static View findViewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Only view groups enter the loop, and their children are searched in order, so the first
        // match depth first wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findViewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
