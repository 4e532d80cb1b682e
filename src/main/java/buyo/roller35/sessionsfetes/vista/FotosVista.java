/*
 * A fragment that shows either a list of thumbnails or one full photo, both fed by a FotosModel.
 * creaInstancia keeps a single shared instance but always replaces the static model, so the model
 * must be set before onCreateView runs. mostrarFoto and resetMostrarMiniaturas switch between the
 * two views by toggling their visibility.
 */
package buyo.roller35.sessionsfetes.vista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import buyo.roller35.R;
import buyo.roller35.sessionsfetes.model.FotosModel;

public class FotosVista extends Fragment {

    private static FotosVista fotosVistaInstance=null;
    private static FotosModel model;

    private RecyclerView uiMiniaturas;
    private ImageView uifoto;

    /**
     * Returns the existing fragment if there is one, yet still swaps in the new model for its
     * later calls.
     */
    public static FotosVista creaInstancia(FotosModel model){
        FotosVista.model = model;
        if(fotosVistaInstance==null){
            fotosVistaInstance = new FotosVista();
        }
        return fotosVistaInstance;
    }

    /**
     * Clears both static references so that the next creaInstancia builds a new fragment.
     */
    public void eliminaInstancia(){
        fotosVistaInstance=null;
        model=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ui = inflater.inflate(R.layout.ui_foto, container, false);
        uifoto = ui.findViewById(R.id.img_foto);
        // The view opens on the thumbnails with the single photo hidden.
        uifoto.setVisibility(View.GONE);
        uiMiniaturas = ui.findViewById(R.id.llista_miniatures);
        uiMiniaturas.setAdapter(model.getAdaptador());
        return ui;
    }

    public boolean veigMiniatures(){
        // True while the thumbnails are showing and false once mostrarFoto has hidden them.
        return uiMiniaturas.getVisibility()==View.VISIBLE;
    }

    public void resetMostrarMiniaturas(){
        // Notifies the adapter so the thumbnails reflect the model's current data before they are
        // shown again.
        uiMiniaturas.getAdapter().notifyDataSetChanged();
        uifoto.setVisibility(View.GONE);
        uiMiniaturas.setVisibility(View.VISIBLE);
    }

    public void mostrarFoto(int pos){
        uiMiniaturas.setVisibility(View.GONE);
        uifoto.setVisibility(View.VISIBLE);
        // The image at pos is loaded from the URI the model returns for that position.
        uifoto.setImageURI(model.getUri(pos));
    }
}
