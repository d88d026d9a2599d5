/*
 * Checks that entries written through LOG show on the log screen. Before the test a fresh database
 * is opened once through the data source, and it is deleted afterwards. The test writes two
 * entries through LOG and opens LogDiagnosticoActivity. It then joins its list items into one text
 * and looks for the ERROR and ACCIÓN labels and one error message. @Config runs the test under a
 * plain Application in place of the app's own.
 */
package com.alrerix.fensmovil.vista.cobrar;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Diagnostics: what LOG stores is listed by the log screen the diagnostics screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogDiagnosticoActivityTest {

    /**
     * The same file is used by setup and teardown, so both act on one path.
     */
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // Removes any file left by an earlier run before the data source opens the database.
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void elLogMuestraLosErroresYAccionesGuardados() {
        Context context = RuntimeEnvironment.getApplication();
        // The assertions below expect these two calls to leave entries that the log screen lists.
        LOG.g("GastosListActivity", "sincronizarGastos", "Gasto enviado", context);
        LOG.e("CallWsTask_RegistraGastoByEmpleado", "doInBackground", "Tiempo de espera agotado", context);

        LogDiagnosticoActivity activity = Robolectric.buildActivity(LogDiagnosticoActivity.class).setup().get();

        ListView lista = activity.findViewById(R.id.listLog);
        StringBuilder renglones = new StringBuilder();
        // Each adapter item is appended through its toString, one per line, so the contains checks
        // do not depend on the order of the entries.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            renglones.append(lista.getAdapter().getItem(i)).append('\n');
        assertTrue(renglones.toString().contains("ERROR"));
        assertTrue(renglones.toString().contains("Tiempo de espera agotado"));
        assertTrue(renglones.toString().contains("ACCIÓN"));
    }
}
