/*
 * Looks up and stores bonus rules per client category, each row covering a day range from
 * dia_inicio to dia_fin. searchBonificacionByDatePedido turns an order date into a day offset from
 * now and builds a filter from it. It runs that filter through findCategoriasBonificaciones and
 * takes the first row of the result ordered by id descending. updateOrCreate chooses insert or
 * update from the mobile id, and deleteAll passes straight to the DAO.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ClienteCategoriaBonificacionMovilDaoImp;
import com.alrerix.fensmovil.dto.ClienteCategoriaBonificacionMovil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClienteCategoriaBonificacionMovilBO {

    private Context context = null;
    private ClienteCategoriaBonificacionMovil categoriaBonificacionMovil;

    public ClienteCategoriaBonificacionMovilBO(Context context, int idBonificacion) {
        this.context = context;
        try {
            ClienteCategoriaBonificacionMovilDaoImp dto = new ClienteCategoriaBonificacionMovilDaoImp(context);
            categoriaBonificacionMovil = dto.findByPrimaryKey(idBonificacion);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error: " + e.toString());
        }
    }

    public ClienteCategoriaBonificacionMovilBO(Context context) {
        this.context = context;
    }

    public List<ClienteCategoriaBonificacionMovil> findCategoriasBonificaciones(String filtroBusqueda) {
        List<ClienteCategoriaBonificacionMovil> bonificacionesList = new ArrayList<ClienteCategoriaBonificacionMovil>();
        try {
            // A non-blank filter passes through unchanged and a blank one becomes "", so callers
            // write the full WHERE text, including any ORDER BY. A null filter throws inside the
            // try and an empty list is returned.
            filtroBusqueda = !filtroBusqueda.trim().equals("") ? "" + filtroBusqueda : "";
            ClienteCategoriaBonificacionMovilDaoImp dto = new ClienteCategoriaBonificacionMovilDaoImp(context);
            bonificacionesList = dto.findByDynamicWhere(filtroBusqueda);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bonificacionesList;
    }

    public void deleteAll(){
        ClienteCategoriaBonificacionMovilDaoImp dto = new ClienteCategoriaBonificacionMovilDaoImp(context);
        dto.deleteAll();
    }

    public boolean updateOrCreate(ClienteCategoriaBonificacionMovil bonificacionMovil) {
        boolean resultado = true;
        if (bonificacionMovil != null) {
            try {
                ClienteCategoriaBonificacionMovilDaoImp dto = new ClienteCategoriaBonificacionMovilDaoImp(context);
                // An id of zero or less inserts and anything else updates; success means a DAO
                // result above zero, and any exception is logged and returned as false.
                resultado = bonificacionMovil.getIdMovilCategoriaBonificacion() <= 0 ? dto.insert(bonificacionMovil) > 0 : dto.update(bonificacionMovil) > 0;
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), "Error al tratar de actualizar o insertar la bonificacion " + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            resultado = false;
        }

        return resultado;
    }

    public ClienteCategoriaBonificacionMovil searchBonificacionByDatePedido(Date fechaPedido, int idCategoria, boolean isContado) {
        ClienteCategoriaBonificacionMovil bonificacion = null;
        try {
            Date fechaBase = new Date();

            // Milliseconds from now to the order date, negative for a past date; a null
            // fechaPedido throws here even for cash orders, and the method then returns null.
            Long diferencia = fechaPedido.getTime() - fechaBase.getTime();

            int diasDiferencia = 0;
            if (isContado) {
                // Cash orders ignore the date and always look up day 1.
                diasDiferencia = 1;
            } else {
                // Divides by 86,400,000 ms per day and truncates toward zero. An order 2.5 days
                // ahead gives 2, one half a day behind gives 0, and one 1.5 days behind gives -1.
                diasDiferencia = (int) (diferencia / (1000 * 60 * 60 * 24));
            }

            // With idCategoria 4 and 2 days the filter reads "id_server_categoria = 4 AND (2 >=
            // dia_inicio AND 2 <= dia_fin) ORDER BY id DESC", so when ranges overlap the row with
            // the highest id wins.
            String filtroBusqueda = "id_server_categoria = " + idCategoria + " AND (" + diasDiferencia + " >= dia_inicio AND " + diasDiferencia + " <= dia_fin) ORDER BY id DESC";
            List<ClienteCategoriaBonificacionMovil> bonificacionMovilList = findCategoriasBonificaciones(filtroBusqueda);

            // When no range contains the day, bonificacion stays null.
            if (!bonificacionMovilList.isEmpty()) {
                bonificacion = bonificacionMovilList.get(0);
            }

        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "no se encontro la bonificacion " + e.getMessage());
            e.printStackTrace();
        }
        return bonificacion;
    }

}
