/*
 * Records one session to a text file through a lazily created single instance whose file and
 * writer live in static fields. creaArxiu opens the file named by the app settings, gravarRegistre
 * appends pulse and GPS data or a given string, desarArxiu flushes and closes the writer, and
 * reanudarGravacio reopens the same file. finalitzarGravacio announces the save, closes the writer
 * and clears all static state, so the next crearInstancia starts from scratch.
 */
package buyo.roller35.sessio.model;

import android.util.Log;

import buyo.roller35.R;
import buyo.roller35.model.BD_App;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.sessio.controlador.SessioControlador;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class SessioModel
{
    private static File file;
    private static OutputStreamWriter stream = null;
    private static SessioModel sessioModelInstance = null;

    private SessioModel()
    {
    }

    public static SessioModel crearInstancia()
    {
        if (sessioModelInstance == null)
            sessioModelInstance = new SessioModel();
        return sessioModelInstance;
    }

    private void eliminaInstancia()
    {
        if (sessioModelInstance != null)
        {
            file = null;
            stream = null;
            sessioModelInstance = null;
        }
    }

    public boolean creaArxiu ()
    {
        // An open writer means the file was already created, so true is returned without reopening
        // it, since a non-append FileOutputStream would empty the file.
        if (stream == null)
        {
            try
            {
                //noinspection ConstantConditions
                file = new File(BD_App.getPathCarpetaSessio(), BD_App.getNomArxiuSessio());
                stream = new OutputStreamWriter(new FileOutputStream(file));
            }
            catch (Exception e) { return false; }
        }
        return true;
    }

    public void finalitzarGravacio()
    {
        SoiVeuControlador.notifica(R.string.desar_dades);
        desarArxiu();
        // Runs after desarArxiu so the writer is flushed and closed before its reference is
        // dropped.
        eliminaInstancia();
    }

    public void desarArxiu ()
    {
        try
        {
            stream.flush();
            stream.close();
            stream = null;
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
    }

    public void gravarRegistre ()
    {
        try
        {
            stream.append(SessioControlador.getDadesPulsometre());
            stream.append(SessioControlador.getDadesGps());
        }
        catch (IOException ioe) { Log.e("Error", ioe.toString()); }
    }
    public void gravarRegistre (String registre)
    {
        try
        {
            stream.append(registre);
        }
        catch (IOException ioe) { Log.e("Error", ioe.toString()); }
    }

    public void reanudarGravacio()
    {
        // Passing true appends to the file from creaArxiu instead of truncating what was recorded
        // before the pause; it needs file still set, so it cannot follow finalitzarGravacio.
        try { stream = new OutputStreamWriter(new FileOutputStream(file, true)); }
        catch (Exception e) { Log.e("Error", e.toString()); }
    }
}
