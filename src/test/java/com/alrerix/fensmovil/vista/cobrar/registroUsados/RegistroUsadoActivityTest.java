/*
 * Drives the used-battery registration end to end against the stub server in one Robolectric test.
 * The form is opened from the client's action, filled in, confirmed through its dialogs and linked
 * to an owed order through the order picker. It is then signed and checked both in the JSON the
 * server received and in the collected-batteries list. Robolectric does not launch the screens the
 * form starts, so each started intent is read back and its activity is built or answered by hand.
 * The helpers poll the main looper, find dialog buttons by their exact text and click them, and
 * the local database is deleted after each test.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados.PedidoUsadoView;
import com.alrerix.fensmovil.vista.impresion.ReciboAcumuladoresUsados;
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivityTest;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Used batteries collected from a client, from his row in the client list: with no group counted nothing is sent; a count fills the
 * group's amount from its price, the amount pays the client's owed order, and the record (counts,
 * weights and the order it paid) reaches the server and opens its receipt; the list of collected
 * batteries (the main menu's) shows it and filters it out under "cancelled".
 */
@RunWith(RobolectricTestRunner.class)
public class RegistroUsadoActivityTest {

    /**
     * Deletes the database file at the location Configuration gives, so the next test does not see
     * the record, client or order stored here.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds). Each round first runs the tasks
     * queued on the main looper, where background calls post their results. If the condition still
     * fails, the assertion reports the text in que.
     */
    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text equals texto exactly. contentEquals
     * also matches styled CharSequences. Returns null when no view in the tree matches.
     */
    private static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Clicks the button labelled boton in the most recently shown dialog. It fails with that label
     * if the dialog lacks it, then idles the looper so the click's effects, such as the next
     * dialog, are in place before the caller continues.
     */
    private static void pulsar(String boton) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = conTexto(d.getWindow().getDecorView(), boton);
        assertNotNull(boton, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void losUsadosPorGrupoYPesoLleganAlServidor() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The order returned here is the one the record is later expected to pay; its server
            // id is checked in the sent JSON.
            PedidoMovil pedido = PedidoAbonoFormActivityTest.pedidoEnServidor(server);
            Context context = RuntimeEnvironment.getApplication();
            // Takes the first stored client, so the previous step must already have stored at
            // least one.
            ClienteMovil cliente = new ClienteMovilDaoImpl(context).findAll().get(0);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
            RegistroUsadoActivity registro = PasosUtilidades.abrir(RegistroUsadoActivity.class,
                    PasosClientes.accionDelCliente(PasosClientes.menu(), cliente.getRazonSocial(), R.string.cliente_accion_usados));
            // Until the groups arrive the form has no prices, so counts would not fill any amount.
            esperar(() -> server.getOperacionesRecibidas().contains("getGruposUsadoRecoleccion"), "groups downloaded");
            // One more idle so the UI update posted with the downloaded groups runs before the
            // fields are used.
            ShadowLooper.idleMainLooper();

            registro.findViewById(R.id.btnEnviar).performClick();
            // With every group empty, pressing send only shows this toast and no dialog opens.
            assertEquals("Capture al menos un grupo", ShadowToast.getTextOfLatestToast());

            ((EditText) registro.findViewById(R.id.edtGroupOne)).setText("3");
            ((EditText) registro.findViewById(R.id.edtPesoOne)).setText("12.5");
            // A count of 3 in group one gives 450.0, that is 150 per piece.
            assertEquals("450.0", ((EditText) registro.findViewById(R.id.edtMontoOne)).getText().toString());
            registro.findViewById(R.id.btnEnviar).performClick();
            pulsar("Sí, continuar");
            // The batteries pay the client's owed order (its whole debt of 200 out of 450).
            pulsar("Sí, capturar");
            // The form's next screen is the order picker; Robolectric records its intent instead
            // of starting it.
            Intent intentPedidos = Shadows.shadowOf(registro).getNextStartedActivity();
            assertEquals(PedidoUsadoView.class.getName(), intentPedidos.getComponent().getClassName());
            PedidoUsadoView pedidos = Robolectric.buildActivity(PedidoUsadoView.class, intentPedidos).setup().get();
            RecyclerView adeudados = pedidos.findViewById(R.id.reciclador);
            assertEquals(1, adeudados.getAdapter().getItemCount());
            // The list must be measured and laid out before findViewHolderForAdapterPosition can
            // return a holder; otherwise it returns null.
            adeudados.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            adeudados.layout(0, 0, 1080, 1920);
            adeudados.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.containerUsado).performClick();
            pedidos.findViewById(R.id.btnEnviar).performClick();
            // Hands the picker's result intent back to the form as if the picker had returned.
            Shadows.shadowOf(registro).receiveResult(intentPedidos, Activity.RESULT_OK, Shadows.shadowOf(pedidos).getResultIntent());
            // The branch asks for the client's signature first; the signature screen answers "done".
            Intent firma = Shadows.shadowOf(registro).getNextStartedActivity();
            while (firma != null && firma.getComponent() == null) firma = Shadows.shadowOf(registro).getNextStartedActivity();
            // The loop above skips started intents that name no component, so the first one with a
            // class is the signature screen.
            assertEquals(CapturarFirmaActivity.class.getName(), firma.getComponent().getClassName());
            Shadows.shadowOf(registro).receiveResult(firma, Activity.RESULT_OK,
                    new Intent().putExtra("status", "done").putExtra("imgSrc", "sin-firma.png"));
            // Sending happens in the background, so the test waits for the server to log the
            // operation and then for the success dialog.
            esperar(() -> server.getOperacionesRecibidas().contains("insertaActualizaAcumuladoresUsadosByEmpleado"), "record sent");
            esperar(() -> conTexto(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    "Registro enviado exitosamente al servidor") != null, "success message");
            // The record is checked as the server stored it. The weight 12.5 is present, and only
            // 200.0 of the 450 is applied, to the order's server id.
            String enviados = server.getRegistrosJson("acumuladoresUsados");
            assertTrue(enviados, enviados.contains("12.5"));
            assertTrue(enviados, enviados.contains("\"idPedido\":" + pedido.getIdServerPedido()));
            assertTrue(enviados, enviados.contains("\"montoAplicado\":200.0"));
            // Accepting the message opens the record's receipt.
            pulsar("Aceptar");
            Intent recibo = Shadows.shadowOf(registro).getNextStartedActivity();
            assertEquals(ReciboAcumuladoresUsados.class.getName(), recibo.getComponent().getClassName());
            // The receipt is opened with the stored record's id, so any positive value shows the
            // record was saved.
            assertTrue(recibo.getIntExtra("ID_ACUMULADO", -1) > 0);

            // The collected batteries list shows it under "TODOS" and not under "CANCELADOS".
            AcumuladoresUsadosView lista = PasosUtilidades.abrir(AcumuladoresUsadosView.class,
                    PasosClientes.opcionDelMenu(PasosClientes.menu(), R.string.menu_usados));
            RecyclerView reciclador = lista.findViewById(R.id.reciclador);
            // The list loads asynchronously, so the test waits until its adapter has at least the
            // sent record.
            esperar(() -> reciclador.getAdapter() != null && reciclador.getAdapter().getItemCount() > 0, "record listed");
            lista.findViewById(R.id.dropdownview).performClick();
            // The filter opens a list dialog, and the fourth entry (index 3) is the cancelled
            // filter.
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
            // The record just sent is not cancelled, so under this filter the list empties.
            esperar(() -> reciclador.getAdapter().getItemCount() == 0, "no cancelled records");
        }
    }
}
