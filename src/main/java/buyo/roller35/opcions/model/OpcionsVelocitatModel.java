/*
 * Holds the speed-alert settings as km/h text while the user edits them, converting to and from
 * the stored values by the factor 3.6. iniciaAtributs loads the stored values into the string
 * fields. capturaInput overwrites one field per edited EditText. verificaRequisits checks all five
 * fields before serialitzaDades parses them and writes them back. The on/off state and
 * getInformacioMenu read the store directly and never use these fields.
 */
package buyo.roller35.opcions.model;

import android.widget.EditText;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;

/**
 * Model per notificar la velocitat, minima i máxima a que s'ha anat.
 */
public class OpcionsVelocitatModel extends AbsOpcionsModel {

    //======================================  ATRIBUTS ==========================================
    private static OpcionsVelocitatModel instance = null;

    //======================================  ATRIBUTS ==========================================
    private String v_vReal;                   //Velocitat mínima.
    /**
     * Like v_vReal, the fields below hold text, in km/h or in seconds for v_marge_temps, so that
     * they can be shown as typed. They are parsed back to numbers only in verificaRequisits and
     * serialitzaDades.
     */
    private String v_marge_velocitat;         //Valor marge de velocitat del seu model
    private String v_marge_temps;            //Valor del marge de temps per notificar la velocitat.
    private String v_minim_vmax;             //Velocitat per sota de la qual es reinicia la velocitat màxima.
    private String v_avis_vmax;            //Velocitat a superar abans de poder reiniciar la velocitat màxima.

    //====================================== CONSTRUCTOR ==========================================

    /***
     * Constructor privat de la classe.
     */
    private OpcionsVelocitatModel() {

    }

    /***
     * Obté la instancia del model.
     * @return instancia del model creada
     */
    public static OpcionsVelocitatModel creaInstancia() {
        // The instance is created lazily on the first call, and every later call returns the same
        // object, so edited fields stay in memory until iniciaAtributs reloads them.
        if (instance == null) {
            instance = new OpcionsVelocitatModel();
        }
        return instance;
    }

    /***
     * Carrega els valors de la base de dades, convertits a km/h.
     */
    @Override
    public void iniciaAtributs() {
        // Multiplying and then dividing by 100 leaves the value as it is, so this only converts to
        // km/h and rounds to a whole number. For example, a stored 5.0 becomes 18.0, rounded to
        // 18, and gives the text "18.0".
        v_vReal = Float.toString(Math.round(BD_App.getV_AvisVelocitat() * 3.6f * 100.0f / 100.0f));
        // The margin is converted but not rounded, so it keeps its decimals.
        v_marge_velocitat = Float.toString((BD_App.getV_AvisMargeVReal() * 3.6f * 100.0f / 100.0f));
        // The time margin is in seconds and needs no conversion.
        v_marge_temps = Integer.toString(BD_App.getV_AvisMargeTempsVReal());
        v_avis_vmax = Float.toString(Math.round(BD_App.getV_AvisVMax()* 3.6f * 100.0f / 100.0f));
        v_minim_vmax = Float.toString(Math.round(BD_App.getV_AvisMinimVmax()* 3.6f * 100.0f / 100.0f));

        //Mirar les zones de velocitat
        BD_App.getV_ZonesVelocitat();
    }

    //======================================  MÉTODES ==========================================

    @Override
    public StringBuilder getInstruccions() {
        StringBuilder dades = new StringBuilder();

        if (getEsticActivat()) {
            dades.append("AVISO ACTIVADO!\n\n* Para desactivar el aviso pulsa la casilla: Desactivar y pulsa Save.\n\n* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.\n\n");
            // Dots become commas only for display; the field itself keeps the dot so that it can
            // still be parsed. The speed margin on the next line is appended without this
            // replacement.
            dades.append("* Notificaré la velocitat a partir de ").append(v_vReal.replace('.', ',')).append(" km/h,");
            dades.append(" sólo si el diferencial de velocitat es de +/- ").append(v_marge_velocitat).append(" km/h  ");
            dades.append("y hayan pasado ").append(v_marge_temps).append(" segundos.");
            dades.append("\n");
            dades.append("\n");
            dades.append("* Siempre que alcances una velocitat máxima la notificaré acompañada de un sonido de campana.\n\n");
            dades.append("* El reset de la velocitat máxima se realizará sólo cuando hayas superado los  ").append(v_avis_vmax.replace('.', ',')).append(" km/h.");
            dades.append(" y después hayas reducido por debajo de los ").append(v_minim_vmax.replace('.', ',')).append(" km/h.");
            dades.append("\n");

        } else {
            dades.append("AVISO DESACTIVADO!\n\n* Para activar el aviso, pulsa la casilla: Activar y pulsa Save.\n\n* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.\n\n");
        }
        return dades;

    }


