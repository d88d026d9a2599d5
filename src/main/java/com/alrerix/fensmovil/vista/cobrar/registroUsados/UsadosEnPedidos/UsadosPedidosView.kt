/*
 * Screen that shows a client's available usados and lets the user pick some, comparing their total
 * against the amount received in the intent. onCreate asks the presenter to load data by client
 * id, and the presenter later calls fillRecycler with the adapter. processData keeps the shared
 * state in step: monto, totalValue, listResult and the on-screen totals. The send button returns
 * listResult to the caller with RESULT_OK. Pressing back, or loading an empty list, ends the
 * screen with RESULT_CANCELED.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity

import java.io.Serializable

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class UsadosPedidosView : BaseAppCompatActivity(), UsadosPedidos.View {
    private lateinit var presenter: UsadosPedidos.Presenter

    /**
     * monto is the amount from EXTRA_TOTAL and stays fixed after onCreate; totalValue starts equal
     * to it and becomes monto minus the selected sum after each processData.
     */
    var monto=0.0
    var totalValue=0.0
    /**
     * Set by processData to true only while some amount remains, meaning totalValue is above zero.
     */
    var permitirProceso=true
    /**
     * Holds the items that were selected at the last processData call; this is what btnEnviar
     * sends back.
     */
    val listResult=ArrayList<AcumuladoresUsadosMovil>()

    companion object{
        const val EXTRA_ID_CLIENTE="idCliente"
        const val EXTRA_TOTAL="total"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usados_pedidos_view)
        title="Usados disponibles"
        presenter= UsadosPedidosPresenter(this)
        // Both extras blocks are skipped when the intent has no extras, so nothing is loaded and
        // monto stays 0.0.
        intent.extras?.let{
            presenter.procesarInfo(this,it.getInt(EXTRA_ID_CLIENTE))
        }

        intent.extras?.let{
            monto= it.getDouble(EXTRA_TOTAL)
            totalValue=monto
            val montoTv=findViewById<AppCompatTextView>(R.id.montoRecoleccion)
            montoTv.text="$$monto"
        }

        val btnEnviar=findViewById<Button>(R.id.btnEnviar)
        btnEnviar.setOnClickListener {
                val intent=Intent()
                // ArrayList implements Serializable, so the cast succeeds. The caller reads the
                // selection under the key "list".
                intent.putExtra("list", listResult as Serializable)
                setResult(RESULT_OK,intent)
                finish()
        }
    }
    /**
     * Back does not close the screen right away. Only "Sí" finishes it, with RESULT_CANCELED; "No"
     * just closes the dialog.
     */
    override fun onBackPressed() {
        val pdCancelarCompra = PrettyDialog(this)
        pdCancelarCompra.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
        pdCancelarCompra.setMessage("¿Deseas cancelar el proceso")
        pdCancelarCompra.addButton("Sí", R.color.pdlg_color_white, R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pdCancelarCompra.dismiss()
                    val intent=Intent()
                    setResult(RESULT_CANCELED,intent)
                    finish()
                }
            })
        pdCancelarCompra.addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pdCancelarCompra.dismiss()

                }
            })
        pdCancelarCompra.show()

    }
    override fun fillRecycler(usadosAdapter: UsadosPedidosAdapter) {
        findViewById<RecyclerView>(R.id.reciclador).adapter=usadosAdapter
        findViewById<RecyclerView>(R.id.reciclador).layoutManager=GridLayoutManager(this,1)
        usadosAdapter.notifyDataSetChanged()
        // With nothing to show, the screen closes at once with RESULT_CANCELED, so the caller
        // never gets a "list" extra.
        if (usadosAdapter.items.isEmpty()){
            Toast.makeText(this,"No hay registro de usados.", Toast.LENGTH_SHORT).show()
            val intent=Intent()
            setResult(RESULT_CANCELED,intent)
            finish()
        }

    }

    /**
     * Adds up montoTotal for the selected items plus the candidate item, and checks that the sum
     * fits within monto. Example: monto 100 and selected 60; a candidate of 30 gives 90, which
     * returns true, while a candidate of 50 gives 110, which returns false.
     */
    fun validateIfProcess(list:List<AcumuladoresUsadosMovil>,item:AcumuladoresUsadosMovil):Boolean{
        var value=0.0
        for (item in list){
            Log.e("processData",item.isSelected.toString())
            if (item.isSelected)
                value+=item.montoTotal
        }
        val oldValue=value+item.montoTotal
        return monto>=oldValue
    }

    /**
     * Rebuilds listResult from the currently selected items and refreshes both totals. Example:
     * monto 100 with items of 40 and 25 selected shows 65 selected and 35 left, so permitirProceso
     * is true. At 100 selected, totalValue is 0 and permitirProceso becomes false.
     */
    fun processData(list:List<AcumuladoresUsadosMovil>){
        listResult.clear()
        var value=0.0
        for (item in list){
            Log.e("processData",item.isSelected.toString())
            if (item.isSelected){
                value+=item.montoTotal
                listResult?.add(item)
            }

        }
        findViewById<AppCompatTextView>(R.id.montoSeleccionado).text="$$value"
        totalValue=monto-value
        findViewById<AppCompatTextView>(R.id.totalUsado).text="$$totalValue"
        permitirProceso=totalValue>0

    }

}
