/*
 * Reaches screens the way a user does rather than by building intents by hand. menu() builds the
 * main-menu intent. opcionDelMenu taps a menu button found by its string resource, and
 * accionDelCliente goes through the client list's search and a row's quick action. detalle opens
 * the client detail and waits for its background work. Each step returns the intent Robolectric
 * recorded as the next started activity, and the caller turns it into the next screen with
 * PasosUtilidades.abrir.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Steps from the login to a job, as a user taps them: an option of the main menu, and a quick
 * action of a client's row in the main menu's client list.
 */
public final class PasosClientes {

    /**
     * Holds only static steps and is never instantiated.
     */
    private PasosClientes() {
    }

    /** The main menu as the online login opens it (for tests whose login is made by another helper). */
    public static Intent menu() {
        return new Intent(RuntimeEnvironment.getApplication(), MenuPrincipal.class)
                .putExtra(MenuPrincipal.EXTRA_LOGIN_ONLINE_EXITOSO, true);
    }

    /** Opens the main menu the login opened, taps the option with this text and returns the intent it sent. */
    public static Intent opcionDelMenu(Intent menu, int texto) {
        return opcionDelMenu(Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get(), texto);
    }

    /** Taps the option with this text in an open main menu and returns the intent it sent (null when it opens no screen). */
    public static Intent opcionDelMenu(MenuPrincipal m, int texto) {
        LinearLayout opciones = m.findViewById(R.id.layoutOpciones);
        // Every child of layoutOpciones is cast to Button, so the option list may hold only
        // buttons. contentEquals compares the resource string with the CharSequence the button
        // shows.
        for (int i = 0; i < opciones.getChildCount(); i++) {
            View v = opciones.getChildAt(i);
            if (m.getString(texto).contentEquals(((Button) v).getText())) {
                v.performClick();
                return Shadows.shadowOf(m).getNextStartedActivity();
            }
        }
        // Failing with the option's text makes a renamed or absent menu entry visible in the test
        // report.
        throw new AssertionError("The main menu has no option " + m.getString(texto));
    }

    /** From the main menu's client list: searches the client, taps his row and the quick action; returns the intent it sent. */
    public static Intent accionDelCliente(Intent menu, String cliente, int accion) {
        ClientesListProActivity lista = PasosUtilidades.abrir(ClientesListProActivity.class, opcionDelMenu(menu, R.string.menu_clientes));
        ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText(cliente);
        // Drains the main looper so work posted by the search-text change runs before row 0 is
        // used.
        ShadowLooper.idleMainLooper();
        PasosUtilidades.accionRapida(lista, 0, lista.getString(accion));
        Intent intent = Shadows.shadowOf(lista).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("The quick action " + lista.getString(accion) + " opened nothing");
        }
        return intent;
    }

    /** The client's detail opened from his row's "Detalles", once it has refreshed the client from the server. */
    public static DetalleClienteProActivity detalle(Intent menu, String cliente) throws InterruptedException {
        DetalleClienteProActivity detalle = PasosUtilidades.abrir(DetalleClienteProActivity.class,
                accionDelCliente(menu, cliente, R.string.submnuCliente_btn_detalles));
        // Returns only after PasosUtilidades.esperarTareas, so callers' assertions do not race the
        // detail's background tasks.
        PasosUtilidades.esperarTareas();
        return detalle;
    }
}
