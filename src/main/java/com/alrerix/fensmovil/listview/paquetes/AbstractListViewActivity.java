/*
 * Base list screen for paquete items that pages them in from a Datasource ten at a time. A scroll
 * handler in a subclass can ask load whether the user has reached the bottom while more rows
 * remain and no page is in flight. LoadNextPage then reads the page that follows the rows the
 * adapter already holds, appends it to the CustomArrayAdapter, removes footerView, refreshes the
 * counter text and clears loading. The shown code never sets loading to true, so the caller must
 * set it before starting the task. Row taps open a QuickAction popup that the subclass builds.
 */
package com.alrerix.fensmovil.listview.paquetes;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.PaqueteMovil;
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
		textViewDisplaying.setTextColor(Color.BLACK);
		// The format string gets two integers: the rows now in the adapter and the total in the
		// datasource, e.g. 10 and 23 after the first page of 23 paquetes.
		String text = String.format(
				this.getString(com.alrerix.fensmovil.R.string.navega_display), this.getListAdapter()
						.getCount(), this.datasource.getSize());
		textViewDisplaying.setText(text);
	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped item is cast to PaqueteMovil, so the adapter must hold PaqueteMovil objects;
		// a null QuickAction from the subclass means no popup appears.
		QuickAction qa = createQuickActions(position,
				(PaqueteMovil) getListAdapter().getItem(position), v);
		if (qa != null) {
			qa.show();
		}

	}
	
	protected abstract QuickAction createQuickActions(int pos,
			PaqueteMovil idEstablecimiento, View vista);
	
	
	
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		boolean endOfList;
		// This branch runs only when the last visible row is the last adapter row. That row's
		// bottom must also lie inside the ListView, so a partly shown last row does not count as
		// the end.
		if (firstVisibleItem + visibleItemCount == totalItemCount) { 
				endOfList = this.getListView().getChildAt(visibleItemCount - 1)
																	!= null 
																    &&
					this.getListView().getChildAt(visibleItemCount - 1)
							.getBottom() <= this.getListView().getHeight();
		} else {
			endOfList = false;
		}
		// More content exists while the adapter holds fewer rows than the datasource, e.g. 20 of
		// 23. Once all 23 are shown, this is false and no further page is requested.
		boolean thereIsMoreContent = this.getListAdapter().getCount() < this.datasource
				.getSize();
		if (thereIsMoreContent && endOfList && !loading) {
			return true;
		} else {
			return false;
		}
	}

	protected class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<PaqueteMovil> newData = null;
		public LoadNextPage() { }

		@Override
		protected String doInBackground(String... params) { 
			//Simulacion que llega de parte de un servicio web
			try {
				// An interruption is only logged, and the read below still runs.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}
			// The offset is the adapter's current count, so each page continues where the list
			// ends. Datasource.getData clips the end to its size, e.g. offset 20 with 23 rows
			// returns 3 items.
			this.newData = AbstractListViewActivity.this.datasource.getData(
					AbstractListViewActivity.this.getListAdapter().getCount(),
					AbstractListViewActivity.PAGESIZE);
			return null; 
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread, so the adapter and footer can be changed here. Clearing
			// loading last means load accepts a new request only after the rows are in place.
			CustomArrayAdapter arrayAdapter = (CustomArrayAdapter) AbstractListViewActivity.this
					.getListAdapter();
			for (PaqueteMovil each : this.newData) {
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
