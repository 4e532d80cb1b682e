/*
 * Draws a session graph as a custom Android view. It shows a track of long_r/lat_r points,
 * velocitat and pols zone scales with the time spent in each zone, a summary panel, and two line
 * graphs with a dial marker. Construction fixes the measured size from SessioTriadaModel and gets
 * a GraficaViewModel for that size from GraficaViewControlador. It then prerenders most layers
 * into offscreen bitmaps through dibuixarGrafica. onDraw only composites those bitmaps and adds
 * text and a position circle read live from the model. The public reset and draw methods repaint
 * the track and graph layers, but none of them calls invalidate.
 */
package buyo.roller35.sessionsfetes.vista;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import buyo.roller35.R;
import buyo.roller35.model.Utils;
import buyo.roller35.sessionsfetes.controlador.GraficaViewControlador;
import buyo.roller35.sessionsfetes.model.GraficaModel;
import buyo.roller35.sessionsfetes.model.GraficaViewModel;
import buyo.roller35.sessionsfetes.model.SessioTriadaModel;

/**
 * Every drawing method reads the model's layout values. y grows downward and y_velocitat and
 * y_pols act as the bottom lines of the two zone stacks, so zone k spans from baseline -
 * alsadaZona*(k+1) down to baseline - alsadaZona*k.
 */
public class GraficaViewVista extends View {

    /**
     * Assigned once in each constructor; dibuixarGraficasIEixos also writes x_fi, y_fi_p and
     * y_fi_v on it and temporarily moves idRegistre.
     */
    private final GraficaViewModel model;
    /**
     * Stays null until dibuixarGrafica runs, and onDraw draws nothing while it is null.
     */
    private Paint paint;
    /**
     * Second paint with the same text size but no stroke width, used for the session panel and the
     * live text; dibuixarGrafica replaces this initial instance.
     */
    private Paint p = new Paint();
    private Context context;
    /**
     * Each bitmap is one layer composited by onDraw; bitmap_dadesSessio has no canvas field
     * because dibuixarValorsSessio draws it through a local canvas.
     */
    private Bitmap bitmap_fons, bitmap_dadesFixes, bitmap_recorregut, bitmap_graficaIeixos, bitmap_dadesSessio;
    /**
     * Each canvas wraps the bitmap of the same name, and both reset methods replace the pair
     * together so drawing always lands on the bitmap that onDraw shows.
     */
    private Canvas canvas_fondo, canvas_dadesFixes, canvas_recorregut, canvas_graficaIeixos;


    public GraficaViewVista(Context contex) {
        super(contex);

        context = contex;
        // Setting the measured size here gives getMeasuredWidth/Height values before any layout
        // pass; the model and every bitmap size come from it, and a later onMeasure result does
        // not resize them.
        setMeasuredDimension(SessioTriadaModel.getWidth(), SessioTriadaModel.getHeight());
        model = GraficaViewControlador.getModel(getMeasuredWidth(), getMeasuredHeight());

        // Runs once per instance, so all offscreen layers exist before the first onDraw.
        dibuixarGrafica();
    }

    /**
     * Same sequence as the one-argument constructor; Android layout inflation uses this signature.
     */
    public GraficaViewVista(Context contex, AttributeSet atr) {
        super(contex, atr);

        context = contex;
        setMeasuredDimension(SessioTriadaModel.getWidth(), SessioTriadaModel.getHeight());
        model = GraficaViewControlador.getModel(getMeasuredWidth(), getMeasuredHeight());

        dibuixarGrafica();
    }

    /**
     * Same sequence again, for callers that pass a default style attribute.
     */
    public GraficaViewVista(Context contex, AttributeSet attrs, int defStyleAttr) {
        super(contex, attrs, defStyleAttr);

        context = contex;
        setMeasuredDimension(SessioTriadaModel.getWidth(), SessioTriadaModel.getHeight());
        model = GraficaViewControlador.getModel(getMeasuredWidth(), getMeasuredHeight());

        dibuixarGrafica();
    }

