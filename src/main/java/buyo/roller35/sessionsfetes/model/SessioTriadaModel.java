/*
 * Holds the screen measurements and the name of the session being shown. calculaMides derives the
 * status bar height and the drawing area from the main activity's window, and it stores the width
 * and height in static fields that can be read without an instance. carregaDadesSessio records the
 * session name, which getNomSessio and the photo folder lookup use, and passes the month and
 * session to GraficaModel.
 */
package buyo.roller35.sessionsfetes.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Window;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;

import java.io.File;

public class SessioTriadaModel {

    private static int width=0;
    private static int height=0;
    private int alsadaBarraEstat=0;
    private static String nomSessio;

    public SessioTriadaModel() {
    }

    public void calculaMides(){
        final Window window = MainActivity.activity.getWindow();

        Rect rectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The status bar height is the top of the visible frame minus the top of the content view;
        // for example, 72 - 0 gives 72.
        alsadaBarraEstat = rectangle.top - window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

        Point size = new Point();
        window.getDecorView().getDisplay().getSize(size);
        width = size.x;
        final int alsadaNomSesio = 25;
        // Leaves room for the status bar and a fixed 25 for the name strip; for example, a size.y
        // of 1920 with a bar of 72 gives 1920 - 97 = 1823.
        height = size.y - (alsadaBarraEstat+alsadaNomSesio);

    }

    public int getAlsadaBarraEstat() {
        return alsadaBarraEstat;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public String getNomSessio(){
        return nomSessio;
    }

    public void carregaDadesSessio(String nomMesClicat, String nomSessioClicat){
        // The name is stored before the chart data is created, so getNomSessio and getFileFotos
        // refer to this session.
        nomSessio = nomSessioClicat;
        GraficaModel.crearInstancia(nomMesClicat,nomSessioClicat);
    }

    public File getFileFotos(){
        return BD_App.getPathFotos(nomSessio);
    }

}
