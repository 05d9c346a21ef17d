/*
 * Resolves the app's launcher activity through the package manager and starts it with Robolectric
 * as a launcher intent would. It lets posted ad work run for 100 ms, then prints each child of the
 * content view with its measured size and visibility, along with any full-screen ad that is
 * showing and the contents of the game_keys store. Finally it draws the window's decor view into a
 * bitmap and writes it as a PNG file. Native graphics mode lets that drawing produce real pixels.
 */
package com.raldadex.indianweddingpart1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: launches the app as Android's launcher does and prints what its screen holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity gives null when no activity matches the launcher intent, and reading
        // activityInfo then throws.
        ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                launcher.setClassName(info.packageName, info.name)).setup().get();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until onCreate's thread posts the ads SDK's start
        }
        // A stub load answers on its first idle, so 100 ms is enough for the SDK start, the loads
        // and their callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Started " + info.name);
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                view.measure(0, 0); // a GONE view is not laid out
            }
            // The banner and the box are told apart by AdSize, and an AdView with a child has had
            // its stub load succeed.
            String name = !(view instanceof AdView) ? "game view"
                    : (((AdView) view).getAdSize() == AdSize.BANNER ? "banner ad" : "box ad")
                    + (((AdView) view).getChildCount() > 0 ? " (loaded)" : " (not loaded)");
            System.out.printf("  %s: %d x %d px, %s%n", name, view.getMeasuredWidth(), view.getMeasuredHeight(),
                    view.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ViewGroup ad = dialog.findViewById(android.R.id.content);
            System.out.println("  full-screen ad showing: " + ((TextView) ad.getChildAt(0)).getText());
        }
        System.out.println("  game keys: " + context.getSharedPreferences("game_keys", 0).getAll());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size and uses 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("  activity's screen written to target/screen.png");
    }
}
