/*
 * Robolectric tests that start the app as its launcher would and check its startup setup. The
 * first test finds the launch activity through the package manager rather than naming it. It
 * checks that activity's type and title, then draws its window into target/launcher.png. The
 * second test reads Glide's decode format from the singleton that Glide.get builds with the app's
 * configuration.
 */
package com.mivorio.dev704511.app896898;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * Starts the app as its users do: the manifest's launcher, drawn into target/launcher.png.
 * Glide starts with the manifest too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheRootDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; if none is
        // declared it returns null and the next line fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the decor view is attached and laid
        // out before it is measured below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof DashboardActivity);
        assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());

        View window = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this needs the layout from setup().
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream does not create folders, so the target directory must already exist or
        // this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void glideStartsWithTheAppsConfiguration() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Glide's own default is PREFER_RGB_565.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        // getDecodeFormat is not public, so it is made accessible before being invoked.
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
