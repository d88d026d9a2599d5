/*
 * Splits one payment from a customer across that customer's unpaid orders, oldest first. onCreate
 * reads the customer id and builds the views, and cargarPedidos loads and sorts the orders. Those
 * orders are the shared state in pedidosAdeudo, which the balance methods and registrarCobranza
 * both read. On the button press, registrarCobranza sends one WsRegistraAbonoPedido request for
 * each order until the amount runs out. It then collects the ids of the payments it recorded and
 * opens the receipt with them.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraAbonoPedido;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.ReciboCobranzaGlobalActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Cobranza global de un cliente (desde su estado de cuenta, extra "idClienteMovil"): un solo monto
 * se reparte entre los pedidos con adeudo del cliente, del mas antiguo al mas reciente, y cada parte
 * se registra como un abono del pedido con {@link WsRegistraAbonoPedido}. Al terminar se abre el
 * recibo de la cobranza global con los abonos registrados.
 */
public class CobranzaGlobalActivity extends BaseAppCompatActivity {

    /** Metodos de pago de la cobranza global (la tarjeta se cobra desde el abono de cada pedido). */
    private static final int[] ITEMS_METODO_PAGO = {VentaBO.METODO_PAGO_EFECTIVO, VentaBO.METODO_PAGO_DOCUMENTO,
            VentaBO.METODO_PAGO_BONIFICACION};

    /**
     * Stays -1 when the intent has no "idClienteMovil" extra, and is still passed to the DAO and
     * ClienteMovilBO as it is.
     */
    private int idClienteMovil = -1;
    /**
     * Replaced by cargarPedidos. Its order decides which orders get paid first, and its contents
     * feed both the total debt and the split of the payment.
     */
    private List<PedidoMovil> pedidosAdeudo = new ArrayList<PedidoMovil>();

