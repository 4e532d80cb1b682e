/*
 * Holds the heart-rate device the scan is offering and checks addresses and service UUIDs against
 * values kept in BD_App; EscanerControlador fills the public fields and EscanerVista displays
 * them.
 */
package buyo.roller35.pulsometre.escaner;

import buyo.roller35.model.BD_App;

import java.util.UUID;

class EscanerModel {
    
    /****************************************************************************************/
    /* ATRIBUTOS
     *
     * non-static - atributos de instancia
     * ----------------------------------------------------------------------------------- */
    
    public  String nomPulsometre   = null;
    public  String macPulsometre   = null;
    /**
     * Last address inspected by the scan callback; it starts as a single space so the first real
     * address always differs.
     */
    public  String macTrobat       = " ";
    
    /****************************************************************************************/
    /****************************************************************************************/
    /****************************************************************************************/
    /* CONSTRUCTOR
     *
     * ----------------------------------------------------------------------------------- */
    
    public EscanerModel() {
    
    }
    
    /****************************************************************************************/
    /* MÉTODOS PÚBLICOS
     *
     * ----------------------------------------------------------------------------------- */
    
    public void setPulsometre() {
        // Persists the offered address and name, both null until the scan callback has found a
        // heart-rate device.
        BD_App.setPulsometro(macPulsometre, nomPulsometre);
    }
    
    public boolean sonIguals(String mac) {
        return BD_App.getMAC().equals(mac);
    }
    
    /* UUID DEL SERVEI BLE HEART RATE */
    public boolean isServeiHeartRate(UUID uuid) {
        // Parses BD_App.SERVEI_HEART_RATE on every call and compares it with one advertised
        // service UUID.
        return UUID.fromString(BD_App.SERVEI_HEART_RATE).equals(uuid);
    }
    
}
