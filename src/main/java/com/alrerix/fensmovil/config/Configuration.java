/*
 * Gathers the app settings: web service endpoints, the local database file name and folder, sync
 * and location timer values, storage folders for images and videos, and connection timeouts. Most
 * values are field initialisers exposed through getters. Only the video folder and evc_version
 * have setters. On Android 11 and later the image folder getter asks the stored Context for its
 * pictures directory, so that path needs the constructor that takes a Context.
 */
package com.alrerix.fensmovil.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Configuration {
    /**
     * Public and not final, so any code can reassign which endpoint later readers see.
     */
    public static String URL_WS_PRODUCTIVO="http://ws-prod.example:8085/SGFENS_MOVIL/WSConexionMovil?wsdl";
    public static String URL_WS_PRUEBAS="http://ws-test.example:8085/SGFENS_MOVIL/WSConexionMovil?wsdl";
    /**
     * Read per instance from a JVM system property, falling back to the built-in address when the
     * property is unset.
     */
    private String urlWS_GatewayPagos=System.getProperty("fensmovil.urlGatewayPagos", "http://payments-gateway.example:7788/GatewayPagosWs/GpWs?wsdl");
    private String bdName="tpv_movil_v1.s3db";
    private int evc_version=2;
    private long timerSendUbicacion=5;
    private long timerSyncMensajes=1;
    private long timerSyncProspectos=5;
    private long timerSyncPedidosCobranza=9;
    /**
     * All three folder paths are built from the external storage root when the object is created.
     */
    private String repositorioApp_general= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"fens"+File.separator +"tpvmovil";
    private String repositorioApp_imagenes= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"fens"+File.separator +"tpvmovil"+ File.separator +"images";
    private String repositorioApp_videos= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"fens"+File.separator +"tpvmovil"+ File.separator +"videos";
    private String repositorioBD="/data/data/com.alrerix.demo.fensmovil";
    /**
     * 10*60 gives 600, which is ten minutes if the value is in seconds as its name says.
     */
    public static final long DEFAULT_TIMER_SECONDS_GPS_REFRESH=10*60;
    private Context context;



    /**
     * 10000 milliseconds is ten seconds.
     */
    public static final int HTTP_CONN_TIME_OUT_IN_MILLISECONDS=10000;
    public static final int TRY_CONN_TIME_OUT_IN_MILLISECONDS=10000;
    public Configuration(){

    }
    public Configuration(Context context){
        this.context=context;

    }
    
    public String getRepositorioApp_general() {
        return repositorioApp_general;
    }
    public long getTimerSendUbicacion() {
        return timerSendUbicacion;
    }
    public long getTimerSyncMensajes() {
        return timerSyncMensajes;
    }

    public String getBdName() {
        return bdName;
    }

    public String getRepositorioApp_imagenes() {
        // From Android 11 on, images go to the app-specific pictures directory
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The result overwrites the field, so later calls on this instance return the
            // app-specific path.
            repositorioApp_imagenes=context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }
        return repositorioApp_imagenes ;
    }

    public long getTimerSyncProspectos() {
        return timerSyncProspectos;
    }

    public String getUrlWS_GatewayPagos() {
        return urlWS_GatewayPagos;
    }

    public long getTimerSyncPedidosCobranza() {
        return timerSyncPedidosCobranza;
    }

    public String getRepositorioBD() {
        return repositorioBD;
    }

    public String getRepositorioApp_videos() {
        return repositorioApp_videos;
    }

    /**
     * This replaces only this instance's path.
     */
    public void setRepositorioApp_videos(String repositorioApp_videos) {
        this.repositorioApp_videos = repositorioApp_videos;
    }

    public int getEvc_version() {
        return evc_version;
    }

    public void setEvc_version(int evc_version) {
        this.evc_version = evc_version;
    }
}
