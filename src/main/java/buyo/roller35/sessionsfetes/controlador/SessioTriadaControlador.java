/*
 * Opens one recorded session, chosen by month and name, as a full-screen fragment with its chart,
 * and closes it back to the session list. creaInstancia loads the session data and creaVista shows
 * it; the chart's gesture controller is created with each instance and kept in a public static
 * field. ferRutinaBack tears down in order, chart controller first, then fragment and static
 * fields, before reopening the session-name list. capturarPantalla draws the current view into a
 * bitmap and writes it as PNG to the model's photo file.
 */
package buyo.roller35.sessionsfetes.controlador;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ToneGenerator;
import android.view.View;

import buyo.roller35.R;
import buyo.roller35.notificacions.SoiVeuControlador;
import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessionsfetes.model.SessioTriadaModel;
import buyo.roller35.sessionsfetes.vista.SessioTriadaVista;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class SessioTriadaControlador
{
    public static final String TAG_GRAFICA = "SUPORT_GRAFICA";

    private static SessioTriadaControlador sessioTriadaControladorInstance = null;
    private static SessioTriadaVista vista = null;
    private static SessioTriadaModel model = null;
    public static GraficaViewControlador controladorGraficaView = null;

    private SessioTriadaControlador()
    {
        controladorGraficaView = GraficaViewControlador.creaInstancia();
    }

    public static SessioTriadaControlador creaInstancia (String mesClicat, String nomSessio)
    {
        // Any earlier instance is replaced, so each chosen session starts with freshly loaded
        // data.
        sessioTriadaControladorInstance = new SessioTriadaControlador();
        model = new SessioTriadaModel();
        model.carregaDadesSessio(mesClicat, nomSessio);
        return sessioTriadaControladorInstance;
    }

    public static void ferRutinaBack()
    {
        // The chart controller goes first because stopping its animation still uses the chart
        // view.
        controladorGraficaView.eliminaInstancia();
        eliminaVista();
        eliminaInstancia();
        // creaInstancia returns the existing list controller, whose model still holds the month
        // chosen before.
        MenuSessionsControlador.creaInstancia().creaVistaLlistaNomsSessio();
    }

    private static void eliminaVista ()
    {
        if (vista != null)
        {
            MainActivity.activity.getSupportFragmentManager().beginTransaction().remove(vista).commit();
            vista.onDestroyView();
        }
    }
    private static void eliminaInstancia ()
    {
        vista = null;
        model = null;
        sessioTriadaControladorInstance = null;
    }

    public void afegirMenuContextual(View v)
    {
        MainActivity.activity.registerForContextMenu(v);
    }

    public void creaVista()
    {
        vista = SessioTriadaVista.getInstancia(model, sessioTriadaControladorInstance);
        MainActivity.activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, vista, TAG_GRAFICA)
                .commit();
    }

    public static void capturarPantalla()
    {
        // The bitmap matches the fragment's root view size, and drawing the view onto it captures
        // what is on screen.
        Bitmap bitmap = Bitmap.createBitmap(vista.getView().getWidth(), vista.getView().getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vista.getView().draw(canvas);

        // The stream is closed on failure too.
        try (OutputStream fOut = new FileOutputStream(model.getFileFotos()))
        {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            // The tone and voice notice come only after a successful write; a failure just prints
            // the stack trace.
            SoiVeuControlador.cantaTo(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
            SoiVeuControlador.notifica(R.string.desar_foto);
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
