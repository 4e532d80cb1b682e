package buyo.roller35.sessio.model;

import buyo.roller35.model.BD_App;

public class SeriesModel
{
    //Nombre de series de la sesió. El valor ve del model de preferencies d'usuari
    //Es una constant
    public final int totalSeries;

    //Nombre de series que ja s'han fet
    public int seriesFetes;

    public SeriesModel()
    {
        // Read once when the object is built, so later preference changes don't alter this
        // session's total.
        totalSeries = BD_App.getV_RepeticionsSeries();
        seriesFetes = 0;
    }

    //Calcula les series que queden fer
    public int getSeriesQueResten ()
    {
        return totalSeries - seriesFetes;
    }

    //Retorna el temps en segons d'un compte enrrere a engegar en temporitzador
    public int getSegonsCompteEnrere ()
    {
        int segons = BD_App.getV_CompteEnrrereTempsSegonsSeries();
        return segons;
    }

    public int getMilisCompteEnrrere ()
    {
        return getSegonsCompteEnrere() * 1000;
    }

    //Retorna el temps de la durada d'una serie en milisegons
    public int getTempsSerie()
    {
        int minuts = BD_App.getV_TempsMinutsSeries();
        int segons = BD_App.getV_TempsSegonsSeries();
        // Example: 2 minutes and 15 seconds give (2 * 60 + 15) * 1000 = 135000 ms.
        return (minuts * 60 + segons) * 1000;
    }

    //Retorna el temps de recuperació en milisegons
    public int getTempsRecuperacio()
    {
        int minuts = BD_App.getV_RecuperacioTempsMinutsSeries();
        int segons = BD_App.getV_RecuperacioTempsSegonsSeries();
        return (minuts * 60 + segons) * 1000;
    }
}
