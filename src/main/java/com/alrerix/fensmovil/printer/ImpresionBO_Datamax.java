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
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.Date;
import java.util.List;

/**
 * Builds line-printer documents for the Datamax printer; the thread that sends printData is
 * started from this object through Runnable, so printData must hold the finished document before
 * start().
 */
public class ImpresionBO_Datamax implements Runnable {

    public final static int TIPO_IMPRESORA_DATAMAX = 6;
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;

    ConnectionBase conn = null;
    /**
     * Starts as a single zero byte rather than null, and each print call resets it, so a run that
     * ends early never sees bytes from an earlier document.
     */
    byte[] printData = {0};
    int row = 0;
    private DocumentLP docEZ;
    private ParametersLP paramEZ;
    Date fechaInvIn;


    /**
     * Besides checking the link, this tags the device with printer type 6 every time it is found
     * active, so callers must go through here before sending data.
     */
    public boolean isDeviceConnectionActive() {
        boolean isDeviceConectionActive = false;
        if (getDeviceP25() != null && getDeviceP25().isConectionActive()) {
            isDeviceConectionActive = true;
            getDeviceP25().setTipoImpresora(TIPO_IMPRESORA_DATAMAX);
        } else {
            isDeviceConectionActive = false;
        }
        return isDeviceConectionActive;
    }

    public void printInventarioInicial() {
        try {

            PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
            PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

            // Every buffer and counter is reset first so repeated prints on the same instance
            // never append to the previous document.
            printData = new byte[]{0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;

            // The document is only built after the device answers; if it is disconnected the user
            // gets a toast and nothing is queued.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            docEZ.writeText(" ");
            // row only tallies 25 per written line and is never passed to the printer, so it has
            // no effect on the output.
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;


            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + datosEmpresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + datosEmpresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            // Before the phone line is built, an empty contact number is skipped so no bare "Tel:
            // " line is printed; a null number is not filtered here.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && ! "".equals(datosEmpresa.getContactoCelular())) {
                docEZ.writeText( "Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("Inventario inicial");
            row += 25;


            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String nombreVendedor = "";

            // The seller name is used only when all three name parts are present; otherwise the
            // line prints as "VENDEDOR: " followed by padding.
            if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }


            // Padded or cut to 31 characters to match the separator width, e.g. a 40-character
            // name line is cut to 31.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 31, ' ', 2));
            row += 25;

            // The inventory date comes from the first stored record, and a failure here only drops
            // that line instead of aborting the receipt.
            try {
                InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicialMovilList = inventarioInicialMovilDaoImpl.findAll();

                if (inventarioInicialMovilList.size() > 0 ) {
                    docEZ.writeText( "Fecha inv.: " + DateManage.dateTimeToHumanReadableString(inventarioInicialMovilList.get(0).getFechaRegistro()));
                    row += 25;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            docEZ.writeText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("Articulo                Cantidad");
            row += 25;
            docEZ.writeText("Descripcion");
            row += 25;

            docEZ.writeText("*********************");
            row += 25;


            ConceptoMovil conceptoMovil;
            try {
                ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                conceptoMovilDaoImpl.findByDynamicWhere(" stock>0");

                InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicialMovilList = inventarioInicialMovilDaoImpl.findAll();

                // An empty inventory prints the headers and footer with no item rows.
                if (inventarioInicialMovilList.size() > 0 ){

                    for (InventarioInicialVendedorMovil item : inventarioInicialMovilList) {

                        conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                        // A product can be missing for an item; the inner catch then skips that
                        // item's two lines and keeps printing the rest.
                        conceptoMovil = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());

                        try {
                            String clave = conceptoMovil.getNombre();

                            if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                                clave = StringManage.getValidString(conceptoMovil.getClave()) + " " + clave;
                            }

                            // 22 characters of key or name, a space, and a 6-character quantity
                            // make a 29-character row, e.g. "ABC123 Tornillo" padded to 22 plus "
                            // 12".
                            docEZ.writeText(StringManage.getExactString(clave, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(item.getCantidad()), 6, ' ', 1));
                            row += 25;
                            docEZ.writeText(StringManage.getExactString(conceptoMovil.getDescripcion(), 28, ' ', 2));
                            row += 25;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                LOG.e(this.getClass().getSimpleName(), "printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), parent_activity);
            }


            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("______________________________");
            row += 25;

            docEZ.writeText("FIRMA DEL CLIENTE");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("Por medio de este comprobante");
            row += 25;

            docEZ.writeText("acepto que el listado de");
            row += 25;

            docEZ.writeText("productos, es el que se");
            row += 25;

            docEZ.writeText("me ha sido otorgado por");
            row += 25;

            docEZ.writeText("a empresa para su");
            row += 25;

            docEZ.writeText("comercializacion");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;


            // The document bytes are taken before the thread starts because run() sends whatever
            // printData holds at that moment.
            printData = docEZ.getDocumentData();
            Thread printingThread = new Thread(this, "PrintingTask");
            printingThread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
