package buyo.roller35.pulsometre;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SessioControlador;

/**
 * Controller for the heart-rate monitor. model and vista are static, so PolsVista reads the model
 * of whichever controller created it last.
 */
public class PolsControlador {
    public static PolsModel model = null;
    private static PolsVista vista = null;
    private Servei servei = null;
    private ServiceConnection connexioServei = null;
    private BluetoothAdapter adaptadorBLE = null;
    private BroadcastReceiver broadcast = null;    //  receptor de  els missatges  del servei
    private Handler mHandler = null;
    private Runnable rutina = null;
    public static boolean sessioOk, comunicacioBLEOk;

    public PolsControlador() {
       iniciaBle();
    }
    private void creaModel(long momentInici){
        // Registers this instance as the active controller. aturarBLE sets it back to null.
        MainActivity.polsControlador=this;
        model = new PolsModel(momentInici);
    }
    public static PolsVista creaVista(ConstraintLayout vistaPrincipal){
        vista= new PolsVista(vistaPrincipal);
        return vista;
    }
   
    public void iniciaBle(){
        sessioOk=false;
        // Without BLUETOOTH_ADMIN nothing is set up. The request uses code 2, and this method does
        // not retry.
        if (ActivityCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
            if (isVinculat())
                if (isBlueActivat())  {
                    // The null checks stop the receiver and the binding from being registered
                    // twice when iniciaBle runs again. aturarBLE sets both back to null.
                    if (broadcast==null) {
                        creaBroadcast();   //  creem el  broadcast
                        ContextCompat.registerReceiver(MainActivity.activity, broadcast, creaFiltreAccions(), ContextCompat.RECEIVER_NOT_EXPORTED);       //  associem el broadcast al receiver via el IntentFilter
                    }
                    if (connexioServei==null) {
                        creaConnexioServei();     //  creem la connexio
                        MainActivity.activity.bindService(new Intent(MainActivity.activity, Servei.class), connexioServei, Context.BIND_AUTO_CREATE);   //  obrim la connexio
                    }
                }
        } else
            ActivityCompat.requestPermissions(MainActivity.activity, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, BD_App.PERMIS_BLE_POLS);
    }
    public void aturarBLE(){
        comunicacioBLEOk=false;
        sessioOk = false;
        // A pending disconnection timer is dropped, so it cannot stop a later controller.
        if (mHandler != null) {mHandler.removeCallbacks(rutina); mHandler=null; rutina=null;}
        // vista is set only by creaVista, which must have run before stopping. The GATT link is
        // closed while the service is still bound, and the receiver is unregistered afterwards.
        vista.estatPolsOff();
        desconnectaServei();
        desconectaBroadcast();
        SoiVeuControlador.notifica(R.string.aturant_pulsometre);
        MainActivity.polsControlador = null;
    }
    public boolean isBlueActivat() {
        boolean res = false;
        // Reset first, so the flag is true only after an enabled adapter was found.
        comunicacioBLEOk=false;
        BluetoothManager bluetoothManager = (BluetoothManager) MainActivity.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null && bluetoothManager.getAdapter().isEnabled()){// si el dispositiu bluetooth existeix i esta activat retornem true
            adaptadorBLE = bluetoothManager.getAdapter();
            res=true;comunicacioBLEOk=true;
        }else
            SoiVeuControlador.notifica(R.string.ble_no_esta_activat);
        return res;
    }
    private boolean isVinculat(){
        // Any stored value other than "VINCULAR" counts as a linked device and is later passed as
        // the MAC address to connect to.
        if (!BD_App.getMAC().equals(BD_App.VINCULAR))
            return true;
        SoiVeuControlador.notifica(R.string.error_no_vinculat); // error  mostrem avis
        return false;
    }
    private void creaBroadcast(){
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Servei.ACCIO_GATT_CONNEXIO.equals(action)) {               //    S'ha connectat amb el dispositiu
                    SoiVeuControlador.notifica(R.string.conectant);
                } else if (action.equals(Servei.ACCIO_POLS_DISPONIBLE)) {
                    // The first reading after a connection creates the model with the current time
                    // as its start and starts the session. sessioOk stays true until aturarBLE, so
                    // this runs once per connection.
                    if (! sessioOk) {
                        creaModel(System.currentTimeMillis());
                        sessioOk=true;
                        SessioControlador.iniciaSesio();
                    }

                    model.setPols(intent.getIntExtra(Servei.KEY_POLS,0));
                    // A reading that arrives while the disconnection timer is pending means the
                    // link came back. Cancel the one-minute shutdown and clear both fields so
                    // timerDesconnexio can arm a fresh timer later.
                    if (mHandler != null){                                  // si timer esta actiu al reprendre comunicacio el parem
                        mHandler.removeCallbacks(rutina);
                        SoiVeuControlador.notifica(R.string.recuperant);
                        mHandler=null; rutina=null;
                    }
                } else if (action.equals(Servei.ACCIO_GATT_DESCONNECTAT)) { //    pulsometre desconnectat
                    // A disconnection before any pulse arrived, or with Bluetooth flagged off,
                    // stops everything at once. Only a session that already got readings arms the
                    // cancel timer and, 5 s later, retries the GATT connection with the stored
                    // MAC; the wait is posted, so the main thread keeps running.
                    if (! sessioOk || ! comunicacioBLEOk) {
                        SoiVeuControlador.notifica(R.string.no_detecto);
                        aturarBLE();
                    } else if (sessioOk){                 //    si la sessio ja estava activa intentem reconnectar
                        SoiVeuControlador.notifica(R.string.sense_pols);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (servei != null)
                                    servei.ferConnexioGatt(BD_App.getMAC());  //    reiniciem  la connexio
                            }
                        }, 5000);
                    timerDesconnexio();                   //    activem la alarma per cancelar la sessio si no hi ha resposta
                    }
                }
            }
        };    
    }
    private void timerDesconnexio(){
        if (rutina == null) {
            rutina = new Runnable() {
                @Override
                public void run() {
                    SoiVeuControlador.notifica(R.string.no_detecto);
                    aturarBLE();
                    rutina=null;
                }
            };                                          // creem la rutina
            mHandler = new Handler();
            // 60 * 1000 = 60000 ms. rutina stays non-null while the timer is armed, so repeated
            // disconnect events never stack more than one timer.
            mHandler.postDelayed(rutina, 60 * 1000);    //el temps maxim que esperarem per un dispositiu es d'un 1 min
        }
    }
    private void creaConnexioServei(){
        connexioServei = new ServiceConnection()  {
            @Override public void onServiceConnected(ComponentName ComponentName, IBinder service) {
                // The adapter must be handed over before connecting, because ferConnexioGatt
                // returns without doing anything while the service has no adapter.
                servei=((Servei.LocalBinder) service).getService();
                servei.carregaAdaptadorBle(adaptadorBLE);
                servei.ferConnexioGatt(BD_App.getMAC());
            }
            @Override public void onServiceDisconnected(ComponentName componentName) { servei=null;}
        };
    }
    private void desconnectaServei(){
        if (connexioServei!=null){
            if (servei != null)
                servei.desconectarGatt();
            MainActivity.activity.unbindService(connexioServei);
            connexioServei=null;
            servei=null;
        }
    }
    private void desconectaBroadcast(){
        if (broadcast != null ) {
            MainActivity.activity.unregisterReceiver(broadcast);
            broadcast = null;
        }
    }

    private IntentFilter creaFiltreAccions() {
        //  **********************************  els broadcast han de coincidir amb acordat en el service
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Servei.ACCIO_GATT_CONNEXIO);
        intentFilter.addAction(Servei.ACCIO_GATT_DESCONNECTAT);
        intentFilter.addAction(Servei.ACCIO_POLS_DISPONIBLE);
        return intentFilter;
    }
}
