/*
 * Static helpers that turn second counts into display strings, both compact clock forms and spoken
 * Spanish phrases. Other helpers pad small numbers to two digits, fetch unit strings from
 * MainActivity.activity's resources and log where an exception came from. The private constructor
 * blocks instances; the only state is the counter ordre, which every printInfo call shares.
 */
package buyo.roller35.model;

import android.util.Log;

import buyo.roller35.R;
import buyo.roller35.principal.MainActivity;

public class Utils {
    /**
     * Counts printInfo calls and goes into the log tag, so entries can be put in order.
     */
    private static int ordre = 0;
    private Utils() {
    }
    
    public static String get_hh_mm_ss(int temps) {
        String temps_s, temps_s_s;
        String temps_s_m, temps_s_h_s;

        // Seconds and minutes are taken modulo 60 but hours are not, so 3725 gives hours 1,
        // minutes 2, seconds 5 and the text 1h 02' 05".
        temps_s_s = String.valueOf(temps % 60);
        temps_s_m = String.valueOf((temps / 60) % 60);

        temps_s_h_s = String.valueOf(temps / 3600);

        // Comptador a dos xifres
        if (temps_s_s.length() == 1)
            temps_s_s = "0" + temps_s_s;
        if (temps_s_m.length() == 1)
            temps_s_m = "0" + temps_s_m;
        if (temps_s_h_s.length() == 1)
            temps_s_h_s += "h";

        temps_s = temps_s_h_s + " " + temps_s_m + "' " + temps_s_s + "\"";
        return temps_s;
    }

    public static String getRitme_mm_ss(int segons) {
        String temps_s, temps_s_s;
        String temps_s_m;

        // Minutes wrap at 60 and are not padded, while seconds are padded; 125 gives 2' 05".
        temps_s_s = String.valueOf(segons % 60);
        temps_s_m = String.valueOf((segons / 60) % 60);

        // Comptador a dos xifres
        if (temps_s_s.length() == 1)
            temps_s_s = "0" + temps_s_s;

        temps_s = temps_s_m + "' " + temps_s_s + "\"";
        return temps_s;
    }

    public static String getMissatge_mm_ss(int segons) {
        String temps;

        // Zero parts are left out and a count of one is spelled as words. For example, 61 gives
        // "un minuto un segundo " and 0 gives an empty string. Minutes are not wrapped into hours,
        // and every non-empty result ends with a space.
        int temps_s_s = segons % 60;
        int temps_s_min_s = segons / 60;

        temps = "";
        if (temps_s_s == 1)
            temps = "un segundo ";
        else if (temps_s_s > 1)
            temps = temps_s_s + " segundos ";
        
        if (temps_s_min_s == 1)
            temps = "un minuto " + temps;
        else if (temps_s_min_s > 1)
            temps = temps_s_min_s + " minutos " + temps;

        return temps;
    }

    public static String getMissatge_hh_mm_ss(int segons) {
        String temps;

        // Same rules with hours added; 3725 gives "una hora 2 minutos 5 segundos ".
        int temps_s_s = segons % 60;
        int temps_s_min_s = (segons / 60) % 60;
        int temps_s_h_s = segons / 3600;
        
        temps = "";
        if (temps_s_s == 1)
            temps = "un segundo ";
        else if (temps_s_s > 1)
            temps = temps_s_s + " segundos ";
        
        if (temps_s_min_s == 1)
            temps = "un minuto " + temps;
        else if (temps_s_min_s > 1)
            temps = temps_s_min_s + " minutos " + temps;

        if (temps_s_h_s == 1)
            temps = "una hora " + temps;
        else if (temps_s_h_s > 1)
            temps = temps_s_h_s + " horas " + temps;

        return temps;
    }

    public static String get_mm(int tempsSegons) {
        String temps = String.valueOf(tempsSegons);
        // Pads one-digit values with a leading zero and adds a minute mark: 5 gives 05' and 12
        // gives 12'.
        if (temps.length() == 1)
            // Comptador a dos xifres
            temps = "0" + temps + "'";
        else
            temps = temps + "'";
        return temps;
    }
    public static String get_ss(int tempsSegons) {
        String temps = String.valueOf(tempsSegons);
        if (temps.length() == 1)
            // Comptador a dos xifres
            temps = "0" + temps + "\"";
        else
            temps = temps + "\"";
        return temps;
    }

    // Posar el un 0 davant si cal
    public static String get_0v(int potencia) {
        String valor = String.valueOf(potencia);
        // Only one-character strings are padded, so 3 gives 03 while -3 stays -3.
        if (valor.length() == 1)
            valor = "0" + valor;
        return valor;
    }
    // Retorna la unitat del cor
    public static String get_cor() {
        return MainActivity.activity.getResources().getString(R.string.unitat_cor);
    }
    // Retorna la unitat dels segons
    public static String get_s() {
        return MainActivity.activity.getResources().getString(R.string.unitat_segons);
    }
    // Retorna 'km/h'
    public static String get_kmh() {
        return MainActivity.activity.getResources().getString(R.string.unitat_km_h);
    }

    public static void printInfo(Exception e, String nomClasse, String msg) {
        ordre ++;
        // The first stack frame is where the exception was created, so an exception built inside
        // the method being traced logs that method's name and line.
        StackTraceElement[] traces = e.getStackTrace();
        StackTraceElement ev = traces[0];
        String method = ev.getMethodName();
        int fila = ev.getLineNumber();
        // Logged at error level with a tag that carries the counter; for example, the third call
        // uses the tag " id_ 3".
        Log.e(" id_ " + ordre, nomClasse + " >> " + method + ", fila:" + fila + " > " + msg);
    }
}
