/*
 * A fragment showing the chart of a picked session, with the session name in a strip above it. The
 * model and controller are static and are set by getInstancia before the fragment is added.
 * onCreate measures the screen through the model so that onCreateView can size the strip from the
 * status bar height, and onCreateView then hands the chart view to the controller. onDestroyView
 * clears the statics, so getInstancia must run again before another view is created.
 */
package buyo.roller35.sessionsfetes.vista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import buyo.roller35.R;
import buyo.roller35.sessionsfetes.controlador.SessioTriadaControlador;
import buyo.roller35.sessionsfetes.model.SessioTriadaModel;

public class SessioTriadaVista extends Fragment {

    private static SessioTriadaVista sessioTriadaVistaInstance = null;
    private static SessioTriadaModel model = null;
    private static SessioTriadaControlador controlador = null;

    public static SessioTriadaVista getInstancia(SessioTriadaModel model, SessioTriadaControlador controlador){
        SessioTriadaVista.model = model;
        SessioTriadaVista.controlador = controlador;
        sessioTriadaVistaInstance = new SessioTriadaVista();
        return sessioTriadaVistaInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured here, before onCreateView, because the status bar height is used there.
        model.calculaMides();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout uiGrafica = (LinearLayout)inflater.inflate(R.layout.ui_grafica,container,false);
        final TextView tw_nomSesio = uiGrafica.findViewById(R.id.tw_nomsesio);
        tw_nomSesio.setText(model.getNomSessio());

        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.height = model.getAlsadaBarraEstat();
        // The strip is as tall as the status bar and is pushed down by the same amount, with 2 px
        // side margins; for example, a bar of 72 gives a strip 72 high starting 72 from the top.
        param.setMargins(2, model.getAlsadaBarraEstat(), 2, 0);
        ((LinearLayout)tw_nomSesio.getParent()).setLayoutParams(param);

        // arranco el controlador de la grafica, li passo la vista que en aquest instant
        // ja està creada
        controlador.controladorGraficaView.setVista(uiGrafica.findViewById(R.id.vi_grafic));
        // The strip around the name gets the controller's context menu.
        controlador.afegirMenuContextual((LinearLayout)tw_nomSesio.getParent());
        return uiGrafica;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the static model and controller are null, so creating the view again needs a
        // fresh getInstancia.
        model = null;
        controlador = null;
        sessioTriadaVistaInstance = null;
    }
}
