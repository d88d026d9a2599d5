/*
 * Shows a RecyclerView list of orders, where each row shows the folio, either the debt in red or
 * "PAGADO" in green, the covered amount and a selection checkbox. The adapter and its caller share
 * one mutable list of PedidoUsado, and the adapter changes it in place. When the context is a
 * PedidoUsadoView, tapping a row asks that screen through validateIfAdd, toggles the row and sends
 * the whole list to processData. Once the screen sets permitirProceso to false, a tap instead
 * opens a dialog that can clear every row's selection and covered amount. Each tap ends with a
 * full redraw.
 */
package com.alrerix.fensmovil.listview.usadosPedido

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados.PedidoUsadoView

import libs.mjn.prettydialog.PrettyDialog

class PedidoUsadosAdapter(val adapterContext: Context, val items: MutableList<PedidoUsado>): RecyclerView.Adapter<PedidoUsadosAdapter.UsadoPedidoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsadoPedidoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return UsadoPedidoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_custom_usados_pedido, parent, false))
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: UsadoPedidoViewHolder, position: Int) {
        val usado = items[position]
        holder.tvFolio.text = "Folio: ${usado.pedidoMovil?.folioPedido}"
        // The colours, amounts, checkbox and click handler are set only for rows whose pedidoMovil
        // is not null.
        usado.pedidoMovil?.let{
            // Only a positive debt is shown as an amount. For example, an adeudo of 0.0 or less
            // shows "PAGADO" in green.
            if (usado.adeudo > 0){
                holder.tvAdeudo.text = "Adeudo: $${Converter.doubleToStringFormatMexico(usado.adeudo)}"
                holder.tvAdeudo.setTextColor(Color.RED)
            }else{
                holder.tvAdeudo.text = "PAGADO"
                holder.tvAdeudo.setTextColor(adapterContext.resources.getColor(R.color.green_dark))
            }

            holder.tvCubierto.text = "Cubierto: $${Converter.doubleToStringFormatMexico(usado.montoCubierto)}"

            // The listener is removed before isChecked is set, so that restoring the saved state
            // cannot fire a listener left on a recycled checkbox.
            holder.cbSelected.setOnCheckedChangeListener(null)
            holder.cbSelected.isChecked = usado.isSelected
            // The position is captured at bind time. The notifyDataSetChanged after every tap
            // rebinds all rows, so later taps use current positions.
            holder.containerUsado.setOnClickListener {
                items[position] = usado
                if (adapterContext is PedidoUsadoView){
                    if (adapterContext.permitirProceso){
                        // validateIfAdd receives the row before its isSelected flag is flipped.
                        // Its result then replaces the entry at this position before processData
                        // gets the list.
                        val usadoSeleccionado = adapterContext.validateIfAdd(usado)
                        holder.cbSelected.isChecked = !usado.isSelected
                        usado.isSelected = !usado.isSelected
                        items[position] = usadoSeleccionado
                        adapterContext.processData(items)
                        Log.e("PedidoUsadoView--->", "PedidoUsadoView")
                    }else{
                        // Everything is already covered: offer to reset the selection
                        val dialog = PrettyDialog(adapterContext)
                        dialog.setIcon(
                                R.drawable.pdlg_icon_info,
                                R.color.pdlg_color_blue, null
                        ).setMessage("Haz cubierto todo el monto.¿Deseas resetear los datos para volver a seleccionar?")
                                .addButton(
                                        "Sí",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_blue
                                ) {
                                    dialog.dismiss()
                                    adapterContext.permitirProceso = true
                                    // The same objects are collected again in their original order
                                    // with montoCubierto at zero and nothing selected. The shared
                                    // list is refilled in place, so the caller's reference sees
                                    // the reset.
                                    val listNVo:MutableList<PedidoUsado> = mutableListOf()
                                    items.forEach { usado ->
                                        usado.montoCubierto = 0.0
                                        usado.isSelected = false
                                        listNVo.add(usado)
                                    }
                                    items.clear()
                                    items.addAll(listNVo)
                                    // The screen's total is reset to match the cleared rows before
                                    // the list is redrawn.
                                    adapterContext.resetTotal()
                                    notifyDataSetChanged()
                                }
                                .addButton("No, en otro momento", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                                    dialog.dismiss()
                                }
                                .show()
                    }
                }
                // This runs on every tap, whether or not the context is a PedidoUsadoView.
                notifyDataSetChanged()
            }
        }

        val   procesarModificaciones:(PedidoUsadoView) ->  Unit = {}
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    class UsadoPedidoViewHolder(val v: View): RecyclerView.ViewHolder(v) {
        val tvFolio: AppCompatTextView = v.findViewById(R.id.tvFolio)
        val tvAdeudo: AppCompatTextView = v.findViewById(R.id.tvAdeudo)
        val tvCubierto: AppCompatTextView = v.findViewById(R.id.tvCubierto)
        val cbSelected: CheckBox = v.findViewById(R.id.cbSelected)
        val containerUsado: RelativeLayout = v.findViewById(R.id.containerUsado)
    }
}