    /**
     * Starts from the desired size in SessioTriadaModel and reconciles it with each spec: AT_MOST
     * caps it, EXACTLY replaces it, UNSPECIFIED keeps it. Example: desired width 1080 with AT_MOST
     * 720 gives 720, with AT_MOST 1200 stays 1080.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = SessioTriadaModel.getWidth();
        int h = SessioTriadaModel.getHeight();

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        switch (wMode) {
            case MeasureSpec.AT_MOST:
                if (w > wSize) {
                    w = wSize;
                }
                break;

            case MeasureSpec.EXACTLY:
                w = wSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
        }

        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (hMode) {
            case MeasureSpec.AT_MOST:
                if (h > hSize) {
                    h = hSize;
                }
                break;

            case MeasureSpec.EXACTLY:
                h = hSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
        }

        // The View contract requires this call from onMeasure, otherwise the framework throws
        // IllegalStateException.
        setMeasuredDimension(w, h);
    }

    /**
     * iniciarBitmaps must run before any drawing method because they all paint onto its canvases;
     * the graph is drawn last and is the only step here that can call model.setDadesPosicio.
     */
    private void dibuixarGrafica(){
        paint = new Paint();
        paint.setTextSize(model.getMidaText());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Line thickness scales with escalaX, so lines stay the same relative width on any screen.
        paint.setStrokeWidth(2 * model.escalaX);
        p = new Paint(); p.setTextSize(model.getMidaText());p.setStyle(Paint.Style.FILL); p.setAntiAlias(true);
        iniciarBitmaps();
        dibuixarRecorregut();
        dibuixarValorsVelocitat();
        dibuixarValorsPols();
        dibuixarText();
        dibuixarValorsSessio();
        dibuixarGraficasIEixos();

        // Schedules onDraw so the freshly built layers are composited.
        invalidate();
    }

    /**
     * fons covers only the left column; the track and graph layers are narrower by
     * ample_costat_esquerra + 2 because onDraw places them at x = ample_costat_esquerra. Example:
     * width 1080 and column 200 give 878. All heights are y_velocitat cast to int, and
     * createBitmap throws IllegalArgumentException if any size is zero or negative.
     */
    private void iniciarBitmaps(){
        bitmap_fons = Bitmap.createBitmap(model.ample_costat_esquerra, (int) model.y_velocitat, Bitmap.Config.ARGB_8888);
        bitmap_dadesFixes = Bitmap.createBitmap(getMeasuredWidth(), (int) model.y_velocitat, Bitmap.Config.ARGB_8888);
        bitmap_recorregut = Bitmap.createBitmap(getMeasuredWidth() - (model.ample_costat_esquerra + 2), (int) model.y_velocitat, Bitmap.Config.ARGB_8888);
        bitmap_graficaIeixos = Bitmap.createBitmap(getMeasuredWidth() - (model.ample_costat_esquerra + 2), (int) model.y_velocitat, Bitmap.Config.ARGB_8888);
        canvas_fondo = new Canvas(bitmap_fons);
        canvas_dadesFixes = new Canvas(bitmap_dadesFixes);
        canvas_recorregut = new Canvas(bitmap_recorregut);
        canvas_graficaIeixos = new Canvas(bitmap_graficaIeixos);
    }

    /**
     * The size is taken from the current canvas, so the new transparent layer keeps the size
     * iniciarBitmaps gave it; the view shows it only after an invalidate.
     */
    public void resetBitmapRecorregut() {
        //Creo nou bitmap recorregut, per dibuixar la rotacio damunt del seu bitmapo
        bitmap_recorregut = Bitmap.createBitmap(canvas_recorregut.getWidth(), canvas_recorregut.getHeight(), Bitmap.Config.ARGB_8888);
        canvas_recorregut = new Canvas(bitmap_recorregut);
    }

    /**
     * Draws onto the current track canvas without clearing it, after
     * model.centrarRecorregutPerRotar has been given the layer size, the same steps as
     * dibuixarRecorregut but with the rotating variant.
     */
    public void dibuixarRotacio(){

        model.centrarRecorregutPerRotar(canvas_recorregut.getWidth(), canvas_recorregut.getHeight());

        paint.setColor(context.getResources().getColor(R.color.groc,null));
        // Reads indices 0 to totalRegistres - 1, so long_r and lat_r must each hold at least that
        // many entries or get throws IndexOutOfBoundsException.
        for (int id = 0; id< GraficaModel.totalRegistres; id++) {
            canvas_recorregut.drawPoint(model.long_r.get(id).floatValue(), model.lat_r.get(id).floatValue(), paint);
        }
    }

