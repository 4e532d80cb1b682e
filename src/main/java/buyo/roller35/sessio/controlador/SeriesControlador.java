/*
 * Times an interval workout and announces it by voice: a countdown, then totalSeries series of
 * getTempsSerie each, separated by recovery periods of getTempsRecuperacio. Each phase is a
 * TimerTask on one shared Timer. RutinaSerie starts a series and schedules RutinaRecuperacio,
 * which either ends the session or schedules the next RutinaSerie. Pause, reset and end cancel
 * that Timer; resuming and resetting create a new one and restart with the countdown. The single
 * instance comes from getInstancia, whose constructor starts the session at once.
 */
package buyo.roller35.sessio.controlador;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.model.SeriesModel;

import java.util.Timer;
import java.util.TimerTask;

public class SeriesControlador {
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* ATRIBUTOS ESTÁTICOS
     *
     * static - atributos de clase
     * ----------------------------------------------------------------------------------- */
    
    private static SeriesControlador jo    = null;
    private static SeriesModel model       = null;
    
    /**
     * The Timer the current chain of tasks runs on; pausing, resetting and ending cancel it and
     * set it to null, and only starting, resetting and resuming create a new one.
     */
    private static Timer timer = null;
    
    /****************************************************************************************/
    /*
     * non-static - atributos de instancia
     * ----------------------------------------------------------------------------------- */
    
    public static boolean sessioOk      = false;
    /**
     * Set by pausarSessio and cleared by recuperarSessio; SessioControlador checks it so each is
     * called only in the matching state.
     */
    public        boolean sessioPausada = false;
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* CONSTRUCTOR
     *
     * ----------------------------------------------------------------------------------- */
    
    
    private SeriesControlador() {
        model = new SeriesModel();
        iniciarSessio();
    }
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* MÉTODOS ESTÁTICOS
     *
     * ----------------------------------------------------------------------------------- */
    
    public static SeriesControlador getInstancia() {
        if (jo == null) jo = new SeriesControlador();
        return jo;
    }
    
    public void iniciarSessio() {
        // Restarts the count at zero; the first series begins after the countdown of
        // getMilisCompteEnrrere milliseconds.
        sessioOk = true;
        model.seriesFetes = 0;
        SoiVeuControlador.notifica(MainActivity.activity.getResources().getString(R.string.inici_series) +
                                   model.totalSeries +
                                   MainActivity.activity.getResources().getString(R.string.inici_a_series) +
                                   model.getSegonsCompteEnrere() +
                                   MainActivity.activity.getResources().getString(R.string.inici_b_series));
        timer = new Timer();
        timer.schedule(new RutinaSerie(), model.getMilisCompteEnrrere());
    }
    
    public synchronized void resetSessio() {
        // purge removes cancelled tasks from the queue and cancel discards the Timer with any task
        // still scheduled; the new Timer below then starts the chain again from the countdown.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        SoiVeuControlador.notifica(MainActivity.activity.getResources().getString(R.string.reiniciant_sessio) +
                                   model.totalSeries +
                                   MainActivity.activity.getResources().getString(R.string.inici_a_series) +
                                   model.getSegonsCompteEnrere() +
                                   MainActivity.activity.getResources().getString(R.string.inici_b_series));
        model.seriesFetes = 0;
        timer = new Timer();
        timer.schedule(new RutinaSerie(), model.getMilisCompteEnrrere());
    }
    
    public synchronized void finalitzaSessio() {
        sessioOk = false;
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        // Clearing the singleton, and the session's reference to it, makes the next start build a
        // new model and start over. This is also reached from RutinaRecuperacio on the timer thread.
        jo = null;
        model = null;
        SessioControlador.sessioSeries = null;
        SoiVeuControlador.notifica(R.string.final_series);
    }
    
    public synchronized void recuperarSessio() {
        sessioPausada = false;
        // Uses the singular announcement when exactly one series remains, otherwise reads out the
        // count and the countdown seconds.
        if (model.getSeriesQueResten() == 1) {
            SoiVeuControlador.notifica(R.string.falta_una_serie);
        } else {
            SoiVeuControlador.notifica(MainActivity.activity.getResources().getString(R.string.falten) +
                                       model.getSeriesQueResten() +
                                       MainActivity.activity.getResources().getString(R.string.recuperant_a_sessio) +
                                       model.getSegonsCompteEnrere() +
                                       MainActivity.activity.getResources().getString(
                                               R.string.recuperant_b_sessio));
        }
        // No Timer is cancelled here, so this expects pausarSessio to have run first; seriesFetes
        // is kept, so the count goes on from where it stopped.
        timer = new Timer();
        timer.schedule(new RutinaSerie(), model.getMilisCompteEnrrere());
    }
    
    public synchronized void pausarSessio() {
        sessioPausada = true;
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }
    
    /****************************************************************************************/
    /* MÉTODOS PRIVADOS
     *
     *
     * ----------------------------------------------------------------------------------- */
    
    private class RutinaSerie extends TimerTask {
        // The Timer this task was scheduled on. A task that starts after a pause, reset or end has
        // cancelled that Timer does nothing.
        private final Timer meu = timer;
        
        @Override
        public void run() {
            synchronized (SeriesControlador.this) {
                // Locking on the controller makes this check and the scheduling below atomic with
                // pause, reset and end, which synchronize on the same object.
                if (meu != timer) return;
                SoiVeuControlador.notifica(R.string.temps);
                // seriesFetes counts series started, so it reaches totalSeries when the last
                // series begins.
                model.seriesFetes++;
                // The recovery task runs getTempsSerie ms later, at the end of this series, on the
                // same Timer.
                timer.schedule(new RutinaRecuperacio(), model.getTempsSerie());
            }
        }
    }
    
    private class RutinaRecuperacio extends TimerTask {
        private final Timer meu = timer;
        
        @Override
        public void run() {
            synchronized (SeriesControlador.this) {
                if (meu != timer) return;
                // With totalSeries 3, series starts raise seriesFetes to 1, 2 and 3. The recovery
                // tasks after the first two announce the remainder and schedule another series,
                // and the one after the third ends the session instead.
                if (model.seriesFetes == model.totalSeries) {
                    finalitzaSessio();
                } else {
                    if (model.getSeriesQueResten() == 1) {
                        SoiVeuControlador.notifica(R.string.falta_una_serie);
                    } else {
                        SoiVeuControlador.notifica(MainActivity.activity.getResources().getString(R.string.falten) +
                                                   model.getSeriesQueResten() +
                                                   MainActivity.activity.getResources().getString(R.string.series));
                    }
                    // The next series starts after getTempsRecuperacio ms; the new task captures
                    // the same timer, so the chain goes on until a pause, reset or end.
                    timer.schedule(new RutinaSerie(), model.getTempsRecuperacio());
                }
            }
        }
    }
    
}
