/*
 * Builds a survey screen at run time from the stored forms and fields of one form group, checks
 * what was typed or photographed, saves it locally and hands it to
 * CallWsTask_BR_InsertaFormularioEventoByEmpleado. onCreate decides which group and event to show.
 * cargarCampos then walks the group's forms and fields and calls agregarCampo once per field.
 * agregarCampo appends to three parallel lists: campos, controles and rutasImagen. Every later
 * step (getValor, the save click, guardar, the photo result) finds a field by the same index in
 * all three, so the lists must grow together and in the same order. A photo is taken in tomarFoto
 * and kept or rolled back in onActivityResult, with campoFotoPendiente and rutaFotoAnterior
 * carrying the state between the two calls.
 */
package com.alrerix.fensmovil.vista.encuestas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.bo.FormularioEventoMovilBO;
import com.alrerix.fensmovil.bo.FormularioRespuestaMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.services.CallWsTask_BR_InsertaFormularioEventoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Answers a survey (form group) for an entity, or shows / completes one already answered.
 * Extras: "GrupoFormulario" (server id of the group), "idEntidad" and "tipoEntidad" (who answers:
 * "Cliente", "Prospecto", ...) for a new survey; "idFormEvento" (local id of an answered event)
 * and "readOnly" to view or complete one. Saving stores the event, its request state and one
 * answer per field, then sends them with CallWsTask_BR_InsertaFormularioEventoByEmpleado, which
 * closes this screen when the server accepts them. Image fields (types 6 and 7) keep the photo
 * path as their value and are marked por_enviar, so the sync sends the image on its own.
 */
public class EncuestaActivity extends AppCompatActivity {

    /** Field types whose value is a picture file, as CallWsTask_BR_InsertaFormularioEventoByEmpleado reads them. */
    public static final int TIPO_CAMPO_IMAGEN = 6;
    /**
     * Treated exactly like TIPO_CAMPO_IMAGEN by esImagen: the field gets a camera button and its
     * value is a file path.
     */
    public static final int TIPO_CAMPO_ARCHIVO = 7;

    /**
     * -1 means no group; onCreate replaces it with the extra or with an opened event's group, and
     * a value of 0 or less stops onCreate before any field is built.
     */
    private int idGrupoFormulario = -1;
    private int idEntidad = -1;
    private String tipoEntidad = "";
    /**
     * Local id of a stored event; only a value above 0 makes onCreate load it, and then guardar
     * updates that event instead of creating one.
     */
    private int idFormEvento = -1;
    private boolean readOnly = false;

    /**
     * Null until an answered event is loaded or guardar creates one; once set, a second save from
     * the same screen updates the same event.
     */
    private FormularioEventoMovil evento;
    /**
     * Index i of campos, controles and rutasImagen all describe the same field, in the order
     * agregarCampo added them.
     */
    private final List<FormularioCampoMovil> campos = new ArrayList<>();
    private final List<View> controles = new ArrayList<>();
    /**
     * Photo path per field index, null for text fields; while campoFotoPendiente points at a slot,
     * it holds the path of a picture not yet confirmed.
     */
    private final List<String> rutasImagen = new ArrayList<>();
    /**
     * Index of the photo field waiting for the camera result, -1 when none; rutaFotoAnterior keeps
     * that field's earlier path so a cancelled capture can restore it.
     */
    private int campoFotoPendiente = -1;
    private String rutaFotoAnterior = "";

    private LinearLayout lyCamposEncuesta;
    private Button btnGuardarEncuesta;
    private Configuration appConfig = new Configuration(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuesta);

        lyCamposEncuesta = findViewById(R.id.lyCamposEncuesta);
        btnGuardarEncuesta = findViewById(R.id.btnGuardarEncuesta);
        TextView lblNombreEncuesta = findViewById(R.id.lblNombreEncuesta);

        idGrupoFormulario = getIntent().getIntExtra("GrupoFormulario", -1);
        idEntidad = getIntent().getIntExtra("idEntidad", -1);
        tipoEntidad = StringManage.getValidString(getIntent().getStringExtra("tipoEntidad"));
        idFormEvento = getIntent().getIntExtra("idFormEvento", -1);
        readOnly = getIntent().getBooleanExtra("readOnly", false);

