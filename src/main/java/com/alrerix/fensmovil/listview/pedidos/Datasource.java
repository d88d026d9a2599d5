/*
 * Loads mobile orders (PedidoMovil) through PedidoMovilDaoImpl using a caller-supplied WHERE
 * fragment and the entregados flag, and holds them in memory for a list screen. When today is
 * true, it keeps only orders that DateManage.isDateInToday accepts for the configured start hour.
 * The loaded list feeds paging (getData) and three in-memory filters: by status, by date, and by
 * text or client. Each filter returns a fresh list and leaves the loaded data untouched. A null
 * search, or an empty one for text, returns only the first ten orders.
 */
package com.alrerix.fensmovil.listview.pedidos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Datasource {

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Holds the instance most recently built by getInstance; the shown code only writes it.
     */
    private static Datasource datasource;

    /**
     * The constructor always replaces this null with a new list, so every method after
     * construction can read it without a null check.
     */
    private List<PedidoMovil> data =null;
    /**
     * Set to the loaded count at the end of the constructor, but getSize prefers data.size() while
     * data is non-null, so setSIZE does not change what getSize reports.
     */
    private int SIZE = 0;
    private Context applicationContext;

    public Datasource(Context context,String whereSQL, boolean today, boolean entregados) {
        this.applicationContext = context;
        this.data = new ArrayList<>();
        PedidoMovilDaoImpl pedidoBO = new PedidoMovilDaoImpl(context);
        List<PedidoMovil> lista = new ArrayList<>();
        try {
            // If the query throws, lista stays the empty list created above, so the datasource
            // ends up empty and the error is only logged and shown in a Toast.
            lista = pedidoBO.findByDynamicWhere(whereSQL, entregados);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(context, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }
        for (PedidoMovil pedidoMovil : lista) { //load some initial data

            if (today) {
                // The administration record is read again for every order in the loop; its
                // horaInicio sets where DateManage places the start of today.
                AdministracionMovilDaoImpl administracionDaoImpl = new AdministracionMovilDaoImpl(this.applicationContext);
                AdministracionMovil administracionMovil = administracionDaoImpl.getDatosAdministracion();
                if (DateManage.isDateInToday(pedidoMovil.getFechaPedido(),administracionMovil.getHoraInicio()))
                    data.add(pedidoMovil);
            } else {
                data.add(pedidoMovil);
            }
        }
        this.SIZE = this.data.size();
    }

    /**
     * @return A new instance of datasource
     */
    public static Datasource getInstance(Context context, String whereSQL, boolean today, boolean entregados) {

        // A new instance on every call, so the data always matches the whereSQL, today and
        // entregados passed.
        datasource = new Datasource(context, whereSQL, today, entregados);
        return datasource;
    }

    public void setSIZE(int size) {
        SIZE = size;
    }

    public int getSize() {
        if (data != null) {
            return data.size();
        }
        return this.SIZE;
    }

    /**
     * Copies the window [from, min(from+limit, size)): with 25 orders, from=20 and limit=10 gives
     * max 30, clamped to 25, so five orders are returned. A from above size makes subList throw,
     * and a negative limit makes the ArrayList constructor throw.
     */
    public List<PedidoMovil> getData(int from, int limit) {
        List<PedidoMovil> list = new ArrayList<PedidoMovil>(limit);
        int max = from + limit;
        if (max > data.size())
            max = data.size();
        list.addAll(data.subList(from, max));
        return list;
    }
    public List<PedidoMovil> searchEstatus(String search) {
        List<PedidoMovil> templist = new ArrayList<>();

        if (search == null) return getData(0, 10);
        int listSize = data.size();
        ArrayList<PedidoMovil> resultset = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            PedidoMovil pedidoMovil = data.get(i);
            Log.d(getClass().getSimpleName(),"TF "+ search);
            // The search must be an integer string. "0" keeps every order, and any other value
            // such as "3" keeps only orders whose idEstatusPedido is 3. The parse runs once per
            // order, so with no orders a non-numeric value never reaches it.
            if(Integer.parseInt(search)==0) {
                Log.d(getClass().getSimpleName(),"Entra 1");
                resultset.add(pedidoMovil);
            }else if(pedidoMovil.getIdEstatusPedido()==Integer.parseInt(search)){
                Log.d(getClass().getSimpleName(),"Entra 2");
                resultset.add(pedidoMovil);
            }
        }
        templist = new ArrayList<PedidoMovil>(resultset);
        return templist;
    }
    public List<PedidoMovil> searchDate(Date search) {
        List<PedidoMovil> templist = new ArrayList<>();

        if (search == null) return getData(0, 10);
        int listSize = data.size();
        ArrayList<PedidoMovil> resultset = new ArrayList<PedidoMovil>();
        for (int i = 0; i < listSize; i++) {
            PedidoMovil pedido = data.get(i);
            LOG.g(getClass().getSimpleName(),"searchDate","Comparación de fechas Fecha pedido: "+ DateManage.dateToHumanReadableString(pedido.getFechaPedido()) + " Fecha buscar: "+DateManage.dateToHumanReadableString(search),getApplicationContext());
            // Comparing the formatted strings treats two dates as equal whenever their
            // human-readable forms match. Anything that fails that test is kept only if it is
            // after search, so the result is orders on or after the searched date.
            if(DateManage.dateToHumanReadableString(pedido.getFechaPedido()).equals(DateManage.dateToHumanReadableString(search))) {
                resultset.add(pedido);
                LOG.g(getClass().getSimpleName(),"searchDate","Entró y se agrego el valor",getApplicationContext());
            } else{
                LOG.g(getClass().getSimpleName(),"searchDate","No entro, se revisará si es posterior",getApplicationContext());
                if(pedido.getFechaPedido().after(search)){
                    LOG.g(getClass().getSimpleName(),"searchDate","Entro la fecha es posterior",getApplicationContext());
                    resultset.add(pedido);
                } else{
                    LOG.g(getClass().getSimpleName(),"searchDate","No entro a ninguno la fecha no cumple los parametros",getApplicationContext());
                }
            }
        }
        templist = new ArrayList<PedidoMovil>(resultset);
        return templist;
    }


    public List<PedidoMovil> search(CharSequence search) {
        List<PedidoMovil> temporal = new ArrayList<PedidoMovil>();

        if (search == null || search.length() == 0) return getData(0, 10);
        // The search text is lowercased once here, and every later startsWith comparison uses this
        // value.
        search = search.toString().toLowerCase();
        int listSize = data.size();
        ArrayList<PedidoMovil> resultset = new ArrayList<PedidoMovil>();
        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(getApplicationContext());
        // Se escapan las comillas simples para no romper la consulta SQL
        String busquedaSQL = search.toString().replace("'", "''");
        // Fetches active clients (status=1) whose name or clave contains the text; their ids are
        // matched against each order's idCliente further down.
        List<ClienteMovil> listClientes = clienteMovilDao.findByDynamicWhere(" status=1 and (nombre_cliente like '%" + busquedaSQL + "%' OR clave like '%" + busquedaSQL + "%')", false);
        for (int i = 0; i < listSize; i++) {

            PedidoMovil pedidoMovil = data.get(i);
            // Builds the text as id, a space, then total. For id 15 and total 230.5 it is "15
            // 230.5": "15" matches as a prefix, while "23" only matches through the token check
            // below.
            String search_string = (pedidoMovil.getIdMovilPedido() + " " + pedidoMovil.getTotal()).toLowerCase();

            if (search_string.startsWith(search.toString())) {
                resultset.add(pedidoMovil);
                // Skips the token and client checks, so a prefix match adds the order exactly
                // once.
                continue;
            } else {
                /*
                 * User wants to search start from somewhere in between the list
                 * item. For example "nut" should appear on searching "walnut"
                 */
                String s = search_string;

                // This local array shadows the data field inside this block only.
                String[] data = s.split(" ");

                for (String string : data) {

                    if (string.startsWith(search.toString())) {
                        resultset.add(pedidoMovil);
                        break;
                    }

                }
                //Revisamos si encuentra el pedido con el id del cliente!
                for (ClienteMovil cliente : listClientes) {
                    if (cliente.getIdMovilCliente() == pedidoMovil.getIdCliente()) {
                        resultset.add(pedidoMovil);
                        break;
                    }
                }

            }
        }
        temporal = new ArrayList<PedidoMovil>(resultset);
        return temporal;
    }


}
