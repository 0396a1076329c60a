/*
 * Drives the app's start from the launcher entry through the splash screen to the initial screen,
 * then checks where the initial screen's buttons lead. The first test resolves the launcher intent
 * and moves the main looper's clock past the splash delay. It then launches the intent the splash
 * screen started and polls the default preferences until push registration lands. The second test
 * launches the initial screen directly and clicks its three buttons in turn.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.drabevan.brejaapp.activity.ForgotPasswordActivity;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.activity.LoginActivity;
import com.drabevan.brejaapp.activity.SignUpActivity;
import com.drabevan.brejaapp.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherHandsOnToInitialWhichRegistersWithGcm() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent checks the manifest: SplashActivity must be this package's
        // launcher entry.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        launch(SplashActivity.class, launcher);
        // Nothing is started at once; only after the looper's clock moves 1.5 s forward does the
        // splash screen start the next screen.
        assertEquals(null, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = nextStarted();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());

        InitialActivity initial = launch(InitialActivity.class, next);
        assertNotNull(initial.findViewById(R.id.initial_activity_button_signup));
        assertNotNull(initial.findViewById(R.id.initial_activity_button_login));
        assertNotNull(initial.findViewById(R.id.initial_activity_button_forgotpassword));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(initial);
        // Registration finishes outside the test's control, so both values are polled: a non-empty
        // push token, then a stored app version of 1.
        waitFor(() -> !preferences.getString("pushAccessToken", "").isEmpty());
        waitFor(() -> preferences.getInt("appVersion", -1) == 1);
        // Nobody is logged in: the start stays on this screen.
        assertEquals(null, nextStarted());
        assertFalse(initial.isFinishing());
    }

    @Test
    public void initialButtonsOpenSignUpLogInAndForgotPassword() {
        InitialActivity initial = launch(InitialActivity.class);
        // Each click is checked right away, since nextStarted takes the started intent off the
        // queue and the next one read must belong to the next click.
        click(initial, R.id.initial_activity_button_signup);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(initial, R.id.initial_activity_button_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(initial, R.id.initial_activity_button_forgotpassword);
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