    /****
     * Obte un string  amb informació de la base de dades, en format per ser mostrat al menu principal.
     * @return String amb dades preparades per ser visualitzades.
     */
    public static String getInformacioMenu(){

        /**
         * Velocitat					+marge velocitat kmh			+marge tiemps (seg)
         * velocitat maxima resets a  ___ minim vamx___
         */

        String info=Math.round(BD_App.getV_AvisVelocitat() * 3.6f * 100.0f / 100.0f)+" "+Utils.get_kmh();
        // The summary is built from the stored values, not from the fields, so unsaved edits don't
        // appear in it.
        info=info+"  -  "+ (BD_App.getV_AvisMargeVReal() * 3.6f * 100.0f / 100.0f);
        info=info+" "+Utils.get_kmh();
        info=info+"  -  "+ BD_App.getV_AvisMargeTempsVReal()+" "+Utils.get_s()+"\n";
        info=info+Math.round(BD_App.getV_AvisVMax() * 3.6f * 100.0f / 100.0f)+" "+Utils.get_kmh();
        info=info+"  -  "+Math.round(BD_App.getV_AvisMinimVmax()* 3.6f * 100.0f / 100.0f)+" "+Utils.get_kmh();
        // Every dot in the finished text, including the one in the speed margin, is shown as a
        // comma.
        info= info.replace('.',',');
        return info;
    }

    /***
     * Guarda a la base de dades els atributs que en aquest moment es troben carregats a memoria EXCEPTE AL ACTIVAR AL ICONA AVISOS
     *
     */
    @Override
    public void serialitzaDades() {
        // Dividing by 3.6 turns km/h back into the stored unit, so "18.0" is saved as 5.0.
        // parseFloat throws on an empty field or on "."; verificaRequisits rejects both.
        BD_App.setV_AvisVelocitat(Float.parseFloat(v_vReal) / 3.6f * 100.0f / 100.0f);
        BD_App.setV_AvisoMargeTempsVReal(Integer.parseInt(v_marge_temps));
        BD_App.setV_AvisoMargeVReal(Float.parseFloat(v_marge_velocitat) / 3.6f * 100.0f / 100.0f);
        BD_App.setV_AvisoMaxResetVMax(Float.parseFloat(v_avis_vmax)  / 3.6f * 100.0f / 100.0f);
        BD_App.setV_AvisoMinResetVMax(Float.parseFloat(v_minim_vmax)  / 3.6f * 100.0f / 100.0f);
        // Clears the unsaved-changes flag only after all five values have been written.
        dadesNoves = false;
        SoiVeuControlador.notifica(R.string.desant_dades);
    }

