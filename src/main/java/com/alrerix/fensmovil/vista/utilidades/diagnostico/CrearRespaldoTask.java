/*
 * Exports the device's local orders, order lines, order taxes, bank operations, collection
 * payments, returns, visits, products and clients to pipe-separated text files in a dated folder,
 * then zips that folder into respaldo.zip, on a background thread behind a progress dialog. The
 * caller sets the context and the mode before execute. onPreExecute builds the dialog and
 * Configuration, and doInBackground starts respaldarPedidos. Each table method calls the next step
 * from its finally block, so every later table is attempted and compression runs last even when an
 * earlier table throws. All steps append to the shared resultRespaldo text, which onPostExecute
 * hands, with the zip path, to DiagnosticoActivity.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BancoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * AsyncTask with no parameters or progress values; its String result is the temporary folder path.
 * Complete mode (PARENT_ACTIVITY_RESPALDO_COMPLETO) exports whole tables. Any other value of
 * parent_activity, including the default -1, takes the express branch in every check, which limits
 * most tables to rows flagged nuevo or modificado or tied to such orders.
 */
public class CrearRespaldoTask extends AsyncTask<Void, Void, String> {

    /**
     * Must be the DiagnosticoActivity that runs the task: it is the DAO context and the dialog's
     * context, and onPostExecute casts it to that activity.
     */
    private Context applicationContext;
    /**
     * Static, so it is shared by every instance of the task; onPreExecute assigns it from the
     * application object.
     */
    private static DatosSesion appSesion;
    /**
     * Created in onPreExecute and read in respaldarPedidos for the base storage folder, so it is
     * null until the task has started.
     */
    Configuration config;
    private ProgressDialog dialog;
    /**
     * Temporary folder path returned by respaldarPedidos, which is also the task's result.
     */
    private String rutaRespaldo = "";
    /**
     * Report text built up by the steps: error lines as they happen, then one count line per
     * table, shown at the end by DiagnosticoActivity.
     */
    private String resultRespaldo = "";
    /**
     * Folder for respaldo.zip, ending in a separator; empty until respaldarPedidos sets it, and
     * onPostExecute appends "respaldo.zip" to it.
     */
    private String salidaZip = "";
    /**
     * Backup mode; only compared against PARENT_ACTIVITY_RESPALDO_COMPLETO, so -1 and 2 both
     * select the express branches.
     */
    private int parent_activity = -1;
    /**
     * Set only when zipSubFolder catches an IOException; it picks the failure wording in
     * onPostExecute.
     */
    private boolean errorZip = false;

    /**
     * Values for setParent_activity; only the complete value is ever compared, so the express
     * value behaves like any other value that is not 1.
     */
    public static final int PARENT_ACTIVITY_RESPALDO_COMPLETO = 1;
    public static final int PARENT_ACTIVITY_RESPALDO_EXPRESS = 2;

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The cast needs the application object to be
        // a DatosSesion; otherwise a ClassCastException stops the task before any file is written.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        // Example: parent_activity 1 gives the complete message; 2 or the unset -1 gives the
        // express message.
        String message = parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO ? "Generando respaldo completo" : "Generando respaldo express";

