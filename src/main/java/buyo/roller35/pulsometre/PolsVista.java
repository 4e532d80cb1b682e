/*
 * Shows session time and pulse in two TextViews of the given layout, each with an icon, starting
 * with the off texts. estatPolsOff restores those texts, and refrescaDades copies from the static
 * PolsControlador.model, which must exist before it is called.
 */
package buyo.roller35.pulsometre;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import buyo.roller35.R;

public class PolsVista {
        private final TextView tw_temps_pols, tw_pols;
        public PolsVista(ConstraintLayout vistaPrincipal) {
            tw_temps_pols = vistaPrincipal.findViewById(R.id.tw_temps_pols);
            tw_temps_pols.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rellotge, 0, 0, 0);
            tw_pols = vistaPrincipal.findViewById(R.id.tw_pols);
            tw_pols.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cor, 0, 0, 0);
            estatPolsOff();
        }
        public void estatPolsOff(){
            tw_temps_pols.setText(R.string.rellotge_off);
            tw_pols.setText(R.string.pols_valor_off);
        }
        public void refrescaDades(){            //  publica les ultimes dades calculades al model en la vista
            // getTemps recomputes elapsed seconds on each call, so the clock only advances when
            // this runs.
            tw_temps_pols.setText(PolsControlador.model.getTemps());
            tw_pols.setText(PolsControlador.model.getPols());
        }
    }
