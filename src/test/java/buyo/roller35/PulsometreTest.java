/*
 * Tests the heart-rate monitor through a CintaPols object, which the tests use to send readings
 * and disconnects. iniciaPulsometre stores a linked strap address in BD_App, creates a CintaPols
 * with the same name and address, and switches the monitor on from the menu. It then waits for the
 * spoken connecting message and returns the CintaPols; NotificacionsTest reuses it. The tests
 * check the pulse panel, the spoken messages and whether MainActivity still holds a controller
 * across a normal session, losses before and after readings, reconnection, and start-up errors.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.sessio.controlador.SessioControlador;
import buyo.roller35.stubs.CintaPols;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PulsometreTest extends Amfitrio {
    /**
     * One address serves both the link stored in BD_App and the CintaPols, so they match.
     */
    static final String MAC = "00:11:22:33:44:55";

    /** Starts the app with the strap linked and switches the monitor on from the menu. */
    static CintaPols iniciaPulsometre(Amfitrio t) throws Exception {
        MainActivity a = t.iniciaApp();
        BD_App.setPulsometro(MAC, "Cinta");
        CintaPols cinta = new CintaPols("Cinta", MAC);
        shadowOf(a).clickMenuItem(R.id.item_pulsometre);
        // Connecting runs after the click, so the test waits up to 2 s for the connecting message.
        assertTrue(espera(() -> parlat().contains(t.text(R.string.conectant)), 2000));
        return cinta;
    }

    @Test
    public void lesLecturesArribenALaPantallaIElPulsometreEsPara() throws Exception {
        CintaPols cinta = iniciaPulsometre(this);
        // enviaPols returns true when the reading was delivered; the first reading marks the
        // session as working and starts recording.
        assertTrue(cinta.enviaPols(131));
        idle();
        assertTrue(PolsControlador.sessioOk);
        assertTrue(SessioControlador.gravacioIniciada);
        assertTrue(espera(() -> textDe(R.id.tw_pols).equals("131"), 3000));
        // The pulse clock runs from the first reading, so it shows under ten seconds here.
        assertTrue(textDe(R.id.tw_temps_pols).startsWith("0h 00' 0"));

        shadowOf(activitat).clickMenuItem(R.id.item_pulsometre);
        assertNull(MainActivity.polsControlador);
        assertEquals(text(R.string.pols_valor_off), textDe(R.id.tw_pols));
        assertTrue(parlat().contains(text(R.string.aturant_pulsometre)));
    }

    @Test
    public void unaDesconnexioAbansDeCapLecturaElPara() throws Exception {
        CintaPols cinta = iniciaPulsometre(this);
        // A disconnect before any reading ends the monitor at once with the not-detected message.
        cinta.desconnecta();
        idle();
        assertTrue(parlat().contains(text(R.string.no_detecto)));
        assertNull(MainActivity.polsControlador);
    }

    @Test
    public void unaDesconnexioAmbLecturesReconnectaIUnaLecturaNovaAturaElTemporitzador() throws Exception {
        CintaPols cinta = iniciaPulsometre(this);
        cinta.enviaPols(120);
        idle();
        cinta.desconnecta();
        long abans = System.currentTimeMillis();
        idle();
        // idle must return within 4 s of real time, so handling the loss does not hold the looper
        // for long.
        assertTrue(System.currentTimeMillis() - abans < 4000);
        assertTrue(parlat().contains(text(R.string.sense_pols)));
        // Once readings have arrived, a loss only warns and keeps the controller for reconnection.
        assertNotNull(MainActivity.polsControlador);
        passa(5000);
        cinta.torna();
        idle();
        assertTrue(cinta.enviaPols(125));
        idle();
        assertTrue(parlat().contains(text(R.string.recuperant)));
        // 61 s after a fresh reading the controller is still there and no not-detected message was
        // spoken, so the new reading stopped the loss timer.
        passa(61000);
        assertNotNull(MainActivity.polsControlador);
        assertFalse(parlat().contains(text(R.string.no_detecto)));

        cinta.desconnecta();
        idle();
        // Without a new reading, 61 s after the second loss is enough for the timer to end the
        // monitor.
        passa(61000);
        assertTrue(parlat().contains(text(R.string.no_detecto)));
        assertNull(MainActivity.polsControlador);
    }

    @Test
    public void elsErrorsDArrencadaAvisen() {
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_pulsometre);
        // With no strap linked, that error is spoken first.
        assertTrue(parlat().contains(text(R.string.error_no_vinculat)));

        BD_App.setPulsometro(MAC, "Cinta");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(a).clickMenuItem(R.id.item_pulsometre);
        assertTrue(parlat().contains(text(R.string.ble_no_esta_activat)));
        assertNull(MainActivity.polsControlador);

        // The adapter is still off here, so the permission request shows that the permission check
        // runs before the adapter check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(a).clickMenuItem(R.id.item_pulsometre);
        assertEquals(BD_App.PERMIS_BLE_POLS, shadowOf(a).getLastRequestedPermission().requestCode);
    }
}
