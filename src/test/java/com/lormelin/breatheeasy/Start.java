/*
 * Resolves the launcher activity from the manifest and renders its first frame to a PNG, so the
 * layout can be seen without a device. FullscreenActivityTest reuses launcherIntent, so both start
 * the app the same way.
 */
package com.lormelin.breatheeasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the host's part: starts the activity that the manifest names as launcher, as Android would,
 * and saves what the screen shows to target/screen.png. Run it with `mvn test -Dtest=Start`; the
 * plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    /** The launcher intent of this package, resolved through the manifest as the host resolves it. */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app, so only its own MAIN and LAUNCHER entry can
        // match.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity gives null when nothing declares that entry, and then this line throws a
        // NullPointerException.
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(launcher.packageName, launcher.name);
    }

    @Test
    public void start() throws Exception {
        Intent intent = launcherIntent();
        // The class is loaded by the name the manifest gives, so the picture follows whichever
        // activity is the launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // 1080 by 1920 px is the configured 360 by 640 dp at xxhdpi's factor of 3; draw uses the
        // sizes set by measure and layout.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the target folder must already
            // exist or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
