/*
 * Retrofit interface in which each call takes a complete request URL through @Url instead of a
 * path relative to a fixed endpoint. Each method returns a Call that converts the body into the
 * matching response type once executed or enqueued.
 */
package com.alrerix.sgfens.ws;

import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;
import com.alrerix.sgfens.ws.response.PlaceDetails.PlaceDetails;
import com.alrerix.sgfens.ws.response.PlaceDetails.PlaceDetailsByLocation;
import com.alrerix.sgfens.ws.response.PlaceDirections.PlacesDirections;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MapsServices {

    @GET
    Call<PlaceDetails> getPlaceDetails(@Url String url);

    @GET
    Call<PlaceDetailsByLocation> getPlaceDetailsByLocation(@Url String url);

    @GET
    Call<PlacesDirections> getPlaceDirections(@Url String url);

    @GET
    Call<AddressDetail> getAddressDetail(@Url String url);
}
