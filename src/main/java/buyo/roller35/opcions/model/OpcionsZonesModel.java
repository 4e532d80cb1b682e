/*
 * Manages the heart-rate settings: basal rate, age and the training zone percentages, plus a
 * maximum rate taken from PolsModel. iniciaAtributs loads them, capturaInput and setV_zona change
 * them in memory, verificaRequisits checks them, and serialitzaDades stores them and announces the
 * maximum rate. getInstruccions and getV_AbsolutZona turn each percentage into beats per minute
 * with the Karvonen formula.
 */
package buyo.roller35.opcions.model;

import android.widget.EditText;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.pulsometre.PolsModel;

/***
 * Model per les opcions de la FC màxima (FCM), Freqüència Basal i edat.
 * Gestiona  totes les dades necesaries per treballar amb la FC.
 * La FC relaciona els seus paràmetres amb el model de Karwonen:
 *  -   Freqüència mòxima (FCM) = 208  - (0.7 x edat)
 *  -   (FCM-FB)*(zona/100))+FB -> Freqüència cardiaca corregida o Karwonen
 */
public class OpcionsZonesModel extends AbsOpcionsModel {

    //======================================  ATRIBUTS ==========================================
    private static OpcionsZonesModel instance = null;

    /**
     * Sized to BD_App.N_ZONES here, but iniciaAtributs replaces it with whatever array
     * BD_App.getV_Zones returns.
     */
    private int[] v_zones = new int[BD_App.N_ZONES];
    private int v_fcm;
    private int v_fbasal;
    private int v_edad;

    //====================================== CONSTRUCTOR ==========================================

    /***
     * Constructor privat de la classe
     */
    private OpcionsZonesModel() {

    }

    /***
     * Obté la instancia del model.
     *
     * @return instancia del model creada
     */
    public static OpcionsZonesModel creaInstancia() {
        if (instance == null) {
            instance = new OpcionsZonesModel();
        }
        return instance;
    }


    /***
     * Carrega els valors de la base de dades.
     */
    @Override
    public void iniciaAtributs() {
        v_zones = BD_App.getV_Zones();

        // The maximum rate comes from PolsModel, not from the store.
        v_fcm = PolsModel.getFCMax();
        v_fbasal = BD_App.getV_FBasal();
        v_edad = BD_App.getV_Edat();

    }

    //======================================  MÉTODES ==========================================

    @Override
    public StringBuilder getInstruccions() {
        StringBuilder dades = new StringBuilder();

        // The formula text and the parameter list below are appended whether or not the alert is
        // on.
        if (getEsticActivat()) {
            dades.append("AVISO ACTIVADO!\n\n");
        } else
            dades.append("AVISO DESACTIVADO!\n\n* Puedes activar el aviso desde la opción AJUSTES PULSO.");

        dades.append("La FRECUENCIA CARDIACA MAXIMA (FCM) se calcula con:  FCM = 208 - (0,7 x edad)\n\n");
        dades.append("La FRECUENCIA BASAL (FB) es el pulso que tenemos estando hechados en la cama. Al despertarnos.\n\n");
        dades.append("Las pulsaciones de las zonas de entreno se obtienen utilizando la ecuación de Karvonen:\n");
        dades.append("(FCM-FB)*(zona/100))+FB , donde \"zona\" es el valor del porcentaje que deseamos calcular.\n\n");
        dades.append("El valor actual de los paràmetros és:\n");
        dades.append("> FCMax: ").append(PolsModel.getFCMax()).append("\n");
        dades.append("> FB: ").append(v_fbasal).append("\n");
        dades.append("> Edad: ").append(v_edad).append("\n");
        // Zones 0 to 4 are listed one by one, so v_zones needs at least five entries or getV_zona
        // throws.
        dades.append("> Z1:").append(getV_PerCentZona(0)).append(" >> ").append(getV_AbsolutZona(0));
        dades.append("\n");
        dades.append("> Z2:").append(getV_PerCentZona(1)).append(" >> ").append(getV_AbsolutZona(1));
        dades.append("\n");
        dades.append("> Z3:").append(getV_PerCentZona(2)).append(" >> ").append(getV_AbsolutZona(2));
        dades.append("\n");
        dades.append("> Z4:").append(getV_PerCentZona(3)).append(" >> ").append(getV_AbsolutZona(3));
        dades.append("\n");
        dades.append("> Z5:").append(getV_PerCentZona(4)).append(" >> ").append(getV_AbsolutZona(4));
        dades.append("\n");
        return dades;

    }

    /****
     * Obte un string  amb informació de la base de dades, en format per ser mostrat al menu principal.
     *
     * @return String amb dades preparades per ser visualitzades.
     */
    public static String getInformacioMenu() {
        // Built from PolsModel and resources only, so it works without an instance.
        String info = MainActivity.activity.getResources().getText(R.string.fc_max).toString() + PolsModel.getFCMax() + Utils.get_cor();

        return info;
    }

