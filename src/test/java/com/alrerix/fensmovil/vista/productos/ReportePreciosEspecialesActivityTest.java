package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The special-price report lists each active product with its retail price, its discounted price
 * when it has a discount, and the special prices of the clients that have one; inactive products
 * are left out. It opens from the day's collections reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportePreciosEspecialesActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static void producto(int id, String nombre, double precio, double descuento, int estatus) {
        ConceptoMovil c = new ConceptoMovil();
        c.setIdConcepto(id);
        c.setNombre(nombre);
        c.setDescripcion(nombre);
        c.setPrecio(precio);
        c.setDescuentoPorcentaje(descuento);
        c.setEstatus(estatus);
        new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(c);
    }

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
    public void listaPreciosDescuentosYPreciosDeClientes() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            producto(500, "Agua 20 L", 35, 10, 1);
            producto(501, "Agua 1 L", 10, 0, 1);
            producto(502, "Hielo 5 kg", 25, 0, 0);
            ClienteMovil cliente = new ClienteMovil();
            cliente.setIdCliente(101);
            cliente.setFolioClienteMovil("CL001-0010-C101");
            cliente.setNombreCliente("Abarrotes La Esperanza");
            cliente.setRazonSocial("Abarrotes La Esperanza SA");
            cliente.setRfcCliente("XAXX010101000");
            assertTrue(new ClienteMovilBO(RuntimeEnvironment.getApplication()).updateOrCreate(cliente));
            ClientePrecioConceptoMovil especial = new ClientePrecioConceptoMovil();
            especial.setIdCliente(101);
            especial.setIdConcepto(500);
            especial.setIdEstatus(1);
            especial.setPrecioClienteUnitario(32);
            new ClientePrecioConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(especial);

            // The day's collections screen lists it among its reports.
            CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
            assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_reporte_precios_especiales));
            Intent abierta;
            while (!ReportePreciosEspecialesActivity.class.getName().equals((abierta = Shadows.shadowOf(cobros).getNextStartedActivity()).getComponent().getClassName())) {
            }
            ReportePreciosEspecialesActivity reporte = PasosUtilidades.abrir(ReportePreciosEspecialesActivity.class, abierta);
            TableLayout tabla = reporte.findViewById(R.id.detallePrecios);
            List<String> t = new ArrayList<>();
            for (int i = 0; i < 60 && !t.contains("Agua 1 L"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                t.clear();
                textos(tabla, t);
            }

            assertTrue(t.toString(), t.contains("Agua 20 L") && t.contains("Agua 1 L"));
            assertFalse(t.contains("Hielo 5 kg"));
            assertEquals(1, t.stream().filter("Precio con descuento: "::equals).count());
            assertTrue(t.get(t.indexOf("Precio con descuento: ") + 1).endsWith("31.50"));
            int especialCliente = t.indexOf("Precio Abarrotes La Esperanza SA: ");
            assertTrue(t.toString(), especialCliente > 0);
            assertTrue(t.get(especialCliente + 1).endsWith("32.00"));
        }
    }
}
