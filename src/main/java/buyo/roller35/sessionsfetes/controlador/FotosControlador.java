/*
 * Shows the thumbnails of photos saved from past sessions as a full-screen fragment and handles
 * the back key for it, keeping the instance, view and model in static fields. creaVistaFotos loads
 * the thumbnails first and shows nothing if that fails. ferRutinaBack either returns from a single
 * photo to the thumbnail grid or, from the grid, removes the fragment and brings back the drawer
 * menu.
 */
package buyo.roller35.sessionsfetes.controlador;

import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessionsfetes.model.FotosModel;
import buyo.roller35.sessionsfetes.vista.FotosVista;

public class FotosControlador
{
    public static final String TAG_FOTOS = "fotos";

    private static FotosControlador fotosControladorInstance = null;
    private static FotosVista vista = null;
    private static FotosModel model = null;

    private FotosControlador()
    {
        model = new FotosModel();
    }

    public static FotosControlador creaInstancia()
    {
        if (fotosControladorInstance == null)
            fotosControladorInstance = new FotosControlador();
        return fotosControladorInstance;
    }

    public void creaVistaFotos()
    {
        if (model.carregaMiniaturasFotos())
        {
            vista = FotosVista.creaInstancia(model);
            MainActivity.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, vista, TAG_FOTOS)
                    .commit();
        }
        else
        {
            // No view was created, so both are cleared and the next creaInstancia builds a new
            // model.
            model = null;
            fotosControladorInstance = null;
        }
    }

    public static void ferRutinaBack()
    {
        if (vista.veigMiniatures())
        {
            MainActivity.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(vista)
                    .commit();
            vista.eliminaInstancia();
            vista = null;
            MainActivity.mostrarMenuDrawer();
            fotosControladorInstance = null;
        }
        else
            vista.resetMostrarMiniaturas();
    }

    /**
     * Relies on vista, which only a successful creaVistaFotos sets.
     */
    public static void setPosition(int position) { vista.mostrarFoto(position);}
}
