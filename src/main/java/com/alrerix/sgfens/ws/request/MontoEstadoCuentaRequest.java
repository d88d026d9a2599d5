/*
 * Declares one form-encoded POST whose two text fields Retrofit fills from the method arguments.
 * The reply is converted to MontoEstadoCuentaResponse by the converter the Retrofit instance was
 * built with.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.response.MontoEstadoCuentaResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit (JSON, not SOAP) call of the sgfens web application that returns a client's current
 * account balance (EstadoCuentaActivity). It takes the employee's credentials as a JSON string and
 * the client's server id.
 */
public interface MontoEstadoCuentaRequest {

    @FormUrlEncoded
    @POST("MontoEstadoCuentaCliente")
    Call<MontoEstadoCuentaResponse> getMontoEstadoCuentaCliente(@Field("empleadoDtoRequest") String empleadoDtoRequestJson,
                                                                @Field("idCliente") String idCliente);
}
