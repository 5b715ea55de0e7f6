/* Part of the FastBLE stand-in (com.clj.fastble), which no registry serves: one GATT link and its notifications. */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connect → discover services → connected. A failure or timeout before that closes the GATT and
 * retries after the reconnect interval, up to the reconnect count, then reports onConnectFail.
 * Notify requests are run one at a time, since Android allows one descriptor write in flight.
 * GATT callbacks are moved to the main thread, where all state changes happen.
 */
public class BleConnection extends BluetoothGattCallback {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final BleManager manager;
    private final BleDevice device;
    private final BleGattCallback callback;
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    private final ArrayDeque<NotifyRequest> notifyQueue = new ArrayDeque<>();
    private NotifyRequest notifyInFlight;
    private volatile int state;
    private BluetoothGatt gatt;
    private int retries;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            connectFailed(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        }
    };
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (state == CONNECTING) openGatt();
        }
    };
    private final Runnable notifyTimeout = new Runnable() {
        @Override
        public void run() {
            notifyDone(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        }
    };

    public BleConnection(BleManager manager, BleDevice device, BleGattCallback callback) {
        this.manager = manager;
        this.device = device;
        this.callback = callback;
    }

    public BleDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public synchronized BluetoothGatt connect() {
        state = CONNECTING;
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        return openGatt();
    }

    private synchronized BluetoothGatt openGatt() {
        manager.log("connect " + device.getMac() + ", try " + (retries + 1));
        try {
            gatt = device.getDevice().connectGatt(manager.getContext(),
                    manager.getScanRuleConfig().isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            gatt = null;
        }
        if (gatt == null) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    connectFailed(new BleException(BleException.ERROR_CODE_OTHER, "connectGatt failed"));
                }
            });
        } else {
            manager.getMainHandler().postDelayed(connectTimeout, manager.getConnectOverTime());
        }
        return gatt;
    }

    /** Main thread. */
    private void connectFailed(final BleException exception) {
        if (state != CONNECTING) return;
        manager.getMainHandler().removeCallbacks(connectTimeout);
        closeGatt();
        if (retries < manager.getReConnectCount()) {
            retries++;
            manager.getMainHandler().postDelayed(reconnect, manager.getReConnectInterval());
            return;
        }
        state = CLOSED;
        manager.removeConnection(this);
        manager.log("connect " + device.getMac() + " failed: " + exception);
        callback.onConnectFail(device, exception);
    }

    /** Active disconnect, from BleManager.disconnect. */
    public void disconnect() {
        final boolean wasConnected = state == CONNECTED;
        final BluetoothGatt oldGatt = gatt;
        close();
        if (wasConnected) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnected(true, device, oldGatt, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    }

    /** Ends the link without any callback. */
    public synchronized void close() {
        state = CLOSED;
        manager.getMainHandler().removeCallbacks(connectTimeout);
        manager.getMainHandler().removeCallbacks(reconnect);
        manager.getMainHandler().removeCallbacks(notifyTimeout);
        closeGatt();
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException ignored) {
            }
            gatt = null;
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (g != gatt) return;
                manager.log("onConnectionStateChange status=" + status + " newState=" + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED && state == CONNECTING) {
                    if (!g.discoverServices()) {
                        connectFailed(new BleException(BleException.ERROR_CODE_GATT, "discoverServices failed"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (state == CONNECTING) {
                        connectFailed(new BleException(BleException.ERROR_CODE_GATT,
                                "Gatt Exception Occurred! status=" + status));
                    } else if (state == CONNECTED) {
                        close();
                        manager.removeConnection(BleConnection.this);
                        callback.onDisConnected(false, device, g, status);
                    }
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt g, final int status) {
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (g != gatt || state != CONNECTING) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    manager.getMainHandler().removeCallbacks(connectTimeout);
                    state = CONNECTED;
                    callback.onConnectSuccess(device, g, status);
                } else {
                    connectFailed(new BleException(BleException.ERROR_CODE_GATT,
                            "service discovery failed, status=" + status));
                }
            }
        });
    }

    /** Queues a notify subscription; the result comes to the callback. */
    public void enableNotify(final String uuidService, final String uuidNotify, final BleNotifyCallback notifyCallback) {
        manager.post(new Runnable() {
            @Override
            public void run() {
                // Requests wait in a queue and go out one at a time. FastBLE does not queue notify
                // calls.
                notifyQueue.add(new NotifyRequest(uuidService, uuidNotify, notifyCallback));
                if (notifyInFlight == null) nextNotify();
            }
        });
    }

    private void nextNotify() {
        while (notifyInFlight == null && !notifyQueue.isEmpty()) {
            NotifyRequest request = notifyQueue.poll();
            if (state != CONNECTED || gatt == null) {
                request.callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                continue;
            }
            BluetoothGattCharacteristic characteristic = null;
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(request.service));
                if (service != null) characteristic = service.getCharacteristic(UUID.fromString(request.characteristic));
            } catch (IllegalArgumentException ignored) {
                // not a uuid
            }
            if (characteristic == null
                    || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                request.callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        "this characteristic not support notify!"));
                continue;
            }
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                request.callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        "gatt setCharacteristicNotification fail"));
                continue;
            }
            notifyCallbacks.put(characteristic.getUuid(), request.callback);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            // A characteristic without the client config descriptor counts as subscribed here.
            // FastBLE reports onNotifyFailure for it.
            if (descriptor == null) {
                request.callback.onNotifySuccess();
                continue;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            notifyInFlight = request;
            request.uuid = characteristic.getUuid();
            if (!gatt.writeDescriptor(descriptor)) {
                notifyDone(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
                continue;
            }
            manager.getMainHandler().postDelayed(notifyTimeout, manager.getOperateTimeout());
        }
    }

    /** Main thread: the in-flight notify ended, successfully when exception is null. */
    private void notifyDone(BleException exception) {
        NotifyRequest request = notifyInFlight;
        if (request == null) return;
        notifyInFlight = null;
        manager.getMainHandler().removeCallbacks(notifyTimeout);
        if (exception == null) {
            request.callback.onNotifySuccess();
        } else {
            notifyCallbacks.remove(request.uuid);
            request.callback.onNotifyFailure(exception);
        }
        nextNotify();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
        manager.post(new Runnable() {
            @Override
            public void run() {
                NotifyRequest request = notifyInFlight;
                if (request == null || !descriptor.getCharacteristic().getUuid().equals(request.uuid)) return;
                notifyDone(status == BluetoothGatt.GATT_SUCCESS ? null
                        : new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed, status=" + status));
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        deliver(characteristic.getUuid(), characteristic.getValue());
    }

    /** Android 13+ calls this one (its default would call the one above); older versions call only the one above. */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
        deliver(characteristic.getUuid(), value);
    }

    private void deliver(UUID uuid, byte[] value) {
        final BleNotifyCallback notifyCallback = notifyCallbacks.get(uuid);
        if (notifyCallback == null || value == null) return;
        final byte[] data = value.clone();
        manager.post(new Runnable() {
            @Override
            public void run() {
                notifyCallback.onCharacteristicChanged(data);
            }
        });
    }

    private static class NotifyRequest {
        final String service;
        final String characteristic;
        final BleNotifyCallback callback;
        UUID uuid;

        NotifyRequest(String service, String characteristic, BleNotifyCallback callback) {
            this.service = service;
            this.characteristic = characteristic;
            this.callback = callback;
        }
    }
}
