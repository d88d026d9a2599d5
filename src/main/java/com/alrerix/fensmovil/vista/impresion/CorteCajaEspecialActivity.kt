/*
 * Builds a special cash-cut screen for the session's employee and terminal and prints it on
 * request. The screen lists products sold on credit, grouped by client, and products from orders
 * paid in full. onCreate loads session data, company data, permissions and the filter date, then
 * calls fillControls. fillControls queries local orders through the DAOs and appends TableRows
 * through the agregarDetalleTabla helpers while it sums totals. The period is either the filter
 * date's calendar day or, when the administration start hour is above zero, a shift window from
 * getFechaInicio and getFechaHasta. Printing runs through confirmaNumeroCopias, imprimirDocumento
 * and recoverDeviceFromSesion, which share the cached device field.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.fenrino.p25.data.Device
import com.fenrino.p25.prints.GenericPrinter
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteBO
import com.alrerix.fensmovil.bo.ConceptoMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.EmpleadoMovil
import com.alrerix.fensmovil.dto.PedidoProductoMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.listview.pedidos.Datasource
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.include.MessageBox
import com.alrerix.sgfens.ws.response.WsItemSucursal

import java.util.Calendar
import java.util.Date

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

/**
 * Activity whose layout holds two tables. detalleCorteCaja takes the credit lines grouped by
 * client and detalleContado takes the paid-in-full lines, and each section has its own quantity
 * and amount total fields.
 */
class CorteCajaEspecialActivity : AppCompatActivity() {


    /**
     * Printer device cached by recoverDeviceFromSesion from the session; isDeviceConnectionActive
     * reads it to decide whether a printer connection is live.
     */
    private var device: Device? = null
    /**
     * Day shown in the header; it is also used in the SQL date filter when no start hour is
     * configured, and it is passed to the print routine.
     */
    private var fechaFiltro: Date? = null
    /**
     * Shown in the header as TERMINAL [value]; onCreate replaces this initial text with the
     * employee device's terminal_pin.
     */
    private var terminalNum: String = "Sin Config. Gateway"
    /**
     * Permission flags; each feature gated by them here (printer access, product key, product
     * description, client key) is enabled only when its flag equals 1.
     */
    private var permisoAplicacion: PermisoAplicacionMovil? = null

