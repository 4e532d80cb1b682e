/*
 * Holds whether the user is moving or stopped and decides when a stop deserves an announcement.
 * The distance and time since the last announced stop are compared with fixed limits. A departure
 * is announced through the voice controller only when more than 20 s have passed since the
 * previous one.
 */
package buyo.roller35.gps.model;

import buyo.roller35.notificacions.SoiVeuControlador;

public class AturadaModel {

	public boolean notifica_HeParat = false;
    public boolean notifica_ResumHeParat = false;
    public boolean esticEnMarxa = true;
    public boolean esticAturat = false;

	/**
	 * Starts at zero, so the first departure is always announced.
	 */
	private int momentSortida = 0;
	private int momentPrimeraAturada;
	private float tramEntreAturades; // mide la distancia caminada desde la última aturada

	public AturadaModel( long temps) {
		momentPrimeraAturada = (int) (temps / 1000);
		tramEntreAturades = 0; // valor nul·la
	}

	public void addCamiEntreAturades(float camipersegon) {
		tramEntreAturades += camipersegon;
	}

    private boolean avaluaTempsEntreSortides() {

        int ara = (int) (System.currentTimeMillis() / 1000);
        if ((ara - momentSortida) > 20) {
            momentSortida = ara;
            return true;
        }
        return false;
    }

    private boolean avaluaTempsEntreAturades(int seg) {

        return ((int) (System.currentTimeMillis() / 1000) - momentPrimeraAturada) > seg;
    }

    private boolean avaluaTramEntreAturades(int metres) {

        return tramEntreAturades > metres;
    }

    public void setEsticAturat() {

        esticAturat = true;
        esticEnMarxa = false;

        // Example: after 25 s and 600 m the stop is flagged. After 200 s and 3500 m the summary
        // flag is set as well, and both counters restart. A stop that is too soon or too near
        // keeps the counters running.
        if (avaluaTempsEntreAturades(20)) {
            if (avaluaTramEntreAturades(500)) {
                notifica_HeParat = true;
                if (avaluaTempsEntreAturades(180) && avaluaTramEntreAturades(3000)) {
                    notifica_ResumHeParat = true;	// avisa de los kilomètros e temps caminat y la velocidad mitja.
                }
                momentPrimeraAturada = (int) (System.currentTimeMillis() / 1000);
                tramEntreAturades = 0f;
            }
        }
    }

    public void setNoEsticAturat() {

        esticEnMarxa = true;
        esticAturat = false;

        if (avaluaTempsEntreSortides()) {
            SoiVeuControlador.notificaSortida();
        }
    }
}
