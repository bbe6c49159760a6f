/*
 * Stand-in for the ThermaLib Bluetooth thermometer SDK (not served by any registry): the probes
 * "in range" of this machine. Tests and the run scripts put a probe in range, give it readings and
 * take it away; ThermaLib then finds, connects and reports it like the real library would.
 * Transport 1 is the one the app looks probes up with (classic Bluetooth).
 */
package uk.co.etiltd.thermalib;

import java.util.ArrayList;
import java.util.List;

public final class ThermaLibStandIn {

    private static final List<Device> sInRange = new ArrayList<>();

    private ThermaLibStandIn() {
    }

    /** Puts a probe with one sensor in range; it has no reading until setReading. */
    public static Device addProbe(String identifier, int transport, String deviceName, String serialNumber) {
        Device device = new Device(identifier, transport, deviceName, serialNumber, 1);
        synchronized (sInRange) {
            sInRange.add(device);
        }
        ThermaLib library = ThermaLib.peekInstance();
        if (library != null) {
            library.probeInRange(device);
        }
        return device;
    }

    public static void setDetails(Device device, String modelNumber, String manufacturerName, int batteryLevel) {
        device.setModelNumber(modelNumber);
        device.setManufacturerName(manufacturerName);
        device.setBatteryLevel(batteryLevel);
    }

    /** The probe measures this temperature (degrees Celsius) on its first sensor. */
    public static void setReading(Device device, float celsius) {
        setReading(device, 0, celsius);
    }

    public static void setReading(Device device, int sensorIndex, float celsius) {
        device.getSensor(sensorIndex).setReading(celsius);
        ThermaLib library = ThermaLib.peekInstance();
        if (library != null && device.isConnected()) {
            library.notifyUpdated(device);
        }
    }

    /** The probe goes out of range; a connected probe drops its link. */
    public static void removeProbe(Device device) {
        synchronized (sInRange) {
            sInRange.remove(device);
        }
        if (device.getConnectionState() != Device.ConnectionState.DISCONNECTED) {
            device.requestDisconnection();
        }
    }

    /** Empties the range and forgets the library object and everything it had found. */
    public static void reset() {
        synchronized (sInRange) {
            sInRange.clear();
        }
        ThermaLib.dropInstance();
    }

    static List<Device> probesInRange() {
        synchronized (sInRange) {
            return new ArrayList<>(sInRange);
        }
    }

    static boolean isInRange(Device device) {
        synchronized (sInRange) {
            return sInRange.contains(device);
        }
    }
}
