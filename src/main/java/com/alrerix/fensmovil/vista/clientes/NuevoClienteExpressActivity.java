/*
 * Collects a new client in one form, checks it, turns it into a CrearClienteRequest and hands that
 * request to WsSetCliente. The screen then waits for one of three callbacks, and each of them
 * shows a dialog and closes the screen. Form state lives in fields shared by the listeners: the
 * category spinner and checkbox set idCategoria and categoria, initReverseGeocoding sets latitud
 * and longitud, and controlesAdicionales pairs one EditText with each active additional field
 * through its tag. onCreate builds the controls and the additional fields before the spinner,
 * onStart puts a freshly generated folio on each start, and onResume starts the address lookup
 * once. The two protected getIdPadre methods are the only places that tie the screen to its
 * callback ids.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.request.CrearClienteRequest;
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Express client registration: only the trade data, address, phones and visit plan. The client
 * is stored on the device and sent by WsSetCliente, which calls back crearClienteServidor_*; the
 * device's position is turned into an address by ReverseGeocodingTask, which calls back
 * obtenerGeoreferenciacionV2 or errorGeoreferenciacion. The data an invoice needs (RFC, e-mail,
 * cell phone) goes as generic values and the client is marked pending to be completed.
 */
public class NuevoClienteExpressActivity extends Activity {

    /**
     * Application object cast to DatosSesion; it gives the company, the employee and the device's
     * last position.
     */
    protected DatosSesion appSesion;

    EditText txtFolioMovil, txtRazonSocial, txtNombreComercial, txtTelefono, txtTelContacto1, txtTelContacto2,
            txtTelContacto3, txtTelContacto4, txtCalle, txtNumero, txtNumeroInterior, txtColonia, txtCodigoPostal,
            txtMunicipio, txtEstado, txtPais;
    CheckBox chkDiaLun, chkDiaMar, chkDiaMie, chkDiaJue, chkDiaVie, chkDiaSab, chkDiaDom, chkVentaCredito, chkCategoria;
    RadioButton rbUnaSemana, rbDosSemana, rbTresSemana, rbCuatroSemana;
    Spinner spTipoCliente;
    LinearLayout lyCamposAdicionales;

    /**
     * Stays null when the query throws, which addCamposAdicionales and validaCampos both allow
     * for.
     */
    List<ClienteCampoAdicionalMovil> camposAdicionales;
    /**
     * Same order as camposAdicionales; each control's tag holds the field id used to match it
     * back.
     */
    List<EditText> controlesAdicionales = new ArrayList<>();

    /**
     * 0 and an empty name mean no category; both are reset whenever the category box is unchecked.
     */
    int idCategoria = 0;
    String categoria = "";
    /**
     * Rebuilt on every validaCampos run and shown by btnAceptar_click when the form is rejected.
     */
    String msgErrorValidacion = "";
    /** The operating credit is charged once per screen, on the first save. */
    boolean aceptar = false;
    /** The address is looked up on the first resume only, so a returning user keeps what was typed. */
    boolean geoIniciada = false;

