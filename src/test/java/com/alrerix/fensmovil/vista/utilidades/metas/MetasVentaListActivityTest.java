/*
 * Runs the sales-goals screen under Robolectric against a stub server that each test starts and
 * closes, with a session opened on it before the screen is launched. The single test opens the
 * screen through the utilities-menu tile intent and waits for the two goals the server seeds. It
 * forces a 480x800 layout so the RecyclerView creates row views, then drives the status and type
 * spinners, waiting after each change for the count that filter combination should leave.
 */
package com.alrerix.fensmovil.vista.utilidades.metas;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sales goals: the employee's goals come from the server and are filtered by met / unmet. */
@RunWith(RobolectricTestRunner.class)
public class MetasVentaListActivityTest {

    /**
     * A new stub server for each test, closed in tearDown so it never outlives the test that
     * started it.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        // The session must exist before the screen opens, because the goals shown are those the
        // server returns for the logged-in employee.
        SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void lasMetasDelServidorSeMuestranYSeFiltranPorCumplidas() throws Exception {
        MetasVentaListActivity metas = abrir(MetasVentaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_METAS_VENTA()));
        final RecyclerView reciclador = metas.findViewById(com.alrerix.demo.fensmovil.R.id.reciclador);
        // Goals arrive asynchronously, so the adapter can still be null right after opening; the
        // condition checks for null before counting.
        esperar(() -> reciclador.getAdapter() != null && reciclador.getAdapter().getItemCount() == 2);
        assertEquals(2, reciclador.getAdapter().getItemCount());
        // The screen lays out both rows with their goal names.
        android.view.View pantalla = metas.getWindow().getDecorView();
        // Under Robolectric a RecyclerView creates no child views without a measure and layout
        // pass, so getChildCount would be 0 even with two items in the adapter.
        pantalla.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, 480, 800);
        assertEquals(2, reciclador.getChildCount());
        assertEquals("Venta mensual", ((android.widget.TextView) reciclador.getChildAt(0).findViewById(R.id.nombreMeta)).getText().toString());

        ((Spinner) metas.findViewById(R.id.estatusMeta)).setSelection(1);     // Cumplidas
        // Position 1 keeps only met goals, and one of the two seeded goals is met, so 2 drops to
        // 1.
        esperar(() -> reciclador.getAdapter().getItemCount() == 1);
        assertEquals(1, reciclador.getAdapter().getItemCount());

        ((Spinner) metas.findViewById(R.id.estatusMeta)).setSelection(2);     // No cumplidas
        ((Spinner) metas.findViewById(R.id.tipoMeta)).setSelection(2);        // Clientes: that one is met
        // Unmet status combined with the type at position 2 leaves nothing, because the only goal
        // of that type is met.
        esperar(() -> reciclador.getAdapter().getItemCount() == 0);
        assertEquals(0, reciclador.getAdapter().getItemCount());

        ((Spinner) metas.findViewById(R.id.estatusMeta)).setSelection(0);     // Cumplidas y no cumplidas
        // Status goes back to all while the type stays at position 2, so the single goal of that
        // type shows again; the two spinners filter together and changing one does not reset the
        // other.
        esperar(() -> reciclador.getAdapter().getItemCount() == 1);
        assertEquals(1, reciclador.getAdapter().getItemCount());
    }
}
