/*
 * Business logic for mobile returns and exchanges. It saves return records through
 * DevolucionMovilDaoImpl and looks them up by folio, order or concept. It builds folio and
 * unique-id strings and adjusts local concept stock through ConceptoMovilBO. Each data method
 * opens a new DAO on the context given to the constructor, so that context must allow database
 * access. The id field holds the row id from the latest insert done by updateOrcreate, which is
 * what row() returns, and listAllByPedido overwrites the shared list field on each call.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.List;

public class DevolucionMovilBO{

    /**
     * Return-type codes compared with getIdTipoDevolucion in aplicaCambiosStock; any other value
     * leaves stock unchanged.
     */
    public static final int ID_TIPO_DEVOLUCION = 1;
    public static final int ID_TIPO_CAMBIO = 2;

    /**
     * Classification codes that getDescripcionClasificacion turns into display text; for OTRO it
     * uses the record's own description instead of a fixed label.
     */
    public static final int ID_CLASIFICACION_NO_SOLICITADO_CLIENTE = 1;
    public static final int ID_CLASIFICACION_NO_VENDIDO = 2;
    public static final int ID_CLASIFICACION_OTRO = 3;
    public static final int ID_CLASIFICACION_CADUCO = 4;
    public static final int ID_CLASIFICACION_MAL_ESTADO = 5;
    public static final int ID_CLASIFICACION_SOLICITADO_CLIENTE = 6;

    /**
     * Row id from the most recent insert in updateOrcreate. An update leaves it as it was, so
     * row() can still report an earlier insert, or 0 if no insert happened on this instance.
     */
    private long id = 0;

    private Context context = null;
    private DevolucionMovil devolucionMovil = null;
    /**
     * Package-visible and replaced on every listAllByPedido call, so it holds only the latest
     * order's result.
     */
    List< DevolucionMovil> listaDevolucionMovil = new ArrayList<DevolucionMovil>();

    //CONSTRUCTOR
    public DevolucionMovilBO(Context context) {
        this.context = context;
    }

    //GETTER Y SETTER
    public DevolucionMovil getDevolucionMovil() {
        return devolucionMovil;
    }

    public void setDevolucionMovil(DevolucionMovil devolucionMovil) {
        this.devolucionMovil = devolucionMovil;
    }

    /**
     * Inserts when the record's mobile id is 0 or negative and updates otherwise. Returns true
     * only when the DAO reports a positive row id or affected-row count, and returns false for a
     * null record without touching the database.
     */
    public boolean updateOrcreate(DevolucionMovil devolucionMovilDto){

        boolean flag = false;

        if(devolucionMovilDto != null){


            DevolucionMovilDaoImpl movilDAO = new DevolucionMovilDaoImpl(context);

            if( devolucionMovilDto.getIdMovilDevolucion() <= 0){
                id =  movilDAO.insert(devolucionMovilDto);
                // The new id is narrowed to int and written back to the record, so a later call
                // with the same object takes the update path instead of inserting a second row.
                int z = (int) id;
                devolucionMovilDto.setIdMovilDevolucion(z);
                Log.e("InsertDev::::", id +"");
                if(id > 0){
                    flag = true;
                }else
                    flag = false;
            }else{
                int update =  movilDAO.update(devolucionMovilDto);
                Log.e("InsertDevU::::", update + "");
                if(update > 0){
                    flag = true;
                }else
                    flag = false;
            }

        }

        return flag;
    }

    /**
     * Returns the id kept from the last insert, not a fresh lookup.
     */
    public long row(){
        return id;
    }

    /**
     * Any DAO failure is logged and reported as 0, so callers cannot tell an error from an order
     * with no returns.
     */
    public int getCountByPedido(int idMovilPedido) {
        int count;

        try {
            DevolucionMovilDaoImpl movilDao = new DevolucionMovilDaoImpl(context);

            count = movilDao.countByPedido(idMovilPedido);

        } catch (Exception e) {
            count = 0;
            Log.d("Error class:"+ getClass().toString(), "msg: " + e.toString());
        }

        return count;
    }

    public List< DevolucionMovil> listAllByPedido(int idPedidoMovil){

        DevolucionMovilDaoImpl daoImpl = new DevolucionMovilDaoImpl(context);


        // Clearing the field first means that if the lookup throws, it is left null rather than
        // holding the previous order's list. The exception is not caught here and reaches the
        // caller.
        listaDevolucionMovil = null;
        listaDevolucionMovil = daoImpl.findByPrimaryKey(idPedidoMovil);

        return listaDevolucionMovil;
    }

    /**
     * Returns the first record matching both the folio and the concept id, or null when nothing
     * matches or the query fails. Because the folio goes through String.valueOf, a null folio is
     * queried as the text null.
     */
    public DevolucionMovil findByResponseServer(String archivo, int idConcepto){

        DevolucionMovil aDevMovil = null;

        try {

            DevolucionMovilDaoImpl daoImpl = new DevolucionMovilDaoImpl(context);

            // se escapan las comillas simples del folio para no romper la consulta
            List<DevolucionMovil> listaDev = daoImpl.findByWhere(" folio_movil = '"+ String.valueOf(archivo).replace("'", "''") +"' and id_movil_concepto="+idConcepto+"");

            if (listaDev.size()>0) {
                aDevMovil = listaDev.get(0);
            }

        } catch (Exception e) {

            aDevMovil = null;
            Log.d("Error class:"+ getClass().toString(), e.toString());
        }

        return aDevMovil;
    }

    /**
     * Returns every record with the given folio. If the query fails, the error is logged and the
     * empty list created below is returned.
     */
    public List<DevolucionMovil> findByFolioMovilLst(String archivo){

        List<DevolucionMovil> listaDev = new ArrayList<DevolucionMovil>();

        try {

            DevolucionMovilDaoImpl daoImpl = new DevolucionMovilDaoImpl(context);

            // se escapan las comillas simples del folio para no romper la consulta
            listaDev = daoImpl.findByWhere(" folio_movil = '"+ String.valueOf(archivo).replace("'", "''") +"'");

        } catch (Exception e) {

            Log.d("Error class:"+ getClass().toString(), e.toString());
        }

        return listaDev;
    }

    /**
     * Runs the same query as findByFolioMovilLst but keeps only the first row; returns null when
     * there are none or the query fails.
     */
    public DevolucionMovil findByFolioMovil(String archivo){

        DevolucionMovil aDevMovil = null;

        try {

            DevolucionMovilDaoImpl daoImpl = new DevolucionMovilDaoImpl(context);

            // se escapan las comillas simples del folio para no romper la consulta
            List<DevolucionMovil> listaDev = daoImpl.findByWhere(" folio_movil = '"+ String.valueOf(archivo).replace("'", "''") +"'");

            if (listaDev.size()>0) {
                aDevMovil = listaDev.get(0);
            }

        } catch (Exception e) {

            Log.d("Error class:"+ getClass().toString(), e.toString());
        }

        return aDevMovil;
    }

    /**
     * The order id is an int, so it is appended without quotes. The result stays null if the query
     * throws.
     */
    public List<DevolucionMovil> findByFolioPedido(int folio){

        List<DevolucionMovil> aDevMovil = null;

        try {

            DevolucionMovilDaoImpl daoImpl = new DevolucionMovilDaoImpl(context);

            aDevMovil = daoImpl.findByWhere(" id_movil_pedido = "+ folio);

        } catch (Exception e) {

            Log.d("Error class:"+ getClass().toString(), e.toString());
        }

        return aDevMovil;
    }

    /**
     * Adjusts local stock for a return or exchange. For a return, only the "apto" quantity is
     * added back to the returned concept. For an exchange, the returned concept gains the "apto"
     * quantity and the delivered concept loses the returned quantity. Negative concept ids and
     * concepts not found locally are skipped. For KG units, the piece count moves in proportion to
     * weight, using the current stock-to-weight ratio of the concept being adjusted.
     */
    public void aplicaCambiosStock(DevolucionMovil devMovilDto) {
        Log.d(this.getClass().getSimpleName(), "Call: aplicaCambiosStock");

        ConceptoMovilBO cMovilBO = new ConceptoMovilBO(context);

        if(devMovilDto.getIdConcepto() < 0)
        {
            Log.d(this.getClass().getSimpleName(), "Call: return");
            return;
        }

        // The returned concept is found by its server id, while the delivered concept is found
        // below by its mobile id. The same-product test compares this server id with the delivered
        // concept's getIdConcepto.
        ConceptoMovil cMovilOriginalDto = cMovilBO.findByServerConcepto(devMovilDto.getIdConcepto());
        Log.d(this.getClass().getSimpleName(), "Call: cMovilOriginalDto: "+cMovilOriginalDto );

        // A concept missing locally ends the method before any stock change, so neither side of an
        // exchange is touched.
        if(cMovilOriginalDto == null)
            return;

        // Stock and weight are read before any change, so the piece sums and the KG weight sums
        // start from the stored values.
        double cOrigStockActual = cMovilOriginalDto.getStock();
        double cOrgStockPeso = cMovilOriginalDto.getPesoStock();

        Log.d(this.getClass().getSimpleName(), "Call: cOrigStockActual: "+cOrigStockActual+", cOrgStockPeso: "+cOrgStockPeso );

        if(devMovilDto.getIdTipoDevolucion() == ID_TIPO_DEVOLUCION) {
            Log.d(this.getClass().getSimpleName(), "Call: devMovilDto.getIdTipoDevolucion(): "+devMovilDto.getIdTipoDevolucion() +" devolucion");
            //if there is apto
            if(devMovilDto.getApto() > 0.0) {

                // Example for a KG return: stock 10, weight 5 and apto 2 give 10*2/5 = 4 extra
                // pieces, so the new stock is 14 with weight 7. With a stored weight of 0 there
                // is no ratio, so no pieces are added and only the weight grows.
                if (devMovilDto.getUnidadDevolucion().equals("KG")) {

                    double cAlcance = cMovilOriginalDto.getStock();
                    cAlcance = cMovilOriginalDto.getPesoStock() != 0 ? (cAlcance * devMovilDto.getApto()) / cMovilOriginalDto.getPesoStock() : 0;
                    double cPesoNuevo = cOrgStockPeso + devMovilDto.getApto();
                    double cAlcanceNuevo = cMovilOriginalDto.getStock() + cAlcance;

                    cMovilOriginalDto.setPesoStock(cPesoNuevo);
                    cMovilOriginalDto.setStock(cAlcanceNuevo);

                    cMovilBO.updateOrCreate(cMovilOriginalDto);

                } else {

                    // Non-KG units add apto straight to the piece stock and leave weight
                    // untouched. Example: stock 10 and apto 2 give 12.
                    double cStock = cOrigStockActual + devMovilDto.getApto();
                    cMovilOriginalDto.setStock(cStock);

                    cMovilBO.updateOrCreate(cMovilOriginalDto);
                }
            }
        }
        else if(devMovilDto.getIdTipoDevolucion() == ID_TIPO_CAMBIO)
        {
            // For exchanges, apto is added to the returned concept even when it is 0, unlike the
            // return branch, and getCantidadDevuelta is taken off the delivered concept.
            Log.d(this.getClass().getSimpleName(), "Call: devMovilDto.getIdTipoDevolucion(): "+devMovilDto.getIdTipoDevolucion() + " ID_TIPO_CAMBIO");

            //---- validate if the delivered product is the same as the returned product -----
            ConceptoMovil cMovilMainProductExchange = cMovilBO.findByMovilConcepto(devMovilDto.getIdConceptoEntregado());

            // When the delivered concept is not found, the comparison uses 0, so the
            // different-product branch runs unless the returned concept id is itself 0.
            if(devMovilDto.getIdConcepto() == (cMovilMainProductExchange != null?cMovilMainProductExchange.getIdConcepto():0)) {
                Log.d(this.getClass().getSimpleName(), "Call: 1");

                //---- determina si el tipo de producto es de KG o Int para realizar los calculos----

                double cAlcanceOri = devMovilDto.getApto();
                // cPesoOri is the quantity the delivered concept loses, while cAlcanceOri is what
                // the returned concept gains.
                double cPesoOri = devMovilDto.getCantidadDevuelta();

                // getUnidadCambio must not be null, since equals is called on it. The match with
                // KG is exact and case-sensitive, so any other text follows the piece branch.
                if (devMovilDto.getUnidadCambio().equals("KG")) {

					// The ratio uses stock and weight from before this update. Example: stock 10,
					// weight 5 and apto 2 add 10*2/5 = 4 pieces, saving stock 14 and weight 7.
					double cAlcance = cMovilOriginalDto.getPesoStock() != 0 ? cMovilOriginalDto.getStock() * devMovilDto.getApto() / cMovilOriginalDto.getPesoStock() : 0;
                    Log.d(this.getClass().getSimpleName(), "Cantidad Devo: "+cAlcance);

                    double cPesoNuevo = cOrgStockPeso + devMovilDto.getApto();
					double cAlcanceNuevo = cMovilOriginalDto.getStock() + cAlcance;

                    cMovilOriginalDto.setPesoStock(cPesoNuevo);
                    cMovilOriginalDto.setStock(cAlcanceNuevo);

                    cMovilBO.updateOrCreate(cMovilOriginalDto);


                } else {

                    double cAlcanceNuevo = cOrigStockActual + cAlcanceOri;

                    Log.d(this.getClass().getSimpleName(), "Cantidad: "+cOrigStockActual);
                    Log.d(this.getClass().getSimpleName(), "Cantidad: "+cAlcanceNuevo);

                    cMovilOriginalDto.setStock(cAlcanceNuevo);
                    Log.d(this.getClass().getSimpleName(), "CantidadCambio::1: "+cAlcanceNuevo);
                    cMovilBO.updateOrCreate(cMovilOriginalDto);
                }

                Log.d(this.getClass().getSimpleName(), "Call: 2");
                // The delivered concept is read again after the returned concept was saved; in
                // this branch both refer to the same product.
                ConceptoMovil cMovilCProducto = cMovilBO.findByMovilConcepto(devMovilDto.getIdConceptoEntregado());

                // If the delivered concept is not found, only the returned concept's update above
                // has been saved.
                if (cMovilCProducto != null) {
                    Log.d(this.getClass().getSimpleName(), "Call: 3");

                    if (devMovilDto.getUnidadCambio().equals("KG")) {

                        Log.d(this.getClass().getSimpleName(), "Call: 4");

                        double cTotal_Cantidad_Alcance = cMovilOriginalDto.getStock();
                        double cTotal_PesoAlcance = cMovilCProducto.getPesoStock();

                        // This ratio uses the returned concept's values as just updated.
                        // Continuing the example, stock 14, weight 7 and a returned quantity of 3
                        // take off 14*3/7 = 6 pieces, and the delivered weight drops by 3.
                        cTotal_Cantidad_Alcance = cMovilOriginalDto.getPesoStock() != 0 ? cMovilOriginalDto.getStock() * cPesoOri / cMovilOriginalDto.getPesoStock() : 0;
                        Log.d(this.getClass().getSimpleName(), "Cantidad " + cTotal_Cantidad_Alcance);

                        cMovilCProducto.setPesoStock(cTotal_PesoAlcance - cPesoOri);
                        cMovilCProducto.setStock(cMovilCProducto.getStock() - cTotal_Cantidad_Alcance);

                        cMovilBO.updateOrCreate(cMovilCProducto);

                    } else {

                        Log.d(this.getClass().getSimpleName(), "Call: 5");

                        // The delivered stock is set from the returned concept's updated stock,
                        // not from its own reading. Example: stock 10, apto 2 and returned
                        // quantity 3 first save 12, then 12 - 3 = 9, a net change of apto minus
                        // the returned quantity.
                        double cTot_Cantidad = cMovilOriginalDto.getStock();

                        Log.d(this.getClass().getSimpleName(), "Cantidad: "+cTot_Cantidad);

                        cTot_Cantidad = cTot_Cantidad - cPesoOri;

                        Log.d(this.getClass().getSimpleName(), "Cantidad: "+cTot_Cantidad);
                        cMovilCProducto.setStock(cTot_Cantidad);
                        Log.d(this.getClass().getSimpleName(), "CantidadCambio::2: "+cTot_Cantidad);
                        cMovilBO.updateOrCreate(cMovilCProducto);
                    }

                }

            } else {
                Log.d(this.getClass().getSimpleName(), "Call: Otro producto");
                double cAlcanceOri = devMovilDto.getApto();

                double cPesoOri = devMovilDto.getCantidadDevuelta();

                //---- determina si el tipo de producto es de KG o Int para realizar los calculos----
                if (devMovilDto.getUnidadCambio().equals("KG")) {

					// Same KG calculation as the same-product branch: the ratio uses the returned
					// concept's stock and weight from before the update.
					double cAlcance = cMovilOriginalDto.getPesoStock() != 0 ? cMovilOriginalDto.getStock() * devMovilDto.getApto() / cMovilOriginalDto.getPesoStock() : 0;
                    double cPesoNuevo = cOrgStockPeso + devMovilDto.getApto();
					double cAlcanceNuevo = cMovilOriginalDto.getStock() + cAlcance;

                    cMovilOriginalDto.setPesoStock(cPesoNuevo);
                    cMovilOriginalDto.setStock(cAlcanceNuevo);

                    cMovilBO.updateOrCreate(cMovilOriginalDto);

                } else {

                    double cAlcanceNuevo = cOrigStockActual + cAlcanceOri;

                    cMovilOriginalDto.setStock(cAlcanceNuevo);
                    Log.d(this.getClass().getSimpleName(), "CantidadCambio::3: "+cAlcanceNuevo);
                    cMovilBO.updateOrCreate(cMovilOriginalDto);

                }

                ConceptoMovil cMovilCProducto = cMovilBO.findByMovilConcepto(devMovilDto.getIdConceptoEntregado());

                if (cMovilCProducto != null) {

                    if (devMovilDto.getUnidadCambio().equals("KG")) {

                        double cTotal_Cantidad_Alcance = cMovilOriginalDto.getStock();
                        double cTotal_PesoAlcance = cMovilCProducto.getPesoStock();


                        // The ratio uses the delivered concept's own stock and weight, since it
                        // is a different concept in this branch.
                        cTotal_Cantidad_Alcance = cTotal_PesoAlcance != 0 ? cMovilCProducto.getStock() * cPesoOri / cTotal_PesoAlcance : 0;

                        cMovilCProducto.setPesoStock(cTotal_PesoAlcance - cPesoOri);
                        cMovilCProducto.setStock(cMovilCProducto.getStock() - cTotal_Cantidad_Alcance);

                        cMovilBO.updateOrCreate(cMovilCProducto);

                    } else {

                        // For piece units, the delivered concept's own stock drops by the returned
                        // quantity. Example: stock 20 and returned quantity 3 leave 17.
                        cMovilCProducto.setStock(cMovilCProducto.getStock() - cPesoOri);
                        Log.d(this.getClass().getSimpleName(), "CantidadCambio::4: "+cMovilCProducto);
                        cMovilBO.updateOrCreate(cMovilCProducto);

                    }
                }

            }
        }
    }

    /**
     * Result layout is DV, the company part, a dash, the employee part, a dash, then DateManage's
     * date-hour text. Two calls with the same ids that get the same date-hour text return the same
     * folio.
     */
    public static String generaFolio(int idEmpresa, int idEmpleado){

        String cNumeroGenerado = "", cEmpresa="", cEmpleado="";

        // rellena con ceros los identificadores hasta una longitud fija
        cEmpresa = StringManage.getExactString(idEmpresa+"",3,'0',1);
        cEmpleado = StringManage.getExactString(idEmpleado+"",4,'0',1);

        cNumeroGenerado = "DV" + cEmpresa + "-" + cEmpleado + "-" + DateManage.getDateHourString();

        return cNumeroGenerado;
    }

    /**
     * Result layout is the employee part, a dash, then the date-hour text, so distinct values for
     * one employee depend on that text changing between calls.
     */
    public static String generaIDUnico(int idEmpleado){

        String cIDUnico = "", cEmpleado="";

        // rellena con ceros el identificador hasta una longitud fija
        cEmpleado = StringManage.getExactString(idEmpleado+"",4,'0',1);

        cIDUnico = cEmpleado + "-" + DateManage.getDateHourString();

        return cIDUnico;
    }

    /**
     * Unknown classification codes yield an empty string.
     */
    public String getDescripcionClasificacion(DevolucionMovil devDto) {

        String cDescripcion = "";

        switch (devDto.getIdClasificacion()){
            case ID_CLASIFICACION_NO_SOLICITADO_CLIENTE:
                cDescripcion = "No solicitado";
                break;
            case ID_CLASIFICACION_NO_VENDIDO:
                cDescripcion = "No vendido";
                break;
            case ID_CLASIFICACION_OTRO:
                cDescripcion = devDto.getDescripcion();
                break;
            case ID_CLASIFICACION_CADUCO:
                cDescripcion = "Caduco";
                break;
            case ID_CLASIFICACION_MAL_ESTADO:
                cDescripcion = "Mal Estado";
                break;
            case ID_CLASIFICACION_SOLICITADO_CLIENTE:
                cDescripcion = "Solicitado por Cliente";
                break;
            default:
                break;
        }

        return cDescripcion;
    }
}
