package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/*
 * Printer helper for Zebra-type receipt printers.
 */
@Deprecated
public class ImpresionBO_Zebra {

    private Context parent_activity = null;
    private Device deviceP25 = null;

    public final static int TIPO_IMPRESORA_BLUE_BAMBOO = 1;
    public final static int TIPO_IMPRESORA_ZJIANG = 2;
    public final static int TIPO_IMPRESORA_ZEBRA = 3;

    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;
    private DevolucionMovilBO devolucionMovilBO = null;
    private ClienteMovilBO clienteMovilBO = null;
    Date fechaInvIn;

    /***
     * Determina si la impresora bluetooth se encuentra conectada
     * @return boolean
     */
    public boolean isDeviceConnectionActive(){
        boolean filer = false;
        if(deviceP25!= null){
            if(deviceP25.isConectionActive()){
                filer = true;
                // Set on every successful check, so each print path that calls this method leaves
                // the device in Zebra mode before printing.
                deviceP25.setTipoImpresora(TIPO_IMPRESORA_ZEBRA);
            }
        }
        return filer;
    }

    /***
     * Imprime el inventario inicial del vendedor
     */
    public void printInventarioInicial(){

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        // Checked before any receipt text is built, so a disconnected printer only shows a toast
        // and prints nothing. The check also marks the device as a Zebra printer.
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }else{
            DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();

            ds.getDispositivoEmpleado().getTerminal_pin();
            /** Datos informativos de la empresa */
            WsItemSucursal datosEmpresa = ds.getDatosEmpresa();

            String t = "\n -------------------------------\n";
            t+= "\n -------------------------------\n";
            t += " *********************\r\n";
            /** Mostrar Razon Social */
            if(ds.getDatosEmpresa().isPrintRazonSocial() == 1){
                t += " "+datosEmpresa.getRazonSocial().toUpperCase() + "\r\n";
            }
            /** Mostrar Nombre comercial */
            if(ds.getDatosEmpresa().isPrintNombreComercial() == 1){
                t += " "+datosEmpresa.getNombreComercial().toUpperCase() + "\r\n";
            }
            // This closing row of stars has no line break, so the title that follows prints on the
            // same line.
            t += " *********************";
            t += " Inventario inicial\r\n".toUpperCase();

            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

            // If the employee or any part of the name is missing, the line prints "VENDEDOR:" with
            // no name rather than a partial name.
            t += "  "+StringManage.getExactString("VENDEDOR: "+(empleadoMovil!= null && empleadoMovil.getNombre() != null &&
                    empleadoMovil.getApellidoPaterno()!= null && empleadoMovil.getApellidoMaterno()!= null ?
                    empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " "+ empleadoMovil.getApellidoMaterno() : "").toUpperCase(), 31, ' ', 2) + "\r\n";
            // A failure reading the inventory date is only logged, and the receipt is still
            // printed without that line.
            try {
                List<InventarioInicialVendedorMovil> listInv = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                // An empty inventory table leaves the inventory date line out. Only the first
                // record's registration date is printed.
                if(listInv.size() > 0){
                    Date f = listInv.get(0).getFechaRegistro();
                    t+= "  Fecha inv: "+DateManage.dateTimeToHumanReadableString(f) + "\r\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date fechaImpresion = new Date();
            t += "  Fecha imp.: "+DateManage.dateTimeToHumanReadableString(fechaImpresion) + "\r\n";
            t += "  *********************\r\n";
            t += "  Articulo                Cantidad\r\n";
            t += "  Descripcion" + "\r\n";
            t += "  *********************\r\n";
            ConceptoMovil concepto = null;
            try {
                ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                String condicion=" stock>0 ";

                conceptoMovilDaoImpl.findByDynamicWhere(condicion);

                List<InventarioInicialVendedorMovil> listInventario = new InventarioInicialMovilDaoImpl(parent_activity).findAll();

                if(listInventario.size()>0){
                    for(InventarioInicialVendedorMovil invMovil:listInventario){
                        // One lookup per inventory row. A missing concept makes the inner catch
                        // skip that row, and the remaining rows still print.
                        concepto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", invMovil.getIdConcepto());
                        try {
                            String nombre = concepto.getNombre();
                            // The product key goes before the name, so it takes part of the same
                            // 22 characters and can push the end of the name out.
                            if(permisoAplicacionMovil.getMostrarClaveProducto()== 1){
                                nombre = StringManage.getValidString(concepto.getClave()) + " " + nombre;
                            }

                            // Padded or cut to 22 characters so the 6-character quantity column
                            // lines up. Together with the leading spaces, each line stays near the
                            // 31-column width used for the seller line.
                            nombre =  StringManage.getExactString(" "+nombre, 22, ' ', 2);
                            t += "  "+ nombre+ " "+StringManage.getExactString(String.valueOf(invMovil.getCantidad()), 6, ' ', 1) + "\r\n";
                            t += " "+StringManage.getExactString(" "+concepto.getDescripcion(), 28, ' ', 2) + "\r\n";
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            t += "  *********************\r\n";
            // These blank lines leave room above the signature line.
            t += "\r\n";
            t += "\r\n";
            t += "\r\n";
            t += "  __________________________\r\n";
            t += "        Firma cliente\r\n";
            t += "  Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion" + "\r\n";
            // The whole receipt is sent in a single print call once every line is built.
            deviceP25.print(t);
        }
    }

}
