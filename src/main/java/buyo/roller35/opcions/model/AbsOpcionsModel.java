/*
 * Base for the settings models: each subclass loads stored values, takes user input, checks it and
 * writes it back to storage. getInput keeps track, through the shared dadesNoves flag, of whether
 * any input differed from what is stored.
 */
package buyo.roller35.opcions.model;

import android.widget.EditText;

abstract public class AbsOpcionsModel
{
	public boolean dadesNoves;

	final String AVISO_ACTIVADO = "AVISO ACTIVADO!\n\n" +
			"* Para desactivar el aviso pulsa la casilla: Desactivar y pulsa Save.\n\n" +
			"* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.";

	final String AVISO_DESACTIVADO = "AVISO DESACTIVADO!\n\n" +
			"* Para activar el aviso, pulsa la casilla: Activar y pulsa Save.\n\n" +
			"* Para guardar los datos, el aviso tiene que estar activado y pulsar Save.";

	public final String ACTIVAR = "Activar";
	public final String DESACTIVAR = "Desactivar";

	public abstract void iniciaAtributs();
	public abstract StringBuilder getInstruccions();
	public abstract void serialitzaDades();
	public abstract boolean verificaRequisits();
	// True si l'avís està activat, false altrament
	public abstract boolean getEsticActivat();
	public abstract void setEsticActivat(final boolean flag);

	public void capturaInput(final EditText edtx)
	{
	}

	/**
	 * Returns the user value and sets dadesNoves when it differs from the stored one, otherwise
	 * returns the stored value; e.g. (150, 140) gives 150 and marks new data. Subclasses clear the
	 * flag after saving.
	 */
	Object getInput(final Object usrInput, final Object valorBd)
	{
		if(!valorBd.equals(usrInput))
		{
			dadesNoves = true;
			return usrInput;
		}
		return valorBd;
	}
}
