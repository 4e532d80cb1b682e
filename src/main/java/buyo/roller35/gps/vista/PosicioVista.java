/*
 * Fills the latitude and longitude text views of a given layout. Both views get the same leading
 * icon and start with placeholder text. refrescaDades then swaps in the formatted values held by
 * PosicioControlador's shared model.
 */
package buyo.roller35.gps.vista;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import buyo.roller35.R;
import buyo.roller35.gps.controlador.PosicioControlador;

public class PosicioVista {
    private final TextView tw_longitud;
    private final TextView tw_latitud;

    public PosicioVista(ConstraintLayout vistaPrincipal) {
        tw_longitud = vistaPrincipal.findViewById(R.id.tw_longitud);
        tw_longitud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_latilong, 0,0,0);

        tw_latitud = vistaPrincipal.findViewById(R.id.tw_latitud);
        tw_latitud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_latilong, 0,0,0);

        // Starts in the off state, so neither view shows empty text before the first refresh.
        estatGPSOff();
    }

    public void estatGPSOff() {
        tw_longitud.setText(R.string.longitud_off);
        tw_latitud.setText(R.string.latitud_off);
    }

    public void refrescaDades() {
        tw_latitud.setText(PosicioControlador.model.getStringLatitud());
        tw_longitud.setText(PosicioControlador.model.getStringLongitud());
    }
}
