/*
 * Scans Bluetooth LE for up to one minute and offers a heart-rate monitor for linking. The
 * constructor stops any earlier scan. iniciarEscaner then checks location and Bluetooth
 * permissions, the adapter and GPS, arms a stop timer, builds the callback and starts an
 * unfiltered scan. Each result is compared with the stored address and, through EscanerModel, with
 * the heart rate service UUID. A match opens EscanerVista, whose buttons come back to onClick.
 * Scanner, callback, timer, handler and model are static, so all instances and the dialog share
 * one scan, and aturarEscaner stops it from the timer, the callback, the dialog or outside.
 */
package buyo.roller35.pulsometre.escaner;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.core.app.ActivityCompat;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.opcions.controlador.MenuOpcionsControlador;
import buyo.roller35.principal.MainActivity;

import java.util.List;

public class EscanerControlador implements DialogInterface.OnClickListener {
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* ATRIBUTOS ESTÁTICOS
     *
     * static - atributos de clase
     * ----------------------------------------------------------------------------------- */
    
    private static EscanerModel model;
    
    /**
     * True while a found monitor is being offered in the dialog, so no further heart-rate device
     * is offered on top of it; cleared at each scan start and when the user picks the negative
     * button.
     */
    private static boolean ignorarPulsometre;
    
    /**
     * Set by isBlueActivado; together with scanCallback a non-null value marks a running scan for
     * aturarEscaner.
     */
    private static BluetoothLeScanner escaner = null;
    private static ScanCallback scanCallback = null;
    /**
     * Non-null from timerAturarEscaner until aturarEscaner, and iniciarEscaner refuses to start
     * while it is set.
     */
    private static Runnable rutinaEscaner = null;
    private static Handler handler = null;
    
    /****************************************************************************************/
    /* ATRIBUTOS
     *
     * non-static - atributos de instancia
     * ----------------------------------------------------------------------------------- */
    
    private EscanerVista vista = null;
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* CONSTRUCTOR
     *
     * ----------------------------------------------------------------------------------- */
    
    public EscanerControlador() {
        // Stops any earlier scan and drops its references before a new one starts, so this
        // instance only drives its own scanner, callback, timer and model.
        aturarEscaner();
        model = null;
        escaner = null;
        scanCallback = null;
        rutinaEscaner = null;
        handler = null;
        vista = null;
        iniciarEscaner();
    }
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* MÉTODOS ESTÁTICOS
     *
     * ----------------------------------------------------------------------------------- */
    
    public static void aturarEscaner() {
        // A non-null escaner with its callback marks a running scan, so a second call does
        // nothing. Pending results are flushed to the callback before stopping. The handler is
        // always set while the callback is, because the timer is armed first. model is kept for a
        // dialog still open; the next scan builds a fresh one.
        if (escaner != null && scanCallback != null) {
            SoiVeuControlador.notifica(R.string.aturant_escaner);
            escaner.flushPendingScanResults(scanCallback);
            escaner.stopScan(scanCallback);
            escaner = null;
            scanCallback = null;
            // Cancels the pending one-minute stop so it cannot stop a later scan early; when the
            // stop came from the timer itself there is nothing left to remove.
            handler.removeCallbacks(rutinaEscaner);
            handler = null;
            rutinaEscaner = null;
        }
    }
    
    /****************************************************************************************/
    /* MÉTODOS PRIVADOS
     *
     *
     * ----------------------------------------------------------------------------------- */
    