    /**
     * Initial track drawing, called once from dibuixarGrafica onto the empty layer.
     */
    private void dibuixarRecorregut(){

        model.centrarRecorregut(canvas_recorregut.getWidth(), canvas_recorregut.getHeight());

        paint.setColor(context.getResources().getColor(R.color.groc,null));
        for (int id = 0; id< GraficaModel.totalRegistres; id++) {
            canvas_recorregut.drawPoint(model.long_r.get(id).floatValue(), model.lat_r.get(id).floatValue(), paint);
        }
    }

    /**
     * Each Rect is built with top below bottom on screen, and only r.bottom and centerY are used.
     * So tick k sits at baseline - alsadaZona*(k+1): with y_velocitat 400 and alsadaZona 50 the
     * ticks fall at 350, 300, 250, 200 and 150, each 15 px long from the column edge.
     */
    private void dibuixarText(){
        int w = getMeasuredWidth();
        //DIBUIXO MARQUES ZONES VELOCITAT
        Rect r = new Rect(model.ample_costat_esquerra, (int) model.y_velocitat, w, (int) (model.y_velocitat - model.alsadaZona));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona), w, (int) (model.y_velocitat - model.alsadaZona * 2));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 2), w, (int) (model.y_velocitat - model.alsadaZona * 3));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 3), w, (int) (model.y_velocitat - model.alsadaZona * 4));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 4), w, (int) (model.y_velocitat - model.alsadaZona * 5));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);

