/*
 * Tests the stored-session browser. The drawer opens a dialog listing months, then the sessions of
 * a month, and picking one shows the chart fragment tagged SUPORT_GRAFICA. Its GraficaViewModel is
 * read by reflection from a static field of GraficaViewControlador. escriuSessio writes files in
 * the recorder's pulse;speed;longitude;latitude format with known patterns, so the chart totals
 * can be predicted. Further tests cover the simulated session offered when there are none,
 * recreating the activity with the chart open, touch gestures on the chart view, and saving a
 * chart image that then shows in the photo gallery. Runs with Spanish resources on a 360x640 dp
 * xhdpi screen in native graphics mode.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessionsfetes.controlador.GraficaViewControlador;
import buyo.roller35.sessionsfetes.model.GraficaModel;
import buyo.roller35.sessionsfetes.model.GraficaViewModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES-w360dp-h640dp-xhdpi")
public class SessionsFetesTest extends Amfitrio {
    /**
     * Session name as the lists and the chart title show it. It is also the start of the saved
     * photo's file name.
     */
    static final String SESSIO = "05_DIC2025  10h 00m 00s";

    /** Writes a session of n records, one a second, going round a loop, as SessioControlador does. */
    static void escriuSessio(File carpeta, String nom, int n) throws Exception {
        carpeta.mkdirs();
        try (FileWriter w = new FileWriter(new File(carpeta, nom + BD_App.EXTENSIO_ARXIU_SESIO))) {
            for (int i = 0; i < n; i++) {
                // The angle grows by 1/40 rad per record, so the track circles about 0.001 degrees
                // around 2.17, 41.38. 400 records give 10 rad, just over one and a half turns.
                double angle = i / 40.0;
                // Pulse cycles through 100..159 and speed through 4.0..8.5 in steps of 0.5. Those
                // extremes give the FCmax and Vmax checked below.
                w.write((100 + i % 60) + ";" + (4f + (i % 10) / 2f) + ";" + (2.17 + 0.001 * Math.cos(angle)) + ";"
                        + (41.38 + 0.001 * Math.sin(angle)) + "\r\n");
            }
        }
    }

    private ListView llista() {
        // The month list and the session list both use the lw_mesos_sesions ListView in the newest
        // dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.lw_mesos_sesions);
    }

    private void tria(ListView l, int posicio) {
        // Clicking with a freshly built row view fires the list's item listener as a tap would.
        l.performItemClick(l.getAdapter().getView(posicio, null, l), posicio, posicio);
        idle();
    }

    private Fragment fragment(String tag) {
        return activitat.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static GraficaViewModel grafica() throws Exception {
        // The model is a static field, so it is read with get(null) once access is opened.
        Field f = GraficaViewControlador.class.getDeclaredField("model");
        f.setAccessible(true);
        return (GraficaViewModel) f.get(null);
    }

    /** Opens the month at posicio and the first of its sessions, from the drawer. */
    private View obreSessio(int mes) {
        triaCalaix(R.id.lista_sessions);
        tria(llista(), mes);
        tria(llista(), 0);
        idle();
        return fragment("SUPORT_GRAFICA").getView();
    }

    @Test
    public void lesLlistesObrenLaGraficaIEnrereTornaPasAPas() throws Exception {
        MainActivity a = iniciaApp();
        // One session in the current month's folder and one in a December 2025 folder give two
        // months. The photo folder exists too, yet the month list still counts 2.
        escriuSessio(new File(BD_App.getPathCarpetaSessio()), "01_ENE2026  09h 00m 00s", 60);
        escriuSessio(new File(BD_App.APP_PATH, "2025_DICIEMBRE"), SESSIO, 400);
        new File(BD_App.APP_PATH, BD_App.NOM_CARPETA_FOTOS).mkdirs();

        triaCalaix(R.id.lista_sessions);
        ListView mesos = llista();
        assertEquals(2, mesos.getAdapter().getCount());
        View actual = mesos.getAdapter().getView(0, null, mesos);
        // Row 0 is the current month, drawn with ic_roda_mes. The older month shows the letter D
        // instead.
        assertEquals(BD_App.getNomMesActual(), ((TextView) actual.findViewById(R.id.tw_nom_mes_sesio)).getText().toString());
        TextView lletra = actual.findViewById(R.id.tw_lletra);
        assertEquals(R.drawable.ic_roda_mes, shadowOf(lletra.getCompoundDrawables()[0]).getCreatedFromResId());
        View anterior = mesos.getAdapter().getView(1, null, mesos);
        assertEquals("D", ((TextView) anterior.findViewById(R.id.tw_lletra)).getText().toString());

        tria(mesos, 1);
        ListView sessions = llista();
        assertEquals(SESSIO, sessions.getAdapter().getItem(0));
        tria(sessions, 0);
        View grafica = fragment("SUPORT_GRAFICA").getView();
        assertEquals(SESSIO, ((TextView) grafica.findViewById(R.id.tw_nomsesio)).getText().toString());
        GraficaViewModel m = grafica();
        // 400 records at one a second give 6' 40". Pulse peaks at 100 + 59 = 159. Top speed is 8.5
        // × 3.6 = 30.6 km/h.
        assertEquals("0h 06' 40\"", m.temspTotal);
        assertEquals("FCmax :159 ppm", m.fc_max);
        assertEquals("Vmax: 30.6 km/h", m.v_max);
        assertNotNull(m.tempsKm);
        idle();
        desaImatge(a.getWindow().getDecorView(), "target/grafica.png");

        // Back steps out one level at a time: chart to session list, session list to month list,
        // month list to the drawer, which is still open once the animation has run.
        a.onBackPressed();
        idle();
        assertEquals(null, fragment("SUPORT_GRAFICA"));
        assertEquals(SESSIO, llista().getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals(2, llista().getAdapter().getCount());
        ShadowDialog.getLatestDialog().onBackPressed();
        passa(1000);
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void senseSessionsOfereixLaSessioSimulada() throws Exception {
        iniciaApp();
        // With no session files, month 0 still opens a chart, and the simulated session is
        // announced.
        View grafica = obreSessio(0);
        assertTrue(parlat().contains(text(R.string.sessio_simulada)));
        assertNotNull(grafica);
        GraficaViewModel m = grafica();
        assertTrue(m.distanciaTotal.startsWith("2."));
        // Moving the cursor to the last record and recomputing pulse, speed and position makes the
        // km label read the final stretch, from km 2 to the end.
        m.idRegistre = GraficaModel.totalRegistres - 1;
        m.setV_PolsIVelocitat();
        m.setDadesPosicio();
        assertEquals("Km 2 a Fi.", m.getTextKm());
    }

    @Test
    public void recrearLActivitatAmbLaGraficaObertaTornaALaPantallaPrincipal() throws Exception {
        iniciaApp();
        escriuSessio(new File(BD_App.getPathCarpetaSessio()), SESSIO, 100);
        obreSessio(0);
        // After recreation the chart fragment is not restored, and the main screen's fab is back.
        controlador.recreate();
        activitat = controlador.get();
        assertNull(fragment("SUPORT_GRAFICA"));
        assertNotNull(activitat.findViewById(R.id.fab));
    }

    private void toca(View v, MotionEvent... events) {
        for (MotionEvent e : events) v.dispatchTouchEvent(e);
        idle();
    }

    private static MotionEvent ev(long inici, long t, int accio, float x, float y) {
        // The event time is inici + t, at (x, y), with no meta state.
        return MotionEvent.obtain(inici, inici + t, accio, x, y, 0);
    }

    @Test
    public void elsGestosMouenElCursorGirenLaRutaIAnimen() throws Exception {
        iniciaApp();
        escriuSessio(new File(BD_App.getPathCarpetaSessio()), SESSIO, 300);
        View vista = obreSessio(0).findViewById(R.id.vi_grafic);
        GraficaViewModel m = grafica();
        // dial lies just right of the dial area (left margin plus dial offset plus 8), and dalt is
        // the pulse row's height.
        float dial = m.ample_costat_esquerra + m.x_dial + 8;
        float dalt = m.y_pols;
        int id = m.idRegistre;

        long t = SystemClock.uptimeMillis();
        // A tap 100 px right of the dial moves the cursor back one record, and a tap 100 px left
        // moves it forward one.
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, dial + 100, dalt), ev(t, 50, MotionEvent.ACTION_UP, dial + 100, dalt));
        assertEquals(id - 1, m.idRegistre);
        t = SystemClock.uptimeMillis() + 1000;
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, dial - 100, dalt), ev(t, 50, MotionEvent.ACTION_UP, dial - 100, dalt));
        assertEquals(id, m.idRegistre);

        t += 1000;
        // A slow 80 px drag to the left on the pulse row advances the cursor.
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, 600, dalt), ev(t, 300, MotionEvent.ACTION_MOVE, 560, dalt),
                ev(t, 600, MotionEvent.ACTION_MOVE, 520, dalt), ev(t, 900, MotionEvent.ACTION_UP, 520, dalt));
        assertTrue(m.idRegistre > id);

        float baix = m.y_velocitat + 50;
        // A drag on the speed area changes the route's stored long_r values, checked here at index
        // 10.
        float abans = m.long_r.get(10);
        t += 2000;
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, 300, baix), ev(t, 300, MotionEvent.ACTION_MOVE, 340, baix),
                ev(t, 600, MotionEvent.ACTION_MOVE, 380, baix), ev(t, 900, MotionEvent.ACTION_UP, 380, baix));
        assertNotEquals(abans, m.long_r.get(10), 0.0001f);

        t += 2000;
        // A fast swipe, 350 px in 30 ms, starts the animation, which keeps advancing the cursor
        // during the 400 ms sleep. A tap on the dial then stops it.
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, 600, dalt), ev(t, 10, MotionEvent.ACTION_MOVE, 450, dalt),
                ev(t, 20, MotionEvent.ACTION_MOVE, 300, dalt), ev(t, 30, MotionEvent.ACTION_UP, 250, dalt));
        assertTrue(m.animacioOk);
        int mogut = m.idRegistre;
        Thread.sleep(400);
        assertTrue(m.idRegistre > mogut);
        t += 2000;
        toca(vista, ev(t, 0, MotionEvent.ACTION_DOWN, dial, dalt), ev(t, 50, MotionEvent.ACTION_UP, dial, dalt));
        assertFalse(m.animacioOk);
        Thread.sleep(200);
    }

    @Test
    public void laCapturaDesaLaGraficaAFotosIlaGaleriaLaMostra() throws Exception {
        MainActivity a = iniciaApp();
        triaCalaix(R.id.miniatures_fotos);
        assertTrue(parlat().contains(text(R.string.no_tenim_fotos)));

        escriuSessio(new File(BD_App.getPathCarpetaSessio()), SESSIO, 120);
        View grafica = obreSessio(0);
        ((View) grafica.findViewById(R.id.tw_nomsesio).getParent()).performLongClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((android.app.AlertDialog) menu).getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        assertTrue(parlat().contains(text(R.string.desar_foto)));
        File[] fotos = new File(BD_App.APP_PATH, BD_App.NOM_CARPETA_FOTOS).listFiles();
        assertEquals(1, fotos.length);
        // Exactly one PNG exists, named with the session name first.
        assertTrue(fotos[0].getName().startsWith(SESSIO) && fotos[0].getName().endsWith(".png"));

        // The chart is closed and the list dialog dismissed before the gallery is opened from the
        // drawer.
        a.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        triaCalaix(R.id.miniatures_fotos);
        passa(400);
        View galeria = fragment("fotos").getView();
        RecyclerView miniatures = galeria.findViewById(R.id.llista_miniatures);
        assertEquals(1, miniatures.getAdapter().getItemCount());
        View miniatura = miniatures.getChildAt(0);
        assertNotNull(((ImageView) miniatura.findViewById(R.id.imw_miniatura)).getDrawable());
        // Tapping a thumbnail shows the full image and hides the list. Back restores the list, and
        // a second back closes the gallery and returns to the open drawer.
        miniatura.performClick();
        assertEquals(View.VISIBLE, galeria.findViewById(R.id.img_foto).getVisibility());
        assertEquals(View.GONE, miniatures.getVisibility());

        a.onBackPressed();
        assertEquals(View.VISIBLE, miniatures.getVisibility());
        a.onBackPressed();
        passa(1000);
        assertEquals(null, fragment("fotos"));
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
    }
}
