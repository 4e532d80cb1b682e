/*
 * Edits the interval-timer settings: series time, recovery time and countdown, each as minutes and
 * seconds, plus the number of repetitions. The single instance loads them from BD_App in
 * iniciaAtributs, and callers update them through the public setters. verificaRequisits rejects a
 * zero series or recovery time, and serialitzaDades writes all seven back and clears dadesNoves.
 * The instruction and menu texts are built from the stored BD_App values, not from the pending
 * fields, so they show new values only after saving.
 */
package buyo.roller35.opcions.model;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;

public class OpcionsSeriesModel extends AbsOpcionsModel
{
	private int v_s_serie;
	private int v_m_serie;

	private int v_s_enrrere;
	private int v_m_enrrere;

	private int v_s_recuperacio;
	private int v_m_recuperacio;

	private  int v_repeticions;



	private static OpcionsSeriesModel instance = null;

	private OpcionsSeriesModel(){}

	/**
	 * Lazily creates the one instance; pending field values and dadesNoves persist between calls.
	 */
	public static OpcionsSeriesModel creaInstancia()
	{
		if(instance == null)
			instance = new OpcionsSeriesModel();

		return instance;
	}


	@Override
	public void iniciaAtributs()
	{
		v_m_serie = BD_App.getV_TempsMinutsSeries();
		v_s_serie = BD_App.getV_TempsSegonsSeries();

		v_m_recuperacio = BD_App.getV_RecuperacioTempsMinutsSeries();
		v_s_recuperacio = BD_App.getV_RecuperacioTempsSegonsSeries();

		v_m_enrrere = BD_App.getV_CompteEnrrereTempsMinutsSeries();
		v_s_enrrere = BD_App.getV_CompteEnrrereTempsSegonsSeries();

		v_repeticions = BD_App.getV_RepeticionsSeries();
	}

	//Calcula les dades per mostrar-les en format String a la vista
	public static String getInformacioMenu()
	{
		// Menu summary in the order repetitions, series time, recovery time, countdown, with each
		// time given as Utils.get_mm minutes and Utils.get_ss seconds.
		return BD_App.getV_RepeticionsSeries() + " - " + Utils.get_mm(BD_App.getV_TempsMinutsSeries()) + " "+ Utils.get_ss(BD_App.getV_TempsSegonsSeries()) + " - " + Utils.get_mm(BD_App.getV_RecuperacioTempsMinutsSeries()) + " " + Utils.get_ss(BD_App.getV_RecuperacioTempsSegonsSeries()) + " - " + Utils.get_mm(BD_App.getV_CompteEnrrereTempsMinutsSeries()) + " " + Utils.get_ss(BD_App.getV_CompteEnrrereTempsSegonsSeries());
	}


	//Calcula les dades per mostrar-les en format String a la vista
	public StringBuilder getInstruccions()
	{
		// Whether the active text is shown is read straight from BD_App.isActivat_AvisSeries(),
		// the same flag that getEsticActivat returns.
		final StringBuilder dades = new StringBuilder();

		// * Si el boto està activat
		if(BD_App.isActivat_AvisSeries())
		{
			dades.append(AVISO_ACTIVADO);
			dades.append("\n\n");

			dades.append("* Las series duran: ");
			dades.append(Utils.get_mm(BD_App.getV_TempsMinutsSeries()));
			dades.append(" ");
			dades.append(Utils.get_ss(BD_App.getV_TempsSegonsSeries()));
			dades.append("\n");

			dades.append("* Cuando termine la cuenta atras oiras: TIEMPO.");
			dades.append("\n");

			dades.append("* El tiempo de recuperación es de:  ");
			dades.append(Utils.get_mm(BD_App.getV_RecuperacioTempsMinutsSeries()));
			dades.append(" ");
			dades.append(Utils.get_ss(BD_App.getV_RecuperacioTempsSegonsSeries()));
			dades.append("\n");

			dades.append("* El numero de series es de :  ");
			dades.append(Utils.get_0v(BD_App.getV_RepeticionsSeries()));
			dades.append("\n");

			dades.append("* La cuenta atras es de :  ");
			dades.append(Utils.get_mm(BD_App.getV_CompteEnrrereTempsMinutsSeries()));
			dades.append(" ");
			dades.append(Utils.get_ss(BD_App.getV_CompteEnrrereTempsSegonsSeries()));
			dades.append("\n");

			dades.append("\n");
			dades.append("* Desde el menu puedes reiniciar el temporizador.\n");

		}
		//* Si el boto està desactivat
		else
		{
			dades.append(AVISO_DESACTIVADO);
			dades.append("\n\n");
		}
		return dades;
	}

