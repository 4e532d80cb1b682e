/*
 * Starts and stops GPS tracking through the Android LocationManager and feeds each fix into the
 * shared position and route state. The constructor checks the fine-location permission and the GPS
 * provider, registers a listener and creates the static PosicioModel. The route controller is
 * created only on the first fix, which also opens the session; later fixes push speed into the
 * route model and coordinates into the position model. All this state lives in static fields and
 * in MainActivity, so aturarGPS clears all of it, and switching off the provider triggers that
 * same shutdown.
 */
package buyo.roller35.gps.controlador;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import buyo.roller35.R;
import buyo.roller35.gps.model.PosicioModel;
import buyo.roller35.gps.vista.PosicioVista;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SessioControlador;

public class PosicioControlador {

    /**
     * Static flags read by the listener: comunicacioGPSOk is true while updates are registered,
     * and sessioOk becomes true on the first fix after start.
     */
    public static boolean comunicacioGPSOk;
    public static boolean sessioOk;
    public static PosicioModel model = null;
    public static RecorregutControlador recorregut = null;

    private LocationManager locManager = null;
    private LocationListener listenerLocalitzacio = null;

    public PosicioControlador() {
        iniciaGPS();
    }

    public static PosicioVista creaVista(ConstraintLayout layout) {
        return new PosicioVista(layout);
    }

    private void creaModel() {
        model = new PosicioModel();
    }

    private void creaControladorRecorregut(long temps) {
        recorregut = new RecorregutControlador(temps);
    }

    /**
     * Stores the manager in locManager as a side effect, which iniciaGPS relies on before
     * registering. A null manager or a disabled GPS provider is announced by voice and gives
     * false.
     */
    public boolean isLocalitzacioActivada() {
        comunicacioGPSOk = false;
        locManager = (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);

        if (locManager == null || !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            SoiVeuControlador.notifica(R.string.localitzacio_no_activada);
        } else {
            comunicacioGPSOk = true;
        }

        return comunicacioGPSOk;
    }

    private void iniciaGPS() {
        sessioOk = false;

        // Without the permission only the request is sent: no listener or model is created and
        // sessioOk stays false.
        if (ActivityCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, BD_App.PERMIS_GPS);
        } else {
            if (isLocalitzacioActivada()) {
                creaListener();
                if (listenerLocalitzacio != null) {
                    // Asks for GPS fixes no closer than 300 ms apart and 1 m of movement.
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300, 1, listenerLocalitzacio);

                    creaModel();

                    // Registers itself only when no controller is already registered, so an
                    // existing one is never replaced here.
                    if (MainActivity.posicioControlador == null) {
                        MainActivity.posicioControlador = this;
                    }
                }
            }
        }
    }

    public void aturarGPS() {

        // Does nothing unless updates are registered, so a second call has no effect. The views
        // are switched off and the listener removed before the fields are nulled, because
        // removeUpdates needs both the manager and the listener.
        if (comunicacioGPSOk) {
            comunicacioGPSOk = false;
            sessioOk = false;

            MainActivity.posicioVista.estatGPSOff();
            MainActivity.recorregutVista.estatRecorregutOff();

            locManager.removeUpdates(listenerLocalitzacio);
            locManager = null;
            listenerLocalitzacio = null;
            model = null;
            recorregut = null;

            SoiVeuControlador.notifica(R.string.aturant_gps);

            MainActivity.posicioControlador = null;
        }
    }

    private void creaListener() {

        listenerLocalitzacio = new LocationListener() {

            @Override
            public void onLocationChanged(Location loc) {
                // The first fix only starts the route controller with the current time and opens
                // the session; its speed and position are not stored. From the second fix on, both
                // models are updated.
                if (comunicacioGPSOk) {
                    if (!sessioOk) {
                        creaControladorRecorregut(System.currentTimeMillis());
                        sessioOk = true;
                        SessioControlador.iniciaSesio();
                    } else {
                        recorregut.model.setvReal(loc.getSpeed());
                        model.setPosicio(loc.getLatitude(), loc.getLongitude());
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Switching off the GPS provider ends tracking the same way as an explicit stop.
                aturarGPS();
            }
        };

    }

}
