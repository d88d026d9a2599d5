/*
 * Bound Android service that streams high-accuracy fused location fixes, reverse-geocodes the
 * newest one into an address, and hands it to one registered listener. onCreate builds and
 * connects a GoogleApiClient and the LocationRequest; onConnected checks permissions and starts
 * updates through mLocationCallback; onDestroy or stopListener remove them. A client binds, gets
 * the service from LocalBinder and must call registerActivityCallbacks before the first fix
 * arrives. The companion keeps the most recently constructed service, which the callback uses as
 * its Geocoder context.
 */
package com.alrerix.fensmovil.services

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.ActivityCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.database.FirebaseDatabase
import com.alrerix.fensmovil.util.tracker.ADLocation

import java.util.Locale

import kotlin.jvm.JvmStatic

class GPSUbicacarPedidoService : Service(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {


    companion object {
        /**
         * Set in init on every construction; reading it before any service exists throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: GPSUbicacarPedidoService
    }

    init {
        instance = this
    }

    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    val mBinder: LocalBinder = LocalBinder();
    /**
     * If a fix arrives before registerActivityCallbacks, reading this throws inside the callback's
     * try, so that fix is printed as an error and dropped.
     */
    lateinit var listener: AddressLocationListener

    var mLocationRequest: LocationRequest? = null
    var mGoogleApiClient: GoogleApiClient? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Without either location permission this returns silently and no updates are ever requested.
     * Updates are delivered on the looper of the thread running this method, and the !! depends on
     * onCreate having already built mLocationRequest.
     */
    override fun onConnected(bundle: Bundle?) {
        // Requires at least one of fine or coarse location permission.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }


        LocationServices.getFusedLocationProviderClient(this)
            .requestLocationUpdates(mLocationRequest!!, mLocationCallback, Looper.myLooper())

    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {


    }


    fun locationAddres(location: Location?) {
        val geocoder: Geocoder

        geocoder = Geocoder(this, Locale.getDefault())
    }




    override fun onCreate() {
        super.onCreate()

        Log.d(this::class.java.simpleName, "AQUI UBICANDO SERVICIO");


        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.connect()
        }
        // Both values are 10 000 ms, so fixes are requested every 10 seconds and accepted no
        // faster than that.
        val SetInterval = (10 * 1000).toLong()
        val SetFastestInterval = (10 * 1000).toLong()

        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(SetInterval).setFastestInterval(SetFastestInterval)



    }

    var mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {

            //getting the last location
            val locationList = locationResult.locations
            if (locationList.size > 0) {
                // A result may batch several fixes; the last one is the newest.
                val location = locationList[locationList.size - 1]
                val geocoder: Geocoder
                val addresses: List<Address>
                geocoder = Geocoder(instance, Locale.getDefault())

                try {
                    val currentLocation = ADLocation()
                    // Asks for at most one address. An empty result makes addresses[0] throw
                    // IndexOutOfBoundsException, and a geocoder I/O failure throws too; both are
                    // caught below, so the listener is called only after a successful lookup. This
                    // runs on the callback's looper thread and can block it.
                    addresses = geocoder.getFromLocation(
                        location!!.latitude,
                        location.longitude,
                        1
                    )
                    currentLocation.address = addresses[0].getAddressLine(0)
                    currentLocation.city = addresses[0].locality
                    currentLocation.state = addresses[0].adminArea
                    currentLocation.country = addresses[0].countryName
                    currentLocation.pincode = addresses[0].postalCode
                    currentLocation.lat = location.getLatitude()
                    currentLocation.longi = location.getLongitude()

                    listener.locationTrack(currentLocation)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        }
    }

    /**
     * Removing the callback stops fixes from reaching the listener after the service is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mGoogleApiClient != null) {
            LocationServices.getFusedLocationProviderClient(this)
                .removeLocationUpdates(mLocationCallback)
        }
    }

    /**
     * Stops updates without destroying the service; they start again only if onConnected runs
     * again.
     */
    fun stopListener() {
        if (mGoogleApiClient != null) {
            LocationServices.getFusedLocationProviderClient(this)
                .removeLocationUpdates(mLocationCallback)
        }
    }

    /**
     * Lets clients in the same process get the service object directly instead of going through
     * IPC.
     */
    inner class LocalBinder : Binder() {
        fun getServiceInstance(): GPSUbicacarPedidoService {
            return this@GPSUbicacarPedidoService
        }
    }

    override fun onBind(intent: Intent?): IBinder? {

        return mBinder

    }

    /**
     * Holds one listener only, so a later call replaces the earlier one.
     */
    fun registerActivityCallbacks(activity: AddressLocationListener) {

        listener = activity
    }

    interface AddressLocationListener {
        fun locationTrack(loc: ADLocation)
    }

}
