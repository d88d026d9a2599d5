/*
 * Shows a two-column grid of utility shortcuts and opens the screen that matches an id given to
 * switchPantalla. In onCreate, fillMenuItems builds the list, leaves out some entries according to
 * the employee's permission flags, and hands it to ItemMenuAdapter. switchPantalla checks the
 * billing data before starting six of the screens, and uses the billing type to pick between two
 * consumption screens. The options menu closes the activity, opens a help page, or starts a log
 * upload through CallWsTask_InsertaHistorial, with verificaConexion supplying the connection flag
 * that the upload needs.
 */
package com.alrerix.fensmovil.vista.v2.utilidades

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosCobroMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.listview.menu.ItemMenuAdapter
import com.alrerix.fensmovil.services.CallWsTask_InsertaHistorial
import com.alrerix.fensmovil.util.ItemMenuModel
import com.alrerix.fensmovil.vista.MenuPrincipal
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity
import com.alrerix.fensmovil.vista.prospecto.ProspectosListActivity
import com.alrerix.fensmovil.vista.utilidades.LOG
import com.alrerix.fensmovil.vista.utilidades.agenda.AgendaListActivity
import com.alrerix.fensmovil.vista.utilidades.autos.AutosListActivity
import com.alrerix.fensmovil.vista.utilidades.consumodatos.DetalleConsumoDatosProActivity
import com.alrerix.fensmovil.vista.utilidades.consumodatos.MenuConsumoActivity
import com.alrerix.fensmovil.vista.utilidades.cuentadinero.CuentaDineroActivity
import com.alrerix.fensmovil.vista.utilidades.diagnostico.DiagnosticoActivity
import com.alrerix.fensmovil.vista.utilidades.estatus.EstatusMensajesListActivity
import com.alrerix.fensmovil.vista.utilidades.gastos.GastosListActivity
import com.alrerix.fensmovil.vista.utilidades.mensajes.ContactosMensajeriaListActivity
import com.alrerix.fensmovil.vista.utilidades.metas.MetasVentaListActivity
import com.alrerix.fensmovil.vista.utilidades.proveedores.ProveedoresListActivity
import com.alrerix.fensmovil.vista.utilidades.puntosinteres.PuntosInteresActivity

class UtilidadesMenuActivity : AppCompatActivity() {

    /**
     * Each constant is stored as the id of an ItemMenuModel in fillMenuItems and compared again in
     * switchPantalla, so the two places must stay in step. The values only need to be distinct
     * from one another.
     */
    val ID_ESTATUS = 1
    val ID_MENSAJE = 2
    val ID_PROSPECTOS = 3
    val ID_CONSUMO = 4
    val ID_AGENDA = 5
    val ID_GASTOS = 6
    val ID_CUENTA_DINERO = 7
    val ID_PUNTO_INTERES = 8
    val ID_VEHICULOS = 9
    val ID_DIAGNOSTICO = 10
    val ID_PROVEEDORES = 11
    val ID_CUESTIONARIOS = 12
    val ID_METAS_VENTA = 13

    /**
     * The first access happens inside fillMenuItems during onCreate, so the permission object is
     * built there rather than at construction.
     */
    val permisoAplicacion by lazy { PermisoAplicacionMovilBO(this).permisosAplicacion }
    /**
     * The permissions are read on first use, after onCreate; the billing data during field
     * initialization, before onCreate. Both are read once per activity instance, so permission or
     * credit changes only show up when the activity is recreated.
     */
    val datosCobro = DatosCobroMovilBO(this).datosCobro

