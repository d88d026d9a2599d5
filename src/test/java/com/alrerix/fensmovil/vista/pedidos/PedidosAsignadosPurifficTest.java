package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.CallWsTask_GetPedidosByEmpleadoPuriffic;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.List;

/**
 * The orders the shipping partner assigned to the employee come down from the server and are
 * stored on the device with their lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosAsignadosPurifficTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void losPedidosAsignadosSeDescarganConSusProductos() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidosListActivityV2 lista = Robolectric.buildActivity(PedidosListActivityV2.class,
                    new Intent(context, PedidosListActivityV2.class)).setup().get();
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context,
                    new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente());
            PedidosListActivityV2Test.sincronizar();
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains(pedido.getFolioPedidoMovil()), "order on the server");
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
            PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() > 0, "server id stored");
            locales.deleteAll();

            CallWsTask_GetPedidosByEmpleadoPuriffic task = new CallWsTask_GetPedidosByEmpleadoPuriffic();
            task.setApplicationContext(context);
            task.setParent_activity_id(CallWsTask_GetPedidosByEmpleadoPuriffic.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            task.setSincronizacionForzadaUsuario(true);
            task.execute();
            PedidosListActivityV2Test.esperar(() -> locales.findAll().stream()
                    .anyMatch(p -> pedido.getFolioPedidoMovil().equals(p.getFolioPedidoMovil()) && p.getIdServerPedido() > 0), "assigned order stored");
            assertTrue(server.getOperacionesRecibidas().contains("getPedidosByEmpleadoPuriffic"));
            PedidoMovil bajado = locales.findAll().stream().filter(p -> pedido.getFolioPedidoMovil().equals(p.getFolioPedidoMovil())).findFirst().get();
            assertEquals(200, bajado.getTotal(), 0.001);
            List<?> lineas = new PedidoProductoMovilDaoImpl(context).findByDynamicWhere(" id_movil_pedido=" + bajado.getIdMovilPedido());
            assertEquals(1, lineas.size());
        }
    }
}
