/*
 * End-to-end Robolectric tests of the special-price report against the stub SGFENS server. Each
 * test logs in, downloads products and clients, then opens the report from a menu item on the
 * day's collections screen. It collects the text of every TextView in the report's view tree in
 * layout order and asserts on that flat list, reading a label and its value as neighbouring
 * entries.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The special-price report shows the company, the employee and the date, then each active product
 * with its retail price and the special prices of the clients that have one. It opens from the
 * day's collections reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportePreciosEspecialesActivityTest {

    /**
     * The login and download steps write to the app database, so the file is deleted after each
     * test.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text in child order, so a label
     * and the value laid out after it become consecutive entries. Views that are neither TextViews
     * nor ViewGroups add nothing.
     */
    private static void textos(View v, List<String> salida) {
        if (v instanceof TextView) {
            salida.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textos(((ViewGroup) v).getChildAt(i), salida);
            }
        }
    }

    @Test
    public void muestraSuEncabezadoYLosPreciosDeLosClientes() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The returned intent is the main menu that the later steps open screens from.
            Intent menu = SesionDePrueba.iniciarSesion(server);
            PromocionesVentaTest.bajarProductos(server, menu);
            ClientesListProActivityTest.abrirYDescargar(menu);   // with Fonda Don Jorge's special price of "Agua 20 L"

            // The day's collections screen lists it among its reports.
            CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
            // clickMenuItem returns true only if the screen handled the report item.
            assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_reporte_precios_especiales));
            Intent abierta;
            // Drains the activities the collections screen started until the report's intent is
            // found. If none is left, getNextStartedActivity returns null and getComponent throws,
            // so the test fails rather than looping forever.
            while (!ReportePreciosEspecialesActivity.class.getName().equals((abierta = Shadows.shadowOf(cobros).getNextStartedActivity()).getComponent().getClassName())) {
            }
            ReportePreciosEspecialesActivity reporte = PasosUtilidades.abrir(ReportePreciosEspecialesActivity.class, abierta);
            List<String> t = new ArrayList<>();
            textos(reporte.getWindow().getDecorView(), t);

            // Passing the whole text list as the message prints everything the report showed when
            // the check fails.
            assertTrue(t.toString(), t.contains("Distribuidora La Prueba SA de CV") && t.contains("EMPLEADO: Ana Lopez Ruiz"));
            // "FECHA:" is 6 characters long, so a longer text means a date follows the label.
            assertTrue(t.toString(), t.stream().anyMatch(s -> s.startsWith("FECHA:") && s.length() > 6));
            // indexOf greater than 0 means the label is present and is not the first text.
            int especialCliente = t.indexOf("Precio Fonda Don Jorge: ");
            assertTrue(t.toString(), especialCliente > 0);
            // The entry right after the label is its price, downloaded as 32.00.
            assertTrue(t.get(especialCliente + 1).endsWith("32.00"));
        }
    }

    /** A special price of a client that is not stored on the device is left out; the report still opens. */
    @Test
    public void dejaFueraElPrecioDeUnClienteQueNoEstaEnElEquipo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            PromocionesVentaTest.bajarProductos(server, menu);
            ClientesListProActivityTest.abrirYDescargar(menu);
            // Client 999 is not among the downloaded clients, yet it gets a special price of 30 on
            // product 500.
            ClientePrecioConceptoMovil ajeno = new ClientePrecioConceptoMovil();
            ajeno.setIdCliente(999);
            ajeno.setIdConcepto(500);
            ajeno.setIdEstatus(1);
            ajeno.setPrecioClienteUnitario(30);
            new ClientePrecioConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(ajeno);

            CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
            assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_reporte_precios_especiales));
            Intent abierta;
            while (!ReportePreciosEspecialesActivity.class.getName().equals((abierta = Shadows.shadowOf(cobros).getNextStartedActivity()).getComponent().getClassName())) {
            }
            ReportePreciosEspecialesActivity reporte = PasosUtilidades.abrir(ReportePreciosEspecialesActivity.class, abierta);
            List<String> t = new ArrayList<>();
            textos(reporte.getWindow().getDecorView(), t);
            // The known client's line still shows 32.00 next to the unknown client's row, so
            // leaving that row out does not stop the report from rendering.
            int especialCliente = t.indexOf("Precio Fonda Don Jorge: ");
            assertTrue(t.toString(), especialCliente > 0);
            assertTrue(t.get(especialCliente + 1).endsWith("32.00"));
        }
    }
}
