/*
 * Loads one recorded session file into static lists that chart code reads: per-record pulse and
 * speed, cumulative distance, records per kilometre, and each point in degrees and in UTM.
 * crearInstancia loads only while no instance exists, so eliminaInstancia must be called before
 * loading another session; it drops the instance but leaves the lists filled. After reading, zero
 * positions take the next real one and UTM values are shifted by PosicioModel's minimums.
 */
package buyo.roller35.sessionsfetes.model;

import android.util.Log;

import buyo.roller35.gps.model.PosicioModel;
import buyo.roller35.model.BD_App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class GraficaModel
{
    private static GraficaModel yo = null;


    public static int polsMax;
    static final ArrayList<Integer> llistaPols = new ArrayList<>();
    static final ArrayList<Float> llistaVelocitats = new ArrayList<>();

    public static float vMax;
    static final ArrayList<Integer> llistaTempsKm = new ArrayList<>();
    static final ArrayList<Float> llistaDistanciaAcumulada = new ArrayList<>();
    static final ArrayList<Double> longUTM = new ArrayList<>();
    static final ArrayList<Double> latUTM = new ArrayList<>();
    static final ArrayList<Float> lon = new ArrayList<>();
    static final ArrayList<Float> lat = new ArrayList<>();
    static double totalDistancia;
    public static int totalRegistres;
    /**
     * maxX, maxY, minX and minY bound the raw UTM values of real points, before the final shift.
     */
    static float maxX = 0.0f;
    static float maxY = 0.0f;
    static float minX = 0.0f;
    static float minY = 0.0f;

    private GraficaModel(String parCarpeta, String parArxiu)
    {
        carregaDades(parCarpeta, parArxiu);
    }

    public static void crearInstancia(String carpeta, String arxiu)
    {
        if (yo == null) yo = new GraficaModel(carpeta, arxiu);
    }

    public static void eliminaInstancia()
    {
        if (yo != null) yo = null;
    }

    private void carregaDades(String carpeta, String arxiu)
    {
        llistaPols.clear();
        llistaVelocitats.clear();
        llistaTempsKm.clear();
        llistaDistanciaAcumulada.clear();
        longUTM.clear();
        latUTM.clear();
        lon.clear();
        lat.clear();

        polsMax = 0;
        totalRegistres = 0;
        int tempsAcumulatKm = 0;
        int idkm = 1;
        totalDistancia = 0.0;
        vMax= 0;
        maxX = 0.0f;
        maxY = 0.0f;
        // Minimums start very large so that the first real point sets them.
        minX = 1e12f;
        minY = 1e12f;

        String registre;
        // The session file is APP_PATH/carpeta/arxiu plus the session extension.
        File regArxiu = new File(BD_App.APP_PATH.toString() + "/" + carpeta + "/", arxiu + BD_App.EXTENSIO_ARXIU_SESIO);
        PosicioModel.iniciaVariables();

        try
        {
            BufferedReader buffer = new BufferedReader(new InputStreamReader(new FileInputStream(regArxiu)));
            registre = buffer.readLine();
            while (registre != null)
            {
                int pols;
                float velocitat;
                String long_itud;
                String lat_itud;
                try
                {
                    if (registre.length() > 0)
                    {
                        // This is counted before parsing, so a malformed line still adds to the
                        // current kilometre's record count.
                        tempsAcumulatKm++;
                        // Each line is pols;velocitat, optionally followed by longitude;latitude.
                        StringTokenizer contingut = new StringTokenizer(registre, ";");
                        int nTokens = contingut.countTokens();
                        pols = Integer.valueOf(contingut.nextToken());
                        velocitat = Float.valueOf(contingut.nextToken());

                        if (nTokens > 2)
                        {
                            long_itud = contingut.nextToken();
                            lat_itud = contingut.nextToken();

                            // A zero coordinate marks a missing fix. A placeholder keeps the four
                            // coordinate lists aligned with the record index and is filled in
                            // after reading.
                            if (long_itud.equals("0.0") || lat_itud.equals("0.0"))
                            {
                                PosicioModel.hayZeros = true;
                                lon.add(0.0f);
                                lat.add(0.0f);
                                longUTM.add(0.0);
                                latUTM.add(0.0);
                            }
                            else
                            {

                                // Truncated to six decimals: 2.1734567 × 1e6 is cast to 2173456,
                                // which divided by 1e6 gives 2.173456.
                                lon.add((int) (Float.valueOf(long_itud) * 1e6f) / 1e6f);
                                lat.add((int) (Float.valueOf(lat_itud) * 1e6f) / 1e6f);
                                double[] posUTM = PosicioModel.deDecimalAUTM(long_itud, lat_itud);
                                double x = posUTM[0];
                                double y = posUTM[1];

                                longUTM.add(x);
                                latUTM.add(y);

                                if (x > maxX)
                                {
                                    maxX = (float) x;
                                }
                                if (x < minX)
                                {
                                    minX = (float) x;
                                }

                                if (y > maxY)
                                {
                                    maxY = (float) y;
                                }
                                if (y < minY)
                                {
                                    minY = (float) y;
                                }
                            }
                        }
                        if (pols > polsMax) polsMax = pols;
                        llistaPols.add(pols);
                        llistaVelocitats.add(velocitat);
                        // Distance grows by velocitat once per record, so speed is taken as
                        // distance per record interval.
                        totalDistancia += velocitat;
                        llistaDistanciaAcumulada.add((float) totalDistancia);
                        if (velocitat > vMax) vMax = velocitat;
                        // This fires when the whole kilometre count reaches idkm. At 5 per record,
                        // record 200 brings the distance to 1000, so 200 is stored and the count
                        // restarts for km 2.
                        if ((int) (totalDistancia / 1000) == idkm)
                        {
                            llistaTempsKm.add(tempsAcumulatKm);
                            tempsAcumulatKm = 0;
                            idkm++;
                        }
                        // Only records read whole are counted; empty lines and malformed ones are skipped.
                        totalRegistres++;
                    }
                }
                catch (Exception registreException)
                {
                    // A bad record is logged and skipped, and reading goes on with the next line.
                    Log.e("Total Registres", ": " + totalRegistres);
                    Log.e("Error", registreException.toString());
                }
                registre = buffer.readLine();
            }

            // The count for the last, partial kilometre is kept too.
            if (tempsAcumulatKm > 0) llistaTempsKm.add(tempsAcumulatKm);

            buffer.close();
        }
        catch (IOException ioError)
        {
            // Reading stops, and the lists keep whatever was added; the zero fill and the shift
            // still run.
            Log.e("Error", ioError.toString());
        }

        // REASIGNACIÓ DE POSICIONS "0,0" AMB LA POSICIÓ SEGÜENT
        if (PosicioModel.hayZeros)
        {
            int inici = 0;
            int fi = 0;
            do
            {
                boolean trobat = false;
                for (; !trobat & fi < latUTM.size(); fi++)
                {
                    // A real position is taken as one with a northing above zero.
                    if (latUTM.get(fi) > 0) trobat = true;
                }
                // fi is one past the real position found, which is fi - 1.
                for (; inici < fi & trobat; inici++)
                {
                    // Zeros from inici up to fi - 1 take that position, so northings [0,0,5,0,7]
                    // become [5,5,5,7,7]. Zeros after the last real point find none, the copy loop
                    // does not run, and they stay zero.
                    longUTM.set(inici, longUTM.get(fi - 1));
                    latUTM.set(inici, latUTM.get(fi - 1));
                    lon.set(inici, lon.get(fi - 1));
                    lat.set(inici, lat.get(fi - 1));
                }
            }
            while (fi < latUTM.size());
        }

        // AJUSTAMENT DELS VALORS UTM RESPECTE AL MÍNIM
        for (int i = 0; i < longUTM.size(); i++)
        {
            // Shifts each point by PosicioModel's UTM minimums, so the values become offsets from
            // that origin.
            double x = longUTM.get(i) - PosicioModel.longUTM_min;
            double y = latUTM.get(i) - PosicioModel.latUTM_min;
            longUTM.set(i, x);
            latUTM.set(i, y);
        }
    }
}
