/*
 * Builds and keeps current a dialog for editing five heart-rate zones, plus age and basal heart
 * rate, all read from and written to a static zone model. onCreateDialog must run first, since
 * every other method uses the views it looks up. A tap on a zone label goes to iniciaSeekbar(id),
 * which marks that label and loads the zone's stored value into the shared seekbar.
 * refrescaInputs(id, progress) stores a new value for that zone and redraws its percentage and
 * absolute texts.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import buyo.roller35.R;
import buyo.roller35.model.Utils;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.opcions.model.OpcionsZonesModel;

/**
 * Vista de la finestra d'opcions per les zones.
 *
 */
public class OpcionsZonesVista extends AbsOpcionsVista {

	/**
	 * One shared view object: creaInstancia builds it on the first call and returns the same
	 * object on every later call.
	 */
	private static OpcionsZonesVista instance = null;

	/**
	 * Replaced on every creaInstancia call, even when the view is reused, so the existing view
	 * reads the latest model passed in.
	 */
	private static OpcionsZonesModel model = null;

	private EditText edtx_edad, edtx_fbasal;

	private TextView tw_f1, tw_f2, tw_f3, tw_f4, tw_f5;

	public static OpcionsZonesVista creaInstancia(AbsOpcionsModel model) {
		// The cast throws ClassCastException if the argument is not an OpcionsZonesModel.
		OpcionsZonesVista.model = (OpcionsZonesModel) model;
		if (instance == null)
			instance = new OpcionsZonesVista();
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The result of this call is not used; the method returns the field di instead.
		super.onCreateDialog(savedInstanceState);

		di.setContentView(R.layout.ui_ajustos_zones);

		((TextView) di.findViewById(R.id.tw_titol_zones))
				.setText(R.string.titol_ajustos_zones);
		((TextView) di.findViewById(R.id.tw_modificar_zones))
				.setText(R.string.modifica_zones);
		((TextView) di.findViewById(R.id.tw_modificar_zones))
				.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) di.findViewById(R.id.tw_modificar_dades))
				.setText(R.string.modificar_dades);
		((TextView) di.findViewById(R.id.tw_modificar_dades))
				.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) di.findViewById(R.id.tw_text_fc_basal))
				.setText(R.string.fc_basal);
		((TextView) di.findViewById(R.id.tw_text_edad)).setText(R.string.edat);
		((TextView) di.findViewById(R.id.tw_text_fcm)).setText(R.string.fc_max);

		// Each zone label gets a listener so that tapping it picks the zone the seekbar edits.
		tw_f1 = di.findViewById(R.id.tw_f1);
		setListener(tw_f1);
		tw_f2 = di.findViewById(R.id.tw_f2);
		setListener(tw_f2);
		tw_f3 = di.findViewById(R.id.tw_f3);
		setListener(tw_f3);
		tw_f4 = di.findViewById(R.id.tw_f4);
		setListener(tw_f4);
		tw_f5 = di.findViewById(R.id.tw_f5);
		setListener(tw_f5);

		edtx_fbasal = di.findViewById(R.id.edtx_fbasal);
		setListener(edtx_fbasal);
		edtx_edad = di.findViewById(R.id.edtx_edad);
		setListener(edtx_edad);

		sb = di.findViewById(R.id.seekbar);
		setListener(sb);
		// The maximum is set before any progress, because a SeekBar clamps progress to its current
		// maximum.
		sb.setMax(model.getV_MaxPerCentZona());
		iniciaSeekbar();
		// Runs only after every view field is assigned, because it writes to all of them.
		refrescaInputs();

		super.creaVistaInformacio(model);

		return di;
	}

	/**
	 * Refresca totes les dades
	 */
	@Override
	public void refrescaInputs() {
		// Zone indices 0 to 4 map to tw_f1 to tw_f5, both here and in the absolute texts below.
		tw_f1.setText(model.getV_PerCentZona(0));
		tw_f2.setText(model.getV_PerCentZona(1));
		tw_f3.setText(model.getV_PerCentZona(2));
		tw_f4.setText(model.getV_PerCentZona(3));
		tw_f5.setText(model.getV_PerCentZona(4));

		edtx_edad.setText(String.valueOf(model.getV_edad()));
		edtx_fbasal.setText(String.valueOf(model.getV_fbasal()));

		((TextView) di.findViewById(R.id.tw_fcm)).setText(model.getV_fcm()
				+ Utils.get_cor());
		((TextView) di.findViewById(R.id.tw_f1a))
				.setText(model.getV_AbsolutZona(0));
		((TextView) di.findViewById(R.id.tw_f2a))
				.setText(model.getV_AbsolutZona(1));
		((TextView) di.findViewById(R.id.tw_f3a))
				.setText(model.getV_AbsolutZona(2));
		((TextView) di.findViewById(R.id.tw_f4a))
				.setText(model.getV_AbsolutZona(3));
		((TextView) di.findViewById(R.id.tw_f5a))
				.setText(model.getV_AbsolutZona(4));
	}

	/**
	 * Actualiza els inputs
	 * 
	 * @param id_clicat
	 * @param progress
	 */
	@Override
	public void refrescaInputs(int id_clicat, int progress) {

		// An id that is not one of the five zone labels matches no case, so nothing is stored.
		switch (id_clicat) {
		case R.id.tw_f1:
			refresca(0, progress, tw_f1, di.findViewById(R.id.tw_f1a));
			break;
		case R.id.tw_f2:
			refresca(1, progress, tw_f2, di.findViewById(R.id.tw_f2a));
			break;
		case R.id.tw_f3:
			refresca(2, progress, tw_f3, di.findViewById(R.id.tw_f3a));
			break;
		case R.id.tw_f4:
			refresca(3, progress, tw_f4, di.findViewById(R.id.tw_f4a));
			break;
		case R.id.tw_f5:
			refresca(4, progress, tw_f5, di.findViewById(R.id.tw_f5a));
			break;
		}
	}

	/**
	 * Stores the value first, then reads it back, so both texts show what the model now holds.
	 */
	private void refresca(int idZona, int progress, TextView tw_f, TextView tw_fa){
		model.setV_zona(idZona, progress);
		tw_f.setText(model.getV_PerCentZona(idZona));
		tw_fa.setText(model.getV_AbsolutZona(idZona));
		
	}
	
	@Override
	public void iniciaSeekbar(int id) {
		// The seekbar is enabled even for an id that matches no case; its progress is then left
		// unchanged.
		sb.setEnabled(true);
		switch (id) {
		case R.id.tw_f1:
			tw_f1.setSelected(true);
			sb.setProgress(model.getV_zona(0));
			break;
		case R.id.tw_f2:
			tw_f2.setSelected(true);
			sb.setProgress(model.getV_zona(1));
			break;
		case R.id.tw_f3:
			tw_f3.setSelected(true);
			sb.setProgress(model.getV_zona(2));
			break;
		case R.id.tw_f4:
			tw_f4.setSelected(true);
			sb.setProgress(model.getV_zona(3));
			break;
		case R.id.tw_f5:
			tw_f5.setSelected(true);
			sb.setProgress(model.getV_zona(4));
			break;
		}
	}

	@Override
	public void desactivarClics() {
		super.desactivarClics();
		// Turns off all five zone labels and both edit fields, then calls iniciaSeekbar() to reset
		// the seekbar.
		tw_f1.setEnabled(false);
		tw_f2.setEnabled(false);
		tw_f3.setEnabled(false);
		tw_f4.setEnabled(false);
		tw_f5.setEnabled(false);
		edtx_edad.setEnabled(false);
		edtx_fbasal.setEnabled(false);
		iniciaSeekbar();
	}

	@Override
	public void activarClics() {
		// Unlike desactivarClics, this does not touch the seekbar; a later tap on a zone label
		// sets it up again.
		super.activarClics();
		tw_f1.setEnabled(true);
		tw_f2.setEnabled(true);
		tw_f3.setEnabled(true);
		tw_f4.setEnabled(true);
		tw_f5.setEnabled(true);
		edtx_edad.setEnabled(true);
		edtx_fbasal.setEnabled(true);
	}
}
