/*
 * Shows and edits the device's administration settings: over thirty on/off flags, two default day
 * counts and four dropdown choices, all kept as integers in an AdministracionMovil record.
 * onCreate loads the application permissions, binds and configures the views, then fillControls
 * copies the stored record into them. The permissions must be loaded first, because the inventory
 * checkbox's visibility and value depend on them. Each spinner's listener copies the chosen item's
 * id into a field; on save, almacenarDatosAdmin reloads the stored record, overwrites it from the
 * views and those fields, persists it and refreshes the shared Administracion instance. Other
 * buttons change the server wait time held in the application session and launch a web service
 * task for labels, with dialogs for its success and error outcomes.
 */
package com.alrerix.fensmovil.vista.ajustes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.services.CallWsTaskGetInternacionalByEmpleado;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject;
import com.alrerix.sgfens.ws.response.ConsultaInternacionalResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends the app's base activity, from which getAdministracion() is inherited; fillControls reads
 * every stored setting through it.
 */
public class AdministracionActivity extends BaseAppCompatActivity {

    /**
     * The Application object cast to DatosSesion; the server wait and greeting times that
     * cambiarTiempoServidor edits are kept there in milliseconds.
     */
    DatosSesion appSesion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ajustes_administracion);
        this.setTitle("Administración");

        // The cast works only because the app's Application class is DatosSesion;
        // cambiarTiempoServidor fetches the same reference again before using it.
        appSesion = (DatosSesion) getApplicationContext();
        // Has to run before initControls and fillControls, since both read permisosAplicacion to
        // decide whether the initial inventory checkbox is shown and checked.
        permisosAplicacion = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        initControls();
        fillControls();

    }

    /* TIPO CHECK BOX */
    CheckBox
           chPermisoFactura,
            chPermisoFirma,
            chPermisoCorreoVenta,
            chPermisoCorreoCotizacion,
            chPermisoCorreoCobranza,
            chPermisoFirmaEntrega,
            chTrabajarFueraLinea,
            cbMostrarDireccion,
            cbNumeroLote,
            cbDescontarPedidoAlmacen,
            cbControlporLotes,
            cbPermisoComentarioVenta,
            cbPermisoDevVenta,
            cbPermisoClaveCliente,
            cbPermisoEvidenciaEntrega,
            cbPermisoComentarioEntrega,
            cbPermisoPersonaRecibe,
            cbPermisoPaqueteSoloExistencia,
            cbFiltroPedido,
            cbMostrarProductosCat,
            cbTutorial,
            cbVisitaProg,
            cbReportDevFin,
            cbPermisoIESP,
            cbInvInicial,
            cbDevLibre,
            cbDevLibreMonto,
            cbFolioServidor,
            cbDescripcionPedido,
            cbOmitirAlerta,
            cbOmitirAbonoExcedido,
            cbVerComentariosDePedido,
            cbActualizarAutCatalogoPrecios,
            chCrearTareasClientes;

    /* TIPO EDIT TEXT */
    TextInputEditText tietDiasDefaultEntrega;
    TextInputEditText tietDiasDefaultPago;

    Spinner spHoraInicio;
    Spinner spImpresionCliente;
    Spinner spOrdenConceptos;
    Spinner spAlmacenarPedidos;

    /**
     * Application-level permissions: a self-service inventory permission of 1 shows cbInvInicial
     * and lets its value be saved, and an offline-work permission of 0 forces the offline checkbox
     * off and disables it.
     */
    PermisoAplicacionMovil      permisosAplicacion;

    /**
     * The spinner selections live in these four fields as item ids, not positions, and they are
     * what almacenarDatosAdmin saves. Each starts at the id of the first item in its list (hour 0,
     * ticket option 1, and 0 for concept order and stored orders) until a listener overwrites it.
     */
    int hora = 0;
    int impresionDatoClienteTk = 1;
    int ordenConceptos;
    int almacenarPedidos;

    private void initControls() {
        chPermisoFactura = (CheckBox) findViewById(R.id.cbPermisoFactura);
        chPermisoFirma = (CheckBox) findViewById(R.id.cbPermisoFirma);
        chPermisoCorreoVenta = (CheckBox) findViewById(R.id.cbPermisoCorreoVenta);
        chPermisoCorreoCotizacion = (CheckBox) findViewById(R.id.cbPermisoCorreoCotizacion);
        chPermisoFirmaEntrega = (CheckBox) findViewById(R.id.cbPermisoFirmaEntrega);
        chPermisoCorreoCobranza = (CheckBox) findViewById(R.id.cbPermisoCorreoCobranza);
        chTrabajarFueraLinea = (CheckBox) findViewById(R.id.cbFueraLinea);
        chCrearTareasClientes = (CheckBox) findViewById(R.id.cbCrearTareas);
        cbMostrarDireccion = (CheckBox) findViewById(R.id.cbMostrarDireccion);
        cbNumeroLote = (CheckBox) findViewById(R.id.cbNumeroLote);
        cbDescontarPedidoAlmacen = (CheckBox) findViewById(R.id.cbDescontarPedidoAlmacen);
        cbPermisoComentarioVenta = (CheckBox) findViewById(R.id.cbPermisoComentarioVenta);
        cbPermisoDevVenta = (CheckBox) findViewById(R.id.cbPermisoDevVenta);
        cbPermisoClaveCliente = (CheckBox) findViewById(R.id.cbPermisoClaveCliente);
        cbPermisoEvidenciaEntrega = (CheckBox) findViewById(R.id.cbPermisoEvidenciaEntrega);
        cbPermisoComentarioEntrega = (CheckBox) findViewById(R.id.cbPermisoComentarioEntrega);
        cbPermisoPersonaRecibe = (CheckBox) findViewById(R.id.cbPermisoPersonaRecibe);
        cbPermisoIESP = (CheckBox) findViewById(R.id.cbPermisoIESP);
        cbPermisoPaqueteSoloExistencia = (CheckBox) findViewById(R.id.cbPermisoPaqueteSoloExistencia);
        cbFiltroPedido = (CheckBox) findViewById(R.id.cbFiltroPedido);
        cbMostrarProductosCat = (CheckBox) findViewById(R.id.cbMostrarProductosCat);
        cbTutorial = (CheckBox) findViewById(R.id.cbTutorial);
        cbVisitaProg = (CheckBox) findViewById(R.id.cbVisitaProg);
        cbInvInicial = (CheckBox) findViewById(R.id.cbInvInicial);
        cbDevLibre = (CheckBox) findViewById(R.id.cbDevLibre);
        cbDevLibreMonto = (CheckBox) findViewById(R.id.cbDevLibreMonto);
        cbFolioServidor = (CheckBox) findViewById(R.id.cbFolioServidor);
        cbDescripcionPedido = (CheckBox) findViewById(R.id.cbDescripcionPedido);
        cbOmitirAlerta = (CheckBox) findViewById(R.id.cbOmitirAlerta);
        cbOmitirAbonoExcedido = (CheckBox) findViewById(R.id.cbOmitirAbonoExcedido);
        cbVerComentariosDePedido = (CheckBox) findViewById(R.id.cbVerComentariosDePedido);
        cbActualizarAutCatalogoPrecios = (CheckBox) findViewById(R.id.cbActualizarAutCatalogoPrecios);
        tietDiasDefaultEntrega = (TextInputEditText) findViewById(R.id.tietDiasDefaultEntrega);
        tietDiasDefaultPago = (TextInputEditText) findViewById(R.id.tietDiasDefaultPago);
        // The initial inventory checkbox is visible only with the self-service inventory
        // permission; fillControls and almacenarDatosAdmin apply the same test, so without it the
        // stored flag is neither displayed nor changed.
        if(permisosAplicacion.getPermisoAutoServInventario() == 1) {
            cbInvInicial.setVisibility(View.VISIBLE);
        }else{
            cbInvInicial.setVisibility(View.GONE);
        }
        // Bound after the inventory visibility check; its value is read and written like any other
        // flag.
        cbReportDevFin = (CheckBox) findViewById(R.id.cbReportDevFin);
        Configuration configuration = new Configuration(this);
        // The tutorial checkbox is made visible only when the package name contains "demo"; in any
        // other package its visibility is whatever the layout sets.
        if(this.getPackageName().contains("demo")){
            cbTutorial.setVisibility(View.VISIBLE);
        }

        // The scheduled-visits checkbox appears only when the configured evc version is 2. In
        // contrast to lot control below, nothing here hides it for other versions.
        if(configuration.getEvc_version() == 2) {
            cbVisitaProg.setVisibility(View.VISIBLE);
        }
        cbControlporLotes = (CheckBox) findViewById(R.id.cbControlporLotes);
        // Lot control gets the same version-2 test but sets both outcomes explicitly, so it is
        // hidden for any other version.
        if(new Configuration(this).getEvc_version() != 2) {
            cbControlporLotes.setVisibility(View.GONE);
        }else{
            cbControlporLotes.setVisibility(View.VISIBLE);
        }
        spHoraInicio = (Spinner) findViewById(R.id.spHoraInicio);
        spImpresionCliente = (Spinner) findViewById(R.id.spImpresionCliente);
        spOrdenConceptos = (Spinner) findViewById(R.id.spOrdenConceptos);
        spAlmacenarPedidos = (Spinner) findViewById(R.id.spAlmacenarPedidos);

        // The adapters are set before initEvents attaches the listeners, and fillControls runs
        // afterwards to position each spinner from the stored values.
        fillSpinner();

        initEvents();
    }

    private void initEvents() {
        // Each listener reads the id of the selected SpinnerObject rather than the position,
        // because ids and positions do not match in the stored-orders list.
        spHoraInicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hora = ((SpinnerObject) spHoraInicio.getSelectedItem()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spImpresionCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                impresionDatoClienteTk = ((SpinnerObject) spImpresionCliente.getSelectedItem()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spOrdenConceptos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ordenConceptos = ((SpinnerObject) spOrdenConceptos.getSelectedItem()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spAlmacenarPedidos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, choosing "2 meses" at position 3 sets almacenarPedidos to 2, and "7
                // días" at position 2 sets it to 7.
                almacenarPedidos = ((SpinnerObject) spAlmacenarPedidos.getSelectedItem()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the four option lists. For hours and concept order the id equals the position, so
     * fillControls can pass stored values straight to setSelection. The client print list starts
     * at id 1 and the stored-orders list mixes days and months, so those two need an offset or a
     * lookup.
     */
    private void fillSpinner() {
        List<SpinnerObject> opciones = new ArrayList<>();
        for(int i = 0; i < 24; i++) {
            if(i < 10) {
                // Single-digit hours are zero-padded: hour 7 reads "07:00 horas" and hour 15 reads
                // "15:00 horas".
                opciones.add(new SpinnerObject(i, "0" + i + ":00 horas"));
            }else{
                opciones.add(new SpinnerObject(i, i + ":00 horas"));
            }
        }
        // spinner_item is the layout for the closed spinner; the open list uses the platform's
        // dropdown item layout.
        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHoraInicio.setAdapter(dataAdapter);


        opciones = new ArrayList<>();
        // Ids 1 and 2 are the values stored for ticket printing, which is why fillControls
        // subtracts 1 to get the position.
        opciones.add(new SpinnerObject(1, "Razon social"));
        opciones.add(new SpinnerObject(2, "Nombre"));
        dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spImpresionCliente.setAdapter(dataAdapter);

        opciones = new ArrayList<>();
        opciones.add(new SpinnerObject(0, "Cantidad Disponible Descendente"));
        opciones.add(new SpinnerObject(1, "Nombre A-z"));
        opciones.add(new SpinnerObject(2, "Nombre Z-a"));
        opciones.add(new SpinnerObject(3, "Código de Barras Descendente"));
        opciones.add(new SpinnerObject(4, "ID Servidor Descendente"));
        dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrdenConceptos.setAdapter(dataAdapter);

        // These ids are not in position order: position 2 has id 7 (days) and position 3 has id 2
        // (months), so the switch in fillControls maps a stored id back to its position.
        opciones = new ArrayList<>();
        opciones.add(new SpinnerObject(0, "Siempre"));
        opciones.add(new SpinnerObject(1, "1 día"));
        opciones.add(new SpinnerObject(7, "7 días"));
        opciones.add(new SpinnerObject(2, "2 meses"));
        opciones.add(new SpinnerObject(4, "4 meses"));
        opciones.add(new SpinnerObject(6, "6 meses"));
        opciones.add(new SpinnerObject(12, "12 meses"));
        dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAlmacenarPedidos.setAdapter(dataAdapter);
    }

    /**
     * Opens the download configuration screen; nothing edited on this screen is saved before it
     * opens.
     */
    public void btnConfigDescarga_click(View v) {
        Intent intentDescargaConfigActivity = new Intent(this, DescargaConfigActivity.class);
        startActivity(intentDescargaConfigActivity);
    }

    /**
     * Each flag checks its box only when the stored value is 1, or 0 for the tutorial; any other
     * value leaves the box in its layout state. getAdministracion() is called again for every
     * field rather than once.
     */
    private void fillControls() {
        if (getAdministracion().getPermisoFactura() == 1) {
            chPermisoFactura.setChecked(true);
        }

        if (getAdministracion().getPermisoFirma() == 1) {
            chPermisoFirma.setChecked(true);
        }

        if (getAdministracion().getPermisoCorreoVenta() == 1) {
            chPermisoCorreoVenta.setChecked(true);
        }

        if (getAdministracion().getPermisoCorreoCotizacion() == 1) {
            chPermisoCorreoCotizacion.setChecked(true);
        }

        if(getAdministracion().getPermisoEvidenciaEntrega() == 1) {
            cbPermisoEvidenciaEntrega.setChecked(true);
        }

        if (getAdministracion().getPermisoFirmaEntrega() == 1) {
            chPermisoFirmaEntrega.setChecked(true);
        }

        if (getAdministracion().getPermisoCorreoCobranza() == 1) {
            chPermisoCorreoCobranza.setChecked(true);
        }

        if (getAdministracion().getTrabajarFueraLinea() == 1) {
            chTrabajarFueraLinea.setChecked(true);
        }

        // The inventory flag is applied only under the permission, matching the visibility rule in
        // initControls.
        if(permisosAplicacion.getPermisoAutoServInventario() == 1) {
            if(getAdministracion().getGenerarInvInicAutoin() == 1) {
                cbInvInicial.setChecked(true);
            }

        }

        // Runs after the stored offline flag has been applied, so without the application
        // permission the box ends unchecked and disabled whatever was stored, and a save then
        // writes 0.
        if(permisosAplicacion.getTrabajarFueraLinea() == 0 ){
            chTrabajarFueraLinea.setChecked(false);
            chTrabajarFueraLinea.setEnabled(false);
        }

        if (getAdministracion().getCrearTareasClientes() == 1) {
            chCrearTareasClientes.setChecked(true);
        }

        if (getAdministracion().getMostrarDireccionCliente() == 1) {
            cbMostrarDireccion.setChecked(true);
        }

        if (getAdministracion().getNumeroLote() == 1) {
            cbNumeroLote.setChecked(true);
        }

        if (getAdministracion().getDescontarPedidoAlmacen() == 1) {
            cbDescontarPedidoAlmacen.setChecked(true);
        }

        if (getAdministracion().getControlLotesInventario() == 1) {
            cbControlporLotes.setChecked(true);
        }

        if (getAdministracion().getPermisoComentarioVenta() == 1) {
            cbPermisoComentarioVenta.setChecked(true);
        }

        if (getAdministracion().getPermisoDevolucionVenta() == 1) {
            cbPermisoDevVenta.setChecked(true);
        }

        if (getAdministracion().getMostrarClaveCliente() == 1) {
            cbPermisoClaveCliente.setChecked(true);

        }

        if (getAdministracion().getPermisoComentarioEntrega() == 1) {
            cbPermisoComentarioEntrega.setChecked(true);
        }

        if (getAdministracion().getPermisoPersonaRecibePedido() == 1) {
            cbPermisoPersonaRecibe.setChecked(true);
        }

        if (getAdministracion().getPermisoIepsPedido() == 1) {
            cbPermisoIESP.setChecked(true);
        }

        if (getAdministracion().getPermisoPaqueteSoloExistencia() == 1) {
            cbPermisoPaqueteSoloExistencia.setChecked(true);
        }

        if (getAdministracion().getFiltroPedidoMayorIgualFecha() == 1) {
            cbFiltroPedido.setChecked(true);
        }

        if (getAdministracion().getMostrarProductosCategorizados() == 1) {
            cbMostrarProductosCat.setChecked(true);
        }

        // The tutorial flag is inverted: a stored 0 means the tutorial is not shown, so the box is
        // checked. almacenarDatosAdmin writes the inverse back.
        if (getAdministracion().getMostrarTutorial() == 0) {
            cbTutorial.setChecked(true);
        }

        if (getAdministracion().getVisitasProgramadas() == 1) {
            cbVisitaProg.setChecked(true);
        }

        if (getAdministracion().getReporteDevolucionFinal() == 1)
        {
            cbReportDevFin.setChecked(true);
        }

        if(getAdministracion().getDevLibre() == 1) {
            cbDevLibre.setChecked(true);
        }

        if(getAdministracion().getDevLibreMonto() == 1) {
            cbDevLibreMonto.setChecked(true);
        }

        if(getAdministracion().getFolioServidor() == 1) {
            cbFolioServidor.setChecked(true);
        }

        if (getAdministracion().getDescripcionPedido() == 1) {
            cbDescripcionPedido.setChecked(true);
        }

        if (getAdministracion().getOmitirAdvertenciaStock() == 1) {
            cbOmitirAlerta.setChecked(true);
        }

        if (getAdministracion().getOmitirAbonosAutocanceladosExcedidos() == 1) {
            cbOmitirAbonoExcedido.setChecked(true);
        }

        if (getAdministracion().getVerComentariosPedido() == 1) {
            cbVerComentariosDePedido.setChecked(true);
        }

        if(getAdministracion().getActualizacionAutCatalogoPrecios() == 1) {
            cbActualizarAutCatalogoPrecios.setChecked(true);
        }

        // Zero or negative stored day counts display as "0"; for example, -3 shows 0 and 15 shows
        // 15.
        int diasDefaultPago = 0;
        if(getAdministracion().getDiasDefaultPago() > 0) {
            diasDefaultPago = getAdministracion().getDiasDefaultPago();
        }
        tietDiasDefaultPago.setText(String.format(Locale.getDefault(), "%d", diasDefaultPago));

        int diasDefaultEntrega = 0;
        if(getAdministracion().getDiasDefaultEntrega() > 0) {
            diasDefaultEntrega = getAdministracion().getDiasDefaultEntrega();
        }
        tietDiasDefaultEntrega.setText(String.format(Locale.getDefault(), "%d", diasDefaultEntrega));

        // The stored hour is used directly as the position, since ids 0–23 sit at positions 0–23.
        spHoraInicio.setSelection(getAdministracion().getHoraInicio());
        // Ticket option ids start at 1, so a stored 1 selects position 0 ("Razon social") and a
        // stored 2 selects position 1 ("Nombre").
        spImpresionCliente.setSelection(getAdministracion().getImpresionDatosClienteTk() - 1);
        // Concept order ids 0–4 sit at positions 0–4, so no conversion is needed.
        spOrdenConceptos.setSelection(getAdministracion().getOrdenConceptos());

        // Posición en el spinner según el valor almacenado
        int selection = 0;
        // Maps stored id to position: 1→1, 7→2, 2→3, 4→4, 6→5, 12→6. A stored 0, or any value not
        // listed, keeps position 0 ("Siempre"). For example, a stored 6 selects position 5, "6
        // meses".
        switch (getAdministracion().getTiempoAlmacenarPedidos()) {
            case 1:
                selection = 1;
                break;
            case 2:
                selection = 3;
                break;
            case 4:
                selection = 4;
                break;
            case 12:
                selection = 6;
                break;
            case 6:
                selection = 5;
                break;
            case 7:
                selection = 2;
                break;
        }

        // Once the spinner reports this selection to its listener, almacenarPedidos holds the
        // item's id, not this position, so a save writes back the same id that was read.
        spAlmacenarPedidos.setSelection(selection);
    }

    /**
     * Each checkbox becomes 1 when checked and 0 otherwise. Two flags differ: the tutorial flag is
     * inverted, and the inventory flag is written only under its permission. The spinner fields
     * and the day counts follow, then the record is persisted.
     */
    public void almacenarDatosAdmin(){
        AdministracionMovil administracionMovil = new AdministracionMovil();
        AdministracionMovilBO administracionMovilBO = new AdministracionMovilBO(this);
        // Replaces the empty object with the stored record, so any field this screen does not edit
        // keeps its stored value when the record is written back.
        administracionMovil = administracionMovilBO.getDatosAdministracion();

        // PARA FACTURA
        if (chPermisoFactura.isChecked()) {
            administracionMovil.setPermisoFactura(1);
       }
        else {
            administracionMovil.setPermisoFactura(0);
        }

        //PARA FIRMA
        if (chPermisoFirma.isChecked()) {
            administracionMovil.setPermisoFirma(1);
        }
        else {
            administracionMovil.setPermisoFirma(0);
        }

        //PARA EL PERMISO DE EVIDENCIA DE ENTREGA
        if (cbPermisoEvidenciaEntrega.isChecked()) {
            administracionMovil.setPermisoEvidenciaEntrega(1);
        }
        else {
            administracionMovil.setPermisoEvidenciaEntrega(0);
        }

        //PARA CORREO DE VENTA
        if (chPermisoCorreoVenta.isChecked()) {
            administracionMovil.setPermisoCorreoVenta(1);
        }
        else {
            administracionMovil.setPermisoCorreoVenta(0);
        }

        //PARA CORREO DE COTIZACION
        if (chPermisoCorreoCotizacion.isChecked()) {
            administracionMovil.setPermisoCorreoCotizacion(1);
        }
        else {
            administracionMovil.setPermisoCorreoCotizacion(0);
        }

        // PARA LA FIRMA EN ENTREGA
        if (chPermisoFirmaEntrega.isChecked()) {
            administracionMovil.setPermisoFirmaEntrega(1);
        }
        else {
            administracionMovil.setPermisoFirmaEntrega(0);
        }

        //PARA EL CORREO DE COBRANZA
        if (chPermisoCorreoCobranza.isChecked()) {
            administracionMovil.setPermisoCorreoCobranza(1);
        }
        else {
            administracionMovil.setPermisoCorreoCobranza(0);
        }

        //TRABAJAR FUERA DE LINEA
        if (chTrabajarFueraLinea.isChecked()) {
            administracionMovil.setTrabajarFueraLinea(1);
        }
        else {
            administracionMovil.setTrabajarFueraLinea(0);
        }
        // PERMISO CREAR TAREA A CLIENTE
        if(chCrearTareasClientes.isChecked()) {
            administracionMovil.setCrearTareasClientes(1);
        }else {
            administracionMovil.setCrearTareasClientes(0);
        }

        // MOSTRAR DIRECCION DEL CLIENTE
        if(cbMostrarDireccion.isChecked()) {
            administracionMovil.setMostrarDireccionCliente(1);
        } else {
            administracionMovil.setMostrarDireccionCliente(0);
        }

        // NUMERO DE LOTE
        if(cbNumeroLote.isChecked()) {
            administracionMovil.setNumeroLote(1);
        } else {
            administracionMovil.setNumeroLote(0);
        }
        //PERMISO COMENTARIO VENTAS
        if(cbPermisoComentarioVenta.isChecked())
            administracionMovil.setPermisoComentarioVenta(1);
        else
            administracionMovil.setPermisoComentarioVenta(0);

        // DESCONTAR PEDIDO ALMACEN
        if(cbDescontarPedidoAlmacen.isChecked())
            administracionMovil.setDescontarPedidoAlmacen(1);
        else
            administracionMovil.setDescontarPedidoAlmacen(0);

        //CONTROL POR LOTES
        if(cbControlporLotes.isChecked())
            administracionMovil.setControlLotesInventario(1);
        else
            administracionMovil.setControlLotesInventario(0);

        //PARA EL PERMISO DE DEVOLUCION EN VENTA
        if (cbPermisoDevVenta.isChecked()) {
            administracionMovil.setPermisoDevolucionVenta(1);
        }
        else {
            administracionMovil.setPermisoDevolucionVenta(0);
        }

        //PARA EL PERMISO DE MOSTRAR CLAVE DE CLIENTE
        if(cbPermisoClaveCliente.isChecked()){
            administracionMovil.setMostrarClaveCliente(1);
        } else {
            administracionMovil.setMostrarClaveCliente(0);
        }

        //PERMISO COMENTARIO EN LA ENTREGA
        if(cbPermisoComentarioEntrega.isChecked())
            administracionMovil.setPermisoComentarioEntrega(1);
        else
            administracionMovil.setPermisoComentarioEntrega(0);

        //PERMISO PERSONA RECIBE PEDIDO
        if(cbPermisoPersonaRecibe.isChecked())
            administracionMovil.setPermisoPersonaRecibePedido(1);
        else
            administracionMovil.setPermisoPersonaRecibePedido(0);

        //PERMISO IEPS EN PEDIDO
        if(cbPermisoIESP.isChecked())
            administracionMovil.setPermisoIepsPedido(1);
        else
            administracionMovil.setPermisoIepsPedido(0);

        //PERMISO PAQUETE SOLO EXISTENCIA
        if(cbPermisoPaqueteSoloExistencia.isChecked())
            administracionMovil.setPermisoPaqueteSoloExistencia(1);
        else
            administracionMovil.setPermisoPaqueteSoloExistencia(0);

        //FILTRO PEDIDO MAYOR O IGUAL A FECHA
        if(cbFiltroPedido.isChecked())
            administracionMovil.setFiltroPedidoMayorIgualFecha(1);
        else
            administracionMovil.setFiltroPedidoMayorIgualFecha(0);
        //MOSTRAR PRODUCTOS CATEGORIZADOS
        if(cbMostrarProductosCat.isChecked())
            administracionMovil.setMostrarProductosCategorizados(1);
        else
            administracionMovil.setMostrarProductosCategorizados(0);

        //MOSTRAR TUTORIAL (MARCADO = NO MOSTRAR)
        if(cbTutorial.isChecked())
            administracionMovil.setMostrarTutorial(0);
        else
            administracionMovil.setMostrarTutorial(1);

        //MOSTRAR VISITAS PROGRAMADAS
        if(cbVisitaProg.isChecked())
            administracionMovil.setVisitasProgramadas(1);
        else
            administracionMovil.setVisitasProgramadas(0);

        //MOSTRAR REPORTE DE DEVOLUCION FINAL
        if(cbReportDevFin.isChecked())
            administracionMovil.setReporteDevolucionFinal(1);
        else
            administracionMovil.setReporteDevolucionFinal(0);

        //GENERAR INVENTARIO INICIAL
        if(permisosAplicacion.getPermisoAutoServInventario() == 1) {
            // Without the permission this block is skipped and the stored value already in the
            // record is kept.
            if(cbInvInicial.isChecked())
                administracionMovil.setGenerarInvInicAutoin(1);
            else
                administracionMovil.setGenerarInvInicAutoin(0);
        }

        // DEV LIBRE
        if(cbDevLibre.isChecked()) {
            administracionMovil.setDevLibre(1);
        }
        else {
            administracionMovil.setDevLibre(0);
        }

        //DEV LIBRE MONTO
        if(cbDevLibreMonto.isChecked()) {
            administracionMovil.setDevLibreMonto(1);
        }
        else {
            administracionMovil.setDevLibreMonto(0);
        }

        //FOLIO SERVIDOR
        if(cbFolioServidor.isChecked()) {
            administracionMovil.setFolioServidor(1);
        }
        else {
            administracionMovil.setFolioServidor(0);
        }

        // DESCRIPCION DE PEDIDO
        if (cbDescripcionPedido.isChecked()) {
            administracionMovil.setDescripcionPedido(1);
        }
        else {
            administracionMovil.setDescripcionPedido(0);
        }

        // OMITIR ADVERTENCIA DE STOCK
        if (cbOmitirAlerta.isChecked()) {
            administracionMovil.setOmitirAdvertenciaStock(1);
        }
        else {
            administracionMovil.setOmitirAdvertenciaStock(0);
        }

        // OMITIR ABONOS AUTOCANCELADOS EXCEDIDOS
        if (cbOmitirAbonoExcedido.isChecked()) {
            administracionMovil.setOmitirAbonosAutocanceladosExcedidos(1);
        }
        else {
            administracionMovil.setOmitirAbonosAutocanceladosExcedidos(0);
        }

        //MOSTRAR COMENTARIOS DE PEDIDO
        if(cbVerComentariosDePedido.isChecked())
            administracionMovil.setVerComentariosPedido(1);
        else
            administracionMovil.setVerComentariosPedido(0);

        //ACTUALIZAR AUTOMATICAMENTE CATALOGO DE PRECIOS
        if(cbActualizarAutCatalogoPrecios.isChecked())
            administracionMovil.setActualizacionAutCatalogoPrecios(1);
        else
            administracionMovil.setActualizacionAutCatalogoPrecios(0);

        //DIAS DEFAULT DE PAGO
        if(tietDiasDefaultPago.getText() != null && tietDiasDefaultPago.getText().toString().length() > 0
            && Integer.parseInt(tietDiasDefaultPago.getText().toString()) > 0){
            // Only a positive integer replaces the stored value; an empty field or 0 keeps what
            // the record already had. For example, "30" stores 30, while "" or "0" leaves the
            // previous value.
            administracionMovil.setDiasDefaultPago(Integer.parseInt(tietDiasDefaultPago.getText().toString()));
        }

        //DIAS DEFAULT DE ENTREGA
        if(tietDiasDefaultEntrega.getText() != null && tietDiasDefaultEntrega.getText().toString().length() > 0
                && Integer.parseInt(tietDiasDefaultEntrega.getText().toString()) > 0){
            // Follows the same rule as payment days: only a positive entry overwrites the stored
            // delivery days.
            administracionMovil.setDiasDefaultEntrega(Integer.parseInt(tietDiasDefaultEntrega.getText().toString()));
        }
        //HORAS INICIO DE ACTIVIDADES
        administracionMovil.setHoraInicio(hora);
        //PARA LA IMPRESION
        administracionMovil.setImpresionDatosClienteTk(impresionDatoClienteTk);
        //PARA EL ORDEN DE CONCEPTOS
        administracionMovil.setOrdenConceptos(ordenConceptos);
        //PARA EL TIEMPO DE ALMACENAR PEDIDOS
        administracionMovil.setTiempoAlmacenarPedidos(almacenarPedidos);
        // Persists the record. The next line refreshes the in-memory Administracion so later reads
        // in this session see the new values, although the dialog still asks for a restart.
        administracionMovilBO.updateOrCreate(administracionMovil);

        Administracion.INSTANCE.updateFromDto(administracionMovil);

        //DIALOGO
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        //no se puede salir de la alerta hasta presionar un botón
        dialogo.setTitle("Advertencia");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setMessage("Los datos de administración se han guardado correctamente, reinicie la aplicación para que los cambios surtan efecto");
        dialogo.setCancelable(false);
        dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {

                dialogo.dismiss();
                // Closes this screen once the user acknowledges the save; this button is the only
                // way out of the dialog.
                finish();

            }
        });
        dialogo.show();
    }

    public void btnConfigEspera_click(View v) {
        // Edits only the session's wait time; it does not touch the AdministracionMovil record
        // saved by btnGuardar_click.
        cambiarTiempoServidor();
    }

    private void cambiarTiempoServidor() {
        appSesion = (DatosSesion) getApplicationContext();
        // The session stores milliseconds, so, for example, 30000 shows as 30 seconds; integer
        // division drops any leftover milliseconds.
        long segundos = appSesion.getTiempoEsperaServidor() / 1000;
        AlertDialog.Builder builderConfirmacion = new AlertDialog.Builder(this);
        builderConfirmacion.setTitle("Indique Nuevo parametro");
        builderConfirmacion.setMessage("Actualmente el tiempo de espera al servidor es de " + segundos + " segundos. \n\nIndique el nuevo parámetro de tiempo en segundos: ");

        // Converting the seconds through BigDecimal yields the same digits, for example "30",
        // which prefill the input.
        String valorActual = new BigDecimal("" + (segundos)).toString();

        final EditText input = new EditText(this);
        // The numeric input type limits the keyboard to digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(valorActual);
        builderConfirmacion.setView(input);

        builderConfirmacion.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nuevoValor = input.getText().toString();
                GenericValidator gv = new GenericValidator();
                // The value is accepted only when the validator passes with bounds 8.0 and 1800.0,
                // which the error message presents as the allowed range in seconds.
                if (gv.isDecimalMinMaxValue(nuevoValor, 0, 8, 8.0, 1800.0)) {
                    dialog.dismiss();
                    // Converts seconds back to milliseconds, so 45 becomes 45000, and writes the
                    // same value to both the wait time and the greeting time.
                    long nuevoTiempo = Long.parseLong(nuevoValor);
                    appSesion.setTiempoEsperaServidor(nuevoTiempo * 1000);
                    appSesion.setTiempoSaludoServidor(nuevoTiempo * 1000);
                    MessageBox.infoBox(AdministracionActivity.this, "¡Importante!", "Cierre la sesión y Reinicie el aplicativo para que el cambio surta efecto.", 0).show();
                } else {
                    dialog.dismiss();
                    // When the value is rejected the dialog closes and neither session time
                    // changes.
                    MessageBox.infoBox(AdministracionActivity.this, "Error", "El tiempo específicado no es válido, mímimo deben ser 8 segundos, máximo 1800 segundos.", 1).show();
                }
            }
        });

        builderConfirmacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builderConfirmacion.show();
    }

    public void btnActInt_click(View view) {

        // The task gets this activity as its context and parent id 1 before execute() is called.
        CallWsTaskGetInternacionalByEmpleado wsInternacionalByEmpleado = new CallWsTaskGetInternacionalByEmpleado();
        wsInternacionalByEmpleado.setApplicationContext(this);
        wsInternacionalByEmpleado.setParent_activity_id(1);
        wsInternacionalByEmpleado.execute();
    }

    /**
     * Shows a confirmation whose single button only dismisses it; the screen stays open.
     */
    public void internacionalizacionExito() {
        AlertDialog.Builder builderConfirmacion = new AlertDialog.Builder(this);
        builderConfirmacion.setTitle("Exito");
        builderConfirmacion.setMessage("Las etiquetas se han actualizado exitosamente");
        builderConfirmacion.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builderConfirmacion.show();
    }

    public void internacionalizacionError(ConsultaInternacionalResponse rsp) {

        AlertDialog.Builder builderConfirmacion = new AlertDialog.Builder(this);
        builderConfirmacion.setTitle("Atención");
        // A null response means nothing came back from the server; otherwise the server's error
        // message is appended to a fixed prefix.
        if (rsp != null) {
            String errorTemp = "Ocurrió el siguiente error al consultar con el servidor: " + rsp.getMsgError();
            builderConfirmacion.setMessage(errorTemp);
        } else {
            builderConfirmacion.setMessage("No se recibió respuesta del servidor");
        }

        builderConfirmacion.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builderConfirmacion.show();
    }

    public void btnGuardar_click(View view) {
        // When offline work is checked, saving waits for confirmation: Continuar calls
        // almacenarDatosAdmin, and Cancelar closes the dialog without saving anything. If the box
        // is unchecked, the settings are saved at once.
        if(chTrabajarFueraLinea.isChecked()) {
            //DIALOGO
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setTitle("Advertencia");
            dialogo.setIcon(android.R.drawable.ic_dialog_alert);
            dialogo.setMessage("Se ha activado la opción 'Trabajar fuera de linea', por lo que ninguna acción se sincronizará con el servidor hasta que se desactive ¿Desea continuar?");
            dialogo.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo, int id) {
                    dialogo.dismiss();
                    almacenarDatosAdmin();
                }
            });
            dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialogo.show();
        }
        else {
            almacenarDatosAdmin();
        }

    }
}
