/*
 * Simulates one PTT handset on Robolectric's Bluetooth shadows. The constructor puts the device in
 * the LE scanner's results and installs a GATT interceptor. When the app connects, the interceptor
 * either reports an immediate disconnect, or builds one service with a notify characteristic,
 * allows notifications on it, reports the connection and keeps the GATT and the characteristic.
 * press, drop and connects act on that kept state later, so press needs an accepted connection
 * first. The static helpers prepare the phone and complete the speech engine's init.
 */
package com.dorsavia.sevenword.jobs.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.dorsavia.sevenword.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * A BLE PTT handset in range, on Robolectric's Bluetooth shadows: it advertises its name, takes a GATT connection
 * (or drops every attempt), offers one notify characteristic and notifies key codes.
 */
final class Handset {

    /**
     * The simulated device, whose shadow also records each GATT the app opens to it.
     */
    final BluetoothDevice device;
    /**
     * Set by the interceptor on an accepted connection; null until then, and replaced by each
     * later one.
     */
    private BluetoothGatt gatt;
    /**
     * The notify characteristic of the latest accepted connection; press notifies through it.
     */
    private BluetoothGattCharacteristic key;

    Handset(String mac, String name, boolean accepts) {
        device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        // Adds the device to the scanner's results with a signal strength of -50 dBm.
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        // Runs for every connection the app opens to this device.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            if (!accepts) {
                // A refusing handset reports a disconnect with a non-success status straight away
                // and offers no service.
                shadowOf(g).getGattCallback().onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            // The service and the characteristic get fresh random UUIDs on each accepted
            // connection.
            BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            key = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            // The standard Client Characteristic Configuration descriptor, which a client writes
            // to turn notifications on.
            key.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(key);
            shadowOf(g).addDiscoverableService(service);
            // Lets the app's request for notifications on this characteristic succeed.
            shadowOf(g).allowCharacteristicNotification(key);
            shadowOf(g).notifyConnection(mac);
            // Kept only once setup is done, so press targets this connection.
            gatt = g;
        });
    }

    /** Notifies one key packet, e.g. press(0x00, 0x01) for "00 01". */
    void press(int a, int b) {
        // Calls the app's GATT callback directly with the two bytes, as a notification would; each
        // int is cut to its low byte.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key, new byte[]{(byte) a, (byte) b});
    }

    /** The link drops (out of range). */
    void drop() {
        // A disconnect with success status, as when the device moves out of range, unlike the
        // refusal in the constructor.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** How many GATT connections the app opened to it. */
    int connects() {
        // Counts every GATT opened, refused ones included, which is how failedConnectRescans
        // reaches 7.
        return shadowOf(device).getBluetoothGatts().size();
    }

    static BluetoothAdapter adapter() {
        Context app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The phone: Bluetooth and location on, the permissions granted, the app's raw sounds playable. */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Turns the Bluetooth adapter on.
        shadowOf(adapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location permissions for the BLE scan, RECORD_AUDIO for talking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // Registers each raw resource with the media player shadow as a 300 ms clip with no
        // preparation delay, so the app's prompt sounds can be prepared and played.
        for (Field f : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                        Uri.parse("android.resource://" + app.getPackageName() + "/" + f.getInt(null))),
                        new ShadowMediaPlayer.MediaInfo(300, 0));
            } catch (IllegalAccessException e) {
                // Reading a static field of R.raw is not expected to fail; if it does, the test
                // fails.
                throw new AssertionError(e);
            }
        }
    }

    /** The system's speech engine has bound to the TextToSpeech the speech stand-in opened. */
    static ShadowTextToSpeech speechReady() {
        // Takes the most recently created TextToSpeech, so this must run after whatever opened it.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reports a successful init to its listener, as the system's engine does once bound.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
