/*
 * Fills each pedido row with its local id and date, a status line, the client name and a payment
 * state, reusing recycled rows through a Holder tag. The status line combines the formatted total
 * with a label and text color chosen from idEstatusPedido 1 to 7, plus a note when any return is
 * recorded for the pedido. The client line falls back to a generic label when there is no client
 * id or no client record. The balance comes from the total, recorded payments, points used and the
 * return bonus. It shows as a red debt or a green PAGADO, and is hidden for statuses 3, 5 and 6.
 */
package com.alrerix.fensmovil.listview.pedidos;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<PedidoMovil> {

	public CustomArrayAdapter(Context context, int resource,
			List<PedidoMovil> objects) {
		super(context, resource, objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder;
		// A row is inflated only when nothing is recycled; otherwise the Holder kept in the tag
		// supplies the views.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_pedidos, null);
			holder.setTextView1((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) row.findViewById(R.id.textView4));
			row.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Set values
		holder.getTextView1().setText(
				"M\u00f3vil ID: " + this.getItem(position).getIdMovilPedido() + "\nFecha/Hr: "
						+ DateManage.dateTimeToHumanReadableString(this.getItem(position).getFechaPedido()) );
		
		// Every status starts from the total with the app's currency symbol. Codes outside 1 to 7
		// add no label and leave the text color as the recycled view last had it.
		String estadoTexto = "Total: "+new PermisoAplicacionMovilBO(this.getContext()).getPermisosAplicacion() .getMonedaSimbolo()  + Converter.doubleToStringFormatMexico(this.getItem(position).getTotal());

		if (this.getItem(position).getIdEstatusPedido() == 1) {
			estadoTexto += "\n ENTREGA PENDIENTE";
			holder.getTextView3().setTextColor(Color.YELLOW);
		}
		if (this.getItem(position).getIdEstatusPedido() == 2) {
			estadoTexto += "\n ENTREGADO";
			holder.getTextView3().setTextColor(this.getContext().getResources().getColor(R.color.green_dark));
		}
		if (this.getItem(position).getIdEstatusPedido() == 3) {
			estadoTexto += "\n ( CANCELADO )";
			holder.getTextView3().setTextColor(Color.RED);
		}
		if (this.getItem(position).getIdEstatusPedido() == 4) {
			estadoTexto += "\n ARTICULOS POR ENTREGAR";
			holder.getTextView3().setTextColor(Color.YELLOW);
		}
		if (this.getItem(position).getIdEstatusPedido() == 5) {
			estadoTexto += "\n CONSIGNA";
			holder.getTextView3().setTextColor(Color.BLACK);
		}
		if (this.getItem(position).getIdEstatusPedido() == 6) {
			estadoTexto += "\n CONSIGNA PENDIENTES ENTREGA";
			holder.getTextView3().setTextColor(Color.BLACK);
		}
		
		if (this.getItem(position).getIdEstatusPedido() == 7) {
			estadoTexto += "\n ENTREGA EN CAMINO";
			holder.getTextView3().setTextColor(Color.YELLOW);
		}
		
		//Verificar si tiene devoluciones
		DevolucionMovilDaoImpl devDao = new DevolucionMovilDaoImpl(getContext());
		
		// Any positive count of returns for this pedido's local id appends the returns note.
		int resultado = devDao.countByPedido(this.getItem(position).getIdMovilPedido());
		
		if(resultado > 0)
			estadoTexto += "\nCON DEVOLUCIONES/CAMBIOS";
		
		holder.getTextView3().setText(estadoTexto);
		
		
		//Sin cliente se muestra como generico
		String estadoCliente = "Genérico/Venta rápida";
		
		// Only a positive client id triggers a lookup; 0 or a negative id keeps the generic label.
		if(this.getItem(position).getIdCliente() > 0)
		{
			ClienteMovilBO objCliDao = new ClienteMovilBO(getContext(), this.getItem(position).getIdCliente());
			
			if(objCliDao.getClienteMovil() != null)
			{
				try {
					// Each name source has its own try, so a failure keeps the earlier value. When
					// both calls succeed, the composed name overwrites the plain one, and the
					// commercial name is then added on a second line.
					estadoCliente = objCliDao.getClienteMovil().getNombreCliente();
				} catch (Exception e) {
					LOG.e(this.getClass().getSimpleName(), "getView", "Error, hay un null en el nombre " + e.getMessage() + " " + e.getLocalizedMessage(), this.getContext());
				}
				
				try {
					estadoCliente = objCliDao.getNombreRazonSocialCompuesto();
				} catch (Exception e) {
					LOG.e(this.getClass().getSimpleName(), "getView", "Error, hay un null en el nombre " + e.getMessage() + " " + e.getLocalizedMessage(), this.getContext());
				}
				estadoCliente += "\n" + objCliDao.getClienteMovil().getNombreComercial();
			}
		}
		

		
		holder.getTextView2().setText("Cliente: "+estadoCliente);
		
		
		//Se muestra en rojo cuando hay adeudo
		PedidoMovilBO objPedBO = new PedidoMovilBO(this.getContext(), this.getItem(position).getIdMovilPedido());
		// Amounts are rounded with Converter.roundDouble both before and after the arithmetic.
		double totalVenta = Converter.roundDouble(this.getItem(position).getTotal());
		
		double abonos = Converter.roundDouble(objPedBO.getAbonosSaldoPagadoByVenta());
		double saldoPuntos = Converter.roundDouble(this.getItem(position).getPuntosUsados()); 
		double saldoDevolucion = Converter.roundDouble(this.getItem(position).getBonificacionDevolucion());  //saldo es el saldo a favor o contra
		double saldo = 0;
		
		Log.d("::::::::::::::::", "----- " +saldoDevolucion);
		
		
		// A non-negative return bonus leaves the total as is, while a negative one adds its
		// absolute value to what is owed. Example: total 500, payments 200, points 50 and bonus
		// -30 give (500 + 30) - 250 = 280, shown as debt; with bonus 0 the result is 250.
		if(saldoDevolucion >= 0)
			saldo = Converter.roundDouble(totalVenta - (abonos + saldoPuntos)); 
		else if(saldoDevolucion < 0)
			saldo = Converter.roundDouble((totalVenta + Math.abs(saldoDevolucion)) - ( abonos + saldoPuntos)); 
		
		// A balance at or below 0, including an overpayment, shows PAGADO.
		if(saldo > 0)
		{ 
			holder.getTextView4().setText("Adeudo: "+new PermisoAplicacionMovilBO(this.getContext()).getPermisosAplicacion() .getMonedaSimbolo() + Converter.doubleToStringFormatMexico(saldo) );
			holder.getTextView4().setTextColor(Color.RED);
		}
		else
		{
			holder.getTextView4().setText("PAGADO");
			holder.getTextView4().setTextColor(this.getContext().getResources().getColor(R.color.green_dark));
		}
		
		// Statuses 3, 5 and 6 hide the payment line. Visibility is set in both branches because
		// the row may be recycled from a pedido with another status.
		if(this.getItem(position).getIdEstatusPedido() == 3 || this.getItem(position).getIdEstatusPedido() == 5 || this.getItem(position).getIdEstatusPedido() == 6)
			holder.getTextView4().setVisibility(View.GONE);
		else
			holder.getTextView4().setVisibility(View.VISIBLE);
		
		return row;
	}

}
