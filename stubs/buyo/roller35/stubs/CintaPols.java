/*
 * Stand-in for a heart-rate chest strap, a Bluetooth LE device, for the Robolectric host only.
 * It advertises its name, its MAC and the Heart Rate service to a running BLE scan; when the app
 * connects GATT to its MAC it answers as connected, while in range, and offers the Heart Rate
 * service with its measurement characteristic and client configuration descriptor; once the app
 * has turned notifications on, it sends the beats per minute its caller gives as Heart Rate
 * Measurement notifications (flags byte, then the value as uint8). Written from the app's
 * callers, not the maker's code.
 */
package buyo.roller35.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class CintaPols {
    public static final UUID SERVEI_HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID MESURA_HEART_RATE = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIGURACIO_CLIENT = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String nom;
    private final String mac;
    private final BluetoothDevice dispositiu;
    private final BluetoothGattService servei;
    private final BluetoothGattCharacteristic mesura;
    private final BluetoothGattDescriptor configuracio;
    private BluetoothGatt connexio;
    private boolean alAbast = true;

    public CintaPols(String nom, String mac) {
        this.nom = nom;
        this.mac = mac;
        dispositiu = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(dispositiu).setName(nom);
        servei = new BluetoothGattService(SERVEI_HEART_RATE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mesura = new BluetoothGattCharacteristic(MESURA_HEART_RATE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        configuracio = new BluetoothGattDescriptor(CONFIGURACIO_CLIENT,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        mesura.addDescriptor(configuracio);
        servei.addCharacteristic(mesura);
        shadowOf(dispositiu).setGattConnectionInterceptor(gatt -> {
            connexio = gatt;
            shadowOf(gatt).addDiscoverableService(servei);
            shadowOf(gatt).allowCharacteristicNotification(mesura);
            if (alAbast) respon();
        });
    }

    /** Answers the app's last connection attempt later on the main thread, as a real device does. */
    private void respon() {
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(connexio).notifyConnection(mac));
    }

    /** Sends one advertisement to the running scans: flags, the Heart Rate service UUID and the name. */
    public void anuncia() {
        ByteArrayOutputStream anunci = new ByteArrayOutputStream();
        anunci.write(2); anunci.write(0x01); anunci.write(0x06);
        anunci.write(3); anunci.write(0x03); anunci.write(0x0D); anunci.write(0x18);
        byte[] text = nom.getBytes(StandardCharsets.UTF_8);
        anunci.write(text.length + 1); anunci.write(0x09); anunci.write(text, 0, text.length);
        ScanResult resultat = new ScanResult(dispositiu, ScanRecord.parseFromBytes(anunci.toByteArray()), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback escolta : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            new Handler(Looper.getMainLooper()).post(() -> escolta.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, resultat));
    }

    /** Notifies a measurement, if the app connected and turned notifications on. */
    public boolean enviaPols(int batecsPerMinut) {
        if (connexio == null || !Arrays.equals(configuracio.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
            return false;
        byte[] valor = {0x00, (byte) batecsPerMinut};
        mesura.setValue(valor);
        shadowOf(connexio).getGattCallback().onCharacteristicChanged(connexio, mesura, valor);
        return true;
    }

    /** The strap goes out of range: the link drops and new connection attempts get no answer. */
    public void desconnecta() {
        alAbast = false;
        shadowOf(connexio).notifyDisconnection(mac);
    }

    /** The strap comes back in range and answers the app's last connection attempt. */
    public void torna() {
        alAbast = true;
        respon();
    }
}
