/*
 * Supplies the rows of a list of session names, one row for each string, each showing the name
 * with a wheel icon at its right end. The row whose name equals the session last stored in
 * MenuSessionsModel is marked activated, and rows are reused through a ViewHolder kept in the view
 * tag.
 */
package buyo.roller35.sessionsfetes.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import buyo.roller35.R;

import java.util.ArrayList;

/**
 * Adaptador per mostrar els noms de la sessions de la carpeta
 * APP_PATH / mesSessio/
 */

public class MenuSessionsAdaptadorNomSessions extends ArrayAdapter<String> {
    private final ArrayList<String> listaItems ;
    private final LayoutInflater inflater ;

    /**
     * The context serves both the superclass and the inflater.
     */
    public MenuSessionsAdaptadorNomSessions(Context context, ArrayList<String> lista) {
        super(context, 0, lista) ;
        this.listaItems = lista ;
        this.inflater = LayoutInflater.from(context) ;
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
    public View getView(int pos, View rowView, ViewGroup parent) {
        ViewHolder item ;
        // A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row is
        // inflated and its text view is cached.
        if (rowView != null && (rowView.getTag() instanceof ViewHolder)) {
            item = (ViewHolder) rowView.getTag();
        } else {
            // Inflated with no parent, so the layout_ attributes on the row's root element in the
            // XML are not applied.
            rowView = inflater.inflate(R.layout.ui_menu_sesions_item_nomsessio, null) ;

            item = new ViewHolder();
            item.tw_nomSesio = rowView.findViewById(R.id.tw_nom_sesio);
            rowView.setTag(item);
        }
        String nomSessio = getItem(pos);

        // While no session has been picked, the row's activated state is left as it was.
        if(MenuSessionsModel.getNomSessio()!=null){
            if(nomSessio.equals(MenuSessionsModel.getNomSessio())){
                ((View)item.tw_nomSesio.getParent()).setActivated(true);
            }else{
                ((View)item.tw_nomSesio.getParent()).setActivated(false);
            }
        }
        item.tw_nomSesio.setText(nomSessio);
        // The right-hand icon is set on every bind, so every row shows it whatever its previous
        // use.
        item.tw_nomSesio.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_roda_nom_sessio,0);
        return rowView;
    }
    static class ViewHolder {
        TextView tw_nomSesio;
    }
}