        // An opened event overrides the extras: group, answering entity and entity type come from
        // the stored event, so idFormEvento alone is enough. If the event is not found, the extras
        // stay in use and the screen acts as a new survey.
        if (idFormEvento > 0) {
            evento = new FormularioEventoMovilDaoImpl(this).findByPrimaryKey(idFormEvento);
            if (evento != null) {
                idGrupoFormulario = evento.getIdGrupoFormulario();
                idEntidad = evento.getIdEntidadRespondio();
                tipoEntidad = StringManage.getValidString(evento.getTipoEntidadRespondio());
            }
        }

        // The group is looked up by its server id; a missing extra (-1) skips the lookup and takes
        // the same path as an unknown group.
        GrupoFormularioMovil grupo = idGrupoFormulario > 0 ? new GrupoFormularioMovilDaoImpl(this).findByServerKey(idGrupoFormulario) : null;
        // Without a group no field is built and the save button is hidden, so the save handler
        // never runs over empty lists.
        if (grupo == null) {
            lblNombreEncuesta.setText(R.string.encuesta_sin_datos);
            btnGuardarEncuesta.setVisibility(View.GONE);
            return;
        }
        lblNombreEncuesta.setText(grupo.getNombre());
        setTitle(grupo.getNombre());

        cargarCampos();

