/*
 * Checks the state right after launch: every panel shows its idle text, the voice controller's
 * media player is playing, and a speech engine exists. It also checks that the toolbar's home
 * button opens a drawer with three entries. A second test launches with the storage permission
 * refused and checks that recording only becomes possible once the permission result grants it.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.controlador.SessioControlador;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

public class IniciTest extends Amfitrio {

    @Test
    public void laPantallaPrincipalMostraElsTextosEnReposIElCalaixAmbTresOpcions() throws Exception {
        MainActivity a = iniciaApp();
        assertNotNull(((Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
        // Pairs of view id and expected string resource; every panel must show its off text before
        // any sensor is started.
        int[][] textos = {{R.id.tw_latitud, R.string.latitud_off}, {R.id.tw_longitud, R.string.longitud_off},
                {R.id.tw_temps_pols, R.string.rellotge_off}, {R.id.tw_pols, R.string.pols_valor_off},
                {R.id.tw_temps_recorregut, R.string.rellotge_off}, {R.id.tw_km_recorregut, R.string.recorregut_off},
                {R.id.tw_ritme, R.string.ritme_off}, {R.id.tw_vmitja, R.string.velocitats_off},
                {R.id.tw_vreal, R.string.velocitats_off}, {R.id.tw_vmax, R.string.velocitats_off}};
        for (int[] t : textos) assertEquals(text(t[1]), textDe(t[0]));

        // reproductor is a private static field, so it is read by reflection; the media info the
        // host registers gives the shadow player a duration so it can reach STARTED.
        Field reproductor = SoiVeuControlador.class.getDeclaredField("reproductor");
        reproductor.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) reproductor.get(null)).getState());
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // android.R.id.home is the id the toolbar's navigation icon reports as a menu click.
        shadowOf(a).clickMenuItem(android.R.id.home);
        // The drawer opens with an animation, so the clock is advanced and the screen drawn before
        // its visibility is checked.
        passa(1000);
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
        NavigationView menu = a.findViewById(R.id.navigation_view);
        assertEquals(3, menu.getMenu().size());
        assertNotNull(menu.getMenu().findItem(R.id.ajustos));
        assertNotNull(menu.getMenu().findItem(R.id.lista_sessions));
        assertNotNull(menu.getMenu().findItem(R.id.miniatures_fotos));
    }

    @Test
    public void sensepermisEscripturaElDemanaIConcedirLoDeixaGravar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = iniciaApp();
        // The request is made during launch itself, before any user action.
        assertEquals(BD_App.PERMIS_ESCRIPTURA, shadowOf(a).getLastRequestedPermission().requestCode);
        SessioControlador.iniciaSesio();
        // Without the permission, a start call leaves recording off rather than failing.
        assertFalse(SessioControlador.gravacioIniciada);

        // The shadow grant comes first, as the system records a grant before calling
        // onRequestPermissionsResult with 0, PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(BD_App.PERMIS_ESCRIPTURA,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        SessioControlador.iniciaSesio();
        assertTrue(SessioControlador.gravacioIniciada);
    }
}
