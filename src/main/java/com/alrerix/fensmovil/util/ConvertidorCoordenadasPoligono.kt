/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula, and returns it in metres.
 */
package com.alrerix.fensmovil.util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

class ConvertidorCoordenadasPoligono {
    companion object {

        fun distEntrePuntosAux(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = Math.sin(dLat / 2.0).pow(2.0) + Math.sin(dLng / 2.0).pow(2.0) * cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            // 6371000 is the mean Earth radius in metres; it scales the central angle c to a
            // surface distance, so identical points give 0.
            return c * 6371000.0 // devuelve la distancia en metros
        }

    }
}
