/*
 * Drives interval series through the options menu of a Robolectric MainActivity: starting them
 * once GPS has a fix, letting two short repetitions run to the end, resuming after the app is
 * left, resetting, and refusing to start when no session is running. inici builds the spoken start
 * phrase from resource strings. menu rebuilds the toolbar menu before an item is read, so titles
 * and enabled flags reflect the latest state.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SeriesControlador;

import org.junit.Test;

import java.util.Collections;

public class SeriesTest extends Amfitrio {

    private String inici() {
        // Start phrase: the numbers 2 and 1 are concatenated between the three resource strings.
        return text(R.string.inici_series) + 2 + text(R.string.inici_a_series) + 1 + text(R.string.inici_b_series);
    }

    private Menu menu(MainActivity a) {
        // Invalidating and then idling rebuilds the options menu, so the toolbar's items show the
        // state after the last click.
        a.invalidateOptionsMenu();
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void lesSeriesCompletenElCicleIEsPodenTornarAIniciar() throws Exception {
        MainActivity a = iniciaApp();
        // Two repetitions of 1 s work and 1 s recovery after a 1 s countdown keep the whole cycle
        // inside the 8 s wait further down.
        BD_App.setV_RepeticionsSeries(2);
        BD_App.setV_CompteEnrrereTempsSegonsSeries(1);
        BD_App.setV_TempsMinutsSeries(0);
        BD_App.setV_TempsSegonsSeries(1);
        BD_App.setV_RecuperacioTempsMinutsSeries(0);
        BD_App.setV_RecuperacioTempsSegonsSeries(1);
        shadowOf(a).clickMenuItem(R.id.item_gps);
        // A series needs a running session, and the GPS fix provides one. The last test shows the
        // refusal when there is none.
        GpsTest.fix(41.38, 2.17, 0f);
        assertEquals(text(R.string.iniciar_sessio_series), menu(a).findItem(R.id.item_serie).getTitle().toString());
        assertFalse(menu(a).findItem(R.id.item_reset_serie).isEnabled());

        shadowOf(a).clickMenuItem(R.id.item_serie);
        assertTrue(parlat().contains(inici()));
        assertEquals(text(R.string.aturar_sessio_series), menu(a).findItem(R.id.item_serie).getTitle().toString());
        assertTrue(menu(a).findItem(R.id.item_reset_serie).isEnabled());
        assertTrue(esperaParlat(text(R.string.final_series), 8000));
        // The temps phrase is expected exactly twice, matching the 2 repetitions.
        assertEquals(2, Collections.frequency(parlat(), text(R.string.temps)));
        assertTrue(parlat().contains(text(R.string.falta_una_serie)));
        assertFalse(SeriesControlador.sessioOk);
        // Leaving the app and coming back speaks the recovery phrase but does not restart the
        // finished series. Only the menu click does that.
        controlador.userLeaving();
        controlador.pause().stop().restart().start().resume();
        assertTrue(parlat().contains(text(R.string.recuperar_sessio)));

        shadowOf(a).clickMenuItem(R.id.item_serie);
        // The start phrase now appears twice among everything spoken, so the click really began a
        // new cycle.
        assertEquals(2, Collections.frequency(parlat(), inici()));
        assertTrue(SeriesControlador.sessioOk);
        shadowOf(a).clickMenuItem(R.id.item_reset_serie);
        assertTrue(parlat().contains(text(R.string.reiniciant_sessio) + 2 + text(R.string.inici_a_series) + 1 + text(R.string.inici_b_series)));
        // A third click stops the running series, and the final phrase is spoken a second time.
        shadowOf(a).clickMenuItem(R.id.item_serie);
        assertFalse(SeriesControlador.sessioOk);
        assertEquals(2, Collections.frequency(parlat(), text(R.string.final_series)));
    }

    @Test
    public void senseFontsLaSerieNoComenca() {
        MainActivity a = iniciaApp();
        shadowOf(a).clickMenuItem(R.id.item_serie);
        assertTrue(parlat().contains("La sesión tiene que estar iniciada."));
        assertFalse(SeriesControlador.sessioOk);
    }
}