    /***
     * Guarda a la base de dades els atributs que en aquest moment es troben carregats a memoria EXCEPTE AL ACTIVAR AL ICONA AVISOS
     */
    @Override
    public void serialitzaDades() {
        // The maximum rate is not written here; only the basal rate, the age and the zones are
        // saved.
        BD_App.setV_FBasal(v_fbasal);
        BD_App.setV_Edat(v_edad);

        BD_App.setV_Zonas(v_zones);

        dadesNoves = false;
        // v_fcm is read again only after the new values are written, and that value is the one
        // spoken below.
        v_fcm = PolsModel.getFCMax();

        SoiVeuControlador.notifica(R.string.desant_dades);
        SoiVeuControlador.notifica("Tu frecuencia máxima es de " + v_fcm + " pulsaciones.");

    }

    @Override
    public void capturaInput(EditText edtx) {
        String input = edtx.getText().toString();
        int v_actual = 0;
        // An empty box counts as 0.
        if (input.length() != 0) {
            v_actual = Integer.valueOf(input);
        }

        // Only the basal rate and the age come through here; zone values are set through
        // setV_zona.
        switch (edtx.getId()) {
            case R.id.edtx_fbasal:
                setV_fbasal(v_actual);
                break;
            case R.id.edtx_edad:
                setV_edad(v_actual);
                break;
        }
    }

    @Override
    public boolean verificaRequisits() {
        boolean compleix = true;

        String input = String.valueOf(v_edad);
        // The age must lie between 8 and 110 inclusive. The basal rate is checked only if the age
        // passes, so at most one of these two errors is spoken.
        if (input.length() == 0 || Integer.parseInt(input) > 110 || Integer.parseInt(input) < 8) {
            compleix = false;
            SoiVeuControlador.notifica("Error en el valor de la edad");
        }
        if (compleix) {
            input = String.valueOf(v_fbasal);
            // The basal rate must lie between 20 and 100 inclusive.
            if (input.length() == 0 || Integer.parseInt(input) > 100 || Integer.parseInt(input) < 20) {
                SoiVeuControlador.notifica("Error en el valor de la frecuencia basal");
                compleix = false;

            }
        }
        // Compares each pair of zones once; j starts at i, and the case i == j is skipped. For
        // {50,60,70,70,90}, the match is found at i=2, j=3.
        if (compleix)
            for (int i = 0; i < v_zones.length; i++)
                for (int j = i; j < v_zones.length; j++)
                    if (i != j && v_zones[i] == v_zones[j]) {
                        compleix = false;
                        SoiVeuControlador.notifica("Error, los valores de las zonas no se pueden repetir");
                        // Pushing both indexes to the end stops both loops, so a repeated value is
                        // announced only once.
                        j = v_zones.length;
                        i = v_zones.length;

                    }
        return compleix;
    }

    /***
     * Indica si l'activitat està activada o no.
     *
     * @return true si l'activitat està activada.
     */
    @Override
    public boolean getEsticActivat() {
        return BD_App.isActivat_Pols();
    }

    @Override
    public void setEsticActivat(boolean estat) {
        BD_App.setActivat_Pols(estat);
    }

    //====================================== GETTERS ==========================================

    public int getV_fcm() {
        return v_fcm;
    }

    public int getV_fbasal() {
        return v_fbasal;
    }

    public int getV_edad() {
        return v_edad;
    }

    public int getV_zona(int id) {
        return v_zones[id];
    }

    public int getV_MaxPerCentZona() {
        // Returns a constant upper limit from BD_App and does not depend on this instance.
        return BD_App.MAXIM_PERCENT_FC;
    }

    public String getV_PerCentZona(int id) {
        return getV_zona(id) + "%";
    }

    public String getV_AbsolutZona(int id) {
        // Karvonen formula, rounded: with FCMax 180, stored basal 60 and a 70% zone,
        // (180-60)*0.7+60 = 144. It reads the stored basal rate, so an edited v_fbasal affects the
        // result only after serialitzaDades saves it.
        return Math.round((PolsModel.getFCMax() - BD_App.getV_FBasal()) * (getV_zona(id) / 100f) + BD_App.getV_FBasal()) + Utils.get_cor();
    }

    //====================================== SETTERS ==========================================
    private void setV_fbasal(int v_actual) {
        v_fbasal = (int) getInput(v_actual, BD_App.getV_FBasal());
    }

    private void setV_edad(int v_actual) {
        v_edad = (int) getInput(v_actual, BD_App.getV_Edat());
    }

    public void setV_zona(int idzona, int v_actual) {
        // getInput receives the typed value and the stored value for the same zone index. idzona
        // must be a valid index into v_zones.
        v_zones[idzona] = (int) getInput(v_actual, BD_App.getV_Zones()[idzona]);

    }

}//Fi clase
