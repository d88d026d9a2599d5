/*
 * Mutable holder for a record linked to an order by idPedido and idPedidoMovil: comentarios,
 * personaRecibe, the rutaFirma and rutaFoto strings, and a mobile and a server id for the record
 * itself. It is not Serializable, and the accessors store and return values with no checks.
 */
package com.alrerix.fensmovil.dto;

public class PedidoEvidenciaEntregaMovil
{

   private String comentarios;
   private int idPedido;
   /**
    * Both record ids start at -1 rather than the int default of 0, so a new instance reports -1
    * for each until its setter runs, while idPedido and idPedidoMovil start at 0.
    */
   private int idMovilEvidenciaEntrega = -1;
   private int idServerEvidenciaEntrega = -1;
   /**
    * Kept as plain strings; nothing here checks that a path exists or is well formed.
    */
   private String rutaFirma;
   private String rutaFoto;
   private String personaRecibe;
   private int idPedidoMovil;

   public int getIdMovilEvidenciaEntrega()
   {
      return idMovilEvidenciaEntrega;
   }

   public void setIdMovilEvidenciaEntrega(int idMovilEvidenciaEntrega)
   {
      this.idMovilEvidenciaEntrega = idMovilEvidenciaEntrega;
   }

   public int getIdServerEvidenciaEntrega()
   {
      return idServerEvidenciaEntrega;
   }

   public void setIdServerEvidenciaEntrega(int idServerEvidenciaEntrega)
   {
      this.idServerEvidenciaEntrega = idServerEvidenciaEntrega;
   }

   public int getIdPedido()
   {
      return idPedido;
   }

   public void setIdPedido(int idPedido)
   {
      this.idPedido = idPedido;
   }

   public String getRutaFirma()
   {
      return rutaFirma;
   }

   public void setRutaFirma(String rutaFirma)
   {
      this.rutaFirma = rutaFirma;
   }

   public String getRutaFoto()
   {
      return rutaFoto;
   }

   public void setRutaFoto(String rutaFoto)
   {
      this.rutaFoto = rutaFoto;
   }

   public String getComentarios()
   {
      return comentarios;
   }

   public void setComentarios(String comentarios)
   {
      this.comentarios = comentarios;
   }

   public String getPersonaRecibe()
   {
      return personaRecibe;
   }

   public void setPersonaRecibe(String personaRecibe)
   {
      this.personaRecibe = personaRecibe;
   }

   public int getIdPedidoMovil()
   {
      return idPedidoMovil;
   }

   public void setIdPedidoMovil(int idPedidoMovil)
   {
      this.idPedidoMovil = idPedidoMovil;
   }


}
