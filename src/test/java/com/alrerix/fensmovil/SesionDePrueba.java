/*
 * Drives the app's real login screen under Robolectric. It first prepares the environment: it
 * clears the FileProvider cache, sets the Retrofit platform, writes the server URL to preferences
 * and sets the ANDROID_ID. It also makes the package manager resolve activities as a phone does.
 * It then builds the launcher activity, clears the permission dialog, fills and submits the form,
 * and waits for the intent of the next screen. Before returning, it runs the main looper until the
 * session's background connection ends, so callers start from a settled session.
 */
package com.alrerix.fensmovil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.stub.sgfens.SgfensServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The login steps of AppLauncher for tests: points the app at the server stand-in, gives the device
 * its ANDROID_ID, opens the login screen, grants the permissions it asks for and logs in as the
 * seeded vendedor1 (or the user given). Returns the intent of the screen the login opened (the main menu); the session
 * (DatosSesion) then holds the user, as after a real login.
 */
public final class SesionDePrueba {

    private SesionDePrueba() {
    }

    public static Intent iniciarSesion(SgfensServer server) throws Exception {
        // Uses the user and password AppLauncher keeps as its defaults.
        return iniciarSesion(server, AppLauncher.USUARIO, AppLauncher.CONTRASENA);
    }

    /** The same login as another seeded user (supervisor1 / super456: see the README). */
    public static Intent iniciarSesion(SgfensServer server, String usuario, String contrasena) throws Exception {
        olvidarCarpetasDeArchivos();
        RetrofitEnAndroid.usarHiloPrincipal();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes to storage before it returns, so the URL is stored before the activity
        // below is built.
        app.getSharedPreferences(AppLauncher.PREFS, Context.MODE_PRIVATE).edit().putString(AppLauncher.URL_WS, server.getUrlWs()).commit();
        // A fixed ANDROID_ID, the same in every run.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        comoEnUnTelefono(app);
        Class<? extends Activity> launcher = Class.forName(AppLauncher.LAUNCHER).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and any dialog shown at start exist afterwards.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher).setup();
        Activity a = c.get();
        // The permission request appears as the latest dialog; when none is showing, the grant
        // step is skipped and the form is filled directly.
        Dialog permisos = ShadowDialog.getLatestDialog();
        if (permisos != null && permisos.isShowing()) {
            // Granted through the shadow application, so the app's later permission checks pass
            // without any system screen.
            Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA");
            permisos.dismiss();
        }
        ((TextView) a.findViewById(AppLauncher.id(a, "txtUsuario"))).setText(usuario);
        ((TextView) a.findViewById(AppLauncher.id(a, "txtPassword"))).setText(contrasena);
        ((CheckBox) a.findViewById(AppLauncher.id(a, "checkTermino"))).setChecked(true);
        a.findViewById(AppLauncher.id(a, "btnAceptar")).performClick();
        // A null intent means the login opened no screen; failing here keeps that error from
        // showing up later, in some other part of the test.
        Intent next = AppLauncher.waitForNextActivity(a);
        if (next == null) {
            throw new AssertionError("The login did not open the next screen");
        }
        // As a user would, wait for the downloads the login started (they hold the session's connection).
        for (int i = 0; i < 100 && ((DatosSesion) app).isServicioBackgroundConexionActivo(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return next;
    }

    /** What the phone's own apps take from this one: chooser, camera, gallery, browser and viewers, dialer, settings. */
    private static final String[] ACCIONES_DEL_SISTEMA = {Intent.ACTION_CHOOSER, MediaStore.ACTION_IMAGE_CAPTURE,
            Intent.ACTION_VIEW, Intent.ACTION_PICK, Intent.ACTION_SEND, Intent.ACTION_CALL, Settings.ACTION_DATE_SETTINGS,
            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS};
    /**
     * URI schemes accepted by the filters that take intents with data.
     */
    private static final String[] ESQUEMAS = {"http", "https", "file", "content", "geo", "tel", "package", "market", "mailto"};

    /**
     * As on a phone: starting an activity that the manifest does not declare fails, the system's
     * permission screen takes the app's permission requests, and the phone's own apps take its
     * implicit intents (with or without a URI or a type).
     */
    static void comoEnUnTelefono(Application app) throws Exception {
        // Addressed to the permission controller package, so that the app's permission requests
        // have an activity to resolve to once checkActivities(true) is on.
        Intent permisos = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .setPackage(app.getPackageManager().getPermissionControllerPackageName());
        ResolveInfo permisosDelSistema = new ResolveInfo();
        permisosDelSistema.activityInfo = new ActivityInfo();
        permisosDelSistema.activityInfo.packageName = permisos.getPackage();
        permisosDelSistema.activityInfo.name = "GrantPermissionsActivity";
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addResolveInfoForIntent(permisos, permisosDelSistema);
        // One activity receives every filter below, on behalf of all the phone's apps.
        ComponentName sistema = new ComponentName("com.android.systemui", "com.android.systemui.AppsDelTelefono");
        pm.addActivityIfNotPresent(sistema);
        for (String accion : ACCIONES_DEL_SISTEMA) {
            for (int datos = 0; datos < 4; datos++) {
                IntentFilter filtro = new IntentFilter(accion);
                filtro.addCategory(Intent.CATEGORY_DEFAULT);
                for (int i = 0; (datos & 1) != 0 && i < ESQUEMAS.length; i++) filtro.addDataScheme(ESQUEMAS[i]);
                if ((datos & 2) != 0) filtro.addDataType("*/*");
                pm.addIntentFilterForActivity(sistema, filtro);
            }
        }
        // From here on, starting an activity that nothing resolves throws, so every implicit
        // intent the app sends needs one of the filters above.
        Shadows.shadowOf(app).checkActivities(true);
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, but every test gets new storage
     * folders: forget them, so the camera's file URIs are made for this test's folders.
     */
    public static void olvidarCarpetasDeArchivos() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map; once it is cleared, the next URI for an
        // authority is built again from the current folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
