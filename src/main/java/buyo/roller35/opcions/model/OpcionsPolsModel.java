/*
 * Edits the heart-rate alert settings: start pulse, end pulse, pulse margin and time margin. The
 * single instance copies stored values into string fields in iniciaAtributs, and capturaInput
 * overwrites them from the edit boxes. verificaRequisits then checks them, and serialitzaDades
 * writes them back to BD_App and clears dadesNoves. iniciaAtributs has to run first, since the
 * fields are null until then and both the checks and the save would throw on them.
 */
package buyo.roller35.opcions.model;

import android.widget.EditText;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.notificacions.SoiVeuControlador;

public class OpcionsPolsModel extends AbsOpcionsModel
{
	private static OpcionsPolsModel instance = null;

	private String v_inici_pols, v_fi_pols, v_marge_pols, v_marge_temps;

	private OpcionsPolsModel(){}

	/**
	 * Lazily creates the one instance; later calls return the same object, so field values and
	 * dadesNoves carry over between uses.
	 */
	public static OpcionsPolsModel creaInstancia()
	{
		if(instance == null)
			instance = new OpcionsPolsModel();

		return instance;
	}


	@Override
	public void iniciaAtributs()
	{
		v_inici_pols = Integer.toString(BD_App.getV_PolsInici());
		v_fi_pols = Integer.toString(BD_App.getV_PolsFi());
		v_marge_pols = Integer.toString(BD_App.getV_PolsMargeBatecs());
		v_marge_temps = Integer.toString(BD_App.getV_PolsMargeTemps());

	}

	@Override
	public StringBuilder getInstruccions()
	{
		final StringBuilder dades = new StringBuilder();

		// * Si el boto està activat
		if(getEsticActivat())
		{
			dades.append(AVISO_ACTIVADO);
			dades.append("\n\n");

			dades.append("* Notificaré, el pulso entre los ");
			dades.append(v_inici_pols.replace('.', ','));
			dades.append(" y los ");
			dades.append(v_fi_pols.replace('.', ','));
			dades.append(" latidos.");
			dades.append("\n");

			//* Si hi ha marge de temps
			if(BD_App.getV_PolsMargeTemps() == 1)
			{
				// This wording is chosen when the stored time margin in BD_App is 1; any other
				// stored value uses the text that quotes the pending margin in seconds.
				dades.append("* Te avisaré cada segundo, sólo si la diferencia es de ");
				dades.append(v_marge_pols);
				dades.append(" latidos.");
			} else{
				dades.append("* Te avisaré cada  ");
				dades.append(v_marge_temps);
				dades.append(" segundos, si la diferencia es de ");
				dades.append(v_marge_pols);
				dades.append(" latidos.");
				dades.append("\n");
			}

		}
		//* Si el boto està desactivat
		else
		{
			dades.append(AVISO_DESACTIVADO);
			dades.append("\n\n");
		}
		return dades;
	}

	public static String getInformacioMenu()
	{
		// Summary for the menu row: start, end and pulse margin, each followed by Utils.get_cor(),
		// then the time margin followed by Utils.get_s().
		return BD_App.getV_PolsInici() + Utils.get_cor() + " - " + BD_App.getV_PolsFi() + Utils.get_cor() + " - " + BD_App.getV_PolsMargeBatecs() + Utils.get_cor() + " - " + BD_App.getV_PolsMargeTemps() + Utils.get_s();
	}


