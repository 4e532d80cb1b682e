/*
 * Dialog fragment that shows the device found by the scan and asks whether to link it or, when a
 * device is already stored, whether to replace it. Both buttons go to the EscanerControlador
 * passed to getInstancia, and cancelling the dialog stops the scan.
 */
package buyo.roller35.pulsometre.escaner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;

public class EscanerVista extends DialogFragment {
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* ATRIBUTOS ESTÁTICOS
     *
     * static - atributos de clase
     * ----------------------------------------------------------------------------------- */
    
    private static EscanerControlador controlador = null;
    private static EscanerModel model             = null;
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* MÉTODOS ESTÁTICOS
     *
     * ----------------------------------------------------------------------------------- */
    
    public static EscanerVista getInstancia(EscanerModel model, EscanerControlador controlador) {
        // Model and controller go into static fields rather than fragment arguments;
        // onCreateDialog and onCancel read them from there, so getInstancia must run before the
        // dialog is shown.
        EscanerVista.model = model;
        EscanerVista.controlador = controlador;
        return new EscanerVista();
    }
    
    /****************************************************************************************/
    /* MÉTODOS PÚBLICOS
     *
     *
     * ----------------------------------------------------------------------------------- */
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder d = new AlertDialog.Builder(activity);
        // When the stored MAC equals BD_App.VINCULAR the dialog offers linking; otherwise its
        // title shows the stored name and MAC, its message shows the new device, and it offers a
        // change button.
        if (BD_App.getMAC().equals(BD_App.VINCULAR)) {
            d.setTitle(R.string.vols_vincular)
             .setMessage(getString(R.string.marca) + model.nomPulsometre + getString(R.string.mac) + model.macPulsometre)
             .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info, null))
             .setPositiveButton(R.string.vincular, controlador)
             .setNegativeButton(R.string.ignorar, controlador);
        } else {
            d.setTitle(getString(R.string.anterior) + BD_App.getNom() + "\n " + BD_App.getMAC())
             .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info, null))
             .setMessage(getString(R.string.nou) + model.nomPulsometre + "\n " + model.macPulsometre)
             .setPositiveButton(R.string.canviar, controlador)
             .setNegativeButton(R.string.ignorar, controlador);
        }
        return d.create();
    }
    
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling with the back key or a touch outside fires neither button, so the scan is
        // stopped here and the static references are dropped; System.gc only requests a
        // collection.
        super.onCancel(dialog);
        Utils.printInfo(new Exception(), this.getClass().getSimpleName(), "");
        EscanerControlador.aturarEscaner();
        controlador = null;
        model = null;
        System.gc();
    }
}
