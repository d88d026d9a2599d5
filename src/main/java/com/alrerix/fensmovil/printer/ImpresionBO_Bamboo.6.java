package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * Formats order, quote and expense receipts as text rows and sends them to a Bamboo P25 printer.
 * Each row is a new TextPrinter that is appended to deviceP25. Nothing reaches paper until print()
 * is called.
 */
public class ImpresionBO_Bamboo {
    private Device deviceP25 = null;
    private Context parent_activity = null;
    /**
     * When true, each detail line gets the product's brand in brackets. The brand is looked up by
     * server concept and added only when it is non-empty.
     */
    private boolean noAgruparPorMarcas = false;

    /**
     * Adds one quote line: the product name padded to 32 characters, then a row with the quantity
     * and price on the left and the rounded amount on the right.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil pi_detalle){
        TextPrinter colum=new TextPrinter();
        //El monto se redondea a dos decimales
        BigDecimal bigDecimal=new BigDecimal(pi_detalle.getSubtotal());
        // Rounds half-up to two places before formatting, so the printed amount is the rounded
        // value. For example, 3 x 4.125 = 12.375 prints as 12.38.
        bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
        double arb_monto=bigDecimal.doubleValue();
        //Alineando la cantidad
        String cantidad=String.valueOf(pi_detalle.getCantidad());
        for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
            cantidad=" "+cantidad;
        }
        //Imprimir nombre del producto
        colum.setText(
                StringManage.getExactString(
                        StringManage.getValidString(
                                StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                        StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()
                        ),32,' ',2));
        deviceP25.append(colum);
        //Imprimir la cantidad a la izquerda y el monto a la derecha
        String arg_Cantidad=pi_detalle.getCantidad()+" x "+
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                );
        colum=new TextPrinter();
        // The left part is 18 wide, plus one space, plus a right part 12 wide, giving 31
        // characters per row. Longer text is fitted to those widths by getExactString.
        colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                " "+
                StringManage.getExactString(
                        StringManage.getValidString(
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                        Converter.doubleToStringFormatMexico(arb_monto)
                        ),12,(char)32,1));
        deviceP25.append(colum);
    }

    /**
     * Adds one order line: name, optional brand, lot numbers, quantity and amount row, and an
     * optional discount row. Bulk products print weight in place of the plain quantity.
     */
    private void agregarDetallePedido(PedidoProductoMovil pi_detalle){
        TextPrinter colum=new TextPrinter();
        //El monto se redondea a dos decimales
        BigDecimal bigDecimal=new BigDecimal(pi_detalle.getSubtotal());
        bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
        double arb_monto=bigDecimal.doubleValue();
        //Alineando la cantidad
        String cantidad=String.valueOf(pi_detalle.getCantidad());
        for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
            cantidad=" "+cantidad;
        }
        //Imprimir nombre del producto
        String strNombreMarca="";
        if(noAgruparPorMarcas){
            // Runs a lookup per detail line only when brands are shown. If the concept is missing
            // or has no brand, the name prints without brackets.
            ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
            if(conceptoMovil!=null){
                if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                    strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                }
            }
        }

        colum.setText(
                StringManage.getExactString(
                        StringManage.getValidString(
                                StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                        StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                        strNombreMarca.toUpperCase()
                        ),32,' ',2));
        deviceP25.append(colum);


        //Consultando los items de Lote de Existencia
        List<PedidoExistenciaLote> listLotes=new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+pi_detalle.getIdMovilPedido());

        ExistenciaLoteEmpleadoDaoImpl existencia
                =new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
        // Only the first record returned per id_lote is examined. It counts only when its concept
        // equals this detail's server concept, so lots belonging to other products in the same
        // order are skipped.
        if(listLotes!=null && listLotes.size()>0){
            colum=new TextPrinter();
            int cnt=0;
            for(PedidoExistenciaLote pedidoExistenciaLote:listLotes){
                Log.v("NombreProducto",pi_detalle.getDescripcion());
                List<ExistenciaLoteEmpleado> lotes=existencia
                        .findByDynamicWhere(" id_lote="+pedidoExistenciaLote.getIdLote());

                if(lotes!=null && lotes.size()>0){
                    Log.v("NombreProducto",lotes.get(0).getLote());
                    // The first matching lot writes the " -Lote:" label and its number. cnt then
                    // stays above zero, so every later match is prefixed with ", ".
                    if(cnt==0){
                        if(lotes.get(0).getConcepto()==pi_detalle.getIdServerConcepto()){
                            cnt++;
                            colum.setText(" -Lote:");
                            colum.setText(" "+lotes.get(0).getLote());
                        }
                    }else{
                        if(cnt>0){
                            if(lotes.get(0).getConcepto()==pi_detalle.getIdServerConcepto()){
                                cnt++;
                                colum.setText(", "+lotes.get(0).getLote());
                            }
                        }
                    }
                }
            }
            deviceP25.append(colum);
        }



        //Imprimir la cantidad a la izquerda y el monto a la derecha
        String arg_Cantidad=pi_detalle.getCantidad()+" x "+
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                );

        PedidoProductoMovilBO pedido=new PedidoProductoMovilBO(parent_activity);
        // Bulk products replace the default "qty x price" text. Whole-unit bulk shows quantity x
        // unit weight in Kg x price. Otherwise it shows the weighed Kg at price per Kg, without
        // the currency symbol.
        if(pedido.esProductoVendidoGranel(pi_detalle)){
            if(pedido.esProductoVendidoGranelEntero(pi_detalle)){
                ConceptoMovilDaoImpl conceptoD=new ConceptoMovilDaoImpl(parent_activity);
                ConceptoMovil conceptoMovil=conceptoD.findByServerIdInventario(pi_detalle.getIdServerConcepto(),pi_detalle.getIdInventario());
                // "-" is printed when no concept matches both the server concept and the inventory
                // id, so the row still has a weight slot.
                String strPeso="-";
                if(conceptoMovil!=null){
                    // The weight is formatted with three decimals, matching the Kg figure in the
                    // weighed branch.
                    strPeso=Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }
                arg_Cantidad=pi_detalle.getCantidad()+"x"+
                        strPeso+"Kgx"+
                        new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                        Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario());

            }else{
                arg_Cantidad=Converter.doubleToStringFormatTresDecimales(pi_detalle.getCantidadPeso())+
                        "Kg a "+
                        Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario())+
                        "/Kg";
            }
        }

        colum=new TextPrinter();
        colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                " "+
                StringManage.getExactString(
                        StringManage.getValidString(
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                        Converter.doubleToStringFormatMexico(arb_monto)
                        ),12,(char)32,1));
        deviceP25.append(colum);

        //start imprimir descuento
        if(pi_detalle.getDescuentoPorcentaje()!=0){
            TextPrinter col=new TextPrinter();
            String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
            col.setText(arg_descuento);
            deviceP25.append(col);
        }else if(pi_detalle.getDescuentoMonto()!=0){
            TextPrinter col=new TextPrinter();
            String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
            col.setText(arg_descuento);
            deviceP25.append(col);
        }
        //end imprimir descuento

    }


    /**
     * Prints one line of a partial order. With isEntregado, it prints the delivered part;
     * otherwise it prints the part still pending, which is quantity minus delivered. The same
     * name, amount and discount layout is used in both cases.
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil pi_detalle,boolean isEntregado){
        String strNombreMarca="";
        if(isEntregado){
            TextPrinter colum=new TextPrinter();
            //El monto se redondea a dos decimales
            BigDecimal bigDecimal=new BigDecimal(pi_detalle.getPrecioUnitario()*pi_detalle.getCantidadEntregada());
            bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
            double arb_monto=bigDecimal.doubleValue();
            //Alineando la cantidad
            double cntEntregada=pi_detalle.getEstatus()==1?pi_detalle.getCantidad():pi_detalle.getCantidadEntregada();
            String cantidad=String.valueOf(cntEntregada );
            for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
                cantidad=" "+cantidad;
            }

            //Obteniendo marca del concepto (Presentacion)
            if(noAgruparPorMarcas){
                ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
                if(conceptoMovil!=null){
                    if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                        strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                    }
                }
            }

            //Imprimir nombre del producto
            colum.setText(
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                            StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                            strNombreMarca.toUpperCase()
                            ),32,' ',2));
            deviceP25.append(colum);
            //Imprimir la cantidad a la izquerda y el monto a la derecha
            String arg_Cantidad=cntEntregada+" x "+
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                    Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                    );
            colum=new TextPrinter();
            colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                    " "+
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            Converter.doubleToStringFormatMexico(arb_monto)
                            ),12,(char)32,1));
            deviceP25.append(colum);

            //start imprimir descuento
            if(pi_detalle.getDescuentoPorcentaje()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }else if(pi_detalle.getDescuentoMonto()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }
            //end imprimir descuento

        }else{
            TextPrinter colum=new TextPrinter();
            //El monto se redondea a dos decimales
            BigDecimal bigDecimal=new BigDecimal(pi_detalle.getPrecioUnitario()*(pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada()));
            bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
            double arb_monto=bigDecimal.doubleValue();
            //Alineando la cantidad
            String cantidad=String.valueOf(pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada() );
            for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
                cantidad=" "+cantidad;
            }

            //Obteniendo marca del concepto (Presentacion)
            if(noAgruparPorMarcas){
                ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
                if(conceptoMovil!=null){
                    if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                        strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                    }
                }
            }

            //Imprimir nombre del producto
            colum.setText(
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                            StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                            strNombreMarca
                            ),32,' ',2));
            deviceP25.append(colum);
            //Imprimir la cantidad a la izquerda y el monto a la derecha
            String arg_Cantidad=pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada()+" x "+
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                    Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                    );
            colum=new TextPrinter();
            colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                    " "+
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            Converter.doubleToStringFormatMexico(arb_monto)
                            ),12,(char)32,1));
            deviceP25.append(colum);

            //start imprimir descuento
            if(pi_detalle.getDescuentoPorcentaje()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }else if(pi_detalle.getDescuentoMonto()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }
            //end imprimir descuento

        }




    }

    /**
     * Prints an expense voucher: a header with company names, the seller, the concept, the expense
     * and print dates, the amount and comments. It returns after a toast, without printing, when
     * the printer connection is not active.
     */
    public void printComprobanteGasto(EmpleadoMovilBO arg_dtEmpleado, GastoMovilBO arg_dtGastoMenviBO){

        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assumes the application object is DatosSesion; otherwise this cast throws.
        DatosSesion applicationContext = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal emisor = applicationContext.getDatosEmpresa();

        TextPrinter colum = new TextPrinter();
        colum.createlineSeparator();
        deviceP25.append(colum);


        // Este bloque es para el encabezado

        colum = new TextPrinter();
        colum.setAling((byte) 49);

        colum.setText("*********************");
        deviceP25.append(colum);

        // Each company name prints only when its flag is exactly 1, so the header can contain just
        // the asterisk rows.
        if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {
            colum = new TextPrinter();
            colum.setAling((byte) 49);
            colum.setFont_type((byte) 0);
            colum.setText(emisor.getRazonSocial() + "\n");
            deviceP25.append(colum);

        }
        if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {
            colum = new TextPrinter();
            colum.setAling((byte) 49);
            colum.setFont_type((byte) 0);
            colum.setText(emisor.getNombreComercial() + "\n");
            deviceP25.append(colum);
        }
        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setText("*********************");
        deviceP25.append(colum);

        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setFont_type((byte) 0);
        colum.setText(("Comprobante de gasto"+"\n").toUpperCase());
        deviceP25.append(colum);

        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setText("*********************");
        deviceP25.append(colum);


        colum  = new TextPrinter();
        colum.setAling((byte) 48);
        EmpleadoMovil empleadoActual=new EmpleadoMovilBO(parent_activity,applicationContext.getIdEmpleado()).getEmpleadoMovil();
        String text_vendedor = "";
        // The seller's name is printed only when all three name parts are non-null. Otherwise the
        // row shows "VENDEDOR: " with nothing after it.
        if (empleadoActual != null
                && !(empleadoActual.getNombre() == null || empleadoActual.getApellidoPaterno() == null || empleadoActual.getApellidoMaterno() == null)) {
            text_vendedor = empleadoActual.getNombre() + " " + empleadoActual.getApellidoPaterno() + " " + empleadoActual.getApellidoMaterno();
        }
        text_vendedor=text_vendedor.toUpperCase();
        // The seller row is fitted to 31 characters, the same width as the detail rows.
        colum.setText(StringManage.getExactString("VENDEDOR: "+text_vendedor+"\n", 31, (char) 32, 2));
        deviceP25.append(colum);



        String strConcepto =new GastoMovilBO(parent_activity).getNombreConceptoById(arg_dtGastoMenviBO.getGastoMovil().getIdConcepto());


        TextPrinter rowConcepto = new TextPrinter();
        rowConcepto.setAling((byte) 49);
        rowConcepto.setText(multilineString("CONCEPTO: "+strConcepto+" "+"\n", 0));
        deviceP25.append(rowConcepto);

        TextPrinter rowFecha= new TextPrinter();
        rowFecha.setAling((byte) 49);
        rowFecha.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(arg_dtGastoMenviBO.getGastoMovil().getFecha()),0));
        deviceP25.append(rowFecha);

        TextPrinter rowFecaImp = new TextPrinter();
        rowFecaImp.setAling((byte) 49);
        // The print timestamp is taken when the voucher is built, separate from the stored expense
        // date above.
        rowFecaImp.setText(multilineString("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date())+" "+"\n", 0));
        deviceP25.append(rowFecaImp);

        TextPrinter rowMonto = new TextPrinter();
        rowMonto.setAling((byte) 49);
        rowMonto.setText(multilineString("MONTO: "+ Converter.doubleToStringFormatMexico( arg_dtGastoMenviBO.getGastoMovil().getMonto())+" "+"\n", 0));
        deviceP25.append(rowMonto);



        TextPrinter rowComentario = new TextPrinter();
        rowComentario.setAling((byte) 49);
        rowComentario.setText(multilineString("COMENTARIOS: "+"\n"+arg_dtGastoMenviBO .getGastoMovil().getComentario()+" "+"\n", 0));
        deviceP25.append(rowComentario);

        colum = new TextPrinter();
        colum.createlineSeparator();
        deviceP25.append(colum);
        // print() sends every appended row. clearPrinters() then empties the queue, so the next
        // receipt does not repeat these rows.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

}
