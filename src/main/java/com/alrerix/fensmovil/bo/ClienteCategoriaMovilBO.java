/*
 * Wraps the client-category DAO. The id constructor and findByMovilCategoria look up by the local
 * primary key, while findByServerCategoria uses the server's category id. findCategorias runs a
 * raw filter, and marcarInactivos calls the DAO's marcarTodosInactivos. Each method catches
 * exceptions and falls back to null, an empty list, false, or only a log entry.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClienteCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCategoriaMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves client categories. Both constructors keep the given context for every DAO it
 * creates.
 */
public class ClienteCategoriaMovilBO {

    private Context context = null;
    private ClienteCategoriaMovil categoriaMovil;

    public ClienteCategoriaMovilBO(Context context, int movilCategoria) {
        this.context = context;
        try {
            ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
            // A failed lookup is logged and leaves categoriaMovil null.
            categoriaMovil = dto.findByPrimaryKey(movilCategoria);
        } catch ( Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error: "+ e.toString());
        }
    }

    public ClienteCategoriaMovilBO(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing, so a caller cannot tell whether the DAO call failed; errors only reach the
     * log.
     */
    public void marcarInactivos() {
        try {
            ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
            dto.marcarTodosInactivos();
        } catch ( Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error: "+ e.toString());
        }
    }

    public List<ClienteCategoriaMovil> findCategorias(String filtroBusqueda){
        List<ClienteCategoriaMovil> categoriaClienteList = new ArrayList<ClienteCategoriaMovil>();
        try {
            // A non-blank filter passes through unchanged and a blank one becomes "", so callers
            // supply the whole WHERE text; a null filter returns an empty list.
            filtroBusqueda = !filtroBusqueda.trim().equals("") ? "" + filtroBusqueda : "";
            ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
            categoriaClienteList = dto.findByDynamicWhere(filtroBusqueda);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoriaClienteList;
    }

    public boolean updateOrCreate(ClienteCategoriaMovil categoriaMovil){
        boolean resultado = true;
        if(categoriaMovil != null){
            try {
                ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
                // An id of zero or less inserts and anything else updates; success means a DAO
                // result above zero, and an exception returns false.
                resultado = categoriaMovil.getIdMovilCategoria() <= 0 ?  dto.insert(categoriaMovil) > 0 : dto.update(categoriaMovil) > 0;
            }catch (Exception e){
                Log.d(getClass().getSimpleName(), "Error al tratar de actualizar o insertar la categoria "+ e.getMessage());
                e.printStackTrace();
                return false;
            }
        }else{
            resultado = false;
        }

        return resultado;
    }

    /**
     * Uses the server id through findByServerKey, unlike findByMovilCategoria, which uses the
     * local key; both return null when the DAO throws.
     */
    public ClienteCategoriaMovil findByServerCategoria(int idServer) {
        ClienteCategoriaMovil categoria = null;
        try {
            ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
            categoria = dto.findByServerKey(idServer);
        }catch (Exception e){
            Log.d(getClass().getSimpleName(), "Error al tratar de consultar la categoria "+ e.getMessage());
            e.printStackTrace();
        }

        return categoria;
    }

    public ClienteCategoriaMovil findByMovilCategoria(int idMovilCategoria) {
        ClienteCategoriaMovil categoria = null;
        try {
            ClienteCategoriaMovilDaoImpl dto = new ClienteCategoriaMovilDaoImpl(context);
            categoria = dto.findByPrimaryKey(idMovilCategoria);
        }catch (Exception e){
            Log.d(getClass().getSimpleName(), "Error al tratar de consultar la categoria "+ e.getMessage());
            e.printStackTrace();
        }

        return categoria;
    }

}
