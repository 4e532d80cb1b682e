/*
 * Builds a session file from the bundled asset exemple.csv, copying each non-empty line into it as
 * a record and then saving the file.
 */
package buyo.roller35.sessio.controlador;

import android.content.res.AssetManager;
import android.util.Log;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessio.model.SessioModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SessioExemple {
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* MÉTODOS ESTÁTICOS
     *
     * ----------------------------------------------------------------------------------- */
    
    /* CREA UNA SESSIÓ A PARTIR DELS REGISTRES DE L'ASSET exemple.csv */
    public static void crearSessio() {
        SessioModel model = SessioModel.crearInstancia();
        // Returns before reading the asset when the file can't be created.
        if (!model.creaArxiu()) {
            SoiVeuControlador.notifica(R.string.error_en_crear_arxiu);
            return;
        }
        try {
            AssetManager assets = MainActivity.activity.getAssets();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(assets.open("exemple.csv")));
            // The first line is read before the loop; an empty asset gives null here, the body
            // skips it and the loop ends after one more read.
            String registre = buffer.readLine();
            do {
                if (registre != null && registre.length() > 0) {
                    // readLine drops the line terminator, so each record gets CRLF again; blank
                    // lines are left out.
                    model.gravarRegistre(registre + "\r\n");
                }
               registre = buffer.readLine();
            } while (registre != null);
            buffer.close();
            model.desarArxiu();
        } catch (IOException e) {
            Log.e("Error", e.toString());
        }
    }
    
    /****************************************************************************************/
}
