/*
 * Settings dialog for the pulse alert values: four EditText fields for start, end, pulse margin
 * and time margin, each with a unit label, all wired to the shared controller. creaInstancia holds
 * the model in a static field and reuses a single fragment. refrescaInputs copies the model's four
 * values into the fields, and desactivarClics and activarClics lock or unlock them together with
 * the base class's save row and checkbox.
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
import buyo.roller35.opcions.model.OpcionsPolsModel;

public class OpcionsPolsVista extends AbsOpcionsVista {

    private static OpcionsPolsModel model = null;
    private static OpcionsPolsVista instancia = null;

    // Comportament INPUTS
    private EditText edtx_inici_pols, edtx_fi_pols, edtx_marge_pols, edtx_marge_temps;

    public static OpcionsPolsVista creaInstancia (AbsOpcionsModel import_model) {

        // Throws ClassCastException for any other model type; the model is replaced on every call
        // even when the instance already exists.
        model = (OpcionsPolsModel)import_model;
        if (instancia == null) instancia = new OpcionsPolsVista ();
        return instancia;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);
        // Must follow super.onCreateDialog, which creates di, and precede every findViewById.
        di.setContentView(R.layout.ui_ajustos_pols);

        // 1. TÍTOLS
        ((TextView) di.findViewById(R.id.tw_titol_avis_pols)).setText(MenuOpcionsModel.OPCIO_POLS);
        //2.
        ((TextView) di.findViewById(R.id.tw_modificar_dades)).setText(getResources().getString(R.string.modificar_dades));
        ((TextView) di.findViewById(R.id.tw_modificar_dades)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        //3.
        ((TextView) di.findViewById(R.id.tw_inici_pols)).setText(getResources().getString(R.string.inici_avis_pols));
        ((TextView) di.findViewById(R.id.tw_unitat_inici_pols)).setText(Utils.get_cor());
        //4.
        ((TextView) di.findViewById(R.id.tw_fi_pols)).setText(getResources().getString(R.string.fi_avis_pols));
        ((TextView) di.findViewById(R.id.tw_unitat_fi_pols)).setText(Utils.get_cor());
        //5.
        ((TextView) di.findViewById(R.id.tw_marge_pols)).setText(getResources().getString(R.string.marge_pulsacions));
        ((TextView) di.findViewById(R.id.tw_unitat_marge_pols)).setText(Utils.get_cor());
        //6.
        ((TextView) di.findViewById(R.id.tw_marge_temps_pols)).setText(getResources().getString(R.string.marge_temps));
        ((TextView) di.findViewById(R.id.tw_unitat_marge_temps_pols)).setText(Utils.get_s());
        // INPUTS
        edtx_inici_pols = di.findViewById(R.id.edtx_inici_pols);
        // Each field gets the controller's touch, key and focus listeners.
        setListener(edtx_inici_pols);
        edtx_fi_pols = di.findViewById(R.id.edtx_fi_pols);
        setListener(edtx_fi_pols);
        edtx_marge_pols = di.findViewById(R.id.edtx_marge_pols);
        setListener(edtx_marge_pols);
        edtx_marge_temps = di.findViewById(R.id.edtx_marge_temps_pols);
        setListener(edtx_marge_temps);

        // Runs after all four fields are looked up, since it writes into them.
        refrescaInputs();
        // INSTRUCCIONS , BOTO SAVE I FloatingActionButton
        super.creaVistaInformacio(model);

        return di;
    }

    @Override
    public void refrescaInputs() {
        // Overwrites whatever the user typed with the model's current values.
        edtx_inici_pols.setText(model.getV_inici_pols());
        edtx_fi_pols.setText(model.getV_fi_pols());
        edtx_marge_pols.setText(model.getV_marge_pols());
        edtx_marge_temps.setText(model.getV_marge_temps());
    }

    @Override
    public void desactivarClics() {
        super.desactivarClics();
        // The base call locks save row and checkbox first; the four fields follow so nothing in
        // the dialog accepts input.
        edtx_inici_pols.setEnabled(false);
        edtx_fi_pols.setEnabled(false);
        edtx_marge_pols.setEnabled(false);
        edtx_marge_temps.setEnabled(false);
    }

    @Override
    public void activarClics() {

        super.activarClics();
        edtx_inici_pols.setEnabled(true);
        edtx_fi_pols.setEnabled(true);
        edtx_marge_pols.setEnabled(true);
        edtx_marge_temps.setEnabled(true);
    }
}
