package com.alrerix.fensmovil.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.StrictMode
import android.util.Log
import com.alrerix.fensmovil.sesion.DatosSesion
import java.net.HttpURLConnection

class ConnectionManager{
    companion object {
        /**
         * Metodo que indica si uno de los servicios de conexión
         * del dispositivo se encuentra activo
         * @return boolean - <b>true</b> - Existe una conexion activa<br/><b>false</b> - No existe una conexion activa
         */
        fun isConnectionActive(context: Context): Boolean {

            return try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                // A missing active network counts as disconnected rather than throwing.
                activeNetwork?.isConnected ?: false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Metodo que intenta realizar una conexion Ping a 8.8.8.8
         * @return boolean - <b>true</b> - Si la conexion sera realiza satisfactoriamente<br/><b>false</b> - Si la conexion no pudo ser realizada
         * @deprecated Se dejara de usar este metodo debido a que hay varios usuarios a los que no les marca conectividad
         */
        @Deprecated("Se dejará de usar este metodo debido a que hay varios usuarios a los que no les marca conectividad", ReplaceWith("isServerOnline"))
        fun isOnline():Boolean{
            var value = false
            try {
                val p1 = Runtime.getRuntime().exec("ping -c 1 -w 1 8.8.8.8")
                // Exit code 0 means the single packet got a reply; any other code or an exec
                // failure leaves false.
                value = p1.waitFor()==0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return value
        }

        /**
         * Metodo para poder saber si el servidor no esta caido, cuando se
         * detecte que realmente no hay conexion con este
         * @return boolean - <b>true</b> - El servidor respondio con codigo 200<br/><b>false</b> - En otro caso
         */
        fun isServerOnline(context: Context):Boolean{
            Log.d(this::class.java.simpleName,"CM: Se revisará la conexión con el servidor...")
            try {
                // The cast throws if the application object is not DatosSesion; the catch below
                // then turns that into false.
                val c = context.applicationContext as DatosSesion
                Log.d(this::class.java.simpleName,"CM: Se cargan los datos de sesión")
                if(c!=null){
                    Log.d(this::class.java.simpleName,"CM: Sesión activa, se consultará el WS con el tiempo de espera asignado ${c.tiempoSaludoServidor.toInt()}")
                    val connection = c.transformUriWsSctPos().openConnection() as HttpURLConnection
                    // Connect and read are each capped at one second, so an unreachable server
                    // fails within about two seconds instead of blocking; tiempoSaludoServidor is
                    // only logged, not applied.
                    connection.connectTimeout = 1000
                    connection.readTimeout = 1000
                    connection.connect()
                    // Any status other than 200, including redirects, counts as offline.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        Log.d(this::class.java.simpleName,"CM: Se generó una respuesta positiva, se intentará enviar la información")
                        // El servicio está en línea
                        return true
                    }
                }
            }catch (ex:Exception){
                Log.d(this::class.java.simpleName,"CM: Error ${ex.message}")
                ex.printStackTrace()
            }
            return false
        }

        fun isOnline(context:Context):Boolean{
            try{
                // The server is only probed when the device reports a connected network, which
                // avoids waiting on timeouts while offline.
                if(isConnectionActive(context)) {
                    // Network calls are rejected on the main thread by default, so this lifts that
                    // check for the calling thread before the server probe; the change stays on
                    // the thread after returning.
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitNetwork().build())
                    return isServerOnline(context)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            return false
        }

    }
}
