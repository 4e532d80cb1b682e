/*
 * A dialog listing either months or the sessions of one month, depending on whether arguments were
 * set. The model and controller are kept in static fields set by creaInstancia, which must run
 * before the dialog is created. Item clicks go to the controller, and cancelling passes the
 * fragment tag to the controller's back routine.
 */
package buyo.roller35.sessionsfetes.vista;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import buyo.roller35.R;
import buyo.roller35.model.Utils;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessionsfetes.controlador.MenuSessionsControlador;
import buyo.roller35.sessionsfetes.model.MenuSessionsAdaptadorNomMesos;
import buyo.roller35.sessionsfetes.model.MenuSessionsModel;

public class MenuSessionsVista extends DialogFragment {

    private static MenuSessionsVista menuSessionsVistaInstance=null;
    private static MenuSessionsModel model=null;
    private static MenuSessionsControlador controlador=null;

    public static MenuSessionsVista creaInstancia(MenuSessionsModel model, MenuSessionsControlador controlador){
        MenuSessionsVista.model = model;
        MenuSessionsVista.controlador = controlador;
        // A new fragment is made on every call, unlike FotosVista, which reuses its instance.
        menuSessionsVistaInstance = new MenuSessionsVista();
        return menuSessionsVistaInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(MainActivity.activity);
        d.setCanceledOnTouchOutside(false);// no pots canviar de vista deixant de contestar al cuadre dia
        d.setContentView(R.layout.ui_menu_sesions);
        // The fab inside the dialog layout is handed to the activity to set up its listener.
        MainActivity.activity.setListener(d.findViewById(R.id.fab));

        final ListView uiMenu = d.findViewById(R.id.lw_mesos_sesions);
        uiMenu.setOnItemClickListener(controlador);

        // With arguments, the month from the getParametres Bundle selects the session list; that
        // call returns null when the month has no sessions, which leaves the list with no adapter.
        if(getArguments()!=null){
            final Bundle arguments = getArguments();
            final String mesClicat = (String)arguments.get(model.KEY_MES);
            uiMenu.setAdapter(model.getAdaptadorNomsSessio(mesClicat));
        }else{
            MenuSessionsAdaptadorNomMesos adaptadorMesos = model.getAdaptadorNomMesos();
            // With no month folders, the controller supplies the adapter to show instead.
            if(adaptadorMesos==null){
                adaptadorMesos = controlador.getAdaptadorSimulat();
            }
            uiMenu.setAdapter(adaptadorMesos);
        }
        return d;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The controller handles going back using the tag this dialog was shown with.
        controlador.rutinaBack(getTag());
        menuSessionsVistaInstance = null;
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),getTag());
    }
}
