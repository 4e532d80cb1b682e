/*
 * Runs a whole recorded session on MainActivity, with a stub heart-rate strap and injected GPS
 * fixes, and checks the semicolon file written to the session folder. A second test checks that
 * leaving the app pauses both recording and the series, and that coming back resumes both.
 * registres reads that file and splits it into records.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SeriesControlador;
import buyo.roller35.sessio.controlador.SessioControlador;
import buyo.roller35.stubs.CintaPols;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SessioTest extends Amfitrio {

    private static String[] registres() throws Exception {
        File[] fitxers = new File(BD_App.getPathCarpetaSessio()).listFiles();
        // Exactly one file must be in the session folder. Ending in CRLF shows the last record is
        // complete, and String.split drops the trailing empty string, so the array length equals
        // the record count.
        assertEquals(1, fitxers.length);
        String contingut = new String(Files.readAllBytes(fitxers[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(contingut.endsWith("\r\n"));
        return contingut.split("\r\n");
    }

    @Test
    public void laSessioSencerGravaUnRegistreCadaSegonIEsFinalitza() throws Exception {
        MainActivity a = iniciaApp();
        BD_App.setPulsometro(PulsometreTest.MAC, "Cinta");
        CintaPols cinta = new CintaPols("Cinta", PulsometreTest.MAC);
        shadowOf(a).clickMenuItem(R.id.item_sessio);
        assertTrue(espera(() -> parlat().contains(text(R.string.conectant)), 2000));
        GpsTest.fix(41.38, 2.17, 0f);
        cinta.enviaPols(131);
        GpsTest.fix(41.381, 2.171, 5f);
        // The condition never holds, so espera only lets about 2.5 s pass while records are
        // written.
        espera(() -> false, 2500);

        shadowOf(a).clickMenuItem(R.id.item_sessio);
        assertTrue(parlat().contains(text(R.string.parar_sessio)));
        // Stopping the session clears both static controllers.
        assertNull(MainActivity.posicioControlador);
        assertNull(MainActivity.polsControlador);
        String[] registres = registres();
        assertTrue(registres.length >= 3);
        // Last record: pulse 131, speed 5.0 from the second fix, then longitude 2.171 before
        // latitude 41.381.
        assertEquals("131;5.0;2.171;41.381", registres[registres.length - 1]);
        // Every record has four columns, including those written before the first pulse or fix
        // arrived.
        for (String r : registres) assertEquals(4, r.split(";").length);
    }

    @Test
    public void sortirDeLAppPausaLaGravacioIlaSerieITornarLesRepren() throws Exception {
        MainActivity a = iniciaApp();
        // A 30 s countdown means the series is still counting down when the app is left 1.5 s
        // later.
        BD_App.setV_CompteEnrrereTempsSegonsSeries(30);
        shadowOf(a).clickMenuItem(R.id.item_gps);
        GpsTest.fix(41.38, 2.17, 0f);
        shadowOf(a).clickMenuItem(R.id.item_serie);
        espera(() -> false, 1500);

        controlador.userLeaving();
        assertTrue(SessioControlador.gravacioPausada);
        assertTrue(SessioControlador.sessioSeries.sessioPausada);
        assertTrue(parlat().contains(text(R.string.pausa_sessio)));
        // Record count at pause time. After resuming and 2.5 s more, at least two further records
        // must exist, so recording really started again.
        int abans = registres().length;

        controlador.pause().stop().restart().start().resume();
        assertTrue(parlat().contains(text(R.string.recuperar_sessio)));
        assertFalse(SessioControlador.sessioSeries.sessioPausada);
        assertTrue(SeriesControlador.sessioOk);
        espera(() -> false, 2500);
        shadowOf(a).clickMenuItem(R.id.item_sessio);
        assertTrue(registres().length >= abans + 2);
    }
}
