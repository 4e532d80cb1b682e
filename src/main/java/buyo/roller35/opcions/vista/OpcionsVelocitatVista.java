/*
 * Settings dialog for the speed alerts: five EditText fields for the real speed, the maximum speed
 * alert and its minimum, and the speed and time margins, with km/h or seconds unit labels from
 * Utils. All fields send touch, key and focus events to the shared controller. As in the other
 * options views, creaInstancia keeps the model in a static field and reuses one fragment,
 * refrescaInputs copies model values into the fields, and the click toggles lock or unlock those
 * fields along with the base save row and checkbox.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.model.Utils;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.MenuOpcionsModel;
import buyo.roller35.opcions.model.OpcionsVelocitatModel;

public class OpcionsVelocitatVista extends AbsOpcionsVista {

    private static OpcionsVelocitatVista instancia = null;
    private static OpcionsVelocitatModel model     = null;

    // Comportament INPUTS
    private EditText edtx_avis_vmax, edtx_vReal, edtx_minim_vmax, edtx_marge_velocitat, edtx_marge_temps;

    public static OpcionsVelocitatVista creaInstancia (AbsOpcionsModel import_model) {

        // Throws ClassCastException unless the model is an OpcionsVelocitatModel; the stored model
        // changes on every call.
        model = (OpcionsVelocitatModel)import_model;
        if(instancia == null) instancia = new OpcionsVelocitatVista();
        return instancia;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        // Creates di, which the following setContentView and all lookups depend on.
        super.onCreateDialog(savedInstanceState);

        // 1. CONTENT VIEW
        di.setContentView(R.layout.ui_ajustos_velocitat);
        // 2. TÍTOL VISTA
        ((TextView)di.findViewById(R.id.tw_titol_avis_velocitat)).setText(MenuOpcionsModel.OPCIO_VELOCITAT);
        // 3. MODIFICAR DADES
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setText(R.string.modificar_dades);
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        //4. INICI VELOCITAT
        ((TextView)di.findViewById(R.id.tw_inici_avis_velocitat)).setText(R.string.inici_avis);
        ((TextView)di.findViewById(R.id.tw_unitat_v_avis)).setText(Utils.get_kmh());

        //5. MARGE VELOCITAT I TEMPS
        ((TextView)di.findViewById(R.id.tw_missatge_marge_velocitat)).setText(R.string.marge_velocitat);
        ((TextView)di.findViewById(R.id.tw_unitat_marge_velocitat)).setText(Utils.get_kmh());
        ((TextView)di.findViewById(R.id.tw_missatge_marge_temps)).setText(R.string.marge_temps);
        ((TextView)di.findViewById(R.id.tw_unitat_marge_temps)).setText(Utils.get_s());

        // 6. VELOCITAT MAXIMA
        ((TextView)di.findViewById(R.id.tw_missatge_avis_reset_vMax)).setText(R.string.missatge_avis_reset_vmax);
        ((TextView)di.findViewById(R.id.tw_missatge_avis_reset_vMax)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)di.findViewById(R.id.tw_missatge_vmax_avis_vmax)).setText(R.string.missatge_vmax_avis_vmax);
        ((TextView)di.findViewById(R.id.tw_unitat_vmax_avis_vmax)).setText(Utils.get_kmh());
        ((TextView)di.findViewById(R.id.tw_missatge_vmax_minim_vmax)).setText(R.string.missatge_vmax_minim_vmax);
        ((TextView)di.findViewById(R.id.tw_unitat_vmax_minim_vmax)).setText(Utils.get_kmh());

        //7. INPUTS
        edtx_vReal = di.findViewById(R.id.edtx_vReal);
        // The lookup order differs from refrescaInputs, which sets all five fields anyway, so this
        // order does not change what is shown.
        setListener(edtx_vReal);
        edtx_marge_velocitat = di.findViewById(R.id.edtx_marge);
        setListener(edtx_marge_velocitat);
        edtx_marge_temps = di.findViewById(R.id.edtx_marge_segons);
        setListener(edtx_marge_temps);
        edtx_minim_vmax = di.findViewById(R.id.edtx_minim_vmax);
        setListener(edtx_minim_vmax);
        edtx_avis_vmax = di.findViewById(R.id.edtx_avis_vmax);
        setListener(edtx_avis_vmax);

        // Runs only after the last field, edtx_avis_vmax, is assigned, since it writes into all
        // five.
        refrescaInputs();

        // 8. INSTRUCCIONS, BOTO SAVE i FloatingActionButton
        super.creaVistaInformacio(model);

        return di;
    }

    @Override
    public void refrescaInputs() {    // Mostra valors respectius a tots els inputs.

        // Replaces any unsaved text in the five fields with the model's values.
        edtx_vReal.setText(model.getV_vReal());
        edtx_avis_vmax.setText(model.getV_avis_vmax());
        edtx_minim_vmax.setText(model.getV_minim_vmax());
        edtx_marge_velocitat.setText(model.getV_marge_velocitat());
        edtx_marge_temps.setText(model.getV_marge_temps());
    }

    @Override
    public void desactivarClics() {
        // The base class first locks the save row and checkbox; the five speed fields follow.
        super.desactivarClics();

        edtx_minim_vmax.setEnabled(false);
        edtx_avis_vmax.setEnabled(false);
        edtx_vReal.setEnabled(false);
        edtx_marge_velocitat.setEnabled(false);
        edtx_marge_temps.setEnabled(false);
    }

    @Override
    public void activarClics() {

        // Re-enables the same five inputs that desactivarClics disables.
        super.activarClics();
        edtx_minim_vmax.setEnabled(true);
        edtx_avis_vmax.setEnabled(true);
        edtx_vReal.setEnabled(true);
        edtx_marge_velocitat.setEnabled(true);
        edtx_marge_temps.setEnabled(true);
    }
}
