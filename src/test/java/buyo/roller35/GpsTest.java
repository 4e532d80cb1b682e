/*
 * Tests the app's GPS feature end to end through the shadowed LocationManager: a menu click starts
 * or stops tracking, and fix pushes fixes that the app's listener receives on the main looper. The
 * tests check that the first fix starts a recorded session and that later fixes fill the screen's
 * panels. They also check that stopping, a disabled provider, or a location permission that was
 * first refused ends with no controller and with the app speaking. fix is static so other test
 * classes, such as the notification tests, can feed the same kind of route.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SessioControlador;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class GpsTest extends Amfitrio {

    static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Feeds one GPS fix, a second after the previous one. */
    static void fix(double latitud, double longitud, float velocitat) {
        // Robolectric's SystemClock.sleep advances the fake clock instead of blocking, so
        // consecutive fixes are stamped one second apart on both clocks set below.
        SystemClock.sleep(1000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        l.setSpeed(velocitat);
        l.setAccuracy(3);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to every listener registered for the GPS provider; idle
        // then runs whatever the app posted to the main looper in response.
        shadowOf(gps()).simulateLocation(l);
        idle();
    }

    @Test
    public void elGpsIniciaLaSessioOmpleElsPanellsIEsPara() throws Exception {
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_gps);
        // Exactly one listener shows that a single start registers once.
        assertEquals(1, shadowOf(gps()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // A fix at zero speed is already enough to start recording, and that creates exactly one
        // file in the session folder.
        fix(41.38, 2.17, 0f);
        assertTrue(SessioControlador.gravacioIniciada);
        File[] fitxers = new File(BD_App.getPathCarpetaSessio()).listFiles();
        assertEquals(1, fitxers.length);

        fix(41.381, 2.171, 5f);
        // The panels update through posted work, hence espera; the speed panel shows the fix speed
        // in km/h, 5 m/s times 3.6 giving 18,0.
        assertTrue(espera(() -> textDe(R.id.tw_latitud).equals("41.381"), 3000));
        assertEquals("2.171", textDe(R.id.tw_longitud));
        assertEquals("18,0", textDe(R.id.tw_vreal));
        assertEquals("19,9", textDe(R.id.tw_vmax));
        assertTrue(textDe(R.id.tw_temps_recorregut).startsWith("0h 00' 0"));
        assertFalse(textDe(R.id.tw_km_recorregut).equals(text(R.string.recorregut_off)));

        // A second click on the same menu item switches tracking off.
        shadowOf(a).clickMenuItem(R.id.item_gps);
        assertNull(MainActivity.posicioControlador);
        assertEquals(text(R.string.latitud_off), textDe(R.id.tw_latitud));
        assertEquals(text(R.string.velocitats_off), textDe(R.id.tw_vreal));
        assertEquals(text(R.string.rellotge_off), textDe(R.id.tw_temps_recorregut));
        assertTrue(parlat().contains(text(R.string.aturant_gps)));
        // Stopping also unregisters the listener, not just the panels and the controller.
        assertTrue(shadowOf(gps()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void senseLocalitzacioDemanaPermisIUnRebuigAvisa() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_gps);
        assertEquals(BD_App.PERMIS_GPS, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(MainActivity.posicioControlador);
        // -1 is PackageManager.PERMISSION_DENIED, the code the system reports for a refusal.
        a.onRequestPermissionsResult(BD_App.PERMIS_GPS, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertTrue(parlat().contains(text(R.string.permis_gps)));
    }

    @Test
    public void ambElProveidorApagatAvisaINoArrenca() {
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_gps);
        assertTrue(parlat().contains(text(R.string.localitzacio_no_activada)));
        assertNull(MainActivity.posicioControlador);
    }

    @Test
    public void apagarElProveidorDurantLaSessioLaPara() {
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_gps);
        fix(41.38, 2.17, 0f);
        // Turning the provider off in the middle of a session ends it without any menu click.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertFalse(PosicioControlador.comunicacioGPSOk);
        assertNull(MainActivity.posicioControlador);
        assertTrue(parlat().contains(text(R.string.aturant_gps)));
    }
}
