package com.alrerix.sgfens.ws.response.PlaceDetails;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (PlaceDetailsByLocation).
 */
public class PlaceDetailsByLocation implements Serializable {
}
