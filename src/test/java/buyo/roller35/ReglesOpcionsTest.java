/*
 * Checks each options model's validation directly, without its dialog. entra builds a detached
 * EditText carrying a field's id and passes it to capturaInput, and refusa asserts that
 * verificaRequisits fails and that the next spoken text is the expected error. Each test starts
 * from iniciaAtributs and breaks one rule at a time, then restores it, so each refusal comes from
 * the one value just changed. The last test checks that BD_App sorts the zone and speed arrays it
 * stores.
 */
package buyo.roller35;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import buyo.roller35.model.BD_App;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.OpcionsPolsModel;
import buyo.roller35.opcions.model.OpcionsSeriesModel;
import buyo.roller35.opcions.model.OpcionsTramModel;
import buyo.roller35.opcions.model.OpcionsVelocitatModel;
import buyo.roller35.opcions.model.OpcionsZonesModel;

import org.junit.Test;

/** The validation rules of the options models, each with the error it speaks. */
public class ReglesOpcionsTest extends Amfitrio {

    /**
     * The model takes the value by the field's id, so a view outside any layout is enough.
     */
    private void entra(AbsOpcionsModel model, int id, String valor) {
        EditText camp = new EditText(activitat);
        camp.setId(id);
        camp.setText(valor);
        model.capturaInput(camp);
    }

    private void refusa(AbsOpcionsModel model, String error) {
        // Taking the count first makes the assertion read the first text this check speaks, not an
        // earlier message.
        int abans = parlat().size();
        assertFalse(model.verificaRequisits());
        assertEquals(error, parlat().get(abans));
    }

    @Test
    public void elPolsRefusaMargesZeroRangsIIniciNoInferior() {
        iniciaApp();
        OpcionsPolsModel m = OpcionsPolsModel.creaInstancia();
        m.iniciaAtributs();
        // The values iniciaAtributs loads pass as they are.
        assertTrue(m.verificaRequisits());
        entra(m, R.id.edtx_marge_temps_pols, "0");
        refusa(m, "Error, el márgen no puede valer cero");
        entra(m, R.id.edtx_marge_temps_pols, "3");
        // 49 is one below the lower bound of 50; 50 is then accepted.
        entra(m, R.id.edtx_inici_pols, "49");
        refusa(m, "Error,los valores han de ser superiores o iguales a 50 e inferiores a 230");
        entra(m, R.id.edtx_inici_pols, "50");
        entra(m, R.id.edtx_fi_pols, "231");
        refusa(m, "Error,los valores han de ser superiores o iguales a 50 e inferiores a 230");
        // An end pulse of 50, equal to the start, breaks the start-below-end rule even though 50
        // is in range.
        entra(m, R.id.edtx_fi_pols, "50");
        refusa(m, "Error, el pulso de inicio no puede ser igual o superior al pulso final");
        entra(m, R.id.edtx_fi_pols, "230");
        // 11 is over the pulse margin limit of 10, which is accepted on the next step.
        entra(m, R.id.edtx_marge_pols, "11");
        refusa(m, "Error, el margen del pulso ha de ser menor o igual a 10");
        entra(m, R.id.edtx_marge_pols, "10");
        assertTrue(m.verificaRequisits());
    }

    @Test
    public void lesZonesRefusenEdatBasalIZonesRepetides() {
        iniciaApp();
        OpcionsZonesModel m = OpcionsZonesModel.creaInstancia();
        m.iniciaAtributs();
        entra(m, R.id.edtx_edad, "7");
        refusa(m, "Error en el valor de la edad");
        // Ages 7 and 111 are both refused, while 110 is accepted.
        entra(m, R.id.edtx_edad, "111");
        refusa(m, "Error en el valor de la edad");
        entra(m, R.id.edtx_edad, "110");
        // A basal frequency of 19 is refused; 100 passes.
        entra(m, R.id.edtx_fbasal, "19");
        refusa(m, "Error en el valor de la frecuencia basal");
        entra(m, R.id.edtx_fbasal, "100");
        assertTrue(m.verificaRequisits());
        // Setting zone index 4 to 70 repeats a value another zone holds, which the rule on
        // repeated zones refuses.
        m.setV_zona(4, 70);
        refusa(m, "Error, los valores de las zonas no se pueden repetir");
    }

