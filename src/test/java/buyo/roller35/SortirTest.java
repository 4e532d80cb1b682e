/*
 * Checks the ways out of MainActivity. The fab opens an exit dialog: its positive button finishes
 * the activity and its negative button only dismisses it. Back with the drawer open just closes
 * the drawer. Back otherwise speaks the farewell and finishes. A second instance set up while the
 * first is finishing can still be destroyed after it.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import buyo.roller35.principal.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SortirTest extends Amfitrio {

    private AlertDialog obreDialegSortir(MainActivity a) {
        a.findViewById(R.id.fab).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title check makes sure the newest dialog is the exit dialog before its buttons are
        // pressed.
        assertEquals(text(R.string.sortir_app), org.robolectric.Shadows.shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void sortirTancaLActivitat() {
        MainActivity a = iniciaApp();
        obreDialegSortir(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void continuarLaMante() {
        MainActivity a = iniciaApp();
        AlertDialog d = obreDialegSortir(a);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        assertFalse(d.isShowing());
    }

    @Test
    public void enrereAmbElCalaixObertNomesElTanca() {
        MainActivity a = iniciaApp();
        DrawerLayout calaix = a.findViewById(R.id.drawer_layout);
        calaix.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        // The wait lets the drawer close before its visibility is checked. Neither finishing nor
        // the farewell happens.
        passa(1000);
        assertFalse(calaix.isDrawerVisible(GravityCompat.START));
        assertFalse(a.isFinishing());
        assertFalse(parlat().contains(text(R.string.fi_app)));
    }

    @Test
    public void enrereSenseGravarAcomiadaITanca() {
        MainActivity a = iniciaApp();
        a.onBackPressed();
        idle();
        assertTrue(parlat().contains(text(R.string.fi_app)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tornarAObrirAbansQueLaPrimeraEsTanquiNoFalla() {
        MainActivity a = iniciaApp();
        a.onBackPressed();
        // The new activity is fully set up while the first is only finishing. Destroying the first
        // and then the second must not throw.
        ActivityController<MainActivity> nova = Robolectric.buildActivity(MainActivity.class).setup();
        controlador.pause().stop().destroy();
        nova.pause().stop().destroy();
        assertTrue(nova.get().isDestroyed());
    }
}
