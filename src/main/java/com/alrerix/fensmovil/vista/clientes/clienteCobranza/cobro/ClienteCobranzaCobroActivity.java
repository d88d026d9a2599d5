/*
 * Builds the payment form from the client passed in the intent, validates the amount, packages the
 * chosen method and reference, and hands everything to the registration task, which then calls one
 * of the four public result methods back on this activity. Three of those outcomes end in
 * muestraMenuImpresion, which opens printing only for a record with a positive mobile id and
 * always closes the form. Only the server-error path keeps the form open and re-enables the
 * button. The spinner position indexes ITEMS_METODO_PAGO directly, so the labels and the array
 * must keep the same order.
 */
package com.alrerix.fensmovil.vista.clientes.clienteCobranza.cobro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraClienteCobranzaPedido;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionClienteCobranzaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.CrearClienteCobranzaCobroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Cobro (documento de cobranza) a un cliente: monto, metodo de pago y referencia. El cobro se
 * guarda en el dispositivo y se envia al servidor con {@link WsRegistraClienteCobranzaPedido}, que
 * avisa con registroAbonoServidor_Exito / _Error / _SinConexion (o registroGuardado si solo se
 * guarda). Al registrarse se abre el menu de impresion del cobro.
 * Extra: el cliente bajo el nombre de la clase ClienteMovil, como en la lista de cobranza del cliente.
 */
public class ClienteCobranzaCobroActivity extends BaseAppCompatActivity {

    /**
     * Order matters: the spinner rows are built from this array in order, and registrarCobro maps
     * the selected position back through it.
     */
    private static final int[] ITEMS_METODO_PAGO = {VentaBO.METODO_PAGO_EFECTIVO, VentaBO.METODO_PAGO_DOCUMENTO,
            VentaBO.METODO_PAGO_BONIFICACION};

    /**
     * Client received in the intent. onCreate closes the screen when it is absent, so every other
     * method can rely on it being non-null.
     */
    private ClienteMovil clienteMovil;

