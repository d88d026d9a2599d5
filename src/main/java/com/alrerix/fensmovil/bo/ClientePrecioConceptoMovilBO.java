/*
 * Reads and writes a client's price for a concept, keyed by the pair of client id and concept id
 * instead of a single generated id. updateOrCreate counts the stored rows for that pair, updating
 * when one exists and inserting otherwise.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;

public class ClientePrecioConceptoMovilBO {

    private Context context = null;
    private ClientePrecioConceptoMovil clientePrecioConceptoMovil = null;


    public ClientePrecioConceptoMovilBO(Context context, int idCliente, int idConcepto) {
        try {
            ClientePrecioConceptoMovilDaoImpl dto = new ClientePrecioConceptoMovilDaoImpl(context);
            // A lookup error is logged and leaves clientePrecioConceptoMovil null.
            this.setClientePrecioConceptoMovil(dto.findByPrimaryKey(idCliente,idConcepto));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.toString());
        }
    }

    public ClientePrecioConceptoMovilBO(Context context) {
        this.context = context;
    }

    public boolean updateOrCreate(ClientePrecioConceptoMovil dto) {
        boolean resultado = true;
        if(dto != null){
            ClientePrecioConceptoMovilDaoImpl dtoImpl = new ClientePrecioConceptoMovilDaoImpl(context);

            // Any existing row for the (idCliente, idConcepto) pair sends the DTO to update, so
            // saving the same pair a second time does not insert again. Success means a DAO result
            // above zero.
            if(dtoImpl.getCount(dto.getIdCliente(),dto.getIdConcepto()) >0){
                resultado = dtoImpl.update(dto) > 0;
            }else{
                resultado = dtoImpl.insert(dto) > 0;
            }

        }else{
            resultado = false;
        }

        return resultado;
    }

    //GETTERS Y SETTERS
    public ClientePrecioConceptoMovil getClientePrecioConceptoMovil() {
        return clientePrecioConceptoMovil;
    }

    public void setClientePrecioConceptoMovil(ClientePrecioConceptoMovil clientePrecioConceptoMovil) {
        this.clientePrecioConceptoMovil = clientePrecioConceptoMovil;
    }

}
