/*
 * Checks what the app says and plays while it runs, by feeding GPS fixes and pulse readings and
 * then watching the speech engine and the voice controller's sound pool.
 */
package buyo.roller35;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.stubs.CintaPols;

import org.junit.Test;

import java.lang.reflect.Field;

public class NotificacionsTest extends Amfitrio {

    /**
     * soundPool is a private static field, read by reflection so its shadow can report which raw
     * resources were played.
     */
    private static SoundPool sons() throws Exception {
        Field f = SoiVeuControlador.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(null);
    }

    @Test
    public void lesNotificacionsDeVelocitatTramAturadaISortida() throws Exception {
        MainActivity a = iniciaApp();
        // A 5 m section and a speed margin of 0 seconds let the very next fixes trigger section
        // and speed warnings.
        BD_App.setV_TramDistancia(5);
        BD_App.setV_AvisoMargeTempsVReal(0);
        shadowOf(a).clickMenuItem(R.id.item_gps);
        GpsTest.fix(41.38, 2.17, 0f);

        GpsTest.fix(41.381, 2.171, 7f);
        // 7 m/s is 25.2 km/h, which is both spoken and marked by the vmax sound.
        assertTrue(esperaParlat("25.2", 3000));
        assertTrue(shadowOf(sons()).wasResourcePlayed(R.raw.vmax));
        assertTrue(espera(() -> parlat().stream().anyMatch(t -> t.startsWith("Tramo 1, ")), 3000));

        GpsTest.fix(41.382, 2.172, 6f);
        assertTrue(esperaParlat("21.6", 3000));

        GpsTest.fix(41.383, 2.173, 3f);
        // Slowing to 3 m/s makes the app announce the reset maximum together with the 25.2 it
        // held.
        assertTrue(esperaParlat(text(R.string.reset_velocitat_maxima) + "25.2", 3000));

        // The stop flags are set directly instead of waiting for the app to detect a stop from
        // fixes.
        PosicioControlador.recorregut.aturada.notifica_ResumHeParat = true;
        PosicioControlador.recorregut.aturada.notifica_HeParat = true;
        assertTrue(esperaParlat(text(R.string.has_parat), 3000));
        assertTrue(espera(() -> parlat().stream().anyMatch(t -> t.startsWith(" Recorridos ")), 3000));

        PosicioControlador.recorregut.aturada.setNoEsticAturat();
        assertTrue(shadowOf(sons()).wasResourcePlayed(R.raw.sortida));
    }

    @Test
    public void elPolsSAvisaDinsDelsMarges() throws Exception {
        CintaPols cinta = PulsometreTest.iniciaPulsometre(this);
        cinta.enviaPols(131);
        // 131 lies inside the pulse range of 100 to 220 that the options tests show as stored.
        assertTrue(esperaParlat("131", 4000));
    }
}
