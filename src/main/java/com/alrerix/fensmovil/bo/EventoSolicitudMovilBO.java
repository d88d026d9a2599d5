/*
 * Saves and reads event-request records through EventoSolicitudMovilDaoImpl and maps numeric
 * request states to Spanish display names. Each data method opens a new DAO on the stored context.
 * The two-argument constructor preloads one record by id, which getEventoSolicitudDto then
 * returns. The state codes are static constants spread through the class, and getEstadoById is
 * static, so it works without an instance or a context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;

public class EventoSolicitudMovilBO {

    private Context context = null;
    private EventoSolicitudMovil eventoSolicitudDto = null;

    public static final int ESTADO_RECHAZADO = 1;
    public static final int ESTADO_POR_REVISAR = 2;



    // CONSTRUCTORES
    public EventoSolicitudMovilBO(Context context) {
        super();
        this.context = context;
    }

    public EventoSolicitudMovilBO(Context context, int idMovilEventoSolicitud) {
        super();
        this.context = context;

        try {
            EventoSolicitudMovilDaoImpl daoEventoSolInicial = new EventoSolicitudMovilDaoImpl(context);

            // On failure the stack trace is printed and the record stays null.
            eventoSolicitudDto = daoEventoSolInicial.findByPrimaryKey(idMovilEventoSolicitud);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // BO's
    public boolean updateOrCreate(EventoSolicitudMovil solicitudInicialMovilDto) {

        boolean flag = false;

        if (solicitudInicialMovilDto != null) {
            EventoSolicitudMovilDaoImpl solInicialDao = new EventoSolicitudMovilDaoImpl(context);

            // Records with a mobile id of 0 or less are inserted and others are updated. Returns
            // true only when the DAO reports a positive id or row count, and false for null input.
            if (solicitudInicialMovilDto.getIdMovilEventoSolicitud() <= 0) {
                long id =  solInicialDao.insert(solicitudInicialMovilDto);

                if(id > 0){
                    flag = true;
                }else
                    flag = false;
            } else {
                int update =  solInicialDao.update(solicitudInicialMovilDto);
                if(update > 0){
                    flag = true;
                }else
                    flag = false;
            }

        }
        return flag;
    }

    public EventoSolicitudMovil findByFormularioEvento(int idFormularioEventoMovil){
        EventoSolicitudMovil eventoSolicitudMovil = null;

        // Any exception is swallowed with nothing logged, so a failed lookup and a missing record
        // both give null.
        try {
            EventoSolicitudMovilDaoImpl solInicialMovilDao = new EventoSolicitudMovilDaoImpl(context);

            eventoSolicitudMovil = solInicialMovilDao.findByFormularioEvento(idFormularioEventoMovil);


        } catch (Exception e) {

        }
        return eventoSolicitudMovil;
    }


    // GETTERS AND SETTERS
    public EventoSolicitudMovil getEventoSolicitudDto() {
        return eventoSolicitudDto;
    }

    public void setEventoSolicitudDto(EventoSolicitudMovil eventoSolicitudDto) {
        this.eventoSolicitudDto = eventoSolicitudDto;
    }

    /**
     * Codes 4 to 10, plus 99 for drafts, together with 1, 2 and 3 form the full set that
     * getEstadoById names.
     */
    public static final int ESTADO_APROBADA_MESA_CONTROL = 4;
    public static final int ESTADO_APROBADA_POR_VERIFICACION = 5;
    public static final int ESTADO_APROBADA = 6;

    public static final int ESTADO_IMPRESION_LIBERADA = 7;
    public static final int ESTADO_DISPERSADA = 8;
    public static final int ESTADO_CANCELADA = 9;
    public static final int ESTADO_POR_DISPERSAR = 10;
    public static final int ESTADO_BORRADOR = 99;

    /**
     * Codes not listed, including 0 and negatives, map to S/E. The switch can use
     * ESTADO_EN_REVISON even though it is declared further down, because it is a compile-time
     * constant.
     */
    public static String getEstadoById(int estatus) {
        String estadoNombre = "";
        switch (estatus) {
            case ESTADO_RECHAZADO:
                estadoNombre = "Rechazado";
                break;
            case ESTADO_POR_REVISAR:
                estadoNombre = "Aplicada";
                break;
            case ESTADO_EN_REVISON:
                estadoNombre = "En revisi\u00f3n";
                break;
            case ESTADO_APROBADA_MESA_CONTROL:
                estadoNombre = "Aprobada por mesa de control";
                break;
            case ESTADO_APROBADA_POR_VERIFICACION:
                estadoNombre = "Aprobada por verificaci\u00f3n";
                break;
            case ESTADO_APROBADA:
                estadoNombre = "Aprobada";
                break;
            case ESTADO_IMPRESION_LIBERADA:
                estadoNombre = "Impresi\u00f3n liberada";
                break;
            case ESTADO_DISPERSADA:
                estadoNombre = "Dispersada";
                break;
            case ESTADO_CANCELADA:
                estadoNombre = "Cancelada";
                break;
            case ESTADO_POR_DISPERSAR:
                estadoNombre = "Por dispersar";
                break;
            case ESTADO_BORRADOR:
                estadoNombre = "Borrador";
                break;
            default:
                estadoNombre = "S/E";
                break;
        }

        return estadoNombre;
    }

    public static final int ESTADO_EN_REVISON = 3;
}
