/*
 * Turns touch gestures on the session chart into cursor steps, a continuous animation and rotation
 * of the drawn route, with the instance, view and shared GraficaViewModel kept in static fields.
 * setVista must run before any touch, because it builds the GestureDetector and registers this
 * class as the touch listener. Taps and scrolls above model.y_velocitat move the cursor, scrolls
 * from there downward rotate the route, and flings start a Timer task that keeps moving the cursor
 * while model.animacioOk is true. eliminaInstancia stops any animation, then releases the view,
 * the model and the GraficaModel instance.
 */
package buyo.roller35.sessionsfetes.controlador;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import buyo.roller35.principal.MainActivity;
import buyo.roller35.sessionsfetes.model.GraficaModel;
import buyo.roller35.sessionsfetes.model.GraficaViewModel;
import buyo.roller35.sessionsfetes.vista.GraficaViewVista;

import java.util.Timer;
import java.util.TimerTask;

public class GraficaViewControlador implements View.OnTouchListener
{
    //Instáncies
    private static GraficaViewControlador graficaViewControladorInstance = null;
    private static GraficaViewVista vista = null;
    private static GraficaViewModel model = null;

    //Atributs per les animacions
    private Timer animationTimer;
    private GestureDetector detectaGestos;

    private GraficaViewControlador()
    {
        model = new GraficaViewModel();
        animationTimer = null;
    }
    public static GraficaViewControlador creaInstancia()
    {
        if (graficaViewControladorInstance == null)
            graficaViewControladorInstance = new GraficaViewControlador();

        return graficaViewControladorInstance;
    }

    public void setVista (GraficaViewVista vista)
    {
        // ListenerGestos reads the dial position from the model in its constructor, so that
        // position stays fixed for the life of this detector.
        detectaGestos = new GestureDetector(MainActivity.activity, new ListenerGestos());
        GraficaViewControlador.vista = vista;
        GraficaViewControlador.vista.setOnTouchListener(this);
    }

    /**
     * Initialises the shared model for the given view size and returns what initModel yields.
     */
    public static GraficaViewModel getModel(int width, int height) { return model.initModel(width, height); }

    public void eliminaInstancia()
    {
        if (model.animacioOk){ aturaAnimacio(); }
        // The 500 ms pause is longer than the animation loop's 100 ms sleep, giving the timer
        // thread time to see animacioOk false before model and vista are set to null.
        try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
        vista = null;
        model = null;
        graficaViewControladorInstance = null;
        GraficaModel.eliminaInstancia();
    }

    private void iniciaAnimacio (boolean direccio)
    {
        model.animacioOk = true;
        model.velocitatAnimacio = 1;
        animationTimer = new Timer();
        // One zero-delay task is scheduled; the repetition comes from the loop inside
        // animarGrafica, not from the Timer.
        animationTimer.schedule(new GraficaViewControlador.animarGrafica(direccio), 0);
    }
    private void aturaAnimacio ()
    {
        model.animacioOk = false;
        model.velocitatAnimacio = 1;
        if (animationTimer != null)
        {
            animationTimer.cancel();
            animationTimer.purge();
        }
        animationTimer = null;
        vista.invalidate();
    }

    /**
     * Moves the cursor by velocitatAnimacio records, forward when direccio is true and back when
     * false. A fling starts the speed at 1 and raises it to 2; three more flings reach 5, which
     * the next step resets to 1, so speed cycles within 1 to 4.
     */
    private void mouCursor (boolean direccio)
    {
        //Velocitat màxima de l'animació
        if (model.velocitatAnimacio > 4)
            model.velocitatAnimacio = 1;

        if (direccio)
            model.idRegistre += model.velocitatAnimacio;
        else
            model.idRegistre -= model.velocitatAnimacio;

        // mouCursor also runs on the timer thread, hence postInvalidate, and the check covers the
        // view being released during an animation.
        if (vista != null)
        {
            vista.resetBitmapGraficaEixos();
            vista.dibuixarGraficasIEixos();
            vista.postInvalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        detectaGestos.onTouchEvent(event);
        // Returning true consumes every event so the detector gets the whole sequence from down to
        // up that scrolls and flings need.
        return true;
    }

    class animarGrafica extends TimerTask
    {
        final boolean direccio;
        animarGrafica(boolean direccio) { this.direccio = direccio; }
        @Override
        public void run()
        {
            // Each pass steps the cursor and sleeps 100 ms, so at speed 2 it advances about 20
            // records per second until aturaAnimacio clears animacioOk.
            while (model.animacioOk)
            {
                mouCursor(direccio);
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }

    //Listener que detecta els gestos sobre la vista del objecte view.
    class ListenerGestos extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Half-width in pixels of the zone around the dial where a tap does nothing.
         */
        final int espaiNeutre = 60;

        final int x_absoluta_dial;
        boolean direccio;

        ListenerGestos()
        {
            x_absoluta_dial = model.ample_costat_esquerra + model.x_dial + 6 + 2;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            // During an animation a tap only stops it; otherwise a tap more than 60 px right of
            // the dial steps back and one more than 60 px left steps forward. With the dial at x
            // 300, a tap at 370 calls mouCursor(false) and a tap at 250 does nothing.
            if (event.getY() < model.y_velocitat)
            {
                if (model.animacioOk)
                    aturaAnimacio();
                else if (event.getX() > x_absoluta_dial + espaiNeutre)  //Mogut a la dreta
                    mouCursor(false);
                else if (event.getX() < x_absoluta_dial - espaiNeutre)    //Mogut a la esquerra
                    mouCursor(true);
            }
            return super.onSingleTapUp(event);
        }
        @Override
        public boolean onContextClick(MotionEvent e)
        {
            return super.onContextClick(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (!model.animacioOk && e2.getY() < model.y_velocitat)
            {
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and moves the cursor forward, dragging right moves it back.
                direccio = !(distanceX < 0);
                mouCursor(direccio);
            }
            else if (!model.animacioOk && e2.getY() > model.y_velocitat-60)
            {
                if (distanceX < 0)
                {
                    model.rotarEsquerra();
                    vista.resetBitmapRecorregut();
                    vista.dibuixarRotacio();
                    vista.invalidate();
                }
                else if (distanceX > 0)
                {
                    model.rotarDreta();
                    vista.resetBitmapRecorregut();
                    vista.dibuixarRotacio();
                    vista.invalidate();
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null){ return false; }

            float dX = e2.getX() - e1.getX();

            // A fling counts only above 1000 px/s and over 100 px; a rightward swipe animates
            // backward, a leftward one forward, and each further fling during an animation raises
            // the speed by one.
            if(Math.abs(velocityX) > 1000 && dX > 100)
            {
                if (!model.animacioOk)
                    iniciaAnimacio(false);
                model.velocitatAnimacio++;
            }
            else if(Math.abs(velocityX) > 1000 && dX < -100)
            {
                if (!model.animacioOk)
                    iniciaAnimacio(true);
                model.velocitatAnimacio++;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent event)
        {
            super.onLongPress(event);
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return super.onSingleTapConfirmed(e);
        }
    }
}
