/*
 * Tests that a session CSV written under BD_App.APP_PATH/MES becomes the chart's data. Each test
 * starts the app, writes its records through carrega, then checks the GraficaModel static fields
 * or a GraficaViewModel built from them. Covered cases are per-km grouping, filling zero
 * positions, skipping bad lines, zone times, cursor wrap-around, fitting a rotated route, and the
 * message shown when the session folder cannot be made.
 */
package buyo.roller35.sessionsfetes.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import buyo.roller35.Amfitrio;
import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.sessio.controlador.SessioExemple;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

/** How a session file becomes the chart's data. */
public class GraficaModelTest extends Amfitrio {

    /**
     * Writes each record as one CRLF line to MES/s.csv and drops any existing model before
     * crearInstancia, so the model is built from this file.
     */
    private static void carrega(String... registres) throws Exception {
        File carpeta = new File(BD_App.APP_PATH, "MES");
        carpeta.mkdirs();
        try (FileWriter w = new FileWriter(new File(carpeta, "s.csv"))) {
            for (String r : registres) w.write(r + "\r\n");
        }
        GraficaModel.eliminaInstancia();
        GraficaModel.crearInstancia("MES", "s");
    }

    @Test
    public void cadaKmGuardaElsSeusRegistresIElDarrerElQueResta() throws Exception {
        iniciaApp();
        String[] r = new String[250];
        // 250 records at speed 5.0 give 1250 distance; 200 records make the first 1000 and the
        // other 50 are the partial last km.
        Arrays.fill(r, "120;5.0;2.17;41.38");
        carrega(r);
        assertEquals(250, GraficaModel.totalRegistres);
        assertEquals(Arrays.asList(200, 50), GraficaModel.llistaTempsKm);
        assertEquals(1250.0, GraficaModel.totalDistancia, 0.001);
    }

    @Test
    public void lesPosicionsZeroPrenenLaSeguentReal() throws Exception {
        iniciaApp();
        // The two leading zero positions take the first real one (2.1, 41.1), and the zero at
        // index 4 takes the next one, index 5 (2.3, 41.3).
        carrega("0;0.001;0.0;0.0", "0;0.001;0.0;0.0", "100;4.0;2.1;41.1", "101;4.0;2.2;41.2", "102;0.001;0.0;0.0",
                "103;4.0;2.3;41.3");
        assertEquals(Arrays.asList(2.1f, 2.1f, 2.1f, 2.2f, 2.3f, 2.3f), GraficaModel.lon);
        assertEquals(Arrays.asList(41.1f, 41.1f, 41.1f, 41.2f, 41.3f, 41.3f), GraficaModel.lat);
        // Filled positions must also copy the UTM values of the record they borrow from.
        assertEquals(GraficaModel.latUTM.get(2), GraficaModel.latUTM.get(0));
        assertEquals(GraficaModel.longUTM.get(5), GraficaModel.longUTM.get(4));
    }

    @Test
    public void unRegistreMalFormatEsSalta() throws Exception {
        iniciaApp();
        // The non-numeric pulse, the three-field line and the empty line are all dropped, leaving
        // only pulses 100 and 102.
        carrega("100;4.0;2.1;41.1", "x;4.0;2.1;41.1", "101;4.0;2.2", "", "102;6.0;2.3;41.3");
        assertEquals(2, GraficaModel.totalRegistres);
        assertEquals(Arrays.asList(100, 102), GraficaModel.llistaPols);
        assertEquals(Arrays.asList(4.0f, 6.0f), GraficaModel.llistaVelocitats);
        assertEquals(2, GraficaModel.lon.size());
        assertEquals(102, GraficaModel.polsMax);
    }

    @Test
    public void elTempsDeCadaZonaIElCursorQueDonaLaVolta() throws Exception {
        iniciaApp();
        carrega("0;3.0;2.1;41.1", "150;3.0;2.1;41.1", "160;5.0;2.1;41.1", "170;8.0;2.1;41.1", "190;10.5;2.1;41.1",
                "200;12.0;2.1;41.1", "250;20.0;2.1;41.1");
        GraficaViewModel m = new GraficaViewModel().initModel(540, 900);
        assertArrayEquals(new int[]{1, 1, 1, 1, 1}, m.temps_zona_pols);
        assertArrayEquals(new int[]{2, 1, 1, 1, 2}, m.temps_zona_velocitat);
        m.setV_PolsIVelocitat();
        assertEquals(3, m.idRegistre);

        // -1 wraps to the last record, index 6, whose pulse is 250.
        m.idRegistre = -1;
        m.setV_PolsIVelocitat();
        assertEquals(6, m.idRegistre);
        assertEquals(250, m.pols);
        // 9 is past the seven records and wraps to 9 - 7 = 2, whose speed is 5.0.
        m.idRegistre = 9;
        m.setV_PolsIVelocitat();
        assertEquals(2, m.idRegistre);
        assertEquals(5.0f, m.velocitat, 0f);
    }

    @Test
    public void unaRutaRectaGiradaOmpleElLlenc() throws Exception {
        iniciaApp();
        String[] r = new String[30];
        // Thirty points on a straight diagonal; once rotated and re-centred, their latitude span
        // should fill the 400-pixel height.
        for (int i = 0; i < r.length; i++) r[i] = "100;4.0;" + (2.1 + i * 0.0001) + ";" + (41.1 + i * 0.0001);
        carrega(r);
        GraficaViewModel m = new GraficaViewModel().initModel(540, 900);
        m.setV_PolsIVelocitat();
        m.centrarRecorregut(400, 400);
        m.rotarDreta();
        m.centrarRecorregutPerRotar(400, 400);
        assertEquals(400f, Collections.max(m.lat_r) - Collections.min(m.lat_r), 1f);
    }

    @Test
    public void laSessioSimuladaSenseCarpetaAvisa() throws Exception {
        iniciaApp();
        // APP_PATH is made a child of a plain file, so no folder can be created under it and the
        // spoken error is expected.
        File fitxer = new File(BD_App.APP_PATH, "fitxer");
        fitxer.createNewFile();
        BD_App.APP_PATH = new File(fitxer, "carpeta");
        SessioExemple.crearSessio();
        assertTrue(parlat().contains(text(R.string.error_en_crear_arxiu)));
    }
}
