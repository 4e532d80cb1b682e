package buyo.roller35.opcions.controlador;

import android.view.View;
import android.widget.AdapterView;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.opcions.model.MenuOpcionsModel;
import buyo.roller35.opcions.vista.MenuOpcionsVista;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.pulsometre.escaner.EscanerControlador;

/**
 * Singleton for the options menu list. The instance is dropped after each selection, so the next
 * getInstancia builds a fresh model.
 */
public class MenuOpcionsControlador implements AdapterView.OnItemClickListener {

    //Atributs:
    private static MenuOpcionsVista vista = null;
    private static MenuOpcionsModel model = null;
    private static MenuOpcionsControlador instancia= null;

    //Constructors:
    private MenuOpcionsControlador() {

        //Inicialitzem objectes:
        model= new MenuOpcionsModel();
    }

    //Get:
    public static MenuOpcionsControlador getInstancia(){
        if (instancia == null) {
            instancia = new MenuOpcionsControlador();
        }
        return instancia;
    }

    //Eliminador d'objectes:
    private void eliminaInstancia() {
        // Clears the static fields, so the next getInstancia creates a new controller and model.
        instancia = null;
        model = null;
        vista = null;
    }

    //Capses:
    //Mostra vista i guarda estat:recuperant de lultim ajust seleccionat:
    public void creaVistaMenuOpcions(String tag) {

        //Desem el paramatre del tag, que s'utilitza per guardar i el botó atras:
        model.setTagSeleccionat(tag);
        // The singleton is passed to the view as its item click listener.
        vista = MenuOpcionsVista.crearInstancia(model, instancia);
        vista.show(MainActivity.activity.getSupportFragmentManager(),null);
    }

    //Mostra vista i guarda estat:
    public void creaVistaMenuOpcions() {
        vista = MenuOpcionsVista.crearInstancia(model, instancia);
        vista.show(MainActivity.activity.getSupportFragmentManager(),null);
    }

    //Reseteja el servei:
    public static void resetVistaMenuOpcions() {
        //Posem a l'ultim select
        MenuOpcionsModel.ultimAjustSeleccionat = MenuOpcionsModel.OPCIO_VINCULAR;
        // The last selection is set before the view is created so the menu opens on the pulse
        // meter entry.
        MenuOpcionsControlador.getInstancia().creaVistaMenuOpcions();
    }

    //Canvi de vista:
    public void cancelarVista() {

        //La destruim i tanquem
        MainActivity.mostrarMenuDrawer();
        eliminaInstancia();
    }

    //Listener:
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Mostrem menu de l'opcio seleccionada:

        //Variables;
        String tag = model.getTag(position);

        // The pulse meter entry opens no options screen. If a sensor is already connected or in
        // session, a spoken hint is given; otherwise scanning starts.
        if(tag.equals(MenuOpcionsModel.OPCIO_VINCULAR)){
            if(PolsControlador.comunicacioBLEOk||PolsControlador.sessioOk){
                SoiVeuControlador.notifica(R.string.per_vincular);
            }else{
                new EscanerControlador();//Nuevo sensor
            }
        }else{
            //Sol·licitem creacio de les opcions del tag seleccionat,
            OpcionsControlador.creaInstancia(model.getTag(position));
        }
        //Destruim fragment i objecte:
        vista.dismiss();
        // The instance is dropped after any selection, whichever branch ran.
        eliminaInstancia();
    }

} //Fi clase
