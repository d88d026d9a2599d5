/*
 * Activity that lists the records in a RecyclerView, filtered by a dropdown. onCreate builds the
 * presenter, asks it to download data and fills the dropdown. Every refresh path calls
 * procesarInfo with currentFilter, so the list keeps the chosen filter. These paths are a dropdown
 * selection, onResume, download success or error, and a successful cancel. Row actions open a
 * receipt screen, open the order screen, or mark a record cancelled locally and then send it to
 * the server.
 */
package com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asksira.dropdownview.DropDownView
import com.asksira.dropdownview.OnDropDownSelectionListener
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.listview.usados.UsadosAdapter
import com.alrerix.fensmovil.services.servicesRetrofit.SetAcumuladoresUsados
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity
import com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados.PedidoUsadoView
import com.alrerix.fensmovil.vista.impresion.ReciboAcumuladoresUsados
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class AcumuladoresUsadosView : BaseAppCompatActivity(), AcumuladoresUsados.View {
    /**
     * The adapter and a single-column grid layout manager are set again on each call, so each
     * refresh fully replaces the previous list.
     */
    override fun fillRecycler(adapter: UsadosAdapter) {
        findViewById<RecyclerView>(R.id.reciclador).adapter = adapter
        findViewById<RecyclerView>(R.id.reciclador).layoutManager = GridLayoutManager(this,1)
        adapter.notifyDataSetChanged()
    }

    /**
     * Assigned in onCreate. onResume runs after onCreate, so the presenter is set before onResume
     * uses it.
     */
    private lateinit var presenter : AcumuladoresUsados.Presenter

    /**
     * displayItems and valueItems are parallel lists, and a dropdown position indexes both. For
     * example, position 3 gives "CANCELADOS" and the code FILTRO_CANCELADOS (4).
     */
    private val displayItems = ArrayList<String>()
    private val valueItems = ArrayList<Int>()

    /**
     * Starts at FILTRO_TODOS, which matches dropdown position 0 selected in fillDropDown.
     */
    private var currentFilter : Int = FILTRO_TODOS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_acumuladores_usados)
        title = "Usados"
        presenter = AcumuladoresUsadosPresenter(this)
        presenter.getInfo(this)
        fillDropDown()
        findViewById<DropDownView>(R.id.dropdownview).setOnSelectionListener(object : OnDropDownSelectionListener{
            override fun onItemSelected(view: DropDownView?, position: Int) {
                // The position is translated through valueItems rather than used as the code,
                // because positions start at 0 and the codes start at 1.
                currentFilter = valueItems[position]
                presenter.procesarInfo(this@AcumuladoresUsadosView,currentFilter)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter.procesarInfo(this,currentFilter)
    }

    /**
     * Reloads the list from the local store with the current filter after a success notice.
     */
    fun onDataDownLoadExito(){
        Toast.makeText(this, "Información actualizada correctamente", Toast.LENGTH_SHORT).show()
        presenter.procesarInfo(this,currentFilter)
    }

    fun onDataDownloadError(msg:String){
        // The list is reloaded from local data before the error dialog opens, so the stored rows
        // still show when the download fails.
        presenter.procesarInfo(this,currentFilter)
        val dialog = PrettyDialog(this)
        dialog.setIcon(R.drawable.pdlg_icon_info)
        dialog.setMessage(msg)
        dialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
            dialog.dismiss()
        }
        dialog.show()
    }

    fun verDetalles(acumuladorUsado: AcumuladoresUsadosMovil) {
        val i = Intent(this, ReciboAcumuladoresUsados::class.java)
        i.putExtra("ID_ACUMULADO", acumuladorUsado.idAcumuladorUsadoMovil)
        startActivity(i)
    }


    /**
     * Opens PedidoUsadoView with request code 100. It passes the client id, the total amount, 1
     * for EXTRA_PROCESS_ONLY_ADD and the whole record. The list is refreshed in onResume on
     * return.
     */
    fun addPedidos(acumuladoresUsados: AcumuladoresUsadosMovil) {
        val i = Intent(this, PedidoUsadoView::class.java)
        i.putExtra(PedidoUsadoView.EXTRA_ID_CLIENTE,acumuladoresUsados.idCliente)
        i.putExtra(PedidoUsadoView.EXTRA_MONTO,acumuladoresUsados.montoTotal)
        i.putExtra(PedidoUsadoView.EXTRA_PROCESS_ONLY_ADD,1)
        i.putExtra(PedidoUsadoView.EXTRA_DATA,acumuladoresUsados)
        startActivityForResult(i,100)
    }

    fun cancelar(acumuladorUsado: AcumuladoresUsadosMovil) {

        // A server id of zero or less is treated as not yet synchronised, so the cancel is refused
        // before any dialog is shown.
        if(acumuladorUsado.idAcumuladorUsadoServer<=0){
            Toast.makeText(this,"El registro aún no se sincroniza, intente mas tarde",Toast.LENGTH_SHORT).show()
        }else {
            val pDialog = PrettyDialog(this)
            pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
            pDialog.setMessage("¿Realmente desea cancelar el registro?")
            pDialog.addButton(
                "Sí, continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_blue
            ) {
                pDialog.dismiss()
                // Status 2 is the value the cancelled filter selects. modificado=1 marks the
                // record as changed, and the local update is written before SetAcumuladoresUsados
                // sends the record.
                acumuladorUsado.idEstatus = 2
                acumuladorUsado.modificado = 1

                AcumuladoresUsadosDaoImpl(this).update(acumuladorUsado)

                SetAcumuladoresUsados(this, SetAcumuladoresUsados.PARENT_ACTIVITY_MODIFICAR_REGISTRO, acumuladorUsado).execute()
            }
            pDialog.addButton(
                "No",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray
            ) { pDialog.dismiss() }
            pDialog.show()
        }
    }

    /**
     * Reloads the list after a cancel succeeds, so the record moves out of filters that exclude
     * status 2.
     */
    fun cancelExito(){
        Toast.makeText(this, "Registro cancelado exitosamente", Toast.LENGTH_SHORT).show()
        presenter.procesarInfo(this,currentFilter)
    }

    /**
     * Appending to both lists together keeps the index in displayItems aligned with the code in
     * valueItems.
     */
    private fun addItemDDV(value:Int,display:String){
        displayItems.add(display)
        valueItems.add(value)
    }

    /**
     * Items are appended on each call, and the order of these calls fixes the dropdown positions 0
     * to 5.
     */
    fun fillDropDown(){
        addItemDDV(FILTRO_TODOS,"TODOS")
        addItemDDV(FILTRO_PENDIENTE_ENTREGA,"PENDIENTES DE ENTREGA")
        addItemDDV(FILTRO_NC_PENDIENTE,"NOTA DE CREDITO PENDIENTE")
        addItemDDV(FILTRO_CANCELADOS,"CANCELADOS")
        addItemDDV(FILTRO_ENTREGADOS_INVENTARIO,"ENTREGADOS A INVENTARIO")
        addItemDDV(FILTRO_CON_NC,"CON NOTA DE CRÉDITO")

        findViewById<DropDownView>(R.id.dropdownview).setDropDownListItem(displayItems)
        findViewById<DropDownView>(R.id.dropdownview).setSelectingPosition(0)
    }

}
