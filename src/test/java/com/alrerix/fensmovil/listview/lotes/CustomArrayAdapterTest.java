/*
 * Shows one of the employee's lots through the ArrayAdapter and checks the row's product name and
 * stock. It then taps the row and starts the detail screen from the intent the tap produced. The
 * product name comes from the local concept table, looked up by the lot's concept id, so the test
 * stores that concept first. A real Activity serves as context because the click starts an
 * activity, and Robolectric records that intent on the activity's shadow.
 */
package com.alrerix.fensmovil.listview.lotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.vista.lotes.DetalleLote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lots of the employee: a row names the stored product of the lot and its stock, and tapping it
 * opens the lot detail with those values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomArrayAdapterTest {

    private Activity activity;
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        // setup() takes the activity through its lifecycle so it can serve as context for the
        // views and for starting the detail screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Configuration config = new Configuration(activity);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // The file is deleted before the data source opens, so the schema is created anew for each
        // test.
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(activity);
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void elLoteMuestraSuProductoYAbreSuDetalle() {
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setEstatus(1);
        // Id 500 is the concept the lot points to below.
        new ConceptoMovilDaoImpl(activity).insert(agua);
        ExistenciaLoteEmpleado lote = new ExistenciaLoteEmpleado();
        lote.setConcepto(500);
        lote.setLote("L-2401");
        lote.setExistenciaLote(80.0);
        lote.setFechaRegistro(new Date());
        lote.setFechaCaducidad(new Date());
        List<ExistenciaLoteEmpleado> lotes = new ArrayList<ExistenciaLoteEmpleado>();
        lotes.add(lote);

        View fila = new CustomArrayAdapter(activity, lotes).getView(0, null, new FrameLayout(activity));
        assertEquals("Producto: Agua 20 L", ((TextView) fila.findViewById(R.id.textView1)).getText().toString());
        // The stock is the double 80.0 written the way Java prints it, with no currency or decimal
        // formatting.
        assertEquals("Existencia: 80.0", ((TextView) fila.findViewById(R.id.textView3)).getText().toString());

        fila.performClick();
        Intent detalle = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(detalle);
        // Building DetalleLote with the captured intent and running setup fills its fields from
        // what the tap passed.
        Activity pantalla = Robolectric.buildActivity(DetalleLote.class, detalle).setup().get();
        assertEquals("L-2401", ((TextView) pantalla.findViewById(R.id.Lote)).getText().toString());
        assertEquals("80.0", ((TextView) pantalla.findViewById(R.id.Existencia)).getText().toString());
        assertEquals("Agua 20 L", ((TextView) pantalla.findViewById(R.id.Concepto)).getText().toString());
    }
}
