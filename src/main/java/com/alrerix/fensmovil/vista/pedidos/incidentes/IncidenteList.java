/*
 * Lists the incidents recorded for one order and lets the user open the form for a new one.
 * onCreate reads the order id from the IDPEDIDO extra and loads that order once. onResume rebuilds
 * the list from the incident DAO each time the screen comes back to the front, so an incident
 * added in the new-incident form shows up on return. The loaded order's status decides whether the
 * "new" menu item opens that form.
 */
package com.alrerix.fensmovil.vista.pedidos.incidentes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.PedidoIncidenteMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.pedidos.incidentes.PedidoIncidenteAdapter;

import java.util.ArrayList;
import java.util.List;

public class IncidenteList extends AppCompatActivity {
	
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private TextView displaying;
	/**
	 * Size of the last loaded list, shown in the header text.
	 */
	private int count = 0;
	private List<PedidoIncidenteMovil> incidentes = new ArrayList<PedidoIncidenteMovil>();
	/**
	 * Stays zero when the extra is missing, and then fillAdapter loads the incidents of all
	 * orders.
	 */
	private int idPedido = 0;
	private PedidoIncidenteMovil incidenteMovil = null;
	private PedidoMovil pedidoMovil = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_visitas_list);
		this.recyclerView = (RecyclerView) findViewById(com.alrerix.demo.fensmovil.R.id.reciclador);
		this.recyclerView.setAdapter(null);
		this.displaying = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
		this.setTitle("Incidentes del pedido");
		
		try {
			this.idPedido = getIntent().getIntExtra("IDPEDIDO", 0);
			// If loading fails, the exception is only printed and pedidoMovil stays null, so the
			// "new" menu item does nothing.
			PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(IncidenteList.this, idPedido);
			this.pedidoMovil = pedidoMovilBO.getPedidoMovil(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_visitas_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_nuevo) {
			 // With no loaded order, the tap is ignored without any message.
			 if(this.pedidoMovil != null){
				 // Only status values 1 and 4 open the form, which gets the same order id. Any
				 // other status shows a long toast instead.
				 if(this.pedidoMovil.getIdEstatusPedido() == 1 || this.pedidoMovil.getIdEstatusPedido() == 4){
					 Intent intent = new Intent(this, NuevoIncidenteActivity.class);
					 intent.putExtra("IDPEDIDO", this.idPedido);
					 startActivity(intent);
				 }else{
					 Toast.makeText(this, "Solo se pueden crear incidentes en pedidos pendientes de entrega", Toast.LENGTH_LONG).show();
				 }
			 }
		}
		// Every item is reported as consumed, whether or not it was handled.
		return true;
	}

	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		fillAdapter();
	}
	
	private void fillAdapter(){
		recyclerView.setAdapter(null);
		if(this.idPedido>0){
			// The filter is built by concatenation, so with idPedido 12 the clause is "
			// id_pedido=12".
			this.incidentes = new PedidoIncidenteMovilDaoImpl(this).findByDynamicWhere(" id_pedido="+idPedido);
		}else{
			this.incidentes = new PedidoIncidenteMovilDaoImpl(this).findAll();
		}
		PedidoIncidenteAdapter movilAdapter = new PedidoIncidenteAdapter(incidentes, this);
		// A one-column grid lays the cards out as a single vertical list.
		this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		this.recyclerView.setAdapter(movilAdapter);
		// For example, three rows give the header "Incidentes: 3".
		this.setCount(incidentes.size());
		this.displaying.setText("Incidentes: " + getCount());
	}
	
	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}

	public List<PedidoIncidenteMovil> getIncidentes(){
		return incidentes;
	}

	public void setIncidentes(List<PedidoIncidenteMovil> incidentes) {
		this.incidentes = incidentes;
	}
}
