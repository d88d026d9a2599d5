/*
 * Edits one client that arrives as a serialized extra. onCreate copies the object's fields into
 * the text boxes, and guardar copies the trimmed texts back into that same object, stores it on
 * the device and sends it. The WsSetCliente callbacks then decide whether the screen closes.
 * Because the instance read in onCreate is the one changed and sent, any field without a text box
 * keeps the value it arrived with.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

/**
 * Client detail of the first version of the screens (opened from ClientesListActivity with the
 * client in the extra "com.alrerix.fensmovil.dto.ClienteMovil"): shows the client's data for
 * editing; "Guardar" stores the changes on the device and sends them with WsSetCliente, which calls
 * back crearClienteServidor_Exito / _Error / _FueraLinea.
 */
public class DetalleClienteActivity extends Activity {

    /**
     * Deserialized from the intent; the extra must be present, since onCreate reads its fields
     * right away.
     */
    private ClienteMovil cliente;
    private EditText txtNombre;
    private EditText txtApPaterno;
    private EditText txtApMaterno;
    private EditText txtRazonSocial;
    private EditText txtRfc;
    private EditText txtTelefono;
    private EditText txtCorreo;
    private EditText txtCalle;
    private EditText txtNumero;
    private EditText txtColonia;
    private EditText txtMunicipio;
    private EditText txtEstado;
    private EditText txtCodigoPostal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_cliente);
        cliente = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");

        txtNombre = (EditText) findViewById(R.id.txtDetalleClienteNombre);
        txtApPaterno = (EditText) findViewById(R.id.txtDetalleClienteApPaterno);
        txtApMaterno = (EditText) findViewById(R.id.txtDetalleClienteApMaterno);
        txtRazonSocial = (EditText) findViewById(R.id.txtDetalleClienteRazonSocial);
        txtRfc = (EditText) findViewById(R.id.txtDetalleClienteRfc);
        txtTelefono = (EditText) findViewById(R.id.txtDetalleClienteTelefono);
        txtCorreo = (EditText) findViewById(R.id.txtDetalleClienteCorreo);
        txtCalle = (EditText) findViewById(R.id.txtDetalleClienteCalle);
        txtNumero = (EditText) findViewById(R.id.txtDetalleClienteNumero);
        txtColonia = (EditText) findViewById(R.id.txtDetalleClienteColonia);
        txtMunicipio = (EditText) findViewById(R.id.txtDetalleClienteMunicipio);
        txtEstado = (EditText) findViewById(R.id.txtDetalleClienteEstado);
        txtCodigoPostal = (EditText) findViewById(R.id.txtDetalleClienteCodigoPostal);

        // Each box is filled from the same field that guardar writes back, so every edit maps one
        // to one onto the object.
        txtNombre.setText(cliente.getNombreCliente());
        txtApPaterno.setText(cliente.getApellidoPaternoCliente());
        txtApMaterno.setText(cliente.getApellidoMaternoCliente());
        txtRazonSocial.setText(cliente.getRazonSocial());
        txtRfc.setText(cliente.getRfcCliente());
        txtTelefono.setText(cliente.getTelefono());
        txtCorreo.setText(cliente.getCorreo());
        txtCalle.setText(cliente.getCalle());
        txtNumero.setText(cliente.getNumero());
        txtColonia.setText(cliente.getColonia());
        txtMunicipio.setText(cliente.getMunicipio());
        txtEstado.setText(cliente.getEstado());
        txtCodigoPostal.setText(cliente.getCodigoPostal());

        ((Button) findViewById(R.id.btnDetalleClienteGuardar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    /** Stores the edited data on the device and sends the client to the server. */
    private void guardar() {
        // Trimmed, so leading or trailing spaces typed by the user reach neither the device nor
        // the server.
        cliente.setNombreCliente(txtNombre.getText().toString().trim());
        cliente.setApellidoPaternoCliente(txtApPaterno.getText().toString().trim());
        cliente.setApellidoMaternoCliente(txtApMaterno.getText().toString().trim());
        cliente.setRazonSocial(txtRazonSocial.getText().toString().trim());
        cliente.setRfcCliente(txtRfc.getText().toString().trim());
        cliente.setTelefono(txtTelefono.getText().toString().trim());
        cliente.setCorreo(txtCorreo.getText().toString().trim());
        cliente.setCalle(txtCalle.getText().toString().trim());
        cliente.setNumero(txtNumero.getText().toString().trim());
        cliente.setColonia(txtColonia.getText().toString().trim());
        cliente.setMunicipio(txtMunicipio.getText().toString().trim());
        cliente.setEstado(txtEstado.getText().toString().trim());
        cliente.setCodigoPostal(txtCodigoPostal.getText().toString().trim());
        // Stored on the device before the send, so the edit is kept even when the server call
        // fails or there is no connection.
        new ClienteMovilBO(this).updateOrCreate(cliente);
        // The client goes as a ClienteMovil with null in the request slot; the parent id routes
        // the result to the three callbacks below.
        new WsSetCliente(this, WsSetCliente.Companion.getPARENT_ACTIVITY_DETALLE_CLIENTE(), null, cliente, false).execute();
    }

    public void crearClienteServidor_Exito(WSResponseInsert insertResponse) {
        Toast.makeText(this, "Cliente guardado en el servidor con ID " + insertResponse.getIdObjetoCreado(), Toast.LENGTH_LONG).show();
        // Only success and offline close the screen; on error the edits stay in the boxes so the
        // user can press Guardar again.
        finish();
    }

    public void crearClienteServidor_Error(WSResponseInsert insertResponse) {
        Toast.makeText(this, "No se pudo guardar el cliente en el servidor: " + insertResponse.getMsgError(), Toast.LENGTH_LONG).show();
    }

    public void crearClienteServidor_FueraLinea() {
        Toast.makeText(this, "Sin conexión: el cliente se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
        finish();
    }
}
