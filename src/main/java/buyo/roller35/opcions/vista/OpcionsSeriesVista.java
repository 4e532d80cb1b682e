/*
 * Settings dialog for interval series: minutes and seconds for the series, the recovery and the
 * countdown, plus a repetition count, each shown in a clickable TextView and edited through one
 * shared SeekBar. iniciaSeekbar(int) enables the bar at the chosen field's model value, and
 * refrescaInputs(int, int) writes each new bar position into both that field's text and the model.
 * The bar starts disabled at 0 and returns there whenever clicks are disabled. Model and fragment
 * are static and reused as in the other options views.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.model.Utils;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.OpcionsSeriesModel;

public class OpcionsSeriesVista extends AbsOpcionsVista {

    private static OpcionsSeriesVista instancia = null;
    private static OpcionsSeriesModel model     = null;

    // Comportament INPUTS
    private TextView tw_m_recuperacio, tw_s_recuperacio, tw_m_serie, tw_s_serie, tw_m_enrrere, tw_s_enrrere, tw_repeticions;

    public static OpcionsSeriesVista creaInstancia (AbsOpcionsModel import_model) {

        // Casting to OpcionsSeriesModel throws ClassCastException for any other model; the static
        // model is replaced on each call.
        model = (OpcionsSeriesModel)import_model;
        if(instancia == null) instancia = new OpcionsSeriesVista();
        return instancia;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);
        di.setContentView(R.layout.ui_ajustos_series);

        // 1. Títol Vista
        ((TextView)di.findViewById(R.id.tw_titol_avis_series)).setText(R.string.titol_ajustos_series);
        // 2. Modificar dades
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setText(R.string.modificar_dades);
        ((TextView)di.findViewById(R.id.tw_modificar_dades)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 3. Temps recuperació
        ((TextView)di.findViewById(R.id.tw_recuperacio)).setText(R.string.temps_recuperacio);
        //4. Temps serie
        ((TextView)di.findViewById(R.id.tw_temps_serie)).setText(R.string.temps_serie);
        //5. Repeticions
        ((TextView)di.findViewById(R.id.tw_repeticions)).setText(R.string.repeticions);
        //6. Enrrere
        ((TextView)di.findViewById(R.id.tw_enrrere)).setText(R.string.enrrere);

        //7. INPUTS
        tw_m_serie = di.findViewById(R.id.tw_minuts_serie);
        // These TextViews get only click listeners; their values change through the seekbar, not
        // by typing.
        setListener(tw_m_serie);
        tw_s_serie = di.findViewById(R.id.tw_segons_serie);
        setListener(tw_s_serie);
        tw_m_recuperacio = di.findViewById(R.id.tw_minuts_recuperacio);
        setListener(tw_m_recuperacio);
        tw_s_recuperacio = di.findViewById(R.id.tw_segons_recuperacio);
        setListener(tw_s_recuperacio);
        tw_repeticions = di.findViewById(R.id.tw_nombre_repeticions);
        setListener(tw_repeticions);
        tw_m_enrrere = di.findViewById(R.id.tw_minuts_enrrere);
        setListener(tw_m_enrrere);
        tw_s_enrrere = di.findViewById(R.id.tw_segons_enrrere);
        setListener(tw_s_enrrere);

        sb = di.findViewById(R.id.seekbar);
        setListener(sb);
        // One maximum serves every input, minutes, seconds and repetitions alike, and it is set
        // before any progress so values are not clamped to the default range.
        sb.setMax(model.getV_MaxSegonsMinuts());

        // Starts at 0 and disabled until a field is chosen through iniciaSeekbar(int).
        iniciaSeekbar(); // DESACTIVAT
        // Fills every field from the model once all seven views are found.
        refrescaInputs();

        // INSTRUCCIONS , BOTO SAVE I FloatingActionButton
        super.creaVistaInformacio(model);

        return di;
    }

    @Override
    public void refrescaInputs() {    // Mostra valors respectius a tots els inputs.

        tw_m_serie.setText(Utils.get_mm(model.getV_m_serie()));
        tw_s_serie.setText(Utils.get_ss(model.getV_s_serie()));
        tw_m_recuperacio.setText(Utils.get_mm(model.getV_m_recuperacio()));
        tw_s_recuperacio.setText(Utils.get_ss(model.getV_s_recuperacio()));
        tw_m_enrrere.setText(Utils.get_mm(model.getV_m_enrrere()));
        tw_s_enrrere.setText(Utils.get_ss(model.getV_s_enrrere()));
        tw_repeticions.setText(Utils.get_0v(model.getV_repeticions()));
    }

    @Override
    public void refrescaInputs(int id_clicat, int progress) {    // Mostra i desa el valor del seekbar a l'input clicat.

        // Example: with tw_segons_serie chosen and the bar moved to 45, the seconds field shows
        // Utils.get_ss(45) and setV_s_serie(45) stores it; an id not listed changes neither view
        // nor model.
        switch (id_clicat){
            case R.id.tw_minuts_serie: {
                tw_m_serie.setText(Utils.get_mm(progress));
                model.setV_m_serie(progress);
            } break;
            case R.id.tw_segons_serie: {
                tw_s_serie.setText(Utils.get_ss(progress));
                model.setV_s_serie(progress);
            } break;
            case R.id.tw_minuts_recuperacio: {
                tw_m_recuperacio.setText(Utils.get_mm(progress));
                model.setV_m_recuperacio(progress);
            } break;
            case R.id.tw_segons_recuperacio: {
                tw_s_recuperacio.setText(Utils.get_ss(progress));
                model.setV_s_recuperacio(progress);
            } break;
            case R.id.tw_minuts_enrrere: {
                tw_m_enrrere.setText(Utils.get_mm(progress));
                model.setV_m_enrrere(progress);
            } break;
            case R.id.tw_segons_enrrere: {
                tw_s_enrrere.setText(Utils.get_ss(progress));
                model.setV_s_enrrere(progress);
            } break;
            case R.id.tw_nombre_repeticions: {
                tw_repeticions.setText(Utils.get_0v(progress));
                model.setV_repeticions(progress);
            } break;
        }
    }

    @Override
    public void iniciaSeekbar (int id) {  // Activa el seekbar amb el valor de l'input seleccionat
        // Enabled before the switch, so the bar is live even when the id matches none of the seven
        // fields, and then its progress keeps its last value.
        sb.setEnabled(true);
        switch (id) {
            // Loads the field's stored value, so the bar opens at, say, 30 for a 30 second series
            // instead of where the previous field left it.
            case R.id.tw_minuts_serie:        { tw_m_serie.setSelected(true);       sb.setProgress(model.getV_m_serie());}break;
            case R.id.tw_segons_serie:        { tw_s_serie.setSelected(true);       sb.setProgress(model.getV_s_serie());}break;
            case R.id.tw_minuts_recuperacio:  { tw_m_recuperacio.setSelected(true); sb.setProgress(model.getV_m_recuperacio());}break;
            case R.id.tw_segons_recuperacio:  { tw_s_recuperacio.setSelected(true); sb.setProgress(model.getV_s_recuperacio());}break;
            case R.id.tw_minuts_enrrere:      { tw_m_enrrere.setSelected(true);     sb.setProgress(model.getV_m_enrrere());}break;
            case R.id.tw_segons_enrrere:      { tw_s_enrrere.setSelected(true);     sb.setProgress(model.getV_s_enrrere());}break;
            case R.id.tw_nombre_repeticions:  { tw_repeticions.setSelected(true);   sb.setProgress(model.getV_repeticions());}break;
        }
    }

    @Override
    public void desactivarClics() {
        super.desactivarClics();
        // Also puts the bar back to 0 and disables it, so no value can be dragged while the inputs
        // are locked.
        iniciaSeekbar();
        tw_m_serie.setEnabled(false);
        tw_s_serie.setEnabled(false);
        tw_m_recuperacio.setEnabled(false);
        tw_s_recuperacio.setEnabled(false);
        tw_repeticions.setEnabled(false);
        tw_m_enrrere.setEnabled(false);
        tw_s_enrrere.setEnabled(false);
    }

    @Override
    public void activarClics() {
        super.activarClics();

        // Only the seven fields are re-enabled; the seekbar stays disabled until a field is chosen
        // again.
        tw_m_serie.setEnabled(true);
        tw_s_serie.setEnabled(true);
        tw_m_recuperacio.setEnabled(true);
        tw_s_recuperacio.setEnabled(true);
        tw_repeticions.setEnabled(true);
        tw_m_enrrere.setEnabled(true);
        tw_s_enrrere.setEnabled(true);
    }
}
