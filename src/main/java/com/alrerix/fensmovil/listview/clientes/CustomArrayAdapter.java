/*
 * An ArrayAdapter that renders ClienteMovil rows in the listview_custom_clientes layout, reusing
 * row views through a Holder stored as the view tag. The first line shows either the server id and
 * category or the mobile id with "No Sincronizado", followed by the client key. Colours mark
 * shared clients in blue, other synced clients in black, and unsynced clients with a red first
 * line; checked clients get a green background. The second line is the client's name and the third
 * is the contact, with street and number added when the administration setting asks for it.
 */
package com.alrerix.fensmovil.listview.clientes;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<ClienteMovil> {
	
	/**
	 * textViewResourceId goes to the superclass only; getView always inflates its own layout.
	 */
	public CustomArrayAdapter(Context context, int textViewResourceId, ArrayList<ClienteMovil> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder;
		// A fresh view is inflated and its Holder is cached as the tag. A recycled view must have
		// come from this method, or the tag cast fails.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.listview_custom_clientes, null);
			holder.setRlContainer((RelativeLayout)v.findViewById(com.alrerix.demo.fensmovil.R.id.rlContainer));
			holder.setTextView1((TextView)v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView)v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView)v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			v.setTag(holder);
		} else {
			holder = (Holder)v.getTag();
			v = convertView;
		}
		
		// The client key is appended to the first line in both branches.
		String text = "\nClave: "+ StringManage.getValidString(getItem(position).getClave());
		// An idCliente above 0 means the record has a server id; otherwise only the mobile id is
		// shown.
		if(getItem(position).getIdCliente()>0){
			holder.getTextView1().setText("ID servidor: "+getItem(position).getIdCliente()+"\nCategoría: "+getItem(position).getCategoria()+text);
			// Every branch sets all three text colours, because a recycled row would otherwise
			// keep the previous row's colours.
			if(getItem(position).getClienteCompartido() == 1){
				holder.getTextView1().setTextColor(Color.BLUE);
				holder.getTextView2().setTextColor(Color.BLUE);
				holder.getTextView3().setTextColor(Color.BLUE);
			}else{
				holder.getTextView1().setTextColor(Color.BLACK);
				holder.getTextView2().setTextColor(Color.BLACK);
				holder.getTextView3().setTextColor(Color.BLACK);
			}
		}else{
			// Only the first line turns red here; the other two lines are shown in black.
			holder.getTextView1().setText("ID móvil: "+getItem(position).getIdMovilCliente()+"  |  No Sincronizado."+text);
			holder.getTextView1().setTextColor(Color.RED);
			holder.getTextView2().setTextColor(Color.BLACK);
			holder.getTextView3().setTextColor(Color.BLACK);
		}

		// Resetting to transparent stops a recycled row from keeping a previous row's green.
		if (getItem(position).isChecked()) {
			holder.getRlContainer().setBackgroundColor(Color.GREEN);
		}else {
			holder.getRlContainer().setBackgroundColor(Color.TRANSPARENT);
		}
		// The commercial name is used only when it is non-blank, and it is followed by a newline.
		String name = getItem(position).getNombreComercial() != null && !getItem(position).getNombreComercial().trim().equals("") ? getItem(position).getNombreComercial()+"\n":"";
		// A non-blank business name is appended; a blank or null one falls back to first name plus
		// paternal surname. For example, "Tienda" with a blank business name gives "Tienda\n"
		// followed by the person's name.
		if(getItem(position).getRazonSocial()!=null){
			if(!getItem(position).getRazonSocial().trim().equals(""))
				name+=getItem(position).getRazonSocial();
			else
				name+=getItem(position).getNombreCliente()+" "+getItem(position).getApellidoPaternoCliente();
		}else{
			Log.d("El nombre del cliente", ":::::"+getItem(position).getNombreCliente()+" "+getItem(position).getApellidoPaternoCliente()+"-----");
			name+=getItem(position).getNombreCliente()+" "+getItem(position).getApellidoPaternoCliente();
		}
		holder.getTextView2().setText(name);
		// A null contact shows as empty text.
		String address = getItem(position).getContacto()!=null ? getItem(position).getContacto():"";
		holder.getTextView3().setText(address);
		// A new DAO is created and the administration data is queried for every row that is drawn.
		AdministracionMovilDaoImpl dao = new AdministracionMovilDaoImpl(this.getContext());
		// When mostrarDireccionCliente is 1, the street and number are added on a new line after
		// the contact.
		if(dao.getDatosAdministracion().getMostrarDireccionCliente()==1) {
			String direccion = StringManage.getValidString(getItem(position).getCalle())+" "+
					StringManage.getValidString(getItem(position).getNumero());
			holder.getTextView3().setText(holder.getTextView3().getText()+"\n"+direccion);
		}
		return v;
	}
}
