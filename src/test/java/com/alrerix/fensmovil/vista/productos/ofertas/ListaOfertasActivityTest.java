package com.alrerix.fensmovil.vista.productos.ofertas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    @After
    public void borrar() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static JsonObject oferta(int id, String nombre, String fechaFin) {
        JsonObject o = new JsonObject();
        o.addProperty("idOfertaRegalo", id);
        o.addProperty("idEmpresa", 1);
        o.addProperty("nombreOferta", nombre);
        o.addProperty("idProductoCompra", 500);
        o.addProperty("idProductoRegalo", 501);
        o.addProperty("cantidadCompra", 2.0);
        o.addProperty("cantidadRegalar", 1.0);
        o.addProperty("cantidadRegalo", 10.0);
        o.addProperty("cantidadRegaloInicial", 10.0);
        o.addProperty("fechaInicio", "2024-01-01");
        o.addProperty("fechaFin", fechaFin);
        return o;
    }

    /** The seeded data plus two gift offers (one in force, one ended) and the employee's gifts. */
    private static SgfensServer servidorConOfertas() throws Exception {
        JsonArray ofertas = new JsonArray();
        ofertas.add(oferta(1, "Agua con regalo", "2099-12-31"));
        ofertas.add(oferta(2, "Oferta vencida", "2020-01-31"));
        JsonArray empleado = new JsonArray();
        for (int id = 1; id <= 2; id++) {
            JsonObject e = new JsonObject();
            e.addProperty("idOfertaRegaloEmpleado", id);
            e.addProperty("idOfertaRegalo", id);
            e.addProperty("idEmpleado", 10);
            e.addProperty("cantidadRegalo", 5.0);
            e.addProperty("cantidadRegaloInicial", 5.0);
            empleado.add(e);
        }
        return ServidorConDatos.iniciar("ofertas", ofertas.toString(), "ofertasEmpleado", empleado.toString());
    }

    private static RecyclerView lista(ListaOfertasActivity pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.rvOfertas);
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        return lista;
    }

    private static String texto(RecyclerView lista, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sincronizarMuestraLaOfertaVigenteConSusRegalos() throws Exception {
        try (SgfensServer server = servidorConOfertas()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil regalo = new ConceptoMovil();
            regalo.setIdConcepto(501);
            regalo.setNombre("Agua 1 L");
            regalo.setEstatus(1);
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(regalo);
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
            assertEquals(0, lista(pantalla).getAdapter().getItemCount());

            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_sync);
            for (int i = 0; i < 80 && lista(pantalla).getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            RecyclerView lista = lista(pantalla);
            assertEquals(1, lista.getAdapter().getItemCount());
            assertEquals("Nombre: Agua con regalo", texto(lista, com.alrerix.demo.fensmovil.R.id.textView1));
            assertEquals("Producto regalo: Agua 1 L", texto(lista, com.alrerix.demo.fensmovil.R.id.textView2));
            assertEquals("Disponible: 5.0", texto(lista, com.alrerix.demo.fensmovil.R.id.textView3).split("\n")[0]);
            assertNull(new OfertaRegaloDaoImpl(pantalla).findByServerKey(2));
        }
    }
}