        // In read-only mode agregarCampo has already disabled the inputs; hiding the button also
        // rules out saving.
        if (readOnly) {
            btnGuardarEncuesta.setVisibility(View.GONE);
        }
    }

    /**
     * Active forms of the group by their order in the group, each with its active fields by their
     * order in the form; every field gets a label and an input, filled with the stored answer when
     * an answered event was opened, else with the field's default value.
     */
    private void cargarCampos() {
        List<FormularioMovil> formularios = new ArrayList<>();
        List<FormularioMovil> todos = new FormularioMovilDaoImpl(this).findAll();
        if (todos != null) {
            for (FormularioMovil f : todos) {
                if (f.getIdGrupoFormulario() == idGrupoFormulario && f.getIdEstatus() == 1) {
                    formularios.add(f);
                }
            }
        }
        // Forms are ordered by getOrdenGrupo read through entero, so a missing or non-numeric
        // order counts as 0 and sorts first. Collections.sort is stable, so ties keep the findAll
        // order. Example: orders "2", "", "1" come out as "", "1", "2".
        Collections.sort(formularios, (a, b) -> Integer.compare(entero(a.getOrdenGrupo()), entero(b.getOrdenGrupo())));

        List<FormularioCampoMovil> todosCampos = new FormularioCampoMovilDaoImpl(this).findAll();
        FormularioRespuestaMovilDaoImpl respuestaDao = new FormularioRespuestaMovilDaoImpl(this);

        for (FormularioMovil formulario : formularios) {
            TextView lblFormulario = new TextView(this);
            lblFormulario.setText(formulario.getNombre());
            lblFormulario.setTextAppearance(android.R.style.TextAppearance_Medium);
            lyCamposEncuesta.addView(lblFormulario);

            List<FormularioCampoMovil> camposFormulario = new ArrayList<>();
            if (todosCampos != null) {
                for (FormularioCampoMovil c : todosCampos) {
                    if (c.getIdFormulario() == formulario.getIdFormulario() && c.getIdEstatus() == 1) {
                        camposFormulario.add(c);
                    }
                }
            }
            // Fields get the same integer ordering, using getOrdenFormulario within their form;
            // only fields with status 1 are shown.
            Collections.sort(camposFormulario, (a, b) -> Integer.compare(entero(a.getOrdenFormulario()), entero(b.getOrdenFormulario())));

            for (FormularioCampoMovil campo : camposFormulario) {
                // The default value comes first; a stored answer of the opened event replaces it,
                // even when that answer is blank.
                String valor = StringManage.getValidString(campo.getValorDefecto());
                if (evento != null) {
                    FormularioRespuestaMovil respuesta = respuestaDao.findByRespuestaEvento(evento.getIdMovilFormularioEvento(), campo.getIdFormularioCampo());
                    if (respuesta != null) {
                        valor = StringManage.getValidString(respuesta.getValor());
                    }
                }
                agregarCampo(campo, valor);
            }
        }
    }

    private void agregarCampo(final FormularioCampoMovil campo, String valor) {
        // The index is taken before the add, so the photo listener and all three lists refer to
        // the same slot.
        final int indice = campos.size();
        campos.add(campo);

        TextView lblCampo = new TextView(this);
        lblCampo.setText(esRequerido(campo) ? campo.getEtiqueta() + " *" : campo.getEtiqueta());
        lyCamposEncuesta.addView(lblCampo);

        if (esImagen(campo)) {
            // For a photo field the value is the stored path or the default, and the button shows
            // its file name; an empty value keeps the take-photo caption.
            rutasImagen.add(valor);
            Button btnFoto = new Button(this);
            btnFoto.setText(valor.equals("") ? getString(R.string.encuesta_tomar_foto) : new File(valor).getName());
            btnFoto.setEnabled(!readOnly);
            btnFoto.setOnClickListener(v -> tomarFoto(indice));
            lyCamposEncuesta.addView(btnFoto);
            controles.add(btnFoto);
        } else {
            // A null placeholder keeps rutasImagen the same length as campos.
            rutasImagen.add(null);
            EditText txtCampo = new EditText(this);
            txtCampo.setText(valor);
            String sugerencia = StringManage.getValidString(campo.getValorSugerencia());
            txtCampo.setHint(sugerencia.equals("") ? StringManage.getValidString(campo.getDescripcion()) : sugerencia);
            // Only fields without a validation get free multi-line text input; fields with a
            // validation keep the EditText's default input type.
            if (campo.getIdFormularioValidacion() <= 0) {
                txtCampo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            txtCampo.setEnabled(!readOnly);
            lyCamposEncuesta.addView(txtCampo);
            controles.add(txtCampo);
        }
    }

    private void tomarFoto(int indice) {
        File directorio = new File(appConfig.getRepositorioApp_imagenes());
        if (!directorio.exists()) {
            directorio.mkdirs();
        }
        // Each capture goes to a new file in the app image directory, which is created when
        // missing; the file is named with the current date-hour string.
        File archivo = new File(directorio, "img_encuesta_" + DateManage.getDateHourString() + ".jpg");
        // The new path is stored before the camera runs, so onActivityResult can show it; the
        // earlier path is kept for rollback.
        rutaFotoAnterior = rutasImagen.get(indice);
        rutasImagen.set(indice, archivo.getAbsolutePath());
        campoFotoPendiente = indice;

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", archivo);
        } else {
            photoURI = Uri.fromFile(archivo);
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // The camera app needs write permission on the URI to save the picture into that file.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(takePictureIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a pending field is handled. On success the button shows the new
        // file name. Otherwise the field gets back its earlier path, so a cancelled capture never
        // becomes the saved value. Example: field 2 held "a.jpg", tomarFoto set a new path, the
        // user cancels, and slot 2 is "a.jpg" again.
        if (requestCode == 1 && campoFotoPendiente >= 0) {
            if (resultCode == RESULT_OK) {
                ((Button) controles.get(campoFotoPendiente)).setText(new File(rutasImagen.get(campoFotoPendiente)).getName());
            } else {
                rutasImagen.set(campoFotoPendiente, rutaFotoAnterior);
            }
            // Resetting to -1 makes any later result without a new tomarFoto call be ignored.
            campoFotoPendiente = -1;
        }
    }

    /**
     * Every field is validated before anything is stored, and all messages are gathered into one
     * dialog. Each message starts with a newline and an asterisk, and trim removes the first
     * newline. Text fields also show their error on the input; photo fields show it only in the
     * dialog.
     */
    public void btnGuardarEncuesta_click(View view) {
        String cadenaError = "";
        FormularioValidacionMovilDaoImpl validacionDao = new FormularioValidacionMovilDaoImpl(this);
        for (int i = 0; i < campos.size(); i++) {
            FormularioCampoMovil campo = campos.get(i);
            FormularioValidacionMovil validacion = campo.getIdFormularioValidacion() > 0 ? validacionDao.findByServerKey(campo.getIdFormularioValidacion()) : null;
            String error = validarCampo(campo, validacion, getValor(i));
            if (error != null) {
                cadenaError += "\n* " + error;
                if (controles.get(i) instanceof EditText) {
                    ((EditText) controles.get(i)).setError(error);
                }
            }
        }

        // Any error stops here, before guardar, so nothing is written while a field is invalid.
        if (!cadenaError.trim().equals("")) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Atención!");
            dlgAlert.setMessage("Revise lo siguiente:" + "\n" + cadenaError.trim());
            dlgAlert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgAlert.show();
            return;
        }

        // guardar returns null only when the event itself could not be stored.
        List<FormularioRespuestaMovil> respuestas = guardar();
        if (respuestas == null) {
            Toast.makeText(this, R.string.encuesta_error_guardar, Toast.LENGTH_LONG).show();
            return;
        }

        CallWsTask_BR_InsertaFormularioEventoByEmpleado task = new CallWsTask_BR_InsertaFormularioEventoByEmpleado();
        task.setApplicationContext(this);
        task.setEventoDto(evento);
        task.setRespuestasList(respuestas);
        // PARENT_ACTIVITY_NUEVA is passed whether the event was just created or opened to
        // complete.
        task.setParent_activity_id(CallWsTask_BR_InsertaFormularioEventoByEmpleado.PARENT_ACTIVITY_NUEVA);
        task.execute();
    }

    /**
     * The rule a field's value must meet: a required field (is_requerido = 1) may not be blank, and
     * a filled value must match the Java regular expression of the field's validation, if any.
     * Returns the message to show, or null when the value is accepted.
     */
    public static String validarCampo(FormularioCampoMovil campo, FormularioValidacionMovil validacion, String valor) {
        // Values that are only whitespace count as empty. Example: a required field labelled Edad
        // with "  " gives "El campo 'Edad' es obligatorio"; on an optional field the same value
        // returns null without the pattern check.
        String v = StringManage.getValidString(valor).trim();
        if (v.equals("")) {
            return esRequerido(campo) ? "El campo '" + campo.getEtiqueta() + "' es obligatorio" : null;
        }
        if (validacion != null) {
            String regex = StringManage.getValidString(validacion.getRegexJava());
            // matches() needs the whole trimmed value to fit, and a blank pattern skips the check.
            // Example: pattern [0-9]{5} rejects "1234" with "El campo 'CP' no es válido", plus the
            // validation's name in parentheses when it has one.
            if (!regex.trim().equals("") && !Pattern.compile(regex).matcher(v).matches()) {
                String nombre = StringManage.getValidString(validacion.getNombre());
                return "El campo '" + campo.getEtiqueta() + "' no es válido" + (nombre.equals("") ? "" : " (" + nombre + ")");
            }
        }
        return null;
    }

    /**
     * Stores the event (new, or the one opened to complete), its request state "Aplicada" and one
     * answer per field; returns the answers, or null when the event could not be stored.
     */
    private List<FormularioRespuestaMovil> guardar() {
        DatosSesion appSesion = (DatosSesion) getApplicationContext();
        Date ahora = new Date();

        // A new event gets -1 local and server ids and creation data from the session: employee,
        // and company or 0 when there is no company data. It also gets a folio from
        // FormularioEventoMovilBO, status 1 and the device position; coordinates that fail to
        // parse become 0.
        if (evento == null) {
            evento = new FormularioEventoMovil();
            evento.setIdMovilFormularioEvento(-1);
            evento.setIdFormularioEvento(-1);
            evento.setIdGrupoFormulario(idGrupoFormulario);
            evento.setFechaHrCreacion(ahora);
            evento.setIdUsuarioCapturo(appSesion.getIdEmpleado());
            evento.setIdEmpresa(appSesion.getDatosEmpresa() != null ? appSesion.getDatosEmpresa().getIdEmpresa() : 0);
            evento.setFolioMovil(new FormularioEventoMovilBO(this).generarFolio(evento.getIdEmpresa(), appSesion.getIdEmpleado()));
            evento.setIdEntidadRespondio(idEntidad);
            evento.setTipoEntidadRespondio(tipoEntidad.trim().equals("") ? "Aplicación manual" : tipoEntidad);
            evento.setIdEstatus(1);
            evento.setLatitud(decimal(appSesion.getDispositivo_latitud()));
            evento.setLongitud(decimal(appSesion.getDispositivo_longitud()));
        }
        // Edit time and the modified flag are set on every save, new or existing.
        evento.setFechaHrEdicion(ahora);
        evento.setModificado(1);
        // The event is stored before its request and answers, because both are keyed by its local
        // id.
        if (!new FormularioEventoMovilBO(this).updateOrCreate(evento)) {
            return null;
        }

        // An existing request of the event is reused; either way it gets the current employee as
        // editor and ESTADO_POR_REVISAR.
        EventoSolicitudMovil solicitud = new EventoSolicitudMovilDaoImpl(this).findByFormularioEvento(evento.getIdMovilFormularioEvento());
        if (solicitud == null) {
            solicitud = new EventoSolicitudMovil();
            solicitud.setIdMovilEventoSolicitud(-1);
            solicitud.setIdFrmEventoSolicitud(-1);
            solicitud.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
            solicitud.setFechaHrCreacion(ahora);
        }
        solicitud.setIdUsuarioEdicion(appSesion.getIdEmpleado());
        solicitud.setIdEstadoSolicitud(EventoSolicitudMovilBO.ESTADO_POR_REVISAR);
        new EventoSolicitudMovilBO(this).updateOrCreate(solicitud);

        List<FormularioRespuestaMovil> respuestas = new ArrayList<>();
        FormularioRespuestaMovilDaoImpl respuestaDao = new FormularioRespuestaMovilDaoImpl(this);
        for (int i = 0; i < campos.size(); i++) {
            FormularioCampoMovil campo = campos.get(i);
            // An existing answer for the event and field is updated in place, so saving twice
            // never duplicates answers.
            FormularioRespuestaMovil respuesta = respuestaDao.findByRespuestaEvento(evento.getIdMovilFormularioEvento(), campo.getIdFormularioCampo());
            if (respuesta == null) {
                respuesta = new FormularioRespuestaMovil();
                respuesta.setIdMovilFormularioRespuesta(-1);
                respuesta.setIdFormularioRespuesta(-1);
                respuesta.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
                respuesta.setIdFormulario(campo.getIdFormulario());
                respuesta.setIdFormularioCampo(campo.getIdFormularioCampo());
                respuesta.setIdEstatus(1);
            }
            String valor = getValor(i);
            respuesta.setValor(valor);
            respuesta.setDescripcion(campo.getEtiqueta());
            // por_enviar is 1 only for a photo field with a non-blank path. Example: a photo field
            // holding "/img/x.jpg" gets 1, while an untaken photo or any text field gets 0.
            respuesta.setPorEnviar(esImagen(campo) && !valor.trim().equals("") ? 1 : 0);
            new FormularioRespuestaMovilBO(this).updateOrCreate(respuesta);
            respuestas.add(respuesta);
        }
        return respuestas;
    }

    /**
     * Photo fields read their path and the rest their EditText text; the cast holds because
     * agregarCampo puts an EditText at every non-photo index.
     */
    private String getValor(int indice) {
        if (esImagen(campos.get(indice))) {
            return StringManage.getValidString(rutasImagen.get(indice));
        }
        return StringManage.getValidString(((EditText) controles.get(indice)).getText().toString());
    }

    private static boolean esRequerido(FormularioCampoMovil campo) {
        // A field is required only when is_requerido reads as the integer 1; any other or
        // unreadable value means optional.
        return entero(campo.getIsRequerido()) == 1;
    }

    private static boolean esImagen(FormularioCampoMovil campo) {
        return campo.getIdTipoCampo() == TIPO_CAMPO_IMAGEN || campo.getIdTipoCampo() == TIPO_CAMPO_ARCHIVO;
    }

    /**
     * Parses the text form of any value as an integer and gives 0 when that fails. Example: " 3 "
     * gives 3 and "x" gives 0.
     */
    private static int entero(Object valor) {
        try {
            return Integer.parseInt(StringManage.getValidString(valor).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Does the same for decimals, which are used for the session coordinates: "19.43" gives 19.43,
     * and unreadable text gives 0.
     */
    private static double decimal(String valor) {
        try {
            return Double.parseDouble(StringManage.getValidString(valor).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
