/*
 * Holds an in-memory list of clients that is loaded once, in the constructor, through
 * ClienteMovilDaoImpl with a caller-supplied where clause. getInstance keeps one shared instance.
 * getData serves pages by offset and limit, search filters by text across several fields, and
 * replace overwrites one entry. A query failure is logged and shown as a toast, leaving the list
 * empty. clienteDebe runs a separate order query through PedidoMovilDaoImpl.
 */
package com.alrerix.fensmovil.listview.clientes;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Datasource datasource;
    private List<ClienteMovil> data = null;
    /**
     * Set to the list size in the constructor and in replace, but getSize reads data.size()
     * directly.
     */
    private int SIZE = 20;
    private Context applicationContext;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Only the first call's context, where clause and flag take effect; later calls return the
     * existing instance unchanged.
     */
    public static Datasource getInstance(Context applicationContext, String where, boolean v){
        if(datasource==null)
            datasource = new Datasource(applicationContext, where, v);
        return datasource;
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }

    /**
     * Public, so callers can also build a separate instance outside the shared one.
     */
    public Datasource(Context applicationContext, String where, boolean v) {
        this.applicationContext = applicationContext;
        data = new ArrayList<>();
        ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(applicationContext);
        List<ClienteMovil> movils = new ArrayList<>();
        try{
            // If the query throws, movils stays the empty list, so the datasource holds no
            // clients.
            movils = dao.findByDynamicWhere(where, v);
        } catch(Exception e) {
            Log.v( Datasource.class.getSimpleName() , "Error al consultar: " + e.toString() );
            Toast.makeText(applicationContext, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Generamos todos los elementos
        for(ClienteMovil movil: movils)
            data.add(movil);
        SIZE = data.size();
    }

    public int getSize() {
        return data.size();
    }

    /**
     * Matches this client's orders whose status is not 3, 5 or 6 and whose paid amount plus points
     * plus bonus is below the total. For example, 50 + 0 + 10 = 60 against a total of 100 matches.
     * It returns the int from the order DAO.
     */
    public int clienteDebe(int idCliente){
        String where = " id_estatus_pedido<>3 AND id_estatus_pedido<>6 AND id_estatus_pedido<>5 AND (saldo_pagado + puntos_usados + monto_bonificacion) < total AND id_cliente="+idCliente;
        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(applicationContext);
        return pedidoMovilDao.findByDynamicWhere(where);
  }

    // get element from a datasource
    public List<ClienteMovil> getData(int offset, int limit) {
        List<ClienteMovil> fetch = null;
        try	{
            fetch = new ArrayList<>(limit);

            // verify the last item needed for the data set exceeds
            // the maximum of the list
            int maxLimit = offset + limit > data.size() ? data.size() : offset + limit;

            // An offset beyond the size makes subList throw; the error is logged and the empty
            // list created above is returned.
            fetch.addAll(data.subList(offset, maxLimit));
        } catch(Exception e){
                Log.d("Error: "+this.getClass().toString(), ""+e.toString());
            }
        return fetch;
    }

    // search items
    public List<ClienteMovil> search(CharSequence s){
        ArrayList<ClienteMovil> search = new ArrayList<ClienteMovil>();

        try	{
            // An empty query returns the first 10 items.
            if (s == null || s.length() == 0) {     // no search
                return getData(0, 10);
            } else {
                // Matching is case-insensitive, since both the query and the joined fields are
                // lowercased.
                String searchText = s.toString().toLowerCase();
                int l = data.size();
                ArrayList<ClienteMovil> filtered = new ArrayList<ClienteMovil>();

                for (int i = 0; i < l; i++) {
                    ClienteMovil cliente = data.get(i);
                    // The key, category, names, business name, tax id, commercial name, street and
                    // number are joined with spaces, so a query can match any of them.
                    String sb = cliente.getClave()+" "+cliente.getCategoria()+" "+cliente.getNombreCliente()+" "+cliente.getApellidoPaternoCliente()+
                            " "+cliente.getApellidoMaternoCliente()+" "+cliente.getRazonSocial()+" "+cliente.getRfcCliente()+" "+
                            cliente.getNombreComercial()+" "+cliente.getCalle()+" "+cliente.getNumero();

                    // For example, the query "mar" matches a client whose street contains "Mar".
                    if (!sb.toLowerCase().contains(searchText)) {
                        // check each word separately
                        String[] words = sb.toLowerCase().split(" ");
                        for (String word : words) {
                            if (word.contains(searchText)) {
                                filtered.add(cliente);
                                break;
                            }
                        }
                    }else{
                        filtered.add(cliente);
                    }
                }

                search = new ArrayList<>(filtered);
            }
        }catch(Exception e){

            }
        return search;
    }

    // this is used when editing an item
    public String replace(int originalInstanceRow, ClienteMovil replacingRowData) {
        // Returns an empty string on success and a Spanish message on failure.
        String result = "";
        if (data!= null) {
            if (data.size() > 0) {
                // assert that the original instance row
                // is under the array list
                if (originalInstanceRow < data.size()) {
                    data.set(originalInstanceRow, replacingRowData);
                } else {
                    result = "El índice específicado excede el tamaño del listado.";
                }
            } else {
                result = "Listado vacío. No se puede modificar el elemento.";
            }
            // Update size
            SIZE = data.size();
        } else {
            result = "Listado no existente. No se puede modificar el elemento";
        }
        return result;
    }

}