    private TextView lblCliente, lblAdeudoTotal;
    private ListView listPedidos;
    private Spinner spMetodoPago;
    private EditText txtMontoAbono, txtReferencia;
    private Button btnRegistrarCobranza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobranza_global);
        idClienteMovil = getIntent().getIntExtra("idClienteMovil", -1);

        lblCliente = (TextView) findViewById(R.id.lblClienteCobranzaGlobal);
        lblAdeudoTotal = (TextView) findViewById(R.id.lblAdeudoCobranzaGlobal);
        listPedidos = (ListView) findViewById(R.id.listPedidosAdeudo);
        spMetodoPago = (Spinner) findViewById(R.id.spMetodoPagoGlobal);
        txtMontoAbono = (EditText) findViewById(R.id.txtMontoCobranzaGlobal);
        txtReferencia = (EditText) findViewById(R.id.txtReferenciaCobranzaGlobal);
        btnRegistrarCobranza = (Button) findViewById(R.id.btnRegistrarCobranzaGlobal);

        // The spinner labels are built from ITEMS_METODO_PAGO in the same order, so a spinner
        // position indexes straight back into that array in registrarCobranza.
        List<String> metodos = new ArrayList<String>();
        for (int metodo : ITEMS_METODO_PAGO)
            metodos.add(VentaBO.getMetodoPagoDescripcion(metodo));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, metodos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMetodoPago.setAdapter(adapter);

        btnRegistrarCobranza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrarCobranza();
            }
        });

        // When no customer is found, the label is simply left as it is and the orders are still
        // loaded.
        ClienteMovil cliente = new ClienteMovilBO(this, idClienteMovil).getClienteMovil();
        if (cliente != null)
            lblCliente.setText(StringManage.getValidString(cliente.getNombreComercial()));
        cargarPedidos();
    }

    /** Lee los pedidos con adeudo del cliente, del mas antiguo al mas reciente. */
    private void cargarPedidos() {
        pedidosAdeudo = new PedidoMovilDaoImpl(this).getPedidosAdeudosByIdCliente(idClienteMovil);
        // Orders are sorted by date. When either order has no date, the two are compared by mobile
        // id instead.
        Collections.sort(pedidosAdeudo, new Comparator<PedidoMovil>() {
            @Override
            public int compare(PedidoMovil a, PedidoMovil b) {
                Date fa = a.getFechaPedido(), fb = b.getFechaPedido();
                if (fa == null || fb == null)
                    return Integer.compare(a.getIdMovilPedido(), b.getIdMovilPedido());
                return fa.compareTo(fb);
            }
        });
        // Each row shows the folio and the pending balance from getSaldoPedido, so the list and
        // the total agree.
        List<String> filas = new ArrayList<String>();
        for (PedidoMovil pedido : pedidosAdeudo)
            filas.add(getString(R.string.cobranza_global_fila_pedido, StringManage.getValidString(pedido.getFolioPedidoMovil()),
                    Converter.doubleToStringFormatMexico(getSaldoPedido(pedido))));
        listPedidos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
        lblAdeudoTotal.setText(getString(R.string.cobranza_global_adeudo, Converter.doubleToStringFormatMexico(getAdeudoTotal())));
    }

    /** Lo que falta por pagar de un pedido, con los mismos conceptos con que se eligen los pedidos con adeudo. */
    private double getSaldoPedido(PedidoMovil pedido) {
        // Example: a total of 500 with 200 paid, 50 in points and 0 bonus gives 250. The result is
        // rounded to cents.
        return Converter.roundDouble(pedido.getTotal() - pedido.getSaldoPagado() - pedido.getPuntosUsados()
                - pedido.getMontoBonificacion(), 2);
    }

    private double getAdeudoTotal() {
        double adeudo = 0;
        for (PedidoMovil pedido : pedidosAdeudo)
            adeudo += getSaldoPedido(pedido);
        // The sum is rounded again so that it matches the two-decimal amount it is compared with
        // in registrarCobranza.
        return Converter.roundDouble(adeudo, 2);
    }

    /**
     * Valida el monto (no vacio, mayor a cero, no mayor al adeudo total) y lo reparte entre los
     * pedidos; cada abono se guarda en el dispositivo y se envia al servidor.
     */
    private void registrarCobranza() {
        String texto = txtMontoAbono.getText().toString().trim();
        txtMontoAbono.setError(null);
        if (texto.length() == 0) {
            txtMontoAbono.setError(getString(R.string.abono_monto_vacio));
            return;
        }
        // Because || short-circuits, parseDouble runs only after isDecimal has accepted the text.
        if (!new GenericValidator().isDecimal(texto, 2, 15) || Double.parseDouble(texto) <= 0) {
            txtMontoAbono.setError(getString(R.string.abono_monto_invalido));
            return;
        }
        double monto = Converter.roundDouble(Double.parseDouble(texto), 2);
        // Both sides are rounded to cents, so an amount equal to the total debt is accepted and
        // only a larger one is rejected.
        if (monto > getAdeudoTotal()) {
            txtMontoAbono.setError(getString(R.string.cobranza_global_monto_excedido,
                    Converter.doubleToStringFormatMexico(getAdeudoTotal())));
            return;
        }
        int idMetodoPago = ITEMS_METODO_PAGO[spMetodoPago.getSelectedItemPosition()];
        String referencia = txtReferencia.getText().toString().trim();
        // The button is disabled before sending to stop a second press. It is re-enabled only when
        // no payment got an id, because otherwise the activity finishes.
        btnRegistrarCobranza.setEnabled(false);

        ArrayList<Integer> abonosRegistrados = new ArrayList<Integer>();
        // Example: 150 spread over balances of 100 and 80 sends 100 and then 50. The remainder
        // then reaches 0 and the loop stops.
        double restante = monto;
        for (PedidoMovil pedido : pedidosAdeudo) {
            if (restante <= 0)
                break;
            // Orders whose balance is zero or below are skipped without using up any of the
            // remainder.
            double abono = Converter.roundDouble(Math.min(restante, getSaldoPedido(pedido)), 2);
            if (abono <= 0)
                continue;

            DatosMetodoPagoRequest datosMetodoPago = new DatosMetodoPagoRequest();
            datosMetodoPago.setMetodoPagoId(idMetodoPago);
            datosMetodoPago.setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(idMetodoPago));
            datosMetodoPago.setMetodoPagoDocumentoNumero(referencia);

            WsRegistraAbonoPedido ws = new WsRegistraAbonoPedido();
            ws.setApplicationContext(this);
            ws.setParent_activity_id(WsRegistraAbonoPedido.PARENT_ACTIVITY_BG_ACTIVITY);
            ws.setPedidoMovilDto(pedido);
            ws.setIdCliente(pedido.getIdCliente());
            ws.setMontoAbono(abono);
            ws.setDatosMetodoPago(datosMetodoPago);
            ws.setCobranzaRecompensas(new ArrayList<CobranzaAbonoMovil>());
            ws.execute();

            // A payment counts as recorded only when the service object holds a record with a
            // positive mobile id after execute.
            CobranzaAbonoMovil registrado = ws.getCobranzaAbonoMovilDto();
            if (registrado != null && registrado.getIdMovilCobranzaAbono() > 0)
                abonosRegistrados.add(registrado.getIdMovilCobranzaAbono());
            // The remainder goes down whether or not an id came back, so money is never reassigned
            // to a later order.
            restante = Converter.roundDouble(restante - abono, 2);
        }
        LOG.g(getClass().getSimpleName(), "registrarCobranza", "Cobranza global de " + monto + " al cliente "
                + idClienteMovil + " en " + abonosRegistrados.size() + " abonos", this);

        if (abonosRegistrados.size() == 0) {
            btnRegistrarCobranza.setEnabled(true);
            Toast.makeText(this, getString(R.string.cobranza_global_sin_abonos), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.cobranza_global_registrada, abonosRegistrados.size()), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, ReciboCobranzaGlobalActivity.class);
        // The receipt screen gets the ids of the recorded payments and the customer id.
        intent.putIntegerArrayListExtra("abonosRegistrados", abonosRegistrados);
        intent.putExtra("idCliente", idClienteMovil);
        startActivity(intent);
        finish();
    }
}