        // getApplicationContext here is this class's own getter, so the dialog uses the context
        // passed to setApplicationContext, not Android's application context; the true flag makes
        // the dialog indeterminate.
        dialog = ProgressDialog.show(getApplicationContext(), "Espere", message + " \nEste proceso puede tardar varios minutos..."  , true);
        // Configuration has to exist before doInBackground, which reads the base storage folder
        // from it.
        config = new Configuration( applicationContext );
    }

    @Override
    protected String doInBackground(Void... arg0) {
        // The whole chain of table exports and the compression run inside this one call, off the
        // UI thread.
        rutaRespaldo = respaldarPedidos();

        return rutaRespaldo;
    }

    /**
     * The success argument (the temporary folder) is not used here; the path reported is the zip
     * file. Example: with salidaZip "/base/respaldoZIP/" and no zip error, the activity receives
     * the report followed by "El respaldo se generó en: /base/respaldoZIP/respaldo.zip", plus that
     * path as the second argument.
     */
    @Override
    protected void onPostExecute(final String success) {
        // An I/O error in zipSubFolder is reported in the message; other errors from
        // comprimirResultado are only logged.
        String aviso = errorZip ? "\n No se pudo generar el respaldo en: " : "\n El respaldo se generó en: ";
        // Complete mode reports through respaldoResult and every other mode through
        // respaldoExpResult; both casts need applicationContext to be a DiagnosticoActivity.
        if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
            ( (DiagnosticoActivity) applicationContext).respaldoResult("" + resultRespaldo + aviso + salidaZip + "respaldo.zip", salidaZip + "respaldo.zip");
        else
            ( (DiagnosticoActivity) applicationContext).respaldoExpResult("" + resultRespaldo + aviso + salidaZip + "respaldo.zip", salidaZip + "respaldo.zip");

        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * Starts the chain. It sets both output paths, writes the order table, and from finally calls
     * respaldarPedidoProducto, which leads through the other tables to compression before this
     * method adds its own count. Each count is appended after its nested chain returns, so counts
     * reach resultRespaldo in reverse table order: clients first, orders last. Error lines come
     * earlier, in table order, followed by any zip error.
     */
    private String respaldarPedidos( ){
        // Row counter; only the row with index 0 gets the header in front of it.
        int i = 0;
        // Starts as an empty list, so the count line below reports 0 if the DAO call throws before
        // assigning it.
        List<PedidoMovil> pedidos = new ArrayList<>();

        // The folder name carries dateToHumanReadableString of the current date. Runs that produce
        // the same string share one folder, which is cleared below.
        String dirPathTMP = config.getRepositorioApp_general() + "" + File.separator + "respaldoDB" + DateManage.dateToHumanReadableString(new Date()) + File.separator;
        // Fixed zip folder shared by all runs, so each run replaces the previous respaldo.zip.
        salidaZip = config.getRepositorioApp_general() + "" + File.separator + "respaldoZIP" + File.separator;

        try {

            // The date's slashes would name folders that don't exist, so they are written as dashes.
            String fileName = "pedidos" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            // The header columns follow the same order as the getters below, indices 0 to 35.
            // Adding or moving a field means changing both, or every later column is misread.
            String titulosPedido = "idMovilPedido | IdServerPedido | Nuevo | Modificado | IdEmpresa | IdCliente | ConsecutivoPedido | FolioPedidoMovil | FolioPedido | FechaPedido | TipoMoneda | TiempoEntregaDias | Comentarios | DescuentoTasa | DescuentoMonto | Subtotal | Total | DescuentoMotivo | FechaEntrega | FechaTentativaPago | SaldoPagado | Adelanto | IdComprobanteFiscal | IdEstatusPedido | Latitud | Longitud | NombreRuta | BonificacionDevolucion | VentaCredito | Activo | Compartido | FechaLimite | EstatusOriginal | ErrorConsola | IdServerFolioMovilEmpleado | FolioMovilEmpleadoGenerado \n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            // An existing folder is removed with a shell rm -r and then recreated, so rows from an
            // earlier run with the same folder name are not appended to old files.
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                Runtime rt = Runtime.getRuntime();
                try {
                    // Runtime.exec does not wait for the process to finish. The 700 ms sleep gives
                    // rm time to run before mkdirs, and any failure is only logged.
                    rt.exec("rm -r " + dirPathTMP);
                    Thread.sleep(700);
                }catch(Exception e){
                    e.printStackTrace();
                }

                dir.mkdirs();
            }

            // The File keeps the dated name, so reusing fileName below to hold the header does not
            // change where rows are written.
            File file = new File(dirPathTMP + fileName);

            // Complete mode reads every order; express reads only orders with nuevo=1 or
            // modificado=1.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                pedidos = new PedidoMovilDaoImpl(applicationContext).findAll();
            else
                pedidos = new PedidoMovilDaoImpl(applicationContext).findByDynamicWhere(" nuevo=1 or modificado=1", false);

            //write the bytes in file
            for(PedidoMovil pedido : pedidos) {

                // fileName is reused as a per-row prefix. It holds the header for the first row
                // and is emptied after each write, so the header is written once. With an empty
                // list no file is created at all, because the stream is only opened inside the
                // loop.
                if(i == 0)
                    fileName = titulosPedido;

                // Append mode with a new stream per row: each row reopens, writes and closes the
                // file, so rows already written stay on disk if a later row throws.
                FileOutputStream fOut = new FileOutputStream(file, true);

                // Values are joined with " | " as they are, with no escaping. A null object field
                // prints as "null" through string concatenation, and a value containing "|" or a
                // line break shifts the columns of that line for a reader splitting on them.
                String linea = "";

                linea += pedido.getIdMovilPedido() + " | ";//0
                linea += pedido.getIdServerPedido() +" | ";//1
                linea += pedido.getNuevo() +" | ";//2
                linea += pedido.getModificado() +" | ";//3
                linea += pedido.getIdEmpresa() +" | ";//4
                linea += pedido.getIdCliente() +" | ";//5
                linea += pedido.getConsecutivoPedido() +" | ";//6
                linea += pedido.getFolioPedidoMovil() +" | ";//7
                linea += pedido.getFolioPedido() +" | ";//8
                // Dates go through DateManage.dateToSQLDateTime, not the Date's own toString form.
                linea += DateManage.dateToSQLDateTime( pedido.getFechaPedido() ) +" | ";//9
                linea += pedido.getTipoMoneda() +" | ";//10
                linea += pedido.getTiempoEntregaDias() +" | ";//11
                linea += pedido.getComentarios() +" | ";//12
                linea += pedido.getDescuentoTasa() +" | ";//13
                linea += pedido.getDescuentoMonto() +" | ";//14
                linea += pedido.getSubtotal() +" | ";//15
                linea += pedido.getTotal() +" | ";//16
                linea += pedido.getDescuentoMotivo() +" | ";//17
                linea += DateManage.dateToSQLDateTime( pedido.getFechaEntrega() ) +" | ";//18
                linea += DateManage.dateToSQLDateTime( pedido.getFechaTentativaPago() ) +" | ";//19
                linea += pedido.getSaldoPagado() +" | ";//20
                linea += pedido.getAdelanto() +" | ";//21
                linea += pedido.getIdComprobanteFiscal() +" | ";//22
                linea += pedido.getIdEstatusPedido() +" | ";//23
                linea += pedido.getLatitud() +" | ";//24
                linea += pedido.getLongitud() +" | ";//25
                linea += pedido.getNombreRuta() +" | ";//26
                linea += pedido.getBonificacionDevolucion() +" | ";//27
                linea += pedido.getVentaCredito() +" | ";//28
                linea += pedido.getActivo() +" | ";//29
                linea += pedido.getCompartido() +" | ";//30
                linea += pedido.getFechaLimite() +" | ";//31
                linea += pedido.getEstatusOriginal() +" | ";//32
                linea += pedido.getErrorConsola() +" | ";//33
                linea += pedido.getIdServerFolioMovilEmpleado() +" | ";//34
                linea += pedido.getFolioMovilEmpleadoGenerado();//35
                linea += "\n";

                // getBytes encodes with the platform default charset.
                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                // 100 ms per row: 500 orders add 50 s, on top of the 2 s pause after the loop.
                Thread.sleep(100);
            }

            // This 2 s wait runs even when the table was empty.
            Thread.sleep(2000);

        }catch(Exception e){
            // The catch records the message and carries on. The finally still starts the next
            // table, so one failing table does not stop the others.
            resultRespaldo += "\n* Error al respaldar pedidos: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarPedidoProducto(dirPathTMP);
        }

        // Uses the size of the fetched list, so it counts rows read, not rows written, if the loop
        // stopped partway.
        resultRespaldo += "\n*" + pedidos.size() + " pedidos respaldados";

        // Handed back to doInBackground as the task result.
        return dirPathTMP;
    }

    /**
     * Writes order lines into the same folder, one append per row with a header on the first, then
     * chains to respaldarPedidoImpuesto from finally.
     */
    private void respaldarPedidoProducto( String dirPathTMP ){
        int i = 0;
        List<PedidoProductoMovil> pedidosProducto = new ArrayList<>();

        try {

            String fileName = "pedido_productos" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilPedido | IdMovilConcepto | IdServerConcepto | Nuevo | Modificado | Descripcion | Unidad | Identificacion | Cantidad | PrecioUnitario | DescuentoPorcentaje | DescuentoMonto | Subtotal | Estatus | CantidadEntregada | FechaEntrega | CantidadPeso | CantidadEntregadaPeso | IdInventario\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            // The folder normally exists already from respaldarPedidos; this only recreates it if
            // it is missing and never clears it.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Express keeps lines whose id_movil_pedido belongs to an order flagged nuevo=1 or
            // modificado=1, which is the same set of orders respaldarPedidos writes in express
            // mode.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                pedidosProducto = new PedidoProductoMovilDaoImpl( applicationContext ).findAll();
            else
                pedidosProducto = new PedidoProductoMovilDaoImpl( applicationContext ).findByDynamicWhere(" id_movil_pedido in (select id_movil_pedido from pedido_movil where nuevo=1 or modificado=1)");

            //write the bytes in file
            for(PedidoProductoMovil pedidoProd : pedidosProducto) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += pedidoProd.getIdMovilPedido() + " | ";//0
                linea += pedidoProd.getIdMovilConcepto() +" | ";//1
                linea += pedidoProd.getIdServerConcepto() +" | ";//2
                linea += pedidoProd.getNuevo() +" | ";//3
                linea += pedidoProd.getModificado() +" | ";//4
                linea += pedidoProd.getDescripcion() +" | ";//5
                linea += pedidoProd.getUnidad() +" | ";//6
                linea += pedidoProd.getIdentificacion() +" | ";//7
                linea += pedidoProd.getCantidad() +" | ";//8
                linea += pedidoProd.getPrecioUnitario() +" | ";//9
                linea += pedidoProd.getDescuentoPorcentaje() +" | ";//10
                linea += pedidoProd.getDescuentoMonto() +" | ";//11
                linea += pedidoProd.getSubtotal() +" | ";//12
                linea += pedidoProd.getEstatus() +" | ";//13
                linea += pedidoProd.getCantidadEntregada() +" | ";//14
                // Unlike the order dates, FechaEntrega is written by plain concatenation, so it
                // appears in that object's own string form.
                linea += pedidoProd.getFechaEntrega() +" | ";//15
                linea += pedidoProd.getCantidadPeso() +" | ";//16
                linea += pedidoProd.getCantidadEntregadaPeso() +" | ";//17
                linea += pedidoProd.getIdInventario();//18
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            // Fixed pause after the loop, as in the order export; it runs even for an empty list.
            Thread.sleep(2000);

        }catch(Exception e){
            // Error text goes into the report before the finally starts the next table, so error
            // lines appear in table order.
            resultRespaldo += "\n* Error al respaldar pedido productos: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarPedidoImpuesto( dirPathTMP );
        }

        resultRespaldo += "\n* " + pedidosProducto.size() + " pedido productos respaldados";
    }

    /**
     * Writes order tax rows (six columns, indices 0 to 5) and chains to respaldarBancoOperacion
     * from finally.
     */
    private void respaldarPedidoImpuesto( String dirPathTMP ){
        int i = 0;
        List<PedidoImpuestoMovil> pedidosImp = new ArrayList<>();

        try {

            String fileName = "pedido_impuestos" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdImpuesto | IdMovilPedido | Nuevo | Nombre | Porcentaje | Monto\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Same express filter as the order lines: only taxes of orders flagged nuevo or
            // modificado.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                pedidosImp = new PedidoImpuestoMovilDaoImpl( applicationContext ).findAll();
            else
                pedidosImp = new PedidoImpuestoMovilDaoImpl( applicationContext ).findByDynamicWhere(" id_movil_pedido in (select id_movil_pedido from pedido_movil where nuevo=1 or modificado=1)");
            //write the bytes in file

            for(PedidoImpuestoMovil pedidoImp : pedidosImp) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += pedidoImp.getIdImpuesto() +" | ";//0
                linea += pedidoImp.getIdMovilPedido() +" | ";//1
                linea += pedidoImp.getNuevo() +" | ";//2
                linea += pedidoImp.getNombre() +" | ";//3
                linea += pedidoImp.getPorcentaje() +" | ";//4
                linea += pedidoImp.getMonto();//5
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            Thread.sleep(2000);

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar pedido impuestos: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarBancoOperacion( dirPathTMP );
        }

        resultRespaldo += "\n* " + pedidosImp.size() + " pedido impuestos respaldados";
    }

    /**
     * Writes bank operation rows (21 columns, indices 0 to 20) and chains to respaldarCobranza
     * from finally.
     */
    private void respaldarBancoOperacion( String dirPathTMP ){
        int i = 0;
        List<BancoOperacionMovil> operaciones = new ArrayList<>();

        try {

            String fileName = "banco_operacion" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilOperacionBancaria | IdServerOperacionBancaria | Nuevo | Modificado | NoTarjeta | NombreTitular | Monto | BancoAuth | BancoOrderId | BancoOperFecha | BancoOperType | BancoOperIssuingBank | IdEstatus | NombreImagenIFEMovil | NombreImagenTDCMovil | DataArqc | DataAid | DataTsi | DataRef | DataExtra1 | DataExtra2\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Here express filters on the operation's own nuevo and modificado flags, not on any
            // order.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                operaciones = new BancoOperacionMovilDaoImpl( applicationContext ).findAll();
            else
                operaciones = new BancoOperacionMovilDaoImpl( applicationContext ).findByDynamicWhere(" nuevo=1 or modificado=1");
            //write the bytes in file
            for(BancoOperacionMovil operacion : operaciones) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += operacion.getIdMovilOperacionBancaria() +" | ";//0
                linea += operacion.getIdServerOperacionBancaria() +" | ";//1
                linea += operacion.getNuevo() +" | ";//2
                linea += operacion.getModificado() +" | ";//3
                linea += operacion.getNoTarjeta() +" | ";//4
                linea += operacion.getNombreTitular() +" | ";//5
                linea += operacion.getMonto() +" | ";//6
                linea += operacion.getBancoAuth() +" | ";//7
                linea += operacion.getBancoOrderId() +" | ";//8
                linea += operacion.getBancoOperFecha() +" | ";//9
                linea += operacion.getBancoOperType() +" | ";//10
                linea += operacion.getBancoOperIssuingBank() +" | ";//11
                linea += operacion.getIdEstatus() +" | ";//12
                linea += operacion.getNombreImagenIFEmovil() +" | ";//13
                linea += operacion.getNombreImagenTDCmovil() +" | ";//14
                linea += operacion.getDataArqc() +" | ";//15
                linea += operacion.getDataAid() +" | ";//16
                linea += operacion.getDataTsi() +" | ";//17
                linea += operacion.getDataRef() +" | ";//18
                linea += operacion.getDataExtra1() +" | ";//19
                linea += operacion.getDataExtra2();//20
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            Thread.sleep(2000);

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar operaciones bancarias: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarCobranza(dirPathTMP);
        }

        resultRespaldo += "\n* " + operaciones.size() + " operaciones bancarias respaldadas";
    }

    /**
     * Writes collection payments (22 columns) and chains to respaldarDevoluciones from finally.
     */
    private void respaldarCobranza( String dirPathTMP ){
        int i = 0;
        List<CobranzaAbonoMovil> cobranzas = new ArrayList<>();

        try {

            String fileName = "cobranza" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilCobranzaAbono | IdServerCobranzaAbono | Nuevo | Modificado | IdEmpresa | IdMovilPedido | IdUsuarioVendedor | IdCliente | FechaAbono | MontoAbono | IdEstatus | IdCobranzaMetodoPago | IdentificadorOperacion | Comentarios | IdOperacionBancaria | Latitud | Longitud | NombreImagenFirma | FolioCobranzaMovil | Referencia | ErrorConsola | MsgError\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Express keeps a payment if it is flagged itself, or if its id_movil_pedido points to
            // an order flagged nuevo or modificado.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                cobranzas = new CobranzaAbonoMovilDaoImpl( applicationContext ).findAll();
            else
                cobranzas = new CobranzaAbonoMovilDaoImpl( applicationContext ).findByDynamicWhere(" nuevo=1 or modificado=1 or (id_movil_pedido in (select id_movil_pedido from pedido_movil where nuevo=1 or modificado=1))");
            //write the bytes in file
            for(CobranzaAbonoMovil cobranza : cobranzas) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += cobranza.getIdMovilCobranzaAbono() +" | ";//0
                linea += cobranza.getIdServerCobranzaAbono() +" | ";//1
                linea += cobranza.getNuevo() +" | ";//2
                linea += cobranza.getModificado() +" | ";//3
                linea += cobranza.getIdEmpresa() +" | ";//4
                linea += cobranza.getIdMovilPedido() +" | ";//5
                linea += cobranza.getIdUsuarioVendedor() +" | ";//6
                linea += cobranza.getIdCliente() +" | ";//7
                // FechaAbono is formatted the same way as the order dates.
                linea += DateManage.dateToSQLDateTime(cobranza.getFechaAbono()) +" | ";//8
                linea += cobranza.getMontoAbono() +" | ";//9
                linea += cobranza.getIdEstatus() +" | ";//10
                linea += cobranza.getIdCobranzaMetodoPago() +" | ";//11
                linea += cobranza.getIdentificadorOperacion() +" | ";//12
                linea += cobranza.getComentarios() +" | ";//13
                linea += cobranza.getIdOperacionBancaria() +" | ";//14
                linea += cobranza.getLatitud() +" | ";//15
                linea += cobranza.getLongitud() +" | ";//16
                linea += cobranza.getNombreImagenFirma() +" | ";//17
                linea += cobranza.getFolioCobranzaMovil() +" | ";//18
                linea += cobranza.getReferencia() +" | ";//19
                linea += cobranza.getErrorConsola() +" | ";//20
                linea += cobranza.getMsgErrorConsola();//21
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            Thread.sleep(2000);

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar cobranza: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarDevoluciones(dirPathTMP);
        }

        resultRespaldo += "\n* " + cobranzas.size() + " cobros respaldados";
    }

    /**
     * Writes returns (22 columns) and chains to respaldarVisias from finally; the DAO is queried
     * through findByWhere in both modes.
     */
    private void respaldarDevoluciones( String dirPathTMP ){
        int i = 0;
        List<DevolucionMovil> devoluciones = new ArrayList<>();

        try {

            String fileName = "devolucion" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilDevolucion | IdServerDevolucion | IdMovilPedido | IdConcepto | IdEstatus | IdEmpleado | IdEmpresa | IdClasificacion | IdTipoDevolucion | Apto | NoApto | Descripcion | IdConceptoEntregado | MontoResultant | DiferenciaFavor | Fecha | CantidadDevuelta | FolioMovil | Nuevo | Modificado | DevolucionEfectivo | AplioBonificacion\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Complete mode selects rows with id_movil_devolucion > 0 rather than calling findAll,
            // so a row whose id is 0 or below is left out.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                devoluciones = new DevolucionMovilDaoImpl( applicationContext ).findByWhere("id_movil_devolucion>0");
            else
                devoluciones = new DevolucionMovilDaoImpl( applicationContext ).findByWhere(" nuevo=1 or modificado=1");
            //write the bytes in file
            for(DevolucionMovil devolucion : devoluciones) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += devolucion.getIdMovilDevolucion() +" | ";//0
                linea += devolucion.getIdServerDevolucion() +" | ";//1
                linea += devolucion.getIdMovilPedido() +" | ";//2
                linea += devolucion.getIdConcepto() +" | ";//3
                linea += devolucion.getIdEstatus() +" | ";//4
                linea += devolucion.getIdEmpleado() +" | ";//5
                linea += devolucion.getIdEmpresa() +" | ";//6
                linea += devolucion.getIdClasificacion() +" | ";//7
                linea += devolucion.getIdTipoDevolucion() +" | ";//8
                linea += devolucion.getApto() +" | ";//9
                linea += devolucion.getNoApto() +" | ";//10
                linea += devolucion.getDescripcion() +" | ";//11
                linea += devolucion.getIdConceptoEntregado() +" | ";//12
                linea += devolucion.getMontoResultant() +" | ";//13
                linea += devolucion.getDiferenciaFavor() +" | ";//14
                linea += DateManage.dateToSQLDateTime(devolucion.getFecha()) +" | ";//15
                linea += devolucion.getCantidadDevuelta() +" | ";//16
                linea += devolucion.getFolioMovil() +" | ";//17
                linea += devolucion.getNuevo() +" | ";//18
                linea += devolucion.getModificado() +" | ";//19
                linea += devolucion.getDevolucionEfectivo() +" | ";//20
                linea += devolucion.getAplicoBonificacion();//21
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            Thread.sleep(2000);

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar devoluciones: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarVisias(dirPathTMP);
        }

        resultRespaldo += "\n* " + devoluciones.size() + " devoluciones respaldadas";
    }

    /**
     * Writes client visit records (11 columns) and chains to respaldarPoductos from finally.
     */
    private void respaldarVisias( String dirPathTMP ){
        int i = 0;
        List<RegistroVisitaClienteMovil> visitas = new ArrayList<>();

        try {

            String fileName = "visitas" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilResgistroVisitaCliente | IdServerRegistroVisitaCliente | IdEmpresa | IdEmpleado | IdCliente | Latitud | Longitud | FechaHora | IdOpcion | Comentarios | Nuevo\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Complete mode takes visits with a positive id. Express takes only nuevo=1, because
            // no modificado flag is queried for visits.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                visitas = new RegistroVisitaClienteDaoImpl( applicationContext ).findByWhere( " id_movil_registro_visita_cliente > 0" );
            else
                visitas = new RegistroVisitaClienteDaoImpl( applicationContext ).findByWhere( " nuevo=1");
            //write the bytes in file
            for(RegistroVisitaClienteMovil visita : visitas) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += visita.getIdMovilResgistroVisitaCliente() +" | ";//0
                linea += visita.getIdServerRegistroVisitaCliente() +" | ";//1
                linea += visita.getIdEmpresa() +" | ";//2
                linea += visita.getIdEmpleado() +" | ";//3
                linea += visita.getIdCliente() +" | ";//4
                linea += visita.getLatitud() +" | ";//5
                linea += visita.getLongitud() +" | ";//6
                linea += DateManage.dateToSQLDateTime(visita.getFechaHoraDate()) +" | ";//7
                linea += visita.getIdOpcion() +" | ";//8
                linea += visita.getComentarios() +" | ";//9
                linea += visita.getNuevo();//10
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

            // Pause after the visits loop; the product and client exports that follow have no such
            // pause.
            Thread.sleep(2000);

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar visitas: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarPoductos(dirPathTMP);
        }

        resultRespaldo += "\n* " + visitas.size() + " visitas respaldadas";
    }

    /**
     * Writes the product catalogue (40 columns) and chains to respaldarClientes from finally. It
     * is the one table method that ignores parent_activity, and it has no 2 s pause after the
     * loop.
     */
    private void respaldarPoductos( String dirPathTMP ){
        int i = 0;
        List<ConceptoMovil> productos = new ArrayList<>();

        try {

            String fileName = "conceptos" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "IdMovilConcepto | IdConcepto | Modificado | Descripcion | Identificacion | Nombre | IdCategoria | Precio | Stock | StockAlmacen | Marca | PrecioCompra | MaxMenudeo | PrecioDocena | PrecioMedioMayoreo | MinMedioMayoreo | MaxMedioMayoreo | PrecioMayoreo | MinMayoreo | PrecioEspecial | DescuentoMonto | DescuentoPorcentaje | PrecioMinimoVenta | Estatus | RutaImagen | RutaVideo | Caracteristicas | ComprobadoMedia | MontoComision | PorcentajeComision | Clave | Desglose_piezas | Nuevo | PrecioUnitarioGranel | PrecioMedioGranel | PrecioMayoreoGranel | PrecioEspecialGranel | PesoProducto | PesoStock | IdInventarioEmpleado\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // findAll in both modes, so an express backup still contains every product.
            productos = new ConceptoMovilDaoImpl( applicationContext ).findAll();
            //write the bytes in file
            for(ConceptoMovil producto : productos) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += producto.getIdMovilConcepto() +" | ";//0
                linea += producto.getIdConcepto() +" | ";//1
                linea += producto.getModificado() +" | ";//2
                linea += producto.getDescripcion() +" | ";//3
                linea += producto.getIdentificacion() +" | ";//4
                linea += producto.getNombre() +" | ";//5
                linea += producto.getIdCategoria() +" | ";//6
                linea += producto.getPrecio() +" | ";//7
                linea += producto.getStock() +" | ";//8
                linea += producto.getStockAlmacen() +" | ";//9
                linea += producto.getMarca() +" | ";//10
                linea += producto.getPrecioCompra() +" | ";//11
                linea += producto.getMaxMenudeo() +" | ";//12
                linea += producto.getPrecioDocena() +" | ";//13
                linea += producto.getPrecioMedioMayoreo() +" | ";//14
                linea += producto.getMinMedioMayoreo() +" | ";//15
                linea += producto.getMaxMedioMayoreo() +" | ";//16
                linea += producto.getPrecioMayoreo() +" | ";//17
                linea += producto.getMinMayoreo() +" | ";//18
                linea += producto.getPrecioEspecial() +" | ";//19
                linea += producto.getDescuentoMonto() +" | ";//20
                linea += producto.getDescuentoPorcentaje() +" | ";//21
                linea += producto.getPrecioMinimoVenta() +" | ";//22
                linea += producto.getEstatus() +" | ";//23
                linea += producto.getRutaImagen() +" | ";//24
                linea += producto.getRutaVideo() +" | ";//25
                linea += producto.getCaracteristicas() +" | ";//26
                linea += producto.getComprobadoMedia() +" | ";//27
                linea += producto.getMontoComision() +" | ";//28
                linea += producto.getPorcentajeComision() +" | ";//29
                linea += producto.getClave() +" | ";//30
                linea += producto.getDesglose_piezas() +" | ";//31
                linea += producto.getNuevo() +" | ";//32
                linea += producto.getPrecioUnitarioGranel() +" | ";//33
                linea += producto.getPrecioMedioGranel() +" | ";//34
                linea += producto.getPrecioMayoreoGranel() +" | ";//35
                linea += producto.getPrecioEspecialGranel() +" | ";//36
                linea += producto.getPesoProducto() +" | ";//37
                linea += producto.getPesoStock() +" | ";//38
                linea += producto.getIdInventarioEmpleado();//39
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar productos: " + e.getMessage();
            e.printStackTrace();
        }finally {
            respaldarClientes(dirPathTMP);
        }

        resultRespaldo += "\n* " + productos.size() + " productos respaldados";
    }

    /**
     * Last table: writes clients (42 columns), then its finally runs comprimirResultado, so the
     * zip is built only after every text file has been attempted.
     */
    private void respaldarClientes( String dirPathTMP ){
        int i = 0;
        List<ClienteMovil> clientes = new ArrayList<>();

        try {

            String fileName = "clientes" + DateManage.dateTimeToHumanReadableString(new Date()).replace("/", "-") + ".txt";
            String titulosPedido = "idMovilCliente | idServerCliente | nuevo | modificado | rfc | nombre | apellidoPaterno | apellidoMaterno | razonSocial | calle | numero | numeroInterior | colonia | codigoPostal | pais | estado | municipio | lada | telefono | extension | celular | correo | contacto | latitud | longitud | folioClienteMovil | diasVisita | saldoCliente | fechaLimiteReasignacion | clienteCompartido | estatus | periodicidad | fechaUltimaVisita | nombreComercial | permisoVentaCredito | idCategoria | categoria | fechaRegistro | ventaConsgina | comisionConsigna | creditoMontoMax | creditoDiasMax\n";

            /** Ruta de guardado del archivo **/
            File dir = new File(dirPathTMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPathTMP + fileName);

            // Express keeps clients flagged nuevo or modificado, plus any client whose
            // id_movil_cliente appears as id_cliente of a flagged order. The concatenated pieces
            // read "... modificado=1 or(id_movil_cliente in ...)", which SQL accepts without a
            // space before the parenthesis.
            if(parent_activity == PARENT_ACTIVITY_RESPALDO_COMPLETO)
                clientes = new ClienteMovilDaoImpl( applicationContext ).findAll();
            else
                clientes = new ClienteMovilDaoImpl( applicationContext ).findByDynamicWhere(" nuevo=1 or modificado=1 " +
                                                                                            "or" +
                                                                                            "(id_movil_cliente in (select id_cliente from pedido_movil where nuevo=1 or modificado=1))",
                                                                                            false);
            //write the bytes in file
            for(ClienteMovil cliente : clientes) {

                if(i == 0)
                    fileName = titulosPedido;

                FileOutputStream fOut = new FileOutputStream(file, true);

                String linea = "";

                linea += cliente.getIdMovilCliente() +" | ";//0
                linea += cliente.getIdCliente() +" | ";//1
                linea += cliente.getNuevo() +" | ";//2
                linea += cliente.getModificado() +" | ";//3
                linea += cliente.getRfcCliente() +" | ";//4
                linea += cliente.getNombreCliente() +" | ";//5
                linea += cliente.getApellidoPaternoCliente() +" | ";//6
                linea += cliente.getApellidoMaternoCliente() +" | ";//7
                linea += cliente.getRazonSocial() +" | ";//8
                linea += cliente.getCalle() +" | ";//9
                linea += cliente.getNumero() +" | ";//10
                linea += cliente.getNumeroInterior() +" | ";//11
                linea += cliente.getColonia() +" | ";//12
                linea += cliente.getCodigoPostal() +" | ";//13
                linea += cliente.getPais() +" | ";//14
                linea += cliente.getEstado() +" | ";//15
                linea += cliente.getMunicipio() +" | ";//16
                linea += cliente.getLada() +" | ";//17
                linea += cliente.getTelefono() +" | ";//18
                linea += cliente.getExtension() +" | ";//19
                linea += cliente.getCelular() +" | ";//20
                linea += cliente.getCorreo() +" | ";//21
                linea += cliente.getContacto() +" | ";//22
                linea += cliente.getLatitud() +" | ";//23
                linea += cliente.getLongitud() +" | ";//24
                linea += cliente.getFolioClienteMovil() +" | ";//25
                linea += cliente.getDiasVisita() +" | ";//26
                linea += cliente.getSaldoCliente() +" | ";//27
                // The client's date fields go through dateToSQLDateTime, like the order dates.
                linea += DateManage.dateToSQLDateTime(cliente.getFechaLimiteReasignacion()) +" | ";//28
                linea += cliente.getClienteCompartido() +" | ";//29
                linea += cliente.getEstatus() +" | ";//30
                linea += cliente.getPerioricidad() +" | ";//31
                linea += DateManage.dateToSQLDateTime(cliente.getFechaUltimaVisita()) +" | ";//32
                linea += cliente.getNombreComercial() +" | ";//33
                linea += cliente.getPermisoVentaCredito() +" | ";//34
                linea += cliente.getIdCategoria() +" | ";//35
                linea += cliente.getCategoria() +" | ";//36
                linea += DateManage.dateToSQLDateTime(cliente.getFechaRegistro()) +" | ";//37
                linea += cliente.getVentaConsigna() +" | ";//38
                linea += cliente.getComisionConsigna() +" | ";//39
                linea += cliente.getCreditoMontoMax() +" | ";//40
                linea += cliente.getCreditoDiasMax();//41
                linea += "\n";

                fOut.write((fileName + "" +linea).getBytes());

                //close the file
                fOut.close();

                fileName = "";
                i++;

                Thread.sleep(100);
            }

        }catch(Exception e){
            resultRespaldo += "\n* Error al respaldar clientes: " + e.getMessage();
            e.printStackTrace();
        }finally {
            // Compression runs from finally, so it happens even when the client export throws.
            comprimirResultado(dirPathTMP);
        }

        resultRespaldo += "\n* " + clientes.size() + " clientes respaldados";
    }

    /**
     * Zips the temporary folder into salidaZip plus "respaldo.zip", and does nothing if dirPathTMP
     * is not a directory, for example when mkdirs failed. Exceptions other than the IOException
     * handled in zipSubFolder are only logged here and leave errorZip false.
     */
    private void comprimirResultado( String dirPathTMP ){
        File file = new File(dirPathTMP);
        try{
            if (file.isDirectory())
            {
                File zip = new File(salidaZip);

                File respaldoZip = new File(salidaZip + "respaldo.zip");

                // When the zip folder already exists this block is skipped, and zipSubFolder
                // overwrites respaldo.zip. mkdir creates only the last level, so the base storage
                // folder has to exist already.
                if (!zip.exists())
                {
                    if(respaldoZip.exists()){
                        Runtime rt = Runtime.getRuntime();
                        try {
                            rt.exec("rm -r " + salidaZip + "respaldo.zip");
                            // Same exec-then-wait step as the folder clearing in respaldarPedidos.
                            Thread.sleep(700);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    zip.mkdir();
                }

                // The source is the whole dated folder, so any other file left inside it is zipped
                // too.
                zipSubFolder(dirPathTMP, salidaZip + "respaldo.zip");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Streams every file under sourceFolder into one zip. An IOException sets errorZip and adds a
     * report line instead of propagating, although the signature still declares it.
     */
    private void zipSubFolder(String sourceFolder,String destZipFile)throws IOException{
        try{
            File folder = new File(sourceFolder);

            // Opening without append truncates an existing respaldo.zip. If addDir throws, the
            // IOException is logged and reported, and the stream is not closed on that path.
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destZipFile));
            System.out.println("Creating : " + destZipFile);

            addDir(folder, zip);
            zip.close();
        }catch(IOException e){
            errorZip = true;
            resultRespaldo += "\n* Error al comprimir respaldo: " + e.getMessage();
            Log.e("" , e.getMessage());
        }
    }

    /**
     * Walks dirObj depth-first, recursing into subfolders and adding each file as its own entry.
     * Entry names are the files' absolute paths, not names relative to the zipped folder.
     */
    private void addDir(File dirObj, ZipOutputStream out) throws IOException {
        // listFiles returns null when dirObj cannot be listed as a directory; comprimirResultado
        // only reaches this after its isDirectory check.
        File[] files = dirObj.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addDir(files[i], out);
                continue;
            }
            FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
            System.out.println(" Adding: " + files[i].getAbsolutePath());
            out.putNextEntry(new ZipEntry(files[i].getAbsolutePath()));
            int len;

            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[1024];
            while((len=in.read(buffer))>0)
            {
                out.write(buffer,0,len);
            }

            // Each entry is closed before the next putNextEntry, which a ZipOutputStream needs to
            // write one entry at a time.
            out.closeEntry();
            in.close();
        }
    }

    /**
     * Returns the context given to setApplicationContext, not Android's application context;
     * onPreExecute uses it for the dialog.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute, since onPreExecute dereferences this context straight away.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity() {
        return parent_activity;
    }

    /**
     * Call before execute, since the value is read in onPreExecute, in every table method except
     * respaldarPoductos, and in onPostExecute.
     */
    public void setParent_activity(int parent_activity) {
        this.parent_activity = parent_activity;
    }
}
