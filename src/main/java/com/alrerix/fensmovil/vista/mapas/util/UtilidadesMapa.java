/*
 * Turns an encoded polyline string into a list of map coordinates, one LatLng for each latitude
 * and longitude pair in the string.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilerías de mapas.
 */
public class UtilidadesMapa {

	/**
	 * Decodifica una polilínea codificada (formato de "overview_polyline" de las direcciones de
	 * Google: cada coordenada en grados por 1e5, como diferencia contra la anterior, en bloques
	 * de 5 bits con desplazamiento de 63).
	 */
	public static List<LatLng> decodePoly_v2(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit carries the sign: result 3 gives ~(1) = -2, and result 2 gives 1. A
			// string of just "??" decodes to the point (0, 0), while a string cut off partway
			// through a value throws StringIndexOutOfBoundsException at charAt.
			lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
