package com.alrerix.fensmovil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.stub.sgfens.SgfensServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program under Robolectric: mvn -B test-compile exec:exec@run-app
 * (not picked up by surefire: the name does not end in Test). It starts the server stand-in
 * (stubs/server) on a free loopback port and stores its URL as the app's WS URL setting (the custom
 * WSDL URL of MainActivity's options menu, kept in the preferences that MainActivity loads).
 * Robolectric starts the application (sesion.DatosSesion) and the launcher activity from the
 * manifest; this prints what the screen shows and saves a screenshot to
 * target/screenshots/launcher.png, then logs in with the seeded user and prints the main menu
 * (target/screenshots/menu_principal.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {TabHostReal.class, TabSpecReal.class})
public class AppLauncher {

    // Named as text and loaded with Class.forName instead of a class literal, so this file holds
    // no compile-time reference to the activity. main tests for the class before running.
    static final String LAUNCHER = "com.alrerix.fensmovil.vista.MainActivity";
    /** Where MainActivity reads the WS URL: DatosSesionBO's preferences file and key. */
    static final String PREFS = "TPVMovilPrefsFile", URL_WS = "url_ws_sct_pos";
    // The seeded user's name and password. The login step types them into the form.
    static final String USUARIO = "vendedor1", CONTRASENA = "clave123";

    @Test
    public void launch() throws Exception {
        // Called before anything starts a request, so the setting is in place when the login call
        // is made.
        RetrofitEnAndroid.usarHiloPrincipal();
        // try-with-resources closes the server when the run ends, including when an assertion
        // fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            Application app = RuntimeEnvironment.getApplication();
            // commit() writes synchronously, so the URL is stored before the activity reads the
            // preferences. Mode 0 is the private mode.
            app.getSharedPreferences(PREFS, 0).edit().putString(URL_WS, server.getUrlWs()).commit();
            // The payment gateway URL goes through a system property rather than the preferences
            // file.
            System.setProperty("fensmovil.urlGatewayPagos", server.getUrlGatewayPagos());
            // The device's id (MainActivity.getIMEI reads ANDROID_ID on API 29+; the login binds it).
            android.provider.Settings.Secure.putString(app.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
            System.out.println("Server stand-in: " + server.getUrlWs());

            // Runs after the server settings are stored and before the activity is built.
            SesionDePrueba.comoEnUnTelefono(app);
            Class<? extends Activity> launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
            // setup() takes the activity through its create, start and resume steps. The
            // controller is closed at the end of the block.
            try (ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup()) {
                Activity a = c.get();
                // Runs the work queued on the main looper during startup, such as dialogs the
                // activity posts, before the screen is read.
                ShadowLooper.idleMainLooper();
                System.out.println("Started " + a.getClass().getName() + " in " + a.getApplication().getClass().getName()
                        + ", title=" + a.getTitle());
                printDialog();
                print(a, "launcher");

                // The user grants the runtime permissions the first-run dialog asks for.
                Dialog permisos = ShadowDialog.getLatestDialog();
                // Only a dialog that is still showing counts. If the first run shows none, the
                // grants and dismiss are skipped.
                if (permisos != null && permisos.isShowing()) {
                    Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                            "android.permission.CAMERA");
                    permisos.dismiss();
                }

                // Log in with the seeded user: name, password, terms accepted, "Entrar".
                ((TextView) a.findViewById(id(a, "txtUsuario"))).setText(USUARIO);
                ((TextView) a.findViewById(id(a, "txtPassword"))).setText(CONTRASENA);
                ((CheckBox) a.findViewById(id(a, "checkTermino"))).setChecked(true);
                // The click only starts the login, and the next screen arrives later, so the
                // result is polled below.
                a.findViewById(id(a, "btnAceptar")).performClick();
                Intent next = waitForNextActivity(a);
                // A null intent means no activity was started within the wait. The latest dialog,
                // such as an error message, is printed before failing.
                if (next == null) {
                    printDialog();
                    throw new AssertionError("The login did not open the next screen");
                }
                System.out.println("Login as " + USUARIO + " opened " + next.getComponent().getClassName()
                        + "; server received " + server.getOperacionesRecibidas());
                // The next class comes from the intent itself, so the test follows whatever screen
                // the login opened. It is built with that same intent so its extras reach it.
                Class<? extends Activity> menu = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                try (ActivityController<? extends Activity> m = Robolectric.buildActivity(menu, next).setup()) {
                    ShadowLooper.idleMainLooper();
                    print(m.get(), "menu_principal");
                }
            }
        }
    }

    /** The login answers asynchronously (Retrofit on OkHttp's thread, callback on the main looper). */
    static Intent waitForNextActivity(Activity a) throws InterruptedException {
        // Polls up to 200 times with 50 ms pauses, about 10 seconds in all. Each round runs the
        // main looper so posted callbacks fire, then checks whether the activity asked to start
        // another. getNextStartedActivity removes the intent it returns, so each intent is seen
        // only once.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    // Looks up a view id by its resource name at run time, so no generated R class is referenced.
    // getIdentifier returns 0 when the name is unknown.
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    // Prints the visible texts first and then the screenshot path, both under the activity's
    // simple class name.
    static void print(Activity a, String name) throws Exception {
        StringBuilder screen = new StringBuilder();
        texts(a.getWindow().getDecorView(), screen);
        System.out.println(a.getClass().getSimpleName() + " shows:" + screen);
        System.out.println("Screenshot: " + render(a, name).getAbsolutePath());
    }

    static void printDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Prints nothing when no dialog was shown, when the latest one is no longer showing, or
        // when it has no window.
        if (d != null && d.isShowing() && d.getWindow() != null) {
            StringBuilder out = new StringBuilder();
            texts(d.getWindow().getDecorView(), out);
            System.out.println("Dialog shows:" + out);
        }
    }

    // Depth-first walk in child order. A view that is not VISIBLE is skipped together with its
    // whole subtree, and each non-empty TextView adds one line such as [Entrar]. Buttons and check
    // boxes extend TextView, so their labels appear too.
    public static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static File render(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Each side is at least 1, because createBitmap rejects a width or height of 0, which a
        // view that has not been laid out would report.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the bitmap. With the native graphics mode set on the
        // class, the PNG holds real rendered pixels.
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when needed. An existing file of the same name is
        // overwritten.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    // Entry point for running outside a test runner. It checks that the launcher class loads,
    // creates the database folder, runs this class through JUnitCore, and exits with 0 on success,
    // 1 on failure, or 2 when the launcher class cannot be loaded.
    public static void main(String[] args) {
        try {
            Class.forName(LAUNCHER);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity " + LAUNCHER + " is not in the build yet"
                    + " (build-tools/excluded-sources.txt lists it): nothing to start.");
            System.exit(2);
        }
        // The host's part: on a phone the app's data folder (where config.Configuration keeps the database) exists.
        BaseDeDatosPorPrueba.DIRECTORIO_BD.mkdirs();
        // Each failure's full trace is printed before the summary line.
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "App ran OK" : "App run FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
