package com.alrerix.fensmovil.vista.utilidades.estatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EstatusMensajeMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.services.GPSActualizacionUbicacionService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.vista.include.InputControlManage;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * ACTIVIDAD DE ESTATUS (NOVEDADES EN EL EMPLEADO).
 */
public class EstatusFormActivity extends Activity {

    // ATRIBUTOS DE CONFIGURACIÓN DE APP.
    private Configuration appConfig = new Configuration(this);

    // ATRIBUTOS DE SESIÓN DE APP.
    private DatosSesion appSesion;

    // ATRIBUTOS DE LA CLASE.
    private InputControlManage inputControl = new InputControlManage();

    // ATRIBUTOS DE CONTROLES DEL FORMULARIO.
    private EditText txtMensajeEstatus;
    private ImageView imgEstatus;
    private Button btnSeleccionarImagenEstatus;

    // ATRIBUTOS DE CONTROLES DE ETIQUETAS.
    private TextView lblMensaje;

    // MANEJADOR FOTO - GALERIA.
    private static int TOMAR_FOTO = 1;
    private static int SELECCIONAR_FOTO = 2;

    // ATRIBUTOS DE ARCHIVOS.
    private String rutaArchivoImagen;
    private String nombreArchivoImagen;

    /**
     * Called when the activity is first created.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatus_form);

        // RECUPERAMOS EL OBJETO SESION GLOBAL QUE CONTIENE LOS DATOS DEL USUARIO EN SESION.
		appSesion = (DatosSesion) getApplicationContext();
        if (savedInstanceState != null) {
            rutaArchivoImagen = savedInstanceState.getString("rutaArchivoImagen");
        }

        // INICIALIZAMOS LOS CONTROLES DE LA ACTIVIDAD.
        initControls();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rutaArchivoImagen", rutaArchivoImagen);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations rebuild the same layout. The views are recreated, so the field
        // references have to be bound again or they would point at the discarded views.
        switch(this.getResources().getConfiguration().orientation){
            case android.content.res.Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_estatus_form);
                // Each call to initControls adds the message field to inputControl again, so its
                // list grows by one entry on every rotation.
                initControls();  // VOLVEMOS A ENLAZAR CONTROLES.
                break;

            case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_estatus_form);
                initControls();  // VOLVEMOS A ENLAZAR CONTROLES.
                break;
			default:
				
				break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        try{
            appSesion = (DatosSesion) getApplicationContext();
        }catch (Exception e){
            Log.d(this.getClass().getSimpleName(), "No se puede obtener la sesion del Activity.");
        }

        // Each resume forces a fresh GPS fix, so the coordinates read at save time are recent.
        Intent servicioGPS = new Intent(this, GPSActualizacionUbicacionService.class);
        servicioGPS.putExtra("forzarUbicacionGPS", "true");
        startService(servicioGPS);

        // The session can come back null if the application state was lost, so it is reloaded from
        // the stored preferences.
        if(appSesion == null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
            // SI NO EXISTEN DATOS DE SESIÓN, SE CARGAN DESDE EL ARCHIVO DE PREFERENCIAS.
            Log.d(this.getClass().getSimpleName(), "Datos de sesión perdidos. Fueron cargados nuevamente de archivo de configuraciones de app.");
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_estatus_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_ayuda:

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.ayuda-app.example/EVC_guia/"));
                startActivity(intent);

                return true;

            case R.id.menu_regresar:

                confirmaSalir();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing drawable callbacks and removing child views frees the view tree, so the
        // destroyed activity's bitmaps are released sooner.
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
        java.lang.Runtime.getRuntime().gc();
    }

    private void unbindDrawables(View view) {

        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            }catch(Exception ex){
                // CAPTURA CUALQUIER EXCEPCIÓN QUE NO ALTERA LA EJECUCIÓN DE LA APLICACIÓN.
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Back does not close the screen straight away; it asks for confirmation first, so entered
        // data is not lost by accident.
        confirmaSalir();
    }


    // -------------------------------------- FUNCIONALIDAD DE ACTIVIDAD ------------------------------------------------

    /**
     * MÉTODO PARA INICIALIZAR LOS CONTROLES DE LA ACTIVIDAD.
     */
    public void initControls(){

        // INICIALIZAMOS CONTROLES DEL FORMULARIO.
        this.txtMensajeEstatus = (EditText)findViewById(R.id.txtMensajeEstatus);
        this.imgEstatus = (ImageView)findViewById(R.id.imgEstatus);
        this.btnSeleccionarImagenEstatus = (Button)findViewById(R.id.btnSeleccionarImagenEstatus);

        // INICIALIZAMOS LOS CONTROLES DE ETIQUETAS.
        this.lblMensaje = (TextView) findViewById(R.id.lblMensaje);

        // AGREGAMOS LOS CONTROLES AL GESTOR DE VALIDACIÓN PARA VERIFICAR SI SON OBLIGATORIOS.
        inputControl.getListaControles().add(this.lblMensaje, this.txtMensajeEstatus, false);

        // AGREGAMOS LA FUNCIONALIDAD PARA LA IMAGEN.
        btnSeleccionarImagenEstatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO);
            }
        });

    }

    /**
     * MÉTODO PARA CANCELAR SOLICITUD DE MENSAJE.
     * @param v
     */
    public void btnCancelar_click(View v){
        confirmaSalir();
    }

    /**
     * MÉTODO PARA GUARDAR REGISTRO.
     * @param v
     */
    public void btnAceptar_click(View v){

        final MessageBox message = new MessageBox(this);
        final Dialog dialog = message.questionBox(
                "Guardar Registro",
                "¿Desea guardar los cambios?",
                2,
                "Si, guardar", "No");

        message.setListenerButtonPositive(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                guardarRegistro();
            }
        });

        message.setListenerButtonNegative(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * MÉTODO PARA GUARDAR EL REGISTRO DE MENSAJE DE ESTATUS.
     */
    public void guardarRegistro(){

        // SE REALIZA LA VALIDACIÓN DE CAMPOS.
        String validacionCampos = inputControl.validaCampos();
        // An empty result from validaCampos, or whitespace only, means every required field
        // passed.
        if(validacionCampos.trim().length() <= 0){

            // RECUPERAMOS LA SESIÓN DE LA APLICACIÓN.
            try{
                appSesion = (DatosSesion) getApplicationContext();
            }catch (Exception e){
                e.printStackTrace();
            }

            DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),this);
            double latitud  = 0;
            double longitud = 0;

            // OBTENEMOS LA MÁS RECIENTE UBICACIÓN GPS DEL DISPOSITIVO.
            try {
                // SI NO EXISTEN DATOS DE SESIÓN, SE CARGAN DESDE EL ARCHIVO DE PREFERENCIAS.
                if(appSesion == null){
                    datosSesionBO.loadPreferences();
                    appSesion = datosSesionBO.getAppSesion();
                }

                // SI NO EXISTEN LOS DATOS DE EMPRESA, SE CARGAN DESDE EL ARCHIVO DE PREFERENCIAS.
                if(appSesion.getDatosEmpresa() == null){
                    datosSesionBO.loadPreferences();
                    appSesion = datosSesionBO.getAppSesion();
                }

                // A missing coordinate becomes 0. A value that cannot be parsed lands in the
                // catch, leaving both coordinates at 0 from that point on.
                latitud  = appSesion.getDispositivo_latitud() != null? Double.parseDouble((appSesion.getDispositivo_latitud())) : 0;
                longitud = appSesion.getDispositivo_longitud() != null? Double.parseDouble((appSesion.getDispositivo_longitud())) : 0;

            }catch (Exception e){
                e.printStackTrace();
            }

            // OBTENEMOS EL MENSAJE DE ESTATUS CAPTURADO.
            String mensajeEstatus = this.txtMensajeEstatus.getText().toString();

            // INSTANCIA A ESTATUSMENJAEMOVILBO.
            EstatusMensajeMovilBO estatusBO = new EstatusMensajeMovilBO(this);
            EstatusMensajeMovil dto = new EstatusMensajeMovil();

            // ASIGNAMOS VALORES A PROPIEDADES DEL OBJETO DTO.
            dto.setFechaEstatus(new Date());
            dto.setIdEmpleado(appSesion.getIdEmpleado());
            dto.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            dto.setLatitud(latitud);
            dto.setLongitud(longitud);
            // A value of 1 flags the record as new, not yet sent.
            dto.setNuevo((short) 1);
            dto.setMensajeEstatus(mensajeEstatus);
            dto.setNombreImagen(nombreArchivoImagen);

            if(estatusBO.updateOrCreate(dto)){

                // ASIGNAMOS VALOR NULO A LA ÚLTIMA PETICIÓN DE ESTATUS, PARA QUE EN LA SINCRONIZACIÓN LO ACTUALICE.
                appSesion.setTiempoUltimaPeticionEstatus(null);
                datosSesionBO.saveUltimaPeticionEstatus(null);
                // MONITOREAMOS EL ÚLTIMO TIMESTAMP ALMACENADO.
                Log.d(this.getClass().getSimpleName(), "Lo que acabamos de guardar: " + datosSesionBO.getSharedPrefString(this, DatosSesionBO.ULTIMA_PETICION_ESTATUS));

                // ELIMINAMOS LAS NOTIFICACIONES PENDIENTES.
                try{
                    NotificationAndroidManage notificationAndroidManage = new NotificationAndroidManage(this);
                    notificationAndroidManage.removeAllNotificationNewMessage();
                }catch (Exception e){
                    e.printStackTrace();
                }

                Dialog messageBox = MessageBox.infoBox(this, "Registro Almacenado", "El registro ha sido almacenado con éxito.", 0);
                messageBox.show();

                // The sleep runs on the UI thread, so the dialog may never be drawn before dismiss
                // and finish run.
                try{ Thread.sleep(1000); }catch(InterruptedException ie){}
                messageBox.dismiss();
                finish();

            }else{

                Dialog messageBox = MessageBox.infoBox(this, "Error al almacenar", "Ha ocurrido un error al almacenar el registro.", 1);
                messageBox.show();

            }

        }else{
            Dialog messageBox = MessageBox.infoBox(this, "Validación", validacionCampos, 1);
            messageBox.show();
        }

    }

    /**
     * MÉTODO QUE INVOCA AL ACTIVITY PARA ABRIR UNA CAMARA FOTOGRAFICA.
     */
    private void tomarFoto(int accion){

        // CONFIGURAMOS EL DIRECTORIO DE IMAGENES DE LA APLICACIÓN.
        File dirImagenes = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
        if(!dirImagenes.exists()){ dirImagenes.mkdirs(); }

        String rutaImagen = appConfig.getRepositorioApp_imagenes() + File.separator;

        if(accion == TOMAR_FOTO){

            // INICIALIZAMOS LA RUTA DE IMAGEN. The name is set only once the capture is registered.
            rutaArchivoImagen = rutaImagen + "img_estatus_" + DateManage.getDateHourString() + ".jpg";

        }

        // rutaArchivoImagen is set only on the TOMAR_FOTO path above, so on other paths this logs
        // the previous capture's path, or null.
        Log.d("rutaImagen", rutaArchivoImagen);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // SOLO SI ES 'TOMAR FOTO' SE ASIGNA LA URI DE IMAGEN, DE LO CONTRARIO NO SE DEFINE UN ARCHIVO DE SALIDA.
        // PARA CUALQUIER OTRO CASO (SELECCIONAR DE GALERIA) SE UTILIZA LA URI GENERADA POR DEFAULT.
        if(accion == TOMAR_FOTO){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagen)) : Uri.fromFile(new File(rutaArchivoImagen)));

            // SE DESHABILITAN OTRAS FUNCIONALIDADES DE LA CÁMARA.
            intent.putExtra("android.intent.extra.showActionIcons", false);
            intent.putExtra("android.intent.extra.screenOrientation", 1);
        }

        // CREAMOS EL INTENT PARA SELECCIONAR UNA IMAGEN DESDE LA GALERÍA.
        Intent intentGaleria = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);

        // VALIDAMOS SI LA INVOCACIÓN ES PARA OBTENER DE GALERÍA.
        if(accion == SELECCIONAR_FOTO){
            // The gallery intent replaces the camera intent whole, so none of the camera extras
            // apply to it.
            intent = intentGaleria;
        }

        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();

        // ACTIVAMOS EL ACTION PARA OBTENER LA IMAGEN.
        this.startActivityForResult(intent, accion);

    }

    /**
     * MÉTODO QUE REGISTRA UNA IMAGEN EN EL DIRECTORIO RAÍZ DE LA APLICACIÓN.
     * @param accion
     * @param ruta
     * @param imagen
     */
    private void registrarFoto(int accion, String ruta, Bitmap imagen){

        // Garbage collection is requested before handling a full-size bitmap to lower the chance
        // of running out of memory. The system is free to ignore the request.
        System.gc();
        java.lang.Runtime.getRuntime().gc();

        if(accion == SELECCIONAR_FOTO){

            File file = new File(ruta);
            // For gallery picks the path is the content URI text, so this check depends on that
            // text also being a readable file path.
            if(file.exists()){
                nombreArchivoImagen = file.getName();
            }else{
                Dialog dialog = MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1);
                dialog.show();
            }
        }

        try{

            File fileImagenOriginal = new File(ruta);
            // The reduced copy sits next to the original with "_min" inserted before ".jpg", for
            // example img_estatus_X.jpg becomes img_estatus_X_min.jpg. A name with no ".jpg" keeps
            // its name, so the copy would target the same file as the original.
            String ruta2 = fileImagenOriginal.getParent() + "/"+fileImagenOriginal.getName().replace(".jpg", "_min.jpg");
            File fileOriginalRedimensionada = new File(ruta2);

            Log.d("Camara","Imagen Original Path:"+fileImagenOriginal.getPath()+" , Absolute Path: "+fileImagenOriginal.getAbsolutePath());

            FileOutputStream ostream = null;

            try{

                ostream = new FileOutputStream(fileOriginalRedimensionada);

                // SE ALMACENA LA IMAGEN YA REDUCIDA.
                imagen.compress(Bitmap.CompressFormat.JPEG, 90, ostream);

            }catch(Exception e){
                e.printStackTrace();
            }

            if(accion == TOMAR_FOTO || accion == SELECCIONAR_FOTO){
                // From here on the record refers to the reduced copy, because the original is
                // deleted just below.
                nombreArchivoImagen = fileOriginalRedimensionada.getName();
            }

            // SE ELIMINA LA IMAGEN ORIGINAL
            while( fileImagenOriginal.exists() ){
                fileImagenOriginal.delete();
            }

        }catch(Exception e){
            // Any failure while writing the copy clears both the preview and the file name, so the
            // record is saved with no image.
            this.imgEstatus.setImageDrawable(null);
            nombreArchivoImagen = null;
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * MÉTODO QUE OBTIENE LA FOTOGRAFÍA REGISTRADA O SELECCIONADA DESDE LA GALERÍA Y LA COLOCA EN
     * EL CONTROL. (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        int REQUEST_CODE;

        Bitmap imagen = null;
        REQUEST_CODE = requestCode;

        // Only a completed capture is decoded and registered; a cancelled one keeps the current image.
        if(REQUEST_CODE == TOMAR_FOTO && resultCode == RESULT_OK){

            String rutaImagen = rutaArchivoImagen;
            Log.d("rutaImagen Registrada",rutaArchivoImagen);
            Log.d(this.getClass().getSimpleName(), "nombre Imagen Registrada" + nombreArchivoImagen);

            // The target is given as width 240 and height 320, a portrait QVGA size.
            imagen = transformImage(rutaImagen, 240, 320);

            // SELECCIONAMOS LA IMAGEN DEPENDIENDO DEL TIPO DE SOLICITUD.
            if(REQUEST_CODE == TOMAR_FOTO){
                imgEstatus.setImageBitmap(imagen);
            }

            // LLAMAMOS AL MÉTODO PARA REGISTRAR LA IMAGEN EN EL DIRECTORIO DE LA APLICACIÓN.
            registrarFoto(REQUEST_CODE, rutaImagen, imagen);

        }else{

            // A gallery result with no data, for example after a cancel, is ignored and the
            // current image is kept.
            if(REQUEST_CODE == SELECCIONAR_FOTO && data != null){

                Uri imagenData = data.getData();
                InputStream is = null;

                try {

                    is = getContentResolver().openInputStream(imagenData);
                    BufferedInputStream bis = new BufferedInputStream(is);

                    imagen = BitmapFactory.decodeStream(bis);

                    if(requestCode == SELECCIONAR_FOTO){
                        imgEstatus.setImageBitmap(imagen);
                    }

                    // The URI string is passed as if it were a file path. registrarFoto rebuilds
                    // File objects from this text.
                    registrarFoto(REQUEST_CODE, imagenData.toString(), imagen);

                } catch (FileNotFoundException e) {
                }

            }
        }

    }

    private Bitmap transformImage(String ruta, int widthRequerido, int heightRequerido){

        Bitmap bitmap = null, roundBitmap = null;

        try{

            // Decode image size
            BitmapFactory.Options optsBMP = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight, so the size can be read without loading the pixels.
            optsBMP.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(ruta, optsBMP);
            int actualWidth = optsBMP.outWidth;
            int actualHeight = optsBMP.outHeight;

            // Integer division rounds each ratio down, so a 1000x1500 photo gives ratios 4 and 4
            // and a sample size of 4, a decode of about 250x375. A source smaller than 240x320
            // gives a ratio of 0, which the decoder treats like 1, a full-size decode.
            int widthRatio = actualWidth / widthRequerido;
            int heightRatio = actualHeight / heightRequerido;

            // The smaller ratio is taken so the decoded bitmap stays at least as large as the
            // target on both sides, and the scaling that follows only ever shrinks it.
            int sampleSetting = Math.min(widthRatio, heightRatio);

            optsBMP.inJustDecodeBounds = false;
            optsBMP.inSampleSize = sampleSetting;
            optsBMP.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(ruta, optsBMP);
            // The result is always exactly 240x320 whatever the aspect ratio of the source, so
            // landscape photos come out stretched.
            roundBitmap = Bitmap.createScaledBitmap(bitmap, 240, 320, true);

        }catch(Exception e){
            e.printStackTrace();
            // SI FALLA EL ESCALADO SE REGRESA LA IMAGEN DECODIFICADA.
            return bitmap;
        }

        return roundBitmap;

    }


    // ------------------------------------------- FUNCIONALIDAD DE ACTIVIDAD -------------------------------------------


    // ---------------------------------- FUNCIONALIDAD GENERALES DE ACTIVIDAD ----------------------------------

    /**
     * MÉTODO QUE MUESTRA LA CONFIRMACIÓN AL USUARIO DE CANCELAR LA SOLICITUD DE MENSAJE.
     */
    private void confirmaSalir(){

        final MessageBox message = new MessageBox(this);
        final Dialog dialog = message.questionBox(
                "Cancelar Registro",
                "¿Desea cancelar los cambios?",
                2,
                "Si, cancelar", "No, continuar");

        message.setListenerButtonPositive(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                EstatusFormActivity.this.finish();
            }
        });

        message.setListenerButtonNegative(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
