/*
 * Runs as a single test that plays the launcher. It finds the launcher activity through the
 * package manager, starts and shows it, then lets the main looper settle before drawing the window
 * into a bitmap.
 */
package com.welvenia.bbm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvenia.bbm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (see README): launches the activity the manifest's launcher intent
 * names, settles the first screen, saves a PNG of the window (-Dshot.file, default
 * target/start-screen.png) and prints the toolbar title and the fragment shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent means no activity class is named here. The test follows
        // whatever the manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() gives the decor view a real size. Bitmap.createBitmap throws for a zero width
        // or height.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Idling lets the posted first-screen work finish, so the picture and the printed values
        // match.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory, and the parent directory must
        // already exist for the stream to open.
        File out = new File(System.getProperty("shot.file", "target/start-screen.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("screenshot: " + out.getAbsolutePath());
        System.out.println("toolbar title: " + toolbar.getTitle());
        System.out.println("fragment shown: " + activity.getSupportFragmentManager()
                .findFragmentById(R.id.my_main_containt).getClass().getName());
    }
}
