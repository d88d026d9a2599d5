/*
 * Turns a latitude and longitude into an address by calling the OpenStreetMap Nominatim
 * reverse-geocoding service through Retrofit, then hands the result to whichever form screen
 * started the task. The caller builds the task with the Activity itself, sets parent_activity_id
 * to one of the PARENT_ACTIVITY constants before execute(), and passes the coordinate. That id
 * chooses both the progress message and which screen's success or error method is called.
 * doInBackground only queues the HTTP call, so the address arrives later through Retrofit's
 * callback, not through onPostExecute, whose null Address is ignored.
 */
package com.alrerix.fensmovil.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressProActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteProActivity;
import com.alrerix.fensmovil.vista.prospecto.ProspectoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.proveedores.NuevoProveedorExpressActivity;
import com.alrerix.sgfens.ws.MapsServices;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReverseGeocodingTask extends AsyncTask<LatLng, Void, Address> {
    /**
     * This holds whatever context the caller passed; the progress dialog and every cast in the
     * callbacks need it to be the calling Activity.
     */
    private Context applicationContext;
    private ProgressDialog dialog;

    /**
     * Each constant selects one caller screen, and the same value passed to setParent_activity_id
     * is what the callback switches match against.
     */
    public static final int PARENT_ACTIVITY_PROSPECTO_FORM = 1;
    public static final int PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM = 2;
    public static final int PARENT_ACTIVITY_PROVEEDOR_EXPRESS_FORM = 3;
    /**
     * No switch below has a case for this value, so it gets the generic message and neither
     * callback forwards anything for it.
     */
    public static final int PARENT_ACTIVITY_PUNTO_intereS = 4;
    public static final int PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM_PRO = 5;
    public static final int PARENT_ACTIVITY_CLIENTE_NUEVO = 6;
    public static final int PARENT_ACTIVITY_CLIENTE_NUEVO_PRO = 7;

    /**
     * -1 matches no constant, so the dialog shows the generic text and the callbacks pass nothing
     * to any screen.
     */
    private int parent_activity_id=-1;

    public ReverseGeocodingTask(Context context) {
        super();
        applicationContext = context;
    }

    @Override
    protected void onPreExecute() {
        String mensaje = "";
        // onPreExecute runs on the calling thread before the background step, so
        // parent_activity_id must already be set when execute() is called for the right text to
        // appear.
        switch (parent_activity_id){
            case PARENT_ACTIVITY_PROSPECTO_FORM:
                mensaje = "Obteniendo Dirección por Georeferenciación. Prospecto....";
                break;
            case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM_PRO:
                mensaje = "Obteniendo Dirección por Georeferenciación. Cliente exprés....";
                break;
            case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM:
                mensaje = "Obteniendo Dirección por Georeferenciación. Cliente exprés....";
                break;
            case PARENT_ACTIVITY_CLIENTE_NUEVO:
            case PARENT_ACTIVITY_CLIENTE_NUEVO_PRO:
                mensaje = "Obteniendo Dirección por Georeferenciación. Cliente....";
                break;
            case PARENT_ACTIVITY_PROVEEDOR_EXPRESS_FORM:
                mensaje = "Obteniendo Dirección por Georeferenciación. Proveedor exprés....";
                break;
            default:
                mensaje = "Obteniendo Dirección por Georeferenciación...";
        }
        // The indeterminate dialog is built with the stored context, which is one reason that
        // context has to be an Activity.
        dialog = ProgressDialog.show(applicationContext, "Espere", mensaje, true);
    }

    @Override
    protected Address doInBackground(LatLng... parametros) {

        final Geocoder geocoder = new Geocoder(applicationContext);
        // Only the first coordinate is used; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        final LatLng latLng = parametros[0];

        double latitud = latLng.latitude;
        double longitud = latLng.longitude;

        ///ensble cabeceras

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Adds a fixed browser User-Agent header to every request made by this client and logs
        // each raw response at verbose level.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                Request.Builder builder = request.newBuilder().header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:55.0) Gecko/20100101 Firefox/55.0");
                Response response = chain.proceed(builder.build());
                Log.v("Response", response.toString());
                return response;

            }
        });

        OkHttpClient client = httpClient.build();

        // A new OkHttp client and Retrofit instance are built on every execution; the Gson
        // converter maps the JSON reply onto AddressDetail.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://nominatim.openstreetmap.org/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        MapsServices mapsServices = retrofit.create(MapsServices.class);

        // The query is appended as a relative path to the base URL; with lat 19.5 and lon -99.25
        // it reads reverse?format=json&lat=19.5&lon=-99.25&zoom=18&addressdetails=1.
        String petiton = "reverse?format=json&lat=" + latitud + "&lon=" + longitud + "&zoom=18&addressdetails=1";
        Log.d("RETROFIT", "peticion " + petiton);
        Call<AddressDetail> callAddressDetail = mapsServices.getAddressDetail(petiton);
        // enqueue returns at once and runs the request on OkHttp's threads; on Android, Retrofit
        // delivers onResponse and onFailure on the main thread, so the screen methods can touch
        // views.
        callAddressDetail.enqueue(new Callback<AddressDetail>() {

            @Override
            public void onResponse(Call<AddressDetail> call, retrofit2.Response<AddressDetail> response) {
                Log.d("RETROFI RESPONSE", "-" + response.code());
                // A non-2xx reply is neither forwarded nor reported as an error, so in that case
                // the screen hears nothing.
                if (response.isSuccessful() && pantallaActiva()) {

                    // Callbacks arrive after the task ends; the target screen may already be gone,
                    // so it is checked before it is cast and called.
                    switch (parent_activity_id) {
                        case PARENT_ACTIVITY_PROSPECTO_FORM:
                            // Each cast assumes the stored context is exactly the screen that
                            // matches the id; a mismatched pair throws ClassCastException inside
                            // the callback.
                            ProspectoFormActivity parent = (ProspectoFormActivity) applicationContext;
                            parent.obtenerGeoreferenciacionV2(response.body());
                            break;
                        case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM_PRO:
                            NuevoClienteExpressProActivity parent1 = (NuevoClienteExpressProActivity) applicationContext;
                            parent1.obtenerGeoreferenciacionV2(response.body());
                            break;
                        case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM:
                            NuevoClienteExpressActivity parent2 = (NuevoClienteExpressActivity) applicationContext;
                            parent2.obtenerGeoreferenciacionV2(response.body());
                            break;
                        case PARENT_ACTIVITY_CLIENTE_NUEVO:
                            NuevoClienteActivity parent3 = (NuevoClienteActivity) applicationContext;
                            parent3.obtenerGeoreferenciacionV2(response.body());
                            break;
                        case PARENT_ACTIVITY_CLIENTE_NUEVO_PRO:
                            NuevoClienteProActivity parent4 = (NuevoClienteProActivity) applicationContext;
                            parent4.obtenerGeorefereciacionV2(response.body());
                            break;
                        case PARENT_ACTIVITY_PROVEEDOR_EXPRESS_FORM:
                            NuevoProveedorExpressActivity parent5 = (NuevoProveedorExpressActivity) applicationContext;
                            parent5.obtenerGeoreferenciacionV2(response.body());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressDetail> call, Throwable t) {
                Log.d("RETROFIT FALLO", "FALLO EL SERVICIO DE RETROFIT :(");
                // Both network errors and failures to convert the JSON body land here; a finished
                // or destroyed screen is not notified.
                if (!pantallaActiva()) {
                    return;
                }
                switch (parent_activity_id) {
                    case PARENT_ACTIVITY_PROSPECTO_FORM:
                        ProspectoFormActivity parent = (ProspectoFormActivity) applicationContext;
                        parent.errorGeoreferenciacion();
                        break;
                    case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM_PRO:
                        NuevoClienteExpressProActivity parent1 = (NuevoClienteExpressProActivity) applicationContext;
                        parent1.errorGeoreferenciacion();
                        break;
                    case PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM:
                        NuevoClienteExpressActivity parent2 = (NuevoClienteExpressActivity) applicationContext;
                        parent2.errorGeoreferenciacion();
                        break;
                    case PARENT_ACTIVITY_CLIENTE_NUEVO:
                        NuevoClienteActivity parent3 = (NuevoClienteActivity) applicationContext;
                        parent3.errorGeoreferenciacion();
                        break;
                    case PARENT_ACTIVITY_CLIENTE_NUEVO_PRO:
                        ((NuevoClienteProActivity) applicationContext).errorGeoreferenciacion();
                        break;
                    case PARENT_ACTIVITY_PROVEEDOR_EXPRESS_FORM:
                        NuevoProveedorExpressActivity parent5 = (NuevoProveedorExpressActivity) applicationContext;
                        parent5.errorGeoreferenciacion();
                        break;
                }
            }
        });


        // This returns as soon as the call is queued, so onPostExecute runs and closes the dialog
        // before the address normally arrives.
        return null;
    }


    @Override
    protected void onPostExecute(Address address) {
        // dialog is assigned in onPreExecute, which always runs before this, so it is non-null
        // here.
        dialog.cancel();
    }

    /**
     * Returns true for any non-Activity context, so only an Activity can suppress the callbacks;
     * isFinishing covers a screen that is closing and isDestroyed one already torn down.
     */
    private boolean pantallaActiva() {
        if (applicationContext instanceof Activity) {
            Activity activity = (Activity) applicationContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
