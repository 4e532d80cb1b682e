package buyo.roller35.opcions.model;

import android.widget.EditText;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;

/**
 * <p>
 * Model per notificar el temps consumit en un tram determinat.
 * </p>
 */
public class OpcionsTramModel extends AbsOpcionsModel {


    //====================================== ESTIC  ==========================================
    private static OpcionsTramModel instance = null;
    //====================================== ATRIBUTS ==========================================
    private int distancia;

    //====================================== CONSTRUCTOR ==========================================
    private OpcionsTramModel() {

    }

    /***
     * Obté la instancia del model.
     * @return instancia del model creada
     */
    public static OpcionsTramModel creaInstancia() {
        // Created lazily on the first call, and every later call returns the same instance, so
        // edited values survive between screens until iniciaAtributs reloads them.
        if (instance == null) {
            instance = new OpcionsTramModel();
        }
        return instance;
    }

    /***
     * Carrega els valors de la base de dades.
     */
    @Override
    public void iniciaAtributs() {
        // Must run before getInstruccions or verificaRequisits. Until then distancia is 0, and
        // validation rejects it.
        distancia = BD_App.getV_TramDistancia();
    }

    /****
     * Obte un string  amb informació de la base de dades, en format per ser mostrat al menu principal.
     * @return String amb dades preparades per ser visualitzades.
     */
    public static String getInformacioMenu() {
        // Reads the stored distance, not the edited field, so the menu does not show unsaved
        // edits.
        String info = BD_App.getV_TramDistancia() + " " + MainActivity.activity.getResources().getString(R.string.unitat_metres);

        return info;
    }

    @Override
    public StringBuilder getInstruccions() {
        StringBuilder dades = new StringBuilder();

        // The activation flag is read from the database on every call. The model does not keep it.
        if (getEsticActivat()) {
            dades.append("AVISO ACTIVADO!\n\n* Para desactivar el aviso pulsa la casilla: Desactivar y pulsa Save.\n\n* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.\n\n");
            dades.append("* Cada: ").append(distancia).append(" metros, notificaré el tiempo consumido en realizar esa distancia y el ritmo.");
            dades.append("\n");
            dades.append("\n");
        } else {
            dades.append("AVISO DESACTIVADO!\n\n* Para activar el aviso, pulsa la casilla: Activar y pulsa Save.\n\n* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.\n\n");
        }
        return dades;
    }

    /***
     * Guarda a la base de dades els atributs que en aquest moment es troben carregats a memoria EXCEPTE AL ACTIVAR AL ICONA AVISOS
     *
     */
    @Override
    public void serialitzaDades() {
        // Only the distance is written here. The activation flag is stored separately through
        // setEsticActivat.
        BD_App.setV_TramDistancia(distancia);

        dadesNoves = false;

        SoiVeuControlador.notifica(R.string.desant_dades);
    }

    //======================================  MÈTODES ==========================================
    @Override
    public void capturaInput(EditText edtx) {
        // An empty field becomes 0 before it reaches setDistancia. Non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        String input = edtx.getText().toString();
        int v_actual = 0;
        if (input.length() != 0)
            v_actual = Integer.valueOf(input);
        switch (edtx.getId()) {
            case R.id.edtx_valor_avis_tram:
                setDistancia(v_actual);
        }

    }

    @Override
    public boolean verificaRequisits() {
        boolean compleix = true;

        String entradaUsuario = Integer.toString(distancia);
        // Only distances of 5 metres or more pass. A value of 4 is rejected and the error is
        // spoken.
        if (entradaUsuario.length() == 0 || entradaUsuario.equals(".") || Integer.parseInt(entradaUsuario) < 5) {
            compleix = false;
            SoiVeuControlador.notifica("Error, tienes que introducir un valor mayor o igual a 5 metros");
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
        return BD_App.isActivat_Tram();
    }

    @Override
    public void setEsticActivat(boolean estat) {
        BD_App.setActivat_Tram(estat);
    }

    //======================================  GETTERS ==========================================
    public float getDistancia() {
        return distancia;
    }

    //======================================  SETTERS ==========================================
    private void setDistancia(int v_actual) {
        distancia = (int) getInput(v_actual, BD_App.getV_TramDistancia());
    }

}//Fi clase
