/*
 * Collects a prospect's data, validates it on accept and stores it locally through
 * ProspectoMovilBO. It also tries to prefill the address from the device's last known position
 * held in the DatosSesion application object. The address lookup is asynchronous:
 * initReverseGeocoding starts ReverseGeocodingTask, which answers through
 * obtenerGeoreferenciacionV2 (a confirm dialog with retry) or errorGeoreferenciacion. latitud and
 * longitud are shared state: each lookup attempt resets and sets them, and guardarRegistro saves
 * whatever they hold at that moment. validaCampos fills msgErrorValidacion, which btnAceptar_click
 * then shows.
 */
package com.alrerix.fensmovil.vista.prospecto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProspectoMovilBO;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;

import java.util.Date;

/**
 * Prospect form: a possible client met on the route. The prospect is stored on the device as new
 * (nuevo = 1) with the device's position; ProspectosListActivity's sync (and the background sync)
 * sends it to the server. The address can be taken from the position through
 * ReverseGeocodingTask, which calls back obtenerGeoreferenciacionV2 or errorGeoreferenciacion.
 */
public class ProspectoFormActivity extends Activity {

    /**
     * The application object; it carries the device's last position as strings.
     */
    private DatosSesion appSesion;

    EditText txtRazonSocial, txtContacto, txtLada, txtTelefono, txtCelular, txtCorreo, txtDireccion,
            txtNumeroExterior, txtNumeroInterior, txtColonia, txtCodigoPostal, txtDescripcion;

