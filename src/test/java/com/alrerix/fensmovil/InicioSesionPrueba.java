package com.alrerix.fensmovil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrerix.stub.sgfens.SgfensServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The login steps of AppLauncher for tests: points the app at the server stand-in, logs in with the
 * seeded user and returns the intent of the screen the login opens (the main menu).
 */
public final class InicioSesionPrueba {

    private InicioSesionPrueba() {
    }

    public static Intent iniciarSesion(SgfensServer server) throws Exception {
        RetrofitEnAndroid.usarHiloPrincipal();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppLauncher.PREFS, 0).edit().putString(AppLauncher.URL_WS, server.getUrlWs()).commit();
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA");
        Activity a = Robolectric.buildActivity(Class.forName(AppLauncher.LAUNCHER).asSubclass(Activity.class)).setup().get();
        ((TextView) a.findViewById(AppLauncher.id(a, "txtUsuario"))).setText(AppLauncher.USUARIO);
        ((TextView) a.findViewById(AppLauncher.id(a, "txtPassword"))).setText(AppLauncher.CONTRASENA);
        ((CheckBox) a.findViewById(AppLauncher.id(a, "checkTermino"))).setChecked(true);
        a.findViewById(AppLauncher.id(a, "btnAceptar")).performClick();
        Intent menu = AppLauncher.waitForNextActivity(a);
        if (menu == null) {
            throw new AssertionError("The login did not open the next screen");
        }
        return menu;
    }
}
