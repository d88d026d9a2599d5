package com.alrerix.fensmovil.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.citizen.port.android.BluetoothPort;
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
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Prints receipts on a Citizen printer connected over Bluetooth.
 */
public class ImpresionBO_Citizen {
	private Context parent_activity = null;

	public static final int TIPO_IMPRESORA_CITIZEN = 4;
	
	/**
	 * Prints an initial-inventory receipt on a Citizen ESC/POS printer over the shared Bluetooth
	 * port; the connection check runs through the P25 device wrapper.
	 */
	private ClienteMovilBO clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	Date fechaInvIn;
	private Device deviceP25 = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	private boolean noAgruparPorMarcas = false;
	private BluetoothAdapter mBluetoothAdapter;
	ESCPOSPrinter posPtr = new ESCPOSPrinter(); // Citizen
	private BluetoothPort bluetoothPort = BluetoothPort.getInstance();

	/**
	 * Returns true only when a P25 device is set and reports an active connection, and as a side
	 * effect tags that device with the Citizen printer type on every successful check.
	 */
	public boolean isDeviceConnectionActive() {
		if (getDeviceP25()!=null && getDeviceP25().isConectionActive()) {
            getDeviceP25().setTipoImpresora(TIPO_IMPRESORA_CITIZEN);
            return true;
		} else {
			return false;
		}
	}


    /**
     * Header, seller and dates are printed first, then one pair of lines per initial-inventory
     * record, then the signature block. Each printText call passes the text, then alignment,
     * attribute and size values as the printer library expects.
     */
    public void printInventarioInicial() throws UnsupportedEncodingException {

        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        // Nothing is sent to the printer when the connection check fails; the user only sees a
        // short toast.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Assumes the application context is a DatosSesion; any other application class throws
        // ClassCastException here.
        DatosSesion datoSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal empresa = datoSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("*********************\n", 1, 0, 0);
        if(datoSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase()+"\n", 1, 0, 16);
        }
        if(datoSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase()+"\n", 1, 0, 16);
        }
        // A null cellphone passes this test, so toUpperCase on the next line would throw.
        if(datoSesion.getDatosEmpresa().getMostrarTelefonoSucursal() ==1 && !"".equals(empresa.getContactoCelular())){
            posPtr.printText("Tel: "+empresa.getContactoCelular().toUpperCase()+"\n\n", 1, 0, 0);
        }
        posPtr.printText("*********************\n", 1, 0, 0);

        posPtr.printText(("Inventario inicial\n").toUpperCase()+"\n", 1, 0, 32);

        // The seller name stays empty unless all three name parts are non-null, so a partial name
        // is never printed.
        String nombreEmpleado="";
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datoSesion.getIdEmpleado()).getEmpleadoMovil();
        if(empleadoMovil != null && empleadoMovil.getNombre()!= null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ) {
            nombreEmpleado =  empleadoMovil.getNombre()+ " "+ empleadoMovil.getApellidoPaterno()+ " " + empleadoMovil.getApellidoMaterno();
        }

        posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);


        // Fecha y Hora de impresion.
        List<InventarioInicialVendedorMovil> listaII=null;
        // This local shadows the field of the same name, so the field is never set here.
        Date fechaInvIn;
        try {
            InventarioInicialMovilDaoImpl impl= new InventarioInicialMovilDaoImpl(parent_activity);
            listaII = impl.findAll();
            // Only the first record's registration date is printed; an empty list prints no
            // inventory date line.
            if(listaII.size()>0){

                fechaInvIn = listaII.get(0).getFechaRegistro();
                posPtr.printText( "Fecha inv.: " + DateManage.dateTimeToHumanReadableString(fechaInvIn) + "\n", 1, 0, 0);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        posPtr.printText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);



        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText("Articulo                Cantidad\n", 0, 0, 0);
        posPtr.printText("Descripcion\n", 0, 0, 0);
        posPtr.printText("*********************\n", 1, 0, 0);


        String nombreArticulo = "";
        String descripcionArticulo = "";

        List<ConceptoMovil> listaConcepto_inventario = new ArrayList<ConceptoMovil>();
        ConceptoMovil concepto = null;
        ConceptoMovilDaoImpl conceptoImpl = null;
        try {
            conceptoImpl = new ConceptoMovilDaoImpl(parent_activity);
            // This stock filter result is not used below; the lines come from the
            // initial-inventory records.
            listaConcepto_inventario = conceptoImpl.findByDynamicWhere(" stock>0");
            listaII=null;
            InventarioInicialMovilDaoImpl impl= new InventarioInicialMovilDaoImpl(parent_activity);
            listaII = impl.findAll();
            if(listaII.size()>0){
                for (InventarioInicialVendedorMovil reg:listaII) {
                    // A missing concept gives a null here, and the inner catch then skips just
                    // that record while the rest still print.
                    concepto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", reg.getIdConcepto());

                    try {

                        nombreArticulo = concepto.getNombre();
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            nombreArticulo = StringManage.getValidString(concepto.getClave()) + " " + nombreArticulo;
                        }
                        // Name padded or cut to 22 columns, a space, then quantity in 6 columns,
                        // giving 29 characters, e.g. "Agua 1L" padded to 22 plus "    12".
                        nombreArticulo = StringManage.getExactString(nombreArticulo, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(reg.getCantidad()), 6, ' ', 1) + "\n";

                        posPtr.printText(nombreArticulo, 0, 0, 0);

                        descripcionArticulo = StringManage.getExactString(concepto.getDescripcion(), 28, ' ', 2) + "\n";
                        posPtr.printText(descripcionArticulo, 0, 0, 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while loading the lists is only logged, and the footer below is still
            // printed.
            LOG.e(getClass().getSimpleName(), "printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), parent_activity );

        }


        // Linea final
        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 24);
        posPtr.printText("\n", 1, 0, 24);
        posPtr.printText("______________________________\n", 1, 0, 24);
        posPtr.printText("FIRMA DEL CLIENTE\n", 1, 0, 24);
        
        posPtr.printText("Por medio de este comprobante\n", 1, 0, 0);
        posPtr.printText("acepto que el listado de\n", 1, 0, 0);
        posPtr.printText("productos, es el que se\n", 1, 0, 0);
        posPtr.printText("me ha sido otorgado por\n", 1, 0, 0);
        posPtr.printText("la empresa para su\n", 1, 0, 0);
        posPtr.printText("comercializacion\n", 1, 0, 0);

    }


	
}
