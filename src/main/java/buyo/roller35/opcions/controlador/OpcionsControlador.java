package buyo.roller35.opcions.controlador;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.MenuOpcionsModel;
import buyo.roller35.opcions.model.OpcionsPolsModel;
import buyo.roller35.opcions.model.OpcionsSeriesModel;
import buyo.roller35.opcions.model.OpcionsTramModel;
import buyo.roller35.opcions.model.OpcionsVelocitatModel;
import buyo.roller35.opcions.model.OpcionsZonesModel;
import buyo.roller35.opcions.vista.AbsOpcionsVista;
import buyo.roller35.opcions.vista.OpcionsPolsVista;
import buyo.roller35.opcions.vista.OpcionsSeriesVista;
import buyo.roller35.opcions.vista.OpcionsTramVista;
import buyo.roller35.opcions.vista.OpcionsVelocitatVista;
import buyo.roller35.opcions.vista.OpcionsZonesVista;
import buyo.roller35.principal.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

//Classe:
public class
    OpcionsControlador
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener,
                    View.OnKeyListener, View.OnFocusChangeListener, OnKeyboardVisibilityListener {

    //Atributs:
    private static AbsOpcionsVista vista = null;
    /**
     * Static state: only one options screen exists at a time.
     */
    private static AbsOpcionsModel model= null;
    private static OpcionsControlador instancia = null;
    private static String tag = null;
    //Quan fem clic en un camp el desem, per forçar clic en el seleccionat:
    private int ultim_clicat = 0;
    /**
     * id_clicat is the selected view and ultim_clicat the last clicked one; 0 means none. Both
     * hold view ids.
     */
    private int id_clicat = 0;
    private final Timer clics = new Timer();
    private ViewTreeObserver.OnGlobalLayoutListener teclat = null;

    //Constructor:
    private OpcionsControlador() {
        //Activem listener en el teclat, de forma que capturem quan s'obri o es tanqui:
        setKeyboardListener(this);
    }

    //Creador Singleton:
    public static void creaInstancia(String tag_seleccionat) {
        //Definim l'operacio a seguir:
        tag = tag_seleccionat;

        //Si ja hi ha instancia, no fem res:
        if (instancia == null){

            //Si no hi havia instancia la creem i carreguem la vista:
            instancia = new OpcionsControlador();
            // When an instance already exists, only tag changes and no new view is shown.
            creaVista();
        }
    }

    //Destructor:
    private void eliminaInstancia(){
        // The keyboard listener is dropped with the instance, so no old controller keeps handling it.
        ((ViewGroup) MainActivity.activity.getWindow().getDecorView().getRootView()).getChildAt(0)
                .getViewTreeObserver().removeOnGlobalLayoutListener(teclat);
        vista = null;
        model= null;
        instancia = null;
    }

    //Creador de vista:
    private static void creaVista(){

        // The controller is set on the view class before the view is created, so the new view can
        // register it as listener.
        AbsOpcionsVista.setControlador(instancia);
        //Variables:
        int operacio;
        // Tags come from MenuOpcionsModel.getTag.
        switch (tag) {
            case MenuOpcionsModel.OPCIO_POLS : operacio=0; break;
            case MenuOpcionsModel.OPCIO_ZONES : operacio=1;break;
            case MenuOpcionsModel.OPCIO_VELOCITAT : operacio=2; break;
            case MenuOpcionsModel.OPCIO_TRAM : operacio=3; break;
            case MenuOpcionsModel.OPCIO_SERIES : operacio=4; break;
            default : operacio=-1;
        }

        //Instanciem model i vista que hem d'utilitzar:
        switch (operacio) {
            case 0:
                model= OpcionsPolsModel.creaInstancia();
                vista= OpcionsPolsVista.creaInstancia(model);
                break;
            case 1:
                model= OpcionsZonesModel.creaInstancia();
                vista= OpcionsZonesVista.creaInstancia(model);
                break;
            case 2:
                model= OpcionsVelocitatModel.creaInstancia();
                vista= OpcionsVelocitatVista.creaInstancia(model);
                break;
            case 3:
                model= OpcionsTramModel.creaInstancia();
                vista= OpcionsTramVista.creaInstancia(model);
                break;
            case 4:
                model= OpcionsSeriesModel.creaInstancia();
                vista= OpcionsSeriesVista.creaInstancia(model);
                break;
        }

        //Utilitzem metodes estandars:
        model.iniciaAtributs();
        // The fragment is shown with the tag as its fragment tag.
        vista.show(MainActivity.activity.getSupportFragmentManager(), tag);
    }

    //Ferem la rutina del back:
    public void ferRutinaBack(){

        //Llevem control de temps del forcejat al seleccionat:
        clics.cancel();

        //Accions a realizar:
        MenuOpcionsControlador.getInstancia().creaVistaMenuOpcions(tag);
        // The menu is recreated with the tag so it can restore the last selected entry.
        eliminaInstancia();
    }

    //Afluixa el focus:
    private void eliminaFocus(EditText edtx) {
        //Eliminem edtx del foco(lostfocus) i treiem el teclat:
        edtx.clearFocus();
        InputMethodManager imm = (InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtx.getWindowToken(), 0);
    }

    //Listener teclat (obert o tancat):
    private void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // The first child of the decor root is measured to detect the keyboard.
        final View v = ((ViewGroup) MainActivity.activity.getWindow().getDecorView().getRootView()).getChildAt(0);
        final ViewTreeObserver vto = v.getViewTreeObserver();
        teclat = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            @Override
            public void onGlobalLayout() {
                v.getWindowVisibleDisplayFrame(r);
                // Root height minus the visible frame height. For example 1920 − 1100 = 820, which
                // is over 15% of 1920, so the keyboard counts as visible; the status and navigation
                // bars alone take less.
                int alsada = v.getRootView().getHeight() - (r.bottom - r.top);
                listener.onVisibilityKeyBoardChanged(alsada > v.getRootView().getHeight() * 0.15); //Mes del 15% es que l'altura es diferente, probablemente sera el teclat
            }
        };
        vto.addOnGlobalLayoutListener(teclat);
    }

    /*********************************************************************************************/
    /*************************************  Listeners            *********************************/
    /*********************************************************************************************/
    //Listener pitjat teclat retornable en editText:
    @Override
    public boolean onKey(View v, int i, KeyEvent e) {

        //Variables:
        EditText edtx;

        //Capturem events de clic en editText(lliberat):
        if(e.getAction() == KeyEvent.ACTION_DOWN){
            //Tractem event tipic clic:
            if(e.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                //Desem teorica de seleccio:
                edtx= (EditText) v;
                // Enter commits the value before focus is cleared. Losing focus then captures it
                // once more in onFocusChange.
                model.capturaInput(edtx);
                //Llevem enfocament:
                eliminaFocus((EditText) v);
                //Desem substitut forcejat amb seleccionat:
                id_clicat = 0;
                // Both are reset so the next click on any field is processed.
                ultim_clicat = 0;
            }
        }
        //Retornem false, l'event no queda consumit:
        return false;
    }

    //Listener de camps editText quan estan en enfocament (Pasa a estar en falso foco)
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        //Variables:
        EditText ev = (EditText) v;

        //Forcem que cursos acabi al final del text:
        ev.setSelection(ev.getText().length());

        //Event segons si l'editText esta amb enfocament o no:
        if(!hasFocus){

            //Desem valor de la dada:
            model.capturaInput(ev);

            //Desem substitut forcejat amb seleccionat:
            id_clicat = 0;
            // On focus loss ultim_clicat keeps this id, so the next click deselects it.
            ultim_clicat = v.getId();

        } else{

            //Desem substitut forcejat amb seleccionat:
            id_clicat = v.getId();
            // On focus gain both hold this id, so a further click on the same view is ignored.
            ultim_clicat = v.getId();
        }
    }

    //Listener del event click en opcions:
    @Override
    public void onClick(View v) {

        //Si forcem clic al mateix element, no volem que el procesi
        if(id_clicat!=v.getId() || id_clicat==0){

            //Limpiem el camp anterior (clic anterior, en cas que n'hi hagi):
            if(ultim_clicat!=0){

                //Busquem informacio sobre objete clicat:
                View ultim = vista.di.findViewById(ultim_clicat);

                // The simple name is matched by substring, so subclasses such as AppCompatEditText
                // also count as EditText.
                if(ultim.getClass().getSimpleName().contains("EditText")){
                    //Eliminem el focus:
                    eliminaFocus((EditText)ultim);
                }else {
                    //Desseleccionem l'element:
                    ultim.setSelected(false);
                }
            }

            //Efectuem operacions segons sigui check o edittext:
            if(v.getId()==R.id.fila_save){

                //Desactivem clic del checkbox i del edittext:
                vista.desactivarClics();

                //Ejecuto rutina de desar:
                rutinaDesar();

                //Activamos um segundo los clics:
                // The clics timer waits the second off the main thread, so taps made meanwhile
                // reach disabled views; ferRutinaBack cancels it.
                final AbsOpcionsVista desactivada = vista;
                clics.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {desactivada.activarClics();}
                        });
                    }
                }, 1000);

                //Desem substitut del clic:
                ultim_clicat = 0;
                // Both are reset so the next tap on any row is processed.
                id_clicat = 0;

            }else {
                //Fem visible el seekbar del clic:
                vista.iniciaSeekbar(v.getId());

                //Desem substitut forcejat amb seleccionat:
                id_clicat = v.getId();

                //Desem el clic:
                ultim_clicat = v.getId();
            }
        }//Fi del idclic != idseleccionat

    }

    //Rutina de desar:
    private void rutinaDesar(){

        //Activar/desactivar unicament comprovem el check:
        if(!vista.checkBox.isChecked()){

            //El desem unicament si l'estat esta activat:
            if(!model.getEsticActivat()){
                // With the checkbox unchecked, a save needs the option active and new data. Each
                // refusal is spoken.
                SoiVeuControlador.notifica(R.string.activar);
                return;
            }

            //Si el checkbox no esta activat i el valor es el mateix, no fem res:
            if(!model.dadesNoves){
                SoiVeuControlador.notifica(R.string.res_de_nou);
                return;
            }
        }

        //Si tenim dades noves i els valors no son correctes, no fem res:
        if(model.dadesNoves && (!model.verificaRequisits())){
            // Invalid new data stops the save here, before the checkbox is toggled.
            return;
        }

        //Si tenim el checkbox seleccionat canviem l'estat de la id i el text:
        if(vista.checkBox.isChecked()){
            // A checked box means the state should flip. Toggling unchecks it for the next save.
            vista.checkBox.toggle();
            // Passes the current state; canviaEstat inverts it.
            canviaEstat(model.getEsticActivat());

            //Si la deixem desactivada resetejem els camps ja que igualment aixo no influeix
            if(!model.getEsticActivat()){
                // Fields are reset when the option is turned off.
                model.iniciaAtributs();
            }
        }

        //Desem el nou EstatActivat en el fitxer de dades:
        if(model.getEsticActivat() && model.dadesNoves){
            //Desem:
            model.serialitzaDades();

        }

        //Refresquem inputs (el que conte el seekbar i el edittext), amb nova informacio:
        vista.refrescaInputs();
        // Runs even when nothing was serialised.
        vista.refrescaInstruccions(model.getInstruccions());
    }

