/*
 * Exercises the live-session rules directly on model and controller objects, without the menus:
 * when RecorregutControlador confirms a stop or a restart, when AturadaModel raises its stop
 * notices, how TramModel splits distance into sections and phrases them, when PolsModel alerts on
 * heart rate, and the CSV line parts SessioControlador builds from the GPS and pulse sources. Each
 * test calls iniciaApp from Amfitrio before it changes BD_App settings or static fields.
 * TramModel.notificaRitme, PosicioControlador.model and PolsControlador.model are static, so a
 * test sets or clears them itself.
 */
package buyo.roller35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.gps.controlador.RecorregutControlador;
import buyo.roller35.gps.model.AturadaModel;
import buyo.roller35.gps.model.TramModel;
import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.PolsControlador;
import buyo.roller35.pulsometre.PolsModel;
import buyo.roller35.sessio.controlador.SessioControlador;

import org.junit.Test;

/** The rules the live session rests on. */
public class ReglesSessioTest extends Amfitrio {

    @Test
    public void laturadaIlaSortidaEsConfirmenDespresDelSeuRetard() throws Exception {
        iniciaApp();
        RecorregutControlador r = new RecorregutControlador(System.currentTimeMillis());
        r.model.setvReal(0.3f);
        r.verificaRequisits();
        // Sleeping 4 s and then waiting up to 2 s more brackets the stop delay: the stop must not
        // be confirmed at 4 s, but it must be by 6 s.
        Thread.sleep(4000);
        assertFalse(r.aturada.esticAturat);
        assertTrue(espera(() -> r.aturada.esticAturat, 2000));

        // Once the stop is confirmed, a speed of 0.8 does not end it within 3.5 s, while a speed
        // of 2 ends it after more than 2 s and by 4 s.
        r.model.setvReal(0.8f);
        r.verificaRequisits();
        Thread.sleep(3500);
        assertTrue(r.aturada.esticAturat);
        r.model.setvReal(2f);
        r.verificaRequisits();
        Thread.sleep(2000);
        assertTrue(r.aturada.esticAturat);
        assertTrue(espera(() -> r.aturada.esticEnMarxa, 2000));

        // A stop whose speed rises again before the 5 s are up is not confirmed.
        r.model.setvReal(0.2f);
        r.verificaRequisits();
        // No second verificaRequisits call follows, so changing the model speed alone is enough to
        // keep the stop from being confirmed.
        r.model.setvReal(3f);
        Thread.sleep(5500);
        assertTrue(r.aturada.esticEnMarxa);
    }

    @Test
    public void laturadaNomesSAvisaAmbTempsIDistanciaIelResumAmbMes() {
        iniciaApp();
        // Each model gets a start time in the past, so elapsed time and distance are both set. 30
        // s with 400 m confirms the stop silently, 30 s with 600 m raises only the stop notice,
        // and 200 s with 3100 m also raises the summary.
        AturadaModel poc = new AturadaModel(System.currentTimeMillis() - 30000);
        poc.addCamiEntreAturades(400);
        poc.setEsticAturat();
        assertTrue(poc.esticAturat);
        assertFalse(poc.notifica_HeParat);

        AturadaModel avis = new AturadaModel(System.currentTimeMillis() - 30000);
        avis.addCamiEntreAturades(600);
        avis.setEsticAturat();
        assertTrue(avis.notifica_HeParat);
        assertFalse(avis.notifica_ResumHeParat);

        AturadaModel resum = new AturadaModel(System.currentTimeMillis() - 200000);
        resum.addCamiEntreAturades(3100);
        resum.setEsticAturat();
        assertTrue(resum.notifica_HeParat);
        assertTrue(resum.notifica_ResumHeParat);
    }

