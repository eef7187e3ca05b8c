/*
 * Drives a full app start under Robolectric. It builds the splash activity, runs the main looper
 * past the splash and follows the intent the splash started into GameActivity. It then backs out
 * of the game and confirms the exit in the dialog. The messages the game received and the game
 * screen's text are printed, and the last exitGameResult must report exitConfirm.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.example.GameActivity;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: the launcher ULSplashActivity shows the splash ad and jumps to the
 * game when it ends; the player then presses back and confirms the exit. Prints what the SDK sent.
 */
public class AppStartTest extends SdkTestBase {
    @Test
    public void splashJumpsToGameAndBackExitsIt() {
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        idle();
        // 6000 ms of looper time must cover the whole splash. After that the splash has to have
        // started GameActivity and be finishing.
        idleFor(6000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        // Building the game from the captured intent starts it as the splash requested. Storing it
        // in game lets the base class destroy it after the test.
        game = Robolectric.buildActivity(GameActivity.class, next).setup();
        idle();
        game.get().onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());

        System.out.println("The SDK sent the game:");
        for (JsonObject message : received) {
            System.out.println("  " + message);
        }
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // This expects the first child of the content view to be a group whose first child is the
        // game's text view.
        TextView screen = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        System.out.println("The game's screen shows:\n" + screen.getText());
        assertEquals("exitConfirm", last("/c/exitGameResult").getString("exitState", ""));
    }
}