    @Override
    public void capturaInput(EditText edtx) {
        String input = edtx.getText().toString();
        // An empty box counts as 0 and is passed to the setter like any other number.
        float v_actual = 0;
        if (input.length() != 0)
            v_actual = Float.valueOf(input);

        switch (edtx.getId()) {
            case R.id.edtx_vReal:
                setV_vReal(v_actual);
                break;
            case R.id.edtx_minim_vmax:
                setV_minim_vmax(v_actual);
                break;
            case R.id.edtx_avis_vmax:
                setV_avis_vmax(v_actual);
                break;
            case R.id.edtx_marge:
                setV_marge_velocitat(v_actual);
                break;
            case R.id.edtx_marge_segons:
                // The seconds field is parsed as a float and then truncated, so 2.7 is stored as
                // 2.
                setV_marge_temps((int) v_actual);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean verificaRequisits() {
        boolean compleix = true;
        // Catches empty fields and a lone "." first, before any parse below could throw on them.
        if (v_vReal.length() == 0 || v_vReal.equals(".") || v_marge_velocitat.length() == 0 || v_marge_velocitat.equals(".") || v_marge_temps.length() == 0 || v_marge_temps.equals(".")
               || v_minim_vmax.length()==0 || v_minim_vmax.equals(".") || v_avis_vmax.length()==0 || v_avis_vmax.equals(".")) {
            compleix = false;
            SoiVeuControlador.notifica("Atención. Campos vacios o comas erróneas.");
        }

        else if ((int) (Float.parseFloat(v_vReal) * 100.0f) / 100 <= 200 && (int) (Float.parseFloat(v_vReal) * 100.0f) / 100 >= 4) {
            // This check and the else-if above apply the same test to v_vReal, v_minim_vmax and
            // v_avis_vmax. (int)(x*100)/100 is integer division, so only whole km/h count: 3.99
            // gives 3 and fails, while 200.9 gives 200 and passes the inclusive range 4 to 200.
            if((int) (Float.parseFloat(v_minim_vmax) * 100.0f) / 100 <= 200 && (int) (Float.parseFloat(v_minim_vmax) * 100.0f) / 100 >= 4) {
                if((int) (Float.parseFloat(v_avis_vmax) * 100.0f) / 100 <= 200 && (int) (Float.parseFloat(v_avis_vmax) * 100.0f) / 100 >= 4) {

                    // The upper bound uses integer division, so 5.9 counts as 5 and passes. The
                    // lower bound divides by 100f and keeps two decimals, so 0.09 stays 0.09 and
                    // is rejected.
                    if ((int) (Float.parseFloat(v_marge_velocitat) * 100.0f) / 100 <= 5 && !((int) (Float.parseFloat(v_marge_velocitat) * 100.0f) / 100f < 0.1f)) {
                        // The seconds margin must lie between 1 and 10 inclusive.
                        if (Integer.parseInt(v_marge_temps) <= 10 && Integer.parseInt(v_marge_temps) >= 1) {
                            // The cast applies before the multiplication, so both values are
                            // simply truncated. A minimum of 10.5 and a maximum of 10.9 both
                            // become 10 and are rejected as equal.
                            if((int) Float.parseFloat(v_minim_vmax)*100/100 >= (int) Float.parseFloat(v_avis_vmax)*100/100) {
                                SoiVeuControlador.notifica("Error, el mínimo no puede ser igual o superior al mmáximo");
                                compleix = false;
                            }
                        }

                        else {
                            compleix = false;
                            SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 1 e inferiores a 10");
                        }
                    }
                    else {
                        compleix = false;
                        SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 0.1, e inferiores a 5");
                    }
                }
                else {
                    compleix = false;
                    SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 4 e inferiores a 200");
                }
            }
            else {
                compleix = false;
                SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 4 e inferiores a 200");
            }
        }
        else {
            compleix = false;
            // All three speed checks give the same spoken message, so the message doesn't say
            // which field is out of range.
            SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 4 e inferiores a 200");
        }


        // Only the first failing check is reported, since each one sits in the else branch of the
        // one before it.
        return compleix;
    }

    /***
     * Indica si l'activitat està activada o no.
     *
     * @return true si l'activitat està activada.
     */
    @Override
    public boolean getEsticActivat() {
        // The state is read from the store on each call, not cached in this model.
        return BD_App.isActivat_Velocitat();
    }

    @Override
    public void setEsticActivat(boolean estat) {
        BD_App.setActivat_AvisVelocitat(estat);
    }

    //======================================  GETTERS  ==========================================

    public String getV_vReal() {
        // The getters return the km/h text that iniciaAtributs or a setter last stored, with dots.
        return v_vReal;
    }

    public String getV_minim_vmax() {
       return v_minim_vmax;
    }

    public String getV_avis_vmax() {
        return v_avis_vmax;
    }

    public String getV_marge_velocitat() {
        return v_marge_velocitat;
    }

    public String getV_marge_temps() {
        return v_marge_temps;
    }

    //======================================  SETTERS ==========================================

    private void setV_vReal(float v_actual) {
        // Each setter stores the text form of getInput, which receives the typed number and the
        // value currently held in BD_App for that setting.
        v_vReal = String.valueOf(getInput(v_actual, BD_App.getV_AvisVelocitat()));

    }

    private void setV_minim_vmax(float v_actual) {
        v_minim_vmax = String.valueOf(getInput(v_actual, BD_App.getV_AvisMinimVmax()));
    }

    private void setV_avis_vmax(float v_actual) {
        v_avis_vmax = String.valueOf(getInput(v_actual, BD_App.getV_AvisVMax()));
    }

    private void setV_marge_velocitat(float v_actual) {
        v_marge_velocitat = String.valueOf(getInput(v_actual, BD_App.getV_AvisMargeVReal()));
    }

    private void setV_marge_temps(int v_actual) {
        v_marge_temps = String.valueOf(getInput(v_actual, BD_App.getV_AvisMargeTempsVReal()));
    }
}//Fi clase