//Canvi el estat:
    private void canviaEstat(boolean estat){

        //Canvi el boolea del estat
        estat = !estat;
        // estat now holds the new state. For example active true becomes false, giving "Activar"
        // and "Aviso Desactivado".
        model.setEsticActivat(estat);

        //Actualizamos el check
        if(model.getEsticActivat()){
            vista.checkBox.setText(model.DESACTIVAR);
        }else{
            vista.checkBox.setText(model.ACTIVAR);
        }

        //Notifiquem amb so si es per activar o desactivar:
        if(estat){
            SoiVeuControlador.notifica("Aviso Activado");
        }else{
            SoiVeuControlador.notifica("Aviso Desactivado");
        }
    }

    //Gestionem eventos Touch:
    //Durant el event touch detectem quan tornem a clicar el mateix sempre i quan hi hagi seleccionat previ:
    //Administramos el eventos touch
    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        //Variables:
        View ultimo_seleccionado;

        // On a touch of a different view, a previously selected TextView is deselected and the
        // seekbar reset.
        if (event.getAction() == MotionEvent.ACTION_DOWN){

            if(id_clicat!=v.getId() || id_clicat==0){

                if(ultim_clicat!=0){

                    //Busquem informació sobre el últim clic
                    ultimo_seleccionado = vista.di.findViewById(ultim_clicat);

                    //Carreguem el seekbar depenent de l'element que hagin posat:
                    if(ultimo_seleccionado.getClass().getSimpleName().contains("TextView")){

                        //Fem visible el seeker
                        vista.iniciaSeekbar();

                        //Quitem el estat
                        ultimo_seleccionado.setSelected(false);
                        // The touched view becomes the last clicked, with no forced selection.
                        ultim_clicat = v.getId();
                        id_clicat = 0;
                    }
                }
            }
        }
        // Returning false lets onClick run after the touch.
        return false;
    }

    //Listener moviment seekbar:
    @Override
    public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {

        //Si l'hem tocat (no ho fa automaticament):
        if(fromUser){
            //donem informacio sobre la barra para que actualicen el contador
            vista.refrescaInputs(id_clicat,progreso);
        }
    }

    //Listeners obligats:
    @Override
    public void onStartTrackingTouch(SeekBar p1) {}
    @Override
    public void onStopTrackingTouch(SeekBar p1) {}

    //Listener teclat obert i tancat:
    @Override
    public void onVisibilityKeyBoardChanged(boolean visible) {
        //Si ha desaparegut treiem el focus:
        if(!visible && id_clicat!=0){
            //Nomes si la vista existeix:
            if (vista != null) {
                //busquem el edittext en el focus:
                View v = vista.di.findViewById(id_clicat);
                // findViewById returns null when the id is not in this view's layout.
                if(v!=null){
                    //Es verifica si es edit text, si no ho fos no li farem canvis:
                    if (v.getClass().getSimpleName().contains("EditText")) {
                        //desem el valor capturat:
                        model.capturaInput((EditText) v);
                        //llevem el focus:
                        eliminaFocus((EditText) v);
                        // Both are reset once the value is captured and the keyboard is hidden.
                        ultim_clicat = 0;
                        id_clicat = 0;
                    }
                }
            }
        }
    }

} //Fi classe
