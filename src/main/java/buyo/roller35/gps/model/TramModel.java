/*
 * Splits the route into segments of a configured distance and prepares a voice message each time
 * one is completed. The message gives the segment's time and, from the second segment on, the
 * average pace. The message, the pace and the notificaRitme flag are static, so every instance
 * shares them. The flag is set here and cleared only by the constructor.
 */
package buyo.roller35.gps.model;

import buyo.roller35.gps.controlador.RecorregutControlador;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;

public class TramModel {

    public static boolean notificaRitme;

    private static String ritme;
    private static String resumTram;

    private final RecorregutControlador controlador;
    private int idTram; // index del últim tram creat
    private float camiTram;
    private long momentInici;

    public TramModel(RecorregutControlador controlador, long temps) {
        momentInici = temps;
        this.controlador = controlador;
        notificaRitme = false;
        ritme = Utils.getRitme_mm_ss(0);
        idTram = 0;
        camiTram = 0f;
    }

    public void ferRutinaTram(float camipersegon) {

        addCami(camipersegon);

        // Example with 1000 m segments: 995 m plus 8 gives 1003, so 3 m carry into the next
        // segment and its time runs from now.
        if (getCami() >= getV_Tram()) {

            camiTram = getCami() - getV_Tram();
            long temps = System.currentTimeMillis() - momentInici;

            momentInici = System.currentTimeMillis();
            idTram = getId();

            //preparem el missatge per a la notificació de final de tram
            resumTram = "Tramo " + idTram + ", " + Utils.getMissatge_mm_ss((int) (temps / 1000f));
            ritme = Utils.getRitme_mm_ss(getRitme(idTram));
            resumTram += (idTram > 1) ? ", tu ritmo es " + ritme : "";
            notificaRitme = true;
        }
    }

    /**
     * Average seconds per segment over the whole route: 600 s after 2 segments gives 300.
     */
    private int getRitme(int indexTram) {
        return Math.round(controlador.model.calculaTempsTranscorregut() / (float) indexTram);
    }

    public boolean isActivatAvisTram() {
        return BD_App.isActivat_Tram();
    }

    private int getV_Tram() {
        return BD_App.getV_TramDistancia();
    }

    public static String getRitme() {
        return ritme;
    }

    public static String getMissatgeTram() {
        return resumTram;
    }

    /**
     * Increments before returning, so the first segment is numbered 1.
     */
    private int getId() {
        idTram += 1;
        return idTram;
    }

    private float getCami() {
        return camiTram;
    }

    private void addCami(float camipersegon) {
        camiTram += camipersegon;
    }

}
