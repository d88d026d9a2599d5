/*
 * Inflates one expense row through the ArrayAdapter and checks how a rejected expense and an
 * uncatalogued concept are rendered. Setup recreates the database and stores a "$" symbol in the
 * permissions row, and teardown deletes the file. The expense is built in memory and never stored.
 */
package com.alrerix.fensmovil.listview.gastos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Expense rows: the approval status the server gave an expense is shown in words and colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomArrayAdapterTest {

    private Context context;
    private File archivoBd;

    /**
     * Deleting the file first, then opening and closing the data source, gives each test a newly
     * created schema. The permissions row created with it is where the currency symbol is set.
     */
    @Before
    public void crearBaseDeDatos() {
        context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
        PermisoAplicacionMovilDaoImpl permisosDao = new PermisoAplicacionMovilDaoImpl(context);
        PermisoAplicacionMovil permisos = permisosDao.getPermisosAplicacion();
        permisos.setMonedaSimbolo("$");
        permisosDao.update(permisos);
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void unGastoRechazadoSeMuestraEnRojo() {
        GastoMovil gasto = new GastoMovil();
        // No concept with id 99 is inserted, so the lookup for its name finds nothing.
        gasto.setIdConcepto(99);
        gasto.setFecha(new Date());
        gasto.setMonto(150.5);
        // Validation 2 is the value the assertions expect to read "Rechazado" in red.
        gasto.setValidacion(2);
        ArrayList<GastoMovil> gastos = new ArrayList<GastoMovil>();
        gastos.add(gasto);

        CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.listview_custom_gasto, gastos);
        // A null convertView makes the adapter inflate a new row from the layout passed to its
        // constructor.
        View renglon = adapter.getView(0, null, new FrameLayout(context));

        TextView estatus = renglon.findViewById(R.id.textView5);
        // The status text carries its label and the word for the server's validation, and the
        // colour goes on the same TextView.
        assertEquals("Estatus: Rechazado", estatus.getText().toString());
        assertEquals(Color.RED, estatus.getCurrentTextColor());
        // A concept not in the local catalogue reads "Otro".
        assertEquals(" Concepto: Otro", ((TextView) renglon.findViewById(R.id.textView1)).getText().toString());
    }
}
