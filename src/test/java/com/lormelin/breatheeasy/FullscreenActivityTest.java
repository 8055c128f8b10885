package com.lormelin.breatheeasy;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the screen as the host does, from the manifest's launcher entry. */
    private FullscreenActivity launch() {
        return (FullscreenActivity) Robolectric.buildActivity(FullscreenActivity.class, Start.launcherIntent()).setup().get();
    }

    private void assertShows(FullscreenActivity activity, int drawableId, Drawable drawable) {
        assertEquals(ContextCompat.getDrawable(activity, drawableId).getConstantState(), drawable.getConstantState());
    }

    private void assertTinted(FullscreenActivity activity, int colorId, Drawable drawable) {
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, colorId), PorterDuff.Mode.SRC_ATOP), drawable.getColorFilter());
    }

    @Test
    public void launchShowsStoredShapeThemeAndBackgroundAndTheInstructionsOnce() {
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

        assertEquals(View.INVISIBLE, launch().mainInstructions.getVisibility());
    }
}
