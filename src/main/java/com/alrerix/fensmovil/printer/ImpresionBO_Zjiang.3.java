package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {

    private Device deviceP25        = null;
    private Context parent_activity = null;

    /**
     * Prints the initial-inventory ticket in stages: company header, title with dates, then each
     * item as its own print job, then the customer signature text. It runs on the calling thread
     * and blocks it through all the sleeps.
     */
    public void printInventarioInicial(){
        final PermisoAplicacionMovilBO bo = new PermisoAplicacionMovilBO(parent_activity);
        final PermisoAplicacionMovil permisosAplicacion = bo.getPermisosAplicacion();

        // Validamos que haya una conexion a la impresora
        if(!this.isDeviceConnectionActive()) {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be a DatosSesion, or this cast fails.
        final DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal ddatosEmpresa = datosSesion.getDatosEmpresa();

        // Empezamos con el ticket...
        TextPrinter_Zjiang txtSeparador = new TextPrinter_Zjiang();
        txtSeparador.createlineSeparator();
        this.deviceP25.append(txtSeparador);

        TextPrinter_Zjiang asteriscos = new TextPrinter_Zjiang();
        // 0x31 is used for centred lines and 0x30 for left-aligned ones throughout this ticket.
        asteriscos.setAling((byte) 0x31);
        asteriscos.setText("*********************");
        this.deviceP25.append(asteriscos);

        // These flags are ints, and 1 means "print"; any other value leaves the line out.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang empresaRazonSocial = new TextPrinter_Zjiang();
            empresaRazonSocial.setAling((byte) 0x31);
            empresaRazonSocial.setFont_type((byte) 0x00);
            // Name fields are printed upper-cased, so a null value throws here and aborts the
            // whole ticket.
            empresaRazonSocial.setText(ddatosEmpresa.getRazonSocial().toUpperCase() + "\n");
            this.deviceP25.append(empresaRazonSocial);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang empresaNombreComercial = new TextPrinter_Zjiang();
            empresaNombreComercial.setAling((byte) 0x31);
            empresaNombreComercial.setFont_type((byte) 0x00);
            empresaNombreComercial.setText(ddatosEmpresa.getNombreComercial().toUpperCase() + "\n");
            this.deviceP25.append(empresaNombreComercial);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // Only an empty string is skipped; a null contact number reaches toUpperCase and
            // throws.
            if(!"".equals(ddatosEmpresa.getContactoCelular()) ){
                TextPrinter_Zjiang txTelefono = new TextPrinter_Zjiang();
                txTelefono.setAling((byte) 0x31);
                txTelefono.setFont_type((byte) 0x01);
                txTelefono.setText(" Tel: " + ddatosEmpresa.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(txTelefono);
            }
        }

        TextPrinter_Zjiang asteriscos2 = new TextPrinter_Zjiang();
        asteriscos2.setAling((byte) 0x31);
        asteriscos2.setText("*********************");
        this.deviceP25.append(asteriscos2);

        // Header block is printed and the buffer cleared before the next block is built; the pause
        // gives the printer time to finish before more data is sent.
        try {
            this.deviceP25.print2();
            this.deviceP25.clearPrinters();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TextPrinter_Zjiang txTituloTicket = new TextPrinter_Zjiang();
        txTituloTicket.setAling((byte) 0x31);
        txTituloTicket.setFont_type((byte) 0x00);
        txTituloTicket.setText("Inventario inicial\n".toUpperCase());
        this.deviceP25.append(txTituloTicket);

        TextPrinter_Zjiang vendedor = new TextPrinter_Zjiang();
        vendedor.setAling((byte) 0x30);
        String sVendedor = "";
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
        if (empleado != null) {
            // The full name is used only when all three parts are non-null; otherwise the vendor
            // is printed blank.
            sVendedor = empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null  ? empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno() : "";
        }
        // The vendor line is forced to exactly 31 chars, newline included, so a long name is cut
        // rather than wrapped.
        vendedor.setText(StringManage.getExactString("VENDEDOR: " + sVendedor.toUpperCase() + "\n", 31, (char) 0X20, 2) );
        this.deviceP25.append(vendedor);

        try {
            List<InventarioInicialVendedorMovil> lInventario = (new InventarioInicialMovilDaoImpl(parent_activity)).findAll();
            // The inventory date comes from the first row; with no rows the line is left out.
            if (lInventario.size() > 0) {
                TextPrinter_Zjiang fechaInventario = new TextPrinter_Zjiang();
                fechaInventario.setAling((byte) 0x31); // Se alinea al centro
                fechaInventario.setText("Fecha inv.: " + DateManage.dateTimeToHumanReadableString(lInventario.get(0).getFechaRegistro()));
                this.deviceP25.append(fechaInventario);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        TextPrinter_Zjiang fechaExpedicion = new TextPrinter_Zjiang();
        fechaExpedicion.setAling((byte) 0x31); // Se alinea al centro
        Date dN = new Date();
        fechaExpedicion.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(dN));
        this.deviceP25.append(fechaExpedicion);

        TextPrinter_Zjiang asteriscos3 = new TextPrinter_Zjiang();
        asteriscos3.setAling((byte) 0x31);
        asteriscos3.setText("*********************");
        this.deviceP25.append(asteriscos3);

        TextPrinter_Zjiang salto5 = new TextPrinter_Zjiang();
        salto5.setAling((byte) 0x30);
        // The gap puts "Cantidad" at column 25, the first character after the 24-char name field
        // and its separating space.
        String sSalto5 = "Articulo                Cantidad";
        salto5.setText(sSalto5);
        this.deviceP25.append(salto5);

        TextPrinter_Zjiang salto6 = new TextPrinter_Zjiang();
        salto6.setAling((byte) 0x30);
        String sSalto6 = "Descripcion";
        salto6.setText(sSalto6);
        this.deviceP25.append(salto6);

        TextPrinter_Zjiang asteriscos4 = new TextPrinter_Zjiang();
        asteriscos4.setAling((byte) 0x31);
        asteriscos4.setText("*********************");
        this.deviceP25.append(asteriscos4);

        // Title and column headers go out as a separate job, with a longer 2 second pause before
        // the item loop starts.
        try {
            this.deviceP25.print2();
            this.deviceP25.clearPrinters();
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Buscamos los articulos con stock...
        List<String> idConceptos = new ArrayList<>();
        try{
            // Only the inventory rows below drive what gets printed; the result of this stock
            // query is thrown away and adds nothing to the ticket.
            new ConceptoMovilDaoImpl(parent_activity).findByDynamicWhere(" stock>0");
            // Una vez teniendo los datos del stock, procedo a la impresion del articulo
            List<InventarioInicialVendedorMovil> lInventario = (new InventarioInicialMovilDaoImpl(parent_activity)).findAll();
            if (lInventario.size() > 0) {
                for (InventarioInicialVendedorMovil ii : lInventario){
                    ConceptoMovilDaoImpl cafio = new ConceptoMovilDaoImpl(parent_activity);
                    // A row whose concept is not found makes concepto null; the
                    // NullPointerException escapes the inner catch, which only handles
                    // InterruptedException, and the outer catch ends the item loop, so later items
                    // are skipped.
                    ConceptoMovil concepto = cafio.findByPrimaryKeyServer("id_server_concepto=",ii.getIdConcepto());
                    try {
                        String sPlantilla = concepto.getNombre();
                        String sClave = "";
                        // The product key is added before the name only when the application
                        // permission is 1, and it shares the same 24-char field, so it shortens
                        // the visible name.
                        if(permisosAplicacion.getMostrarClaveProducto() == 1){
                            sClave = StringManage.getValidString(concepto.getClave());
                            sPlantilla = sClave + " " +sPlantilla;
                        }

                        TextPrinter_Zjiang txtCantidadNombreArticulo = new TextPrinter_Zjiang();
                        txtCantidadNombreArticulo.setAling((byte) 0x30);
                        // Item line: name (with the key in front when allowed) padded or cut to 24
                        // chars, a space, then the quantity in 6 chars, 31 chars in total, the
                        // same width as the vendor line.
                        txtCantidadNombreArticulo.setText(StringManage.getExactString(sPlantilla,24, (char) 0x20, 2) +
                                                          " "+ StringManage.getExactString(String.valueOf(ii.getCantidad()),6, (char) 0x20, 1));
                        this.deviceP25.append(txtCantidadNombreArticulo);
                        TextPrinter_Zjiang extraCantidadNombreArticulo = new TextPrinter_Zjiang();
                        extraCantidadNombreArticulo.setAling((byte) 0x30);
                        String sDescripcion = concepto.getDescripcion();
                        // The description takes its own line of 28 chars under the name, matching
                        // the second header line "Descripcion".
                        extraCantidadNombreArticulo.setText(StringManage.getExactString(sDescripcion, 28, (char) 0x20, 2));
                        this.deviceP25.append(extraCantidadNombreArticulo);

                        // Datos del articulo
                        this.deviceP25.print2();
                        this.deviceP25.clearPrinters();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            LOG.e(this.getClass().getSimpleName(),"printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), this.parent_activity);
        }

        TextPrinter_Zjiang asteriscos5 = new TextPrinter_Zjiang();
        asteriscos5.setAling((byte) 0x31);
        asteriscos5.setText("*********************");
        this.deviceP25.append(asteriscos5);

        TextPrinter_Zjiang salto3555 = new TextPrinter_Zjiang();
        salto3555.saltoLinea();
        this.deviceP25.append(salto3555);

        TextPrinter_Zjiang salto33Fiesta = new TextPrinter_Zjiang();
        salto33Fiesta.saltoLinea();
        this.deviceP25.append(salto33Fiesta);

        TextPrinter_Zjiang txtFirmaSeparador = new TextPrinter_Zjiang();
        txtFirmaSeparador.createlineFirma();
        this.deviceP25.append(txtFirmaSeparador);

        TextPrinter_Zjiang txTituloFirma  = new TextPrinter_Zjiang();
        txTituloFirma.setAling((byte)0x31);
        txTituloFirma.setFont_type((byte) 0x01);
        txTituloFirma.setText("FIRMA DEL CLIENTE");
        this.deviceP25.append(txTituloFirma);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.setAling((byte) 0x31);
        firma.setText("Por medio de este comprobante");
        this.deviceP25.append(firma);

        TextPrinter_Zjiang firma2 = new TextPrinter_Zjiang();
        firma2.setAling((byte) 0x31);
        firma2.setText("acepto que el listado de");
        this.deviceP25.append(firma2);

        TextPrinter_Zjiang firma3 = new TextPrinter_Zjiang();
        firma3.setAling((byte) 0x31);
        firma3.setText("productos, es el que se");
        this.deviceP25.append(firma3);

        TextPrinter_Zjiang firma4 = new TextPrinter_Zjiang();
        firma4.setAling((byte) 0x31);
        firma4.setText("me ha sido otorgado por");
        this.deviceP25.append(firma4);

        TextPrinter_Zjiang firma5 = new TextPrinter_Zjiang();
        firma5.setAling((byte) 0x31);
        firma5.setText("la empresa para su");
        this.deviceP25.append(firma5);

        TextPrinter_Zjiang firma6 = new TextPrinter_Zjiang();
        firma6.setAling((byte) 0x31);
        firma6.setText("comercializacion");
        this.deviceP25.append(firma6);


        // The closing block uses print() rather than print2() like the earlier blocks, and it has
        // no pause after it.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

}
