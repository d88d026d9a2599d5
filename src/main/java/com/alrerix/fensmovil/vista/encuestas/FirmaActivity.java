/*
 * Collects proof that an order was delivered and then records the delivery. A camera photo and a
 * signature from CapturarFirmaActivity come back through onActivityResult, which shrinks each
 * image for display; the photo is also re-saved as a reduced "_min" JPEG and its original is
 * deleted. Pressing deliver checks that every item the administration permissions require is
 * present, then registrarEntrega discounts inventory, moves the order to its delivered status,
 * charges a credit when billing is per credit, stores the evidence record and starts the order web
 * service. postEnvioConsola closes the screen and opens a survey when one is configured.
 */
package com.alrerix.fensmovil.vista.encuestas;

import android.app.Activity;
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
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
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
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class FirmaActivity extends BaseAppCompatActivity {

    /**
     * The two ImageViews are also the tap targets that start signature capture and photo capture.
     */
    private ImageView imvFirma, imvEvidencia;
    private LinearLayout lyFirma, lyEvidencia, lyComentarios, lyPersonaRecibe;
    private EditText txtComentarios,txtPersonaRecibe;
    private Button btnEntregar, btnRegresar;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera result
     * from a signature result.
     */
    private static int TOMAR_FOTO_EVIDENCIA = 1;
    private static int FIRMA_ACTIVITY = 2;
    /**
     * Absolute path of the signature image, set only when CapturarFirmaActivity reports "done";
     * validation treats a blank value as no signature.
     */
    private String rutaArchivoImagenFirma;
    /**
     * Path of the evidence photo: first the file the camera writes to, then the reduced "_min"
     * copy once registrarFoto saves it, or null after a cancelled capture.
     */
    private String rutaArchivoImagenEvidencia;
    private String nombreArchivoImagenEvidencia;
    private String nombreArchivoImagenFirma;
    /**
     * Supplies the image repository folder where photos are written.
     */
    private Configuration appConfig = new Configuration(this);
    DatosSesion appSesion;
    int count = 0;
    private int idPedido;
    /**
     * Order being delivered; when it is null, validation passes but only a toast is shown and
     * nothing is registered.
     */
    private PedidoMovil pedidoMovil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControls, because findViewById returns null without
        // it.
        setContentView(R.layout.activity_evidencias_entrega);

        // The session lives in the Application object; if it is unavailable, it is rebuilt from
        // saved preferences.
        appSesion = (DatosSesion) getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO appSesionBO = new DatosSesionBO(getApplicationContext(), null);
            appSesionBO.loadPreferences();
            appSesion = appSesionBO.getAppSesion();
        }

        initControls();
        initEvents();

    }
    private void initEvents() {
        imvFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "tipo_firma" extra tells the capture screen which signature it is; its
                // result returns with request code FIRMA_ACTIVITY.
                Intent intent = new Intent(FirmaActivity.this, CapturarFirmaActivity.class);
                intent.putExtra("tipo_firma", "Entrega");

                startActivityForResult(intent, FirmaActivity.FIRMA_ACTIVITY);
            }
        });

        imvEvidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO_EVIDENCIA);
            }
        });

    }

    private void initControls() {
        lyFirma = findViewById(R.id.lyFirma);
        lyEvidencia = findViewById(R.id.lyEvidencia);
        lyComentarios = findViewById(R.id.lyComentarios);
        lyPersonaRecibe = findViewById(R.id.lyPersonaRecibe);


        imvFirma = findViewById(R.id.imvFirma);
        imvEvidencia = findViewById(R.id.imvEvidencia);
        txtComentarios = findViewById(R.id.txtComentarios);
        txtPersonaRecibe = findViewById(R.id.txtPersonaRecibe);

        btnEntregar = findViewById(R.id.btnEntregar);
        btnRegresar = findViewById(R.id.btnRegresar);
    }

    /**
     * Public with a single View parameter, the signature Android needs for an onClick handler
     * declared in a layout; it closes the screen without recording anything.
     */
    public void btnRegresar_click(View view) {
        this.finish();
    }

    private void tomarFoto(int tomarFotoEvidencia) {
        // Creates the image folder first, because the camera app can only write to the output file
        // if its directory exists.
        File directorioApp = new File(this.appConfig.getRepositorioApp_imagenes()+File.separator);

        if (!directorioApp.exists()) {
            directorioApp.mkdirs();
        }
        String rutaImagen = this.appConfig.getRepositorioApp_imagenes()+ File.separator;
        String nombreArchivo;

        if (tomarFotoEvidencia == TOMAR_FOTO_EVIDENCIA ) {
            // The timestamp in the name keeps each capture in a separate file, e.g.
            // img_evidencia_entrega_<timestamp>.jpg, and registrarFoto later derives the "_min"
            // name from it.
            nombreArchivo = "img_evidencia_entrega_" + DateManage.getDateHourString() + ".jpg";
            nombreArchivoImagenEvidencia = nombreArchivo;
            rutaArchivoImagenEvidencia = rutaImagen + nombreArchivo;
        }

        Log.d("rutaImagen", nombreArchivoImagenEvidencia);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (tomarFotoEvidencia == TOMAR_FOTO_EVIDENCIA ) {
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenEvidencia));
            } else {
                photoURI = Uri.fromFile(new File(rutaArchivoImagenEvidencia));
            }


            // EXTRA_OUTPUT makes the camera write the full-size photo to
            // rutaArchivoImagenEvidencia instead of returning a thumbnail, so onActivityResult
            // reads the image from that path.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.putExtra("android.intent.extra.showActionIcons",    false);
            takePictureIntent.putExtra("android.intent.extra.screenOrientation",  1);
        }
        // Mostrar mensaje del tipo de imagenes a capturar
        Toast toast = Toast.makeText(FirmaActivity.this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG);
        toast.show();
        startActivityForResult(takePictureIntent, tomarFotoEvidencia);

    }

    /**
     * Handles results from both launched screens; for the camera it displays and reduces the
     * photo, and for the signature it records the path and shows a preview.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TOMAR_FOTO_EVIDENCIA ) {
            // A cancelled or failed capture clears the stored path and preview, so validation will
            // ask for the photo again when it is required.
            if (resultCode != Activity.RESULT_OK) {
                rutaArchivoImagenEvidencia = null;
                imvEvidencia.setImageBitmap(null);
                return;
            }
            String imgPath = rutaArchivoImagenEvidencia;

            // Reads from the path chosen in tomarFoto, because with EXTRA_OUTPUT the camera
            // returns no image data in the Intent.
            Bitmap imagenOriginal = transformImage(imgPath, 240, 320);

            // Pone la imagen transformada en el ImageView del layout.
            imvEvidencia.setImageBitmap(imagenOriginal);

            // Guarda la imagen reducida y elimina la original.
            registrarFoto(requestCode, imgPath, imagenOriginal);

        } else if (requestCode == FIRMA_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the signature screen is expected to return extras with "status" and
                // "imgSrc"; only a "done" status, compared case-insensitively, is accepted.
                Bundle extras = data.getExtras();
                String status = extras.getString("status");
                Log.d(getClass().getSimpleName(),"1 "+status);

                if (status.equalsIgnoreCase("done")) {
                    String imgPath =  extras.getString("imgSrc");
                    Log.d(getClass().getSimpleName(),"2 "+imgPath);

                    // The path is stored before the existence check, so a "done" result counts as
                    // a captured signature even when no preview can be shown.
                    rutaArchivoImagenFirma = imgPath;

                    try {
                        ImageManage imageManage = new ImageManage();
                        File f = new File(imgPath);
                        if (f.exists()) {
                            // Rebuilding the path from its parent and name gives the same file,
                            // and that value is the one used for the preview and stored in the
                            // evidence record.
                            rutaArchivoImagenFirma  = f.getParent()+File.separator+f.getName();
                            Bitmap imagenFirma = transformImage( rutaArchivoImagenFirma , 240, 320);
                            imvFirma.setImageBitmap(imagenFirma);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Layout click handler for the deliver button; all of its work happens in validarEvidencias.
     */
    public void btnEntregar_click(View view) {
        validarEvidencias();
    }

    /**
     * Each administration permission equal to 1 makes its field mandatory; one error line is added
     * for each missing field, and the order is registered only when no errors remain.
     */
    private void validarEvidencias() {
        String cadenaError="";

        if (getAdministracion().getPermisoEvidenciaEntrega() == 1 && StringManage.getValidString(rutaArchivoImagenEvidencia).trim().equals("")) {
            // Each message starts with a newline, so trimming the whole string later removes only
            // the first one. Missing photo and signature give "Revise lo siguiente:\n* Debe tomar
            // la foto de evidencia\n* Debe capturar la firma de recibido".
            cadenaError += "\n* Debe tomar la foto de evidencia";
        }

        if (getAdministracion().getPermisoFirmaEntrega() == 1 && StringManage.getValidString(rutaArchivoImagenFirma).trim().equals("")) {
            cadenaError += "\n* Debe capturar la firma de recibido";
        }

        if (getAdministracion().getPermisoComentarioEntrega() == 1 && StringManage.getValidString(txtComentarios.getText().toString()).trim().equals("")){
            cadenaError += "\n* Debe ingresar un comentarios de entrega";
        }

        if (getAdministracion().getPermisoPersonaRecibePedido() == 1 && StringManage.getValidString(txtPersonaRecibe.getText().toString()).trim().equals("")){
            cadenaError += "\n* Debe ingresar el nombre de la persona que recibe el pedido";
        }

        if (cadenaError.trim().equals("")) {
            if (pedidoMovil != null) {
                registrarEntrega(pedidoMovil);
            } else {
                Toast.makeText(this, "No se recibieron los datos del pedido", Toast.LENGTH_LONG).show();
            }

        } else {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Atención!");
            dlgAlert.setMessage("Revise lo siguiente:"+ "\n"+cadenaError.trim());
            dlgAlert.setPositiveButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dlgAlert.show();
        }

    }


    /**
     * Writes the displayed bitmap as a JPEG next to the original and, for evidence photos, points
     * rutaArchivoImagenEvidencia at the new file before deleting the full-size capture.
     */
    private void registrarFoto(int condicion, String rutaImagen, Bitmap imagenReducida) {
        // Asks for garbage collection before compressing, since the full-size and reduced bitmaps
        // may still be in memory.
        System.gc();
        Runtime.getRuntime().gc();

        if (condicion == TOMAR_FOTO_EVIDENCIA) {
            File f = new File(rutaImagen);

            if (f.exists()) {
                nombreArchivoImagenEvidencia = f.getName(); // Guardar el nombre de la imagen.
            } else {
                MessageBox.infoBox(FirmaActivity.this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        }

        try {
            File fileRutaImagen = new File(rutaImagen);
            // The name is derived by replacing ".jpg", so img_evidencia_entrega_X.jpg becomes
            // img_evidencia_entrega_X_min.jpg in the same folder.
            File fileImagenOptimizada = new File(fileRutaImagen.getParent()+"/"+ fileRutaImagen.getName().replace(".jpg","_min.jpg"));
            Log.d("Camara","Imagen Original Path:"+fileRutaImagen.getPath()+" , Absolute Path: "+ fileRutaImagen.getAbsolutePath());
            boolean guardada = false;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(fileImagenOptimizada);
                // JPEG at quality 90; "guardada" stays false if compress reports failure or the
                // stream throws.
                boolean comprimida = imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
                guardada = comprimida;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!guardada) {
                MessageBox.infoBox(FirmaActivity.this, "Problemas con imágen", "La imágen reducida no se pudo guardar correctamente.", 1).show();
                // Returning here keeps the original file and leaves the stored path pointing at
                // it, so the full-size photo is still available for the evidence record.
                return;
            }

            if (condicion == TOMAR_FOTO_EVIDENCIA) {
                rutaArchivoImagenEvidencia = fileImagenOptimizada.getAbsolutePath();
                Log.d(getClass().getSimpleName(),""+rutaArchivoImagenEvidencia);
            }

            // Eliminar la imagen original guardada si existe.
            while (fileRutaImagen.exists()) {
                // delete is repeated until the original no longer exists, so only the reduced copy
                // remains.
                fileRutaImagen.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(FirmaActivity.this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Decodes the file at reduced resolution to limit memory use, then scales the result to 240 by
     * 320. If decoding returns null, createScaledBitmap throws and the catch returns that null.
     */
    private Bitmap transformImage(String rutaImgPath, int wp, int hp) {
        Bitmap bitmap = null;
        // Primero se decodifican los bits y se almacenan en la variable 'opts'.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the dimensions are read into opts and no pixels
            // are allocated.
            BitmapFactory.decodeFile(rutaImgPath, opts);

            // Obteniendo los tamaños originales de la imagen.
            final int RALTO = opts.outWidth, RANCHO = opts.outHeight;
            // Se obtiene que tanto reducir de tamaño la imágen 'p'.
            final int p = Math.min((RALTO / wp), (RANCHO / hp));

            // Se decodifica una nueva imagen con los tamaños requeridos y se guarda.
            opts.inJustDecodeBounds = false;
            // p is the smaller of width/240 and height/320. For a 3264x2448 photo: 3264/240 = 13
            // and 2448/320 = 7, so p = 7; the decoder rounds this down to a power of two, which is
            // 4. An image smaller than the target gives p = 0, which decodes at full size.
            opts.inSampleSize = p;
            opts.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(rutaImgPath, opts);

            // The final bitmap is always 240 wide and 320 high, whatever the source aspect ratio.
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 240, 320, true);

            return newbitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Order statuses 4 and 6 take the branch that uses descontarProductosRepartidorVP. All other
     * statuses discount either warehouse or driver inventory and move to status 2. Any exception
     * stops the remaining steps and shows a dialog; steps that already finished are not reversed
     * here.
     */
    public void registrarEntrega(PedidoMovil pedidoMovil){
        count = 0;

        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {

            PedidoMovilBO pedidoBO = new PedidoMovilBO(this);
            try {

                // Inventory is discounted before the status change is saved; an exception here
                // skips the status update, the credit charge, the evidence record and the web
                // service.
                pedidoBO.descontarProductosRepartidorVP(pedidoMovil,true, false);

                pedidoMovil.setModificado((short)1);
                pedidoMovil.setActivo((short)1);
                Log.d(":::::::::::", "El estatud original es: "+ pedidoMovil.getIdEstatusPedido());
                // Status 6 becomes 5 and status 4 becomes 2.
                if(pedidoMovil.getIdEstatusPedido() == 6) {
                    pedidoMovil.setIdEstatusPedido(5);
                }else{
                    pedidoMovil.setIdEstatusPedido(2);
                }

                // Marking the order as modified and active before saving lets the later sync pick
                // it up.
                pedidoBO.updateOrCreate(pedidoMovil);

                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobro = datosCobroMovilBO.getDatosCobro();
                // Only billing type 1 charges a credit: one credit is subtracted and a log entry
                // of type 2 with quantity 1 is written. In this branch the amount is recorded as
                // 0.00.
                if (datosCobro.getTipoCobro() == 1) {
                    datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCobro);

                    BitacoraCreditoOperacionMovil creditoOperacion = new BitacoraCreditoOperacionMovil();
                    creditoOperacion.setCantidad(1);
                    creditoOperacion.setComentarios("Consumo datos por registrar entrega "+pedidoMovil.getFolioPedido());
                    creditoOperacion.setFechaHora(new Date());
                    creditoOperacion.setFolioMovil("S/F");
                    creditoOperacion.setIdCliente(pedidoMovil.getIdCliente());
                    creditoOperacion.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    creditoOperacion.setIdEstatus(1);
                    creditoOperacion.setIdProspecto(0);
                    creditoOperacion.setIdUsuario(appSesion.getIdEmpleado());
                    creditoOperacion.setMontoOperacion(0.00);
                    creditoOperacion.setNombreCliente("");
                    creditoOperacion.setTipo(2);

                    (new BitacoraCreditoOperacionMovilDaoImpl(this)).insert(creditoOperacion);
                }

                // The evidence record links the photo and signature paths, the receiver name and
                // the comments to the order by both its server id and its mobile id.
                PedidoEvidenciaEntregaMovil pedidoEvidenciaEntregaMovil = new PedidoEvidenciaEntregaMovil();
                pedidoEvidenciaEntregaMovil.setRutaFoto(rutaArchivoImagenEvidencia);
                pedidoEvidenciaEntregaMovil.setRutaFirma(rutaArchivoImagenFirma);
                pedidoEvidenciaEntregaMovil.setIdPedido(idPedido);
                pedidoEvidenciaEntregaMovil.setIdPedidoMovil(this.pedidoMovil.getIdMovilPedido());
                pedidoEvidenciaEntregaMovil.setPersonaRecibe(StringManage.getValidString(txtPersonaRecibe.getText().toString()));
                pedidoEvidenciaEntregaMovil.setComentarios(StringManage.getValidString(txtComentarios.getText().toString()));

                PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(this);
                pedidoEvidenciaEntregaMovilBO.updateOrCreate(pedidoEvidenciaEntregaMovil);

                // Parent activity id 7 and marcarEntrega true identify this call as a delivery
                // sent from this screen.
                WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
                wsCreaPedidoByEmpleado.setApplicationContext(this);
                wsCreaPedidoByEmpleado.setParent_activity_id(7);
                wsCreaPedidoByEmpleado.setPedidoMovilDto(pedidoMovil);
                wsCreaPedidoByEmpleado.setMarcarEntrega(true);
                wsCreaPedidoByEmpleado.execute();

            } catch (Exception ex) {
                ex.printStackTrace();
                MessageBox messageBox = new MessageBox(this);
                messageBox.infoBoxAction(this, "Advertencia", "Problema al intentar cambiar estatus de pedido: " + ex.getMessage(), 1, "Ok").show();
            }
        }else{


            PedidoMovilBO pedidoBO = new PedidoMovilBO(this);
            try {
                // A descontarPedidoAlmacen value of 1 discounts the delivery from warehouse
                // inventory; any other value discounts the driver's stock.
                if (pedidoMovil.getDescontarPedidoAlmacen() == 1) {
                    Log.d(":::::-----:::::", "Entra aqui?");
                    pedidoBO.entregaInventario(pedidoMovil);
                } else {
                    pedidoBO.descontarProductosRepartidor(pedidoMovil, true);
                }
                pedidoMovil.setIdEstatusPedido(2);
                pedidoMovil.setModificado((short) 1);
                pedidoMovil.setActivo((short) 1);


                pedidoBO.updateOrCreate(pedidoMovil);

                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobro = datosCobroMovilBO.getDatosCobro();
                if (datosCobro.getTipoCobro() == 1) {
                    datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCobro);

                    BitacoraCreditoOperacionMovil creditoOperacion = new BitacoraCreditoOperacionMovil();
                    creditoOperacion.setCantidad(1);
                    creditoOperacion.setComentarios("Consumo datos por registrar entrega "+pedidoMovil.getFolioPedido());
                    creditoOperacion.setFechaHora(new Date());
                    creditoOperacion.setFolioMovil("S/F");
                    creditoOperacion.setIdCliente(pedidoMovil.getIdCliente());
                    creditoOperacion.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    creditoOperacion.setIdEstatus(1);
                    creditoOperacion.setIdProspecto(0);
                    creditoOperacion.setIdUsuario(appSesion.getIdEmpleado());
                    // Unlike the status 4/6 branch, this log entry records the order total as the
                    // operation amount.
                    creditoOperacion.setMontoOperacion(pedidoMovil.getTotal());
                    creditoOperacion.setNombreCliente("");
                    creditoOperacion.setTipo(2);

                    (new BitacoraCreditoOperacionMovilDaoImpl(this)).insert(creditoOperacion);
                }

                PedidoEvidenciaEntregaMovil pedidoEvidenciaEntregaMovil = new PedidoEvidenciaEntregaMovil();
                pedidoEvidenciaEntregaMovil.setRutaFoto(rutaArchivoImagenEvidencia);
                pedidoEvidenciaEntregaMovil.setRutaFirma(rutaArchivoImagenFirma);
                pedidoEvidenciaEntregaMovil.setIdPedido(idPedido);
                pedidoEvidenciaEntregaMovil.setIdPedidoMovil(this.pedidoMovil.getIdMovilPedido());
                pedidoEvidenciaEntregaMovil.setPersonaRecibe(StringManage.getValidString(txtPersonaRecibe.getText().toString()));
                pedidoEvidenciaEntregaMovil.setComentarios(StringManage.getValidString(txtComentarios.getText().toString()));

                PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(this);
                pedidoEvidenciaEntregaMovilBO.updateOrCreate(pedidoEvidenciaEntregaMovil);

                WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
                wsCreaPedidoByEmpleado.setApplicationContext(this);
                wsCreaPedidoByEmpleado.setParent_activity_id(7);
                wsCreaPedidoByEmpleado.setPedidoMovilDto(pedidoMovil);
                wsCreaPedidoByEmpleado.setMarcarEntrega(true);
                wsCreaPedidoByEmpleado.execute();

            } catch (Exception ex) {
                ex.printStackTrace();
                MessageBox messageBox = new MessageBox(this);
                messageBox.infoBoxAction(this, "Advertencia", "Problema al intentar cambiar estatus de pedido: " + ex.getMessage(), 1, "Ok").show();
            }

        }
    }

    /**
     * Public so it can be called from outside this screen. finish only schedules closing, so the
     * survey started afterward still opens.
     */
    public void postEnvioConsola() {
        finish();
        activityEncuesta();
    }
    /**
     * Looks for a form group with tipo_formulario 2 and ejecucion 2 and opens EncuestaActivity
     * with the first match's id. When nothing matches, no screen is started.
     */
    public void activityEncuesta() {
        GrupoFormularioMovil grupoFormularioMovil = new GrupoFormularioMovil();
        GrupoFormularioMovilDaoImpl grupoFormularioMovilDao = new GrupoFormularioMovilDaoImpl(this);
        // The same query runs up to three times: once for the null check, once for the size check
        // and once for the first element.
        if (grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '"+2+"' AND ejecucion = '"+2+"'") != null && grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '"+2+"' AND ejecucion = '"+2+"'").size() > 0){
            grupoFormularioMovil = grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '"+2+"' AND ejecucion = '"+2+"'").get(0);
            if (grupoFormularioMovil != null) {
                Intent intent = new Intent(this, EncuestaActivity.class);
                intent.putExtra("GrupoFormulario", grupoFormularioMovil.getIdGrupoFormulario());
                startActivity(intent);
            }
        }
    }
}
