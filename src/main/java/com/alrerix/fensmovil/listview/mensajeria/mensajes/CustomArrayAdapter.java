/*
 * Renders each `MensajeMovil` as a chat-style row. A message sent by an employee whose id matches
 * the session's employee is drawn as the user's own: image on the right, a "Usted dijo a" label
 * naming the receiver, and extra markers shown. All other messages put the image on the left and
 * name the sender. Row views are recycled through a `Holder` stored in the row tag. Employee names
 * are read through `EmpleadoMovilDaoImpl` each time a row is bound.
 */
package com.alrerix.fensmovil.listview.mensajeria.mensajes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<MensajeMovil>
{
	
	/**
	 * Taken from the application context in the constructor and replaceable through the setter;
	 * when it is null, every employee message is labelled by its sender.
	 */
	private DatosSesion appSesion;

	public CustomArrayAdapter(Context context, int textViewResourceId,List<MensajeMovil> objects) 
	{
		super(context, textViewResourceId, objects);
		// The application object must be a `DatosSesion`, otherwise this cast throws
		// `ClassCastException`.
		appSesion = (DatosSesion) context.getApplicationContext();
	}
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		Holder holder = null;
		
		// Inflates and looks up child views only for new rows; recycled rows reuse the `Holder`
		// found in their tag.
		if (row == null) 
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_mensajes, null);
			holder.setImageView1((ImageView) row.findViewById(R.id.imageView1));
			holder.setTextView1((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) row.findViewById(R.id.textView4));
			holder.setTextView5((TextView) row.findViewById(R.id.textView5));
			
			holder.setContenedor((LinearLayout) row.findViewById(R.id.layout_content_msg));
			
			// Storing the holder here is what lets the recycled branch below skip the
			// `findViewById` calls.
			row.setTag(holder);
		} 
		else 
		{
			holder = (Holder) row.getTag();
		}

		// Any sender type other than 1 is labelled "Consola". The trailing space in "Empleado "
		// separates it from the name appended later.
		String tipoEmisor = "Consola";
		if(getItem(position).getEmisorTipo() == 1)
		{
			tipoEmisor = "Empleado ";
		}
		String nombreEmisor    = tipoEmisor;
		String dt = DateManage.dateTimeToHumanReadableString(getItem(position).getFechaEmision());

		// Recycled rows may still show these from an earlier message, so both are hidden first and
		// shown again only for the user's own messages.
		holder.getTextView3().setVisibility(View.GONE);
		holder.getTextView4().setVisibility(View.GONE);
		
		// New params on every bind mean alignment rules from a row's earlier message never carry
		// over.
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//Validación para Empleado
		if(getItem(position).getEmisorTipo() == 1 )
		{
			if(appSesion!=null)
			{
				if(getItem(position).getIdEmpleadoEmisor()==appSesion.getIdEmpleado())
				{
					holder.getTextView3().setVisibility(View.VISIBLE);
					
					// Own messages: image pinned right, text container to its left.
					imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					holder.getImageView1().setLayoutParams(imageViewParams);
				
					containerParams.addRule(RelativeLayout.LEFT_OF, holder.getImageView1().getId());
					holder.getContenedor().setLayoutParams(containerParams);
					
					
					// `getNuevo` equal to 1 keeps `textView4` hidden; any other value shows it.
					if(getItem(position).getNuevo() == 1)
					{
						holder.getTextView4().setVisibility(View.GONE);	
					}
					else
					{
						holder.getTextView4().setVisibility(View.VISIBLE);	
					}
					
					
					
					// For an employee receiver the name is looked up. A missing record or any
					// exception falls back to the id, e.g. "Usted dijo a ID 42".
					if(getItem(position).getReceptorTipo() == 1)
					{
						//Se obtiene el nombre del empleado que recibe el mensaje
						try
						{
							EmpleadoMovilDaoImpl empDao = new EmpleadoMovilDaoImpl(this.getContext());
							EmpleadoMovil empleadoMovil = empDao.findByPrimaryKey(getItem(position).getIdEmpleadoReceptor());	
							if(empleadoMovil!=null)
							{
								nombreEmisor = "Usted dijo a "+empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno() +" "+empleadoMovil.getApellidoMaterno();
							}
							else
							{
								nombreEmisor = "Usted dijo a ID "+getItem(position).getIdEmpleadoReceptor();
							}
						}
						catch(Exception e)
						{
							nombreEmisor = "Usted dijo a ID "+getItem(position).getIdEmpleadoReceptor();
						}
					}
					else
					{
						nombreEmisor = "Usted dijo a "+"Consola";
					}
				}
				else
				{
					//información del empleado que envio el mensaje
					EmpleadoMovilDaoImpl empDao = new EmpleadoMovilDaoImpl(this.getContext());  
					// The sender's full name is appended to "Empleado ". If no record is found,
					// the result reads like "Empleado ID7", with no space after ID.
					EmpleadoMovil empleadoMovil = empDao.findByPrimaryKey(getItem(position).getIdEmpleadoEmisor());	
					if(empleadoMovil!=null)
					{
						nombreEmisor += ""+empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno() +" "+empleadoMovil.getApellidoMaterno();
					}
					else
					{
						nombreEmisor += "ID"+getItem(position).getIdEmpleadoEmisor();
					}
					
					// Messages from other employees: image pinned left, container to its right.
					imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					holder.getImageView1().setLayoutParams(imageViewParams);
					
					containerParams.addRule(RelativeLayout.RIGHT_OF, holder.getImageView1().getId());
					holder.getContenedor().setLayoutParams(containerParams);
								
				}
			}
			else
			{
				//información del empleado que envio el mensaje
				EmpleadoMovilDaoImpl empDao = new EmpleadoMovilDaoImpl(this.getContext());  
				EmpleadoMovil empleadoMovil = empDao.findByPrimaryKey(getItem(position).getIdEmpleadoEmisor());	
				nombreEmisor += ""+empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno() +" "+empleadoMovil.getApellidoMaterno();
			}
		}
		
		
		// Console messages use the same left-hand layout as other people's messages.
		if(getItem(position).getEmisorTipo() != 1)
		{
			imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			holder.getImageView1().setLayoutParams(imageViewParams);
			
			containerParams.addRule(RelativeLayout.RIGHT_OF, holder.getImageView1().getId());
			holder.getContenedor().setLayoutParams(containerParams);
		}
		// `textView3` and `textView4` get empty text, so only their visibility carries meaning;
		// `textView5` shows the formatted emission date.
		holder.getTextView1().setText(nombreEmisor);
		holder.getTextView2().setText(getItem(position).getMensaje());
		holder.getTextView3().setText("");
		holder.getTextView4().setText("");
		holder.getTextView5().setText(dt);
		
		return row;
	}
	/**
	 * The getter and setter expose the session used to tell the user's own messages apart.
	 */
	public DatosSesion getAppSesion() {
		return appSesion;
	}
	public void setAppSesion(DatosSesion appSesion) {
		this.appSesion = appSesion;
	}	
}