    /**
     * The order is required: setContentView must run before fillMenuItems, because fillMenuItems
     * looks up the reciclador RecyclerView in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.utilidades_menu_activity)
        title = "Utilidades"
        // The non-null assertions need a theme that provides a support action bar, otherwise
        // onCreate throws. The up arrow shown here is handled by onOptionsItemSelected, which
        // finishes the activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        fillMenuItems()
    }

    /**
     * Builds the menu in display order; the position in the list is the position in the grid.
     * Three entries depend on permission flags, and the rest always appear.
     */
    fun fillMenuItems() {
        val elements = mutableListOf(
                ItemMenuModel(R.drawable.boton_estatus, "Estatus", ID_ESTATUS)
        )
        // Only a rolEmpleado of exactly 1 hides Mensajes; any other value, including 0, shows it.
        if (permisoAplicacion.rolEmpleado != 1) {
            elements += ItemMenuModel(R.drawable.boton_mensajeria, "Mensajes", ID_MENSAJE)
        }
        elements += ItemMenuModel(R.drawable.boton_prospectos, "Prospectos", ID_PROSPECTOS)
        elements += ItemMenuModel(R.drawable.btn_consumo_datos, "Consumo", ID_CONSUMO)
        elements += ItemMenuModel(R.drawable.ic_agenda, "Agenda", ID_AGENDA)
        elements += ItemMenuModel(R.drawable.ic_gastos, "Gastos", ID_GASTOS)
        elements += ItemMenuModel(R.drawable.ic_cuentadinero, "Cuenta dinero", ID_CUENTA_DINERO)
        elements += ItemMenuModel(R.drawable.ic_mapa, "Puntos interes", ID_PUNTO_INTERES)
        // Vehículos and Proveedores appear only when their flag equals exactly 1. Both use the
        // same ic_proveedores icon, so only their labels tell them apart.
        if (permisoAplicacion.accesoControlFlotas == 1) {
            elements += ItemMenuModel(R.drawable.ic_proveedores, "Vehículos", ID_VEHICULOS)
        }
        elements += ItemMenuModel(R.drawable.icono_config_2, "Diagnóstico", ID_DIAGNOSTICO)
        if (permisoAplicacion.permisoVerProveedores == 1) {
            elements += ItemMenuModel(R.drawable.ic_proveedores, "Proveedores", ID_PROVEEDORES)
        }
        elements += ItemMenuModel(R.drawable.paste, "Cuestionarios", ID_CUESTIONARIOS)
        elements += ItemMenuModel(R.drawable.metas_ventas, "Metas venta", ID_METAS_VENTA)

        val menuItemAdapter = ItemMenuAdapter(this, elements)
        // The grid has two columns. With rolEmpleado 1 and both flags at 0 there are 10 entries,
        // which fill 5 full rows. With every entry allowed there are 13, so the last row holds one
        // item.
        findViewById<RecyclerView>(R.id.reciclador).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.reciclador).adapter = menuItemAdapter
    }

    /**
     * Ids that match no branch fall through every test, and nothing happens.
     */
    fun switchPantalla(numPantalla: Int) {

        // This three-level gate repeats for Estatus, Mensajes, Prospectos, Agenda, Gastos and
        // Cuenta dinero. A screen is refused only when tipoCobro is 1, creditos is 0 or less, and
        // accesosSinCreditos is above 3. Every other combination opens the screen.
        if (numPantalla == ID_ESTATUS) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    // Worked cases with tipoCobro 1 and creditos 0: accesosSinCreditos 3 still
                    // opens the screen, while 4 shows the blocked toast. With creditos 5, the
                    // access count is never read.
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, EstatusMensajesListActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, EstatusMensajesListActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, EstatusMensajesListActivity::class.java))
            }
        } else if (numPantalla == ID_MENSAJE) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ContactosMensajeriaListActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ContactosMensajeriaListActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ContactosMensajeriaListActivity::class.java))
            }
        } else if (numPantalla == ID_PROSPECTOS) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ProspectosListActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ProspectosListActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ProspectosListActivity::class.java))
            }
        } else if (numPantalla == ID_CONSUMO) {
            // Consumo is never blocked for lack of credits. Billing type 1 gets the consumption
            // menu, and any other type goes straight to the detailed consumption screen.
            if (datosCobro.tipoCobro == 1) {
                startActivity(Intent(this, MenuConsumoActivity::class.java))
            } else {
                startActivity(Intent(this@UtilidadesMenuActivity, DetalleConsumoDatosProActivity::class.java))
            }
        } else if (numPantalla == ID_AGENDA) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, AgendaListActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, AgendaListActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, AgendaListActivity::class.java))
            }
        } else if (numPantalla == ID_GASTOS) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, GastosListActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, GastosListActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, GastosListActivity::class.java))
            }
        } else if (numPantalla == ID_CUENTA_DINERO) {
            if (datosCobro.tipoCobro == 1) {
                if (datosCobro.creditos <= 0) {
                    if (datosCobro.accesosSinCreditos > 3) {
                        Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show()
                    } else {
                        this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, CuentaDineroActivity::class.java))
                    }
                } else {
                    this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, CuentaDineroActivity::class.java))
                }
            } else {
                this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, CuentaDineroActivity::class.java))
            }
        } else if (numPantalla == ID_PUNTO_INTERES) {
            // From here on, the screens open without looking at the billing data. The permission
            // flags only control whether Vehículos and Proveedores appear in the grid.
            this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, PuntosInteresActivity::class.java))
        } else if (numPantalla == ID_VEHICULOS) {
            startActivity(Intent(this, AutosListActivity::class.java))
        } else if (numPantalla == ID_DIAGNOSTICO) {
            this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, DiagnosticoActivity::class.java))
        } else if (numPantalla == ID_PROVEEDORES) {
            this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, ProveedoresListActivity::class.java))
        } else if (numPantalla == ID_CUESTIONARIOS) {
            this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, EncuestaListActivity::class.java))
        } else if (numPantalla == ID_METAS_VENTA) {
            this@UtilidadesMenuActivity.startActivity(Intent(this@UtilidadesMenuActivity, MetasVentaListActivity::class.java))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_utilidades, menu)
        return true
    }

    /**
     * Both the up arrow and menu_regresar close this activity and return to the previous one.
     * Unrecognised items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_ayuda -> {
                // Hands the help address to whatever installed app handles ACTION_VIEW, usually a
                // browser.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ayuda.example/guia/"))
                startActivity(browserIntent)
                return true
            }
            R.id.menu_regresar -> {
                finish()
                return true
            }
            R.id.optenviar_logs -> {
                enviarLogs()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Prepares a CallWsTask_InsertaHistorial with this context, parent id 1 and the user-forced
     * synchronisation flag, then starts it.
     */
    fun enviarLogs() {
        try {
            val task = CallWsTask_InsertaHistorial()
            task.setApplicationContext(this)
            task.setParent_activity_id(1)
            // Connectivity is sampled once, just before execute. A network that drops or returns
            // afterwards is not seen by the task through this flag.
            task.setConect(verificaConexion(this))

            task.setSincronizacionForzadaUsuario(true)
            // Any exception while setting up or starting the task is only printed. The user gets
            // no message from this method.
            task.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a dialog attached to this activity, so it must be called on the UI thread while the
     * activity is still showing. The only button simply dismisses it.
     */
    fun envioLogs_Exito() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // Establecemos el titulo
        alertDialogBuilder.setTitle("Envio de LOG")
        // Establecemos el mensaje
        alertDialogBuilder.setMessage("Los logs se han enviado satisfactoriamente")
        // Establecemos el botón de aceptar
        alertDialogBuilder.setNeutralButton("Aceptar") { dialog, _ ->
            dialog.dismiss()
        }
        //Establecemos el icono de alerta
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        // Generamos el dialog
        alertDialogBuilder.show()
    }

    /**
     * Returns true when at least one network reported by ConnectivityManager is in the CONNECTED
     * state, and false otherwise or when the lookup fails.
     */
    fun verificaConexion(ctx: Context): Boolean {
        var bConectado = false
        val connec: ConnectivityManager

        try {
            connec = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e: Exception) {
            e.printStackTrace()

            // If the connectivity service cannot be obtained or cast, the method reports no
            // connection instead of throwing.
            return bConectado
        }

        try {
            val redes = connec.allNetworkInfo
            // The loop does not stop at the first match, so every connected network gets its own
            // log entry. The log entries use MenuPrincipal's simple name as their tag.
            for (i in redes.indices) {
                // ¿Tenemos conexion? ponemos a true
                if (redes[i].state == NetworkInfo.State.CONNECTED) {
                    LOG.g(MenuPrincipal::class.java.simpleName, "verificaConexion", "La red " + redes[i].typeName + " esta conectada", ctx)
                    bConectado = true
                }
            }
        } catch (e: Exception) {
            // An exception partway through the loop keeps whatever result was found so far. A
            // network already seen as connected still yields true.
            e.printStackTrace()
        }
        return bConectado
    }

}
