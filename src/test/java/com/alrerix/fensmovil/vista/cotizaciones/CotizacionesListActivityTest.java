package com.alrerix.fensmovil.vista.cotizaciones;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionMovil;

import org.junit.After;
import org.junit.Test;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CotizacionesListActivityTest {

    /** The database path is fixed (config/Configuration): the next test starts from an empty one. */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void laListaMuestraLaPrimeraPaginaDeLasCotizacionesGuardadas() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 11; i++) {
            CotizacionMovil cotizacion = new CotizacionMovil();
            cotizacion.setFechaCotizacion(new Date());
            cotizacion.setTipoMoneda("MXN");
            cotizacion.setComentarios("");
            cotizacion.setTotal(100 + i);
            new CotizacionMovilDaoImpl(context).insert(cotizacion);
        }
        CotizacionesListActivity lista = Robolectric.buildActivity(CotizacionesListActivity.class).setup().get();
        assertEquals("Mostrando 10 de 11", ((TextView) lista.findViewById(R.id.displaying)).getText().toString());
        assertEquals(10, lista.getListAdapter().getCount());
    }
}
