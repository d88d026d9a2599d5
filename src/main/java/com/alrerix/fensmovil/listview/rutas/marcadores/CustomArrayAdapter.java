/*
 * Renders each route marker as a list row showing its visit priority, id, assigned client or
 * prospect, and visit status. AbstractListViewActivity's page loader casts the list adapter to
 * this class and appends each new page to it. Row views are reused through a Holder stored in the
 * view's tag, and every bind reads the client or prospect from the local database.
 */
package com.alrerix.fensmovil.listview.rutas.marcadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;

import java.text.ParseException;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<RutaMarcadorMovil> {

	
	public CustomArrayAdapter(Context context, int resourceId, List<RutaMarcadorMovil> objects) {
		super(context, resourceId, objects);
	}

	@Override
	public View getView(int position, View customView, ViewGroup parent) {
		  Holder holder;
		  // A recycled row already carries its Holder as its tag, so inflating and the four view
		  // lookups happen only for new rows. The tag set below is what the else branch reads
		  // back.
		  if(customView==null){
			  holder = new Holder();
			  LayoutInflater inflter = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  customView = inflter.inflate(R.layout.listview_custom_rutas , null);
		   
			  holder.setTextView1( (TextView)customView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			  holder.setTextView2((TextView)customView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			  holder.setTextView3((TextView)customView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			  holder.setTextView5((TextView)customView.findViewById(R.id.textView5));
			  
			  customView.setTag(holder);
		  }
		   else{
			   
		    holder = (Holder)customView.getTag();
		   
		  }
		 
		  Log.d("::::::::::::::::::::", "idCliente: " + getItem(position).getIdCliente());
		  
		  ClienteMovil cliente = null;
		  // An id of zero or less means there is no client. If the lookup fails, including an
		  // empty result whose get(0) throws, a placeholder client with the text 'Cliente no
		  // asignado' is shown instead of falling through to the prospect.
		  if(getItem(position).getIdCliente()>0){
			  try {
				  cliente = new ClienteMovilDaoImpl(getContext()).findByDynamicWhere(" id_server_cliente="+getItem(position).getIdCliente(), false).get(0);
			  } catch (Exception e) {
				  cliente = new ClienteMovil();
				  cliente.setRazonSocial("Cliente no asignado");
			  }
		  }
		  
		  ProspectoMovil prospecto = null;
		  // Unlike the client branch, a missing prospect stays null, so the row falls back to
		  // 'Punto libre' unless a client was found.
		  if( getItem(position).getIdProspecto() > 0 ){
			  try {
				  prospecto = new ProspectoMovilDaoImpl(getContext()).findByDynamicWhere(" id_server_prospecto= "+getItem(position).getIdProspecto()).get(0);
			  } catch (ParseException e) {
				  e.printStackTrace();
			  } catch (IndexOutOfBoundsException e) {
				  prospecto = null;
			  }
		  }
		  
		  String nombre = cliente!=null? "Cliente: "+cliente.getRazonSocial() : prospecto != null ? "Prospecto: "+prospecto.getRazonSocial() : "Punto libre";
		  String estatus = getItem(position).getIsVisitado() == 0 ? "Sin visita" : "Visitado";
		  
		  // Priority is the list position plus one, so the first row reads 'PRIORIDAD: 1'.
		  holder.getTextView1().setText("PRIORIDAD: "+ (position+1));
		  holder.getTextView2().setText("ID: "+ getItem(position).getIdMovilRutaMarcador() );
		  holder.getTextView3().setText( nombre );
		  holder.getTextView5().setText( "Estatus: "+estatus);
		  
		  return customView;
		  
	}
	
}
