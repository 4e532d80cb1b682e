/*
 * Holds the fixed list of six settings options and paints each menu row from stored settings. The
 * list is static and is refilled by the constructor, so the adapter and getTag read whatever the
 * latest instance built. Each row shows the option name, a green or red check taken from BD_App's
 * state, and a summary text from the matching options model. The row matching
 * ultimAjustSeleccionat is marked activated.
 */
package buyo.roller35.opcions.model;

import android.view.View;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;

import java.util.ArrayList;

public class MenuOpcionsModel
{
	public static final String OPCIO_POLS  = "AJUSTES PULSO";
	public final static String OPCIO_ZONES = "AJUSTES ZONAS";
	public final static String OPCIO_VELOCITAT = "AJUSTES VELOCIDAD";
	public final static String OPCIO_TRAM = "AJUSTES TRAMO";
	public final static String OPCIO_SERIES = "AJUSTES SERIES";
	public final static String OPCIO_VINCULAR = "VINCULAR PULSOMETRO";

	private static ArrayList<String> llistaOpcions;
	public static String ultimAjustSeleccionat = null;

	public MenuOpcionsModel()
	{
		llistaOpcions = new ArrayList<>();
		llistaOpcions.add(OPCIO_POLS);
		llistaOpcions.add(OPCIO_ZONES);
		llistaOpcions.add(OPCIO_VELOCITAT);
		llistaOpcions.add(OPCIO_TRAM);
		llistaOpcions.add(OPCIO_SERIES);
		llistaOpcions.add(OPCIO_VINCULAR);

	}

	public MenuOpcionsAdaptador getAdaptadorLlistaOpcions()
	{
		if(llistaOpcions != null)
			return new MenuOpcionsAdaptador(llistaOpcions);
		else
			return null;
	}


	/**
	 * The tag must equal one of the OPCIO_ constants for the check and value text to be set; any
	 * other string only sets the name. A null tag throws from the String switch.
	 */
	public static void refrescaUi(final String tag, final MenuOpcionsAdaptador.ViewHolder holder)
	{
		switch(tag)
		{
			case OPCIO_POLS:
				pintarCheck(holder, BD_App.isActivat_Pols(), tag);
				holder.tw_valor.setText(OpcionsPolsModel.getInformacioMenu());
				break;

			case OPCIO_ZONES:
				pintarCheck(holder, BD_App.isActivat_Pols(), tag);
				holder.tw_valor.setText(OpcionsZonesModel.getInformacioMenu());
				break;

			case OPCIO_VELOCITAT:
				pintarCheck(holder, BD_App.isActivat_Velocitat(), tag);
				holder.tw_valor.setText(OpcionsVelocitatModel.getInformacioMenu());
				break;

			case OPCIO_TRAM:
				pintarCheck(holder, BD_App.isActivat_Tram(), tag);
				holder.tw_valor.setText(OpcionsTramModel.getInformacioMenu());
				break;

			case OPCIO_SERIES:
				pintarCheck(holder, BD_App.isActivat_AvisSeries(), tag);
				holder.tw_valor.setText(OpcionsSeriesModel.getInformacioMenu());
				break;

			case OPCIO_VINCULAR:
				// The pairing row counts as done whenever the stored MAC differs from the
				// BD_App.VINCULAR marker.
				pintarCheck(holder, !BD_App.getMAC().equals(BD_App.VINCULAR), tag);
				holder.tw_valor.setText(BD_App.getNom() + "\n" + BD_App.getMAC());
				break;
		}

		holder.tw_nom.setText(tag);
	}

	/**
	 * While no option has been selected, the parent row's activated state is left untouched, so a
	 * recycled row keeps whatever state it had. Once a selection exists, only the row whose tag
	 * matches it is activated.
	 */
	private static void pintarCheck(final MenuOpcionsAdaptador.ViewHolder holder, final boolean flag, final String tag)
	{
		//Si s'ha de pintar el activat, per veure que està activat amb el selector personalitzat
		if(ultimAjustSeleccionat != null)
			if(ultimAjustSeleccionat.equals(tag))
				((View)holder.tw_nom.getParent()).setActivated(true);
			else
				((View)holder.tw_nom.getParent()).setActivated(false);

		//Pintem el check del item
		if(flag) //Verd
			holder.tw_nom.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_check_verd,0);
		else //Vermell
			holder.tw_nom.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_check_vermell,0);
	}

	//Getter
	public String getTag(final int position)
	{
		return llistaOpcions.get(position);
	}

	//Setter
	public void setTagSeleccionat(final String tag)
	{
		ultimAjustSeleccionat = tag;
	}
}