    @Test
    public void elTramPortaLaDistanciaQueSobraIElSegonDonaElRitme() {
        iniciaApp();
        BD_App.setV_TramDistancia(100);
        RecorregutControlador r = new RecorregutControlador(System.currentTimeMillis());
        TramModel tram = r.getTram();
        tram.ferRutinaTram(60);
        assertFalse(TramModel.notificaRitme);
        // 60 + 60 = 120 m passes the 100 m section, so the first section is announced, still
        // without a pace.
        tram.ferRutinaTram(60);
        assertTrue(TramModel.notificaRitme);
        assertEquals("Tramo 1, ", TramModel.getMissatgeTram());
        // notificaRitme is static, so the test clears it itself before checking the next section.
        TramModel.notificaRitme = false;
        // The 20 m left over from 120 count toward section two, so 79 m reaches 99 m and 1 m more
        // reaches 100. If the leftover were dropped, 79 + 1 = 80 m would not announce.
        tram.ferRutinaTram(79);
        assertFalse(TramModel.notificaRitme);
        tram.ferRutinaTram(1);
        assertTrue(TramModel.notificaRitme);
        // From the second section on, the message also carries the pace.
        assertEquals("Tramo 2, , tu ritmo es 0' 00\"", TramModel.getMissatgeTram());
    }

    @Test
    public void elPolsSAvisaNomesPassatElMargeDeTempsIAmbElMargeDeBatecs() throws Exception {
        iniciaApp();
        // Time margin 1 (the sleeps of 1100 ms clear it) and a beat margin of 5.
        BD_App.setV_PolsMargeTemps(1);
        BD_App.setV_PolsMargeBatecs(5);
        PolsModel m = new PolsModel(System.currentTimeMillis());
        m.setPols(99);
        m.verificaRequisits();
        assertFalse(m.notificaPols);
        m.setPols(120);
        m.verificaRequisits();
        assertTrue(m.notificaPols);

        m.notificaPols = false;
        // Each reading is compared with the last announced value, 120. 130 comes inside the time
        // margin, 124 comes after it but only 4 beats away, and 115 comes after it and 5 beats
        // away, which is the first that is announced. Had 130 become the reference, 124 would have
        // been 6 away and announced.
        m.setPols(130);
        m.verificaRequisits();
        assertFalse(m.notificaPols);
        Thread.sleep(1100);
        m.setPols(124);
        m.verificaRequisits();
        assertFalse(m.notificaPols);
        Thread.sleep(1100);
        m.setPols(115);
        m.verificaRequisits();
        assertTrue(m.notificaPols);

        m.notificaPols = false;
        // With pulse alerts switched off, even a 30-beat jump after the time margin is not
        // announced.
        BD_App.setActivat_Pols(false);
        Thread.sleep(1100);
        m.setPols(150);
        m.verificaRequisits();
        assertFalse(m.notificaPols);
    }

    @Test
    public void elRegistreCsvAmbISenseCadaFont() throws Exception {
        iniciaApp();
        // With no source running, each part still fills its columns: pulse 0, and speed 0.001 with
        // zero coordinates.
        assertEquals("0;", SessioControlador.getDadesPulsometre());
        assertEquals("0.001;0.0;0.0\r\n", SessioControlador.getDadesGps());

        PosicioControlador gps = new PosicioControlador();
        PosicioControlador.sessioOk = true;
        PosicioControlador.recorregut = new RecorregutControlador(System.currentTimeMillis());
        // setPosicio takes latitude and then longitude, but the line writes longitude first, so
        // 41.5, 2.25 becomes 2.25;41.5.
        PosicioControlador.model.setPosicio(41.5, 2.25);
        PosicioControlador.recorregut.model.setvReal(4.5f);
        assertEquals("4.5;2.25;41.5\r\n", SessioControlador.getDadesGps());
        PosicioControlador.recorregut.aturada.setEsticAturat();
        // Once stopped, the speed column falls back to 0.001, the same value written when there is
        // no GPS.
        assertEquals("0.001;2.25;41.5\r\n", SessioControlador.getDadesGps());

        MainActivity.polsControlador = new PolsControlador();
        PolsControlador.sessioOk = true;
        PolsControlador.model = new PolsModel(System.currentTimeMillis());
        PolsControlador.model.setPols(142);
        assertEquals("142;", SessioControlador.getDadesPulsometre());
        // The GPS controller built above is the one that MainActivity now refers to.
        assertEquals(gps, MainActivity.posicioControlador);
    }
}
