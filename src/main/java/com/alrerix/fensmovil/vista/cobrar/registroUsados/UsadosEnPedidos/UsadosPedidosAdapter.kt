/*
 * Shows used-item collection records as selectable cards and lets the hosting screen decide
 * whether a card may be selected. Every bind reads the client and the count of linked orders from
 * local storage. Clicking a card toggles the record's isSelected flag in the shared items list and
 * then hands the whole list to the host. The host must be the Context passed in and must implement
 * UsadosPedidosView; otherwise a click only refreshes the list. A full notifyDataSetChanged
 * follows every click.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.util.DateManage

class UsadosPedidosAdapter(val adapterContext: Context, val items: MutableList<AcumuladoresUsadosMovil>): RecyclerView.Adapter<UsadosPedidosAdapter.UsosViewHolder>() {
    override fun getItemCount(): Int {
        return items.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsosViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_custom_usados_pedidos, parent, false)
        return UsosViewHolder(v)
    }

    override fun onBindViewHolder(holder: UsosViewHolder, position: Int) {
        var acumulador: AcumuladoresUsadosMovil = items.get(position);
        // On each bind, looks up the client by the record's client id so that its business name
        // can be shown.
        var clienteMovil : ClienteMovil = ClienteMovilBO(adapterContext, acumulador.idCliente).clienteMovil;
        holder.tvAcumuladoId.setText("Móvil ID: " + acumulador.idAcumuladorUsadoMovil + " | Servidor: " + acumulador.idAcumuladorUsadoServer);
        holder.tvFechaHora.setText("Fecha/Hr: " + DateManage.dateTimeToHumanReadableString(acumulador.fecha));
        holder.tvCliente.setText("Cliente: " + clienteMovil.razonSocial);
        holder.tvRecolectados.setText("Recolectados: " + acumulador.recolectados);
        holder.cbSelected.isChecked = acumulador.isSelected;
        // Any nonzero registradoAlmacen counts as delivered, so 1 and 5 both show ENTREGADO A
        // INVENTARIO.
        if (acumulador.registradoAlmacen  == 0) {
            holder.tvEstatus.setText("PENDIENTE ENTREGA");
            holder.tvEstatus.setTextColor(Color.RED);

        } else {
            holder.tvEstatus.setText("ENTREGADO A INVENTARIO");
            holder.tvEstatus.setTextColor(Color.BLACK);
        }
        // Status 2 takes precedence over the credit note flag, so a record with idEstatus 2 and
        // notaCredito 1 shows CANCELADO.
        if (acumulador.idEstatus == 2) {
            holder.tvNCEstatus.setText("CANCELADO");
            holder.tvNCEstatus.setTextColor(Color.RED);
        } else {
            if (acumulador.notaCredito == 1) {
                holder.tvNCEstatus.setText("NOTA DE CRÉDITO REALIZADA");
                holder.tvNCEstatus.setTextColor(Color.BLACK);
            } else {
                holder.tvNCEstatus.setText("NOTA DE CRÉDITO PENDIENTE");
                holder.tvNCEstatus.setTextColor(Color.RED);
            }
        }

        // Counts the linked orders by the record's mobile id, with one query for each bound row.
        var pedidos : List<AcumuladoresUsadosPedidoMovil> = AcumuladoresUsadosPedidoDaoImpl(adapterContext).findDynamicWhere(" id_acumulador_usado_movil = " + acumulador.idAcumuladorUsadoMovil);
        if (pedidos.isEmpty()) {
            holder.tvPedidosRelacionados.setText("SIN PEDIDOS RELACIONADOS");
        } else {
            holder.tvPedidosRelacionados.setText("PEDIDOS RELACIONADOS: " + pedidos.size);
            holder.tvPedidosRelacionados.setTextColor(Color.GREEN);
        }

        holder.cvContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Writes the same object back at the position captured at bind time. The flag
                // changes below modify that object, so items sees them directly.
                items.set(position, acumulador);
                if (adapterContext is UsadosPedidosView) {
                    var mPedidoUsadoView : UsadosPedidosView = adapterContext as UsadosPedidosView;
                    // Selecting needs the host's approval through validateIfProcess, which gets
                    // the full list and this card's record. If the host refuses, the flag is left
                    // unchanged and a toast shows the record's montoTotal.
                    if (!acumulador.isSelected) {//Lo voy a marcar para pedido
                        if (mPedidoUsadoView.validateIfProcess(items, acumulador)) {
                            holder.cbSelected.isChecked = !acumulador.isSelected;
                            acumulador.isSelected = !acumulador.isSelected;
                            mPedidoUsadoView.processData(items);
                        } else {
                            Toast.makeText(adapterContext, "Con el monto " + acumulador.montoTotal + ", se excede el total", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Deselecting is never checked with the host: it always clears the flag
                        // and passes the list to processData again.
                        holder.cbSelected.isChecked = !acumulador.isSelected;
                        acumulador.isSelected = !acumulador.isSelected;
                        mPedidoUsadoView.processData(items);
                    }
                    Log.e("PedidoUsadoView--->","PedidoUsadoView");
                }
                // Runs after every click, even when the host is not a UsadosPedidosView, so every
                // card rebinds and runs its queries again.
                this@UsadosPedidosAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up each child view once when the holder is created, so a bind only sets text, color
     * and check state.
     */
    public class UsosViewHolder(val v: View): RecyclerView.ViewHolder(v) {
        val cvContainer: CardView;
        val tvAcumuladoId: TextView;
        val tvFechaHora: TextView;
        val tvCliente: TextView;
        val tvRecolectados: TextView;
        val tvEstatus: TextView;
        val tvNCEstatus: TextView;
        val tvPedidosRelacionados: TextView;
        val cbSelected: CheckBox;

        init {
            cvContainer = v.findViewById(R.id.cvContainer);
            tvAcumuladoId = v.findViewById(R.id.tvAcumuladoId);
            tvFechaHora = v.findViewById(R.id.tvFechaHora);
            tvCliente = v.findViewById(R.id.tvCliente);
            tvRecolectados = v.findViewById(R.id.tvRecolectados);
            tvEstatus = v.findViewById(R.id.tvEstatus);
            tvNCEstatus = v.findViewById(R.id.tvNCEstatus);
            tvPedidosRelacionados = v.findViewById(R.id.tvPedidosRelacionados);
            cbSelected = v.findViewById(R.id.cbSelected);
        }
    }
}
