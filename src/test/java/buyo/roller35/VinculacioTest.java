/*
 * Covers pairing a heart-rate strap from item 5 of the options menu. That item starts a Bluetooth
 * LE scan, a CintaPols stub advertises, and the found dialog either pairs the strap (stores MAC
 * and name in BD_App and reopens the menu) or ignores it and keeps scanning. Other tests check
 * that cancelling the dialog or one minute of scanning stops the search, that an already stored
 * strap is recognised and ends the scan, that a new search replaces the old one, and that no scan
 * starts while the strap link is up. escanejant reads the callbacks registered on the shadow LE
 * scanner.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import buyo.roller35.model.BD_App;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.stubs.CintaPols;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VinculacioTest extends Amfitrio {
    /**
     * Address advertised by the stub strap and expected in BD_App after pairing.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";

    private boolean escanejant() {
        // A search counts as running while any callback is registered with the default adapter's
        // LE scanner.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** From the options menu, VINCULAR PULSOMETRO starts the scan. */
    private void iniciaEscaner() {
        iniciaApp();
        OpcionsTest.tria(OpcionsTest.obreMenu(this), 5);
        assertTrue(parlat().contains(text(R.string.inici_escaner)));
        assertTrue(escanejant());
    }

    @Test
    public void vincularDesaLaCintaIReobreElMenu() {
        iniciaEscaner();
        new CintaPols("Cinta HR", MAC).anuncia();
        idle();
        assertTrue(parlat().contains(text(R.string.pulsometre_trobat)));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog text is the marca label, the advertised name, the mac label and the address.
        assertEquals(text(R.string.marca) + "Cinta HR" + text(R.string.mac) + MAC, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(MAC, BD_App.getMAC());
        assertEquals("Cinta HR", BD_App.getNom());
        assertTrue(parlat().contains(text(R.string.pulsometre_vinculat)));
        assertFalse(escanejant());
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lw_items);
        View fila = OpcionsTest.fila(menu, 5);
        // Menu row 5 now shows the name and the MAC on two lines, and it is activated.
        assertEquals("Cinta HR\n" + MAC, ((TextView) fila.findViewById(R.id.tw_valor)).getText().toString());
        assertTrue(fila.isActivated());
    }

    @Test
    public void ignorarSegueixBuscantICancelarParaLaCerca() {
        iniciaEscaner();
        new CintaPols("Cinta HR", MAC).anuncia();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(parlat().contains(text(R.string.seguim_buscant)));
        assertTrue(escanejant());

        new CintaPols("Altra", "AA:BB:CC:DD:EE:02").anuncia();
        idle();
        // Cancelling the dialog for a second strap ends the search, and the stored MAC stays
        // BD_App.VINCULAR.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertTrue(parlat().contains(text(R.string.aturant_escaner)));
        assertFalse(escanejant());
        assertEquals(BD_App.VINCULAR, BD_App.getMAC());
    }

    @Test
    public void laCercaEsParaSolaAlMinutIEnVeureLaCintaJaVinculada() {
        iniciaEscaner();
        // A minute after it starts, the scan stops by itself.
        passa(60000);
        assertFalse(escanejant());
        assertTrue(parlat().contains(text(R.string.aturant_escaner)));

        BD_App.setPulsometro(MAC, "Cinta HR");
        OpcionsTest.tria(OpcionsTest.obreMenu(this), 5);
        assertTrue(escanejant());
        // With this MAC already stored, seeing it again announces it as paired and ends the scan.
        new CintaPols("Cinta HR", MAC).anuncia();
        idle();
        assertTrue(parlat().contains(text(R.string.pulsometro_vinculat)));
        assertFalse(escanejant());
    }

    @Test
    public void unaCercaNovaParaLAnteriorILaCintaTrobadaEsVinculaPassatElMinut() {
        iniciaEscaner();
        OpcionsTest.tria(OpcionsTest.obreMenu(this), 5);
        // Starting a second search leaves exactly one callback registered, so the first one was
        // stopped.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
        new CintaPols("Cinta HR", MAC).anuncia();
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        passa(60000);
        assertFalse(escanejant());
        // The dialog raised before the minute ran out still pairs when it is confirmed after the
        // scan has stopped.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MAC, BD_App.getMAC());
    }

    @Test
    public void ambElPulsometreEnMarxaNoBusca() {
        iniciaApp();
        // With the strap link marked up, item 5 speaks a message instead of scanning.
        PolsControlador.comunicacioBLEOk = true;
        OpcionsTest.tria(OpcionsTest.obreMenu(this), 5);
        assertTrue(parlat().contains(text(R.string.per_vincular)));
        assertFalse(escanejant());
    }
}
