/*
 * Feeds the settings menu list with one row per option string. Row views are reused through a
 * ViewHolder, and each row goes to MenuOpcionsModel.refrescaUi, which fills in its name, value
 * text and check icon.
 */
package buyo.roller35.opcions.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.principal.MainActivity;

import java.util.ArrayList;

public class MenuOpcionsAdaptador extends BaseAdapter
{
	private final ArrayList<String> llistaOpcions;
	//Inflador del llistat
	private final LayoutInflater inflater;

	public MenuOpcionsAdaptador(final ArrayList<String> llistaOpcions_in)
	{
		llistaOpcions = llistaOpcions_in;
		// MainActivity.activity must already be set when the adapter is built, because the
		// inflater takes its context from it.
		inflater = LayoutInflater.from(MainActivity.activity);
	}

	@Override
	public int getCount()
	{
		return llistaOpcions.size();
	}

	@Override
	public Object getItem(int position)
	{
		return llistaOpcions.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when its tag is a ViewHolder. Otherwise the row is
		// inflated again and its two text views are cached in a new holder, so findViewById runs
		// once per row view rather than on every bind.
		ViewHolder holder;

		//Convert view, veure si ha estat inflat un objecte view amb aquest layout
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			convertView = inflater.inflate(R.layout.ui_ajustos_menu_item, null);
			//Recuperem els elements de la UI de l'item
			holder = new ViewHolder();
			holder.tw_nom = convertView.findViewById(R.id.tw_nom);
			holder.tw_valor = convertView.findViewById(R.id.tw_valor);

			convertView.setTag(holder);
		} else //Recuperem el holder
			holder = (ViewHolder) convertView.getTag();

		MenuOpcionsModel.refrescaUi(llistaOpcions.get(position), holder);


		return convertView;
	}

	static class ViewHolder
	{
		TextView tw_nom;
		TextView tw_valor;
	}
}
