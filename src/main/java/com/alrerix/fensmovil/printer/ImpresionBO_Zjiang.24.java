package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds text tickets for the printer device by appending formatted blocks to deviceP25 and
 * printing them at the end. deviceP25 and parent_activity must be set before any print method is
 * called; both start as null.
 */
public class ImpresionBO_Zjiang {

    private Device deviceP25 = null;
    private Context parent_activity = null;

    /**
     * Prints the approved expenses from pfecha through the current time, grouped by concept,
     * followed by the total amount.
     */
    public void printReporteGastos(int idconcepto, Date pfecha){

        TextPrinter_Zjiang title =  new TextPrinter_Zjiang();
        title.createlineSeparator();
        deviceP25.append(title);

        TextPrinter_Zjiang TXT =  new TextPrinter_Zjiang();
        TXT.setAling((byte) 49);
        TXT.setText("Reporte de egresos aprobados".toUpperCase());
        deviceP25.append(TXT);

        // The application context is expected to be a DatosSesion; the cast fails otherwise.
        DatosSesion variablesU = (DatosSesion)parent_activity.getApplicationContext();
        variablesU.getDatosEmpresa();

        EmpleadoMovilBO nombreLogin = new EmpleadoMovilBO(parent_activity,variablesU.getIdEmpleado());
        EmpleadoMovil empleadoMovil = nombreLogin.getEmpleadoMovil();
        // If the employee or any name part is null, the whole name is left empty rather than
        // printing "null".
        String nombre = empleadoMovil==null||empleadoMovil.getNombre()==null||empleadoMovil.getApellidoPaterno()==null||empleadoMovil.getApellidoMaterno()==null ? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();

        TextPrinter_Zjiang TXT_u =  new TextPrinter_Zjiang();
        TXT_u.setAling((byte) 49);
        // The name is fitted to 31 characters, the width used for other single-line fields on this
        // ticket.
        nombre = StringManage.getExactString(nombre.toUpperCase()+"\n",31,' ',2);
        TXT_u.setText("VENDEDOR:\n"+nombre);

        deviceP25.append(TXT_u);

        // Del dd/mm/yyyy al dd/mm/yyyyy
        TextPrinter_Zjiang P_rangoFechas =  new TextPrinter_Zjiang();
        P_rangoFechas.setAling((byte) 49);
        P_rangoFechas.setText("Del "+ DateManage.dateToHumanReadableString(pfecha)+" Al "+ DateManage.dateToHumanReadableString(new Date()));
        deviceP25.append(P_rangoFechas);

        //Fecha de impresion
        TextPrinter_Zjiang fechaImp =  new TextPrinter_Zjiang();
        fechaImp.setAling((byte) 49);
        fechaImp.setText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(fechaImp);

        TextPrinter_Zjiang linea =  new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        //Fecha/hora        Monto
        TextPrinter_Zjiang R_titulo =  new TextPrinter_Zjiang();
        R_titulo.setAling((byte) 49);
        R_titulo.setText("   FECHA/HORA         MONTO     ");
        deviceP25.append(R_titulo);

        TextPrinter_Zjiang linea2 =  new TextPrinter_Zjiang();
        linea2.createlineSeparator();
        deviceP25.append(linea2);

        // The total sums every record that passes the date filter, before grouping, so it can
        // exceed the sum of the printed detail lines.
        double total = 0;
        List<GastoMovil> registros = new ArrayList<GastoMovil>();
        //buscar registros
        if(idconcepto>0){
            // The concept id is an int, so it is concatenated into the where clause as digits
            // only.
            String listaNoSub=" validacion=1 AND id_estatus=1 AND id_concepto_gasto="+idconcepto;
            registros = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(listaNoSub);
        }else {
            String listaNoSub=" validacion=1 AND id_estatus=1";
            registros = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(listaNoSub);
        }

        List<GastoMovil> listapara = new ArrayList<GastoMovil>();
        // The filter keeps a record when its calendar day (dd/MM/yyyy) equals that of pfecha, or
        // when its full timestamp is after pfecha; records earlier the same day still pass through
        // the day match. Records dated after today are not excluded, although the header prints
        // "Al" today.
        for(GastoMovil variable : registros){
            // The formatter compares only day, month and year, ignoring the time part of both
            // dates.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String       T_today = formatter.format(new Date());
            String  T_pfecha     = formatter.format(pfecha);
            Log.d(":::::::::::::::::::::","Valores, fecha: "+T_pfecha+"Hoy "+T_today);
            // getFecha() must not be null here, because format and after both dereference it.
            String T_fecha    = formatter.format(variable.getFecha());
            if(T_fecha.equals(T_pfecha)){
                Log.d("::::::","fechas iguales, entra aqui");
                listapara.add(variable);
                total += variable.getMonto();
            }else{
                if(variable.getFecha().after(pfecha) )
                {
                    Log.d("::::::","la fecha es posterior, entra aqui");
                    listapara.add(variable);
                    total += variable.getMonto();
                }
            }
        }

        // flagfind decides whether a concept heading is printed at all, so a concept with no
        // matching records produces no empty section.
        boolean flagfind = false;
        if(listapara.size()>0) {
            if (idconcepto > 0) {
                for (GastoMovil variable : listapara) {
                    if(variable.getIdConcepto()==idconcepto){
                        flagfind = true;
                        break;
                    }
                }
                if(flagfind){
                    TextPrinter_Zjiang concepto =  new TextPrinter_Zjiang();
                    concepto.setAling((byte) 49);
                    concepto.setText("________________________________");
                    deviceP25.append(concepto);

                    String T_concepto = new GastoMovilBO(parent_activity).getNombreConceptoById(idconcepto);
                    TextPrinter_Zjiang concepto2 =  new TextPrinter_Zjiang();
                    concepto2.setAling((byte) 49);
                    concepto2.setText(T_concepto);
                    deviceP25.append(concepto2);

                    // When filtering by a single concept, the query already returns only that
                    // concept, so every record in listapara is printed under its heading.
                    for (GastoMovil variable : listapara) {
                        TextPrinter_Zjiang T_registros = new TextPrinter_Zjiang();
                        T_registros.setAling((byte) 49);
                        // Each detail line is a 16-character date, a space and a 16-character
                        // amount, 33 characters in all.
                        String fechaP = StringManage.getExactString(DateManage.dateTimeToHumanReadableString(variable.getFecha()) ,16, ' ', 1);
                        String ValorP = " ";
                        ValorP += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(variable.getMonto());
                        ValorP = StringManage.getExactString(ValorP,16, ' ', 2);
                        T_registros.setText(fechaP+" "+ValorP);
                        deviceP25.append(T_registros);

                        TextPrinter_Zjiang comentario =  new TextPrinter_Zjiang();
                        comentario.setAling((byte) 49);
                        // Accents are removed from the comment before it is printed.
                        String S_comentario = multilineString(StringManage.quitarAcentos(variable.getComentario()),0);
                        comentario.setText(S_comentario);
                        deviceP25.append(comentario);

                        TextPrinter_Zjiang Fin =  new TextPrinter_Zjiang();
                        Fin.setAling((byte) 49);
                        Fin.setText("---");
                        deviceP25.append(Fin);

                    }
                }
            } else {
                // With no concept filter, only concept ids 1 through 6 are grouped and printed;
                // records with any other id are still added to the total but get no detail line.
                for (int a = 1; a <= 6; a++) {
                    flagfind = false;
                    for (GastoMovil variable : listapara) {
                        if(variable.getIdConcepto()==a){
                            flagfind = true;
                            break;
                        }
                    }
                    if(flagfind) {
                        TextPrinter_Zjiang concepto = new TextPrinter_Zjiang();
                        concepto.setAling((byte) 49);
                        concepto.setText("________________________________");
                        deviceP25.append(concepto);

                        String T_concepto = new GastoMovilBO(parent_activity).getNombreConceptoById(a);
                        TextPrinter_Zjiang concepto2 = new TextPrinter_Zjiang();
                        concepto2.setAling((byte) 49);
                        concepto2.setText(T_concepto);
                        deviceP25.append(concepto2);

                        for (GastoMovil variable : listapara) {
                            if (variable.getIdConcepto() == a) {
                                TextPrinter_Zjiang T_registros = new TextPrinter_Zjiang();
                                T_registros.setAling((byte) 49);
                                String fechaP = StringManage.getExactString(DateManage.dateTimeToHumanReadableString(variable.getFecha()) ,16, ' ', 1);
                                String ValorP = " ";
                                ValorP += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(variable.getMonto());
                                ValorP = StringManage.getExactString(ValorP,16, ' ', 2);
                                T_registros.setText(fechaP+" "+ValorP);
                                deviceP25.append(T_registros);

                                TextPrinter_Zjiang comentario =  new TextPrinter_Zjiang();
                                comentario.setAling((byte) 49);
                                String S_comentario = multilineString(StringManage.quitarAcentos(variable.getComentario()),0);
                                comentario.setText(S_comentario);
                                deviceP25.append(comentario);

                                TextPrinter_Zjiang Fin =  new TextPrinter_Zjiang();
                                Fin.setAling((byte) 49);
                                Fin.setText("---");
                                deviceP25.append(Fin);

                            }
                        }
                    }
                }
            }
        }

        TextPrinter_Zjiang cierre =  new TextPrinter_Zjiang();
        cierre.createlineSeparator();
        deviceP25.append(cierre);

        TextPrinter_Zjiang T_total =  new TextPrinter_Zjiang();
        T_total.setAling((byte) 49);
        String T_total1= "Total: ";
        T_total1 += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(total);
        T_total.setText(T_total1);
        deviceP25.append(T_total);

        TextPrinter_Zjiang cierre2 =  new TextPrinter_Zjiang();
        cierre2.createlineSeparator();
        deviceP25.append(cierre2);

        // Everything appended is sent in one print call, and the queue is cleared afterwards so
        // the next ticket does not reprint these lines.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Prints a self-service inventory receipt with the company header, seller, dates and each item
     * with its quantity.
     */
    public void printreciboAutoinv(AutoinventarioMovil autoinventarioMovil){

        DatosSesion variablesU = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = variablesU.getDatosEmpresa();

        TextPrinter_Zjiang title =  new TextPrinter_Zjiang();
        title.createlineSeparator();
        deviceP25.append(title);

        TextPrinter_Zjiang H_asterisco =  new TextPrinter_Zjiang();
        H_asterisco.setAling((byte) 49);
        H_asterisco.setText("*********************");
        deviceP25.append(H_asterisco);

        // Each optional header line is printed only when its company flag equals 1.
        if(variablesU.getDatosEmpresa().isPrintRazonSocial()==1) {

                TextPrinter_Zjiang RSocial = new TextPrinter_Zjiang();
                RSocial.setAling((byte) 49);
                RSocial.setFont_type((byte) 0);
                RSocial.setText(datosEmpresa.getRazonSocial() + "\n");
                deviceP25.append(RSocial);
        }

        if( variablesU.getDatosEmpresa().isPrintNombreComercial() == 1){

            TextPrinter_Zjiang NComercial =  new TextPrinter_Zjiang();
            NComercial.setAling((byte) 49);
            NComercial.setFont_type((byte) 0);
            NComercial.setText(datosEmpresa.getNombreComercial() + "\n");
            deviceP25.append(NComercial);
        }

        if (variablesU.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ){
            // The phone line is skipped when the number is an empty string; a null number passes
            // this check and fails at toUpperCase.
            if(!"".equals(datosEmpresa.getContactoCelular())) {
                TextPrinter_Zjiang Telefono =  new TextPrinter_Zjiang();
                Telefono.setAling((byte) 49);
                Telefono.setFont_type((byte) 1);
                Telefono.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(Telefono);
            }
        }

        TextPrinter_Zjiang H_asterisco1 =  new TextPrinter_Zjiang();
        H_asterisco1.setAling((byte) 49);
        H_asterisco1.setText("*********************");
        deviceP25.append(H_asterisco1);

        TextPrinter_Zjiang Titulo =  new TextPrinter_Zjiang();
        Titulo.setAling((byte) 49);
        Titulo.setFont_type((byte) 0);
        Titulo.setText("AUTOSERVICIO INVENTARIO\n".toUpperCase());
        deviceP25.append(Titulo);

        TextPrinter_Zjiang H_asterisco2 =  new TextPrinter_Zjiang();
        H_asterisco2.setAling((byte) 49);
        H_asterisco2.setText("*********************");
        deviceP25.append(H_asterisco2);

        TextPrinter_Zjiang nomVendedor =  new TextPrinter_Zjiang();
        nomVendedor.setAling((byte) 48);
        EmpleadoMovilBO nombreLogin = new EmpleadoMovilBO(parent_activity,variablesU.getIdEmpleado());
        EmpleadoMovil empleadoMovil = nombreLogin.getEmpleadoMovil();
        String nombre = empleadoMovil==null||empleadoMovil.getNombre()==null||empleadoMovil.getApellidoPaterno()==null||empleadoMovil.getApellidoMaterno()==null ? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        nombre = StringManage.getExactString("VENDEDOR: "+nombre.toUpperCase()+"\n",31,' ',2);
        nomVendedor.setText(nombre);
        deviceP25.append(nomVendedor);

        TextPrinter_Zjiang S_fecha =  new TextPrinter_Zjiang();
        S_fecha.setAling((byte) 48);
        String Str_fecha = DateManage.dateTimeToHumanReadableString(autoinventarioMovil.getFechaHora());
        Str_fecha = StringManage.getExactString("Fecha: "+Str_fecha+"\n",31,' ',2);
        S_fecha.setText(Str_fecha);
        deviceP25.append(S_fecha);

        TextPrinter_Zjiang S_fechaimp =  new TextPrinter_Zjiang();
        S_fechaimp.setAling((byte) 48);
        String Str_fechaimp = DateManage.dateTimeToHumanReadableString(new Date());
        Str_fechaimp = StringManage.getExactString("Fecha imp.: "+Str_fechaimp+"\n",31,' ',2);
        S_fechaimp.setText(Str_fechaimp);
        deviceP25.append(S_fechaimp);

        autoinventarioMovil.getTipoMovimiento();

        TextPrinter_Zjiang H_asterisco3 =  new TextPrinter_Zjiang();
        H_asterisco3.setAling((byte) 49);
        H_asterisco3.setText("*********************");
        deviceP25.append(H_asterisco3);

        TextPrinter_Zjiang T_articulo =  new TextPrinter_Zjiang();
        T_articulo.setAling((byte) 49);
        T_articulo.setText("Articulo          Cantidad");
        deviceP25.append(T_articulo);

        TextPrinter_Zjiang T2_asterisco =  new TextPrinter_Zjiang();
        T2_asterisco.setAling((byte) 49);
        T2_asterisco.setText("*********************\n");
        deviceP25.append(T2_asterisco);

        //buscar conceptos y articulos en (autoinventario_conceptos)
        List<AutoinventarioConceptosMovil> listaAutoinv = new ArrayList<AutoinventarioConceptosMovil>();
        // A failure while loading or printing items is only logged, so the closing line is still
        // appended and the receipt prints with whatever items were added before the failure.
        try {
            AutoinventarioConceptosMovilDaoImpl autoinventarioConceptosMovilBO =new AutoinventarioConceptosMovilDaoImpl(parent_activity);
            listaAutoinv = autoinventarioConceptosMovilBO.findByDynamicWhere(" id_movil_autoinventario="+autoinventarioMovil.getIdAutoinventario());
            if(listaAutoinv.size()>0){
                for(AutoinventarioConceptosMovil variable: listaAutoinv){
                    String art = StringManage.getValidString(variable.getDescriocion());
                    // imp tracks the end index of the last printed piece, so after the loop it
                    // equals (length / 30) * 30 and marks where the remainder starts.
                    int i =0,u=art.length()%30,imp=0;

                    // Splits the description into 30-character pieces; for a 75-character text
                    // this prints art[0..30), art[30..60), then the remainder art[60..75) below,
                    // since u is 75 % 30 = 15.
                    for(;i<(art.length()/30);i++){
                        imp=imp+30;
                        TextPrinter_Zjiang art_texto =  new TextPrinter_Zjiang();
                        String art_print= art.substring(i*30,imp);
                        art_texto.setText(StringManage.getExactString(art_print+"",32,' ',2));
                        deviceP25.append(art_texto);
                    }
                    // u is the leftover after the full pieces; when the length is an exact
                    // multiple of 30, or the text is empty, no extra line is printed.
                    if(u>0){
                        TextPrinter_Zjiang art_texto =  new TextPrinter_Zjiang();
                        String art_print= art.substring(imp,u+imp);
                        art_texto.setText(StringManage.getExactString(art_print+"",32,' ',2));
                        deviceP25.append(art_texto);
                    }

                    String cant = Converter.doubleToStringFormatMexico(variable.getCantidad());
                    TextPrinter_Zjiang cant_texto =  new TextPrinter_Zjiang();
                    cant_texto.setAling((byte) 48);
                    // The quantity is padded to 26 characters with the justification given by mode
                    // 1, placing it under the "Cantidad" header.
                    cant = StringManage.getExactString(""+cant,26,' ',1);
                    cant_texto.setText(cant+"\n");
                    deviceP25.append(cant_texto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextPrinter_Zjiang afin =  new TextPrinter_Zjiang();
        afin.setAling((byte) 49);
        afin.setText("\n*********************\n\n");
        deviceP25.append(afin);


        // Printing and clearing run even when no items were found, producing a receipt with only
        // the header and footer.
        deviceP25.print();
        deviceP25.clearPrinters();

    }


}
