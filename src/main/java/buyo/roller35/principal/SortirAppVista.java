/*
 * Confirmation dialog for leaving the app. getInstancia stores the activity in a static field and
 * returns a new fragment, and onCreateDialog gives both buttons to that activity's onClick.
 */
package buyo.roller35.principal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import buyo.roller35.R;

public class SortirAppVista extends DialogFragment {
    private static MainActivity controlador=null;

    public static SortirAppVista getInstancia(MainActivity controlador) {
        SortirAppVista.controlador=controlador;
        return new SortirAppVista();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog d;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sortir_app)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.sortir, controlador)
                .setNegativeButton(R.string.continuar, controlador);
        d = builder.create();
        // A tap outside the dialog does not dismiss it, so the user must answer with a button.
        d.setCanceledOnTouchOutside(false);
        return d;
    }
}
