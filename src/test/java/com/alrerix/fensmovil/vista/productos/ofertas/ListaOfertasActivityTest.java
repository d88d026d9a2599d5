/*
 * Robolectric tests of the gift offers list against the stub SGFENS server, plus the offers
 * download task run directly. A sync, from the menu or the task, downloads offers and the pending
 * gifts per client, and the tests check what the list then shows and what the database keeps. They
 * also check that a locally modified pending gift survives the download, and that each download
 * adds the same amount to its data-usage counter. Because the download is asynchronous, the tests
 * poll with short sleeps while idling the main looper.
 */
package com.alrerix.fensmovil.vista.productos.ofertas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.services.CallWsTask_GetDatosOfertasEmpleado;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The gift offers list from the main menu: its sync item downloads the offers in force with the
 * gifts the employee has left; an offer that already ended is neither listed nor kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaOfertasActivityTest {

    /**
     * Session setup and syncs write to the database, so the file is deleted after each test.
     */
    @After
    public void borrar() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Lays the list out at a fixed size so its rows are bound and can be read.
     */
    private static RecyclerView lista(ListaOfertasActivity pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.rvOfertas);
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        return lista;
    }

    /**
     * Reads one TextView of the first row; a layout must come first, or the view holder is null.
     */
    private static String texto(RecyclerView lista, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sincronizarMuestraLaOfertaVigenteConSusRegalos() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {   // seeded: one offer in force, one ended
            SesionDePrueba.iniciarSesion(server);
            // The gift product 501 is stored locally so the row can show its name.
            ConceptoMovil regalo = new ConceptoMovil();
            regalo.setIdConcepto(501);
            regalo.setNombre("Agua 1 L");
            regalo.setEstatus(1);
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(regalo);
            // Offer 3 is stored with an end date of 2020-01-31, an offer that has already ended.
            OfertaRegaloMovil guardada = new OfertaRegaloMovil();
            guardada.setIdOfertaRegalo(3);
            guardada.setNombreOferta("Oferta de enero");
            guardada.setIdProductoCompra(500);
            guardada.setIdProductoRegalo(501);
            guardada.setCantidadCompra(2.0);
            guardada.setCantidadRegalar(1.0);
            guardada.setCantidadRegalo(10.0);
            guardada.setCantidadRegaloInicial(10.0);
            guardada.setFechaInicio(DateManage.parseDateSQL("2020-01-01"));
            guardada.setFechaFin(DateManage.parseDateSQL("2020-01-31"));
            assertTrue(new OfertaRegaloDaoImpl(RuntimeEnvironment.getApplication()).insert(guardada) > 0);
            ListaOfertasActivity pantalla = Robolectric.buildActivity(ListaOfertasActivity.class).setup().get();
            // Even though offer 3 is stored, the list starts empty because that offer has ended.
            assertEquals(0, lista(pantalla).getAdapter().getItemCount());

            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_sync);
            // Polls up to 80 times at 50 ms, about 4 s, and idles the main looper each round so
            // the download's results reach the list. It stops as soon as a row appears.
            for (int i = 0; i < 80 && lista(pantalla).getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            RecyclerView lista = lista(pantalla);
            assertEquals(1, lista.getAdapter().getItemCount());
            // The row's TextViews are looked up through the R class of com.alrerix.demo.fensmovil.
            assertEquals("Nombre: Agua con regalo", texto(lista, com.alrerix.demo.fensmovil.R.id.textView1));
            assertEquals("Producto regalo: Agua 1 L", texto(lista, com.alrerix.demo.fensmovil.R.id.textView2));
            // Only the first line of the multi-line text is compared.
            assertEquals("Disponible: 5.0", texto(lista, com.alrerix.demo.fensmovil.R.id.textView3).split("\n")[0]);
            // After the sync, no offer is stored under server key 2.
            assertNull(new OfertaRegaloDaoImpl(pantalla).findByServerKey(2));
        }
    }

    @Test
    public void sincronizarConservaLaOfertaPendienteCambiadaEnElEquipo() throws Exception {
        // The server is seeded with pending gift 7 and a quantity of 1.
        try (SgfensServer server = ServidorConDatos.iniciar("ofertasPendientes",
                "[{\"idOfertaPendiente\": 7, \"idOfertaRegalo\": 1, \"idEmpleado\": 10, \"idCliente\": 100, \"cantidadPendiente\": 1}]")) {
            SesionDePrueba.iniciarSesion(server);
            OfertaPendienteDaoImpl pendientes = new OfertaPendienteDaoImpl(RuntimeEnvironment.getApplication());
            // The local copy of pending gift 7 has a quantity of 3 and is flagged as modified.
            OfertaRegaloPendienteMovil pendiente = new OfertaRegaloPendienteMovil();   // a sale here raised it to 3, not sent yet
            pendiente.setIdOfertaPendiente(7);
            pendiente.setIdOfertaRegalo(1);
            pendiente.setIdEmpleado(10);
            pendiente.setIdCliente(100);
            pendiente.setCantidadPendiente(3);
            pendiente.setModificado(1);
            assertTrue(pendientes.insert(pendiente) > 0);
            ListaOfertasActivity pantalla = Robolectric.buildActivity(ListaOfertasActivity.class).setup().get();

            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_sync);
            for (int i = 0; i < 80 && lista(pantalla).getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, lista(pantalla).getAdapter().getItemCount());
            // Because of the modified flag, the local 3 stays instead of the server's 1.
            assertEquals(3, pendientes.findByServerKey(7).getCantidadPendiente());

            // A second sync through the task itself must also keep 3 and leave the modified flag
            // set, so the change is still waiting to be sent.
            sincronizarConLaTarea(pantalla);
            assertEquals(3, pendientes.findByServerKey(7).getCantidadPendiente());
            assertEquals(1, pendientes.findByServerKey(7).getModificado());
        }
    }

    @Test
    public void cadaDescargaDeOfertasCuentaLoEnviadoYLoRecibido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ListaOfertasActivity pantalla = Robolectric.buildActivity(ListaOfertasActivity.class).setup().get();
            long primera = consumoAlSincronizar(pantalla);
            long segunda = consumoAlSincronizar(pantalla);
            // the reply alone (two offers, three employee offers) is over 1 KB, the request a few hundred bytes
            assertTrue(String.valueOf(primera), primera > 1000);
            // Equal amounts show that each download counts only its own traffic, with nothing from
            // the first counted again.
            assertEquals(primera, segunda);
        }
    }

    /**
     * Returns how much the offers download process's counter grows during one synchronous
     * download: the counter after the download minus the counter before it.
     */
    private static long consumoAlSincronizar(ListaOfertasActivity pantalla) throws Exception {
        ConsumoDatosDaoImpl consumo = new ConsumoDatosDaoImpl(RuntimeEnvironment.getApplication());
        String proceso = CallWsTask_GetDatosOfertasEmpleado.PROCESO_GET_PEDIDOS_EMP;
        long antes = consumo.getConsumoActualByProceso(consumo.getIdProceso(proceso));
        sincronizarConLaTarea(pantalla);
        return consumo.getConsumoActualByProceso(consumo.getIdProceso(proceso)) - antes;
    }

    /**
     * Runs the download task with the list screen as its context and the list as its parent,
     * outside the menu. It polls up to 200 times at 25 ms, about 5 s, and the final assertion
     * makes a task that never finishes fail the test.
     */
    private static void sincronizarConLaTarea(ListaOfertasActivity pantalla) throws Exception {
        CallWsTask_GetDatosOfertasEmpleado tarea = new CallWsTask_GetDatosOfertasEmpleado();
        tarea.setApplicationContext(pantalla);
        tarea.setParent_activity_id(CallWsTask_GetDatosOfertasEmpleado.PARENT_ACTIVITY_LISTA);
        tarea.execute();
        for (int i = 0; i < 200 && tarea.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(AsyncTask.Status.FINISHED, tarea.getStatus());
    }
}
