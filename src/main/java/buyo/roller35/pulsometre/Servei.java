/*
 * Bound service that opens a GATT link to a heart-rate device and relays its readings as
 * broadcasts. The client must pass the adapter with carregaAdaptadorBle before ferConnexioGatt,
 * which otherwise returns without connecting. Once connected, service discovery finds the
 * heart-rate measurement characteristic and notifications are enabled on it. Each decoded value is
 * sent as ACCIO_POLS_DISPONIBLE with the KEY_POLS extra, while connect and disconnect events go
 * out as ACCIO_GATT_CONNEXIO and ACCIO_GATT_DESCONNECTAT.
 */
package buyo.roller35.pulsometre;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import buyo.roller35.model.BD_App;

import java.util.List;
import java.util.UUID;

public class Servei extends Service {
    private BluetoothAdapter adaptadorBlue;
    private BluetoothGatt mBluetoothGatt;
    public static final String ACCIO_GATT_CONNEXIO = "ACCIO_GATT_CONNEXIO";
    public static final String ACCIO_GATT_DESCONNECTAT = "ACCIO_GATT_DESCONNECTAT";
    public static final String ACCIO_POLS_DISPONIBLE = "ACCIO_POLS_DISPONIBLE";
    public static final String KEY_POLS = "KEY_POLS";
    private static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(BD_App.MESURA_HEART_RATE);
    /**
     * One intent object, created in onCreate, is reused for every reading; each putExtra
     * overwrites the previous KEY_POLS value.
     */
    private static Intent intentPulso;

    @Override
    public void onCreate() {
        super.onCreate();
        intentPulso = new Intent(ACCIO_POLS_DISPONIBLE); //creem una intent per comunicar la disponibilitat de dades
    }

    private final BluetoothGattCallback mGattCallback =  new BluetoothGattCallback(){
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {  //    si connectat al dispositiu gatt
                Intent intent = new Intent(ACCIO_GATT_CONNEXIO);
                sendBroadcast(intent);
                // Services are discovered only after a connection, and the result comes back
                // through onServicesDiscovered.
                gatt.discoverServices();                        //    mirem disponibilitat de serveis
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {  //    Si desconnectat del dispositiu gatt
                Intent intent = new Intent(ACCIO_GATT_DESCONNECTAT);
                sendBroadcast(intent);
                // Closing releases this GATT client; reconnecting needs a fresh connectGatt
                // through ferConnexioGatt.
                gatt.close();
            }
            // A failed status triggers a disconnect request regardless of which state was
            // reported.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
outerloop:  for (BluetoothGattService gattService : gatt.getServices())
                if (gattService.getUuid().toString().equals(BD_App.SERVEI_HEART_RATE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
                        if (gattCharacteristic.getUuid().toString().equals(BD_App.MESURA_HEART_RATE)) {
                            // mBluetoothGatt is set by ferConnexioGatt and cleared by
                            // desconectarGatt; if it or the adapter is missing, the whole search
                            // stops rather than just this characteristic.
                            if (adaptadorBlue == null || mBluetoothGatt == null)  break outerloop;
                            // Notifications are enabled locally and also on the device, by writing
                            // the descriptor. onCharacteristicChanged needs both. Once the write is
                            // done, onDescriptorWrite reads an initial value, since the device takes
                            // one request at a time.
                            mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                            // Only the measurement characteristic gets its client configuration
                            // descriptor written.
                            if (UUID_HEART_RATE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString(BD_App.DESCRIPTOR));
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                mBluetoothGatt.writeDescriptor(descriptor);
                            }
                        }
                }
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs after every descriptor write, whatever the status; the read value arrives in
            // onCharacteristicRead.
            gatt.readCharacteristic(descriptor.getCharacteristic());
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status) {
            // Failed reads and other characteristics are dropped; only a successful measurement
            // read is decoded.
            if (status == BluetoothGatt.GATT_SUCCESS)
                if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()))
                    enviaDades(characteristic);
        }
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()))
                enviaDades(characteristic);
        }
    };
    private void enviaDades(final BluetoothGattCharacteristic characteristic) {
        final int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int format;
        // Bit 0x01 of the flags byte (offset 0) selects a 16-bit unsigned value, otherwise 8-bit.
        // Either one is read starting at byte offset 1.
        if ((flag & 0x01) != 0)
            format = BluetoothGattCharacteristic.FORMAT_UINT16  ;
        else
            format = BluetoothGattCharacteristic.FORMAT_UINT8 ;
        // Example: flags 0x00 and byte 0x48 give 72; flags 0x01 and bytes 0x2C 0x01 give the
        // little-endian value 0x012C, which is 300.
        int dato = characteristic.getIntValue(format, 1);
        // PolsModel.polsAnterior holds the last value that raised an alert, not the last one
        // received, so only a reading equal to that alerted value is held back.
        if (PolsModel.polsAnterior!= dato)                    //  si es el mateix  no enviem notificacio.
            sendBroadcast(intentPulso.putExtra(KEY_POLS,dato));
    }
    public Servei() {
    }
    public class LocalBinder extends Binder {
        public Servei getService() {
            return Servei.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder whose getService hands back this instance directly, so
        // callers in the same process call its methods without IPC.
        return  new LocalBinder();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    public void carregaAdaptadorBle(BluetoothAdapter adaptadorBlue) {
        this.adaptadorBlue = adaptadorBlue;
    }
    public void ferConnexioGatt(String mac) {
        if (adaptadorBlue == null|| mac==null)  return;                                     // si encara no hem rebut l'adaptador no podem fer res
        BluetoothDevice device = adaptadorBlue.getRemoteDevice(mac);
        if (device == null)   return;
        // autoConnect false makes a direct connection attempt; the new handle replaces
        // mBluetoothGatt, which discovery and desconectarGatt use.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }
    public void desconectarGatt() {
        // With no open connection this returns, so calling it twice or before connecting does
        // nothing.
        if (mBluetoothGatt == null)
            return;
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }
}
