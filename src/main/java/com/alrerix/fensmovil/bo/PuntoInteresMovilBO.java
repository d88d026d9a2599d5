/*
 * Manages points of interest: it loads one by id, searches with a SQL filter, saves records, and
 * maps a numeric type code to a list icon, a map icon and a display name. The three mapping
 * methods share the codes 1 to 15, and each falls back to its "otro" value (cat_otro, map_otro or
 * TIPO_OTRO) for any other code. A new type therefore has to be added to all three switches
 * together. findPuntos and updateOrCreate each build a fresh DAO from the stored context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.PuntoInteresMovilDaoImpl;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;

import java.util.ArrayList;
import java.util.List;

public class PuntoInteresMovilBO {

    private Context context;
    private PuntoInteresMovil puntoInteres;

    /**
     * Display names returned by getNombreByTipo. The numeric code of each name is fixed by the
     * switch cases, not by declaration order: TIPO_TIENDA_BARRIO is 4 and TIPO_TIENDA_CONVENIENCIA
     * is 5.
     */
    public static final String TIPO_BANCO = "Banco";
    public static final String TIPO_GASOLINERA = "Gasolinera";
    public static final String TIPO_MECANICO = "Mecánico";
    public static final String TIPO_TIENDA_CONVENIENCIA = "Tienda de conveniencia";
    public static final String TIPO_TIENDA_BARRIO = "Tienda de barrio";
    public static final String TIPO_FARMACIA = "Farmacia";
    public static final String TIPO_TORTILLERIA = "Tortillería";
    public static final String TIPO_FERRETERIA = "Ferretería";
    public static final String TIPO_SUPERMERCADO = "Supermercado";
    public static final String TIPO_ESCUELA = "Escuela";
    public static final String TIPO_FABRICA = "Fabrica";
    public static final String TIPO_ESTACION_POLICIA = "Estación de policía";
    public static final String TIPO_HOSPITAL = "Hospital";
    public static final String TIPO_COMPETENCIA = "Competencia";
    public static final String TIPO_PARQUE = "Parque";
    public static final String TIPO_OTRO = "Otro";

    public PuntoInteresMovilBO(Context ctx){
        this.context = ctx;
    }

    public PuntoInteresMovilBO(Context ctx, int idPuntoInteres){
        // Load errors are printed and leave the point null.
        try {
            PuntoInteresMovilDaoImpl puntosDao = new PuntoInteresMovilDaoImpl(ctx);
            setPuntoInteres(puntosDao.findByPrimaryKey(idPuntoInteres));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PuntoInteresMovil> findPuntos(String filtro){
        List<PuntoInteresMovil> ptos = new ArrayList<PuntoInteresMovil>();
        try{
            // The base condition id_movil_punto>0 is always present, so a filter can be appended
            // with AND; a filtro F becomes " id_movil_punto>0  AND F".
            String where = " id_movil_punto>0 ";
            // A blank or whitespace-only filter adds nothing. A null filter throws on trim; the
            // exception is caught and the method returns the empty list created above.
            if(!filtro.trim().equals("")){
                where += " AND " + filtro;
            }
            PuntoInteresMovilDaoImpl ptosDao = new PuntoInteresMovilDaoImpl(context);
            // The DAO's list replaces the empty default, so whatever the DAO returns is passed
            // through unchanged.
            ptos = ptosDao.findByDynamicWhere(where);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ptos;
    }

    /**
     * Inserts when idMovilPunto is 0 or less and updates otherwise. The new row id is not copied
     * into the DTO, and DAO exceptions are not caught.
     */
    public boolean updateOrCreate(PuntoInteresMovil puntoInteresMoviDto) {
        boolean retorno = false;

        if(puntoInteresMoviDto != null){
            PuntoInteresMovilDaoImpl ptoDao = new PuntoInteresMovilDaoImpl(context);
            if(puntoInteresMoviDto.getIdMovilPunto() <= 0){
                long row = ptoDao.insert(puntoInteresMoviDto);
                if(row > 0) retorno = true;
            }else{
                long row = ptoDao.update(puntoInteresMoviDto);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public PuntoInteresMovil getPuntoInteres() {
        return puntoInteres;
    }

    public void setPuntoInteres(PuntoInteresMovil puntoInteres) {
        this.puntoInteres = puntoInteres;
    }

    /**
     * Codes 1 to 15 map to category drawables; for example, 4 gives cat_tienda_barrio and 5 gives
     * cat_tienda_conv. Code 0, negative codes and codes of 16 and above keep cat_otro.
     */
    public int getIconByTipo(int idTipo){
        int icono = R.drawable.cat_otro;
        switch (idTipo) {
            case 1:
                icono = R.drawable.cat_banco;
                break;
            case 2:
                icono = R.drawable.cat_gas;
                break;
            case 3:
                icono = R.drawable.cat_mecanico;
                break;
            case 4:
                icono = R.drawable.cat_tienda_barrio;
                break;
            case 5:
                icono = R.drawable.cat_tienda_conv;
                break;
            case 6:
                icono = R.drawable.cat_farmacia;
                break;
            case 7:
                icono = R.drawable.cat_tortilleria;
                break;
            case 8:
                icono = R.drawable.cat_ferreteria;
                break;
            case 9:
                icono = R.drawable.cat_supermercado;
                break;
            case 10:
                icono = R.drawable.cat_escuela;
                break;
            case 11:
                icono = R.drawable.cat_fabrica;
                break;
            case 12:
                icono = R.drawable.cat_policia;
                break;
            case 13:
                icono = R.drawable.cat_hospital;
                break;
            case 14:
                icono = R.drawable.cat_competencia;
                break;
            case 15:
                icono = R.drawable.cat_parque;
                break;
            default:
                break;
        }
        return icono;
    }

    /**
     * Uses the same codes as getIconByTipo but returns map marker drawables; for example, 12 gives
     * map_policia, and unknown codes keep map_otro.
     */
    public int getIconMapByTipo(int idTipo){
        int icono = R.drawable.map_otro;
        switch (idTipo) {
            case 1:
                icono = R.drawable.map_banco;
                break;
            case 2:
                icono = R.drawable.map_gas;
                break;
            case 3:
                icono = R.drawable.map_mecanico;
                break;
            case 4:
                icono = R.drawable.map_tienda_barrio;
                break;
            case 5:
                icono = R.drawable.map_tienda_conv;
                break;
            case 6:
                icono = R.drawable.map_farmacia;
                break;
            case 7:
                icono = R.drawable.map_tortilleria;
                break;
            case 8:
                icono = R.drawable.map_ferreteria;
                break;
            case 9:
                icono = R.drawable.map_supermercado;
                break;
            case 10:
                icono = R.drawable.map_escuela;
                break;
            case 11:
                icono = R.drawable.map_fabrica;
                break;
            case 12:
                icono = R.drawable.map_policia;
                break;
            case 13:
                icono = R.drawable.map_hospital;
                break;
            case 14:
                icono = R.drawable.map_competencia;
                break;
            case 15:
                icono = R.drawable.map_parque;
                break;
            default:
                break;
        }
        return icono;
    }

    /**
     * Text counterpart of the two icon methods; for example, 12 gives TIPO_ESTACION_POLICIA and 99
     * gives TIPO_OTRO.
     */
    public String getNombreByTipo(int idTipo){
        String nombre = TIPO_OTRO;
        switch (idTipo) {
            case 1:
                nombre = TIPO_BANCO;
                break;
            case 2:
                nombre = TIPO_GASOLINERA;
                break;
            case 3:
                nombre = TIPO_MECANICO;
                break;
            case 4:
                nombre = TIPO_TIENDA_BARRIO;
                break;
            case 5:
                nombre = TIPO_TIENDA_CONVENIENCIA;
                break;
            case 6:
                nombre = TIPO_FARMACIA;
                break;
            case 7:
                nombre = TIPO_TORTILLERIA;
                break;
            case 8:
                nombre = TIPO_FERRETERIA;
                break;
            case 9:
                nombre = TIPO_SUPERMERCADO;
                break;
            case 10:
                nombre = TIPO_ESCUELA;
                break;
            case 11:
                nombre = TIPO_FABRICA;
                break;
            case 12:
                nombre = TIPO_ESTACION_POLICIA;
                break;
            case 13:
                nombre = TIPO_HOSPITAL;
                break;
            case 14:
                nombre = TIPO_COMPETENCIA;
                break;
            case 15:
                nombre = TIPO_PARQUE;
                break;
            default:
                break;
        }
        return nombre;
    }
}
