/*
 * Settings dialog for distance sections: one EditText holds the section distance in metres, wired
 * to the shared controller, and the base class adds instructions, save row, activation checkbox
 * and floating button. creaInstancia keeps the model and the single fragment in static fields.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.OpcionsTramModel;

public class OpcionsTramVista extends AbsOpcionsVista {

    private static OpcionsTramVista instancia = null;
    private static OpcionsTramModel model     = null;

    // Comportament INPUTS
    private EditText edtx_tram;

    public static OpcionsTramVista creaInstancia (AbsOpcionsModel import_model) {

        // Any model that is not an OpcionsTramModel makes this cast throw ClassCastException.
        model = (OpcionsTramModel)import_model;
        if(instancia == null) instancia = new OpcionsTramVista();
        return instancia;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);
        di.setContentView(R.layout.ui_ajustos_tram);

        // 1. TÍTOL VISTA
        ((TextView)di.findViewById(R.id.tw_titol_avis_tram)).setText(R.string.titol_ajustos_tram);
        // 2. MODIFICAR DADES
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setText(getResources().getString(R.string.modificar_dades));
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        //3. DISTANCIA i UNITAT
        ((TextView)di.findViewById(R.id.tw_avis_distancia)).setText(R.string.distancia);
        ((TextView)di.findViewById(R.id.tw_unitat_distancia)).setText(R.string.unitat_metres);

        // 4. INPUTS
        edtx_tram = di.findViewById(R.id.edtx_valor_avis_tram);
        setListener(edtx_tram);

        // Needs edtx_tram found first; it shows the model's distance in the field.
        refrescaInputs();

        // 5. INSTRUCCIONS, BOTO SAVE i FloatingActionButton
        super.creaVistaInformacio(model);

        return di;
    }

    @Override
    public void refrescaInputs() {

        // The distance is cast to int before display, so any fractional part is dropped: 250.9
        // shows as 250.
        edtx_tram.setText(Integer.toString((int) model.getDistancia()));
    }

    @Override
    public void desactivarClics() {
        super.desactivarClics();
        // Locks the single distance field after the base save row and checkbox.
        edtx_tram.setEnabled(false);
    }

    @Override
    public void activarClics() {

        super.activarClics();
        edtx_tram.setEnabled(true);
    }
}