	@Override
	public void serialitzaDades()
	{
		// Saves the seven pending values as they stand. It does not call verificaRequisits itself,
		// so checking first is up to the caller.
		BD_App.setV_TempsMinutsSeries(v_m_serie);
		BD_App.setV_TempsSegonsSeries(v_s_serie);

		BD_App.setV_RecuperacioTempsMinutsSeries(v_m_recuperacio);
		BD_App.setV_RecuperacioTempsSegonsSeries(v_s_recuperacio);

		BD_App.setV_RepeticionsSeries(v_repeticions);

		BD_App.setV_CompteEnrrereTempsMinutsSeries(v_m_enrrere);
		BD_App.setV_CompteEnrrereTempsSegonsSeries(v_s_enrrere);

		dadesNoves = false;
		SoiVeuControlador.notifica(R.string.desant_dades);

	}

	@Override
	public boolean verificaRequisits()
	{
		// A duration is zero only when both its minutes and its seconds are 0: 0 min 30 s passes,
		// while 0 min 0 s is rejected. The countdown and the repetition count are not checked.
		if(v_m_serie == 0 & v_s_serie == 0)
		{
			SoiVeuControlador.notifica("Error, la duración de la serie no puede ser cero.");
			return false;
		}

		if(v_m_recuperacio == 0 & v_s_recuperacio == 0)
		{
			SoiVeuControlador.notifica("Error, el tiempo de recuperación no puede ser cero.");
			return false;
		}

		return true;
	}


	// ##### Getters i setters

	@Override
	public boolean getEsticActivat()
	{
		return BD_App.isActivat_AvisSeries();
	}

	@Override
	public void setEsticActivat(boolean estat)
	{
		BD_App.setActivat_AvisSeries(estat);
	}

	public int getV_s_serie()
	{
		return v_s_serie;
	}


	public int getV_m_serie()
	{
		return v_m_serie;
	}

	public int getV_s_enrrere()
	{
		return v_s_enrrere;
	}

	public int getV_m_enrrere()
	{
		return v_m_enrrere;
	}

	public int getV_s_recuperacio()
	{
		return v_s_recuperacio;
	}

	public int getV_m_recuperacio()
	{
		return v_m_recuperacio;
	}

	public int getV_repeticions()
	{
		return v_repeticions;
	}


	//####################################### Setters############################//


	public void setV_s_serie(final int progress)
	{
		// Each setter unboxes getInput's result. That result is the new value when it differs from
		// the stored one, which also sets dadesNoves, and the stored value otherwise. E.g. with 45
		// s stored, progress 30 keeps 30 and flags new data, while progress 45 leaves the flag as
		// it is.
		v_s_serie = (int)getInput(progress, BD_App.getV_TempsSegonsSeries());
	}

	public void setV_m_serie(final int progress)
	{
		v_m_serie = (int)getInput(progress, BD_App.getV_TempsMinutsSeries());
	}

	public void setV_s_enrrere(final int progress)
	{
		v_s_enrrere = (int)getInput(progress, BD_App.getV_CompteEnrrereTempsSegonsSeries());
	}

	public void setV_m_enrrere(final int progress)
	{
		v_m_enrrere =  (int)getInput(progress, BD_App.getV_CompteEnrrereTempsMinutsSeries());
	}

	public void setV_s_recuperacio(final int progress)
	{
		v_s_recuperacio = (int)getInput(progress, BD_App.getV_RecuperacioTempsSegonsSeries());
	}

	public void setV_m_recuperacio(final int progress)
	{
		v_m_recuperacio = (int)getInput(progress, BD_App.getV_RecuperacioTempsMinutsSeries());
	}

	public void setV_repeticions(final int progress)
	{
	    v_repeticions = (int)getInput(progress, BD_App.getV_RepeticionsSeries());
	}

	//Retorna el màxim de segons i minuts
	public int getV_MaxSegonsMinuts()
	{
		// Returns the shared BD_App.MAXIM_SEGONS_MINUTS constant, the same limit for minutes and
		// for seconds.
		return BD_App.MAXIM_SEGONS_MINUTS;
	}
}
