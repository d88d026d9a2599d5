/*
 * Renders each abono as four text lines: the id and date; the payment method or a refund note,
 * with the client name; the amount with its currency symbol and a cancellation mark; and a Venta
 * or Adeudo type. Inflated rows are reused through a Holder kept in the view tag. Each bind builds
 * fresh BO objects to read the method description, the currency symbol, the order and its client,
 * so every row reflects the stored data at the time it is drawn.
 */
package com.alrerix.fensmovil.listview.abonos;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> {

    public CustomArrayAdapter(Context context, int resource, List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView = convertView;
        Holder holder = null;
        // The layout is inflated and the four TextViews are looked up only for a new row; a
        // recycled row brings its Holder back in its tag.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.listview_custom_abonos, null);

            holder.setTextView1((TextView) myView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
            holder.setTextView2((TextView) myView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
            holder.setTextView3((TextView) myView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
            holder.setTextView4((TextView) myView.findViewById(R.id.textView4));
            myView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        String metodoText =  VentaBO.getMetodoPagoDescripcion(getItem(position).getIdCobranzaMetodoPago());
        
        //Inicia text Monto
        String montoText = "Monto: "+new com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() + com.alrerix.fensmovil.util.Converter.doubleToStringFormatMexico(getItem(position).getMontoAbono());
        // Status 2 marks a cancelled abono, which adds the cancel note and red text. The else
        // branch resets the color so that a recycled row does not stay red.
        if(getItem(position).getIdEstatus()==2) {
        	montoText += "\n ( CANCELADO )";
        	holder.getTextView3().setTextColor(Color.RED);
        }
        else holder.getTextView3().setTextColor(getContext().getResources().getColor(R.color.dark_gray));
        //Termina text Monto
        
        String clienteText = "Genérico/Venta rápida";
        // The generic label stays when the order is missing, its client id is not above 0, the
        // client is not found, or any lookup throws; a blank nombreComercial falls back to
        // razonSocial.
        try {
        	com.alrerix.fensmovil.dto.PedidoMovil pedido = new com.alrerix.fensmovil.bo.PedidoMovilBO(getContext(), getItem(position).getIdMovilPedido()).getPedidoMovil();
        	if(pedido!=null && pedido.getIdCliente()>0){	//Venta NO rápida
                com.alrerix.fensmovil.dto.ClienteMovil cliente = new com.alrerix.fensmovil.bo.ClienteMovilBO(getContext(), pedido.getIdCliente()).getClienteMovil();
                if(cliente!=null) {
		            clienteText = com.alrerix.fensmovil.util.StringManage.getValidString(cliente.getNombreComercial());
		            if(clienteText.trim().equals("")) clienteText = cliente.getRazonSocial();
                }
	        }
        }
        catch(Exception ex) {
        	ex.printStackTrace();
        }
        
        holder.getTextView1().setText("ID: " + getItem(position).getIdMovilCobranzaAbono()+"\nFecha/Hr: "+DateManage.dateTimeToHumanReadableString(getItem(position).getFechaAbono()));
        
        // Payment method 10 is shown as a refund to the client, and its amount is turned red
        // whatever its status, overriding the color set above.
        if(getItem(position).getIdCobranzaMetodoPago() == 10) {
        	holder.getTextView2().setText("Devolución de dinero a cliente"+"\nCliente: " + clienteText);

        	holder.getTextView3().setTextColor(Color.RED);
        } else {
        	holder.getTextView2().setText("Método: " + metodoText+"\nCliente: " + clienteText);
        }

        holder.getTextView3().setText(montoText);
        
        String tipoText = "Tipo: Venta";
        // A tipoPago of 1 reads Adeudo; any other value reads Venta.
        if(getItem(position).getTipoPago()==1) tipoText = "Tipo: Adeudo";
        holder.getTextView4().setText(tipoText);

        return myView;
    }
}
