/*
 * Supplies the rows of a list of month folder names, one row for each string in the list it is
 * given. Each row shows the name and a leading letter taken from the month tag in the name. For
 * the folder that matches the current month from MenuSessionsModel, the row shows an icon instead
 * of the letter. The row matching the month last stored in MenuSessionsModel is marked activated,
 * and rows are reused through a ViewHolder kept in the view tag.
 */
package buyo.roller35.sessionsfetes.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.principal.MainActivity;

import java.util.ArrayList;

/**
 * Adaptador per mostrar els noms dels mesos de la carpeta
 * APP_PATH
 */

public class MenuSessionsAdaptadorNomMesos extends ArrayAdapter<String> {
    /**
     * The same list that is passed to the superclass; count and items are read from it, so changes
     * to it show up once the adapter is notified.
     */
    private final ArrayList<String> listaItems ;
    private final LayoutInflater inflater ;
    final private String nomCarpetaActual;

    public MenuSessionsAdaptadorNomMesos(ArrayList<String> lista) {
        super(MainActivity.activity, 0, lista) ;
        this.listaItems = lista ;
        // Read once at construction, so a current-month folder that appears later gets no icon
        // until a new adapter is built.
        this.nomCarpetaActual = MenuSessionsModel.getNomCarpetaActual();
        this.inflater = LayoutInflater.from(MainActivity.activity) ;
    }

    @Override
    public int getCount() {
        return listaItems.size() ;
    }

    @Override
    public String getItem(int pos) {
        return listaItems.get(pos) ;
    }

    @Override
    public long getItemId(int pos) {
        return pos ;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder item;

        // A recycled row is reused only when its tag is a ViewHolder; otherwise a new row is
        // inflated and its two text views are cached in the tag.
        if (view != null && (view.getTag() instanceof ViewHolder)) {
            item = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ui_menu_sesions_item_nommes, parent, false) ;

            item = new ViewHolder();
            item.tw_lletraMes = view.findViewById(R.id.tw_lletra);
            item.tw_nomMes = view.findViewById(R.id.tw_nom_mes_sesio);

            view.setTag(item);
        }
        String nomMes = getItem(pos);
        // Activation is set on the text view's parent so the whole row shows the selected state.
        if(MenuSessionsModel.getNomMes()!=null) {
            if (nomMes.equals(MenuSessionsModel.getNomMes())) {
                ((View)item.tw_nomMes.getParent()).setActivated(true);
            } else {
                ((View)item.tw_nomMes.getParent()).setActivated(false);
            }
        }

        // The current month shows the wheel icon with empty text; other rows clear the icon first,
        // because a reused row may still carry it from an earlier bind.
        if(nomCarpetaActual.equals(nomMes)){
            item.tw_lletraMes.setText("");
            item.tw_lletraMes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_roda_mes,0,0,0);
        } else {
            item.tw_lletraMes.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            item.tw_lletraMes.setText(getObject(nomMes));
        }
        item.tw_nomMes.setText(nomMes);

        return view;
    }

    /**
     * Tests the tags in a fixed order and returns the letter of the first one found anywhere in
     * the name, so a name containing both "MAR" and "MAY" gives the "M" of "MAR"; it returns null
     * when no tag matches.
     */
    private String getObject(String nom){
        if(nom.contains("ENE")){
            return "E";
        }else if(nom.contains("FEB")){
            return "F";
        }else if(nom.contains("MAR")){
            return "M";
        }else if(nom.contains("ABR")){
            return "A";
        }else if(nom.contains("MAY")){
            return "M";
        }else if(nom.contains("JUN")){
            return "J";
        }else if(nom.contains("JUL")){
            return "J";
        }else if(nom.contains("AGO")){
            return "A";
        }else if(nom.contains("SEP")){
            return "S";
        }else if(nom.contains("OCT")){
            return "O";
        }else if(nom.contains("NOV")){
            return "N";
        }else if(nom.contains("DIC")){
            return "D";
        }
        return null;
    }

    /**
     * Keeps the row's two text views so that rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView tw_lletraMes;
        TextView tw_nomMes;
    }
}
