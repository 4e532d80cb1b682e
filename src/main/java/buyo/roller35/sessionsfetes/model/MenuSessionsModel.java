/*
 * Builds the adapters for a two-level session menu from the folders under BD_App.APP_PATH: first
 * the month folders, then the session files inside a chosen month. The picked month and session
 * are kept in static fields, which the adapters read to mark the selected row and which
 * getParametres hands on in a Bundle. setNomMes needs getAdaptadorNomMesos to have run first, and
 * getNomSessio(int) needs getAdaptadorNomsSessio to have run first.
 */
package buyo.roller35.sessionsfetes.model;

import android.os.Bundle;

import buyo.roller35.model.BD_App;
import buyo.roller35.principal.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MenuSessionsModel {

    /**
     * Bundle key for the picked month, which MenuSessionsVista reads back from its arguments.
     */
    public final String KEY_MES = "mes_sesio";

    private MenuSessionsAdaptadorNomMesos adaptadorNomMesos = null;
    private ArrayList<String> llistaNomsSessio = null;
    /**
     * Static so that the adapters can read it through getNomMes without holding a model; it is set
     * by setNomMes or by a non-empty getAdaptadorNomsSessio.
     */
    private static String mesClicat = null;
    private static String nomSessioClicada = null;

    public MenuSessionsModel() {
    }

    public MenuSessionsAdaptadorNomMesos getAdaptadorNomMesos(){
        // Takes every entry of APP_PATH except the photo folder, sorts without regard to case and
        // then reverses, giving descending order; for example "b", "A", "c" becomes "c", "b", "A".
        // It returns null when no entries remain, so the caller can fall back.
        final ArrayList<String> llistaNomMesos = new ArrayList<>();
        final String[] carpetes = BD_App.APP_PATH.list();
        if(carpetes.length>0){
            for(String s : carpetes){
                if(!s.equals(BD_App.NOM_CARPETA_FOTOS)){
                    llistaNomMesos.add(s);
                }
            }
            Collections.sort(llistaNomMesos, String.CASE_INSENSITIVE_ORDER);
            Collections.reverse(llistaNomMesos);
        }
        if(llistaNomMesos.size()>0){
            adaptadorNomMesos = new MenuSessionsAdaptadorNomMesos(llistaNomMesos);
            return adaptadorNomMesos;
        }
        return null;
    }

    public MenuSessionsAdaptadorNomSessions getAdaptadorNomsSessio(String mesClicat){
        final File[] carpetes = BD_App.APP_PATH.listFiles();
        llistaNomsSessio = new ArrayList<>();
        for(File carpeta : carpetes) {
            // Only the directory whose name equals the clicked month contributes its entries.
            if (carpeta.isDirectory() & carpeta.getName().equals(mesClicat)) {
                final String[] llista = carpeta.list();
                for (int i=0;i<llista.length;i++){
                    // Keeps the part before the first match of EXTENSIO_ARXIU_SESIO, so a file
                    // named name plus that extension is listed as just name; split treats the
                    // argument as a regular expression.
                    llista[i] = llista[i].split(BD_App.EXTENSIO_ARXIU_SESIO)[0];
                }
                llistaNomsSessio.addAll(Arrays.asList(llista));
            }
        }
        Collections.sort(llistaNomsSessio, String.CASE_INSENSITIVE_ORDER);
        Collections.reverse(llistaNomsSessio);
        // The month is stored only when it has at least one session; otherwise null is returned
        // and the stored month is unchanged.
        if(llistaNomsSessio!=null && llistaNomsSessio.size()>0){
            MenuSessionsModel.mesClicat = mesClicat;
            return new MenuSessionsAdaptadorNomSessions(MainActivity.activity, llistaNomsSessio);
        }else{
           return null;
        }
    }

    public static String getNomCarpetaActual(){
        return BD_App.getNomMesActual();
    }

    public void setNomMes(int pos){
        mesClicat = adaptadorNomMesos.getItem(pos) ;
    }

    public static String getNomMes(){
        return mesClicat;
    }

    public String getNomSessio(int pos){
        // Also records the picked session so that the session adapter and the static getNomSessio
        // see it.
        nomSessioClicada = llistaNomsSessio.get(pos);
        return nomSessioClicada;
    }

    public static String getNomSessio(){
        return nomSessioClicada;
    }

    public Bundle getParametres(){
        // Carries the picked month under KEY_MES; the value is null if no month has been stored
        // yet.
        final Bundle parametres = new Bundle();
        parametres.putString(KEY_MES,getNomMes());
        return parametres;
    }

}