    /**
     * Rebuilt by validaCampos on every accept; each message starts with a newline and ">>" so they
     * stack in the dialog.
     */
    String msgErrorValidacion = "";
    /**
     * These hold the position from the latest lookup attempt. They are saved with the prospect, so
     * a prospect saved without a readable position gets 0, 0.
     */
    double latitud = 0;
    double longitud = 0;
    /** The address is looked up on the first resume only, so a returning user keeps what was typed. */
    boolean geoIniciada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospecto_form);
        // This cast only works if the app's Application class is DatosSesion; otherwise it throws
        // ClassCastException.
        appSesion = (DatosSesion) getApplicationContext();

        txtRazonSocial = findViewById(R.id.txtRazonSocial);
        txtContacto = findViewById(R.id.txtContacto);
        txtLada = findViewById(R.id.txtLada);
        txtTelefono = findViewById(R.id.txtTelefono);
        txtCelular = findViewById(R.id.txtCelular);
        txtCorreo = findViewById(R.id.txtCorreo);
        txtDireccion = findViewById(R.id.txtDireccion);
        txtNumeroExterior = findViewById(R.id.txtNumeroExterior);
        txtNumeroInterior = findViewById(R.id.txtNumeroInterior);
        txtColonia = findViewById(R.id.txtColonia);
        txtCodigoPostal = findViewById(R.id.txtCodigoPostal);
        txtDescripcion = findViewById(R.id.txtDescripcion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes skip the lookup because of this flag. The "Reintentar" button gets around
        // it by calling initReverseGeocoding directly.
        if (!geoIniciada) {
            geoIniciada = true;
            initReverseGeocoding();
        }
    }

    /** Asks for the address of the device's last position (kept in the session), if there is one. */
    public void initReverseGeocoding() {
        // Reset first so a failed parse never leaves the previous attempt's position. If the
        // latitude parses but the longitude does not, latitud keeps a value while longitud stays
        // 0, so the lookup is skipped.
        latitud = 0;
        longitud = 0;
        try {
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        } catch (Exception e) {
            LOG.logError(ProspectoFormActivity.class.getSimpleName(), "initReverseGeocoding",
                    "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.", this);
        }
        // Either coordinate being exactly 0 counts as no position. For example, "19.4" and "0"
        // shows the toast instead of starting the task.
        if (latitud != 0 && longitud != 0) {
            ReverseGeocodingTask task = new ReverseGeocodingTask(this);
            task.setParent_activity_id(ReverseGeocodingTask.PARENT_ACTIVITY_PROSPECTO_FORM);
            task.execute(new LatLng(latitud, longitud));
        } else {
            Toast.makeText(this, "Aún no se recupera la localización actual, ingrese la dirección manualmente.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Proposes the address found for the device's position; "Si" fills the address fields. */
    public void obtenerGeoreferenciacionV2(AddressDetail direccion) {
        // The road is checked after getValidString and trim, so a blank road falls back to the
        // full display name.
        final String calle = StringManage.getValidString(
                StringManage.getValidString(direccion.getAddress().getRoad()).trim().length() > 0
                        ? direccion.getAddress().getRoad() : direccion.getDisplay_name());
        final String cp = StringManage.getValidString(direccion.getAddress().getPostcode());
        // Uses the city, otherwise the county. It only appears in the dialog text and is never
        // written to a field.
        String municipio = StringManage.getValidString(
                StringManage.getValidString(direccion.getAddress().getCity()).trim().length() > 0
                        ? direccion.getAddress().getCity() : direccion.getAddress().getCounty());

        // Example: road "Calle 5", no city, county "Centro", state "Jalisco", postcode "44100"
        // gives "Calle 5, Centro, Jalisco. C.P. 44100". With no postcode the text ends after the
        // state with a period.
        new AlertDialog.Builder(this)
                .setTitle("¿Utilizar Dirección?")
                .setMessage(calle + ", " + municipio + ", " + StringManage.getValidString(direccion.getAddress().getState())
                        + (cp.trim().length() > 0 ? ". C.P. " + cp : "."))
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the street and postal code are filled; colonia, house numbers and
                        // the municipality are left as the user typed them.
                        txtDireccion.setText(calle);
                        txtCodigoPostal.setText(cp);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The retry re-reads the session position, which may have changed since,
                        // and starts a new task.
                        initReverseGeocoding();
                    }
                })
                .show();
    }

    /**
     * Reached when the lookup fails. The dialog only informs and leaves every field as it was.
     */
    public void errorGeoreferenciacion() {
        new AlertDialog.Builder(this)
                .setTitle("Problemas para localizar")
                .setMessage("Ha ocurrido algún problema que no permite georeferenciar la ubicación. "
                        + "\n* Ingrese manualmente la dirección. \n * O revise su conexión a internet e intente de nuevo.")
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public void btnCancelar_click(View v) {
        finish();
    }

    public void btnAceptar_click(View v) {
        // Saves only when every rule passes. Otherwise the collected messages are shown and the
        // form stays open with its data.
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

    /**
     * The name (razón social), contact and phone are required; an e-mail or postal code, when
     * typed, must be valid. Every rule runs, so all problems are listed at once.
     */
    public boolean validaCampos() {
        // Cleared first so messages from an earlier attempt are not listed again.
        msgErrorValidacion = "";
        boolean valido = true;
        GenericValidator validator = new GenericValidator();
        if (texto(txtRazonSocial).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Razón Social no puede estar vacío.";
            valido = false;
        }
        if (texto(txtContacto).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Contacto no puede estar vacío.";
            valido = false;
        }
        if (texto(txtTelefono).isEmpty()) {
            msgErrorValidacion += "\n>>El campo Teléfono no puede estar vacío.";
            valido = false;
        }
        // An empty e-mail passes; only a non-empty one goes through isEmail. The postal code below
        // follows the same pattern, so a form with both left blank raises no format message.
        if (!texto(txtCorreo).isEmpty() && !validator.isEmail(texto(txtCorreo))) {
            msgErrorValidacion += "\n>>El dato Correo no es válido!";
            valido = false;
        }
        if (!texto(txtCodigoPostal).isEmpty() && !validator.isCodigoPostal(texto(txtCodigoPostal))) {
            msgErrorValidacion += "\n>>El dato Codigo Postal no es válido!";
            valido = false;
        }
        return valido;
    }

    /**
     * Every value is read and saved through this, so surrounding spaces are dropped and a field
     * holding only spaces counts as empty.
     */
    private String texto(EditText campo) {
        return StringManage.getValidString(campo.getText().toString()).trim();
    }

    /** Stores the prospect as new and active, to be sent by the next sync. */
    public void guardarRegistro() {
        // Fields that are not validated (lada, celular, address parts, description) are stored as
        // typed, possibly empty.
        ProspectoMovil prospecto = new ProspectoMovil();
        prospecto.setRazonSocial(texto(txtRazonSocial));
        prospecto.setContacto(texto(txtContacto));
        prospecto.setLada(texto(txtLada));
        prospecto.setTelefono(texto(txtTelefono));
        prospecto.setCelular(texto(txtCelular));
        prospecto.setCorreo(texto(txtCorreo));
        prospecto.setDireccion(texto(txtDireccion));
        prospecto.setDirNumeroExterior(texto(txtNumeroExterior));
        prospecto.setDirNumeroInterior(texto(txtNumeroInterior));
        prospecto.setDirColonia(texto(txtColonia));
        prospecto.setDirCodigoPostal(texto(txtCodigoPostal));
        prospecto.setDescripcion(texto(txtDescripcion));
        // Takes the position from the last lookup attempt, not re-read at save time; it is 0 when
        // none was available.
        prospecto.setLatitud(latitud);
        prospecto.setLongitud(longitud);
        prospecto.setFechaRegistro(new Date());
        // Status 1 and nuevo 1 make the row match the pending filter in ProspectosListActivity
        // (id_estatus=1 and nuevo=1 or modificado=1), so the next sync picks it up.
        prospecto.setIdEstatus(1);
        prospecto.setNuevo((short) 1);
        prospecto.setModificado((short) 0);
        prospecto.setNombreImagenProspectoMovil("");

        // finish only on success, so after a failed save the typed data stays for another try.
        if (new ProspectoMovilBO(this).updateOrCreate(prospecto)) {
            Toast.makeText(this, "Prospecto guardado, se enviará al sincronizar.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, "No se pudo guardar el prospecto.", Toast.LENGTH_LONG).show();
        }
    }
}