    @Test
    public void laVelocitatRefusaRangsMargesIMinimNoInferior() {
        iniciaApp();
        OpcionsVelocitatModel m = OpcionsVelocitatModel.creaInstancia();
        m.iniciaAtributs();
        assertTrue(m.verificaRequisits());
        String rang = "Error,los valores han de ser superiores o iguales a 4 e inferiores a 200";
        entra(m, R.id.edtx_vReal, "3.9");
        refusa(m, rang);
        entra(m, R.id.edtx_vReal, "201");
        refusa(m, rang);
        entra(m, R.id.edtx_vReal, "20");
        // The warning maximum is held to the same 4 to 200 range as the real speed.
        entra(m, R.id.edtx_avis_vmax, "3");
        refusa(m, rang);
        entra(m, R.id.edtx_avis_vmax, "25");
        entra(m, R.id.edtx_marge, "6");
        refusa(m, "Error,los valores han de ser superiores o iguales a 0.1, e inferiores a 5");
        // Margins must be at least 0.1, so 0.09 fails just as 6 does.
        entra(m, R.id.edtx_marge, "0.09");
        refusa(m, "Error,los valores han de ser superiores o iguales a 0.1, e inferiores a 5");
        entra(m, R.id.edtx_marge, "0.1");
        entra(m, R.id.edtx_marge_segons, "11");
        refusa(m, "Error,los valores han de ser superiores o iguales a 1 e inferiores a 10");
        entra(m, R.id.edtx_marge_segons, "10");
        // A minimum of 25.5 above the maximum of 25 is refused; 24 passes.
        entra(m, R.id.edtx_minim_vmax, "25.5");
        refusa(m, "Error, el mínimo no puede ser igual o superior al mmáximo");
        entra(m, R.id.edtx_minim_vmax, "24");
        assertTrue(m.verificaRequisits());
    }

    @Test
    public void elTramDemanaAlMenysCincMetres() {
        iniciaApp();
        OpcionsTramModel m = OpcionsTramModel.creaInstancia();
        m.iniciaAtributs();
        // 4 m is refused, and 5 m is the smallest distance accepted.
        entra(m, R.id.edtx_valor_avis_tram, "4");
        refusa(m, "Error, tienes que introducir un valor mayor o igual a 5 metros");
        entra(m, R.id.edtx_valor_avis_tram, "5");
        assertTrue(m.verificaRequisits());
    }

    @Test
    public void lesSeriesNoAdmetenDuradesZero() {
        iniciaApp();
        OpcionsSeriesModel m = OpcionsSeriesModel.creaInstancia();
        m.iniciaAtributs();
        m.setV_m_serie(0);
        refusa(m, "Error, la duración de la serie no puede ser cero.");
        // Giving the series 30 seconds clears its rule even with zero minutes, so the next refusal
        // comes from the recovery time.
        m.setV_s_serie(30);
        m.setV_m_recuperacio(0);
        refusa(m, "Error, el tiempo de recuperación no puede ser cero.");
        // One second of recovery likewise clears that rule, and zero repetitions are then
        // accepted.
        m.setV_s_recuperacio(1);
        m.setV_repeticions(0);
        assertTrue(m.verificaRequisits());
    }

    @Test
    public void laBaseOrdenaLesZonesILesVelocitats() {
        iniciaApp();
        // Zones are stored in ascending order, whatever order they are given in.
        BD_App.setV_Zonas(new int[]{90, 70, 110, 75, 100});
        assertArrayEquals(new int[]{70, 75, 90, 100, 110}, BD_App.getV_Zones());
        BD_App.setV_Velocitats(new int[]{40, 15, 60, 25, 35});
        // Speeds given as ints are sorted too and read back as floats.
        assertArrayEquals(new float[]{15, 25, 35, 40, 60}, BD_App.getV_ZonesVelocitat(), 0f);
    }
}
