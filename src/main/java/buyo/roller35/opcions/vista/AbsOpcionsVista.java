/*
 * Base for the settings dialogs: onCreateDialog builds a bare Dialog into di, and each subclass
 * gives it a layout and then passes it to creaVistaInformacio for the save row, activation
 * checkbox, scrolling instructions and floating button. One static OpcionsControlador receives
 * every click, touch, key, focus and seekbar event from all subclasses, so setControlador must run
 * before a dialog registers its listeners. Cancelling runs the controller's back routine and
 * clears that reference. Click locking is layered: this class handles the save row and checkbox,
 * and subclasses add their own inputs.
 */
package buyo.roller35.opcions.vista;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import buyo.roller35.R;
import buyo.roller35.opcions.controlador.OpcionsControlador;
import buyo.roller35.opcions.model.AbsOpcionsModel;
import buyo.roller35.principal.MainActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

/** Radiografia VISTA
 *
 * - Clase base de les vistes d'opcions.
 * - Genera:
 *          - Dialog
 *          - CheckBox
 *          - SeekBar
 *          - Listeners dels inputs (pels clics dels inputs)
 *          - Rutina tecla BACK (en cas de CANCEL·lació del Dialog)
 *          - Instruccions
 *          - FloatingActionButton
 */

public abstract class AbsOpcionsVista extends DialogFragment {

    private TextView informacio;
    // Text segons l'estat d'activació del model.
    public CheckBox checkBox;
    /**
     * Static, so every subclass registers the same object; it is null after onCancel, and a
     * listener set while it is null is just null.
     */
    private static OpcionsControlador controlador = null;   // Gestiona TOTS els event listeners
    private TableRow tr_save;
    private FloatingActionButton fb = null;
    public Dialog di;
    SeekBar sb;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in di because subclasses call this first and then set the content view and find
        // widgets on it; requireNonNull throws if the fragment has no activity.
        di = new Dialog(Objects.requireNonNull(getActivity()));
        di.setCanceledOnTouchOutside(false);
        return di;
    }

    /*
       - Necessari el controlador per a cada seekbar, button ...
     */
    public static void setControlador (OpcionsControlador import_controlador) {
        controlador = import_controlador;
    }
    private void setListener (TableRow v) { v.setOnClickListener(controlador); }
    void setListener (EditText v) {
        v.setOnTouchListener(controlador);
        v.setOnKeyListener(controlador);
        v.setOnFocusChangeListener(controlador);
    }
    void setListener (TextView v) {
        v.setOnClickListener(controlador);
    }
    void setListener (SeekBar v) {v.setOnSeekBarChangeListener(controlador);}

    /*
       Instruccions i Botó save + FloatingActionButton de la MainActivity.
     */
    final void creaVistaInformacio (AbsOpcionsModel model) {

        /* 1. BOTO SAVE */
        tr_save = di.findViewById(R.id.fila_save);
        // Every lookup in this method needs the subclass to have called setContentView on di
        // beforehand.
        setListener(tr_save);

        /* 2. CHECKBOX ACTIVACIÓ */
        checkBox = di.findViewById(R.id.cb_activar);
        // The label offers the opposite action: an active model shows DESACTIVAR, an inactive one
        // ACTIVAR.
        if (model.getEsticActivat()) checkBox.setText(model.DESACTIVAR);
        else                         checkBox.setText(model.ACTIVAR);

        /* 3. INFORMACIÓ */
        informacio = di.findViewById(R.id.tw_instruccions);
        informacio.setMovementMethod(new ScrollingMovementMethod());
        informacio.setText(model.getInstruccions());

        // 4. FLOATING ACTION BUTTON (a dalt a la dreta).
        FloatingActionButton fb = di.findViewById(R.id.fab);
        MainActivity.activity.setListener(fb);
        // Pins the button's container to the top right corner with 8 pixel margins on each side.
        CoordinatorLayout.LayoutParams param = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.TOP| Gravity.RIGHT;
        param.setMargins(8, 8, 8, 8);
        di.findViewById(R.id.layout_fab).setLayoutParams(param);
    }

    public final void refrescaInstruccions (StringBuilder dades)              { informacio.setText(dades); }
    /**
     * sb is assigned only by a subclass (the series view); this puts the bar back to 0 and
     * disables it until an input is chosen.
     */
    public void       iniciaSeekbar() {sb.setProgress(0); sb.setEnabled(false);}
    public void       iniciaSeekbar (int idTextView) {}
    public abstract   void refrescaInputs();
    public void       refrescaInputs(int ultim_clicat, int progress) {}

    // Rutina tecla BACK.
    @Override
    public final void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
        // Nulling the static field means setControlador is needed again before the next dialog
        // wires its listeners.
        controlador.ferRutinaBack();
        controlador = null;
    }

    /**
     * Only the save row and checkbox; subclasses extend both methods to cover their own inputs.
     */
    public void desactivarClics() {tr_save.setEnabled(false);       checkBox.setEnabled(false);}
    public void activarClics()      {tr_save.setEnabled(true);        checkBox.setEnabled(true);}
}
