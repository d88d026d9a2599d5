package com.alrerix.sgfens.ws.response;

import com.google.gson.annotations.SerializedName;

public class ActualizacionesResponse {
  /**
   * Identificador de la actualizacion.
   */
  @SerializedName("id")
  public String id;
  /**
   * Tipo de actualización.
   */
  @SerializedName("tipo")
  public int tipo;
  /**
   * La version de la aplicacion.
   */
  @SerializedName("version")
  public int version;

  /**
   * Fecha de la actualizacion
   */
  @SerializedName("fecha")
  public String fecha;

  /**
   * Descripcion de la actualizacion
   */
  @SerializedName("descripcion")
  public String descripcion;

  /**
   * Tipo de app que se está actualizando.
   */
  @SerializedName("app_nombre")
  public int app_nombre;


}
