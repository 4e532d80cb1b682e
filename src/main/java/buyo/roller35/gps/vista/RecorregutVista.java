/*
 * Shows the current route's distance, elapsed time, pace and three speeds in text views of a given
 * layout. The constructor looks up all six views, gives three of them icons and fills each one
 * with a placeholder string; estatRecorregutOff restores that state later. refrescaDades reads
 * from the shared route model on PosicioControlador, the pace from TramModel and unit strings
 * through MainActivity.activity, so all of these must be set before it runs.
 */
package buyo.roller35.gps.vista;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import buyo.roller35.R;
import buyo.roller35.gps.controlador.PosicioControlador;
import buyo.roller35.gps.model.TramModel;
import buyo.roller35.principal.MainActivity;

public class RecorregutVista {
    private final TextView tw_km_recorregut;
    private final TextView tw_temps_recorregut;
    private final TextView tw_ritme;
    private final TextView tw_vMitja;
    private final TextView tw_vReal;
    private final TextView tw_vMax;

    public RecorregutVista(ConstraintLayout vistaPrincipal) {
        tw_km_recorregut = vistaPrincipal.findViewById(R.id.tw_km_recorregut);
        tw_km_recorregut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_roda, 0,0,0);

        tw_temps_recorregut = vistaPrincipal.findViewById(R.id.tw_temps_recorregut);
        tw_temps_recorregut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rellotge, 0,0,0);

        tw_ritme = vistaPrincipal.findViewById(R.id.tw_ritme);
        tw_ritme.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_roda, 0,0,0);

        tw_vMitja = vistaPrincipal.findViewById(R.id.tw_vmitja);

        tw_vReal = vistaPrincipal.findViewById(R.id.tw_vreal);

        tw_vMax = vistaPrincipal.findViewById(R.id.tw_vmax);
        estatRecorregutOff();
    }

    public void estatRecorregutOff() {
        tw_temps_recorregut.setText(R.string.rellotge_off);
        tw_km_recorregut.setText(R.string.recorregut_off);
        tw_ritme.setText(R.string.ritme_off);
        tw_vMitja.setText(R.string.velocitats_off);
        tw_vReal.setText(R.string.velocitats_off);
        tw_vMax.setText(R.string.velocitats_off);
    }

    public void refrescaDades() {
        tw_temps_recorregut.setText(PosicioControlador.recorregut.model.getTemps());
        // Distance is the model's value with the km unit text appended directly; the code adds no
        // space between them.
        tw_km_recorregut.setText(PosicioControlador.recorregut.model.getKmRecorreguts()+ MainActivity.activity.getResources().getString(R.string.unitat_km));
        tw_ritme.setText(TramModel.getRitme());
        tw_vMitja.setText(PosicioControlador.recorregut.model.getStringVMedia());
        // While the stop flag reports the skater as stopped, the live speed slot shows the stop
        // text instead of a number; mean and max speed are refreshed either way.
        if (PosicioControlador.recorregut.aturada.esticAturat)
            tw_vReal.setText(MainActivity.activity.getResources().getString(R.string.stop));
        else
            tw_vReal.setText(PosicioControlador.recorregut.model.getStringVReal());
        tw_vMax.setText(PosicioControlador.recorregut.model.getStringVMax());
    }
}
