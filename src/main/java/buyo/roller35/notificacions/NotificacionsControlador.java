/*
 * Runs a background loop, until cancelled, that polls flags set elsewhere by the GPS route and
 * pulse models. Each raised flag becomes a sound or spoken notice through SoiVeuControlador and is
 * then cleared, so each raising plays once. GPS notices are checked only while
 * PosicioControlador.sessioOk is true, and pulse notices only while PolsControlador.sessioOk is
 * true.
 */
package buyo.roller35.notificacions;

import android.os.AsyncTask;

import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.gps.model.TramModel;
import buyo.roller35.pulsometre.PolsControlador;

public class NotificacionsControlador extends AsyncTask<Void, Void, Void> {

    @Override
    public void onPreExecute() {

    }

    @Override
    public Void doInBackground(Void... params) {

        while (!isCancelled()) {

            if (PosicioControlador.sessioOk) {

                // The max-speed bell takes precedence over the spoken max-speed reset message in
                // the same pass; the message is checked again on a later pass.
                if (PosicioControlador.recorregut.model.cantaBONGVMax) {
                    //Velocitat max. perque veu toca campana:
                    PosicioControlador.recorregut.model.cantaBONGVMax = false;
                    SoiVeuControlador.cantaBongVmax();

                } else if (PosicioControlador.recorregut.model.notificarVmax()) {
                    //Velocitat max.:
                    SoiVeuControlador.notifica (PosicioControlador.recorregut.model.getMissatgeResetVmax());

                }

                //Agut estandard per canvi ritme a tram on sigui viable:
                // A pace message takes precedence over the stop notices. A pending stop notice
                // waits for a pass with no pace message.
                if (TramModel.notificaRitme) {
                    SoiVeuControlador.notificaRitme(TramModel.getMissatgeTram());
                    TramModel.notificaRitme = false;
                    // After a pace message, the loop pauses for one second before it reaches the
                    // speed block below.
                    try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
                } else if (PosicioControlador.recorregut.aturada.notifica_HeParat) {

                    SoiVeuControlador.notifica (PosicioControlador.recorregut.model.getHeParat());

                    //Resum de l'aturada:
                   if (PosicioControlador.recorregut.aturada.notifica_ResumHeParat) {
                        // The summary is queued right behind the stop notice and only while a stop
                        // notice is pending.
                        SoiVeuControlador.notifica(PosicioControlador.recorregut.model.getResumHeParat());
                        PosicioControlador.recorregut.aturada.notifica_ResumHeParat = false;
                    }

                    PosicioControlador.recorregut.aturada.notifica_HeParat = false;

                }

                //Velocitat:
                if (PosicioControlador.recorregut.notificaVelocitat) {

                    // A new max speed is announced instead of the current speed, so each raised
                    // flag speaks at most one of the two.
                    if (PosicioControlador.recorregut.model.tenimVMax) {
                        PosicioControlador.recorregut.model.tenimVMax = false;
                        SoiVeuControlador.notificaJa(PosicioControlador.recorregut.model.getVMax());

                    } else if (PosicioControlador.recorregut.model.pucNotificarVReal()) {
                        //Definim ritme:
                        SoiVeuControlador.notificaJa(PosicioControlador.recorregut.model.getVReal());

                    }
                    // The flag is cleared even when notificaJa stayed silent because speech was
                    // playing, so that reading is dropped rather than retried.
                    PosicioControlador.recorregut.notificaVelocitat = false;
                }
            }

            if (PolsControlador.sessioOk) {
                if (PolsControlador.model.notificaPols) {
                    //Pulsaciones / minuto:
                    SoiVeuControlador.notifica(PolsControlador.model.getPols());
                    PolsControlador.model.notificaPols = false;
                }
            }

        }//FI while

        return null;
    }

    @Override
    public void onProgressUpdate(Void... taulaValors) {

    }

    @Override
    public void onCancelled(Void accio) {

    }
}
