/*
 * Decides from the latest GPS speed whether the user has stopped or set off again, and accumulates
 * distance while moving. Each call to verificaRequisits reads the speed from the route model. A
 * slow or fast reading arms a one-shot Timer. Its task rechecks the speed a few seconds later and
 * only then changes the state in AturadaModel.
 */
package buyo.roller35.gps.controlador;

import androidx.constraintlayout.widget.ConstraintLayout;

import buyo.roller35.gps.model.AturadaModel;
import buyo.roller35.gps.model.RecorregutModel;
import buyo.roller35.gps.model.TramModel;
import buyo.roller35.gps.vista.RecorregutVista;

import java.util.Timer;
import java.util.TimerTask;

public class RecorregutControlador {

    private final TramModel tram;
    public final AturadaModel aturada;
    public final RecorregutModel model;
    public boolean notificaVelocitat = false;
    private boolean entrada; // es per prevenir fals positius quan s'atura i torna a marxa en un curt espai de temps.
    /**
     * Timer for the pending confirmation. entrada stays true while one is armed, so
     * verificaRequisits schedules no second check.
     */
    private Timer t;

    public RecorregutControlador(long temps) {
        tram = new TramModel(this,temps);
        aturada = new AturadaModel(temps);
        model = new RecorregutModel(temps);
        entrada = false;
        t = null;
    }

    public static RecorregutVista creaVista(ConstraintLayout layout) {
        return new RecorregutVista(layout);
    }

    public TramModel getTram() {
        return tram;
    }

    public void verificaRequisits() {

        float vReal = model.getvReal();

        if (aturada.esticEnMarxa) {
            notificaVelocitat = true;

            // Adds the speed in m/s as distance, so the totals equal metres when this runs once
            // per second.
            model.setCamiRecorregut(vReal);
            aturada.addCamiEntreAturades(vReal);

            if (tram.isActivatAvisTram()) {
                getTram().ferRutinaTram(vReal);
            }

            // Example: moving at 0.3 m/s arms a 5 s check. If the speed is still at most 0.5 by
            // then, the state becomes stopped. Otherwise nothing changes, and entrada is cleared
            // so a new check can start.
            if (!entrada && vReal <= 0.5f) {
                entrada = true;
                t = new Timer();
                t.schedule(new RecorregutControlador.ConfirmaEsticAturat(), 5000);
            }
        } else if (aturada.esticAturat && !entrada) { // aturat

            if ( vReal > 1) {
                entrada = true;
                t = new Timer();
                t.schedule(new RecorregutControlador.ConfirmaNoEsticAturat(), 3000);
            }
        }

    }

    /**
     * Clearing entrada is what lets verificaRequisits arm the next check.
     */
    private void cancelarTimer() {
        if (t != null) {
            t.cancel();
            t.purge();
        }
        entrada = false;
    }

    /**
     * Runs on the Timer's own thread and rereads the current speed, not the speed that armed it.
     */
    private class ConfirmaEsticAturat extends TimerTask {

        @Override
        public void run() {
            if (model.getvReal() <= 0.5f) {
                aturada.setEsticAturat();
            }
            cancelarTimer();
        }
    }

    private class ConfirmaNoEsticAturat extends TimerTask {

        @Override
        public void run() {
            if (model.getvReal() > 1) {
                aturada.setNoEsticAturat();
            }
            cancelarTimer();
        }
    }

}