//DIBUIXO PERCENTATGES POLS
        r = new Rect(model.ample_costat_esquerra, (int) model.y_pols, w, (int) (model.y_pols - model.alsadaZona));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);
        // The percentage sits 10 px above the vertical middle of its zone, starting 80*escalaX
        // left of the right edge. Example: y_pols 800 and alsadaZona 50 give zone 0 a centerY of
        // 775, so the baseline is 765.
        canvas_dadesFixes.drawText(model.getPercentageZona(0) + "%", r.right - (int) (model.escalaX * 80), r.centerY() - 10, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_pols - model.alsadaZona), w, (int) (model.y_pols - model.alsadaZona * 2));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);
        canvas_dadesFixes.drawText(model.getPercentageZona(1) + "%", r.right - (int) (model.escalaX * 80), r.centerY() - 10, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_pols - model.alsadaZona * 2), w, (int) (model.y_pols - model.alsadaZona * 3));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);
        canvas_dadesFixes.drawText(model.getPercentageZona(2) + "%", r.right - (int) (model.escalaX * 80), r.centerY() - 10, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_pols - model.alsadaZona * 3), w, (int) (model.y_pols - model.alsadaZona * 4));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);
        canvas_dadesFixes.drawText(model.getPercentageZona(3) + "%", r.right - (int) (model.escalaX * 80), r.centerY() - 10, paint);

        r = new Rect(model.ample_costat_esquerra, (int) (model.y_pols - model.alsadaZona * 4), w, (int) (model.y_pols - model.alsadaZona * 5));
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, r.bottom, model.ample_costat_esquerra + 15, r.bottom, paint);
        canvas_dadesFixes.drawText(model.getPercentageZona(4) + "%", r.right - (int) (model.escalaX * 80), r.centerY() - 10, paint);

        //DIBUIXO LINIA FC MAX
        float y_linia_FCM = model.getY_FMax();
        // The FCM line crosses the whole graph width from the column edge at the model's y, and
        // its label sits 24*escalaX below it.
        canvas_dadesFixes.drawLine(model.ample_costat_esquerra, y_linia_FCM ,w, y_linia_FCM, paint);
        canvas_dadesFixes.drawText("FCM", model.ample_costat_esquerra + model.escalaX * 4, y_linia_FCM + model.escalaX * 24, paint);
    }

    /**
     * Fills the white backing block on fons, covering N_velocitats zones plus 3 px. It then writes
     * each zone label 20*escalaX below that zone's upper edge, 40*escalaX left of the column edge.
     */
    private void dibuixarValorsVelocitat(){
        paint.setColor(context.getResources().getColor(R.color.blanc, null));
        Rect r = new Rect(0, (int) (model.y_velocitat - model.alsadaZona * model.getN_velocitats()) - 3, model.ample_costat_esquerra, (int) model.y_velocitat);
        canvas_fondo.drawRect(r, paint);

        int x = model.ample_costat_esquerra - (int) (model.escalaX * 40);
        int y = (int) (model.escalaX * 20);
        paint.setColor(context.getResources().getColor(R.color.negre, null));

        r = new Rect(0, (int) model.y_velocitat, model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona));
        canvas_dadesFixes.drawText(GraficaViewModel.getV_Zona(0), x, r.bottom + y, paint);
        r = new Rect(0, (int) (model.y_velocitat - model.alsadaZona), model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 2));
        canvas_dadesFixes.drawText(GraficaViewModel.getV_Zona(1), x, r.bottom + y, paint);
        r = new Rect(0, (int) (model.y_velocitat - model.alsadaZona * 2), model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 3));
        canvas_dadesFixes.drawText(GraficaViewModel.getV_Zona(2), x, r.bottom + y, paint);
        r = new Rect(0, (int) (model.y_velocitat - model.alsadaZona * 3), model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 4));
        canvas_dadesFixes.drawText(GraficaViewModel.getV_Zona(3), x, r.bottom + y, paint);
        r = new Rect(0, (int) (model.y_velocitat - model.alsadaZona * 4), model.ample_costat_esquerra, (int) (model.y_velocitat - model.alsadaZona * 5));
        // getV_Zona(4) is parsed as an integer, which throws NumberFormatException for non-numeric
        // text, and divided by 3.6 to compare with taulaZonesVelocitat[4]. When the table value is
        // larger it is shown times 3.6 and rounded. Example: label 30 gives 8.33, and a table
        // value of 9.0 gives 32.4, shown as 32.
        if (model.taulaZonesVelocitat[4] > (float) Integer.valueOf(GraficaViewModel.getV_Zona(4)) / 3.6f) {
            canvas_dadesFixes.drawText(String.valueOf(Math.round(model.taulaZonesVelocitat[4] * 3.6f)), x, r.bottom + y, paint);
        } else {
            canvas_dadesFixes.drawText(GraficaViewModel.getV_Zona(4), x, r.bottom + y, paint);
        }

        paint.setColor(context.getResources().getColor(R.color.vermellfosc, null));
        for (int i = 0; i < model.temps_zona_velocitat.length; i++) {
            // Seconds split into minutes and seconds, so 125 becomes 2' 5" with no zero padding;
            // each entry is drawn at x 5, 10 px above the lower edge of zone i.
            int m = model.temps_zona_velocitat[i] / 60;
            int s = model.temps_zona_velocitat[i] % 60;
            // The loop runs over the whole array, so an entry at index 5 or beyond is drawn above
            // the fifth zone.
            canvas_dadesFixes.drawText(m + "' " + s + "\"", 5, (int) (model.y_velocitat - model.alsadaZona * i) - 10, paint);
        }
    }

    /**
     * Same layout as the velocitat column, but sized by getN_Zones with a 2 px margin, labels
     * 50*escalaX from the edge, and text from the instance method getStringVzona with no special
     * case for the top zone.
     */
    private void dibuixarValorsPols(){
        paint.setColor(context.getResources().getColor(R.color.blanc,null));
        Rect r = new Rect(0, (int) (model.y_pols - model.alsadaZona * model.getN_Zones()) - 2, model.ample_costat_esquerra, (int) model.y_pols);
        canvas_fondo.drawRect(r, paint);

        int x = model.ample_costat_esquerra - (int)(model.escalaX * 50);
        int y = (int)(model.escalaX * 20);
        paint.setColor(context.getResources().getColor(R.color.negre,null));
        r = new Rect(0, (int)model.y_pols, model.ample_costat_esquerra, (int)(model.y_pols - model.alsadaZona));
        canvas_dadesFixes.drawText(model.getStringVzona(0), x, r.bottom + y, paint);
        r = new Rect(0, (int)(model.y_pols - model.alsadaZona), model.ample_costat_esquerra, (int)(model.y_pols - model.alsadaZona*2));
        canvas_dadesFixes.drawText(model.getStringVzona(1), x,  r.bottom + y, paint);
        r = new Rect(0, (int)(model.y_pols - model.alsadaZona*2), model.ample_costat_esquerra, (int)(model.y_pols - model.alsadaZona*3));
        canvas_dadesFixes.drawText(model.getStringVzona(2), x,  r.bottom + y, paint);
        r = new Rect(0, (int)(model.y_pols - model.alsadaZona*3), model.ample_costat_esquerra, (int)(model.y_pols - model.alsadaZona*4));
        canvas_dadesFixes.drawText(model.getStringVzona(3), x,  r.bottom + y, paint);
        r = new Rect(0, (int)(model.y_pols - model.alsadaZona*4), model.ample_costat_esquerra, (int)(model.y_pols - model.alsadaZona*5));
        canvas_dadesFixes.drawText(model.getStringVzona(4), x,  r.bottom + y, paint);

        paint.setColor(context.getResources().getColor(R.color.vermellfosc,null));
        // Minute/second split identical to the velocitat column, positioned against y_pols.
        for(int i = 0; i < model.temps_zona_pols.length; i++){
            int m = model.temps_zona_pols[i] / 60;
            int s = model.temps_zona_pols[i] % 60;
            canvas_dadesFixes.drawText(m+"' "+ s + "\"", 5, (int) (model.y_pols - model.alsadaZona * i) - 10, paint);
        }
    }

    private void dibuixarValorsSessio(){
        // Recreated on every call and composited at y_velocitat + 2, so the panel starts just
        // under the velocitat baseline.
        bitmap_dadesSessio = Bitmap.createBitmap(getMeasuredWidth(), (int)model.alsada_dades, Bitmap.Config.ARGB_8888);
        Canvas canvas_dadesSessio = new Canvas(bitmap_dadesSessio);

        p.setColor(context.getResources().getColor(R.color.verd, null));
        Rect r = new Rect(0, 0, getMeasuredWidth(), (int)model.alsada_dades);
        canvas_dadesSessio.drawRect(r, p);

        p.setColor(context.getResources().getColor(R.color.vermellfosc, null));

        // Summary rows are 40*escalaX apart; fc_max shares the v_max row, 305*escalaX to the
        // right.
        canvas_dadesSessio.drawText(model.distanciaTotal, model.escalaX * 5, model.escalaX * 30, p);
        canvas_dadesSessio.drawText(model.temspTotal, model.escalaX * 5, model.escalaX * 70, p);
        canvas_dadesSessio.drawText(model.v_mitja, model.escalaX * 5, model.escalaX * 110, p);
        canvas_dadesSessio.drawText(model.v_max, model.escalaX * 5, model.escalaX * 150, p);
        canvas_dadesSessio.drawText(model.fc_max, model.escalaX * 305, model.escalaX * 150, p);

        p.setColor(context.getResources().getColor(R.color.verdfosc, null));
        // The three dark green bands, separated by 2*escalaX gaps, are the backgrounds for
        // dibuixarValorsAnimats. Its baselines at y_velocitat + 30, 71 and 110 times escalaX fall
        // inside bands 0–40, 42–80 and 82–120 once the panel's 2 px offset is added.
        Rect r1 = new Rect(model.ample_dades_sesio, 0, getMeasuredWidth(), (int)(model.escalaX * 40));
        Rect r2 = new Rect(model.ample_dades_sesio, (int) (model.escalaX * 42), getMeasuredWidth(), (int) (model.escalaX * 80));
        Rect r3 = new Rect(model.ample_dades_sesio, (int) (model.escalaX * 82), getMeasuredWidth(), (int) (model.escalaX * 120));
        canvas_dadesSessio.drawRect(r1, p);
        canvas_dadesSessio.drawRect(r2, p);
        canvas_dadesSessio.drawRect(r3, p);
    }

    /**
     * Draws straight onto the onDraw canvas on every frame, so it always shows the model's strings
     * as they stand at that moment.
     */
    private void dibuixarValorsAnimats(Canvas canvas){
        float y = model.y_velocitat + model.escalaX * 30;
        float x = model.ample_dades_sesio + model.escalaX * 10;
        p.setColor(context.getResources().getColor(R.color.negre, null));
        // Columns start 10, 160 and 250 times escalaX right of ample_dades_sesio; the two rows
        // below use 10, 100 and 235.
        canvas.drawText(model.getTextKm(), x, y, p);
        x = model.ample_dades_sesio + model.escalaX * 160;
        p.setColor(context.getResources().getColor(R.color.vermellfosc, null));
        canvas.drawText(model.tempsKm, x, y, p);
        x = model.ample_dades_sesio + model.escalaX * 250;
        canvas.drawText(model.vMitjaKm + " km/h", x, y, p);

        p.setColor(context.getResources().getColor(R.color.negre, null));
        // Second row of the band layout, with the "Punto:" caption and its two values.
        y = model.y_velocitat + model.escalaX * 71;
        x = model.ample_dades_sesio + model.escalaX * 10;
        canvas.drawText("Punto:", x, y, p);
        p.setColor(context.getResources().getColor(R.color.vermellfosc, null));
        x = model.ample_dades_sesio + model.escalaX * 100;
        canvas.drawText(model.tempsFinsPosicio, x, y, p);
        x = model.ample_dades_sesio + model.escalaX * 235;
        canvas.drawText(model.distanciaFinsPosicio + " kms.", x, y, p);

        p.setColor(context.getResources().getColor(R.color.negre, null));
        // Third row, with the "Coord:" caption and the latPunt and longPunt values.
        y = model.y_velocitat + model.escalaX * 110;
        x = model.ample_dades_sesio + model.escalaX * 10;
        canvas.drawText("Coord:", x, y, p);
        p.setColor(context.getResources().getColor(R.color.vermellfosc, null));
        x = model.ample_dades_sesio + model.escalaX * 100;
        canvas.drawText(model.latPunt, x, y, p);
        x = model.ample_dades_sesio + model.escalaX * 235;
        canvas.drawText(model.longPunt, x, y, p);
    }

    //region ELEMENTS ANIMATS GRAFICA
    //region TEXT DIAL I LINIA
    private void dibuixaDialPols(float margeY) {
        //LINIA DIAL
        canvas_graficaIeixos.drawLine(model.x_fi, model.y_fi_p, model.x_fi, model.y_pols, paint);
        //TEXT DIAL
        if(model.y_fi_p + margeY > model.y_pols || model.y_pols - model.y_fi_p < 2 * margeY){
            // When the point lies within 2*margeY of the baseline, the label goes margeY above the
            // baseline instead of margeY below the point, so it stays inside the graph. Example
            // with margeY 30: y_pols 500 and y_fi_p 460 leave a gap of 40, under 60, so the label
            // goes at 470; y_fi_p 300 takes the else branch and the label goes at 330.
            canvas_graficaIeixos.drawText(model.pols + Utils.get_cor(), model.x_fi + model.escalaX * 6, model.y_pols - margeY, paint);
        } else{
            canvas_graficaIeixos.drawText(model.pols + Utils.get_cor(), model.x_fi + model.escalaX * 6, model.y_fi_p + margeY, paint);
        }
    }

    /**
     * Draws the velocitat dial line from the current point down to y_velocitat, placing its label
     * by the same rule as dibuixaDialPols.
     */
    private void dibuixaDialVelocitat(float margeY) {
        //LINIA DIAL
        canvas_graficaIeixos.drawLine(model.x_fi, model.y_fi_v, model.x_fi, model.y_velocitat, paint);
        //TEXT DIAL
        if(model.y_fi_v + margeY > model.y_velocitat || model.y_velocitat - model.y_fi_v < 2 * margeY){
            // Converts to km/h and truncates, not rounds, to two decimals: 4.123 gives 14.8428,
            // then 1484, then 14.84.
            canvas_graficaIeixos.drawText((int) (model.velocitat * 3.6f * 100f) / 100f + " km/h", model.x_fi + model.escalaX * 6, model.y_velocitat - margeY, paint);
        } else{
            canvas_graficaIeixos.drawText((int) (model.velocitat * 3.6f * 100f) / 100f + " km/h", model.x_fi + model.escalaX * 6, model.y_fi_v + margeY, paint);
        }
    }
    //endregion

    //region GRAFICA
    public void resetBitmapGraficaEixos() {
        //Creo nou bitmap bitmap_graficaIeixos, per dibuixar els nous eixos damunt del seu bitmapo
        bitmap_graficaIeixos = Bitmap.createBitmap(canvas_graficaIeixos.getWidth(), canvas_graficaIeixos.getHeight(), Bitmap.Config.ARGB_8888);
        // dibuixarGraficasIEixos draws over whatever is already on this canvas, so this must come
        // before a redraw; the new layer is visible only after invalidate.
        canvas_graficaIeixos = new Canvas(bitmap_graficaIeixos);
    }


    /**
     * Builds both line graphs, ticks, maximum markers and the dial in one sweep over the records,
     * then puts idRegistre back. model.x_fi, y_fi_p and y_fi_v hold the previous point between
     * steps, so each segment joins it to the new one.
     */
    public void dibuixarGraficasIEixos() {
        float x_ini, y_ini_p, y_ini_v, alsada;
        int aux;

        paint.setColor(context.getResources().getColor(R.color.blanc, null));
        // Called before the first getY_Pols/getY_Velocitat and again after every idRegistre
        // increment; the points read in the loop depend on that order.
        model.setV_PolsIVelocitat();
        model.x_fi = 0;
        model.y_fi_p = model.getY_Pols();
        model.y_fi_v = model.getY_Velocitat();
        aux = model.idRegistre;//auxiliar, per restaurar idRegistre al final
        // Each step advances one record and one separacio along x starting from 0. Example:
        // separacio 5 and 100 records end with x_fi at 500 before the closing tick.
        for (int origen = 0; origen < model.MAX_REGISTRES_PANTALLA; origen++) {
            model.idRegistre++;
            model.setV_PolsIVelocitat();
            x_ini = model.x_fi;
            model.x_fi = model.x_fi + model.separacio;
            y_ini_p = model.y_fi_p;
            model.y_fi_p = model.getY_Pols();
            y_ini_v = model.y_fi_v;
            model.y_fi_v = model.getY_Velocitat();
            alsada = 20 * model.escalaX;

            //MARCA DEL PRIMER REGISTRE
            if (model.idRegistre == 0) {
                // Marks the step where the record index reaches 0 with a "1" two steps left of the
                // segment start, 20*escalaX above each baseline.
                paint.setColor(context.getResources().getColor(R.color.blanc, null));
                canvas_graficaIeixos.drawText("1", x_ini - model.separacio * 2, model.y_velocitat - alsada, paint);
                canvas_graficaIeixos.drawText("1", x_ini - model.separacio * 2, model.y_pols - alsada, paint);
            }
            //DIAL
            if (model.x_fi == model.x_dial) {
                // Runs only when x_fi exactly equals x_dial, a float comparison, so x_dial has to
                // be a value reached by stepping separacio from 0; otherwise neither the dials nor
                // setDadesPosicio happen. The 30*escalaX margin is passed to both dials.
                paint.setColor(context.getResources().getColor(R.color.blanc, null));
                alsada = 30 * model.escalaX;
                dibuixaDialPols(alsada);
                dibuixaDialVelocitat(alsada);
                model.setDadesPosicio();
            }
            //LINIA VERMELLA DESPRES DEL DIAL
            if (x_ini >= model.x_dial) {
                // On the dial step x_ini is still x_dial - separacio and stays white; from the
                // next step on the paint stays red, because the only later reset to white comes
                // before this check.
                paint.setColor(context.getResources().getColor(R.color.vermell, null));
            }
            //PUNT MAXIM
            if (model.pols > 0 && model.pols == GraficaModel.polsMax) {
                // A circle of radius separacio marks the step where the value equals the maximum;
                // zero values are never marked.
                canvas_graficaIeixos.drawCircle(model.x_fi, model.y_fi_p, model.separacio, paint);
            }
            if (model.velocitat > 0 && model.velocitat == GraficaModel.vMax) {
                canvas_graficaIeixos.drawCircle(model.x_fi, model.y_fi_v, model.separacio, paint);
            }
            //TRAÇOS, MES LLARGS CADA 10 REGISTRES
            if (Math.abs(model.ID_REGISTRE_ORIGEN_DIAL + origen) % 10 == 0) {
                // Long ticks fall where ID_REGISTRE_ORIGEN_DIAL + origen is a multiple of 10.
                // Example: -23 + 3 = -20 gives a long tick.
                alsada = 20 * model.escalaX;
            } else {
                alsada = 10 * model.escalaX;
            }
            canvas_graficaIeixos.drawLine(x_ini, model.y_velocitat, x_ini, model.y_velocitat - alsada, paint);//TRAÇOS VELOCIDAD
            canvas_graficaIeixos.drawLine(x_ini, model.y_pols, x_ini, model.y_pols - alsada, paint);//TRAÇOS PULSACIONS
            //LINIES DE LA GRAFICA
            canvas_graficaIeixos.drawLine(x_ini, y_ini_p, model.x_fi, model.y_fi_p, paint);
            // Both graph segments use the paint's current colour, white before the dial and red
            // after it.
            canvas_graficaIeixos.drawLine(x_ini, y_ini_v, model.x_fi, model.y_fi_v, paint);

        }
        // Closes the axis with a fixed 10 px tick that does not scale with escalaX; x_fi is then
        // left one separacio past it in the model.
        x_ini = model.x_fi;
        model.x_fi = model.x_fi + model.separacio;
        canvas_graficaIeixos.drawLine(x_ini, model.y_velocitat, x_ini, model.y_velocitat - 10, paint);
        canvas_graficaIeixos.drawLine(x_ini, model.y_pols, x_ini, model.y_pols - 10, paint);
        // Only idRegistre is put back; x_fi, y_fi_p and y_fi_v keep the sweep's final values.
        model.idRegistre = aux;
    }
    //endregion

    //endregion

    @Override
    public void onDraw(Canvas canvas) {

        // paint is null until dibuixarGrafica has run, and the bitmaps are null too.
        if (paint != null) {

            //1ro. BITMAPS
            canvas.drawBitmap(bitmap_fons, 0, 0, paint);
            // Layers are composited in order, each covering the one before: fixed values over the
            // white column, then the graph, then the session panel.
            canvas.drawBitmap(bitmap_dadesFixes, 0, 0, paint);
            canvas.drawBitmap(bitmap_graficaIeixos, model.ample_costat_esquerra, 0, paint);
            canvas.drawBitmap(bitmap_dadesSessio, 0, model.y_velocitat + 2, paint);

            // The live text goes on top of the panel's dark green bands.
            dibuixarValorsAnimats(canvas);

            // The track layer is drawn after the graph and panel, so its points appear over them
            // where they overlap.
            canvas.drawBitmap(bitmap_recorregut, model.ample_costat_esquerra, 0, paint);

            //2on. LINIES HORITZONTALS
            paint.setColor(context.getResources().getColor(R.color.blanc, null));
            // Both baselines span the full width, over the column backings and the graph layer.
            canvas.drawLine(0, (int) model.y_velocitat, getMeasuredWidth(), (int) model.y_velocitat, paint);
            canvas.drawLine(0, (int) model.y_pols, getMeasuredWidth(), (int) model.y_pols, paint);

            //3ro. DIBUIXO CERCLE DE POSICIO
            paint.setColor(context.getResources().getColor(R.color.vermell, null));
            // The position circle is drawn last so nothing covers it; its radius scales as
            // 8*escalaX.
            canvas.drawCircle(model.posicioX, model.posicioY, 8 * model.escalaX, paint);
        }

        // The base View draws after the custom layers.
        super.onDraw(canvas);
    }
}
