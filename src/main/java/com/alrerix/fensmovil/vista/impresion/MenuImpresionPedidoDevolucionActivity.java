/*
 * Shows the print menu for a return or exchange order and starts the screen that prints the chosen
 * document. onCreate reads the order id from the starting intent. When that id is 0 it reads the
 * idUnicoLibre text key instead. It then loads the matching DevolucionMovil rows and relabels both
 * print buttons from the first row's return type, while the cobro id decides whether the
 * money-receipt button is shown. The public click handlers read the same fields (idMovilPedido,
 * idUnicoLibre, idCobranza) to pick the target activity and its extras. The settings handler is
 * gated by the printing permission loaded in onCreate.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;

import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MenuImpresionPedidoDevolucionActivity extends AppCompatActivity
{

    private int idMovilPedido; //Id del pedido
    private int idCobranza = 0; //Id de la cobranza, si es que existe una imprimo el recibo de cobro

    private Button btnImprimePedidoDevolucion;

    private PermisoAplicacionMovil permisoAplicacionMovil;
    private Button btnImprimeReciboDinero;
    /**
     * Stays "" unless the order id is 0, in which case it takes the intent's idUnicoLibre extra;
     * the click handlers use it only when no positive order id was received.
     */
    private String idUnicoLibre = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_impresion_devolucion);

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        btnImprimePedidoDevolucion = (Button) findViewById(R.id.btnImprimePedidoDevolucion);

        try
        {
            // A missing extra yields 0, which selects the lookup by idUnicoLibre below; any
            // nonzero value, negative included, goes to findByPrimaryKey.
            idMovilPedido = getIntent().getIntExtra("id_movil_pedido", 0);
            List<DevolucionMovil> devolucionMovilList;
            DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(this);
            Log.e("MenuImpre1::::",idMovilPedido +"");

            if(idMovilPedido == 0)
            {
                idUnicoLibre = getIntent().getStringExtra("idUnicoLibre");

                // If the intent has no "idUnicoLibre" extra this field becomes null. The click
                // handlers check for null before comparing it.
                devolucionMovilList = devolucionMovilDao.findByIdUnicoLibre(idUnicoLibre);
            }else{
                devolucionMovilList = devolucionMovilDao.findByPrimaryKey(idMovilPedido);
            }
            // btnImprimeReciboDinero is bound only here, after the lookup, and both the switch
            // below and the visibility step that follows use it; if the lookup throws, this call
            // is skipped.
            initControls();

            Log.e("MenuImpre2::::",idUnicoLibre +"");
            // An empty result leaves both buttons with their layout text; otherwise only the first
            // row's type counts: 1 gives the return labels, 2 the exchange labels, and any other
            // value keeps the layout text.
            if(devolucionMovilList.size() != 0)
            {

                switch (devolucionMovilList.get(0).getIdTipoDevolucion())
                {
                    case 1:
                    {
                        btnImprimePedidoDevolucion.setText("IMPRIME TICKET DEVOLUCIÓN");
                        btnImprimeReciboDinero.setText("IMPRIMIR RECIBO DEVOLUCION DE DINERO");
                    }
                    break;
                    case 2:
                    {
                        btnImprimePedidoDevolucion.setText("IMPRIME TICKET CAMBIO");
                        btnImprimeReciboDinero.setText("IMPRIMIR RECIBO CAMBIO DE DINERO");
                    }
                    break;
                }
            }
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }

        try
        {
            // A missing cobro id yields -1; only a positive id shows the money-receipt button, and
            // INVISIBLE rather than GONE keeps its space in the layout.
            idCobranza = getIntent().getIntExtra("id_movil_cobro", -1);
            if (idCobranza>0)
            {
                btnImprimeReciboDinero.setVisibility(View.VISIBLE);
            }
            else
            {
                btnImprimeReciboDinero.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e)
        {}
    }

    private void initControls() 
    {
        btnImprimeReciboDinero = (Button) findViewById(R.id.btnImprimeReciboDinero);

    }

    public void btnCerrar_click(View v)
    {
        finish();
    }

    /**
     * Only an access value of 1 opens the printer settings; any other value shows a notice dialog
     * whose icon and button both just close it.
     */
    public void btnConfiguraciones_click(View v)
    {
        if (permisoAplicacionMovil.getAccesoImpresion() == 1)
        {
            //Llamado a la pantalla de configuración de la impresora
            startActivity(new Intent(this, ConfigImpresoraActivity.class));
        } else
        {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                    .setIcon(
                            R.drawable.pdlg_icon_close,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback()
                            {
                                @Override
                                public void onClick()
                                {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            "Aceptar",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback()
                            {
                                @Override
                                public void onClick()
                                {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }
    }

    /**
     * With a positive order id this opens ReciboAbonoActivity only when a positive cobro id also
     * arrived, passing it under the key id_movil_cobranza; without one it passes just
     * idUnicoLibre, and a null or empty key starts nothing. For example, order 15 with no cobro
     * extra (idCobranza -1) does nothing.
     */
    public void btnImprimeDevolucion_click(View v)
    {
        if(idMovilPedido > 0)
        {
            if (idCobranza > 0)
            {
                Intent intent = new Intent(this, ReciboAbonoActivity.class);
                intent.putExtra("id_movil_pedido", idMovilPedido);
                intent.putExtra("id_movil_cobranza", idCobranza);
                startActivity(intent);
            }
        }else{
            if(idUnicoLibre != null && !idUnicoLibre.equals(""))
            {
                Intent intent = new Intent(this, ReciboAbonoActivity.class);
                intent.putExtra("idUnicoLibre", idUnicoLibre);
                startActivity(intent);
            }
        }


    }

    /**
     * Opens ReciboDevolucionPedidoActivity by order id when it is positive, else by idUnicoLibre
     * when that is non-empty; a negative order id leaves idUnicoLibre at "", so nothing starts.
     */
    public void btnImprimePedido_click(View v)
    {
        if (idMovilPedido > 0)
        {
            Intent intent = new Intent(this, ReciboDevolucionPedidoActivity.class);
            intent.putExtra("id_movil_pedido", idMovilPedido);
            startActivity(intent);
        }else
        {
            if(idUnicoLibre != null && !idUnicoLibre.equals(""))
            {
                Intent intent = new Intent(this, ReciboDevolucionPedidoActivity.class);
                intent.putExtra("idUnicoLibre", idUnicoLibre);
                startActivity(intent);
            }
        }
    }

}