    /**
     * The application object cast to DatosSesion; it supplies the employee id, the company data
     * and the printer device.
     */
    private var appSesion: DatosSesion? = null
    private var datosEmpresa: WsItemSucursal? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_corte_caja_especial)

        // These session reads must come before fillControls, which uses appSesion, datosEmpresa,
        // terminalNum and permisoAplicacion directly.
        appSesion = applicationContext as DatosSesion
        terminalNum = appSesion!!.dispositivoEmpleado.terminal_pin
        datosEmpresa = appSesion!!.getDatosEmpresa()
        permisoAplicacion = PermisoAplicacionMovilBO(this).permisosAplicacion

        // When the caller passes no fecha_filtro_long extra, the default is the current time, so
        // the report covers today. A failure here is only logged and leaves fechaFiltro null.
        try {
            // RESCATA LA FECHA DE FILTRO.
            fechaFiltro = Date(intent.getLongExtra("fecha_filtro_long", Date().time))
        } catch (er: Exception) {
            Log.e(this.javaClass.simpleName, "Error al inicializar vista y recuperar datos Extra" + er.toString())
        }

        // Both tables are built synchronously on the main thread during onCreate, so the screen
        // appears only after every query has run.
        fillControls()

        val btnImprime = findViewById<View>(R.id.btnImprime) as TextView
        // Printing is offered only when accesoImpresion is 1; any other value shows a notice
        // dialog instead. The fechaFiltro!! expects the date to have been recovered in onCreate.
        btnImprime.setOnClickListener {

            // PREGUNTA SI TIENE PERMISO PARA USAR IMPRESORA
            if (permisoAplicacion!!.accesoImpresion == 1) {
                // OBTENER LA CONFIGURACION DE IMPRESORA Y DE COPIAS POR TICKET.
                confirmaNumeroCopias(fechaFiltro!!)
            } else {
                // The close icon and the Aceptar button both only dismiss the dialog; nothing else
                // follows.
                val pDialog = PrettyDialog(this)
                pDialog.setTitle("Atención!")
                        .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas acmesoft")
                        .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, object : PrettyDialogCallback {
                            override fun onClick() {
                                pDialog.dismiss()
                            }
                        })
                        .addButton(
                                "Aceptar",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_red,
                                object : PrettyDialogCallback {
                                    override fun onClick() {
                                        pDialog.dismiss()

                                    }
                                }
                        )
                pDialog.show()
            }
        }

        val btnCerrar = findViewById<View>(R.id.btnCerrar) as TextView
        // Closing finishes the activity without printing or storing anything.
        btnCerrar.setOnClickListener { this@CorteCajaEspecialActivity.finish() }

    }

    //LLENAR LOS CONTROLES
    fun fillControls() {

        //INSTANCIA DAOS
        val clienteMovilDao: ClienteMovilDaoImpl?   = ClienteMovilDaoImpl(this)
        // Runs two passes. The credit pass takes orders whose paid plus bonus amount is below the
        // total, groups them by client and writes them into detalleCorteCaja. The cash pass takes
        // orders covered in full and writes them into detalleContado. The two filters use < and >=
        // on the same sum, so no order is counted in both. Rows are only appended, so calling this
        // twice duplicates the tables.
        val pedidoDao: PedidoProductoMovilDaoImpl?  = PedidoProductoMovilDaoImpl(this)

        //INSTANCIA BOS
        var condicionWeb : String?
        var pedidos: MutableList<PedidoProductoMovil>
        // The employee id from the session selects the employee record whose name goes in the
        // header.
        val idEmpleado:Int= appSesion!!.getIdEmpleado()
        // The record may be null; the name block below checks for that before using it.
        val datosEmpleadoBO: EmpleadoMovil? = EmpleadoMovilBO(this, idEmpleado).empleadoMovil

        val nombreEmpresa = findViewById<View>(R.id.nombreEmpresa) as TextView
        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa!!.razonSocial.uppercase()))

        //nombre completo del empleado del dispositivo
        var nombreCompleto = ""
        // The full name is built only if the record and all three name parts are non-null;
        // otherwise the header shows the label with an empty name. A surname equal to Campo por
        // llenar after trimming is left out. For example, name A, paternal surname Campo por
        // llenar and maternal surname B give A B.
        if (datosEmpleadoBO != null && datosEmpleadoBO.nombre != null && datosEmpleadoBO.apellidoPaterno != null && datosEmpleadoBO.apellidoMaterno != null) {
            nombreCompleto = datosEmpleadoBO.nombre
            if (datosEmpleadoBO.apellidoPaterno.trim() != "Campo por llenar")
                nombreCompleto += " " + datosEmpleadoBO.apellidoPaterno
            if (datosEmpleadoBO.apellidoMaterno.trim() != "Campo por llenar")
                nombreCompleto += " " + datosEmpleadoBO.apellidoMaterno
        }

        //find noVendedor
        val nombreVendedor = findViewById<View>(R.id.nombreVendedor) as TextView
        nombreVendedor.text = "EMPLEADO: " + nombreCompleto

        //find fecha
        val fechaHora = findViewById<View>(R.id.fechaHora) as TextView
        // The header shows fechaFiltro even when the start-hour window below is used instead of
        // that date.
        fechaHora.text = "FECHA: " + DateManage.dateToHumanReadableString(fechaFiltro)

        //find no Terminal
        val noTerminal = findViewById<View>(R.id.noTerminal) as TextView
        // uppercase() applies only to the literal, so the pin keeps its own case.
        noTerminal.text = "Terminal [".uppercase() + terminalNum + "]"

        //Obtener los pedidos por cliente de la fecha asignada.



        val clientesConPedidos = ArrayList<ClienteMovil>()

        // These grand totals cover the credit section only; the cash section keeps its own sums
        // further down.
        var granTotalImporte = 0.0
        var granTotalCantidad = 0.0

        // Credit filter: pending balance (saldo_pagado + monto_bonificacion below total), status
        // other than 3, and fecha_pedido starting with the filter date followed by a space, which
        // matches any time on that day. The embedded tab is just SQL whitespace.
        condicionWeb ="id_movil_pedido>0 AND (saldo_pagado + monto_bonificacion)<total\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+
                DateManage.formatDateToSQL(fechaFiltro)+" %'";

        val config = AdministracionMovilDaoImpl(this)
        val config_admin = config.getDatosAdministracion()
        val h_inicio = config_admin.horaInicio
        // A start hour above zero replaces the calendar-day match with a BETWEEN range from
        // getFechaInicio to getFechaHasta. Both bounds come from the current clock, not from
        // fechaFiltro. Example: start hour 6 at 10:00 gives today 06:00:00 to tomorrow 05:59:59.
        if ( h_inicio > 0) {
            condicionWeb = "id_movil_pedido>0 AND (saldo_pagado + monto_bonificacion)<total\tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+
                    DateManage.dateToSQLDateTime(getFechaInicio(h_inicio))+"'"+
                    " AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(h_inicio)) +
                    "') "
        }

        try {
            // The subquery keeps only the clients that own at least one order matching the credit
            // filter.
            val listaClientesIDS = " id_movil_cliente in ( select id_cliente from pedido_movil where "+condicionWeb+")"
            clientesConPedidos.addAll(clienteMovilDao!!.findByDynamicWhere(listaClientesIDS, false))
        } catch (e: Exception) {
            // A failed client query is logged and toasted; the list stays empty, but the generic
            // client is still added below, so the report goes on.
            Log.v(Datasource::class.java.simpleName, "Error al consultar: " + e.toString())
            Toast.makeText(this, "Error al consultar: " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

        //ENVIA CONTADO COMO UN CLIENTE MAS AL ADAPTER
        val clienteBO = ClienteBO()
        // The generic client from ClienteBO is appended after the queried clients, so orders
        // recorded under its id are listed last. Like any other client, it is shown only if it has
        // matching product lines.
        clienteBO.crearClienteGenerico()
        val clienteGenerico = clienteBO.clienteSCT
        clientesConPedidos.add(clienteGenerico)


        for (cliente in clientesConPedidos) {
            // A new list is made for each client, so a failed query leaves it empty and that
            // client is skipped instead of reusing the previous client's rows.
            pedidos = ArrayList()
            try {
                // Groups the client's matching order lines by id_server_concepto and sums cantidad
                // and subtotal, giving one row per product. Example: orders with 2 units for 50.0
                // and 3 units for 75.0 of the same product become one row of 5 units and 125.0.
                // The other, non-summed columns take their value from one row of the group.
                pedidos.addAll(pedidoDao!!.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+condicionWeb +
                        "\t\t\t\tAND id_cliente =  " + cliente.idMovilCliente + ")" +
                        " GROUP BY id_server_concepto"))
            } catch (e: Exception) {
                Log.v(Datasource::class.java.simpleName, "Error al consultar: " + e.toString())
                Toast.makeText(this, "Error al consultar: " + e.message, Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }

            // Clients without product lines get no header, no lines and no subtotal row.
            if (pedidos.size > 0) {

                //agregar el nombre del cliente
                agregarDetalleTablaCliente(cliente)

                var sumaImporte = 0.0
                var sumaCantidad = 0.0

                for (pedido in pedidos) {
                    // The label is the key followed by a space and the description; with both
                    // permissions off it is empty and only the numbers show.
                    var clave = ""
                    var descripcion = ""
                    //si tiene permiso para mostrar clave del producto
                    if (permisoAplicacion!!.mostrarClaveProducto == 1) {
                        //obtener concepto
                        val concepto = ConceptoMovilBO(this).findByServerConcepto(pedido.idServerConcepto)
                        // Loads the local concept for each product row, only to read its key.
                        clave += StringManage.getValidString(concepto!!.clave)
                    }

                    //si tiene permiso para mostrar descripcion del producto
                    if (permisoAplicacion!!.mostrarDesProducto == 1) {
                        // The leading space separates the description from the key when both are
                        // shown.
                        descripcion += " " + pedido.descripcion
                    }

                    // The row shows the grouped totals for the product, which are the same values
                    // added to the client sums below.
                    agregarDetalleTablaProducto(clave + descripcion, pedido.cantidad, pedido.subtotal)

                    sumaCantidad += pedido.cantidad
                    sumaImporte += pedido.subtotal

                }

                // Client sums roll into the grand totals only after the whole client block has
                // been built.
                granTotalCantidad += sumaCantidad
                granTotalImporte += sumaImporte

                //regresar suma del cliente
                agregarDetalleTablaSubTotal(sumaCantidad, sumaImporte)
            }
        }

        //SUMA GLOBAL
        val sumaCantidaTODO = findViewById<View>(R.id.granTotalCantidad) as TextView
        // Grand totals use doubleToStringFormatMexico, the same unrounded format as the credit
        // rows.
        sumaCantidaTODO.text = Converter.doubleToStringFormatMexico(granTotalCantidad)

        val sumaImporteTODO = findViewById<View>(R.id.granTotalImporte) as TextView
        sumaImporteTODO.text = Converter.doubleToStringFormatMexico(granTotalImporte)

        /****************************************
         *      VENTAS DE CONTADO
         ****************************************/

        val productosDeContado = ArrayList<PedidoProductoMovil>()

        //obtener los productos vendidos de contado de la fecha asignada.
        condicionWeb ="id_movil_pedido>0 AND (saldo_pagado + monto_bonificacion)>=total\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+
                DateManage.formatDateToSQL(fechaFiltro)+" %'";

        // Cash pass: the same filter as above, but with saldo_pagado + monto_bonificacion at or
        // above total, meaning fully covered orders. The start-hour setting is read again and,
        // when above zero, switches to the same shift window.
        val config_h = AdministracionMovilDaoImpl(this)
        val config_admin_h = config_h.getDatosAdministracion()
        val h_inicio_h = config_admin_h.horaInicio
        if ( h_inicio_h > 0) {
            condicionWeb = "id_movil_pedido>0 AND (saldo_pagado + monto_bonificacion)>=total\tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+
                    DateManage.dateToSQLDateTime(getFechaInicio(h_inicio_h))+"'"+
                    " AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(h_inicio_h)) +
                    "') "
        }


        // Starts empty, so a failed query below leaves nothing to list and the cash totals stay at
        // 0.
        var productosVendidos: List<PedidoProductoMovil> = ArrayList()

        try {
            // Not split by client: all matching lines are grouped by product. Besides cantidad and
            // subtotal, cantidad_recompensa and cantidad_oferta are summed too, so the reward note
            // below covers all orders of the period.
            productosVendidos = pedidoDao!!.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, SUM(cantidad_recompensa) as cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+condicionWeb +")" +
                    " GROUP BY id_server_concepto")




        } catch (e: Exception) {
            // Unlike in the credit pass, a failure here is only logged, with no toast.
            Log.d(Datasource::class.java.simpleName, "Error al consultar: " + e.toString())
            e.printStackTrace()
        }

        var sumaCantidadCO = 0.0
        var sumaImporteCO = 0.0

        for (pedidoProductoMovil in productosVendidos) {
            // The branch taken depends on whether the product has a local concept; both branches
            // add one row and feed the cash totals.
            val concepto = ConceptoMovilBO(this).findByServerConcepto(pedidoProductoMovil.idServerConcepto)

            if (concepto != null) {
                var cantidadEntregada = 0.0
                try {
                    // Re-reads the ungrouped lines of this product in the same orders, leaving out
                    // weighed lines (cantidad_peso other than 0). Each line counts its pieza when
                    // that is above zero, else its cantidad. Example: a line with pieza 2 and
                    // cantidad 0.5 plus a line with pieza 0 and cantidad 3 give 5.
                    for (p in pedidoDao!!.findByDynamicWhere(" id_server_concepto = " + pedidoProductoMovil.idServerConcepto + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+condicionWeb +") AND cantidad_peso=0 ")) {
                        if (p.pieza > 0) {
                            cantidadEntregada += p.pieza
                        } else {
                            cantidadEntregada += p.cantidad
                        }
                    }
                } catch (er: Exception) {
                    // si falla la consulta se conserva la cantidad acumulada
                }

                var clave = ""
                var descripcion = ""
                //si tiene permiso para mostrar clave del producto
                if (permisoAplicacion!!.mostrarClaveProducto == 1) {
                    clave += StringManage.getValidString(concepto.clave)
                }

                //si tiene permiso para mostrar descripcion del producto
                if (permisoAplicacion!!.mostrarDesProducto == 1) {
                    descripcion += " " + pedidoProductoMovil.descripcion
                }

                // When rewards were given, the summed reward quantity is appended in parentheses,
                // followed by xR.
                if (pedidoProductoMovil.cantidadRecompensa > 0) {
                    descripcion += "(" + pedidoProductoMovil.cantidadRecompensa + "xR)"
                }

                // The sold column shows cantidadEntregada, while the totals below add the grouped
                // cantidad. The two differ when lines are weighed or carry pieza. Stock comes from
                // the concept.
                agregarDetalleTablaProductoContado(clave + descripcion, cantidadEntregada, concepto.stock, pedidoProductoMovil.subtotal)

                sumaImporteCO += pedidoProductoMovil.subtotal
                sumaCantidadCO += pedidoProductoMovil.cantidad

                var montoComision = concepto.montoComision
                var porcentajeComision = concepto.porcentajeComision

            } else {
                // A product with no local concept still gets a row with stock 0. It is added
                // to the cash totals, and its key is never shown.
                var descripcion = pedidoProductoMovil.descripcion

                if (pedidoProductoMovil.cantidadRecompensa > 0) {
                    descripcion += "(" + pedidoProductoMovil.cantidadRecompensa + "xR)"
                }

                var cantidadEntregada = 0.0
                // Same delivered-quantity count as in the branch with a concept.
                for (pp in pedidoDao!!.findByDynamicWhere(" id_server_concepto = " + pedidoProductoMovil.idServerConcepto + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+condicionWeb +") AND cantidad_peso=0 ")) {
                    if (pp.pieza > 0) {
                        cantidadEntregada += pp.pieza
                    } else {
                        cantidadEntregada += pp.cantidad
                    }
                }

                agregarDetalleTablaProductoContado(descripcion, cantidadEntregada, 0.0, pedidoProductoMovil.subtotal)

                sumaImporteCO += pedidoProductoMovil.subtotal
                sumaCantidadCO += pedidoProductoMovil.cantidad

            }
        }


        //set total cantidad contado
        val totalCantidadContado = findViewById<View>(R.id.granTotalCantidadC) as TextView
        // Cash totals go to the granTotalCantidadC and granTotalImporteC fields, separate from the
        // credit grand totals.
        totalCantidadContado.text = Converter.doubleToStringFormatMexico(sumaCantidadCO)

        //set total importe contado
        val totalImporteContado = findViewById<View>(R.id.granTotalImporteC) as TextView
        totalImporteContado.text = Converter.doubleToStringFormatMexico(sumaImporteCO)

    }

    //LLENAR TABLA DE CORTE DE VENTA DE CONTADO
    private fun agregarDetalleTablaProductoContado(descripcion: String, vendidos: Double, disponiblesStockCamion: Double, importe: Double) {

        //crear row / fila
        val row = TableRow(this)

        val row2 = TableRow(this)

        //set layout fila
        val layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        // Adds one line to detalleContado. The row attached to the table carries the description,
        // the sold quantity and the amount in that order, each cell with a layout weight of 1.
        row.layoutParams = layoutParams

        /****************************************************/
        // TEXTVIEW -- DESCRIPCION
        val textDescripcion = TextView(this)
        // The description goes through getValidString and then getExactString with 14, a space and
        // 2. This is the same call as for credit rows, except that the text is not uppercased
        // here.
        textDescripcion.text = StringManage.getExactString(StringManage.getValidString(descripcion), 14, ' ', 2)
        textDescripcion.setTextColor(resources.getColor(R.color.black_solid))
        textDescripcion.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textDescripcion)

        //TEXT VIEW --  DESCRIPCION 2
        //crear
        val textDescripcion2 = TextView(this)

        //set TxT
        textDescripcion2.text = StringManage.getExactString(StringManage.getValidString(descripcion), 14, ' ', 2)

        //set formato
        textDescripcion2.setTextColor(resources.getColor(R.color.black_solid))
        textDescripcion2.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add al renglon
        row2.addView(textDescripcion2)

        /****************************************************/
        // TEXTVIEW -- VENDIDOS
        val textVendidos = TextView(this)
        // The sold quantity uses the Round variant of the formatter, unlike the amount column.
        textVendidos.text = Converter.doubleToStringFormatMexicoRound(vendidos)
        textVendidos.gravity = Gravity.RIGHT
        textVendidos.setTextColor(resources.getColor(R.color.black_solid))
        textVendidos.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textVendidos)

        /****************************************************/
        // TEXTVIEW --  STOCK DISPONIBLE
        val textDisponible = TextView(this)
        textDisponible.text = Converter.doubleToStringFormatMexicoRound(disponiblesStockCamion)+" "
        textDisponible.gravity = Gravity.CENTER
        textDisponible.setTextColor(resources.getColor(R.color.black_solid))
        textDisponible.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row2.addView(textDisponible)

        /****************************************************/
        // TEXTVIEW --  IMPORTE
        val textImporte = TextView(this)
        // The amount uses the unrounded doubleToStringFormatMexico, as the totals do.
        textImporte.text = Converter.doubleToStringFormatMexico(importe)
        textImporte.gravity = Gravity.RIGHT
        textImporte.setTextColor(resources.getColor(R.color.black_solid))
        textImporte.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textImporte)

        //layout tabla /los cotroles de la tabla  -find
        val layout = findViewById<View>(R.id.detalleContado) as TableLayout

        //agregar fila con contenido de controles
        layout.addView(row, TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))
    }

    //LLENA NOMBRE DE CLIENTE DENTRO DE LA TABLA CORTE DE CAJA-
    private fun agregarDetalleTablaCliente(clienteMovil: ClienteMovil) {

        // Adds a header row naming the client to detalleCorteCaja, above that client's product
        // lines.
        val context: Context = this

        val row = TableRow(context)

        val layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        row.layoutParams = layoutParams

        val textNombreCliente = TextView(context)

        val nombreCliente: String

        // The administration settings are read on every call, which means once per client shown.
        val administracionMovilDao = AdministracionMovilDaoImpl(this)
        val datosAdministracionMovil = administracionMovilDao.datosAdministracion
        val imprimeDatosClienteTK: Int? = datosAdministracionMovil.impresionDatosClienteTk
        Log.d(":::::-------------:::::", "Permiso impresion $imprimeDatosClienteTK")
        // impresionDatosClienteTk equal to 1 picks razonSocial. Any other value, null included,
        // joins the given name and both surnames with single spaces.
        nombreCliente = if (imprimeDatosClienteTK == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social")
            StringManage.getValidString(clienteMovil.razonSocial)
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente")
            StringManage.getValidString(clienteMovil!!.nombreCliente) + " " + StringManage.getValidString(clienteMovil.apellidoPaternoCliente) + " " + StringManage.getValidString(clienteMovil.apellidoMaternoCliente)
        }
        val nombreComercial = StringManage.getValidString(clienteMovil.nombreComercial)
        // A nombreComercial that is not blank takes priority over the name chosen above; blank
        // here means it holds only characters up to and including a space.
        var cliente = if (nombreComercial.trim() { it <= ' ' } == "") {
            nombreCliente

        } else {
            StringManage.getValidString(clienteMovil.nombreComercial)
        }
        cliente = cliente.uppercase()
        cliente = StringManage.getValidString(cliente)

        // When mostrarClaveCliente is 1, the client key is prefixed. The text is uppercased again
        // below, so key c01 with trade name Tienda gives C01 TIENDA.
        if (permisoAplicacion!!.mostrarClaveCliente == 1) {
            cliente = StringManage.getValidString(clienteMovil.clave) + " " + cliente
        }


        // The final text is CLIENTE: plus the name, then a line break and a dashed rule under it.
        textNombreCliente.text = "Cliente: ".uppercase() + StringManage.getValidString(cliente.uppercase()) + "\n--------------------------------------------------------"
        val params = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        // A top margin of 20 separates client blocks; span 3 lets the name cross all three product
        // columns.
        params.topMargin = 20
        params.span = 3
        textNombreCliente.layoutParams = params
        textNombreCliente.setTextColor(resources.getColor(R.color.black_solid))

        //set nombre de cliente
        row.addView(textNombreCliente, params)

        //layout tabla /los cotroles de la tabla
        val layout = findViewById<View>(R.id.detalleCorteCaja) as TableLayout

        //agregar fila con contenido de controles
        layout.addView(row, TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))
    }

    //LLENAR TABLA DE CORTE DE VENTA
    private fun agregarDetalleTablaProducto(descripcion: String, cantidad: Double, importe: Double) {

        //crear row / fila
        val row = TableRow(this)

        //set layout fila
        val layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        // Adds one credit product line to detalleCorteCaja with description, quantity and amount
        // columns of equal weight.
        row.layoutParams = layoutParams

        /****************************************************/
        // TEXTVIEW -- DESCRIPCION
        val textDescripcion = TextView(this)
        // The description is uppercased before it is shaped, unlike in the cash rows.
        textDescripcion.text = StringManage.getExactString(StringManage.getValidString(descripcion.uppercase()), 14, ' ', 2)
        textDescripcion.setTextColor(resources.getColor(R.color.black_solid))

        textDescripcion.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textDescripcion)


        /****************************************************/
        // TEXTVIEW -- CANTIDAD
        val textCantidad = TextView(this)
        // The quantity uses the unrounded format, whereas the cash rows round it.
        textCantidad.text = Converter.doubleToStringFormatMexico(cantidad)
        textCantidad.gravity = Gravity.RIGHT
        textCantidad.setTextColor(resources.getColor(R.color.black_solid))
        textCantidad.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textCantidad)

        /****************************************************/
        // TEXTVIEW --  IMPORTE
        val textImporte = TextView(this)
        textImporte.text = Converter.doubleToStringFormatMexico(importe)
        textImporte.gravity = Gravity.RIGHT
        textImporte.setTextColor(resources.getColor(R.color.black_solid))
        textImporte.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)

        //add TEXT al renglon
        row.addView(textImporte)

        //layout tabla /los cotroles de la tabla  -find
        val layout = findViewById<View>(R.id.detalleCorteCaja) as TableLayout

        //agregar fila con contenido de controles
        layout.addView(row, TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Adds the client's subtotal row in gray under its product lines, aligned to the same three
     * columns as those lines.
     */
    private fun agregarDetalleTablaSubTotal(sumaCantidad: Double, sumaImporte: Double) {

        val context: Context = this


        val row = TableRow(context)
        val layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
        // One LayoutParams object with a top margin of 10 is shared by the row and its three
        // cells, so each cell gets that margin as well.
        layoutParams.topMargin = 10
        row.layoutParams = layoutParams

        val textTotal = TextView(this)
        textTotal.text = "TOTAL"
        textTotal.gravity = Gravity.RIGHT
        textTotal.setTextColor(resources.getColor(R.color.darkGray_80perc_trans))
        textTotal.layoutParams = layoutParams

        row.addView(textTotal)


        val textSumaCantidad = TextView(this)
        textSumaCantidad.text = Converter.doubleToStringFormatMexico(sumaCantidad)
        textSumaCantidad.gravity = Gravity.RIGHT
        textSumaCantidad.setTextColor(resources.getColor(R.color.darkGray_80perc_trans))
        textSumaCantidad.layoutParams = layoutParams
        row.addView(textSumaCantidad)

        val textSumaImporte = TextView(this)
        textSumaImporte.text = Converter.doubleToStringFormatMexico(sumaImporte)
        textSumaImporte.gravity = Gravity.RIGHT
        textSumaImporte.setTextColor(resources.getColor(R.color.darkGray_80perc_trans))
        textSumaImporte.layoutParams = layoutParams
        row.addView(textSumaImporte)


        val layout = findViewById<View>(R.id.detalleCorteCaja) as TableLayout

        layout.addView(row, TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))


    }

    //==============================================================================================
    //LOGICA DE IMPRESION
    //==============================================================================================

    /*
     * SE MUESTRA EL CUADRO DE DIALOGO PARA INDICAR LAS COPIAS A IMPRIMR.
     */
    fun confirmaNumeroCopias(fechaFiltro: Date) {
        // Without a printer device in the session, only a toast is shown.
        if (appSesion!!.getDeviceP25() != null) {
            // Printer type 3 prints one copy straight away; other types ask for the number of
            // copies first.
            val hasTicketCut = if (appSesion!!.getDeviceP25().getTipoImpresora() == 3) true else false
            if (!hasTicketCut) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Copias")
                builder.setMessage("Indique la cantidad de copias a imprimir: ")

                val input = EditText(this)
                // The field starts at 1 and takes digits with the decimal flag; the Aceptar
                // handler decides what is valid.
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                input.setText("1")
                builder.setView(input)

                builder.setPositiveButton("Aceptar") { dialog, which ->
                    val numeroCopiasStr = input.text.toString()
                    val nCR = GenericValidator()
                    // The text reaches parseInt only after isNumeric with 1 and 1 accepts it;
                    // otherwise a toast reports an invalid amount.
                    if (nCR.isNumeric(numeroCopiasStr, 1, 1)) {
                        val numero = Integer.parseInt(numeroCopiasStr)
                        // Up to 4 copies print; 5 or more only show Máximo 4 copias! and close the
                        // dialog.
                        if (numero <= 4) {
                            imprimirDocumento(numero, fechaFiltro)
                        } else {
                            Toast.makeText(this, "Máximo 4 copias!", Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                        }

                    } else {
                        Toast.makeText(this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show()
                    }
                }
                builder.setNegativeButton("Cancelar") { dialog, which -> dialog.dismiss() }
                builder.show()
            } else {
                imprimirDocumento(1, fechaFiltro)
            }
        } else {
            Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Prints the report numeroCopias times if the device is connected or can be reconnected;
     * otherwise it shows a disconnection message.
     */
    fun imprimirDocumento(numeroCopias: Int, fechaFiltro: Date) {

        //recuperar el dispositivo si es que ya esta conectado.
        val conectado = recoverDeviceFromSesion()

        if (conectado) {
            // The progress dialog is closed after the last copy, and also after a print error.
            val barraProgreso = ProgressDialog.show(this, "Espere", "Imprimiendo " + numeroCopias + " copias")
            // One ImpresionBO is reused for every copy; the parent activity and the session device
            // are set before the first print.
            val impresionBO = ImpresionBO()
            //seteo de atributos de impresion
            impresionBO.setCopyReceipt(false)
            impresionBO.parent_activity = this
            impresionBO.setDeviceP25(appSesion!!.getDeviceP25())
            //realizo un ciclo de impresion para cada documento.
            object : Runnable {
                // The runnable counts printed copies itself. Its first run happens directly on the
                // calling thread, and later runs are posted to the decor view. Example with 2
                // copies: print at 0 s, print at 10 s, progress dialog closed at 20 s.
                var impresas = 0
                override fun run() {
                    try {
                        if (impresas < numeroCopias) {
                            impresionBO.prinCorteCajaEspecial(fechaFiltro)
                            impresionBO.setCopyReceipt(true)
                            impresas++
                            // There is a 10 s pause after each copy, including the last; it is
                            // posted instead of slept, so the screen stays responsive.
                            window.decorView.postDelayed(this, 10000)
                            return
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // The isDestroyed checks keep dialogs from being shown or cancelled after
                        // the activity is gone.
                        if (!isDestroyed) MessageBox.infoBox(this@CorteCajaEspecialActivity, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show()
                    }
                    if (!isDestroyed) barraProgreso.cancel()
                }
            }.run()
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show()
        }
    }

    //METODOS DE IMPRESION.
    /**
     * Funcion para recuperar el objeto del dispositivo para imprimir.
     * @return true si se logra recuperar el objeto.
     */
    fun recoverDeviceFromSesion(): Boolean {
        // Takes the device from the session, loading saved preferences through DatosSesionBO when
        // no session object is available, and stores it in device. Returns true if the connection
        // is already active or a single connect() call makes it active; any exception leads to
        // false.
        try {
            //recueperando en dispositivo de la sesion si es que se tiene ya el dispositivo recuperado
            var appSesion: DatosSesion? = this.applicationContext as DatosSesion
            if(appSesion ==null) {
                val conf_bo = DatosSesionBO(this, this)
                conf_bo.loadPreferences()
                appSesion = conf_bo.appSesion
            }

            this.device = appSesion!!.deviceP25
            //si ya hay conexion sale.
            if (isDeviceConnectionActive()) {
                // The cached device is reused without reconnecting.
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device)
                return true
            }
            //si no hay conexion pero ya se recupero el objeto solo se hace una reconexion.
            else {
                // Only one reconnection is attempted; if it fails, the error is logged and the
                // method falls through to false.
                try {
                    if (device != null) {
                        device!!.connect()
                        if (isDeviceConnectionActive()) return true
                    }
                } catch (ex: Exception) {
                    Log.d("VentaRapidaActivity", ex.toString())
                }

            }
        } catch (ex: Exception) {

        }

        return false
    }

    /** Funcion para determinar si hay conexion activa con el dispositivo bluetooth  */
    fun isDeviceConnectionActive(): Boolean {
        //si no se a recuperado el objeto del dispositivo intenta recuperar el objeto de la sesion si lo tiene y si es de tipo bluetooth.
        if (this.device == null) {
            val appSesion = this.applicationContext as DatosSesion
            if (appSesion == null) {
                val configuracionBO = DatosSesionBO(this.applicationContext, null)
                configuracionBO.loadPreferences()
                this.device = appSesion.deviceP25
                if (this.device != null) {
                    if (device!!.getTipoImpresora() == 2) {
                        if (device!!.connect()) {
                            val printer = GenericPrinter(ImpresionBO.getP25TimePowerOff())
                            device!!.append(printer)
                            device!!.print()
                            device!!.clearPrinters()
                            appSesion.setDeviceP25(device)
                        }
                    }
                }
            }
        }

        // Reports true only for a stored device whose isConectionActive is true; a null device
        // gives false.
        if (this.device != null && this.device!!.isConectionActive) {
            return true
        }
        return false
    }


    /**
     * Returns the start of the shift that contains the current time: today at horaInicio:00:00, or
     * yesterday at that hour if the current hour is still earlier. Example: horaInicio 6 at 03:15
     * gives yesterday 06:00:00, and at 10:00 it gives today 06:00:00. Milliseconds are left as
     * read from the clock.
     */
    private fun getFechaInicio(horaInicio: Int): Date {
        var fechaHoraInicio = Date()
        try {

            val horaInicioCalendar = Calendar.getInstance()
            // The current hour is read before the calendar is changed, because the day shift below
            // compares against it.
            val horaActual = horaInicioCalendar.get(Calendar.HOUR_OF_DAY)

            horaInicioCalendar.set(Calendar.HOUR_OF_DAY, 0)
            horaInicioCalendar.set(Calendar.MINUTE, 0)
            horaInicioCalendar.set(Calendar.SECOND, 0)

            if (horaInicio > 0) {
                horaInicioCalendar.set(Calendar.HOUR_OF_DAY, horaInicio)
            }

            if (horaActual < horaInicio) {
                horaInicioCalendar.add(Calendar.DAY_OF_YEAR, -1)
            }


            // If anything above fails, the result stays at the current time.
            fechaHoraInicio.setTime(horaInicioCalendar.timeInMillis)
            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fechaHoraInicio))
        } catch (er: Exception) {
            er.printStackTrace()
        }

        return fechaHoraInicio
    }

    /**
     * Returns the end of the same shift: hour horaInicio - 1 at 59:59, moved to tomorrow once the
     * current hour has reached horaInicio. Example: horaInicio 6 at 10:00 gives tomorrow 05:59:59,
     * and at 03:00 it gives today 05:59:59. With horaInicio 0 the end is today at 23:59:59.
     */
    private fun getFechaHasta(horaInicio: Int): Date {
        var fechaHoraHasta = Date()

        try {
            val horaFinCalendar = Calendar.getInstance()
            val horaActual = horaFinCalendar.get(Calendar.HOUR_OF_DAY)

            horaFinCalendar.set(Calendar.HOUR_OF_DAY, 23)
            horaFinCalendar.set(Calendar.MINUTE, 59)
            horaFinCalendar.set(Calendar.SECOND, 59)

            if (horaInicio > 0) {
                horaFinCalendar.set(Calendar.HOUR_OF_DAY, horaInicio - 1)
                if (horaActual >= horaInicio) {
                    horaFinCalendar.add(Calendar.DAY_OF_YEAR, 1)
                }
            }

            fechaHoraHasta.setTime(horaFinCalendar.timeInMillis)

        } catch (er: Exception) {
            er.printStackTrace()
        }

        return fechaHoraHasta
    }
}