    private boolean isBlueActivado() {
        // Returns true only when the Bluetooth service exists and its adapter is on, and as a side
        // effect stores the LE scanner in escaner; when Bluetooth is off it announces that and
        // leaves escaner unchanged.
        BluetoothManager bluetoothManager =
                (BluetoothManager) MainActivity.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null && bluetoothManager.getAdapter().isEnabled()) {
            escaner = bluetoothManager.getAdapter().getBluetoothLeScanner();
            return true;
        } else {
            SoiVeuControlador.notifica(R.string.ble_no_esta_activat);
            return false;
        }
    }
    
    private boolean isLocalitzacioActivada() {
        LocationManager locManager =
                (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location from the network provider alone counts as
        // switched off.
        if (locManager != null && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            SoiVeuControlador.notifica(R.string.localitzacio_no_esta_activat);
            return false;
        }
    }
    
    /**
     * Checks run in a fixed order: fine location permission, then Bluetooth permission, then that
     * no scan timer is armed, then adapter and GPS. A missing permission is requested with its own
     * BD_App request code, and this call returns without scanning.
     */
    private void iniciarEscaner() {
        if (ActivityCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED) {
                Utils.printInfo(new Exception(), this.getClass().getSimpleName(), "");
                if (rutinaEscaner == null) {
                    if (isBlueActivado() && isLocalitzacioActivada()) {
                        // Arming the timer here means the scan stops after one minute even if no
                        // monitor is ever found.
                        timerAturarEscaner();
                        ScanSettings.Builder setings = new ScanSettings.Builder();
                        // Low-latency mode uses the highest scan duty cycle, which fits a scan
                        // capped at one minute.
                        setings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                        ScanSettings scanSetings = setings.build();
                        // Reset so the first heart-rate device of this scan can be offered.
                        ignorarPulsometre = false;
                        // Passing this lets the dialog buttons reach this instance's onClick.
                        creaScanCallback(this);
                        if (escaner != null) {
                            // A null filter list delivers every advertisement; the heart rate
                            // check happens in the callback instead.
                            escaner.startScan(null, scanSetings, scanCallback);
                            SoiVeuControlador.notifica(R.string.inici_escaner);
                        } else {
                            SoiVeuControlador.notifica(R.string.error_inici_escaner);
                        }
                    }
                } else {
                    SoiVeuControlador.notifica(R.string.error_escaner_funcionant);
                }
            } else {
                ActivityCompat.requestPermissions(MainActivity.activity, new String[]{Manifest.permission.BLUETOOTH},
                                                  BD_App.PERMIS_BLE_ESCANER);
            }
        } else {
            ActivityCompat.requestPermissions(MainActivity.activity,
                                              new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                              BD_App.PERMIS_GPS_ESCANER);
        }
    }
    
    /**
     * Posts a static stop call with a 60000 ms delay; new Handler() binds to the calling thread's
     * looper, so the stop runs on that thread.
     */
    private void timerAturarEscaner() {
        rutinaEscaner = new Runnable() {
            @Override
            public void run() {
                EscanerControlador.aturarEscaner();
            }
        };
        handler = new Handler();
        handler.postDelayed(rutinaEscaner, 60000);
    }
    
    private void creaScanCallback(EscanerControlador c) {
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Built lazily because a new scan starts with no model.
                if (model == null) {
                    model = new EscanerModel();
                }
                BluetoothDevice device = result.getDevice();
                // A device whose address equals the one stored in BD_App is already linked, so the
                // scan stops; results that still arrive after aturarEscaner has cleared escaner do
                // nothing here.
                if (model.sonIguals(device.getAddress())) {
                    if (escaner != null) {
                        SoiVeuControlador.notifica(R.string.pulsometro_vinculat);
                        aturarEscaner();
                    }
                } else {
                    // macTrobat holds the last device inspected here, so repeated advertisements
                    // from that same device are skipped; its initial single space matches no
                    // address.
                    if (!ignorarPulsometre && !model.macTrobat.equals(device.getAddress())) {
                        List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
                        String nom = device.getName();
                        String mac = device.getAddress();
                        // Devices without a name or without advertised service UUIDs are passed
                        // over, and macTrobat is only updated once past this check.
                        if (uuids != null && nom != null && uuids.size() > 0) {
                            boolean continua = true;
                            model.macTrobat = mac;
                            // The continua flag ends the loop at the first heart rate UUID, so a
                            // device listing it twice opens one dialog.
                            for (ParcelUuid uuid : uuids) {
                                if (!continua) break;
                                if (model.isServeiHeartRate(uuid.getUuid())) {
                                    continua = false;
                                    ignorarPulsometre = true;
                                    model.nomPulsometre = nom;
                                    model.macPulsometre = mac;
                                    // The dialog gets the shared model, and c, this controller, as
                                    // its button listener.
                                    vista = EscanerVista.getInstancia(model, c);
                                    SoiVeuControlador.notifica(R.string.pulsometre_trobat);
                                    vista.show(MainActivity.activity.getSupportFragmentManager(), null);
                                }
                            }
                        }
                    }
                }
            }
            
            // No report delay is set on the settings, so results come one at a time through
            // onScanResult and this stays empty.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {}
            
            @Override
            public void onScanFailed(int errorCode) {
                // When the scan can't be started, the error is announced and the scan state is
                // cleared as the timer would.
                SoiVeuControlador.notifica(R.string.error_no_trobo_pulsometre);
                aturarEscaner();
            }
        };
    }
    
    /****************************************************************************************/
    /* MÉTODOS PÚBLICOS
     *
     *
     * ----------------------------------------------------------------------------------- */
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button stores the offered device through EscanerModel, refreshes the
        // options menu and stops the scan. The negative one only clears ignorarPulsometre, so
        // scanning goes on until the timer. macTrobat still holds the rejected address, so that
        // device is offered again only after another named device with service UUIDs has been
        // inspected in between.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            model.setPulsometre();
            SoiVeuControlador.notifica(R.string.pulsometre_vinculat);
            MenuOpcionsControlador.resetVistaMenuOpcions();
            aturarEscaner();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            SoiVeuControlador.notifica(R.string.seguim_buscant);
            ignorarPulsometre = false;
        }
    }
}
