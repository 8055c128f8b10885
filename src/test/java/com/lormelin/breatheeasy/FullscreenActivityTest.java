/*
 * Drives FullscreenActivity under Robolectric through its views and the default SharedPreferences,
 * checking that the stored shape, theme, background, vibration and four timings decide what it
 * shows and that clicks cycle, store and restore them. Each test seeds preferences, launches
 * through the manifest's launcher intent from Start, clicks views and reads back visibility,
 * drawables, tints and stored values. Sessions post work to the main thread from timers, so
 * nextPhase polls the main looper in wall-clock time until the shape's animation changes. Every
 * test that starts a session clicks the shape afterwards to stop it. Launches within one test
 * share the same store, and later launches rely on what earlier ones wrote.
 */
package com.lormelin.breatheeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /**
     * Every write below uses commit(), which stores synchronously, so the launch that follows
     * already sees the value.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the screen as the host does, from the manifest's launcher entry. */
    private ActivityController<FullscreenActivity> start() {
        // setup() runs create, start, post-create, resume and visible, so the activity comes back
        // with its views bound and its listeners set.
        return Robolectric.buildActivity(FullscreenActivity.class, Start.launcherIntent()).setup();
    }

    private FullscreenActivity launch() {
        // The controller is dropped here, so tests that need to pause, destroy or reconfigure the
        // activity call start() instead.
        return start().get();
    }

    /** Runs what the session's timers hand to the main thread until the shape starts an animation other than current. */
    private Animation nextPhase(FullscreenActivity activity, Animation current) throws InterruptedException {
        // Waits in wall-clock time, up to ten seconds in 10 ms steps, so that work posted from
        // other threads has time to arrive; each idle() only runs what is already queued on the
        // main looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Animation animation = activity.mainImageView.getAnimation();
            // Matching is by identity: null accepts the first animation seen, while passing the
            // previous phase's object waits for a different object.
            if (animation != null && animation != current) {
                return animation;
            }
        }
        throw new AssertionError("no breathing phase started");
    }

    private void assertShows(FullscreenActivity activity, int drawableId, Drawable drawable) {
        // getDrawable gives a fresh instance on each call, so instances are not compared;
        // drawables inflated from the same resource match through their shared constant state.
        assertEquals(ContextCompat.getDrawable(activity, drawableId).getConstantState(), drawable.getConstantState());
    }

    private void assertTinted(FullscreenActivity activity, int colorId, Drawable drawable) {
        // getCurrent() picks the drawable a container is showing, and PorterDuffColorFilter
        // equality compares colour and mode, so the expected tint must be SRC_ATOP with the
        // resolved colour.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, colorId), PorterDuff.Mode.SRC_ATOP), drawable.getCurrent().getColorFilter());
    }

    @Test
    public void launchShowsStoredShapeThemeAndBackgroundAndTheInstructionsOnce() {
        // Shape 2 and theme 5 give the triangle and teal, as asserted below; whitebackground false
        // gives a black frame with white instruction text.
        preferences.edit().putInt("shape", 2).putInt("theme", 5).putBoolean("whitebackground", false).commit();

        FullscreenActivity activity = launch();
        assertShows(activity, R.drawable.triangle, activity.mainImageView.getDrawable());
        assertShows(activity, R.drawable.ic_change_history_black_48dp, activity.shapeButton.getDrawable());
        assertTinted(activity, R.color.teal, activity.mainImageView.getDrawable());
        assertTinted(activity, R.color.teal, activity.infoButton.getDrawable());
        assertEquals(ContextCompat.getColor(activity, R.color.black), ((ColorDrawable) activity.mainFrameLayout.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.white), activity.mainInstructions.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.mainInstructions.getVisibility());
        assertEquals(View.VISIBLE, activity.backgroundInstructions.getVisibility());

        // This second launch reads the first-launch flag that the first launch left in the shared
        // store, so it starts with the instructions hidden.
        assertEquals(View.INVISIBLE, launch().mainInstructions.getVisibility());
    }

    @Test
    public void sessionExhalesFirstAndInhalesAfterTheExhaleAndItsPause() throws InterruptedException {
        // Inhale 2, exhale 1, no inhaled pause and an exhaled pause of 1; the stored values are
        // seconds, as the 1000 and 2000 ms durations below show.
        preferences.edit().putInt("inhaletime", 2).putInt("exhaletime", 1).putInt("inhaledpause", 0).putInt("exhaledpause", 1).commit();
        FullscreenActivity activity = launch();

        long started = System.currentTimeMillis();
        activity.mainImageButton.performClick();
        // Starting a session hides the control layer straight away, before any phase runs.
        assertEquals(View.INVISIBLE, activity.fullscreenLayout.getVisibility());
        Animation exhale = nextPhase(activity, null);
        assertSame(activity.exhaleAnimation, exhale);
        assertEquals(1000, exhale.getDuration());
        Animation inhale = nextPhase(activity, exhale);
        assertSame(activity.inhaleAnimation, inhale);
        assertEquals(2000, inhale.getDuration());
        // The 1000 ms exhale plus the 1000 ms exhaled pause put the inhale about 2000 ms after the
        // click; 1950 leaves 50 ms of slack for timer jitter.
        assertTrue(System.currentTimeMillis() - started >= 1950);

        // Clicking the shape ends the session, so its timers cannot post into later tests.
        activity.mainImageView.performClick();
    }

    @Test
    public void vibrationPulsesAtAPhaseStartOnlyWhenOnAndNotPaused() throws InterruptedException {
        // With vibration stored as off, the first session must record no pulse.
        preferences.edit().putBoolean("vibrate", false).commit();
        ActivityController<FullscreenActivity> controller = start();
        FullscreenActivity activity = controller.get();

        activity.mainImageButton.performClick();
        nextPhase(activity, null);
        assertEquals(0, shadowOf(activity.vibrator).getMilliseconds());
        activity.mainImageView.performClick();

        // noVibrateButton turns vibration on, but the activity is then paused, so a session
        // started while paused must still record no pulse.
        activity.noVibrateButton.performClick();
        controller.pause();
        activity.mainImageButton.performClick();
        nextPhase(activity, null);
        assertEquals(0, shadowOf(activity.vibrator).getMilliseconds());
        activity.mainImageView.performClick();

        controller.resume();
        activity.mainImageButton.performClick();
        nextPhase(activity, null);
        // After resume, a phase start gives one 100 ms pulse; the shadow keeps the last requested
        // duration.
        assertEquals(100, shadowOf(activity.vibrator).getMilliseconds());
        activity.mainImageView.performClick();

        // With no vibrate key stored, vibration defaults to on; reset() clears the earlier 100 ms
        // so the next read comes from this launch only.
        preferences.edit().remove("vibrate").commit();
        ShadowVibrator.reset();
        FullscreenActivity fresh = launch();
        assertEquals(View.VISIBLE, fresh.vibrateButton.getVisibility());
        fresh.mainImageButton.performClick();
        nextPhase(fresh, null);
        assertEquals(100, shadowOf(fresh.vibrator).getMilliseconds());
        fresh.mainImageView.performClick();
        fresh.timeButton.performClick();
        // The timing panel's check box mirrors the same default.
        assertTrue(fresh.vibrateCheckBox.isChecked());
    }

    @Test
    public void stoppingClearsTheShapeAndCancelsTheTimersAndTheNextStartUsesTheCurrentTimings() throws InterruptedException {
        // Phases of 1 s make the 2.5 s waits below longer than a whole breath, so any timer still
        // running would have started a new animation.
        preferences.edit().putInt("inhaletime", 1).putInt("exhaletime", 1).commit();
        FullscreenActivity activity = launch();
        activity.mainImageButton.performClick();
        nextPhase(activity, null);

        activity.mainImageView.performClick();
        assertEquals(View.VISIBLE, activity.fullscreenLayout.getVisibility());
        assertNull(activity.mainImageView.getAnimation());
        // Waiting past a full cycle and then idling proves that stopping cancelled the pending
        // phase, not just the running animation.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mainImageView.getAnimation());

        activity.timeButton.performClick();
        // A saved exhale of 2 must apply to the next start: its first phase, the exhale, now lasts
        // 2000 ms.
        activity.exhaleTimingSlider.setProgress(2);
        activity.timingSaveButton.performClick();
        activity.mainImageButton.performClick();
        assertEquals(View.INVISIBLE, activity.fullscreenLayout.getVisibility());
        assertEquals(2000, nextPhase(activity, null).getDuration());
        activity.mainImageView.performClick();

        // A second activity is destroyed mid-session; after 2.5 s no inhale from its timers may
        // have reached its view.
        ActivityController<FullscreenActivity> controller = start();
        FullscreenActivity finished = controller.get();
        finished.mainImageButton.performClick();
        nextPhase(finished, null);
        controller.pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(finished.inhaleAnimation, finished.mainImageView.getAnimation());
    }

    @Test
    public void infoButtonShowsAndHidesTheInstructions() {
        // With the first-launch flag cleared, all seven instructions start hidden, so the first
        // click shows them and the second hides them.
        preferences.edit().putBoolean("breathefirstlaunch", false).commit();
        FullscreenActivity activity = launch();
        View[] instructions = {activity.mainInstructions, activity.infoInstructions, activity.timingInstructions, activity.colorInstructions,
                activity.shapeInstructions, activity.backgroundInstructions, activity.vibrateInstructions};

        for (int visibility : new int[] {View.VISIBLE, View.INVISIBLE}) {
            activity.infoButton.performClick();
            for (View instruction : instructions) {
                assertEquals(visibility, instruction.getVisibility());
            }
        }
    }

    private void assertThemed(FullscreenActivity activity, int colorId) {
        // Buttons are tinted through their drawables or backgrounds, and the sliders are checked
        // below through their progress and thumb tint lists.
        for (Drawable drawable : new Drawable[] {activity.infoButton.getDrawable(), activity.timeButton.getDrawable(), activity.colorButton.getDrawable(),
                activity.shapeButton.getDrawable(), activity.mainImageView.getDrawable(), activity.backgroundButton.getDrawable(),
                activity.vibrateButton.getDrawable(), activity.noVibrateButton.getDrawable(), activity.timingSaveButton.getBackground(),
                activity.timingDefaultButton.getBackground(), activity.timingDiscardButton.getBackground(), activity.vibrateCheckBox.getBackground()}) {
            assertTinted(activity, colorId, drawable);
        }
        assertEquals(ContextCompat.getColor(activity, colorId), activity.exhaledPauseSlider.getProgressTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(activity, colorId), activity.inhaleTimingSlider.getThumbTintList().getDefaultColor());
    }

    @Test
    public void colorButtonCyclesThirteenThemesAndTheLastContrastsWithTheBackground() {
        // Starting at theme 11, two clicks show the wrap: 11 to 12, then 12 to 0, so the thirteen
        // themes are indexed 0 to 12.
        preferences.edit().putInt("theme", 11).commit();
        FullscreenActivity activity = launch();

        activity.colorButton.performClick();
        assertEquals(12, preferences.getInt("theme", -1));
        // On the default white background, theme 12 is black, with white text on the save button.
        assertThemed(activity, R.color.black);
        assertEquals(ContextCompat.getColor(activity, R.color.white), activity.timingSaveButton.getCurrentTextColor());

        activity.colorButton.performClick();
        assertEquals(0, preferences.getInt("theme", -1));
        assertThemed(activity, R.color.red);

        // Resetting to 11 with a black background, the next click gives theme 12 in white, with
        // black button text.
        preferences.edit().putInt("theme", 11).putBoolean("whitebackground", false).commit();
        activity.colorButton.performClick();
        assertThemed(activity, R.color.white);
        assertEquals(ContextCompat.getColor(activity, R.color.black), activity.timingSaveButton.getCurrentTextColor());

        // Two background clicks end on black again; theme 12 stays white, and a fresh launch
        // restores the same contrast from the stored values.
        activity.backgroundButton.performClick();
        activity.backgroundButton.performClick();
        assertThemed(activity, R.color.white);
        assertEquals(ContextCompat.getColor(activity, R.color.black), activity.timingSaveButton.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.black), launch().timingSaveButton.getCurrentTextColor());
    }

    @Test
    public void shapeButtonCyclesTheFourShapesFromCircle() {
        FullscreenActivity activity = launch();
        // With nothing stored, the first click stores index 0, the circle; the fifth wraps from
        // heart at 3 back to 0, hence i % 4.
        int[] shapes = {R.drawable.circle, R.drawable.square, R.drawable.triangle, R.drawable.heart, R.drawable.circle};
        int[] icons = {R.drawable.ic_panorama_fish_eye_black_48dp, R.drawable.ic_crop_square_black_48dp, R.drawable.ic_change_history_black_48dp,
                R.drawable.ic_favorite_border_black_48dp, R.drawable.ic_panorama_fish_eye_black_48dp};

        for (int i = 0; i < shapes.length; i++) {
            activity.shapeButton.performClick();
            assertEquals(i % 4, preferences.getInt("shape", -1));
            assertShows(activity, shapes[i], activity.mainImageView.getDrawable());
            assertShows(activity, icons[i], activity.shapeButton.getDrawable());
            // With no stored theme, the shape and its icon are both tinted indigo.
            assertTinted(activity, R.color.indigo, activity.mainImageView.getDrawable());
            assertTinted(activity, R.color.indigo, activity.shapeButton.getDrawable());
        }
    }

    @Test
    public void backgroundButtonSwapsWhiteAndBlack() {
        FullscreenActivity activity = launch();

        activity.backgroundButton.performClick();
        // The fallback of true means this only passes if false was actually written; the default
        // white background turns black, and the instruction text turns white.
        assertEquals(false, preferences.getBoolean("whitebackground", true));
        assertEquals(ContextCompat.getColor(activity, R.color.black), ((ColorDrawable) activity.mainFrameLayout.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.white), activity.shapeInstructions.getCurrentTextColor());

        activity.backgroundButton.performClick();
        // The fallback of false here likewise proves that true was written.
        assertEquals(true, preferences.getBoolean("whitebackground", false));
        assertEquals(ContextCompat.getColor(activity, R.color.white), ((ColorDrawable) activity.mainFrameLayout.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.black), activity.shapeInstructions.getCurrentTextColor());
    }

    @Test
    public void vibrationButtonsFlipAndStoreTheSetting() {
        FullscreenActivity activity = launch();
        // Vibration is on by default, and only the button for the current state is visible.
        assertEquals(View.VISIBLE, activity.vibrateButton.getVisibility());

        activity.vibrateButton.performClick();
        assertEquals(false, preferences.getBoolean("vibrate", true));
        assertEquals(View.INVISIBLE, activity.vibrateButton.getVisibility());
        assertEquals(View.VISIBLE, activity.noVibrateButton.getVisibility());

        activity.noVibrateButton.performClick();
        assertEquals(true, preferences.getBoolean("vibrate", false));
        assertEquals(View.VISIBLE, activity.vibrateButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.noVibrateButton.getVisibility());
    }

    @Test
    public void timingPanelDiscardsResetsToDefaultsAndSaves() {
        // Stored timings 4, 5, 1 and 2 with vibration on, which the panel must show when it opens.
        preferences.edit().putInt("inhaletime", 4).putInt("exhaletime", 5).putInt("inhaledpause", 1).putInt("exhaledpause", 2).putBoolean("vibrate", true).commit();
        FullscreenActivity activity = launch();

        activity.timeButton.performClick();
        assertEquals(View.VISIBLE, activity.timingLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.mainImageButton.getVisibility());
        assertEquals(4, activity.inhaleTimingSlider.getProgress());
        assertTrue(activity.vibrateCheckBox.isChecked());
        activity.inhaleTimingSlider.setProgress(7);
        // Discard drops the unsaved slider value of 7: the progress returns to the stored 4 and
        // nothing is written.
        activity.timingDiscardButton.performClick();
        assertEquals(View.INVISIBLE, activity.timingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainImageButton.getVisibility());
        assertEquals(4, activity.inhaleTimingSlider.getProgress());
        assertEquals(4, preferences.getInt("inhaletime", -1));

        activity.timeButton.performClick();
        // Defaults fill the panel with 3, 3, 0 and 0 and untick vibration, but write nothing until
        // saved, so exhaletime still reads 5.
        activity.timingDefaultButton.performClick();
        assertEquals(3, activity.inhaleTimingSlider.getProgress());
        assertEquals(3, activity.exhaleTimingSlider.getProgress());
        assertEquals(0, activity.inhaledPauseSlider.getProgress());
        assertEquals(0, activity.exhaledPauseSlider.getProgress());
        assertEquals(false, activity.vibrateCheckBox.isChecked());
        assertEquals(5, preferences.getInt("exhaletime", -1));

        activity.exhaledPauseSlider.setProgress(1);
        // Save writes all four sliders and the check box, and the unticked box leaves
        // noVibrateButton showing.
        activity.timingSaveButton.performClick();
        assertEquals(View.INVISIBLE, activity.timingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.noVibrateButton.getVisibility());
        assertEquals(3, preferences.getInt("inhaletime", -1));
        assertEquals(3, preferences.getInt("exhaletime", -1));
        assertEquals(0, preferences.getInt("inhaledpause", -1));
        assertEquals(1, preferences.getInt("exhaledpause", -1));
        assertEquals(false, preferences.getBoolean("vibrate", true));

        activity.mainImageButton.performClick();
        // The stored inhale of 3 gives 3000 ms, set as soon as the session is started.
        assertEquals(3000, activity.inhaleAnimation.getDuration());
        activity.mainImageView.performClick();
    }

    @Test
    public void landscapeHidesTheBackgroundButtonAndItsInstructionAndPortraitBringsThemBack() {
        ActivityController<FullscreenActivity> controller = start();
        FullscreenActivity activity = controller.get();

        // Robolectric recreates the activity on configurationChange unless the manifest lets it
        // handle the change, so assertSame shows that it is handled in place.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(View.INVISIBLE, activity.backgroundButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.backgroundInstructions.getVisibility());
        // Toggling the instructions twice in landscape shows the others again but keeps the
        // background one hidden.
        activity.infoButton.performClick();
        activity.infoButton.performClick();
        assertEquals(View.VISIBLE, activity.mainInstructions.getVisibility());
        assertEquals(View.INVISIBLE, activity.backgroundInstructions.getVisibility());

        // Back in portrait, the button returns, and its instruction returns as well because the
        // instructions were left showing.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, activity.backgroundButton.getVisibility());
        assertEquals(View.VISIBLE, activity.backgroundInstructions.getVisibility());
    }
}
