/*
 * Runs a full-screen breathing guide. A shape shrinks over the exhale time and grows over the
 * inhale time, and the cycle repeats on two timers until the user taps the shape; a short
 * vibration can mark each phase start. Shape, color theme, background, vibration and the four
 * timing values are kept in the default SharedPreferences, and each handler reads the current
 * value, writes its change and redraws from it. onCreate finds the views, restores those settings
 * and wires the buttons. A timing panel edits the values and hides or shows the other controls
 * around itself.
 */
package com.lormelin.breatheeasy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Every view is held in a field so that the anonymous listeners registered in onCreate, and the
 * runnables the timers post, can reach it. Apart from the handler, none of these fields has a
 * value before onCreate runs.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * These are the buttons of the main screen. vibrateButton and noVibrateButton work as a pair:
     * outside the timing panel one of them is visible and the other invisible, and which one shows
     * tells whether vibration is on.
     */
    ImageButton infoButton;
    ImageButton timeButton;
    ImageButton colorButton;
    ImageButton shapeButton;
    ImageButton backgroundButton;
    ImageButton vibrateButton;
    ImageButton noVibrateButton;

    /**
     * This is the breathing shape. setShape swaps its drawable, applyTheme tints that drawable,
     * and the scale animations run on this view.
     */
    ImageView mainImageView;

    /**
     * The first seven hold help text that appears and disappears as a group while infoShown is
     * true. The rest label the timing panel. All twelve change text color together when the
     * background flips.
     */
    TextView mainInstructions;
    TextView infoInstructions;
    TextView timingInstructions;
    TextView colorInstructions;
    TextView shapeInstructions;
    TextView backgroundInstructions;
    TextView vibrateInstructions;
    TextView exhaleTimingText;
    TextView inhaleTimingText;
    TextView exhaledPauseText;
    TextView inhaledPauseText;
    TextView vibrateText;

    /**
     * These are boxed Booleans that get unboxed in conditions. onCreate assigns all three before
     * it registers any listener that reads them, and before any configuration callback can arrive.
     */
    Boolean infoShown;
    Boolean isLandscape;
    Boolean vibrateOn;

    /**
     * These are built in the mainImageButton listener that onCreate registers, and startBreathing
     * sets their durations. The listener that stopBreathing installs reuses them as they are, so
     * the first press must come before any restart.
     */
    Animation inhaleAnimation;
    Animation exhaleAnimation;

    /**
     * This layout is hidden for the whole of a session and shown again when the session stops.
     */
    RelativeLayout fullscreenLayout;

    LinearLayout timingLayout;
    FrameLayout mainFrameLayout;

    DiscreteSeekBar inhaledPauseSlider;
    DiscreteSeekBar exhaledPauseSlider;
    DiscreteSeekBar inhaleTimingSlider;
    DiscreteSeekBar exhaleTimingSlider;

    Button timingDiscardButton;
    Button timingSaveButton;
    Button timingDefaultButton;
    Button mainImageButton;

    CheckBox vibrateCheckBox;

    /**
     * Phase lengths in whole seconds, since startBreathing multiplies them by 1000. They hold the
     * last saved values, and the timing panel's discard button puts these back on the sliders.
     */
    int inhaleTime;
    int exhaleTime;
    int inhaledPause;
    int exhaledPause;

    /**
     * Obtained in onCreate. The timer runnables use it for a 100 ms pulse at the start of each
     * phase while vibrateOn is true.
     */
    Vibrator vibrator;

    /**
     * onPause sets this and onResume clears it. Only the runnables posted by the timers read it,
     * and they run on the main thread, which is where the lifecycle callbacks run too.
     */
    private boolean paused;

    /**
     * Each session gets a fresh pair, because a cancelled Timer can never schedule again. Both
     * stay null until startBreathing runs for the first time.
     */
    private Timer exhaleTimer;
    private Timer inhaleTimer;

    /**
     * A TimerTask can be scheduled only once, so startBreathing builds new tasks for every
     * session.
     */
    private TimerTask exhaleTask;
    private TimerTask inhaleTask;

    /**
     * The Handler is created along with the activity on the main thread and is bound to that
     * thread's looper. That lets the Timer threads hand view work back to the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts a session. It sets the animation lengths, hides the controls, and makes a tap on the
     * shape end the session. It then schedules the exhale and inhale phases on two fixed-rate
     * timers that share one cycle period.
     */
    private void startBreathing(){
        // Converts seconds to milliseconds. For example, an inhaleTime of 4 gives a 4000 ms inhale
        // animation.
        inhaleAnimation.setDuration(inhaleTime * 1000);
        exhaleAnimation.setDuration(exhaleTime * 1000);
        // Fill-after keeps the final scale once an animation ends. The shape therefore stays small
        // through the exhaled pause and large through the inhaled pause instead of snapping back
        // to its layout size.
        inhaleAnimation.setFillAfter(true);
        exhaleAnimation.setFillAfter(true);


        fullscreenLayout.setVisibility(View.INVISIBLE);

        // Tapping the shape ends the session. This listener stays attached after stopBreathing
        // returns.
        mainImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                stopBreathing();
            }
        });

        // Each Timer runs its tasks on its own background thread. With one timer per phase, each
        // phase keeps its own fixed offset within the cycle.
        exhaleTimer = new Timer();
        inhaleTimer = new Timer();

        // This runs on the exhale timer's thread, so all it does is post to the handler. The
        // vibration and the animation then run on the main thread, where views may be touched.
        exhaleTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The paused flag only mutes the vibration. The animation below still
                        // starts while the activity is paused, because the timers keep running
                        // until stopBreathing or onDestroy cancels them.
                        if (!paused) {
                            // On API 26 and above the pulse is a one-shot VibrationEffect at
                            // default amplitude. Older versions use the plain milliseconds
                            // overload, with the same 100 ms length.
                            if (vibrateOn) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(100);
                                }
                            }
                        }

                        // A new startAnimation replaces the animation still held by fill-after.
                        // The shape therefore shrinks from full size to 20% over exhaleTime
                        // seconds.
                        mainImageView.startAnimation(exhaleAnimation);
                    }
                });
            }
        };
        // This mirrors the exhale task; the only difference is the animation it starts.
        inhaleTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!paused) {
                            if (vibrateOn) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(100);
                                }
                            }
                        }

                        // Grows the shape from 20% back to full size over inhaleTime seconds,
                        // starting from the small scale it has held since the exhale ended.
                        mainImageView.startAnimation(inhaleAnimation);
                    }
                });
            }
        };

        // One full cycle in seconds; the inhale starts after the exhale and its pause
        int timingInterval = inhaleTime + exhaleTime + inhaledPause + exhaledPause;

        // Both timers use the same period, and the inhale timer starts later by the exhale length
        // plus its pause. Example with inhale 4, exhale 6, inhaled pause 2 and exhaled pause 1:
        // the period is 13 s, exhales start at 0, 13 and 26 s, and inhales at 7, 20 and 33 s. A
        // period that is not positive makes scheduleAtFixedRate throw IllegalArgumentException, so
        // four zero values cannot start a session.
        exhaleTimer.scheduleAtFixedRate(exhaleTask, 0, timingInterval * 1000);
        // Fixed-rate scheduling measures each run from the first start rather than from the
        // previous run. Because of that the two timers keep their relative offset across cycles.
        inhaleTimer.scheduleAtFixedRate(inhaleTask, (exhaleTime + exhaledPause) * 1000, timingInterval * 1000);

    }

    /**
     * Ends a session. It shows the controls again, cancels both timers, removes the held scale,
     * and rewires mainImageButton so that a later press starts a new session.
     */
    private void stopBreathing(){

        fullscreenLayout.setVisibility(View.VISIBLE);

        // cancel discards each timer's schedule and lets its thread end once any task currently
        // running finishes. purge then clears the cancelled tasks out of the timer's queue.
        exhaleTimer.cancel();
        exhaleTimer.purge();
        inhaleTimer.cancel();
        inhaleTimer.purge();

        // Drops the fill-after state, so the shape shows at its layout size again.
        mainImageView.clearAnimation();

        // This replaces the listener set in onCreate. It calls startBreathing directly, so later
        // sessions reuse the animation objects built by the first press.
        mainImageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startBreathing();
            }
        });

    }

    /**
     * Shows shape 0, 1, 2 or 3 on both the main image and the shape button; any other number
     * changes nothing. The new drawables carry no tint, so callers apply the theme after this
     * call.
     */
    public void setShape(int shape){

        switch(shape){
            case 0:
                // Each case pairs the large shape with a matching outline icon for the shape
                // button. For example, shape 1 shows the square on both.
                mainImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.circle));
                shapeButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_panorama_fish_eye_black_48dp));
                break;
            case 1:
                mainImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.square));
                shapeButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_crop_square_black_48dp));
                break;
            case 2:
                mainImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.triangle));
                shapeButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_change_history_black_48dp));
                break;
            case 3:
                mainImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.heart));
                shapeButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_favorite_border_black_48dp));
                break;
        }

    }

    /**
     * Tints every themed control with the one color chosen by theme 0 to 12; any other value
     * leaves everything as it was. Icons and the shape are tinted through their drawables, the
     * three panel buttons and the check box through their backgrounds, and the sliders through
     * their scrubber and thumb setters.
     */
    public void applyTheme(int theme){

        // The drawables are read once, at the start. They are the views' current drawables, so a
        // later setShape brings in untinted ones, and that is why the shape listener calls this
        // method right after setShape.
        Drawable infoDrawable = infoButton.getDrawable();
        Drawable timeDrawable = timeButton.getDrawable();
        Drawable colorDrawable = colorButton.getDrawable();
        Drawable shapeDrawable = shapeButton.getDrawable();
        Drawable mainDrawable = mainImageView.getDrawable();
        Drawable backgroundDrawable = backgroundButton.getDrawable();
        Drawable vibrateDrawable = vibrateButton.getDrawable();
        Drawable noVibrateDrawable = noVibrateButton.getDrawable();

        int color;

        // Cases 0 to 11 differ only in the color resource. Each one applies that single color to
        // the same list of views. For example, theme 4 tints everything blue.
        switch (theme){
            case 0:
                color = R.color.red;
                // SRC_ATOP paints the color only where the drawable already has pixels, so each
                // icon keeps its outline and transparent areas but takes on the theme color.
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                // The panel buttons take the color on their background drawables, not on an icon.
                // Their label color is left to the background handling and to theme 12.
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                // The sliders come from the discrete seek bar library, which colors through its
                // own setters rather than through a color filter.
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                // The check box is tinted through its background drawable, the same way the panel
                // buttons are.
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                color = R.color.pink;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                color = R.color.purple;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 3:
                color = R.color.indigo;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 4:
                color = R.color.blue;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 5:
                color = R.color.teal;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 6:
                color = R.color.green;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 7:
                color = R.color.lime;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 8:
                color = R.color.yellow;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 9:
                color = R.color.orange;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 10:
                color = R.color.brown;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 11:
                color = R.color.bluegrey;
                infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                break;
            case 12:
                // Monochrome theme: contrasts with the current background
                if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("whitebackground", true)) {
                    // When nothing is stored the background counts as white, which matches the
                    // default read everywhere else. On white the theme is black, and the panel
                    // buttons get white labels so they read on their black-tinted backgrounds.
                    color = R.color.black;
                    infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    // Only theme 12 touches the panel button labels. The other themes leave
                    // whatever color onCreate or the background listener last set.
                    timingDefaultButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    timingSaveButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    timingDiscardButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    // On a black background the theme is white, and the panel button labels turn
                    // black so they read on the white-tinted buttons.
                    color = R.color.white;
                    infoDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    colorDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    shapeDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    mainDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    backgroundDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    vibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    noVibrateDrawable.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingDiscardButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingDefaultButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingSaveButton.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    inhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    inhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    exhaleTimingSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    exhaleTimingSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    inhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    inhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    exhaledPauseSlider.setScrubberColor(ContextCompat.getColor(this, color));
                    exhaledPauseSlider.setThumbColor(ContextCompat.getColor(this, color), ContextCompat.getColor(this, color));
                    vibrateCheckBox.getBackground().setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
                    timingDefaultButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                    timingSaveButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                    timingDiscardButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                }
                break;
        }

    }

    /**
     * Called for a configuration change the activity handles without being recreated. It keeps
     * isLandscape current, which the info, discard and save handlers check, and in landscape it
     * hides the background button and its help text. Orientation values other than landscape or
     * portrait change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration){
        super.onConfigurationChanged(newConfiguration);

        if ( newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            isLandscape = true;
            backgroundButton.setVisibility(View.INVISIBLE);
            backgroundInstructions.setVisibility(View.INVISIBLE);
        } else if ( newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ){
            // In portrait the button comes back every time. Its help text comes back only while
            // help is shown.
            backgroundButton.setVisibility(View.VISIBLE);
            if (infoShown){
                backgroundInstructions.setVisibility(View.VISIBLE);
            }
            isLandscape = false;
        }
    }

    /**
     * Builds the screen in a fixed order: views, stored shape and theme, orientation, background
     * colors, hidden help and panel, vibrate toggle state, listeners, timing values, and finally
     * the first-launch help.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar through a system UI flag on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // This must come before the findViewById calls below, because they search this layout.
        setContentView(R.layout.breathe_activity_fullscreen);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Vibration is unmuted from the start; onResume will clear the flag again anyway.
        paused = false;

        infoButton = findViewById(R.id.infobutton);
        timeButton = findViewById(R.id.timebutton);
        colorButton = findViewById(R.id.colorbutton);
        shapeButton = findViewById(R.id.shapebutton);
        backgroundButton = findViewById(R.id.backgroundbutton);
        vibrateButton = findViewById(R.id.vibratebutton);
        noVibrateButton = findViewById(R.id.novibratebutton);
        mainImageView = findViewById(R.id.mainimageview);

        mainInstructions = findViewById(R.id.instructionsmain);
        infoInstructions = findViewById(R.id.instructionsinfo);
        colorInstructions = findViewById(R.id.instructionscolor);
        shapeInstructions = findViewById(R.id.instructionsshape);
        timingInstructions = findViewById(R.id.instructionstiming);
        backgroundInstructions = findViewById(R.id.instructionsbackground);
        vibrateInstructions = findViewById(R.id.instructionsvibrate);

        fullscreenLayout = findViewById(R.id.fullscreenactivityrelativelayout);
        mainFrameLayout = findViewById(R.id.mainframelayout);

        timingLayout = findViewById(R.id.timinglinearlayout);
        inhaleTimingSlider = findViewById(R.id.inhaletimingslider);
        exhaleTimingSlider = findViewById(R.id.exhaletimingslider);
        inhaledPauseSlider = findViewById(R.id.inhaledpauseslider);
        exhaledPauseSlider = findViewById(R.id.exhaledpauseslider);
        timingDefaultButton = findViewById(R.id.timingdefaultbutton);
        timingSaveButton = findViewById(R.id.timingsavebutton);
        timingDiscardButton = findViewById(R.id.timingdiscardbutton);
        exhaleTimingText = findViewById(R.id.exhaletimingtextview);
        inhaleTimingText = findViewById(R.id.inhaletimingtextview);
        exhaledPauseText = findViewById(R.id.exhaledpausetextview);
        inhaledPauseText = findViewById(R.id.inhaledpausetextview);
        mainImageButton = findViewById(R.id.mainimagepress);
        vibrateText = findViewById(R.id.vibratetextview);
        vibrateCheckBox = findViewById(R.id.vibratecheckbox);


        // Every stored setting comes from the app's default preferences file. All the handlers
        // below use the same file, so a change written by one handler is seen by the next read
        // anywhere else.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The default is shape 0. This runs before applyTheme so that the tint lands on the
        // drawable that will actually be shown.
        setShape(sharedPreferences.getInt("shape", 0));

        // Theme 3 is the default when nothing is stored. The color, shape, background and time
        // handlers read the theme with the same default.
        int colorID = sharedPreferences.getInt("theme", 3);

        applyTheme(colorID);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Rotations of 90 or 270 degrees from the display's natural orientation count as
        // landscape, and 0 or 180 count as portrait. onConfigurationChanged keeps the flag current
        // after this.
        int orientation = windowManager.getDefaultDisplay().getRotation();

        // In landscape the background button is not hidden here, even though
        // onConfigurationChanged hides it on a later change. Only the help text for it stays
        // hidden.
        if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        // On a black background, the theme is applied again and all text turns white for contrast,
        // except the panel buttons' labels, which theme 12 turns black on its white buttons.
        if (!sharedPreferences.getBoolean("whitebackground", true)) {

            // This block runs only after the background button has stored false, because a missing
            // value reads as a white background.
            mainFrameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            timingDefaultButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            timingSaveButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            timingDiscardButton.setTextColor(ContextCompat.getColor(this, R.color.white));

            applyTheme(colorID);

            // All twelve text fields turn white to stand out on black. This is the same set the
            // background listener recolors.
            mainInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            infoInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            timingInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            colorInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            shapeInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            backgroundInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            vibrateInstructions.setTextColor(ContextCompat.getColor(this, R.color.white));
            exhaleTimingText.setTextColor(ContextCompat.getColor(this, R.color.white));
            inhaleTimingText.setTextColor(ContextCompat.getColor(this, R.color.white));
            exhaledPauseText.setTextColor(ContextCompat.getColor(this, R.color.white));
            inhaledPauseText.setTextColor(ContextCompat.getColor(this, R.color.white));
            vibrateText.setTextColor(ContextCompat.getColor(this, R.color.white));

        }

        // All help texts start hidden. infoShown stays false until the first-launch block or the
        // info button sets it.
        mainInstructions.setVisibility(View.INVISIBLE);
        infoInstructions.setVisibility(View.INVISIBLE);
        colorInstructions.setVisibility(View.INVISIBLE);
        shapeInstructions.setVisibility(View.INVISIBLE);
        timingInstructions.setVisibility(View.INVISIBLE);
        backgroundInstructions.setVisibility(View.INVISIBLE);
        vibrateInstructions.setVisibility(View.INVISIBLE);

        // The timing panel starts hidden; only timeButton opens it.
        timingLayout.setVisibility(View.INVISIBLE);

        // When nothing is stored, vibration counts as on, so vibrateButton is the one that shows.
        vibrateOn = sharedPreferences.getBoolean("vibrate", true);
        if (vibrateOn){
            vibrateButton.setVisibility(View.VISIBLE);
            noVibrateButton.setVisibility(View.INVISIBLE);
        } else {
            vibrateButton.setVisibility(View.INVISIBLE);
            noVibrateButton.setVisibility(View.VISIBLE);
        }

        // Turns vibration off. It flips the stored value, treating a missing value as true, and
        // shows the other button of the pair. The shared vibrateOn field changes as well, and the
        // timer runnables read that field at each phase start.
        vibrateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // It is the stored value that gets flipped, not the field. Example: with true
                // stored, this writes false and sets vibrateOn to false.
                vibrateOn = sharedPreferences.getBoolean("vibrate", true);
                vibrateOn = !vibrateOn;
                editor.putBoolean("vibrate", vibrateOn);
                editor.apply();

                // The buttons swap so that the visible one always shows the state just stored.
                noVibrateButton.setVisibility(View.VISIBLE);
                vibrateButton.setVisibility(View.INVISIBLE);

            }
        });

        // Turns vibration back on the same way. Here a missing value reads as false, so with
        // nothing stored a click stores true.
        noVibrateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                vibrateOn = sharedPreferences.getBoolean("vibrate", false);
                vibrateOn = !vibrateOn;
                editor.putBoolean("vibrate", vibrateOn);
                editor.apply();

                vibrateButton.setVisibility(View.VISIBLE);
                noVibrateButton.setVisibility(View.INVISIBLE);

            }
        });

        // Steps to the next theme, stores it and applies it at once. Themes run from 0 to 12 and
        // wrap around: after 12 comes 0, and from the default 3 the first click gives 4.
        colorButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                int colorID = sharedPreferences.getInt("theme", 3);

                // Any stored value above 11 starts again at 0, which keeps the stored theme inside
                // the 0 to 12 range applyTheme handles.
                if (colorID > 11) {
                    colorID = 0;
                } else {
                    colorID += 1;
                }

                // apply updates the in-memory preferences right away and writes to disk in the
                // background. That is enough here, since later reads come from the same
                // preferences object.
                editor.putInt("theme", colorID);
                editor.apply();

                applyTheme(colorID);
            }
        });

        // Steps to the next shape, then stores, shows and re-tints it. Shapes run from 0 to 3:
        // after 3 comes 0, and from 1 the next is 2.
        shapeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Here a missing value reads as 4, which is above 2. The first click with nothing
                // stored therefore writes 0, the same circle onCreate shows by default.
                int shapeNumber = sharedPreferences.getInt("shape", 4);

                int colorID = sharedPreferences.getInt("theme", 3);

                if (shapeNumber > 2) {
                    shapeNumber = 0;
                } else {
                    shapeNumber += 1;
                }

                editor.putInt("shape", shapeNumber);
                editor.apply();

                setShape(shapeNumber);
                // setShape puts in untinted drawables, so the stored theme is applied again to
                // color the new shape and the shape button.
                applyTheme(colorID);
            }
        });

        // Flips the stored background between white and black. It then recolors the frame, the
        // theme and all twelve text fields to match: black text on white, white text on black.
        backgroundButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                boolean whiteBackground = sharedPreferences.getBoolean("whitebackground", true);

                // Both branches first set the panel button labels to white, before applyTheme
                // runs. Only theme 12 then sets them again, to the opposite of the new background.
                timingDefaultButton.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                timingSaveButton.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                timingDiscardButton.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));

                if (whiteBackground) {
                    editor.putBoolean("whitebackground", false);
                    // apply updates the in-memory value synchronously, so the applyTheme call
                    // below already sees the new background when theme 12 picks black or white.
                    editor.apply();
                    mainFrameLayout.setBackgroundColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    int colorID = sharedPreferences.getInt("theme", 3);
                    applyTheme(colorID);
                    mainInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    infoInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    timingInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    colorInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    shapeInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    backgroundInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    vibrateInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    exhaleTimingText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    inhaleTimingText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    exhaledPauseText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    inhaledPauseText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    vibrateText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));

                } else {
                    // Switching back to white mirrors the branch above, with the frame white and
                    // every text field black.
                    editor.putBoolean("whitebackground", true);
                    editor.apply();
                    mainFrameLayout.setBackgroundColor(ContextCompat.getColor(FullscreenActivity.this, R.color.white));
                    int colorID = sharedPreferences.getInt("theme", 3);
                    applyTheme(colorID);
                    mainInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    infoInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    timingInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    colorInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    shapeInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    backgroundInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    vibrateInstructions.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    exhaleTimingText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    inhaleTimingText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    exhaledPauseText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    inhaledPauseText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));
                    vibrateText.setTextColor(ContextCompat.getColor(FullscreenActivity.this, R.color.black));

                }

            }
        });

        // Help starts hidden. The first-launch block at the end of onCreate may set this to true.
        infoShown = false;

        // Shows or hides all help texts together and flips infoShown. When showing in landscape,
        // the background help stays hidden; when hiding, every help text goes, whatever the
        // orientation.
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!infoShown) {
                    mainInstructions.setVisibility(View.VISIBLE);
                    infoInstructions.setVisibility(View.VISIBLE);
                    colorInstructions.setVisibility(View.VISIBLE);
                    shapeInstructions.setVisibility(View.VISIBLE);
                    timingInstructions.setVisibility(View.VISIBLE);
                    vibrateInstructions.setVisibility(View.VISIBLE);
                    if (!isLandscape) {
                        backgroundInstructions.setVisibility(View.VISIBLE);
                    }
                    infoShown = true;
                } else {
                    mainInstructions.setVisibility(View.INVISIBLE);
                    infoInstructions.setVisibility(View.INVISIBLE);
                    colorInstructions.setVisibility(View.INVISIBLE);
                    shapeInstructions.setVisibility(View.INVISIBLE);
                    timingInstructions.setVisibility(View.INVISIBLE);
                    vibrateInstructions.setVisibility(View.INVISIBLE);
                    backgroundInstructions.setVisibility(View.INVISIBLE);
                    infoShown = false;
                }
            }
        });

        // Seconds, with defaults of 3 s for each breath and no pauses. These fields are what
        // startBreathing uses and what the discard button restores.
        inhaleTime = sharedPreferences.getInt("inhaletime", 3);
        exhaleTime = sharedPreferences.getInt("exhaletime", 3);
        inhaledPause = sharedPreferences.getInt("inhaledpause", 0);
        exhaledPause = sharedPreferences.getInt("exhaledpause", 0);
        vibrateOn = sharedPreferences.getBoolean("vibrate", true);

        // The sliders start at the stored values, so the panel opens showing them.
        inhaleTimingSlider.setProgress(inhaleTime);
        exhaleTimingSlider.setProgress(exhaleTime);
        inhaledPauseSlider.setProgress(inhaledPause);
        exhaledPauseSlider.setProgress(exhaledPause);

        // Opens the timing panel. It hides the shape, every help text and every main button,
        // re-tints with the stored theme, and reloads the fields, sliders and check box from
        // preferences, so the panel opens on the stored values.
        timeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                int colorID = sharedPreferences.getInt("theme", 3);
                timingLayout.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.INVISIBLE);
                mainImageButton.setVisibility(View.INVISIBLE);
                mainInstructions.setVisibility(View.INVISIBLE);
                infoInstructions.setVisibility(View.INVISIBLE);
                colorInstructions.setVisibility(View.INVISIBLE);
                shapeInstructions.setVisibility(View.INVISIBLE);
                timingInstructions.setVisibility(View.INVISIBLE);
                backgroundInstructions.setVisibility(View.INVISIBLE);
                vibrateInstructions.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.INVISIBLE);
                timeButton.setVisibility(View.INVISIBLE);
                colorButton.setVisibility(View.INVISIBLE);
                shapeButton.setVisibility(View.INVISIBLE);
                vibrateButton.setVisibility(View.INVISIBLE);
                noVibrateButton.setVisibility(View.INVISIBLE);
                backgroundButton.setVisibility(View.INVISIBLE);
                // The theme is applied again so that the panel's buttons, sliders and check box
                // match the stored color whenever the panel opens.
                applyTheme(colorID);
                inhaleTime = sharedPreferences.getInt("inhaletime", 3);
                exhaleTime = sharedPreferences.getInt("exhaletime", 3);
                inhaledPause = sharedPreferences.getInt("inhaledpause", 0);
                exhaledPause = sharedPreferences.getInt("exhaledpause", 0);
                // vibrateOn comes from the same key the vibrate buttons write, so the check box
                // starts out matching the toggle's current state.
                vibrateOn = sharedPreferences.getBoolean("vibrate", true);
                inhaleTimingSlider.setProgress(inhaleTime);
                exhaleTimingSlider.setProgress(exhaleTime);
                inhaledPauseSlider.setProgress(inhaledPause);
                exhaledPauseSlider.setProgress(exhaledPause);
                vibrateCheckBox.setChecked(vibrateOn);
            }
        });

        // Leaves the panel without saving. The sliders and check box go back to the values held in
        // the fields, and then the main screen is restored.
        timingDiscardButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                inhaleTimingSlider.setProgress(inhaleTime);
                exhaleTimingSlider.setProgress(exhaleTime);
                inhaledPauseSlider.setProgress(inhaledPause);
                exhaledPauseSlider.setProgress(exhaledPause);
                vibrateCheckBox.setChecked(vibrateOn);
                // Only the panel hides here. The shape and the four always-shown buttons come
                // back; the vibrate pair, the background button and the help follow below,
                // depending on state.
                timingLayout.setVisibility(View.INVISIBLE);
                mainImageView.setVisibility(View.VISIBLE);
                mainImageButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
                timeButton.setVisibility(View.VISIBLE);
                colorButton.setVisibility(View.VISIBLE);
                shapeButton.setVisibility(View.VISIBLE);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                // The toggle state is taken from preferences again, which overrides any change
                // made in the check box. It also decides which of the two vibrate buttons shows.
                vibrateOn = sharedPreferences.getBoolean("vibrate", true);
                if (vibrateOn){
                    vibrateButton.setVisibility(View.VISIBLE);
                    noVibrateButton.setVisibility(View.INVISIBLE);
                } else {
                    vibrateButton.setVisibility(View.INVISIBLE);
                    noVibrateButton.setVisibility(View.VISIBLE);
                }

                // The background button and its help come back only in portrait. The help texts
                // come back only if they were shown when the panel opened, since opening the panel
                // leaves infoShown unchanged.
                if (!isLandscape) {
                    backgroundButton.setVisibility(View.VISIBLE);
                }
                if (infoShown) {
                    mainInstructions.setVisibility(View.VISIBLE);
                    infoInstructions.setVisibility(View.VISIBLE);
                    colorInstructions.setVisibility(View.VISIBLE);
                    shapeInstructions.setVisibility(View.VISIBLE);
                    timingInstructions.setVisibility(View.VISIBLE);
                    vibrateInstructions.setVisibility(View.VISIBLE);
                    if (!isLandscape) {
                        backgroundInstructions.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Only moves the controls to 3 s in, 3 s out, no pauses and vibration unchecked. Nothing
        // is stored until save is pressed, and discard undoes it.
        timingDefaultButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                inhaleTimingSlider.setProgress(3);
                exhaleTimingSlider.setProgress(3);
                inhaledPauseSlider.setProgress(0);
                exhaledPauseSlider.setProgress(0);
                vibrateCheckBox.setChecked(false);
            }
        });

        // Saves the panel. It copies the sliders and the check box into the fields and into
        // preferences, then restores the main screen the same way discard does.
        timingSaveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferencesTiming = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sharedPreferencesTiming.edit();
                // The fields change before the session can start again, so the next startBreathing
                // uses these values without reading preferences.
                inhaleTime = inhaleTimingSlider.getProgress();
                exhaleTime = exhaleTimingSlider.getProgress();
                inhaledPause = inhaledPauseSlider.getProgress();
                exhaledPause = exhaledPauseSlider.getProgress();
                vibrateOn = vibrateCheckBox.isChecked();
                editor.putInt("inhaletime", inhaleTime);
                editor.putInt("exhaletime", exhaleTime);
                editor.putInt("inhaledpause", inhaledPause);
                editor.putInt("exhaledpause", exhaledPause);
                editor.putBoolean("vibrate", vibrateOn);
                // commit writes to disk before returning, unlike the apply used elsewhere. Its
                // boolean result is not checked.
                editor.commit();
                timingLayout.setVisibility(View.INVISIBLE);
                mainImageView.setVisibility(View.VISIBLE);
                mainImageButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
                timeButton.setVisibility(View.VISIBLE);
                colorButton.setVisibility(View.VISIBLE);
                shapeButton.setVisibility(View.VISIBLE);

                // Reads back the value just written, so the visible vibrate button matches the
                // saved check box.
                vibrateOn = sharedPreferencesTiming.getBoolean("vibrate", true);
                if (vibrateOn){
                    vibrateButton.setVisibility(View.VISIBLE);
                    noVibrateButton.setVisibility(View.INVISIBLE);
                } else {
                    vibrateButton.setVisibility(View.INVISIBLE);
                    noVibrateButton.setVisibility(View.VISIBLE);
                }

                // This restores visibility with the same rules as discard: the background controls
                // in portrait only, and the help only while infoShown is true.
                if (!isLandscape) {
                    backgroundButton.setVisibility(View.VISIBLE);
                }
                if (infoShown) {
                    mainInstructions.setVisibility(View.VISIBLE);
                    infoInstructions.setVisibility(View.VISIBLE);
                    colorInstructions.setVisibility(View.VISIBLE);
                    shapeInstructions.setVisibility(View.VISIBLE);
                    timingInstructions.setVisibility(View.VISIBLE);
                    vibrateInstructions.setVisibility(View.VISIBLE);
                    if (!isLandscape) {
                        backgroundInstructions.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Builds both scale animations and starts a session. The pivots are at half the shape's
        // own width and height, so it scales about its center: the inhale grows from 20% to full
        // size, and the exhale shrinks back to 20%.
        mainImageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                inhaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                exhaleAnimation = new ScaleAnimation(1f,0.2f, 1f,0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                startBreathing();
            }
        });


        // Shows the help once, on first launch, and stores the flag straight away so later
        // launches start with help hidden.
        if (sharedPreferences.getBoolean("breathefirstlaunch", true)){

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean("breathefirstlaunch", false);
            editor.apply();

            // infoShown is set to match the visible help, so the info button's next press hides it
            // rather than showing it again.
            infoShown = true;

            mainInstructions.setVisibility(View.VISIBLE);
            infoInstructions.setVisibility(View.VISIBLE);
            colorInstructions.setVisibility(View.VISIBLE);
            shapeInstructions.setVisibility(View.VISIBLE);
            vibrateInstructions.setVisibility(View.VISIBLE);
            timingInstructions.setVisibility(View.VISIBLE);
            if (!isLandscape) {
                backgroundInstructions.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onPause() {
        // The flag is set before the superclass call. A posted runnable sees it without locking,
        // because posted runnables and lifecycle calls both run on the main thread.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Vibration resumes from the next phase start, since the timers kept running while the
        // activity was paused.
        paused = false;
        super.onResume();
    }

    /**
     * A session still running when the activity goes away ends here, so its timer threads stop.
     * The timers are null until the first session starts.
     */
    @Override
    protected void onDestroy() {
        // startBreathing creates both timers together, so checking one is enough. Cancelling a
        // Timer that is already cancelled, as it is after stopBreathing, has no effect.
        if (exhaleTimer != null) {
            exhaleTimer.cancel();
            inhaleTimer.cancel();
        }
        super.onDestroy();
    }
}