	/**
	 * Checks run in order, and the first failure is spoken and stops the rest. Example: start 120,
	 * end 120 with margins 2 and 5 passes the range check (50 to 230 inclusive) but fails because
	 * start is not below end. Margins of 12 pulses and 5 seconds pass every earlier check and fail
	 * only on the limit of 10.
	 */
	@Override
	public boolean verificaRequisits()
	{
		//Si algun dels valors està buit, no verifiquem la activació del boto i no serialitzem
		if(v_inici_pols.length() == 0 || v_fi_pols.length() == 0 || v_marge_pols.length() == 0 || v_marge_temps.length() == 0)
		{
			SoiVeuControlador.notifica("Atención. Los datos no son coherentes");
			return false;
		}
		//Si el marge de temps o el marge de pols es 0
		else if(Integer.parseInt(v_marge_temps) < 1  || Integer.parseInt(v_marge_pols) < 1)
		{
			SoiVeuControlador.notifica("Error, el márgen no puede valer cero");
			return false;
		}
		//Si es l'inici és inferior a 50 o superior a 230 o el final és superior a 230 o inferior a 50
		else if(Integer.parseInt(v_inici_pols) > 230 || Integer.parseInt(v_inici_pols) < 50 || Integer.parseInt(v_fi_pols) > 230 || Integer.parseInt(v_fi_pols) < 50)
		{
			SoiVeuControlador.notifica("Error,los valores han de ser superiores o iguales a 50 e inferiores a 230");
			return false;
		}
		//Si l'inici és igual o superior al final
		else if(Integer.parseInt(v_inici_pols) >= Integer.parseInt(v_fi_pols))
		{
			SoiVeuControlador.notifica("Error, el pulso de inicio no puede ser igual o superior al pulso final");
			return false;
		}
		//Si el marge de pols és superior a 10
		else if(Integer.parseInt(v_marge_pols) > 10)
		{
			SoiVeuControlador.notifica("Error, el margen del pulso ha de ser menor o igual a 10");
			return false;
		}
		//Les condicions són correctes
		return true;
	}


	@Override
	public void serialitzaDades()
	{
		BD_App.setV_PolsInici(Integer.parseInt(v_inici_pols));
		BD_App.setV_PolsFi(Integer.parseInt(v_fi_pols));
		BD_App.setV_PolsMargeBatecs(Integer.parseInt(v_marge_pols));
		BD_App.setV_PolsMargeTemps(Integer.parseInt(v_marge_temps));
		dadesNoves = false;
		SoiVeuControlador.notifica(R.string.desant_dades);
	}

	@Override
	public void capturaInput(EditText edtx)
	{
		int v_actual = 0;

		// An empty edit box counts as 0, which verificaRequisits later rejects as a zero margin or
		// an out-of-range pulse. Text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		final String input = edtx.getText().toString();
		if(input.length() != 0)
			v_actual = Integer.valueOf(input);

		// Only the four known edit ids are handled; any other id is ignored.
		switch(edtx.getId())
		{
			case R.id.edtx_inici_pols:
				setV_inici_pols(v_actual);
				break;

			case R.id.edtx_fi_pols:
				setV_fi_pols(v_actual);
				break;

			case R.id.edtx_marge_pols:
				setV_marge_pols(v_actual);
				break;

			case R.id.edtx_marge_temps_pols:
				setV_marge_temps(v_actual);
				break;
		}
	}

	@Override
	public boolean getEsticActivat()
	{
		return BD_App.isActivat_Pols();
	}

	@Override
	public void setEsticActivat(final boolean estat)
	{
		BD_App.setActivat_Pols(estat);
	}

	public String getV_fi_pols()
	{
		return v_fi_pols;
	}

	public String getV_inici_pols()
	{
		return v_inici_pols;
	}

	public String getV_marge_pols()
	{
		return v_marge_pols;
	}

	public String getV_marge_temps()
	{
		return v_marge_temps;
	}

	//Setters
	private void setV_fi_pols(final int v_actual)
	{
		// Each setter stores the typed value as a string and goes through getInput, so a value
		// that differs from the one in BD_App marks dadesNoves.
		v_fi_pols = Integer.toString((int)getInput(v_actual, BD_App.getV_PolsFi()));
	}

	private void setV_inici_pols(final int v_actual)
	{
		v_inici_pols = Integer.toString((int)getInput(v_actual, BD_App.getV_PolsInici()));
	}

	private void setV_marge_pols(final int v_actual)
	{
		v_marge_pols = Integer.toString((int)getInput(v_actual, BD_App.getV_PolsMargeBatecs()));
	}

	private void setV_marge_temps(final int v_actual)
	{
		v_marge_temps = Integer.toString((int)getInput(v_actual, BD_App.getV_PolsMargeTemps()));
	}
}
