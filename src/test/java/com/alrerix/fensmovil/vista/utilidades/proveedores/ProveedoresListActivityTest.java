/*
 * Drives the supplier screens under Robolectric against a stub server and checks what reaches it.
 * Each test opens the list from the main-menu intent, syncs until the server's seeded supplier
 * appears, and then follows one path. The paths are the express form with its RFC check, the full
 * form with a camera photo, the detail screen where a cancelled second photo must not drop the
 * first, and the per-supplier product form with its required choice and its duplicate check.
 * Helpers find a row by business name, type into fields, fake the camera by writing a real JPEG
 * where its intent asks, and look for a non-empty photo in the server's JSON.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.accionRapida;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarDialogo;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.mosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Suppliers: the catalogue comes from the server; a new supplier and a supplier's product go to it. */
@RunWith(RobolectricTestRunner.class)
public class ProveedoresListActivityTest {

    private SgfensServer server;
    /**
     * The main-menu intent returned by the login; every test starts its navigation from it.
     */
    private Intent menu;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        menu = SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void unProveedorExpresLlegaAlServidor() throws Exception {
        // main menu -> "Utilidades" -> "Proveedores"; its sync brings the seeded supplier
        final ProveedoresListActivity lista = abrir(ProveedoresListActivity.class, mosaico(menu, "Proveedores"));
        // The sync downloads the catalogue in the background; fila returns -1 until the seeded row
        // exists, so the wait polls for a non-negative index.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        esperar(() -> fila(lista, "Distribuidora del Bajio SA") >= 0);

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        // The new-supplier chooser has two buttons: negative opens the express form, and positive
        // (used in the photo test) opens the full one.
        dialogoVisible().findViewById(R.id.messagebox_negative).performClick();     // Exprés
        // The form is built from the intent the list actually fired, so whatever extras the list
        // adds reach it.
        NuevoProveedorExpressActivity alta = abrir(NuevoProveedorExpressActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        // The GPS notice may or may not be showing; it is dismissed only when present, so later
        // dialogoVisible calls return the validation alert instead of this notice.
        Dialog gps = dialogoVisible();     // no GPS position yet: the notice is only informative
        if (gps != null) {
            gps.dismiss();
        }
        escribir(alta, com.alrerix.demo.fensmovil.R.id.txtRazonSocial, "Lacteos San Jose SA");
        escribir(alta, com.alrerix.demo.fensmovil.R.id.txtContacto, "Marta Ibarra");
        escribir(alta, com.alrerix.demo.fensmovil.R.id.txtRFC, "RFC-MAL");
        escribir(alta, R.id.txtDireccion, "Calle Norte 8");
        escribir(alta, com.alrerix.demo.fensmovil.R.id.txtTelefono, "4775550000");

        // A malformed RFC is refused.
        alta.btnAceptar_click(null);
        // The refusal comes as an AlertDialog; passing its text as the assertion message prints
        // what it actually said on failure.
        AlertDialog aviso = (AlertDialog) dialogoVisible();
        assertTrue(texto(aviso), texto(aviso).contains("RFC no es válido"));
        pulsar(aviso, DialogInterface.BUTTON_POSITIVE);

        escribir(alta, com.alrerix.demo.fensmovil.R.id.txtRFC, "LSJ010101AB2");
        alta.btnAceptar_click(null);
        // The expected ID 2 follows the seeded supplier, which holds ID 1 as the product test
        // below shows.
        esperarDialogo("El proveedor se registró en el servidor correctamente con ID: 2");
        assertTrue(server.getRegistrosJson("proveedores"), server.getRegistrosJson("proveedores").contains("Lacteos San Jose SA"));

        // The next download brings it back active: it stays in the list.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        // The download shows a ProgressDialog. The row may already be in the list from the local
        // save, so capturing the dialog lets the wait also require that the download has finished
        // before checking that the supplier survived it.
        Dialog descarga = ShadowDialog.getLatestDialog();
        assertTrue(descarga instanceof ProgressDialog);
        esperar(() -> !descarga.isShowing() && fila(lista, "Lacteos San Jose SA") >= 0);
        assertTrue(!descarga.isShowing() && fila(lista, "Lacteos San Jose SA") >= 0);
    }

    @Test
    public void laFotoDeUnProveedorNuevoLlegaAlServidor() throws Exception {
        final ProveedoresListActivity lista = abrir(ProveedoresListActivity.class, mosaico(menu, "Proveedores"));
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        esperar(() -> fila(lista, "Distribuidora del Bajio SA") >= 0);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        dialogoVisible().findViewById(R.id.messagebox_positive).performClick();     // Normal
        NuevoProveedorActivity alta = abrir(NuevoProveedorActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        // Every other field of the full form gets "1", so only the business name, RFC and photo
        // decide the outcome.
        for (int campo : new int[] {R.id.txtContacto, R.id.txtLada, R.id.txtTelefono, R.id.txtCalle, R.id.txtNumero,
                R.id.txtColonia, R.id.txtCodigoPostal, R.id.txtMunicipio, R.id.txtEstado, R.id.txtPais, R.id.txtDescripcion}) {
            escribir(alta, campo, "1");
        }
        escribir(alta, R.id.txtRazonSocial, "Papeleria Centro SA");
        escribir(alta, R.id.txtRFC, "PCE010101AB3");
        // camara writes a JPEG before answering RESULT_OK, so the form has a real photo file to
        // reduce and send.
        camara(alta, Activity.RESULT_OK);

        alta.btnAceptar_click(null);
        esperarDialogo("El proveedor se registró en el servidor correctamente");
        // The reduced photo is still on the device, so it travels with the new supplier.
        assertTrue(server.getRegistrosJson("proveedores"), conFoto(server.getRegistrosJson("proveedores")));
    }

    @Test
    public void cancelarLaCamaraEnElDetalleConservaLaFoto() throws Exception {
        // With invalid image data refused, decoding a path where no file was written gives null
        // rather than a fake bitmap, which is what the cancelled second shot produces.
        ShadowBitmapFactory.setAllowInvalidImageData(false);     // as on a phone, a photo not taken decodes to nothing
        final ProveedoresListActivity lista = abrir(ProveedoresListActivity.class, mosaico(menu, "Proveedores"));
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        esperar(() -> fila(lista, "Distribuidora del Bajio SA") >= 0);
        accionRapida(lista, fila(lista, "Distribuidora del Bajio SA"), "Detalles");
        // As on a phone, setSelection(-1) selects nothing (Robolectric's spinner would report position -1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DetalleProveedorActivity detalle;
        try {
            // The real-selection property only has to hold while the detail screen sets up its
            // spinners.
            detalle = abrir(DetalleProveedorActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        } finally {
            // Cleared in finally, so later code sees Robolectric's default spinner behaviour even
            // if opening the detail throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        escribir(detalle, R.id.txtDescripcion, "Granos y semillas");
        camara(detalle, Activity.RESULT_OK);
        camara(detalle, Activity.RESULT_CANCELED);     // a second shot, given up

        // Saving after the cancelled shot must still send the first photo; conFoto requires the
        // photo field to hold bytes, not merely to be present.
        detalle.btnAceptar_click(null);
        esperarDialogo("El proveedor se actualizó correctamente");
        assertTrue(server.getRegistrosJson("proveedores"), conFoto(server.getRegistrosJson("proveedores")));
    }

    @Test
    public void unProductoAgregadoAlProveedorLlegaAlServidorYNoSeRepite() throws Exception {
        // The device keeps no product of any supplier yet.
        new ProveedorConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).deleteAll();
        final ProveedoresListActivity lista = abrir(ProveedoresListActivity.class, mosaico(menu, "Proveedores"));
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        esperar(() -> fila(lista, "Distribuidora del Bajio SA") >= 0);

        accionRapida(lista, fila(lista, "Distribuidora del Bajio SA"), "Agregar producto");
        ProveedorConceptosActivity productos = abrir(ProveedorConceptosActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        productos.btnAgregar_click(null);
        NuevoProductoProveedorActivity nuevo = abrir(NuevoProductoProveedorActivity.class, Shadows.shadowOf(productos).getNextStartedActivity());

        // Without a product chosen the form is refused.
        nuevo.btnAceptar_click(null);
        AlertDialog aviso = (AlertDialog) dialogoVisible();
        assertTrue(texto(aviso), texto(aviso).contains("Debe seleccionar un producto del combo"));
        pulsar(aviso, DialogInterface.BUTTON_POSITIVE);

        Spinner catalogo = nuevo.findViewById(R.id.spProductos);
        // The product spinner holds exactly two entries, and position 1 is the product picked
        // below.
        assertEquals(2, catalogo.getCount());
        catalogo.setSelection(1);     // Arroz 25 kg
        // The condition is already true, so this call only gives the selection's pending work
        // whatever turn esperar allows before the fields are typed.
        esperar(() -> true);
        escribir(nuevo, R.id.txtUnidad, "Bulto");
        escribir(nuevo, R.id.txtPrecioMenudeo, "515");
        escribir(nuevo, R.id.txtVolumen, "40");
        nuevo.btnAceptar_click(null);
        esperarDialogo("El producto se registro correctamente");

        String recibidos = server.getRegistrosJson("proveedorProductos");
        // The upload must pair the seeded supplier (ID 1) with the chosen product (ID 1); 515 is
        // matched without decimals, as the JSON carries it.
        assertTrue(recibidos, recibidos.contains("\"idProveedor\":1") && recibidos.contains("\"idProductoServicio\":1"));
        assertTrue(recibidos, recibidos.contains("\"precioMenudeo\":515"));

        // The same product cannot be added twice to the supplier.
        productos.btnAgregar_click(null);
        // A fresh form for the same supplier, given the same product with a different price and
        // volume; it must still be refused as a duplicate.
        NuevoProductoProveedorActivity otro = abrir(NuevoProductoProveedorActivity.class, Shadows.shadowOf(productos).getNextStartedActivity());
        ((Spinner) otro.findViewById(R.id.spProductos)).setSelection(1);
        esperar(() -> true);
        escribir(otro, R.id.txtUnidad, "Bulto");
        escribir(otro, R.id.txtPrecioMenudeo, "510");
        escribir(otro, R.id.txtVolumen, "10");
        otro.btnAceptar_click(null);
        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("El proveedor ya cuenta con este producto"));
    }

    /**
     * Returns the adapter position of the first supplier whose business name equals razonSocial
     * exactly, or -1 when none does; callers poll it until it is no longer negative.
     */
    private static int fila(ProveedoresListActivity lista, String razonSocial) {
        for (int i = 0; i < lista.getListAdapter().getCount(); i++) {
            if (razonSocial.equals(((ProveedorMovil) lista.getListAdapter().getItem(i)).getRazonSocial())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the text directly without key events; the forms read it only when Aceptar is pressed.
     */
    private static void escribir(android.app.Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Taps "Tomar foto"; the camera writes a photo only when it answers RESULT_OK. */
    private static void camara(Activity a, int resultado) throws Exception {
        // The button must start the camera for a result; the shadow then returns that intent
        // together with its request code.
        a.findViewById(R.id.btnTomarFoto).performClick();
        ShadowActivity.IntentForResult camara = Shadows.shadowOf(a).getNextStartedActivityForResult();
        if (resultado == Activity.RESULT_OK) {
            // The output URI was chosen by the form; its last path segment, joined to the app's
            // image folder, gives the file the form expects to find.
            Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(new File(new Configuration(a).getRepositorioApp_imagenes(), salida.getLastPathSegment()))) {
                // A 640x480 bitmap compressed as JPEG at quality 80 gives a real, decodable image
                // file.
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // The result is delivered in both cases; with RESULT_CANCELED no file was written, which
        // is the case the detail test depends on.
        Shadows.shadowOf(a).receiveResult(camara.intent, resultado, new Intent());
    }

    /** Whether a supplier the server holds came with a photo (its bytes, not an empty one). */
    private static boolean conFoto(String proveedores) {
        // (?s) lets .* cross line breaks, and [^"]+ needs at least one character between the
        // quotes, so an empty photo string does not match.
        return proveedores.matches("(?s).*\"imagenProveedorBytesBase64\":\"[^\"]+\".*");
    }
}