    /**
     * 0 means no position: the lookup is skipped, and the request still sends the text "0.0".
     */
    double latitud = 0;
    double longitud = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_cliente_express);
        appSesion = (DatosSesion) getApplicationContext();

        initControls();

        try {
            // Only the active fields are loaded, passed to the BO as an extra AND condition; on
            // failure the form simply has no additional fields.
            camposAdicionales = new ClienteCampoAdicionalMovilBO(this).findCampos(" AND id_estatus=1");
        } catch (Exception e) {
            LOG.logError(getClass().getSimpleName(), "onCreate",
                    "Error al consultar los campos adicionales: " + e.getMessage(), this);
        }
        // Must run after initControls, because it adds its views to lyCamposAdicionales.
        addCamposAdicionales();
        populateSpiner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen puts a newly generated folio in
        // the box.
        txtFolioMovil.setText(ClienteMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(),
                appSesion.getIdEmpleado()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!geoIniciada) {
            geoIniciada = true;
            initReverseGeocoding();
        }
    }

    /** The id under which WsSetCliente reports the result to this screen. */
    protected int getIdPadreWsSetCliente() {
        return WsSetCliente.Companion.getPARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS();
    }

    /** The id under which ReverseGeocodingTask reports the address to this screen. */
    protected int getIdPadreGeoreferenciacion() {
        return ReverseGeocodingTask.PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM;
    }

    void initControls() {
        txtFolioMovil = findViewById(R.id.txtFolioMovil);
        // The folio is generated, never typed, so the box is read-only.
        txtFolioMovil.setEnabled(false);
        txtRazonSocial = findViewById(R.id.txtRazonSocial);
        txtNombreComercial = findViewById(R.id.txtNombreComercial);
        txtTelefono = findViewById(R.id.txtTelefono);
        txtTelContacto1 = findViewById(R.id.txtTelContacto1);
        txtTelContacto2 = findViewById(R.id.txtTelContacto2);
        txtTelContacto3 = findViewById(R.id.txtTelContacto3);
        txtTelContacto4 = findViewById(R.id.txtTelContacto4);
        txtCalle = findViewById(R.id.txtCalle);
        txtNumero = findViewById(R.id.txtNumero2);
        txtNumeroInterior = findViewById(R.id.txtNumeroInterior2);
        txtColonia = findViewById(R.id.txtColonia2);
        txtCodigoPostal = findViewById(R.id.txtCodigoPostal2);
        txtMunicipio = findViewById(R.id.txtMunicipio2);
        txtEstado = findViewById(R.id.txtEstado2);
        txtPais = findViewById(R.id.txtPais2);
        chkDiaLun = findViewById(R.id.chkDiaLun);
        chkDiaMar = findViewById(R.id.chkDiaMar);
        chkDiaMie = findViewById(R.id.chkDiaMie);
        chkDiaJue = findViewById(R.id.chkDiaJue);
        chkDiaVie = findViewById(R.id.chkDiaVie);
        chkDiaSab = findViewById(R.id.chkDiaSab);
        chkDiaDom = findViewById(R.id.chkDiaDom);
        rbUnaSemana = findViewById(R.id.chkSemana);
        rbDosSemana = findViewById(R.id.chkSemanaDos);
        rbTresSemana = findViewById(R.id.chkSemanaTres);
        rbCuatroSemana = findViewById(R.id.chkSemanasCuatro);
        lyCamposAdicionales = findViewById(R.id.lyCamposAdicionales);

        // Credit sales are offered only when the application permission allows them.
        chkVentaCredito = findViewById(R.id.chkVentaCredito);
        boolean credito = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoVentaCredito() == 1;
        chkVentaCredito.setEnabled(credito);
        // Disabled as well as hidden, so the user cannot check it; INVISIBLE still keeps its space
        // in the layout.
        chkVentaCredito.setVisibility(credito ? View.VISIBLE : View.INVISIBLE);

        // The category is chosen only while its box is checked; unchecked, none is sent.
        spTipoCliente = findViewById(R.id.spTipoCliente);
        // The spinner stays disabled until the category box is checked.
        spTipoCliente.setEnabled(false);
        chkCategoria = findViewById(R.id.chkCategoria);
        chkCategoria.setEnabled(false);
        chkCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spTipoCliente.setEnabled(isChecked);
                // Unchecking clears the chosen category, so guardarRegistro then sends 0 and an
                // empty name.
                if (!isChecked) {
                    idCategoria = 0;
                    categoria = "";
                }
            }
        });
        spTipoCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made while the box is unchecked are ignored. With a cursor adapter,
                // id is the row's _id column and is taken as the category id, while column 1 of
                // the selected row is kept as its name.
                if (chkCategoria.isChecked()) {
                    idCategoria = (int) id;
                    categoria = ((Cursor) spTipoCliente.getSelectedItem()).getString(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** One input per active additional field, tagged with its idClienteCampo. */
    void addCamposAdicionales() {
        if (camposAdicionales == null || camposAdicionales.isEmpty()) {
            return;
        }
        lyCamposAdicionales.setVisibility(View.VISIBLE);
        for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
            EditText input = new EditText(this);
            // The tag is the field id, boxed as an Integer; validation and saving read it back
            // with (Integer) casts.
            input.setTag(campo.getIdClienteCampo());
            input.setHint(campo.getLabelNombre());
            // Tipo 1: campo decimal
            if (campo.getLabelTipo() == 1) {
                // Only the keyboard changes; the text is still checked by validaCampos.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            input.setTextColor(Color.BLACK);
            controlesAdicionales.add(input);
            lyCamposAdicionales.addView(input);
        }
    }

    /** The active client categories; with at least one, the category is proposed checked. */
    void populateSpiner() {
        Cursor cursor = new ClienteCategoriaMovilDaoImpl(this).findActivosCursor();
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor,
                new String[]{"nombre_clasificacion"}, new int[]{android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCliente.setAdapter(adapter);
        // Checking the box here fires its listener, which enables the spinner. Without any
        // category the box stays disabled and unchecked, so no category is sent.
        if (cursor.getCount() > 0) {
            chkCategoria.setEnabled(true);
            chkCategoria.setChecked(true);
        }
    }

    /**
     * Asks ReverseGeocodingTask for the address of the device's last position (kept in the
     * session). Without a position the address is typed by hand.
     */
    public void initReverseGeocoding() {
        // Reset first, so that a failed parse leaves 0 and the lookup is skipped.
        latitud = 0;
        longitud = 0;
        try {
            // The session keeps the coordinates as strings; a missing or non-numeric value throws,
            // and the error is logged, not shown.
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        } catch (Exception e) {
            LOG.logError(getClass().getSimpleName(), "initReverseGeocoding",
                    "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.", this);
        }
        // A coordinate of exactly 0 on either axis counts as no position, and the user types the
        // address by hand.
        if (latitud != 0 && longitud != 0) {
            ReverseGeocodingTask task = new ReverseGeocodingTask(this);
            task.setParent_activity_id(getIdPadreGeoreferenciacion());
            task.execute(new LatLng(latitud, longitud));
        } else {
            Toast.makeText(this, "Aún no se recupera la localización actual, ingrese la dirección manualmente.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Proposes the address found for the device's position; "Si" fills the address fields. */
    public void obtenerGeoreferenciacionV2(AddressDetail direccion) {
        // Uses the road, or the whole display name when the road is blank; for example, an empty
        // road with the display name "Av. Central 5, Centro" puts that whole text in Calle.
        final String calle = StringManage.getValidString(
                StringManage.getValidString(direccion.getAddress().getRoad()).trim().length() > 0
                        ? direccion.getAddress().getRoad() : direccion.getDisplay_name());
        // Same fallback for the municipality: the city, or the county when the city is blank.
        final String municipio = StringManage.getValidString(
                StringManage.getValidString(direccion.getAddress().getCity()).trim().length() > 0
                        ? direccion.getAddress().getCity() : direccion.getAddress().getCounty());
        final String estado = StringManage.getValidString(direccion.getAddress().getState());
        final String pais = StringManage.getValidString(direccion.getAddress().getCountry());
        final String cp = StringManage.getValidString(direccion.getAddress().getPostcode());

        new AlertDialog.Builder(this)
                .setTitle("¿Utilizar Dirección?")
                .setMessage(calle + ", " + municipio + ", " + estado + ", " + pais + "."
                        + (cp.trim().length() > 0 ? " C.P. " + cp : ""))
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only these five fields are filled; the number, interior number and
                        // colonia stay as typed.
                        txtCalle.setText(calle);
                        txtMunicipio.setText(municipio);
                        txtEstado.setText(estado);
                        txtPais.setText(pais);
                        txtCodigoPostal.setText(cp);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retrying reads the session position again, which may have changed since
                        // the first lookup.
                        initReverseGeocoding();
                    }
                })
                .show();
    }

    public void errorGeoreferenciacion() {
        new AlertDialog.Builder(this)
                .setTitle("Problemas para localizar")
                .setMessage("Ha ocurrido algún problema que no permite georeferenciar la ubicación. "
                        + "\n* Ingrese manualmente la dirección. \n * O revise su conexión a internet e intente de nuevo.")
                .setPositiveButton("Aceptar", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, the same as Cancelar, so a form being filled is not lost by
        // one tap.
        confirmaSalir();
    }

    public void btnCancelar_click(View v) {
        confirmaSalir();
    }

    /**
     * The form is saved only when every rule passes; otherwise all the collected messages are
     * listed together.
     */
    public void btnAceptar_click(View v) {
        if (validaCampos()) {
            guardarRegistro();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Datos inválidos")
                    .setMessage("Revise las siguientes advertencias:\n" + msgErrorValidacion)
                    .setCancelable(false)
                    .setPositiveButton("Ok", null)
                    .show();
        }
    }

    private void confirmaSalir() {
        new AlertDialog.Builder(this)
                .setTitle("Cancelar Registro")
                .setMessage("Desea realmente cancelar el nuevo registro?")
                .setIcon(R.drawable.ic_question)
                .setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The folio, trade name (razón social), street and phone are required; a numeric additional
     * field must hold a number. Every rule runs, so all problems are listed at once.
     */
    public boolean validaCampos() {
        // Reset, so messages from an earlier attempt do not pile up.
        msgErrorValidacion = "";
        boolean valido = true;
        if (texto(txtFolioMovil).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Folio Móvil no puede estar vacío.";
            valido = false;
        }
        if (texto(txtRazonSocial).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Razón Social no puede estar vacío.";
            valido = false;
        }
        if (texto(txtCalle).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Dirección no puede estar vacío.";
            valido = false;
        }
        if (texto(txtTelefono).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Teléfono no puede estar vacío.";
            valido = false;
        }
        if (camposAdicionales != null) {
            for (EditText control : controlesAdicionales) {
                for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
                    // Each control is matched to its field by the tag, and empty numeric fields
                    // are allowed. For example, "12,5" fails parseDouble and adds the field's name
                    // to the message, while "12.5" passes.
                    if (campo.getIdClienteCampo() == (Integer) control.getTag() && campo.getLabelTipo() == 1
                            && !texto(control).isEmpty()) {
                        try {
                            Double.parseDouble(texto(control));
                        } catch (NumberFormatException e) {
                            msgErrorValidacion += "\n>>El campo " + campo.getLabelNombre() + " no es un número válido.";
                            valido = false;
                        }
                    }
                }
            }
        }
        return valido;
    }

    /**
     * Trimmed text, so input made only of blanks counts as empty.
     */
    private String texto(EditText campo) {
        return StringManage.getValidString(campo.getText().toString()).trim();
    }

    /**
     * Builds the client request (the name is the trade name; the invoice data goes generic and
     * the client is marked pending to be completed), charges the operating credit once, and hands
     * the request to WsSetCliente, which stores the client and sends it.
     */
    public void guardarRegistro() {
        CrearClienteRequest request = new CrearClienteRequest();
        PermisoAplicacionMovil permisos = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        // Every express client is sent with both the pending-to-complete flag and the modify-all
        // flag set to 1.
        request.setPendienteLlenar(1);
        request.setModificarTodosCampos(1);
        request.setFolioClienteMovil(texto(txtFolioMovil));
        request.setRazonSocial(texto(txtRazonSocial));
        // The trade name is also used as the client's name; the surnames and the contact go empty.
        request.setNombreCliente(texto(txtRazonSocial));
        request.setApellidoPaternoCliente("");
        request.setApellidoMaternoCliente("");
        request.setNombreComercial(texto(txtNombreComercial));
        request.setContacto("");
        // The generic RFC depends on the permission value 0, 1 or 2; any other value leaves it
        // unset on the request.
        if (permisos.getRfcPorNip() == 0) {
            request.setRfcCliente("AAA010101");
        } else if (permisos.getRfcPorNip() == 1) {
            request.setRfcCliente("000000000");
        } else if (permisos.getRfcPorNip() == 2) {
            request.setRfcCliente("1111111111111");
        }
        request.setClave("");
        request.setLada("01");
        request.setTelefono(texto(txtTelefono));
        request.setExtension("");
        request.setTelefonoContacto1(texto(txtTelContacto1));
        request.setTelefonoContacto2(texto(txtTelContacto2));
        request.setTelefonoContacto3(texto(txtTelContacto3));
        request.setTelefonoContacto4(texto(txtTelContacto4));
        request.setCelular("0000000000");
        request.setCorreo("correo@generico.com");
        request.setCalle(texto(txtCalle));
        request.setNumero(texto(txtNumero));
        request.setNumeroInterior(texto(txtNumeroInterior));
        request.setColonia(texto(txtColonia));
        request.setCodigoPostal(texto(txtCodigoPostal));
        request.setMunicipio(texto(txtMunicipio));
        request.setEstado(texto(txtEstado));
        request.setPais(texto(txtPais));
        // Coordinates as text, for example "19.43", or "0.0" when no position was found.
        request.setLatitud("" + latitud);
        request.setLongitud("" + longitud);
        request.setFechaRegistro(DateManage.dateToWsString(new Date()));
        request.setIdCategoria(idCategoria);
        request.setCategoria(categoria != null ? categoria : "");

        // Days are joined as codes with commas. DOM carries no comma, so a trailing comma is left
        // only when Sunday is unchecked and is cut below. For example, Monday and Friday give
        // "LUN,VIE," and then "LUN,VIE"; Friday and Sunday give "VIE,DOM"; no days give "".
        String dias = "";
        if (chkDiaLun.isChecked()) dias += "LUN,";
        if (chkDiaMar.isChecked()) dias += "MAR,";
        if (chkDiaMie.isChecked()) dias += "MIE,";
        if (chkDiaJue.isChecked()) dias += "JUE,";
        if (chkDiaVie.isChecked()) dias += "VIE,";
        if (chkDiaSab.isChecked()) dias += "SAB,";
        if (chkDiaDom.isChecked()) dias += "DOM";
        if (dias.endsWith(",")) {
            dias = dias.substring(0, dias.length() - 1);
        }
        request.setDiasVisita(dias);
        // The later checks win; when none of the other radios is checked, the plan stays at every
        // week (1).
        int perioricidad = 1;
        if (rbDosSemana.isChecked()) perioricidad = 2;
        if (rbTresSemana.isChecked()) perioricidad = 3;
        if (rbCuatroSemana.isChecked()) perioricidad = 4;
        request.setPerioricidad(perioricidad);
        // 1 when credit sales are allowed, 2 when not.
        request.setPermisoVentaCredito(chkVentaCredito.isChecked() ? 1 : 2);

        List<WsItemClienteCampoContenidoRequest> contenidos = new ArrayList<>();
        for (EditText control : controlesAdicionales) {
            WsItemClienteCampoContenidoRequest contenido = new WsItemClienteCampoContenidoRequest();
            // All three ids go as -1; only the field id and the typed value are real.
            contenido.setIdCliente(-1);
            contenido.setIdClienteCampo((Integer) control.getTag());
            contenido.setIdContenido(-1);
            contenido.setIdMovilContenido(-1);
            // The value is not trimmed, unlike the main fields, and it is sent even when empty.
            contenido.setLabelValor(control.getText().toString());
            contenidos.add(contenido);
        }
        // The list is set on the request only when the form has additional fields.
        if (!contenidos.isEmpty()) {
            request.setListaContenido(contenidos);
        }

        // The charge is made before the send and does not depend on its result.
        if (!aceptar) {
            cobrarCreditoOperacion(request);
            aceptar = true;
        }

        // The request goes with null in the client slot, the opposite of the detail screen, which
        // sends a ClienteMovil.
        new WsSetCliente(this, getIdPadreWsSetCliente(), request, null, false).execute();
    }

    /** With prepaid billing (tipo 1) creating a client consumes one operating credit, logged in the credit log. */
    private void cobrarCreditoOperacion(CrearClienteRequest request) {
        DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = datosCobroMovilBO.getDatosCobro();
        // Any other billing type creates the client without a charge or a log entry.
        if (datosCobro.getTipoCobro() == 1) {
            // One credit is taken (for example 3 becomes 2) and saved before the log entry is
            // written.
            datosCobro.setCreditos(datosCobro.getCreditos() - 1);
            datosCobroMovilBO.updateOrCreate(datosCobro);

            BitacoraCreditoOperacionMovil bitacora = new BitacoraCreditoOperacionMovil();
            bitacora.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            bitacora.setIdUsuario(appSesion.getIdEmpleado());
            // Log row for one unit with no amount; the client id goes as 0 and the folio as "S/F",
            // and only the comment carries the client's folio.
            bitacora.setIdCliente(0);
            bitacora.setIdProspecto(0);
            bitacora.setCantidad(1);
            bitacora.setTipo(2);
            bitacora.setComentarios("Consumo datos por crear cliente " + request.getFolioClienteMovil());
            bitacora.setNombreCliente(request.getNombreCliente());
            bitacora.setMontoOperacion(0);
            bitacora.setFechaHora(new Date());
            bitacora.setFolioMovil("S/F");
            bitacora.setIdEstatus(1);
            new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacora);
        }
    }

    public void crearClienteServidor_Exito(WSResponseInsert respuesta) {
        cerrarConMensaje("Registro de Cliente generado", "El registro del cliente exprés fue exitoso.\n\n El ID del cliente es: "
                + respuesta.getIdObjetoCreado());
    }

    /**
     * On error the client is still kept on the device, so the screen closes just as on success,
     * with the server's message appended.
     */
    public void crearClienteServidor_Error(WSResponseInsert respuesta) {
        cerrarConMensaje("Cliente guardado", "El cliente se guardo en local pero NO se sincronizo, se intentara más adelante.\n"
                + StringManage.getValidString(respuesta.getMsgError()));
    }

    public void crearClienteServidor_FueraLinea() {
        cerrarConMensaje("Cliente guardado", "El cliente se guardo en local, está activado el permiso fuera de linea "
                + "por lo que no se sincronizará hasta que se active.");
    }

    /**
     * The dialog cannot be cancelled, so the user must press Cerrar, which always closes the
     * screen.
     */
    private void cerrarConMensaje(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
