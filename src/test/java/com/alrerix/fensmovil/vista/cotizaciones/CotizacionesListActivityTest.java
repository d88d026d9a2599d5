package com.alrerix.fensmovil.vista.cotizaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The list's sync downloads the employee's quotations of the clients on the device (one of a client
 * the device lacks is left out) and shows the first page of them.
 */
@RunWith(RobolectricTestRunner.class)
public class CotizacionesListActivityTest {

    /** The database path is fixed (config/Configuration): the next test starts from an empty one. */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static String cotizaciones() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            json.append(i > 1 ? "," : "").append("{\"idCotizacion\":").append(i).append(",\"folioCotizacion\":\"C-").append(i)
                    .append("\",\"consecutivoCotizacion\":").append(i).append(",\"folioCotizacionMovil\":\"\",\"idCliente\":")
                    .append(i == 12 ? 999 : 100).append(",\"idEmpleado\":10,\"idEmpresa\":1,\"idEstatusCotizacion\":1,")
                    .append("\"fechaCotizacion\":\"2026-12-14 09:00:00\",\"subtotal\":").append(100 + i).append(",\"total\":")
                    .append(100 + i).append(",\"tipoMoneda\":\"MXN\",\"comentarios\":\"\",\"wsItemCotizacionConcepto\":[]}");
        }
        return json.append("]").toString();
    }

    @Test
    public void laSincronizacionDescargaLasCotizacionesYMuestraLaPrimeraPagina() throws Exception {
        try (SgfensServer server = ServidorConDatos.iniciar("cotizaciones", cotizaciones())) {
            // The clients come down with the order list's sync.
            PedidosListActivityV2 pedidos = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            pedidos.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            Context context = RuntimeEnvironment.getApplication();

            CotizacionesListActivity lista = PasosUtilidades.opcionDelMenu(new Intent(context, MenuPrincipal.class),
                    R.string.menu_cotizaciones, CotizacionesListActivity.class);
            TextView mostrando = lista.findViewById(R.id.displaying);
            assertEquals("Mostrando 0 de 0", mostrando.getText().toString());
            assertTrue(lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_cotizaciones)));
            PedidosListActivityV2Test.esperar(() -> "Mostrando 10 de 11".equals(mostrando.getText().toString()), "quotations listed");
            assertEquals(10, lista.getListAdapter().getCount());
            assertEquals(11, new CotizacionMovilDaoImpl(context).findByDynamicWhere(" 1=1").size());
        }
    }
}
