package com.alrerix.sgfens.ws.response.PlaceDirections;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (PlacesDirections).
 */
public class PlacesDirections implements Serializable {
}
