/*
 * Holds one pulse session: start time, latest reading and the rules for when a pulse alert is due.
 * Readings come in through setPols, verificaRequisits may raise notificaPols, and getTemps and
 * getPols give text for display.
 */
package buyo.roller35.pulsometre;

import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;

import java.util.Calendar;
import java.util.Locale;

public class PolsModel {
    private final long momentInici;
    public static int polsAnterior=0;
    private int pols=0;
    private long tempsAnterior=0;
    public boolean notificaPols=false;

    public PolsModel(long momentInici) {
        this.momentInici= momentInici;
        // polsAnterior is static and read by the service to skip repeated values, so each new
        // session resets it to 0.
        polsAnterior=0;
        tempsAnterior=0;
        notificaPols=false;
    }
    public String getTemps() {
        int segons= calculaTempsTranscorregut();
        return Utils.get_hh_mm_ss(segons);
    }
    private int calculaTempsTranscorregut(){
        return (int) (System.currentTimeMillis()-momentInici)/1000; //  temps en segons
    }
    public void verificaRequisits(){        //  comprova si pots avisar per pols
        if (pols>= BD_App.getV_PolsInici() && BD_App.isActivat_Pols()) {
            // Example with a time margin of 30 and a beat margin of 10: tempsAnterior starting at
            // 0 lets the first check pass at once; after that the clock restarts every 30 s even
            // when the pulse moved less than 10 beats from polsAnterior.
            if (isSuperatDiferencialTemps()){
                tempsAnterior= Calendar.getInstance(Locale.getDefault()).getTimeInMillis();  //  reiniciem el contador de temps
                if (isSuperatDiferencialPols())
                {
                    polsAnterior=pols;
                    notificaPols=true;
                }
            }
        }
    }
    public static int getFCMax(){   //  formula per calcular segons edat el pols maxim
        // Example: age 40 gives 208 - 28 = 180 beats per minute.
        return Math.round(208f-BD_App.getV_Edat()*0.7f);
    }
    private boolean isSuperatDiferencialTemps(){  //  toca avisar per temps
        return (Calendar.getInstance(Locale.getDefault()).getTimeInMillis() - tempsAnterior >= BD_App.getV_PolsMargeTemps()* 1000);
    }
    private boolean isSuperatDiferencialPols(){  //  toca avisat per diferencial de pols
        return pols>=polsAnterior+ BD_App.getV_PolsMargeBatecs() | pols<=polsAnterior- BD_App.getV_PolsMargeBatecs();
    }
    public void setPols(int pols) {
        this.pols = pols;
    }
    public String getPols(){
        return Integer.toString(pols);
    }
}
