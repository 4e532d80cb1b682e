/*
 * Keeps the app's settings in one private SharedPreferences file and builds the storage paths and
 * names for session and photo files. initBase must run first: it sets APP_PATH when external
 * storage is mounted and opens the preferences once. After that, every getter and setter reads or
 * writes through that shared handle. Each setting has a setter and a getter on the same key;
 * getters supply a default when nothing is stored, and setters commit synchronously. Zone lists
 * are sorted ascending before saving, and date-based names come from the current time in the
 * device locale.
 */
package buyo.roller35.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import buyo.roller35.principal.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BD_App {
    /**
     * Name of the preferences file; changing it starts from empty settings, since every getter
     * then falls back to its default.
     */
    private static final String NOM_BASE_DADES = "BD_2020";

    /**
     * Suffix for session file names built by getNomArxiuSessio; NOM_CARPETA_FOTOS and
     * EXTENSIO_ARXIU_FOTO below are used by getPathFotos.
     */
    public final static String EXTENSIO_ARXIU_SESIO = ".csv";
    public final static String NOM_CARPETA_FOTOS = "FOTOS";
    public final static String EXTENSIO_ARXIU_FOTO = ".png";

    public static final int MAXIM_SEGONS_MINUTS = 59;
    /**
     * Matches the five fz keys read by getV_Zones.
     */
    public static final int N_ZONES = 5;

    public static final int N_VELOCITATS = 5;

    /* PUBLICS. CODI DELS PERMISOS */
    public static final int PERMIS_BLE_POLS = 2;
    /**
     * Request codes for permission requests; the values are all distinct, so each result can be
     * matched to its request.
     */
    public static final int PERMIS_BLE_ESCANER = 3;

    public static final int PERMIS_GPS_ESCANER = 5;

    public static final int PERMIS_ESCRIPTURA = 7;
    public static final int PERMIS_GPS = 11;

    public static final String MESURA_HEART_RATE = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String SERVEI_HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb";
    public static final String DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    public static final int MAXIM_PERCENT_FC = 130;
    /**
     * Returned by getNom and getMAC when no device has been stored, so callers can compare against
     * it to detect that nothing is paired yet.
     */
    public static final String VINCULAR = "VINCULAR";

    /** Variables de la BD de preferencies de l'aplicació **/
    private static SharedPreferences BD = null;
    /**
     * Null until initBase finds mounted storage; getPathCarpetaSessio calls toString on it, so it
     * must be set before that call.
     */
    public static File APP_PATH = null;

    //====== INICIA LA MEMORIA DEL MOVIL ==================================================================================
    public static void initBase() {
        // Only the mounted read-write state assigns APP_PATH; in any other state it keeps its
        // previous value.
        String estat = Environment.getExternalStorageState();
        Environment.isExternalStorageEmulated();

        if (estat.equals(Environment.MEDIA_MOUNTED)) {
            // La memoria es LECTURA/ESCRIPTURA
            APP_PATH = MainActivity.activity.getExternalFilesDir(Environment.MEDIA_MOUNTED);

        } else if (estat.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // Memoria en modo solo LECTURA

        }

        // The null check opens the preferences only on the first call, so repeated initBase calls
        // reuse the same handle.
        if (BD == null)
            // Crea el arxiu com BD de preferencies que volem
            BD = MainActivity.activity.getSharedPreferences(NOM_BASE_DADES, Context.MODE_PRIVATE);
    }

    // ============= NOM DE CARPETES I ARXIUS SELECCIONATS =================
    // Genera un nom anual i mensual per guardar els arxius de les sessions
    public static String getNomMesActual(){
        Calendar calendari = Calendar.getInstance(Locale.getDefault());

        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        calendari.setTime(date);

        // yyyy -> any en quatre xifres
        // MMMM -> nom del mes del calendari
        String clau_any_mes = "yyyy_MMMM";
        // The pattern gives a four-digit year, an underscore and the full month name in the device
        // locale; the result is then uppercased, so the folder name changes with the month and
        // with the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(clau_any_mes, Locale.getDefault());
        String nomCarpetaAnyMes = sdf.format(calendari.getTime());
        // MAJUSCULES
        String nom_any_mes = nomCarpetaAnyMes.toUpperCase(Locale.getDefault());
        return nom_any_mes;
    }

    // Genera el path actual per les sessions
    public static String getPathCarpetaSessio() {
        File carpeta = new File(BD_App.APP_PATH.toString(), BD_App.getNomMesActual());
        // mkdirs creates the year/month folder under APP_PATH, plus any missing parents; its
        // result is ignored, so the path is returned even when the folder already exists.
        carpeta.mkdirs();
        return carpeta.getAbsolutePath();
    }

    // Genera un nom per l'arxiu de sessio amb el segon d'avui
    public static String getNomArxiuSessio(){
        // All four parts are formatted from this single calendar snapshot, so day, hour, minute
        // and second belong to the same instant.
        Calendar calendari = Calendar.getInstance(Locale.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        calendari.setTime(date);
        // The name is built in pieces: day, underscore, abbreviated month and year uppercased,
        // then two spaces, hour plus h, a space, minutes plus m, a space, seconds plus s and .csv.
        // This gives the shape DD_MONYYYY  HHh MMm SSs.csv on a 24-hour clock.
        String clau_dia_mes_any = "dd_MMMyyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(clau_dia_mes_any, Locale.getDefault());
        String id_dia_mes_any = sdf.format(calendari.getTime());
        id_dia_mes_any = id_dia_mes_any.toUpperCase(Locale.getDefault());
        clau_dia_mes_any = "  HH";
        sdf = new SimpleDateFormat(clau_dia_mes_any, Locale.getDefault());
        id_dia_mes_any += sdf.format(calendari.getTime()) + "h";
        clau_dia_mes_any = " mm";
        sdf = new SimpleDateFormat(clau_dia_mes_any, Locale.getDefault());
        id_dia_mes_any += sdf.format(calendari.getTime()) + "m";
        clau_dia_mes_any = " ss";
        sdf = new SimpleDateFormat(clau_dia_mes_any, Locale.getDefault());
        id_dia_mes_any += sdf.format(calendari.getTime()) + "s" + BD_App.EXTENSIO_ARXIU_SESIO;
        return id_dia_mes_any;
    }

    // Genera el path per les imatges de les series
    public static File getPathFotos(String nom_sesssio) {
        // Photos go in a FOTOS folder directly under APP_PATH, not under the monthly session
        // folder.
        File root = new File(APP_PATH, NOM_CARPETA_FOTOS);
        Calendar calendari = Calendar.getInstance(Locale.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        calendari.setTime(date);

        // Appends the time of day as a space and six digits, so session S at 14:05:09 gives S
        // 140509.png.
        String clau_any_mes = " HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(clau_any_mes, Locale.getDefault());
        String nom_imatge = sdf.format(calendari.getTime());
        nom_sesssio = nom_sesssio + nom_imatge + BD_App.EXTENSIO_ARXIU_FOTO;
        // Creates the folder before returning; only a File object is returned, and the image file
        // itself is not created here.
        root.mkdirs();
        return new File(root, nom_sesssio);
    }

    // ================== OPCIONS DE L'APLICACIO ======================
    //-----------------------------------------------------
    // Pols inicials
    public static void setActivat_Pols(boolean flag) {
        // Every setter follows this pattern: open an editor, put one value under its key and
        // commit synchronously, so the value is written before the call returns. All of them
        // require initBase to have run.
        SharedPreferences.Editor editor = BD.edit();
        editor.putBoolean("avis_pols", flag);
        editor.commit();
    }
    public static boolean isActivat_Pols() {
        // Defaults to true when the key has never been written.
        return BD.getBoolean("avis_pols", true);
    }
    //-----------------------------------------------------
    public static void setV_PolsMargeTemps(int segons_marge_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("marge_temps", segons_marge_temps);
        editor.commit();
    }
    // Retorna el temps en segons, fixa el valor inicial a 2s
    public static int getV_PolsMargeTemps() {
        return BD.getInt("marge_temps", 2);
    }
    //-----------------------------------------------------
    public static void setV_PolsMargeBatecs(int marge_batecs) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("marge_batecs", marge_batecs);
        editor.commit();
    }
    // Valor inicial
    public static int getV_PolsMargeBatecs() {
        // Default margin of 2 beats when unset.
        return BD.getInt("marge_batecs", 2);
    }
    //-----------------------------------------------------
    public static void setV_PolsInici(int pols_inicials) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("pols_inici", pols_inicials);
        editor.commit();
    }
    // Valor inicial
    public static int getV_PolsInici() {
        return BD.getInt("pols_inici", 100);
    }
    //-----------------------------------------------------
    public static void setV_PolsFi(int pols_fi) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("pols_fi", pols_fi);
        editor.commit();
    }
    // Valor inicial
    public static int getV_PolsFi() {
        // Default upper pulse is 220, written as 180+40.
        return BD.getInt("pols_fi", 180+40);
    }

    //------------------------------------------
    public static int[] getV_Zones() {
        // Default percentages are 70, 75, 90, 100 and 110, already in ascending order like the
        // values setV_Zonas stores.
        int fz1 = BD.getInt("fz1", 70);
        int fz2 = BD.getInt("fz2", 75);
        int fz3 = BD.getInt("fz3", 90);
        int fz4 = BD.getInt("fz4", 100);
        int fz5 = BD.getInt("fz5", 110);
        int[] percents = {fz1, fz2, fz3, fz4, fz5};
        return percents;
    }

    // Ordena els valors de menor a major i els desa
    public static void setV_Zonas(int[] percents) {
        // Selection sort: each pass finds the smallest value left in the copy, writes it to the
        // next slot of the caller's array, and marks its copy slot with 220 so it is not picked
        // again. For example, {90, 70, 110, 75, 100} becomes {70, 75, 90, 100, 110}. The input
        // array is overwritten in place and needs at least five elements for the saves below.
        int[] aux = percents.clone();
        for (int id=0; id<percents.length; id++) {
            int min = 220;
            int idMin = 0;
            for (int i=0; i<aux.length; i++) {
                if (aux[i] < min) {
                    min = aux[i];
                    idMin = i;
                }
            }
            percents[id] = min;
            aux[idMin] = 220;
        }
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("fz1", percents[0]);
        editor.putInt("fz2", percents[1]);
        editor.putInt("fz3", percents[2]);
        editor.putInt("fz4", percents[3]);
        editor.putInt("fz5", percents[4]);
        editor.commit();
    }

    public static int getV_FBasal() {
        // Resting heart rate, default 60 when unset.
        return BD.getInt("fcBasal", 60);
    }

    public static void setV_FBasal(int v) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("fcBasal", v);
        editor.commit();
    }
    public static int getV_Edat() {
        // Age, default 18 when unset.
        return BD.getInt("edat", 18);
    }

    public static void setV_Edat(int v) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("edat", v);
        editor.commit();
    }


    /**
     * Name and MAC are committed together in one edit, so both keys change at once.
     */
    public static void setPulsometro(String mac, String nom){
        SharedPreferences.Editor editor = BD.edit();
        editor.putString("nomPulsometre", nom);
        editor.putString("macPulsometre", mac);
        editor.commit();
    }

    public static String getNom() {
        return BD.getString("nomPulsometre", BD_App.VINCULAR);
    }

    public static String getMAC() {
        return BD.getString("macPulsometre", BD_App.VINCULAR);
    }

    // =========================================
    public static void setV_AvisoMargeTempsVReal(int segonsMargeTemps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("v_MargeTempsVReal", segonsMargeTemps);
        editor.commit();
    }
    // Retorna el temps en segons, fixa el valor inicial a 2s
    public static int getV_AvisMargeTempsVReal() {
        return BD.getInt("v_MargeTempsVReal", 2);
    }


    public static void setV_AvisVelocitat(float v_AvisoVReal) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putFloat("v_AvisVReal", v_AvisoVReal);
        editor.commit();
    }
    // Fixa el valor inicial a uns 20 km/h
    public static float getV_AvisVelocitat() {
        // 5.55 × 3.6 ≈ 20, which matches the comment above when the value is read as metres per
        // second.
        return BD.getFloat("v_AvisVReal", 5.55f);
    }
    //-----------------------------------------------------
    public static void setActivat_AvisVelocitat(boolean flag) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putBoolean("avis_velocitat", flag);
        editor.commit();
    }
    public static boolean isActivat_Velocitat() {
        return BD.getBoolean("avis_velocitat", true);
    }
    //-----------------------------------------------------
    public static void setV_AvisoMargeVReal(float marge_vReal) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putFloat("marge_vReal", marge_vReal);
        editor.commit();
    }
    public static float getV_AvisMargeVReal() {
        return BD.getFloat("marge_vReal", 0.1f);
    }

    //=====================================================
    //------------ VELOCITAT MAXIMA ----------
    // Fixa el valor inicial a uns 25 km/h
    public static float getV_AvisVMax() {
        // Reads key v_AvisMaxResetVMax, the same key setV_AvisoMaxResetVMax writes; the default
        // works out as 6.944 × 3.6 ≈ 25.
        return BD.getFloat("v_AvisMaxResetVMax", 6.944f);
    }

    public static void setV_AvisoMaxResetVMax(float v) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putFloat("v_AvisMaxResetVMax", v);
        editor.commit();
    }
    // Fixa el valor inicial a uns 20 km/h
    public static float getV_AvisMinimVmax() {
        // The default works out as 5.555 × 3.6 ≈ 20, a little below the max default above.
        return BD.getFloat("v_AvisMinimVmax", 5.555f);
    }

    public static void setV_AvisoMinResetVMax(float v) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putFloat("v_AvisMinimVmax", v);
        editor.commit();
    }

    //-------- ZONES DE VELOCITAT ---------
    public static float[] getV_ZonesVelocitat() {
        int km_h_1 = 15;
        int km_h_2 = 25;
        int km_h_3 = 35;
        int km_h_4 = 40;
        int km_h_5 = 60;
        // Values are stored as whole integers under v1 to v5 and widened to float for the caller;
        // the defaults 15, 25, 35, 40 and 60 are already ascending.
        int km_h_1Aux = BD.getInt("v1", km_h_1);
        int km_h_2Aux = BD.getInt("v2", km_h_2);
        int km_h_3Aux = BD.getInt("v3", km_h_3);
        int km_h_4Aux = BD.getInt("v4", km_h_4);
        int km_h_5Aux = BD.getInt("v5", km_h_5);
        float[] velocitats = {
                km_h_1Aux,
                km_h_2Aux,
                km_h_3Aux,
                km_h_4Aux,
                km_h_5Aux};
        return velocitats;
    }
    // Ordena els valors de menor a major i els desa
    public static void setV_Velocitats(int[] velocitats) {
        // Same selection sort as setV_Zonas, with 220 as the marker: for example, {40, 15, 60, 25,
        // 35} is saved as {15, 25, 35, 40, 60}. The caller's array is reordered in place and needs
        // at least five elements.
        int[] aux = velocitats.clone();
        for (int id=0; id<velocitats.length; id++) {
            int min = 220;
            int idMin = 0;
            for (int i=0; i<aux.length; i++) {
                if (aux[i] < min) {
                    min = aux[i];
                    idMin = i;
                }
            }
            velocitats[id] = min;
            aux[idMin] = 220;
        }
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("v1", velocitats[0]);
        editor.putInt("v2", velocitats[1]);
        editor.putInt("v3", velocitats[2]);
        editor.putInt("v4", velocitats[3]);
        editor.putInt("v5", velocitats[4]);
        editor.commit();
    }

    public static void setV_TramDistancia(int m) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("distancia", m);
        editor.commit();
    }
    public static int getV_TramDistancia() {
        // Default section length is 1000 when unset.
        return BD.getInt("distancia", 1000);
    }
    //-----------------------------------------------------
    public static void setActivat_Tram(boolean flag) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putBoolean("avis_tram", flag);
        editor.commit();
    }
    public static boolean isActivat_Tram() {
        return BD.getBoolean("avis_tram", true);
    }

    /**
     * ====================== AVIS DES DE L'APP ================================
     */
    public static void setActivat_AvisSeries(boolean flag) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putBoolean("avis_series", flag);
        editor.commit();
    }
    public static boolean isActivat_AvisSeries() {
        // Unlike the other toggles here, series notices default to off.
        return BD.getBoolean("avis_series", false);
    }

    public static void setV_TempsMinutsSeries(int minuts_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("temps_m_series", minuts_temps);
        editor.commit();
    }
    // Retorna el temps en minuts
    public static int getV_TempsMinutsSeries() {
        // Series duration is kept under separate minute and second keys; the defaults make one
        // minute and zero seconds.
        return BD.getInt("temps_m_series", 1);
    }

    public static void setV_TempsSegonsSeries(int segons_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("temps_s_series", segons_temps);
        editor.commit();
    }
    // Retorna el temps en segons
    public static int getV_TempsSegonsSeries() {
        return BD.getInt("temps_s_series", 0);
    }

    public static void setV_RepeticionsSeries(int repeticions) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("repeticions", repeticions);
        editor.commit();
    }
    public static int getV_RepeticionsSeries() {
        // Default of five repetitions when unset.
        return BD.getInt("repeticions", 5);
    }

    // COMPTE ENRRERE
    public static void setV_CompteEnrrereTempsMinutsSeries(int minuts) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("compte_enrrere_m", minuts);
        editor.commit();
    }
    public static int getV_CompteEnrrereTempsMinutsSeries() {
        // The countdown defaults to 0 minutes and 15 seconds.
        return BD.getInt("compte_enrrere_m", 0);
    }

    public static void setV_CompteEnrrereTempsSegonsSeries(int segons_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("compte_enrrere_s", segons_temps);
        editor.commit();
    }
    public static int getV_CompteEnrrereTempsSegonsSeries() {
        return BD.getInt("compte_enrrere_s", 15);
    }

    // RECUPERACIO
    public static void setV_RecuperacioTempsSegonsSeries(int segons_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("recuperacio_s", segons_temps);
        editor.commit();
    }
    public static int getV_RecuperacioTempsSegonsSeries() {
        // Recovery defaults to 0 seconds here and 1 minute in the minute getter below.
        return BD.getInt("recuperacio_s", 0);
    }

    public static void setV_RecuperacioTempsMinutsSeries(int minuts_temps) {
        SharedPreferences.Editor editor = BD.edit();
        editor.putInt("recuperacio_m", minuts_temps);
        editor.commit();
    }
    // Retorna el temps en minuts
    public static int getV_RecuperacioTempsMinutsSeries() {
        return BD.getInt("recuperacio_m", 1);
    }
}
