/*
 * Shows the options menu as a list dialog whose rows come from the model's adapter and whose item
 * clicks go to the menu controller. crearInstancia stores both in static fields and reuses one
 * fragment, so the latest call decides what the next dialog shows; cancelling hands control to the
 * controller's cancelarVista.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import buyo.roller35.R;
import buyo.roller35.opcions.controlador.MenuOpcionsControlador;
import buyo.roller35.opcions.model.MenuOpcionsModel;
import buyo.roller35.principal.MainActivity;

public class MenuOpcionsVista extends DialogFragment {

    private static MenuOpcionsModel model           = null;
    private static MenuOpcionsControlador controlador = null;
    private static MenuOpcionsVista instancia       = null;

    public MenuOpcionsVista (){}
    public static MenuOpcionsVista crearInstancia(MenuOpcionsModel import_model, MenuOpcionsControlador import_controlador) {
        model = import_model;
        controlador = import_controlador;
        if (instancia == null) instancia = new MenuOpcionsVista ();
        return instancia;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        // Built on MainActivity.activity rather than getActivity, so that static must already be
        // set.
        Dialog d = new Dialog(MainActivity.activity);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.ui_ajustos_menu);
        MainActivity.activity.setListener(d.findViewById(R.id.fab));	// FloatingActionButton
        ListView llistaItems = d.findViewById(R.id.lw_items);
        llistaItems.setOnItemClickListener(controlador);
        // List content is stacked from the bottom of the view upward.
        llistaItems.setStackFromBottom(true);
        llistaItems.setAdapter(model.getAdaptadorLlistaOpcions());
        return d;
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
        controlador.cancelarVista();
    }
}
