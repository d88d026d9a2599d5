/*
 * Base list screen for pedido items, paged from a Datasource ten at a time. load tells a scroll
 * handler whether the bottom row is fully visible, more pedidos remain and no page is in flight.
 * LoadNextPage reads the page starting at the adapter's current count and appends it to the
 * CustomArrayAdapter on the UI thread. It then removes footerView, refreshes the counter and
 * clears loading, which the caller must set beforehand. Row taps pass the PedidoMovil to the
 * subclass's createQuickActions and show the popup it returns.
 */
package com.alrerix.fensmovil.listview.pedidos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity {

	protected Datasource datasource; 

	protected static final int PAGESIZE = 10;
	protected View footerView;
	protected TextView textViewDisplaying;
	protected boolean loading = false;

	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);
		// Shows adapter rows against the datasource size, e.g. 10 and 35 after the first page; the
		// text color is left as the layout defines it.
		String text = String.format(
				this.getString(com.alrerix.fensmovil.R.string.navega_display), this.getListAdapter()
						.getCount(), this.datasource.getSize());
		textViewDisplaying.setText(text);
	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped item is cast to PedidoMovil; a null popup from the subclass is simply not
		// shown.
		QuickAction qa = createQuickActions(position,
				(PedidoMovil) getListAdapter().getItem(position), v);
		if (qa != null) {
			qa.show();
		}

	}
	
	protected abstract QuickAction createQuickActions(int pos,
			PedidoMovil idEstablecimiento, View vista);
	
	
	
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		boolean endOfList;
		// The end is reached only when the last visible row is the last adapter row and its bottom
		// edge fits inside the ListView, so a half-visible last row does not trigger a load.
		if (firstVisibleItem + visibleItemCount == totalItemCount) { 
				endOfList = this.getListView().getChildAt(visibleItemCount - 1)
																	!= null 
																    &&
					this.getListView().getChildAt(visibleItemCount - 1)
							.getBottom() <= this.getListView().getHeight();
		} else {
			endOfList = false;
		}
		// False once the adapter holds as many rows as the datasource reports, which stops further
		// paging.
		boolean thereIsMoreContent = this.getListAdapter().getCount() < this.datasource
				.getSize();
		if (thereIsMoreContent && endOfList && !loading) {
			return true;
		} else {
			return false;
		}
	}

	protected class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<PedidoMovil> newData = null;

		@Override
		protected String doInBackground(String... params) {
			//Simulacion que llega de parte de un servicio web
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}
			// Starting at the adapter count makes each page continue after the rows already shown,
			// asking for PAGESIZE more.
			this.newData = AbstractListViewActivity.this.datasource.getData(
					AbstractListViewActivity.this.getListAdapter().getCount(),
					AbstractListViewActivity.PAGESIZE);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread; loading is cleared only after the rows, footer and counter
			// are updated.
			CustomArrayAdapter arrayAdapter = (CustomArrayAdapter) AbstractListViewActivity.this
					.getListAdapter();
			for (PedidoMovil each : this.newData) {
				arrayAdapter.add(each);
			}
			arrayAdapter.notifyDataSetChanged();
			AbstractListViewActivity.this.getListView().removeFooterView(
					AbstractListViewActivity.this.footerView);
			AbstractListViewActivity.this.updateDisplayingTextView();
			AbstractListViewActivity.this.loading = false;
		}

	}

}
