/*
 * Collects proof that an order was delivered (a signature image, a camera photo, comments and the
 * recipient's name) and, in a second mode, shows proof already stored. onCreate loads the order
 * named by the IDPEDIDO extra. With no positive IDEVIDENCIA extra it shows only the sections whose
 * permission flag is 1 and wires image taps to the signature screen and the camera; otherwise
 * fillControls shows the stored images read-only. Capture results land in the path fields, which
 * validarEvidencias checks before marcarEntrega either saves the evidence and opens
 * EntregaPedidoActivity or hands off to registrarEntrega. registrarEntrega updates inventory,
 * order status, credits, evidence and the stopwatch, then sends the order through
 * WsCreaPedidoByEmpleado.
 */
package com.alrerix.fensmovil.vista.pedidos.entrega.evidencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoEvidenciaEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.EntregaPedidoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in instance fields shared by the lifecycle callbacks, the click handlers and
 * the delivery methods; the image paths set by the capture callbacks are the values later
 * validated and persisted.
 */
public class PedidoEntregaEvidenciaActivity extends BaseAppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; tomarFoto
     * also receives this code as its type argument.
     */
    private static int TOMAR_FOTO_EVIDENCIA = 1;
    private static int FIRMA_ACTIVITY = 2;

    /**
     * Looked up by server id in onCreate; if the lookup or the client setup throws, this can stay
     * null, which validarEvidencias checks before delivering.
     */
    private PedidoMovil pedidoMovil;
    /**
     * Server-side order id from the IDPEDIDO extra, -1 when the extra is absent; copied into each
     * evidence record.
     */
    private int idPedido;


    private LinearLayout lyFirma;
    private LinearLayout lyEvidencia;
    private LinearLayout lyComentarios;
    private LinearLayout lyPersonaRecibe;

    private ImageView imvFirma;
    private ImageView imvEvidencia;

    private EditText txtComentarios;
    private EditText txtPersonaRecibe;


    private Button btnEntregar;
    private Button btnRegresar;

    /*nombre archivo*/
    private String nombreArchivoImagenEvidencia;
    /**
     * Set only from the signature screen's result, to the path it returns.
     */
    private String nombreArchivoImagenFirma;
    /**
     * Set in tomarFoto before the camera starts, because the camera returns no path, then switched
     * to the reduced "_min" copy by registrarFoto once that copy is written.
     */
    private String rutaArchivoImagenEvidencia;
    private String rutaArchivoImagenFirma;

    /**
     * Application object cast to the session type; supplies company, employee, location and
     * stopwatch data to registrarEntrega.
     */
    DatosSesion appSesion;

    /**
     * Built in onCreate from the order's client id; activityEncuesta reads the client's mobile id
     * from it.
     */
    ClienteMovilBO clienteMovilBO = null;
    private Configuration appConfig = new Configuration(this);
    /**
     * 0 by default and -1 when the IDEVIDENCIA extra is missing; any value of 0 or less selects
     * capture mode, a positive value selects view mode.
     */
    private int idEvidencia = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControls, since every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_evidencias_entrega);
        appSesion = (DatosSesion) getApplicationContext();

        initControls();

        // Restores the pending photo path if the activity was recreated while the camera was in
        // front, so the camera result can still be matched to its file.
        if (savedInstanceState != null) {
            rutaArchivoImagenEvidencia = savedInstanceState.getString("rutaArchivoImagenEvidencia");
        }

        // Failures here are only logged, so the screen still opens; the missing order is reported
        // later when the user presses deliver.
        try {
            /*se recibe el id del PedidoMovilo*/
            idPedido = getIntent().getIntExtra("IDPEDIDO",-1);
            this.pedidoMovil = new PedidoMovilDaoImpl(this).findByIdServerPedido(idPedido);
            Log.v("IDPEDIDOABONO",String.valueOf(idPedido));
            clienteMovilBO = new ClienteMovilBO(this, pedidoMovil.getIdCliente());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            idEvidencia = getIntent().getIntExtra("IDEVIDENCIA", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Capture mode: each section is shown only when its permission flag equals 1.
        // validarEvidencias checks the same four flags, so a hidden section is never required.
        if (idEvidencia <= 0) {
            if (getAdministracion().getPermisoFirmaEntrega() == 1) {
                lyFirma.setVisibility(View.VISIBLE);
            } else lyFirma.setVisibility(View.GONE);
            if (getAdministracion().getPermisoEvidenciaEntrega() == 1) {
                lyEvidencia.setVisibility(View.VISIBLE);
            } else lyEvidencia.setVisibility(View.GONE);
            if (getAdministracion().getPermisoComentarioEntrega() == 1) {
                lyComentarios.setVisibility(View.VISIBLE);
            } else lyComentarios.setVisibility(View.GONE);
            if (getAdministracion().getPermisoPersonaRecibePedido() == 1) {
                lyPersonaRecibe.setVisibility(View.VISIBLE);
            } else lyPersonaRecibe.setVisibility(View.GONE);

            /*carga todos los eventos*/
            initEvents();
        } else {
            // View mode skips initEvents, so the stored images cannot be tapped to start a new
            // capture.
            fillControls();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the photo path is kept across recreation; it is the value onActivityResult needs
        // when the camera returns.
        outState.putString("rutaArchivoImagenEvidencia", rutaArchivoImagenEvidencia);
    }

    /*Eventos*/
    private void initEvents() {

        /*Evento para capturar firma*/
        imvFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature screen is expected to return extras "status" and "imgSrc", which
                // the FIRMA_ACTIVITY branch of onActivityResult reads.
                Intent i = new Intent(PedidoEntregaEvidenciaActivity.this, CapturarFirmaActivity.class);
                i.putExtra("tipo_firma", "Entrega");
                startActivityForResult(i, FIRMA_ACTIVITY);
            }
        });

        /*Evento para tomar foto*/
        imvEvidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO_EVIDENCIA);
            }
        });
    }

    /*instanciando controles*/
    private void initControls() {

        lyFirma = (LinearLayout) findViewById(R.id.lyFirma);
        lyEvidencia = (LinearLayout) findViewById(R.id.lyEvidencia);
        lyComentarios = (LinearLayout) findViewById(R.id.lyComentarios);
        lyPersonaRecibe = (LinearLayout) findViewById(R.id.lyPersonaRecibe);

        imvFirma = (ImageView) findViewById(R.id.imvFirma);
        imvEvidencia = (ImageView) findViewById(R.id.imvEvidencia);

        txtComentarios = (EditText) findViewById(R.id.txtComentarios);
        txtPersonaRecibe = (EditText) findViewById(R.id.txtPersonaRecibe);

        // Kept as fields because fillControls switches them for view mode: back button shown,
        // deliver button hidden.
        btnEntregar = (Button) findViewById(R.id.btnEntregar);
        btnRegresar = (Button) findViewById(R.id.btnRegresar);

    }

    /**
     * Takes a View so it can act as a click handler; it only closes the screen, without saving
     * anything.
     */
    public void btnRegresar_click(View v) {
        finish();
    }

    /*Cargar información de evidencia guardada*/
    private void fillControls() {
        boolean hayEvidencia = false;
        btnRegresar.setVisibility(View.VISIBLE);
        btnEntregar.setVisibility(View.GONE);
        // The id is an int, so the concatenated condition reads, for example,
        // "id_movil_evidencia_entrega=15".
        String where = "id_movil_evidencia_entrega=" + idEvidencia;
        List<PedidoEvidenciaEntregaMovil> evidenciaEntregaMovils = new PedidoEvidenciaEntregaMovilDaoImpl(this).findByDynamicWhere(where);
        if (evidenciaEntregaMovils.size() > 0) {
            PedidoEvidenciaEntregaMovil evidenciaEntregaMovil = evidenciaEntregaMovils.get(0);
            if (!StringManage.getValidString(evidenciaEntregaMovil.getRutaFirma()).trim().equals("")) {
                lyFirma.setVisibility(View.VISIBLE);
                if (new File(evidenciaEntregaMovil.getRutaFirma()).exists()) {
                    lyFirma.setVisibility(View.VISIBLE);
                    Bitmap bitmap = transformImage(evidenciaEntregaMovil.getRutaFirma(), 240, 320);
                    imvFirma.setImageBitmap(bitmap);
                    hayEvidencia = true;
                } else lyFirma.setVisibility(View.GONE);
            } else lyFirma.setVisibility(View.GONE);
            if (!StringManage.getValidString(evidenciaEntregaMovil.getRutaFoto()).trim().equals("")) {
                lyEvidencia.setVisibility(View.VISIBLE);
                if (new File(evidenciaEntregaMovil.getRutaFoto()).exists()) {
                    lyEvidencia.setVisibility(View.VISIBLE);
                    Bitmap bitmap = transformImage(evidenciaEntregaMovil.getRutaFoto(), 240, 320);
                    imvEvidencia.setImageBitmap(bitmap);
                    hayEvidencia = true;
                } else lyEvidencia.setVisibility(View.GONE);
            } else lyEvidencia.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "No se encontraron evidencias del pedido", Toast.LENGTH_LONG).show();
        }
        if (!hayEvidencia) {
            finish();
            Toast.makeText(this, "No se encontraron evidencias del pedido", Toast.LENGTH_LONG).show();
        }
    }

    /*Funcion para tomar la foto de evidencia*/
    private void tomarFoto(int tipo) {
        // The images directory is created first because the camera app writes straight into the
        // file named below and cannot create missing folders for it.
        File fileDir = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String rutaImagen = "";
        rutaImagen = appConfig.getRepositorioApp_imagenes() + File.separator;
        if (tipo == TOMAR_FOTO_EVIDENCIA) {
            // The name includes the timestamp from DateManage, so each capture gets its own file,
            // for example img_evidencia_entrega_<timestamp>.jpg.
            nombreArchivoImagenEvidencia = "img_evidencia_entrega_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenEvidencia = rutaImagen + nombreArchivoImagenEvidencia;
        }

        Log.d("rutaImagen", nombreArchivoImagenEvidencia);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (tipo == TOMAR_FOTO_EVIDENCIA) {
            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenEvidencia));
            } else {
                outputFileUri = Uri.fromFile(new File(rutaArchivoImagenEvidencia));
            }
            // With EXTRA_OUTPUT the camera writes the full image to that file and returns no image
            // data, which is why onActivityResult works from the stored path.
            it.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            it.putExtra("android.intent.extra.showActionIcons", false);
            it.putExtra("android.intent.extra.screenOrientation", 1);
        }
        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        // The type doubles as the request code, so the result arrives under TOMAR_FOTO_EVIDENCIA.
        startActivityForResult(it, tipo);
    }

    /*Respuesta de actividad*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TOMAR_FOTO_EVIDENCIA) {
            if (resultCode == RESULT_OK) {
                // The camera returns no path, so the one saved in tomarFoto is used. If the
                // activity was recreated in the meantime, that field is restored from the saved state.
                String rutaImagen = rutaArchivoImagenEvidencia;
                // The preview bitmap is built from the full camera file before registrarFoto
                // replaces that file with a reduced copy made from this same bitmap.
                Bitmap imagenReducida = transformImage(rutaImagen, 240, 320);
                imvEvidencia.setImageBitmap(imagenReducida);
                registrarFoto(requestCode, rutaImagen, imagenReducida);
            } else {
                // A cancelled or failed capture leaves the path pointing at a file that may not
                // exist; validarEvidencias then reports the missing photo because it checks
                // existence.
                Toast.makeText(this, "No se pudo procesar la respuesta, intente nuevamente", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == FIRMA_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // Assumes the signature screen always returns extras on RESULT_OK; a result
                // without them fails at this point.
                Bundle er2 = data.getExtras();
                String status = er2.getString("status");
                Log.d(getClass().getSimpleName(), "1 " + status);
                // Only a "done" status records the signature; any other status leaves the previous
                // signature path unchanged.
                if (status.equalsIgnoreCase("done")) {
                    String path = er2.getString("imgSrc");
                    Log.d(getClass().getSimpleName(), "2 " + path);
                    // The path is stored even before its file is checked; validarEvidencias only
                    // requires the signature path to be non-blank, not that the file exists.
                    rutaArchivoImagenFirma = path;
                    try {
                        ImageManage im = new ImageManage();
                        File file = new File(path);
                        if (file.exists()) {
                            // Rebuilds the same path from parent and name; the preview is shown
                            // only when the file exists.
                            rutaArchivoImagenFirma = file.getParent() + File.separator + file.getName();

                            Bitmap imagenReducida = transformImage(rutaArchivoImagenFirma, 240, 320);
                            imvFirma.setImageBitmap(imagenReducida);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void btnEntregar_click(View v) {
        validarEvidencias();
    }

    /*Validar campos antes de enviar la evidencia de entrega del pedido*/
    private void validarEvidencias() {
        // Each failed rule appends a line starting with "\n* "; for example, with photo and
        // signature both required and neither captured, two lines are collected and the dialog
        // lists both, while an empty string means delivery can proceed.
        String Errores = "";
        if (getAdministracion().getPermisoEvidenciaEntrega() == 1) {
            // The photo must also exist on disk, so a path left behind by a cancelled capture does
            // not pass.
            if (StringManage.getValidString(rutaArchivoImagenEvidencia).trim().equals("") || !new File(rutaArchivoImagenEvidencia).exists()) {
                Errores += "\n* Debe tomar la foto de evidencia";
            }
        }
        if (getAdministracion().getPermisoFirmaEntrega() == 1) {
            if (StringManage.getValidString(rutaArchivoImagenFirma).trim().equals("")) {
                Errores += "\n* Debe capturar la firma de recibido";
            }
        }
        if (getAdministracion().getPermisoComentarioEntrega() == 1) {
            if (StringManage.getValidString(txtComentarios.getText().toString()).trim().equals("")) {
                Errores += "\n* Debe ingresar un comentarios de entrega";
            }
        }
        if (getAdministracion().getPermisoPersonaRecibePedido() == 1) {
            if (StringManage.getValidString(txtPersonaRecibe.getText().toString()).trim().equals("")) {
                Errores += "\n* Debe ingresar el nombre de la persona que recibe el pedido";
            }
        }

        if (Errores.trim().equals("")) {
            /*Se registra la informacion de la evidencia*/
            if (pedidoMovil != null) marcarEntrega(pedidoMovil);
            else
                Toast.makeText(this, "No se recibieron los datos del pedido", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atención!");
            builder.setMessage("Revise lo siguiente:\n" + Errores.trim());
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /*foto de evidencia de entrega del pedido*/
    private void registrarFoto(int opcion, String imageRut, Bitmap imagen) {
        // Collection is requested before compressing, presumably to free memory held by earlier
        // bitmaps.
        System.gc();
        Runtime.getRuntime().gc();
        // A missing camera file is reported, but the method continues and still tries to write the
        // reduced copy.
        if (opcion == TOMAR_FOTO_EVIDENCIA) {
            File foto = new File(imageRut);
            if (foto.exists()) {
                nombreArchivoImagenEvidencia = foto.getName();
            } else {
                MessageBox.infoBox(PedidoEntregaEvidenciaActivity.this, "Problemas con imágen",
                        "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        }
        try {
            File foto = new File(imageRut);
            // The reduced copy sits next to the original with "_min" added, for example img_x.jpg
            // becomes img_x_min.jpg.
            File fotoR = new File(foto.getParent() + "/" + foto.getName().replace(".jpg", "_min.jpg"));
            Log.d("Camara", "Imagen Original Path:" + foto.getPath() + " , Absolute Path: " + foto.getAbsolutePath());
            boolean reducida = false;
            try {
                FileOutputStream out = new FileOutputStream(fotoR);
                // Writes the 240x320 preview bitmap, not the camera original, at JPEG quality 90.
                // When the write succeeds, the reduced file is the only copy of the photo that is kept.
                boolean comprimida = imagen.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                reducida = comprimida;
            } catch (Exception r) {
                r.printStackTrace();
            }
            // If writing or compression failed, the path still names the camera original and that
            // file is kept, so validation can still find a photo.
            if (!reducida) {
                return;
            }
            if (opcion == TOMAR_FOTO_EVIDENCIA) {
                // From here on the evidence path names the reduced copy, which is what gets
                // validated and persisted.
                rutaArchivoImagenEvidencia = fotoR.getAbsolutePath();
                Log.d(getClass().getSimpleName(), "" + rutaArchivoImagenEvidencia);
            }
            while (foto.exists()) foto.delete();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure building the file names or paths ends up here, shown with the same size
            // hint given before capture.
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }

    /*Tranformar imagen de ruta a bitmap*/
    private Bitmap transformImage(String urlImage, int anchoImagenNuevo, int altoImagenNuevo) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(urlImage, o);

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            // Integer division, so for a 3000x4000 photo both ratios are 12 and scale is 12;
            // BitmapFactory rounds inSampleSize down to a power of two, 8, giving 375x500 before
            // the final scaling. A source narrower than 240 gives 0, which the decoder treats as
            // 1.
            int scale = Math.min((width_tmp / anchoImagenNuevo), (height_tmp / altoImagenNuevo));

            // Decode with inSampleSize
            o.inJustDecodeBounds = false;
            o.inSampleSize = scale;
            o.inPurgeable = true;
            bm = BitmapFactory.decodeFile(urlImage, o);
            // The output is always 240x320 (portrait), so a landscape source is stretched to that
            // shape.
            return Bitmap.createScaledBitmap(bm, 240, 320, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bm;
        }
    }

    /**
     * Orders flagged to be taken from the warehouse go through the full registrarEntrega path. All
     * others only save the evidence record and move to EntregaPedidoActivity, which continues the
     * delivery for that mobile order id.
     */
    public void marcarEntrega(PedidoMovil pedidoMovil) {

        if (pedidoMovil.getDescontarPedidoAlmacen() == 1) {
            registrarEntrega(pedidoMovil);
        } else {
            try {
                /*creando objeto*/
                PedidoEvidenciaEntregaMovil evidenciaEntregaMovil = new PedidoEvidenciaEntregaMovil();
                evidenciaEntregaMovil.setRutaFoto(rutaArchivoImagenEvidencia);
                evidenciaEntregaMovil.setRutaFirma(rutaArchivoImagenFirma);
                evidenciaEntregaMovil.setIdPedido(idPedido);
                // Reads the mobile id from the field rather than the parameter; validarEvidencias
                // passes the field itself, so both refer to the same order.
                evidenciaEntregaMovil.setIdPedidoMovil(this.pedidoMovil.getIdMovilPedido());
                evidenciaEntregaMovil.setPersonaRecibe(StringManage.getValidString(txtPersonaRecibe.getText().toString()));
                evidenciaEntregaMovil.setComentarios(StringManage.getValidString(txtComentarios.getText().toString()));
                /*registrando en base de datos*/
                PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(this);
                evidenciaEntregaMovilBO.updateOrCreate(evidenciaEntregaMovil);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error inesperado al intentar registrar la evidencia de entrega: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Navigation happens even when saving the evidence failed; the error toast is the only
            // sign of that failure.
            Intent intent = new Intent(this, EntregaPedidoActivity.class);
            intent.putExtra("idPedidoMovil", pedidoMovil.getIdMovilPedido());
            startActivity(intent);
            finish();
        }
    }


    int count = 0;

    /**
     * Orders in status 4 or 6 use the VP inventory deduction and move to 5 (from 6) or 2 (from 4);
     * any other status moves to 2. Both branches then charge a credit, save the evidence and send
     * the order. Everything runs in one try, so an exception stops the remaining steps while
     * earlier ones stay saved, and a warning box shows the message.
     */
    public void registrarEntrega(PedidoMovil pedidoMovil) {
        count = 0;
        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {

            PedidoMovilBO pedidoBO = new PedidoMovilBO(this);
            try {
                /*quitar productos del inventario pedido del repartidor*/
                Boolean isPedidoEntregado = false;
                // Inventory is deducted before the status changes, so a failed deduction leaves
                // the order in its original status.
                pedidoBO.descontarProductosRepartidorVP(pedidoMovil, true, isPedidoEntregado);
                /*se actualiza el estatus del pedido*/
                pedidoMovil.setModificado((short) 1);
                pedidoMovil.setActivo((short) 1);

                Log.d(":::::::::::", "El estatud original es: " + pedidoMovil.getIdEstatusPedido());
                if (pedidoMovil.getIdEstatusPedido() == 6) {
                    pedidoMovil.setIdEstatusPedido(5);
                } else {
                    pedidoMovil.setIdEstatusPedido(2);
                }
                pedidoBO.updateOrCreate(pedidoMovil);
                /*descontando creditos locales de empleado móvil*/
                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCorboMovil = datosCobroMovilBO.getDatosCobro();
                // When the charge type is 1, one credit is consumed (for example 10 becomes 9) and
                // a log entry of quantity 1 is inserted; in this branch the logged amount is 0.0,
                // in the other branch it is the order total.
                if (datosCorboMovil.getTipoCobro() == 1) {
                    datosCorboMovil.setCreditos(datosCorboMovil.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCorboMovil);

                    BitacoraCreditoOperacionMovil bcom = new BitacoraCreditoOperacionMovil();
                    bcom.setCantidad(1);
                    bcom.setComentarios("Consumo datos por registrar entrega " + pedidoMovil.getFolioPedido());
                    bcom.setFechaHora(new Date());
                    bcom.setFolioMovil("S/F");
                    bcom.setIdCliente(pedidoMovil.getIdCliente());
                    bcom.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bcom.setIdEstatus(1);
                    bcom.setIdProspecto(0);
                    bcom.setIdUsuario(appSesion.getIdEmpleado());
                    bcom.setMontoOperacion(0.0);
                    bcom.setNombreCliente("");
                    bcom.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bcom);
                }

            /*creando objeto*/
                PedidoEvidenciaEntregaMovil evidenciaEntregaMovil = new PedidoEvidenciaEntregaMovil();
                evidenciaEntregaMovil.setRutaFoto(rutaArchivoImagenEvidencia);
                evidenciaEntregaMovil.setRutaFirma(rutaArchivoImagenFirma);
                evidenciaEntregaMovil.setIdPedido(idPedido);
                evidenciaEntregaMovil.setIdPedidoMovil(this.pedidoMovil.getIdMovilPedido());
                evidenciaEntregaMovil.setPersonaRecibe(StringManage.getValidString(txtPersonaRecibe.getText().toString()));
                evidenciaEntregaMovil.setComentarios(StringManage.getValidString(txtComentarios.getText().toString()));
            /*registrando en base de datos*/
                PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(this);
                evidenciaEntregaMovilBO.updateOrCreate(evidenciaEntregaMovil);

                // With the automatic stopwatch enabled and a client stopwatch open in the session,
                // a visit record from the session start time to now is saved. Bad coordinates only
                // leave latitude and longitude unset. The session client is then cleared so the
                // same visit is not recorded twice.
                if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getCronometroAutomatico() == 1) {
                    if (appSesion.getClienteCronometro() != null) {
                        CronometroMovil cronometroMovil = new CronometroMovil();
                        cronometroMovil.setIdMovilCronometro(-1);
                        cronometroMovil.setIdServerCronometro(-1);
                        cronometroMovil.setIdCliente(appSesion.getClienteCronometro().getIdMovilCliente());
                        cronometroMovil.setFechaInicio(appSesion.getInicioCronometro());
                        cronometroMovil.setFechaFin(new Date());
                        cronometroMovil.setIdEstatus(1);
                        try {
                            cronometroMovil.setLatitud(Double.valueOf(appSesion.getDispositivo_latitud()));
                            cronometroMovil.setLongitud(Double.valueOf(appSesion.getDispositivo_longitud()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        CronometroMovilBO cronometroMovilBO = new CronometroMovilBO(this);
                        cronometroMovilBO.updateOrCreate(cronometroMovil);
                        try {
                            appSesion.setClienteCronometro(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            /*creando objeto*/
                WsCreaPedidoByEmpleado wsCreaPedidoByUsuario = new WsCreaPedidoByEmpleado();
                wsCreaPedidoByUsuario.setApplicationContext(this);
                wsCreaPedidoByUsuario.setParent_activity_id(7);
                wsCreaPedidoByUsuario.setPedidoMovilDto(pedidoMovil);
                wsCreaPedidoByUsuario.setMarcarEntrega(true);
                wsCreaPedidoByUsuario.execute();
            }catch (Exception e) {
                e.printStackTrace();
                new MessageBox(this).infoBoxAction(this, "Advertencia", "Problema al intentar cambiar estatus de pedido: " + e.getMessage(), 1, "Ok").show();
            }
        } else {
            PedidoMovilBO pedidoBO = new PedidoMovilBO(this);
            try {
                /*quitar productos del inventario pedido del repartidor*/
                if (pedidoMovil.getDescontarPedidoAlmacen() == 1) {
                    Log.d(":::::-----:::::", "Entra aqui?");
                    pedidoBO.entregaInventario(pedidoMovil);
                } else {
                    pedidoBO.descontarProductosRepartidor(pedidoMovil, true);
                }
                /*se actualiza el estatus del pedido*/
                pedidoMovil.setModificado((short) 1);
                pedidoMovil.setActivo((short) 1);

                pedidoMovil.setIdEstatusPedido(2);
                pedidoBO.updateOrCreate(pedidoMovil);
                /*descontando creditos locales de empleado móvil*/
                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCorboMovil = datosCobroMovilBO.getDatosCobro();
                if (datosCorboMovil.getTipoCobro() == 1) {
                    datosCorboMovil.setCreditos(datosCorboMovil.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCorboMovil);

                    BitacoraCreditoOperacionMovil bcom = new BitacoraCreditoOperacionMovil();
                    bcom.setCantidad(1);
                    bcom.setComentarios("Consumo datos por registrar entrega " + pedidoMovil.getFolioPedido());
                    bcom.setFechaHora(new Date());
                    bcom.setFolioMovil("S/F");
                    bcom.setIdCliente(pedidoMovil.getIdCliente());
                    bcom.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bcom.setIdEstatus(1);
                    bcom.setIdProspecto(0);
                    bcom.setIdUsuario(appSesion.getIdEmpleado());
                    bcom.setMontoOperacion(pedidoMovil.getTotal());
                    bcom.setNombreCliente("");
                    bcom.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bcom);
                }

            /*creando objeto*/
                PedidoEvidenciaEntregaMovil evidenciaEntregaMovil = new PedidoEvidenciaEntregaMovil();
                evidenciaEntregaMovil.setRutaFoto(rutaArchivoImagenEvidencia);
                evidenciaEntregaMovil.setRutaFirma(rutaArchivoImagenFirma);
                evidenciaEntregaMovil.setIdPedido(idPedido);
                evidenciaEntregaMovil.setIdPedidoMovil(this.pedidoMovil.getIdMovilPedido());
                evidenciaEntregaMovil.setPersonaRecibe(StringManage.getValidString(txtPersonaRecibe.getText().toString()));
                evidenciaEntregaMovil.setComentarios(StringManage.getValidString(txtComentarios.getText().toString()));
            /*registrando en base de datos*/
                PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(this);
                evidenciaEntregaMovilBO.updateOrCreate(evidenciaEntregaMovil);

            /*creando objeto*/
                WsCreaPedidoByEmpleado wsCreaPedidoByUsuario = new WsCreaPedidoByEmpleado();
                wsCreaPedidoByUsuario.setApplicationContext(this);
                wsCreaPedidoByUsuario.setParent_activity_id(7);
                wsCreaPedidoByUsuario.setPedidoMovilDto(pedidoMovil);
                wsCreaPedidoByUsuario.setMarcarEntrega(true);
                wsCreaPedidoByUsuario.execute();
            } catch (Exception e) {
                e.printStackTrace();
                new MessageBox(this).infoBoxAction(this, "Advertencia", "Problema al intentar cambiar estatus de pedido: " + e.getMessage(), 1, "Ok").show();
            }

        }
    }

    /**
     * finish() only schedules the close, so the survey launched next still starts from this
     * activity.
     */
    public void postEnvioConsola() {
        finish();
        activityEncuesta();
    }

    /**
     * Looks for a form group of tipo_formulario '2' and ejecucion '2', running the same query up
     * to three times and taking the first row. With a match it opens EncuestaActivity for the
     * order's client, using the client built in onCreate; with none nothing is started.
     */
    public void activityEncuesta() {
        GrupoFormularioMovil grupoFormularioMovil = new GrupoFormularioMovil();
        GrupoFormularioMovilDaoImpl grupoFormularioMovilDao = new GrupoFormularioMovilDaoImpl(this);
        grupoFormularioMovil = null;

            if (grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'") != null) {
                if (grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'").size() > 0) {
                    grupoFormularioMovil = grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'").get(0);
                }
            }
            if (grupoFormularioMovil != null) {
                Intent intent = new Intent(this, EncuestaActivity.class);
                intent.putExtra("idEntidad", clienteMovilBO.getClienteMovil().getIdMovilCliente());
                intent.putExtra("tipoEntidad", "Cliente");
                intent.putExtra("GrupoFormulario", grupoFormularioMovil.getIdGrupoFormulario());
                startActivity(intent);
            }
    }
}
