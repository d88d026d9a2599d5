/*
 * Builds the app's database fresh in a temporary file before each test and deletes it afterwards.
 * Consumption records are written through the business object, and then the detail screen is
 * built. The tests check the screen's list of processes and its total label: two processes of 2048
 * bytes each, and one process whose summed bytes go past the int range. Expected texts are built
 * with String.format, so they follow the same default locale as the screen.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

/**
 * Data consumption detail (contract accounts): each sync process's bytes and their total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetalleConsumoDatosProActivityTest {

    /**
     * Database file the tests build and remove; its folder and name come from the app's
     * Configuration.
     */
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // Deletes any database left by an earlier run so each test starts with empty tables.
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        // Opening and closing the data source creates the database with its tables before records
        // are written.
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void muestraElConsumoDeCadaProcesoYSuTotal() {
        Context context = RuntimeEnvironment.getApplication();
        ConsumoDatosBO bo = new ConsumoDatosBO(context);
        for (String proceso : new String[]{"Proceso: Sincroniza mensajes", "Proceso: Envio pago creditos operacion"}) {
            ConsumoDatosMovil consumo = new ConsumoDatosMovil();
            consumo.setNombreProceso(proceso);
            consumo.setBytesConsumidos(2048);
            consumo.setCreado(new Date());
            consumo.setModificado(new Date());
            bo.updateOrCreate(consumo);
        }

        DetalleConsumoDatosProActivity activity = Robolectric.buildActivity(DetalleConsumoDatosProActivity.class).setup().get();

        assertEquals(2, ((ListView) activity.findViewById(R.id.listConsumos)).getAdapter().getCount());
        // 2048 + 2048 = 4096 bytes, and 4096 / 1024 gives "Total: 4.00 KB" in a locale with a dot
        // as separator.
        assertEquals("Total: " + String.format("%.2f KB", 4.0),
                ((TextView) activity.findViewById(R.id.lblTotalConsumo)).getText().toString());
    }

    @Test
    public void sumaElConsumoDeUnProcesoYElTotalMasAllaDe2Gb() {
        ConsumoDatosBO bo = new ConsumoDatosBO(RuntimeEnvironment.getApplication());
        ConsumoDatosMovil consumo = new ConsumoDatosMovil();
        consumo.setNombreProceso("Proceso: Sincroniza mensajes");
        consumo.setCreado(new Date());
        consumo.setModificado(new Date());
        // The same process record is saved three times with 1,500,000,000 bytes; the expected
        // 4,500,000,000 shows each save adds to the process, and the total is past the int limit
        // of 2,147,483,647.
        for (int i = 0; i < 3; i++) {
            consumo.setBytesConsumidos(1500000000L);
            bo.updateOrCreate(consumo);
        }

        DetalleConsumoDatosProActivity activity = Robolectric.buildActivity(DetalleConsumoDatosProActivity.class).setup().get();

        // The row shows the process name, a newline and its kilobytes: 4,500,000,000 / 1024 =
        // 4,394,531.25 KB.
        assertEquals("Proceso: Sincroniza mensajes\n" + String.format("%.2f KB", 4500000000L / 1024.0),
                ((ListView) activity.findViewById(R.id.listConsumos)).getAdapter().getItem(0));
        assertEquals("Total: " + String.format("%.2f KB", 4500000000L / 1024.0),
                ((TextView) activity.findViewById(R.id.lblTotalConsumo)).getText().toString());
    }
}