    private TextView lblCliente, lblSaldoPagado;
    private Spinner spMetodoPago;
    private EditText txtMonto, txtReferencia;
    private Button btnRegistrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_cobranza_cobro);
        // The extra key is the fully qualified class name, so the caller must put the client under
        // that same key.
        clienteMovil = (ClienteMovil) getIntent().getSerializableExtra(ClienteMovil.class.getName());
        // Without a client nothing can be shown or charged. The return keeps the view lookups from
        // running after finish.
        if (clienteMovil == null) {
            finish();
            return;
        }
        lblCliente = (TextView) findViewById(R.id.lblClienteCobro);
        lblSaldoPagado = (TextView) findViewById(R.id.lblSaldoPagadoCliente);
        spMetodoPago = (Spinner) findViewById(R.id.spMetodoPagoCobro);
        txtMonto = (EditText) findViewById(R.id.txtMontoCobro);
        txtReferencia = (EditText) findViewById(R.id.txtReferenciaCobro);
        btnRegistrar = (Button) findViewById(R.id.btnRegistrarCobro);

        lblCliente.setText(StringManage.getValidString(clienteMovil.getNombreComercial()));
        // The paid balance is formatted with the Mexican number format and placed in the string
        // resource's placeholder.
        lblSaldoPagado.setText(getString(R.string.cobro_cliente_saldo_pagado,
                Converter.doubleToStringFormatMexico(clienteMovil.getSaldoPagadoCliente())));

        // Labels are built in the same order as ITEMS_METODO_PAGO, so spinner position i is method
        // ITEMS_METODO_PAGO[i].
        List<String> metodos = new ArrayList<String>();
        for (int metodo : ITEMS_METODO_PAGO)
            metodos.add(VentaBO.getMetodoPagoDescripcion(metodo));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, metodos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMetodoPago.setAdapter(adapter);

        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrarCobro();
            }
        });
    }

    /** Valida el monto (no vacio y mayor a cero) y registra el cobro. */
    private void registrarCobro() {
        String texto = txtMonto.getText().toString().trim();
        // Any earlier error is cleared first, so a now-valid amount does not keep a stale message.
        txtMonto.setError(null);
        if (texto.length() == 0) {
            txtMonto.setError(getString(R.string.abono_monto_vacio));
            return;
        }
        // Because || short-circuits, parseDouble only runs on text the validator accepted. A
        // validated "0.00" still fails the positive check.
        if (!new GenericValidator().isDecimal(texto, 2, 15) || Double.parseDouble(texto) <= 0) {
            txtMonto.setError(getString(R.string.abono_monto_invalido));
            return;
        }
        // The selected position indexes ITEMS_METODO_PAGO directly. This relies on the spinner
        // rows having been built from that array in order.
        int idMetodoPago = ITEMS_METODO_PAGO[spMetodoPago.getSelectedItemPosition()];
        DatosMetodoPagoRequest datosMetodoPago = new DatosMetodoPagoRequest();
        datosMetodoPago.setMetodoPagoId(idMetodoPago);
        datosMetodoPago.setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(idMetodoPago));
        // The reference is sent trimmed, may be empty, and is not validated.
        datosMetodoPago.setMetodoPagoDocumentoNumero(txtReferencia.getText().toString().trim());

        // The button stays disabled until a result comes back, so a second tap cannot start
        // another registration. Only the error callback turns it back on, because every other
        // outcome closes the screen.
        btnRegistrar.setEnabled(false);
        WsRegistraClienteCobranzaPedido ws = new WsRegistraClienteCobranzaPedido();
        ws.setApplicationContext(this);
        // Identifies this form to the task that reports the outcome back.
        ws.setParent_activity_id(WsRegistraClienteCobranzaPedido.PARENT_ACTIVITY_CLIENTE_COBRANZA_FORM);
        ws.setClienteMovil(clienteMovil);
        ws.setIdCliente(clienteMovil.getIdCliente());
        // The amount is parsed again from the already-validated text and rounded to two decimals
        // by Converter before it is sent.
        ws.setMontoAbono(Converter.roundDouble(Double.parseDouble(texto), 2));
        ws.setDatosMetodoPago(datosMetodoPago);
        ws.execute();
    }

    /**
     * Called when the payment is only stored. A null or empty message from the task falls back to
     * the default saved text.
     */
    public void registroGuardado(String mensaje, ClienteCobranzaMovil clienteCobranzaMovil) {
        Toast.makeText(this, mensaje == null || mensaje.length() == 0
                ? getString(R.string.abono_guardado) : mensaje, Toast.LENGTH_LONG).show();
        muestraMenuImpresion(clienteCobranzaMovil);
    }

    /**
     * The response is not read. The toast and the returned record decide what happens next.
     */
    public void registroAbonoServidor_Exito(CrearClienteCobranzaCobroResponse response, ClienteCobranzaMovil clienteCobranzaMovil) {
        Toast.makeText(this, getString(R.string.cobro_cliente_registrado), Toast.LENGTH_LONG).show();
        muestraMenuImpresion(clienteCobranzaMovil);
    }

    /**
     * The only outcome that keeps the screen open: the button comes back so the user can retry. A
     * null response shows the error text with an empty detail.
     */
    public void registroAbonoServidor_Error(CrearClienteCobranzaCobroResponse response) {
        btnRegistrar.setEnabled(true);
        MessageBox.infoBox(this, getString(R.string.cobro_cliente_titulo),
                getString(R.string.abono_error_servidor, response != null ? StringManage.getValidString(response.getMsgError()) : ""), 1).show();
    }

    /**
     * With no connection the user is told, but printing is still offered for the record the task
     * passes back.
     */
    public void registroAbonoServidor_SinConexion(ClienteCobranzaMovil clienteCobranzaMovil) {
        Toast.makeText(this, getString(R.string.abono_sin_conexion), Toast.LENGTH_LONG).show();
        muestraMenuImpresion(clienteCobranzaMovil);
    }

    /**
     * Opens the print menu only for a record with a positive mobile id, passed under
     * idClienteCobranzaMovil. The form always finishes, so the user returns to the previous screen
     * rather than to this form.
     */
    private void muestraMenuImpresion(ClienteCobranzaMovil clienteCobranzaMovil) {
        if (clienteCobranzaMovil != null && clienteCobranzaMovil.getIdClienteCobranzaMovil() > 0) {
            Intent intent = new Intent(this, MenuImpresionClienteCobranzaActivity.class);
            intent.putExtra("idClienteCobranzaMovil", clienteCobranzaMovil.getIdClienteCobranzaMovil());
            startActivity(intent);
        }
        finish();
    }
}
