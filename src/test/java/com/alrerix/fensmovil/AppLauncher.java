package com.alrerix.fensmovil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program under Robolectric: mvn -B test-compile exec:exec@run-app
 * (not picked up by surefire: the name does not end in Test). Robolectric starts the application
 * (sesion.DatosSesion) and the launcher activity from the manifest; this prints what the screen shows
 * and saves a screenshot to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    static final String LAUNCHER = "com.alrerix.fensmovil.vista.MainActivity";

    @Test
    public void launch() throws Exception {
        Class<? extends Activity> launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup()) {
            Activity a = c.get();
            ShadowLooper.idleMainLooper();
            System.out.println("Started " + a.getClass().getName() + " in " + a.getApplication().getClass().getName()
                    + ", title=" + a.getTitle());
            StringBuilder screen = new StringBuilder();
            texts(a.getWindow().getDecorView(), screen);
            System.out.println("Screen shows:" + screen);
            System.out.println("Screenshot: " + render(a, "launcher").getAbsolutePath());
        }
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static File render(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    public static void main(String[] args) {
        try {
            Class.forName(LAUNCHER);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity " + LAUNCHER + " is not in the build yet"
                    + " (build-tools/excluded-sources.txt lists it): nothing to start.");
            System.exit(2);
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "App ran OK" : "App run FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
