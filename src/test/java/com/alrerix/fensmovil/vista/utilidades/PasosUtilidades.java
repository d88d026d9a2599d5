/*
 * Shared test steps that drive screens as a user would: they tap a tile or menu entry, read the
 * intent it sent from Robolectric's shadow and build the named activity with abrir, which fails if
 * the intent targets another class. The waits run the main looper between short sleeps so results
 * posted from background threads are delivered; esperarTareas applies that loop to AsyncTask's
 * shared pool. The dialog helpers find the latest dialog that is showing, skip progress dialogs
 * and read text from either the app's message box view or an AlertDialog. The class holds no
 * state, and all its methods are static.
 */
package com.alrerix.fensmovil.vista.utilidades;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.ajustes.AdministracionActivity;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.logistica.RutasListActivityTest;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Steps the field-utility tests share: the intent a tile of the utilities menu sends, waiting for
 * the app's tasks, the dialog they leave and the quick action of a list row.
 */
public final class PasosUtilidades {

    /**
     * A private constructor, so the class is never instantiated.
     */
    private PasosUtilidades() {
    }

    /** Opens the utilities menu, taps the tile with that id and returns the intent it sent. */
    public static Intent intentDelMosaico(int idPantalla) {
        // A fresh menu is built on each call, and switchPantalla is called directly instead of
        // tapping a view.
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        menu.switchPantalla(idPantalla);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
        // A tile that starts no activity leaves the queue empty, and failing here names the tile
        // instead of causing a later NullPointerException.
        if (intent == null) {
            throw new AssertionError("The tile " + idPantalla + " opened nothing");
        }
        return intent;
    }

    /** Opens the main menu's "Utilidades", taps the tile with that title and returns the intent it sent. */
    public static Intent mosaico(Intent menu, String titulo) {
        UtilidadesMenuActivity utilidades = opcionDelMenu(menu, R.string.menu_utilidades, UtilidadesMenuActivity.class);
        androidx.recyclerview.widget.RecyclerView mosaicos = utilidades.findViewById(R.id.reciclador);
        // Laid out tall so the tiles get child views; a tile left outside the laid-out area would
        // not be found by the loop.
        mosaicos.measure(0, 0);
        mosaicos.layout(0, 0, 480, 4000);
        for (int i = 0; i < mosaicos.getChildCount(); i++) {
            View m = mosaicos.getChildAt(i);
            // contentEquals compares with the CharSequence directly, without converting it to a
            // String.
            if (titulo.contentEquals(((TextView) m.findViewById(R.id.itemName)).getText())) {
                m.findViewById(R.id.cardView).performClick();
                // Only the first tile whose name matches is tapped.
                return Shadows.shadowOf(utilidades).getNextStartedActivity();
            }
        }
        throw new AssertionError("The utilities menu has no tile " + titulo);
    }

