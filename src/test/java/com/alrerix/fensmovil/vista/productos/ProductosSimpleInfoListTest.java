/*
 * Robolectric tests of the warehouse product picker. Each test starts from a rebuilt database
 * holding three products, one of them inactive. elegirPrimero lays out the list, checks that only
 * the two active rows are shown, and taps the first row to get its quantity dialog. The tests then
 * check either the result intent sent back to the caller or that the screen stays open; one test
 * runs a second filtered instance first to show that the two lists keep their rows apart.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The product picker of the warehouse order: it lists the active stored products, and a chosen
 * product with a valid quantity goes back to the caller; an invalid quantity keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductosSimpleInfoListTest {

    /**
     * Path of the test database, shared by setup and teardown so both touch the same file.
     */
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // Deleting first keeps rows from earlier tests out of the two-row count.
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(app);
        dataSource.open();
        dataSource.close();
        new PermisoAplicacionMovilBO(app).updateOrCreate(new PermisoAplicacionMovil());
        int id = 500;
        // Ids follow the array order, so "Agua 20 L" is 500, "Hielo 5 kg" 501 and "Garrafon vacio"
        // 502.
        for (String nombre : new String[]{"Agua 20 L", "Hielo 5 kg", "Garrafon vacio"}) {
            ConceptoMovil concepto = new ConceptoMovil();
            concepto.setIdConcepto(id++);
            concepto.setNombre(nombre);
            concepto.setDescripcion(nombre);
            concepto.setStock(10);
            // Only "Garrafon vacio" is stored with status 0, and it is the row the list leaves
            // out.
            concepto.setEstatus(nombre.startsWith("Garrafon") ? 0 : 1);
            new ConceptoMovilDaoImpl(app).insert(concepto);
        }
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    private AlertDialog elegirPrimero(ProductosSimpleInfoList pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.rvProductos);
        lista.measure(0, 0);
        // Without this fixed layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        lista.layout(0, 0, 480, 1600);
        assertEquals(2, lista.getAdapter().getItemCount());
        // The name is stored as "Agua 20 L" but shown in capitals, so this row is product 500.
        assertEquals("AGUA 20 L", ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nombre_producto)).getText().toString());
        // The tap goes to the whole row view, and it opens the quantity alert.
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void elProductoElegidoVuelveConSuCantidad() {
        ActivityController<ProductosSimpleInfoList> c = Robolectric.buildActivity(ProductosSimpleInfoList.class).setup();
        AlertDialog dialogo = elegirPrimero(c.get());
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText("3");
        // Submitting 3 with the positive button sets the result and finishes the screen.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(c.get().isFinishing());
        Intent resultado = Shadows.shadowOf(c.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c.get()).getResultCode());
        assertEquals(500, resultado.getIntExtra("idConcepto", -1));
        // The caller gets the chosen id and the quantity back as extras.
        assertEquals(3.0, resultado.getDoubleExtra("cantidad", 0), 0.001);
    }

    /** A second open list searched for another product leaves the first list's rows and taps as they were. */
    @Test
    public void otraListaAbiertaNoCambiaLasFilasDeLaPrimera() {
        ActivityController<ProductosSimpleInfoList> c = Robolectric.buildActivity(ProductosSimpleInfoList.class).setup();
        // The second instance is filtered to "Hielo" and refilled before the first list is laid
        // out or tapped. If the instances shared their rows, the first list's top row would be
        // Hielo (501) and the name or id assertions would fail.
        ProductosSimpleInfoList otra = Robolectric.buildActivity(ProductosSimpleInfoList.class).setup().get();
        otra.setBusqueda("Hielo");
        otra.fillAdapter();
        AlertDialog dialogo = elegirPrimero(c.get());
        // The quantity is not typed here; this test only checks which product id comes back.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(c.get().isFinishing());
        assertEquals(500, Shadows.shadowOf(c.get()).getResultIntent().getIntExtra("idConcepto", -1));
    }

    @Test
    public void unaCantidadInvalidaNoCierraLaLista() {
        ActivityController<ProductosSimpleInfoList> c = Robolectric.buildActivity(ProductosSimpleInfoList.class).setup();
        AlertDialog dialogo = elegirPrimero(c.get());
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText("");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(c.get().isFinishing());
    }
}
