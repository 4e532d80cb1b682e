/*
 * Runs the app's single screen. onCreate builds the toolbar, drawer and exit button, puts the
 * position, heart-rate and route views into one layout, initialises the database and the session
 * controller, and then starts a one-thread scheduler that posts a tick to the UI thread every
 * second. The menus start and stop GPS, the heart-rate link and the series session, and decide
 * whether a source is running by checking its static controller field for null. The tick reads
 * those same fields to record and refresh. Lifecycle callbacks pause, resume or end recording, and
 * onDestroy stops the hardware, the scheduler and the voice, and clears the static references.
 */
package buyo.roller35.principal;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import buyo.roller35.R;
import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.gps.controlador.RecorregutControlador;
import buyo.roller35.gps.vista.PosicioVista;
import buyo.roller35.gps.vista.RecorregutVista;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.opcions.controlador.MenuOpcionsControlador;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.pulsometre.PolsVista;
import buyo.roller35.pulsometre.escaner.EscanerControlador;
import buyo.roller35.sessio.controlador.SeriesControlador;
import buyo.roller35.sessio.controlador.SessioControlador;
import buyo.roller35.sessionsfetes.controlador.FotosControlador;
import buyo.roller35.sessionsfetes.controlador.MenuSessionsControlador;
import buyo.roller35.sessionsfetes.controlador.SessioTriadaControlador;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acitvity principal que conté els inicialitzadors dels controladors de sessió, el pulsometre, el gps i els menús del Drawer Menu, i el contextual.
 * Implementa el listener del botó del Drawer Menu, de la interficie dels items d'aquest menú, de la interficie per tancar una upp.
 * També té una classe interna que dona la vora el timer que es el encarregat de mostrar les dades a la UI i fer la captura de les coordenades cada segon al model de sessió.
 *
 * @see MenuOpcionsControlador
 * @see MenuSessionsControlador
 * @see SessioControlador
 * @see PolsControlador
 * @see PosicioControlador
 * @see RecorregutVista
 * @see PolsVista
 * @see PosicioVista
 * @see SeriesControlador
 * */

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy. The exit button passes it to SortirAppVista, which
     * makes it the click listener for both dialog buttons.
     */
    public static MainActivity activity=null;
    public static PosicioVista posicioVista=null;
    public static RecorregutVista recorregutVista=null;
    private static PolsVista polsVista=null;
    private static SessioControlador sessioControlador = null;
    /**
     * The two controllers below are null while their source is stopped. The menus, the tick and
     * onRestart all branch on that.
     */
    public static PolsControlador polsControlador=null;
    public static PosicioControlador posicioControlador =null;
    /**
     * Created in onCreate and shut down in onDestroy. Its task only posts work to the UI thread,
     * so none of the session code runs on the scheduler thread.
     */
    private ScheduledExecutorService timer = null;
    /**
     * Holds the drawer item that was checked last, so the next selection can uncheck it and only
     * one item stays highlighted.
     */
    private MenuItem itemclicat= null;
    /**
     * True from onPause until onStart, onRestart, an options-menu action or a permission result.
     * While it is true the tick still records but does not refresh the views.
     */
    private boolean esticOnPause;

    /**
     * Static so that the static methods mostrarMenuDrawer and amagarMenuDrawer can reach it. They
     * only work after onCreate has assigned it.
     */
    private static DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: each screen gets its model and controller from static
        // fields that its controller sets, so a recreated activity starts from the main screen.
        super.onCreate(null);
        setContentView(R.layout.ui_app_drawer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MainActivity.activity=this;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgesa);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        setListener(findViewById(R.id.fab));

        // Created before the views, the session and the timer, all of whose handlers call its
        // static cantaTo and notifica.
        new SoiVeuControlador();


        // All three views are built in the same layoutPrincipal container and kept in static
        // fields so that the tick can refresh them.
        MainActivity.posicioVista=PosicioControlador.creaVista(findViewById(R.id.layoutPrincipal));
        MainActivity.polsVista=PolsControlador.creaVista(findViewById(R.id.layoutPrincipal));
        MainActivity.recorregutVista= RecorregutControlador.creaVista(findViewById(R.id.layoutPrincipal));

        // The database is initialised before the session controller is created and before the
        // timer starts.
        BD_App.initBase();
        MainActivity.sessioControlador=SessioControlador.creaInstancia();
        // The first tick comes 2 ms after scheduling and then one every 1000 ms. With a fixed
        // rate, a late run makes the following runs come sooner so the average stays at one per
        // second. sessioControlador is assigned before this point, so the first tick finds it set.
        timer = Executors.newScheduledThreadPool(1);
        timer.scheduleAtFixedRate(new FerCadaSegon(), 2, 1000,TimeUnit.MILLISECONDS);
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
    }

    /**
     * The argument is cast to FloatingActionButton, so passing any other object throws
     * ClassCastException. A tap opens the exit dialog, whose buttons are handled in onClick.
     */
    public void setListener(Object fab) {((FloatingActionButton) fab).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SortirAppVista.getInstancia(MainActivity.activity).show(getSupportFragmentManager(),null);
                    }
                });
    }

    /**
     * Called when the user leaves the screen, for example with Home. It stops the scanner and
     * pauses a running recording, which onRestart can later resume.
     */
    @Override
    public void onUserLeaveHint() {
            Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
            EscanerControlador.aturarEscaner();
            if (sessioControlador.gravacioIniciada) sessioControlador.pausarGravacio();
            super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the drawer; otherwise pass Back to the controller
        // of a shown fragment; otherwise ask for confirmation while recording; otherwise announce
        // the end and close.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            amagarMenuDrawer();
        else
            if (getSupportFragmentManager().getFragments().size()>0) {
                // Only the first fragment's tag is checked. Tags other than the chart's and the
                // photos' make Back do nothing.
                String tagObjecte=getSupportFragmentManager().getFragments().get(0).getTag();
                if (tagObjecte.equals(SessioTriadaControlador.TAG_GRAFICA)){
                    SessioTriadaControlador.ferRutinaBack();
                }
                if (tagObjecte.equals(FotosControlador.TAG_FOTOS)){
                    FotosControlador.ferRutinaBack();
                }
            }
            else {
                // While a recording is running, Back does not close the activity and shows the
                // exit dialog instead.
                if (sessioControlador.gravacioIniciada)
                    SortirAppVista.getInstancia(this).show(getSupportFragmentManager(), null);
                else{
                    SoiVeuControlador.notifica(R.string.fi_app);

                    super.onBackPressed();
                }
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergent,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options-menu action unchecks the drawer item and marks the screen as active again,
        // so the tick resumes refreshing the views.
        if (itemclicat!=null) itemclicat.setChecked(false);
        esticOnPause=false;
        switch (item.getItemId()) {
            // This is the hamburger icon set up in onCreate.
            case android.R.id.home:
                mostrarMenuDrawer();
            break;

            case R.id.item_serie:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                // Toggles the series session. With no series session, one is created only if the
                // heart-rate or GPS link is up. With one present, it is ended only if its sessioOk
                // is true.
                if (MainActivity.sessioControlador.sessioSeries==null){
                    if (polsControlador.comunicacioBLEOk||posicioControlador.comunicacioGPSOk) MainActivity.sessioControlador.creaInstanciaSeries();
                    else {
                        SoiVeuControlador.notifica("La sesión tiene que estar iniciada.");
                    }
                }
                else{
                    if (MainActivity.sessioControlador.sessioSeries!=null&&MainActivity.sessioControlador.sessioSeries.sessioOk) MainActivity.sessioControlador.sessioSeries.finalitzaSessio();
                }
                break;

            case R.id.item_reset_serie:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                // onPrepareOptionsMenu enables this item only while SeriesControlador.sessioOk is
                // true.
                MainActivity.sessioControlador.sessioSeries.resetSessio();
                break;

            case R.id.item_gps:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                // Starts GPS if it is stopped. When stopping it, a running series session is ended
                // first if the heart-rate controller is also null, since no source would be left.
                // Because & binds tighter than &&, the null check on sessioSeries guards both of
                // the other tests.
                if (MainActivity.posicioControlador==null) new PosicioControlador();
                else {
                    if (MainActivity.sessioControlador.sessioSeries!=null&&MainActivity.sessioControlador.sessioSeries.sessioOk & MainActivity.polsControlador==null)
                        MainActivity.sessioControlador.sessioSeries.finalitzaSessio();
                    MainActivity.posicioControlador.aturarGPS();
                }
                break;

            case R.id.item_pulsometre:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                // Mirrors the GPS case: when stopping the heart-rate link, a running series
                // session is ended first if GPS is also null.
                if (MainActivity.polsControlador==null) new PolsControlador();
                else {
                    if (MainActivity.sessioControlador.sessioSeries!=null&&MainActivity.sessioControlador.sessioSeries.sessioOk & MainActivity.posicioControlador==null)
                        MainActivity.sessioControlador.sessioSeries.finalitzaSessio();
                    MainActivity.polsControlador.aturarBLE();
                }
                break;

            case R.id.item_sessio:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                // Starts both sources when neither is running. Otherwise it ends the whole session
                // and stops whichever sources exist, so a single running source is enough to make
                // this item act as stop.
                if (MainActivity.posicioControlador == null & MainActivity.polsControlador == null) {
                    new PosicioControlador();
                    new PolsControlador();
                }
                else {
                    if (MainActivity.sessioControlador != null) MainActivity.sessioControlador.finalitzarSessio();
                    if (MainActivity.posicioControlador != null) posicioControlador.aturarGPS();
                    if (MainActivity.polsControlador != null) polsControlador.aturarBLE();
                }
                break;

            default:
        }
        // Plays after every options item, including home, in addition to the tone played inside
        // each branch.
        SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_PRESSHOLDKEY_LITE);
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_PRESSHOLDKEY_LITE);
        // The session title is reset to start only when both controllers are null. It becomes stop
        // when either link is up. If a controller exists but its link is down, for example BLE
        // still connecting with GPS null, the title keeps whatever it showed before.
        if ((polsControlador==null&posicioControlador==null)) menu.findItem(R.id.item_sessio).setTitle(getResources().getString(R.string.iniciar_sessio));
        if (polsControlador==null)
            menu.findItem(R.id.item_pulsometre).setTitle(getResources().getString(R.string.iniciar_pulsometre));
        else {
            if (polsControlador.comunicacioBLEOk) {
                menu.findItem(R.id.item_pulsometre).setTitle(getResources().getString(R.string.aturar_pulsometre));
                menu.findItem(R.id.item_sessio).setTitle(getResources().getString(R.string.aturar_sessio));
            }
        }
        if (posicioControlador==null)
            menu.findItem(R.id.item_gps).setTitle(getResources().getString(R.string.iniciar_gps));
        else {
            if (posicioControlador.comunicacioGPSOk){
                menu.findItem(R.id.item_gps).setTitle(getResources().getString(R.string.aturar_gps));
                menu.findItem(R.id.item_sessio).setTitle(getResources().getString(R.string.aturar_sessio));
            }
        }

        // The series item is driven by the static SeriesControlador.sessioOk, not by whether
        // sessioControlador.sessioSeries exists.
        if (!SeriesControlador.sessioOk){
            menu.findItem(R.id.item_serie).setTitle(getResources().getString(R.string.iniciar_sessio_series));
            menu.findItem(R.id.item_reset_serie).setEnabled(false);}
        else{
            menu.findItem(R.id.item_serie).setTitle(getResources().getString(R.string.aturar_sessio_series));
            menu.findItem(R.id.item_reset_serie).setEnabled(true);}
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closes the drawer, opens the chosen screen through its controller and marks the item by
        // hand. Returning false keeps NavigationView from selecting the item itself, so the check
        // state is tracked only through itemclicat.
        if (itemclicat!=null) itemclicat.setChecked(false);
        amagarMenuDrawer();
        switch (item.getItemId()) {
            case R.id.ajustos:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                MenuOpcionsControlador.getInstancia().creaVistaMenuOpcions();
                break;
            case R.id.lista_sessions:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                MenuSessionsControlador.creaInstancia().creaVistaLlistaMesosSessions();
                break;
            case R.id.miniatures_fotos:
                SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
                FotosControlador.creaInstancia().creaVistaFotos();
                break;
        }
        item.setChecked(true);
        itemclicat=item;
        return false;
    }

    public static void mostrarMenuDrawer(){
        drawerLayout.openDrawer(GravityCompat.START,true);
        SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_PRESSHOLDKEY_LITE);
        }

    private static void amagarMenuDrawer(){
        drawerLayout.closeDrawer(GravityCompat.START,true);
        SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_PRESSHOLDKEY_LITE);
        }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
        if (i==DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
        else {
            System.gc();
        }
    }

    /**
     * On each tick it does nothing unless recording is on and not paused. If both sources are null
     * it ends the session. Otherwise it writes one record to the session model, then for each
     * source whose session is ok it checks requirements and refreshes that source's views unless
     * the screen is paused.
     */
    class FerCadaSegon implements Runnable {
        @Override
        public void run() {
            // Posting to the UI thread keeps views and controllers on the main thread and in step
            // with the menu and lifecycle handlers.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(sessioControlador.gravacioIniciada&!sessioControlador.gravacioPausada) {
                        if (polsControlador==null&posicioControlador==null) sessioControlador.finalitzarSessio();
                        else {
                            sessioControlador.model.gravarRegistre();
                            if (polsControlador.sessioOk) {
                            polsControlador.model.verificaRequisits();
                                if (!esticOnPause) polsVista.refrescaDades();
                        }
                            if (posicioControlador.sessioOk) {
                            posicioControlador.recorregut.verificaRequisits();
                                if (!esticOnPause) {
                                    MainActivity.posicioVista.refrescaDades();
                                    MainActivity.recorregutVista.refrescaDades();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.menu_contextual,menu);
        super.onCreateContextMenu(menu,v,menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the screen-capture item is handled here. Every id still goes on to the superclass.
        switch (item.getItemId()){
            case R.id.item_capturar_pantalla:SessioTriadaControlador.capturarPantalla();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
        // From this point the tick keeps recording but stops touching the views.
        esticOnPause=true;
    }

    @Override
    public void onStart() {
        esticOnPause=false;
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        esticOnPause=false;
        // A paused recording is resumed only if Bluetooth is on or location is on. Location is
        // checked only when Bluetooth is off. Example: paused, Bluetooth off, location on, so
        // recuperarSessio runs. If the recording is not paused, nothing happens.
        boolean gravacioEnPausa=sessioControlador.gravacioPausada,hardwareConectat=false;
        if (polsControlador!=null) {
            if (polsControlador.isBlueActivat()) hardwareConectat=true;
        }
        if (!hardwareConectat&&posicioControlador!=null) {
            if (posicioControlador.isLocalitzacioActivada()) hardwareConectat=true;
        }
        if (hardwareConectat&gravacioEnPausa)
            sessioControlador.recuperarSessio();
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        esticOnPause=false;
        switch (requestCode) {
            //ble
            case BD_App.PERMIS_BLE_POLS:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    polsControlador.iniciaBle();
                } else {
                    SoiVeuControlador.notifica(R.string.permis_ble);
                }
                break;
            case BD_App.PERMIS_BLE_ESCANER:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    new EscanerControlador();
                } else {
                    SoiVeuControlador.notifica(R.string.permis_ble);
                }
                break;

            //gps
            case BD_App.PERMIS_GPS_ESCANER:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    new EscanerControlador();
                } else {
                    SoiVeuControlador.notifica(R.string.permis_gps);
                }
                break;
            case BD_App.PERMIS_GPS:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    new PosicioControlador();
                } else {
                    SoiVeuControlador.notifica(R.string.permis_gps);
                }
                break;

            //escritura
            case BD_App.PERMIS_ESCRIPTURA:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    SessioControlador.setPermisEscriptura();
                } else {
                    SoiVeuControlador.notifica(R.string.permis_escriptura);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the scanner, end a running recording and drop the session
        // controller, stop BLE and GPS only if their link is up, shut down the timer, then clear
        // the activity reference and release the voice.
        EscanerControlador.aturarEscaner();
        if (MainActivity.sessioControlador!=null){
            if (MainActivity.sessioControlador.gravacioIniciada) {MainActivity.sessioControlador.finalitzarSessio();
            }
            Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"finalitzarSessio");
            MainActivity.sessioControlador =null;
        }

        if (MainActivity.polsControlador!=null) if (MainActivity.polsControlador.comunicacioBLEOk) MainActivity.polsControlador.aturarBLE();
        if (MainActivity.posicioControlador!=null) if (MainActivity.posicioControlador.comunicacioGPSOk) MainActivity.posicioControlador.aturarGPS();

        if (timer!=null) {timer.shutdown();}
        MainActivity.activity=null;
        SoiVeuControlador.onDestroy();
        Utils.printInfo(new Exception(),this.getClass().getSimpleName(),"");
        super.onDestroy();
    }

}
