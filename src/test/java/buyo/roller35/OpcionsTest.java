/*
 * Tests the options menu reached from the drawer. The static helpers open the menu dialog, pick a
 * row, type into fields, move the dialog's seekbar and press save, and PulsometreTest-style reuse
 * from other classes is possible because they take the host or dialog as an argument. Each test
 * opens one options dialog, enters values, saves, and checks both the values stored in BD_App and
 * what the speech engine says. The menu test also checks each row's name, summary and green or red
 * mark. It then checks that backing out returns first to the menu and then to the open drawer.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import buyo.roller35.model.BD_App;
import buyo.roller35.opcions.model.OpcionsPolsModel;
import buyo.roller35.opcions.model.OpcionsSeriesModel;
import buyo.roller35.opcions.model.OpcionsTramModel;
import buyo.roller35.opcions.model.OpcionsVelocitatModel;
import buyo.roller35.opcions.model.OpcionsZonesModel;
import buyo.roller35.principal.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OpcionsTest extends Amfitrio {

    /** Opens the options menu from the drawer. */
    static ListView obreMenu(Amfitrio t) {
        // The options menu is a dialog opened by the drawer item, and its rows live in the list
        // with id lw_items.
        t.triaCalaix(R.id.ajustos);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lw_items);
    }

    static View fila(ListView llista, int posicio) {
        // A null convertView makes the adapter build a fresh row, so assertions see what the
        // adapter produces now rather than a recycled view.
        return llista.getAdapter().getView(posicio, null, llista);
    }

    /** Chooses a row of the options menu and returns the dialog it opens. */
    static Dialog tria(ListView llista, int posicio) {
        // The row view, its position and an id equal to the position are passed as a tap passes
        // them; afterwards the newest dialog is the one the row opened.
        llista.performItemClick(fila(llista, posicio), posicio, posicio);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types a value into a field and presses Enter. */
    static void escriu(Dialog d, int id, String valor) {
        EditText camp = d.findViewById(id);
        // Focus is set as a tap would set it, then the text is replaced and an Enter key press is
        // sent to confirm it.
        camp.requestFocus();
        camp.setText(valor);
        camp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Chooses a TextView input and moves the seekbar to the value. */
    static void mou(Dialog d, int id, int valor) {
        // Clicking the label selects which value the dialog's single seekbar edits.
        d.findViewById(id).performClick();
        SeekBar barra = d.findViewById(R.id.seekbar);
        barra.setProgress(valor);
        // The listener is called directly with fromUser true, as a drag by the user reports it, so
        // the dialog treats it as a real move.
        shadowOf(barra).getOnSeekBarChangeListener().onProgressChanged(barra, valor, true);
    }

    static void desa(Dialog d) {
        // Saving may post work to the main looper, which idle runs before the test reads the
        // results.
        d.findViewById(R.id.fila_save).performClick();
        idle();
    }

    private String textDe(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void elMenuMostraLesSisOpcionsAmbValorsIMarques() {
        MainActivity a = iniciaApp();
        // Switching the section warning off before the menu opens is what the red mark on the
        // section row reflects.
        BD_App.setActivat_Tram(false);
        ListView llista = obreMenu(this);
        assertEquals(6, llista.getAdapter().getCount());
        String[] noms = {"AJUSTES PULSO", "AJUSTES ZONAS", "AJUSTES VELOCIDAD", "AJUSTES TRAMO", "AJUSTES SERIES", "VINCULAR PULSOMETRO"};
        String[] valors = {OpcionsPolsModel.getInformacioMenu(), OpcionsZonesModel.getInformacioMenu(),
                OpcionsVelocitatModel.getInformacioMenu(), OpcionsTramModel.getInformacioMenu(),
                OpcionsSeriesModel.getInformacioMenu(), "VINCULAR\nVINCULAR"};
        int[] marques = {R.drawable.ic_check_verd, R.drawable.ic_check_verd, R.drawable.ic_check_verd,
                R.drawable.ic_check_vermell, R.drawable.ic_check_vermell, R.drawable.ic_check_vermell};
        for (int i = 0; i < 6; i++) {
            View f = fila(llista, i);
            assertEquals(noms[i], textDe(f, R.id.tw_nom));
            assertEquals(valors[i], textDe(f, R.id.tw_valor));
            TextView nom = f.findViewById(R.id.tw_nom);
            // Index 2 of getCompoundDrawables is the drawable to the right of the name.
            assertEquals(marques[i], shadowOf(nom.getCompoundDrawables()[2]).getCreatedFromResId());
        }
        assertEquals("1000 metros", OpcionsTramModel.getInformacioMenu());

        Dialog tram = tria(llista, 3);
        // Backing out of the section dialog returns to the menu, where the row chosen last is
        // shown activated and the others are not.
        tram.onBackPressed();
        idle();
        ListView tornada = ShadowDialog.getLatestDialog().findViewById(R.id.lw_items);
        assertTrue(fila(tornada, 3).isActivated());
        assertFalse(fila(tornada, 0).isActivated());

        // Backing out of the menu in turn reopens the drawer, whose animation passa lets settle.
        ShadowDialog.getLatestDialog().onBackPressed();
        passa(1000);
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void elPolsValidaDesaIEsDesactiva() throws Exception {
        iniciaApp();
        Dialog d = tria(obreMenu(this), 0);
        // The dialog opens showing the stored start pulse, 100.
        assertEquals("100", ((EditText) d.findViewById(R.id.edtx_inici_pols)).getText().toString());
        // 40 is under the lower bound of 50, so this save must be refused.
        escriu(d, R.id.edtx_fi_pols, "40");
        long abans = System.currentTimeMillis();
        desa(d);
        // desa returns in under 900 ms although the save row stays disabled until it is enabled
        // again within 3 s, so that pause does not hold up the main thread.
        assertTrue(System.currentTimeMillis() - abans < 900);
        assertFalse(d.findViewById(R.id.fila_save).isEnabled());
        assertTrue(espera(() -> d.findViewById(R.id.fila_save).isEnabled(), 3000));
        assertTrue(parlat().contains("Error,los valores han de ser superiores o iguales a 50 e inferiores a 230"));
        // The refused value leaves the stored end pulse unchanged at 220.
        assertEquals(220, BD_App.getV_PolsFi());

        // Both bounds are then set inside 50 to 230, with the start below the end, so the save
        // succeeds.
        escriu(d, R.id.edtx_fi_pols, "190");
        escriu(d, R.id.edtx_inici_pols, "110");
        desa(d);
        assertTrue(parlat().contains(text(R.string.desant_dades)));
        assertEquals(110, BD_App.getV_PolsInici());
        assertEquals(190, BD_App.getV_PolsFi());

        ((CheckBox) d.findViewById(R.id.cb_activar)).performClick();
        // Unticking the enable box and saving switches the pulse warning off and speaks that it is
        // off.
        desa(d);
        assertFalse(BD_App.isActivat_Pols());
        assertTrue(parlat().contains("Aviso Desactivado"));
    }

    @Test
    public void lesZonesMostrenElBasalComANumeroIDesenElsValors() {
        iniciaApp();
        Dialog d = tria(obreMenu(this), 1);
        // The basal frequency appears as a plain number, 60.
        assertEquals("60", ((EditText) d.findViewById(R.id.edtx_fbasal)).getText().toString());
        escriu(d, R.id.edtx_fbasal, "55");
        escriu(d, R.id.edtx_edad, "30");
        // The bar sets the fifth zone to 120, shown as 120% and stored at index 4.
        mou(d, R.id.tw_f5, 120);
        assertEquals("120%", ((TextView) d.findViewById(R.id.tw_f5)).getText().toString());
        desa(d);
        assertEquals(55, BD_App.getV_FBasal());
        assertEquals(30, BD_App.getV_Edat());
        assertEquals(120, BD_App.getV_Zones()[4]);
        // With age 30 entered, the spoken maximum frequency is 187.
        assertTrue(parlat().contains("Tu frecuencia máxima es de 187 pulsaciones."));
    }

    @Test
    public void laVelocitatDesaEnMetresPerSegon() {
        iniciaApp();
        Dialog d = tria(obreMenu(this), 2);
        assertEquals("20.0", ((EditText) d.findViewById(R.id.edtx_vReal)).getText().toString());
        // Speed is typed in km/h and stored in m/s: 18 divided by 3.6 gives the stored 5.
        escriu(d, R.id.edtx_vReal, "18");
        escriu(d, R.id.edtx_marge_segons, "4");
        desa(d);
        assertTrue(parlat().contains(text(R.string.desant_dades)));
        assertEquals(5f, BD_App.getV_AvisVelocitat(), 0.001f);
        assertEquals(4, BD_App.getV_AvisMargeTempsVReal());
    }

    @Test
    public void elTramDesaLaDistancia() {
        iniciaApp();
        Dialog d = tria(obreMenu(this), 3);
        assertEquals("1000", ((EditText) d.findViewById(R.id.edtx_valor_avis_tram)).getText().toString());
        // After saving 250, the instructions text is rebuilt with the new distance.
        escriu(d, R.id.edtx_valor_avis_tram, "250");
        desa(d);
        assertEquals(250, BD_App.getV_TramDistancia());
        assertTrue(((TextView) d.findViewById(R.id.tw_instruccions)).getText().toString().contains("* Cada: 250 metros"));
    }

    @Test
    public void lesSeriesEsTrienAmbLaBarraIEsDesen() {
        iniciaApp();
        // The series warning is switched on before the dialog opens.
        BD_App.setActivat_AvisSeries(true);
        Dialog d = tria(obreMenu(this), 4);
        // 30 on the seconds bar is shown as 30" and leaves that label selected.
        mou(d, R.id.tw_segons_serie, 30);
        assertTrue(d.findViewById(R.id.tw_segons_serie).isSelected());
        assertEquals("30\"", ((TextView) d.findViewById(R.id.tw_segons_serie)).getText().toString());
        mou(d, R.id.tw_nombre_repeticions, 8);
        desa(d);
        assertEquals(30, BD_App.getV_TempsSegonsSeries());
        assertEquals(8, BD_App.getV_RepeticionsSeries());
        assertTrue(parlat().contains(text(R.string.desant_dades)));
    }
}
