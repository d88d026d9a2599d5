/*
 * Stores mobile clients and builds display text from one held ClienteMovil. updateOrCreate matches
 * the incoming client to a stored one by its folio, so a client already linked to a server id
 * reuses the stored local id and is updated instead of inserted again. findByIDServer replaces the
 * held client with the match for a server id, and the address and name builders then read that
 * client. generaFolio builds a "CL" folio string from company, user and the current date and hour.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.Date;
import java.util.List;

public class ClienteMovilBO {

    private Context context = null;
    private ClienteMovil clienteMovil = null;


    public ClienteMovilBO(Context context, int idClienteMovil) {
        this.context = context;
        try {
            ClienteMovilDaoImpl dto  = new ClienteMovilDaoImpl(context);
            clienteMovil = dto.findByPrimaryKey(idClienteMovil);
        } catch (Exception e) {
            Log.e("ClienteMovilBO", e.toString());
        }
    }
    public ClienteMovilBO(Context context) {
        this.context = context;

    }

    public boolean updateOrCreate(ClienteMovil clienteMovilDto) {
        boolean resultado = true;
        if(clienteMovilDto != null){
            ClienteMovilDaoImpl dto = new ClienteMovilDaoImpl(context);

            // Example: incoming idMovilCliente 0 and idCliente 0, with a stored row whose id is 12
            // and server id is 340. The DTO gets id 12, server id 340 and nuevo 0, so it is
            // updated. When the stored server id is 0 or less, nothing is copied and the incoming
            // id alone decides.
            ClienteMovil movil = dto.findBySecondKey(clienteMovilDto.getFolioClienteMovil());
            if (movil != null) {
                Log.d("Dif null","Entra, es diferente a nulo");
                if (movil.getIdCliente() > 0) {
                    clienteMovilDto.setIdMovilCliente(movil.getIdMovilCliente());
                    // A server id that is zero or less keeps the stored server id.
                    clienteMovilDto.setIdCliente(clienteMovilDto.getIdCliente() > 0 ? clienteMovilDto.getIdCliente() : movil.getIdCliente());
                    clienteMovilDto.setNuevo((short) 0);
                }
            }

            Log.d("IF ANTES DE","El id "+ clienteMovilDto.getIdMovilCliente());

            if(clienteMovilDto.getIdMovilCliente() <= 0){
                // Only inserts receive a registration date, and only when none was supplied;
                // updates keep whatever date the DTO carries.
                if(clienteMovilDto.getFechaRegistro() == null){
                    clienteMovilDto.setFechaRegistro(new Date());
                }
                resultado = dto.insert(clienteMovilDto) > 0;
            }else{
                resultado = dto.update(clienteMovilDto) > 0;
            }

        }else{
            resultado = false;
        }

        return resultado;
    }

    public ClienteMovil findByIDServer(int idServer) {
        // Clears the held client first, so no match or an error leaves getClienteMovil returning
        // null and the builders returning empty strings.
        clienteMovil = null;

        try {
            ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(context);
            // When several rows share the server id, only the first is kept.
            List<ClienteMovil> clientes = dao.findByDynamicWhere(" id_server_cliente = "+ idServer, false);

            if(clientes != null && clientes.size() >0){
                clienteMovil = clientes.get(0);

            }

        } catch (Exception e) {
           e.printStackTrace();
        }

        return clienteMovil;
    }

    //GETTERS Y SETTERS
    public ClienteMovil getClienteMovil() {
        return clienteMovil;
    }

    public void setClienteMovil(ClienteMovil clienteMovil) {
        this.clienteMovil = clienteMovil;
    }

    /**
     * Regresa la Dirección de los campos calle, número, colonia, municipio, estado y país
     * @return
     */
    public String getDireccionCompuesta(){
        StringBuffer direccion = new StringBuffer();

        // Same six-field join as in ClienteBO, with null fields turned into empty text by
        // StringManage.
        if(clienteMovil !=null){
            direccion.append(StringManage.getValidString(clienteMovil.getCalle()));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(clienteMovil.getNumero()));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(clienteMovil.getColonia()));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(clienteMovil.getMunicipio()));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(clienteMovil.getEstado()));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(clienteMovil.getPais()));
        }

        return direccion.toString();
    }

    /**
     * Genera un nombre compuesto a partir del nombre y apellidos o bien de la razon social
     * @return
     */
    public String getNombreRazonSocialCompuesto(){
        StringBuffer nombreRazonSocial = new StringBuffer();

        if(clienteMovil !=null){
            nombreRazonSocial.append(StringManage.getValidString(clienteMovil.getNombreCliente()));
            nombreRazonSocial.append(" ");
            try{
                // Surnames equal to the placeholder "Campo por llenar" are left out. A null
                // paternal surname throws here, and the catch also skips the maternal one: nombre
                // "Ana", paterno null and materno "Ruiz" gives "Ana " with a trailing space.
                if (!clienteMovil.getApellidoPaternoCliente().equals("Campo por llenar")) {
                    nombreRazonSocial.append(StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()));
                }
                nombreRazonSocial.append(" ");
                if(!clienteMovil.getApellidoMaternoCliente().equals("Campo por llenar")){
                    nombreRazonSocial.append(StringManage.getValidString(clienteMovil.getApellidoMaternoCliente()));
                }
            }catch (NullPointerException e){

            }

            // The razon social is used only when name and surnames together trim to empty.
            if(nombreRazonSocial.toString().trim().equals("")){
                nombreRazonSocial = new StringBuffer();
                nombreRazonSocial.append(StringManage.getValidString(clienteMovil.getRazonSocial()));
            }
        }

        return nombreRazonSocial.toString();
    }

    /**
     * Joins "CL", the company id, the user id and DateManage's date-hour string with dashes. The
     * ids are passed through getExactString with lengths 3 and 4 and fill character '0'.
     */
    public static String generaFolio(int idEmpresa, int idUsuario) {
        return "CL" +
                StringManage.getExactString("" + idEmpresa, 3, '0', 1) +
                "-" +
                StringManage.getExactString("" + idUsuario, 4, '0', 1) +
                "-" +
                DateManage.getDateHourString();
    }
}
