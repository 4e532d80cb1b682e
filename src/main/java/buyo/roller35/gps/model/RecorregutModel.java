/*
 * Keeps the running figures of one route: start time, distance, current speed and maximum speed.
 * It formats them as km/h, km and elapsed-time text for views and voice messages. Speeds are
 * stored in m/s and multiplied by 3.6 when formatted. The notification checks compare these
 * figures with thresholds read from BD_App on every call. They also record when the last
 * notification happened and at what speed, so repeats are spaced out.
 */
package buyo.roller35.gps.model;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.principal.MainActivity;

public class RecorregutModel {

    public boolean cantaBONGVMax = false;
    public boolean tenimVMax = false;

    private final long momentInici;

    private float camiRecorregut;
    private float vRealAnterior;
    private float vReal;
    private float vMax;
    private int momentNotificacioVReal;

    public RecorregutModel(long temps) {
        momentInici = temps;

        camiRecorregut = 0f;
        vReal = 0.0001f;
        // Because the maximum starts at the warning speed, a new maximum and its flags appear only
        // once that speed is exceeded.
        vMax = BD_App.getV_AvisVelocitat();
        vRealAnterior = vReal;
        momentNotificacioVReal = (int) (temps / 1000);
    }

    public void setvReal(float v) {

        vReal = v;

        // Both flags are set here and never cleared in this class.
        if (v > vMax) {
            vMax = v;
            cantaBONGVMax = true;
            tenimVMax = true;
        }
    }

    public float getvReal() {
        return vReal;
    }

    public boolean pucNotificarVReal() {
        // Because && short-circuits, the time window is checked only at or above the warning
        // speed. The window restarts even when the speed change then proves too small to notify.
        if (vReal >= BD_App.getV_AvisVelocitat() && avaluaMargeTempsVReal() && (Math.abs(vReal-vRealAnterior) > BD_App.getV_AvisMargeVReal())) {
            vRealAnterior = vReal;
            return true;
        }
        return false;
    }

    private boolean avaluaMargeTempsVReal() {
        int ara = (int) (System.currentTimeMillis() / 1000);
        if ( (ara-momentNotificacioVReal) > BD_App.getV_AvisMargeTempsVReal()) {
            momentNotificacioVReal = ara;
            return true;
        }
        return false;
    }


    public boolean notificarVmax() {
        return ((vReal < BD_App.getV_AvisMinimVmax()) && vMax > BD_App.getV_AvisVMax());
    }

    /**
     * The message uses the maximum before it is reset to the warning speed, so the order of these
     * two lines matters.
     */
    public String getMissatgeResetVmax() {

        String miss = MainActivity.activity.getResources().getString(R.string.reset_velocitat_maxima) + getVMax();
        vMax = BD_App.getV_AvisVelocitat();

        return miss;
    }

    public String getVMax() {
        // Below 13 m/s one decimal is kept: 5 m/s gives (int)180 / 10 = 18.0. From 13 m/s on, the
        // km/h value is truncated to an integer.
        if (vMax<13.0f) {
            return Float.toString((int)(vMax * 36f)/10f);
        }
        return Integer.toString((int)(vMax*3.6f));
    }

    public String getVReal() {
        if (vReal<13.0f) {
            return Float.toString((int)(vReal*36)/10f);
        }
        return Integer.toString((int)(vReal*3.6f));
    }

    public String getVelocidad() {
        return ((vReal > 0) ? Float.toString(vReal) : "0.001");
    }

    public String getStringVReal() {
        // Same conversion with a comma as decimal separator, switching to whole km/h above 27.7
        // m/s, about 100 km/h.
        if (vReal>27.7f) {
            return Integer.toString((int) (vReal * 3.6f));
        }
        return Float.toString((int) (vReal * 36) / 10f).replace('.', ',');
    }

    public String getStringVMax() {
        if (vMax>27.7f)
            return Integer.toString((int)(vMax*3.6f));
        return Float.toString((int)(vMax*36)/10f).replace('.', ',');
    }

    public String getKmRecorreguts() {
        // Truncates to whole metres and shows them as km with three decimals: 1234.7 m gives
        // "1,234".
        return Float.toString((int)(camiRecorregut/1000 * 1000)/1000f).replace('.', ',');
    }

    private float getCamiRecorregut() {
        return camiRecorregut;
    }

    public void setCamiRecorregut(float cami) {
        camiRecorregut += cami;
    }

    public String getTemps() {
        return Utils.get_hh_mm_ss(calculaTempsTranscorregut());
    }

    public String getStringVMedia() {

        // Metres per second times 3.6, truncated to two decimals: 1000 m in 300 s gives (int)1200
        // / 100 = 12.0 km/h.
        float vM = (int) ((getCamiRecorregut() / calculaTempsTranscorregut())* 360) / 100f;

        if (vM>100f)
            return Integer.toString((int)vM);

        return Float.toString(vM).replace('.', ',');
    }

    public String getResumHeParat() {

        String aux = " Recorridos " + getKmRecorreguts()
                + " Kilómetros, en  "
                + Utils.getMissatge_hh_mm_ss(calculaTempsTranscorregut())
                + ", La velocidad media ha sido de " + getStringVMedia();

        return aux;
    }

    public String getHeParat() {
        return MainActivity.activity.getResources().getString(R.string.has_parat);
    }

    /**
     * Whole seconds since the start time given to the constructor.
     */
    public int calculaTempsTranscorregut() {
        return (int)(System.currentTimeMillis() - momentInici) / 1000;
    }

    public static float[] getV_ZonesVelocitat() {
        return BD_App.getV_ZonesVelocitat();
    }
}
