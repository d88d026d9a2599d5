/*
 * Spreads the amount received in the intent across a client's owed pedidos, and records how much
 * of each debt is covered. The presenter loads pedidos by client id into the adapter via
 * fillRecycler. validateIfAdd sets montoCubierto on a pedido being toggled, and processData then
 * recomputes the selection and the remaining amount. On send there are two paths. In onlyAdd mode
 * the given accumulator is updated and one AcumuladoresUsadosPedidoMovil row is inserted per
 * selected pedido. Otherwise the selection is returned with RESULT_OK.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsado
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsadosAdapter
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity

import java.io.Serializable

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

/**
 * Permite ver la lista de pedidos adeudados de un cliente del que se trae el cliente
 * Registra pedidos en AcUsadosPedido
 * Retorna lista de pedidos donde se pagó parte de la deuda
 */
class PedidoUsadoView : BaseAppCompatActivity(), PedidoUsados.View {
    private lateinit var presenter: PedidoUsados.Presenter

    /**
     * monto is the amount to distribute, taken from EXTRA_MONTO. totalValue is the amount still
     * unassigned; it is lowered by processData and restored by resetTotal.
     */
    var monto = 0.0
    var totalValue = 0.0
    /**
     * validateIfAdd clears this when a pedido can only be partly paid, and processData resets it
     * to totalValue > 0.
     */
    var permitirProceso = true
    /**
     * True only when EXTRA_PROCESS_ONLY_ADD holds the int 1; a missing extra defaults to 0, which
     * means false.
     */
    var onlyAdd = false
    /**
     * Accumulator taken from EXTRA_DATA. When it is null, no update runs and inserted rows get
     * idAcumuladoresUsadosMovil -1.
     */
    var data: AcumuladoresUsadosMovil? = null
    val listResult=ArrayList<PedidoUsado>()

    companion object {
        val EXTRA_ID_CLIENTE = "idCliente"
        val EXTRA_MONTO = "monto"
        val EXTRA_PROCESS_ONLY_ADD = "add"
        val EXTRA_DATA = "data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pedido_usado_view)
        title = "Usados"
        presenter = PedidoUsadosPresenter(this)
        intent.extras?.let {
            presenter.procesarInfo(this, it.getInt(EXTRA_ID_CLIENTE))
        }

        intent.extras?.let {
            monto = it.getDouble(EXTRA_MONTO)
            totalValue = monto
            val montoTv = findViewById<AppCompatTextView>(R.id.montoRecoleccion)
            montoTv.text = "$$monto"
        }
        intent.extras?.let {
            onlyAdd = (it.getInt(EXTRA_PROCESS_ONLY_ADD, 0) == 1)
        }
        intent.extras?.let {
            // getSerializable gives null when the key is absent, which leaves data unset. The cast
            // expects an AcumuladoresUsadosMovil.
            it.getSerializable(EXTRA_DATA)?.let {
                data = it as AcumuladoresUsadosMovil
            }

        }
        val btnEnviar = findViewById<Button>(R.id.btnEnviar)
        btnEnviar.setOnClickListener {
            Log.e("onlyAdd", onlyAdd.toString())
            // This path writes to the DAOs directly and finishes without setResult, so the caller
            // receives Android's default RESULT_CANCELED with no data.
            if (onlyAdd) {
                data?.modificado=1
                data?.let { it1 -> AcumuladoresUsadosDaoImpl(this).update(it1) }
                AcumuladoresUsadosPedidoDaoImpl(this).apply {
                    // Each pedido kept by the last processData becomes one row, carrying
                    // montoCubierto as the applied amount.
                    listResult.forEach { it ->
                        Log.e("onlyAdd", it.montoCubierto.toString())
                        val item=AcumuladoresUsadosPedidoMovil()
                        // A pedido with no pedidoMovil or no server id is stored with idPedido -1.
                        item.idPedido=it.pedidoMovil?.idServerPedido?:-1
                        item.montoAplicado=it.montoCubierto
                        item.idAcumuladoresUsadosMovil=data?.idAcumuladorUsadoMovil?:-1
                        this.insert(item)
                    }
                }
                finish()
            } else {
                val intent = Intent()
                intent.putExtra("list", listResult as Serializable)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Only "Sí" ends the screen, with RESULT_CANCELED; "No" leaves the selection untouched.
     */
    override fun onBackPressed() {
        val pdCancelarCompra = PrettyDialog(this)
        pdCancelarCompra.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
        pdCancelarCompra.setMessage("¿Deseas cancelar el proceso?, después puede realizarlo desde Ventas -> Usados")
        pdCancelarCompra.addButton("Sí", R.color.pdlg_color_white, R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pdCancelarCompra.dismiss()
                    val intent = Intent()
                    setResult(RESULT_CANCELED, intent)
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

    override fun fillRecycler(usadosAdapter: PedidoUsadosAdapter) {
        findViewById<RecyclerView>(R.id.reciclador).adapter = usadosAdapter
        findViewById<RecyclerView>(R.id.reciclador).layoutManager = GridLayoutManager(this, 1)
        usadosAdapter.notifyDataSetChanged()
        // A client with no owed pedidos closes the screen at once with RESULT_CANCELED.
        if (usadosAdapter.items.isEmpty()) {
            Toast.makeText(this, "No hay pedidos con adeudos, se cancelará el proceso.", Toast.LENGTH_SHORT).show()
            val intent = Intent()
            setResult(RESULT_CANCELED, intent)
            finish()

        }
    }

    /**
     * Makes the whole monto available again; the totals on screen are not redrawn here.
     */
    fun resetTotal(){
        totalValue = monto
    }
    /**
     * A pedido that is already selected is being unselected, so its coverage is reset to 0.
     * Otherwise it takes as much of totalValue as its debt needs. Example: with totalValue 100 and
     * adeudo 60, montoCubierto is 60. With totalValue 40 and adeudo 60, it is 40, permitirProceso
     * is cleared and a toast is shown. totalValue itself only changes in processData.
     */
    fun validateIfAdd(pedidoUsado: PedidoUsado):PedidoUsado{
        if (pedidoUsado.isSelected){
            pedidoUsado.montoCubierto=0.0
            return pedidoUsado
        }

        val resultado=totalValue-pedidoUsado.adeudo
        if (resultado>=0.0) {
            pedidoUsado.montoCubierto = pedidoUsado.adeudo
        }else{
            if (pedidoUsado.adeudo-totalValue>0.0) {
                pedidoUsado.montoCubierto = totalValue
                permitirProceso=false
                Toast.makeText(
                    this,
                    "Solo se pagará el monto de $$totalValue",
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                pedidoUsado.montoCubierto = 0.0
            }
        }
        return pedidoUsado
    }

    /**
     * Sums montoCubierto over the selected pedidos and keeps those pedidos in listResult. Example:
     * monto 100 with coverages of 60 and 40 shows 100 selected, totalValue 0, and permitirProceso
     * false.
     */
    fun processData(list: List<PedidoUsado>) {
        listResult.clear()
        var value = 0.0
        for (item in list) {
            Log.e("processData", item.isSelected.toString())
            if (item.isSelected) {
                value += item.montoCubierto
                listResult?.add(item)
            }
        }
        findViewById<AppCompatTextView>(R.id.montoSeleccionado).text = "$$value"
        totalValue = monto - value
        findViewById<AppCompatTextView>(R.id.totalUsado).text = "$$totalValue"
        permitirProceso = totalValue > 0

    }
}
