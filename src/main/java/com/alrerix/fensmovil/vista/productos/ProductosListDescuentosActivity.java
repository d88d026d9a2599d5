/*
 * Product list activity built on AbstractListViewActivity, holding search, paging and session
 * fields, whose quick-action factory yields no popup for any item.
 */
package com.alrerix.fensmovil.vista.productos;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.listview.productos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.productos.CustomArrayAdapter;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

public class ProductosListDescuentosActivity extends AbstractListViewActivity {    
	private EditText filterText =null;
    CustomArrayAdapter adapter = null;
    private RelativeLayout layoutSearch;
    private ProgressBar progressBar;
    /**
     * Paging offset starts at zero.
     */
    private int offset=0;  
    public String textSearch = "";
    private boolean descuentos=false;
    private boolean cleanData=false;
    private DatosSesion appSesion;

	@Override
	protected QuickAction createQuickActions(int position, ConceptoMovil item, View v) {
		// Ignores position, item and view and returns null on every call, so no QuickAction is
		// created here.
		return null;
	}
}
