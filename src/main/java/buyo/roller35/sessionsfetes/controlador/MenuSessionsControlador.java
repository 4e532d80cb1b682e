/*
 * Drives the dialogs that list recorded sessions, first by month and then by session name, keeping
 * the instance, the current dialog and the model in static fields. onItemClick tells the two lists
 * apart by the clicked row's view id: a month row stores that month in the model and opens the
 * name list, a name row passes month and name to SessioTriadaControlador to open the session.
 * rutinaBack goes from the name list back to the month list, or from the month list out to the
 * drawer menu, clearing all state.
 */
package buyo.roller35.sessionsfetes.controlador;

import android.view.View;
import android.widget.AdapterView;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SessioExemple;
import buyo.roller35.sessionsfetes.model.MenuSessionsAdaptadorNomMesos;
import buyo.roller35.sessionsfetes.model.MenuSessionsModel;
import buyo.roller35.sessionsfetes.vista.MenuSessionsVista;

public class MenuSessionsControlador implements AdapterView.OnItemClickListener
{
    private static final String TAG_LLISTA_MESOS = "Llista_mesos";
    private static final String TAG_LLISTA_NOMS_SESSIO = "Llista_noms";

    private static MenuSessionsControlador menuSessionsControladorInstance = null;
    private static MenuSessionsVista vista = null;
    private static MenuSessionsModel model = null;

    private MenuSessionsControlador()
    {
        model = new MenuSessionsModel();
    }

    public static MenuSessionsControlador creaInstancia()
    {
        if (menuSessionsControladorInstance == null)
            menuSessionsControladorInstance= new MenuSessionsControlador();
        return menuSessionsControladorInstance;
    }

    public void creaVistaLlistaMesosSessions ()
    {
        // The null check covers creaInstancia returning no dialog.
        vista = MenuSessionsVista.creaInstancia(model, menuSessionsControladorInstance);
        if (vista != null)
            vista.show(MainActivity.activity.getSupportFragmentManager(), TAG_LLISTA_MESOS);
    }

    public void creaVistaLlistaNomsSessio ()
    {
        vista = MenuSessionsVista.creaInstancia(model, menuSessionsControladorInstance);
        // The model's parameters are passed as fragment arguments, which the month list in
        // creaVistaLlistaMesosSessions does not receive.
        vista.setArguments(model.getParametres());
        vista.show(MainActivity.activity.getSupportFragmentManager(), TAG_LLISTA_NOMS_SESSIO);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The open dialog is removed before any other is shown, so only one list is on screen at a
        // time.
        MainActivity.activity.getSupportFragmentManager().beginTransaction().remove(vista).commit();
        vista = null;
        if (view.getId() == R.id.fila_mes_sesio)
        {
            model.setNomMes(position);
            vista = MenuSessionsVista.creaInstancia(model, menuSessionsControladorInstance);
            vista.setArguments(model.getParametres());
            vista.show(MainActivity.activity.getSupportFragmentManager(), TAG_LLISTA_NOMS_SESSIO);
        }
        else if (view.getId() == R.id.fila_nom_sesio)
        {
            // The month comes from the static getter, while the session name is looked up in the
            // model by the clicked position.
            SessioTriadaControlador.creaInstancia(MenuSessionsModel.getNomMes(), model.getNomSessio(position))
                    .creaVista();
        }
    }

    public void rutinaBack(String nomFragment)
    {
        // Back from the month list ends the feature: the drawer menu returns and the instance and
        // model are dropped, so the next creaInstancia starts anew.
        if (nomFragment.equals(TAG_LLISTA_MESOS))
        {
            MainActivity.mostrarMenuDrawer();
            if (vista != null)
            {
                MainActivity.activity.getSupportFragmentManager().beginTransaction().remove(vista).commit();
                vista = null;
            }
            model = null;
            menuSessionsControladorInstance = null;
        }
        else if (nomFragment.equals(TAG_LLISTA_NOMS_SESSIO))
            creaVistaLlistaMesosSessions();
    }

    /**
     * Creates an example session and announces it by voice, then builds a new model so the month
     * adapter is made after that session exists.
     */
    public MenuSessionsAdaptadorNomMesos getAdaptadorSimulat ()
    {
        SoiVeuControlador.notifica(R.string.sessio_simulada);
        SessioExemple.crearSessio();
        model = new MenuSessionsModel();
        return model.getAdaptadorNomMesos();
    }
}