    /** Runs the main looper until the condition holds (about 10 s at most). */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Ten seconds becomes 400 turns of 25 ms in the overload below.
        esperar(10, condicion);
    }

    /** Runs the main looper until the condition holds, for the given seconds at most. */
    public static void esperar(int segundos, BooleanSupplier condicion) throws InterruptedException {
        // segundos * 40 turns of 25 ms give roughly that many seconds plus looper time, so 10
        // gives 400 turns; on timeout it returns without failing, so callers check the condition
        // themselves.
        for (int i = 0; i < segundos * 40 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One more idle runs any callbacks posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until no task of the app runs in the background: a task still running when a test
     * ends would end (and close its dialog) in the next test.
     */
    public static void esperarTareas() throws InterruptedException {
        // The cast relies on AsyncTask.THREAD_POOL_EXECUTOR being a ThreadPoolExecutor, as it is
        // in the Android framework.
        ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both the active count and the queue must be empty, since a queued task has not started
        // and is not counted as active.
        esperar(() -> tareas.getActiveCount() == 0 && tareas.getQueue().isEmpty());
    }

    /** Taps a button of an AlertDialog (its click arrives through the main looper). */
    public static void pulsar(AlertDialog dialogo, int boton) {
        // getButton returns null for a button the dialog lacks, and then this throws
        // NullPointerException.
        dialogo.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The latest dialog that is showing and is not a progress dialog, or null. */
    public static Dialog dialogoVisible() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Progress dialogs show while work runs and carry no result, so they count as none, as
        // does a latest dialog already dismissed.
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) {
            return null;
        }
        return d;
    }

    /** The text of a dialog: an AlertDialog's message or a MessageBox's message view. */
    public static String texto(Dialog d) {
        if (d == null) {
            // Returning an empty string for null lets callers call contains without a null check,
            // as esperarDialogo does.
            return "";
        }
        // The app's message box is recognised by its message view, which is checked before any
        // AlertDialog handling.
        TextView t = d.findViewById(R.id.messagebox_message);
        if (t != null) {
            return t.getText().toString();
        }
        if (d instanceof AlertDialog) {
            CharSequence m = Shadows.shadowOf((AlertDialog) d).getMessage();
            // Title and message are joined by a newline, so title "Error" with message "Sin red"
            // gives "Error\nSin red"; a null title is printed as "null".
            return (Shadows.shadowOf((AlertDialog) d).getTitle() + "\n" + (m == null ? "" : m));
        }
        return "";
    }

    /** Waits for a result dialog whose text contains the given piece and returns it. */
    public static Dialog esperarDialogo(final String contiene) throws InterruptedException {
        // Waits up to about 10 s; the check below reads again because esperar returns quietly on
        // timeout.
        esperar(() -> texto(dialogoVisible()).contains(contiene));
        Dialog d = dialogoVisible();
        if (!texto(d).contains(contiene)) {
            // Fails with the latest dialog's text, to show what appeared instead.
            throw new AssertionError("No dialog with \"" + contiene + "\"; latest: " + texto(d));
        }
        return d;
    }

    /** Taps a row of the screen's list and then the quick action with that title. */
    public static void accionRapida(android.app.ListActivity lista, int fila, String accion) {
        // performItemClick runs the row's item-click handling, and the quick-action popup is then
        // read as the application's latest PopupWindow.
        Shadows.shadowOf(lista.getListView()).performItemClick(fila);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // If the row showed no popup, popup is null and this throws NullPointerException.
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        for (int i = 0; i < acciones.getChildCount(); i++) {
            View a = acciones.getChildAt(i);
            if (accion.equals(((TextView) a.findViewById(R.id.title)).getText().toString())) {
                a.performClick();
                return;
            }
        }
        throw new AssertionError("No quick action " + accion);
    }

    /** Opens the main menu the login sent, taps the entry with that text and builds the screen it opens. */
    public static <T extends Activity> T opcionDelMenu(Intent intentMenu, int texto, Class<T> pantalla) {
        // PasosClientes.opcionDelMenu returns the intent the main menu entry sent; abrir then
        // checks it and builds the screen.
        return abrir(pantalla, PasosClientes.opcionDelMenu(intentMenu, texto));
    }

    /** Builds the screen an intent names, as the system would start it. */
    public static <T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
        // Compares class names, so a tap that opened another screen fails here with both names
        // shown.
        if (!pantalla.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Expected " + pantalla.getName() + " but got " + intent.getComponent().getClassName());
        }
        // setup() takes the activity through create, start and resume, as the system does when
        // starting it.
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /**
     * Opens the main menu's "Administración", taps the given boxes (ticking each, or unticking one ticked
     * already), taps "Guardar" and accepts its dialogs (the offline warning, then the saved notice).
     */
    public static void ajustar(Intent menu, int... casillas) {
        AdministracionActivity ajustes = opcionDelMenu(menu, R.string.shell_menu_principal_administracion, AdministracionActivity.class);
        // Each performClick toggles one box, so passing an id twice leaves that box as it was.
        for (int casilla : casillas) {
            ajustes.findViewById(casilla).performClick();
        }
        RutasListActivityTest.boton(ajustes.getWindow().getDecorView(), ajustes.getString(R.string.shell_admin_guardar)).performClick();
        // Presses the positive button of the latest dialog at most twice and stops once the screen
        // is finishing, so a save that closes after one confirmation is not pressed again.
        for (int i = 0; i < 2 && !ajustes.isFinishing(); i++) {
            pulsar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        }
    }
}
