/*
 * Shows the welcome flow in a borderless dialog that fills the screen. onCreate picks a title-less
 * theme, onCreateDialog stretches the window to match its parent over a transparent background,
 * onCreateView inflates the layout, and onViewCreated then places a FragmenMain into the container
 * through the child fragment manager. When the dialog is dismissed, an optional click listener is
 * told about it.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.menuWizard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.alrerix.fensmovil.R;

/**
 *
 * <p>
 * Diálogo a pantalla completa que muestra el wizard de la aplicación.
 * </p>
 *
 */
public class CustomDialogFragment extends DialogFragment{

    View mainView;
    LinearLayout fragmentContainer;

    /**
     * Optional callback; when set, it is called with a null view once the dialog is dismissed.
     */
    View.OnClickListener onClickListener;

    public CustomDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.custom_dialog_fragment, container, false);
        // getDialog already returns the dialog here because DialogFragment builds it in
        // onCreateDialog before inflating the view.
        getDialog().setCanceledOnTouchOutside(true);

        return mainView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the theme's other window settings, so only
        // width and height are overwritten.
        params.copyFrom(dialog.getWindow().getAttributes());

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        params.width = width;
        params.height = height;

        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    private void init(){
        // mainView is already set because onCreateView always runs before onViewCreated.
        this.fragmentContainer = (LinearLayout) mainView.findViewById(R.id.fragmentContainer);
        FragmenMain main = new FragmenMain();

        // The child manager ties FragmenMain's lifecycle to this dialog, so it goes away when the
        // dialog does.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, main);
        transaction.commit();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onClickListener != null) onClickListener.onClick(null);
    }
}
