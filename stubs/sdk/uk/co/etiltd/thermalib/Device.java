/*
 * Stand-in for the ThermaLib Bluetooth thermometer SDK (not served by any registry): a probe as the
 * library sees it. Probes are put in range with ThermaLibStandIn.addProbe; what a Device reports
 * (name, serial number, battery, readings) is only what was given there.
 */
package uk.co.etiltd.thermalib;

import java.util.ArrayList;
import java.util.List;

public class Device {

    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum Unit {
        CELSIUS("\u00B0C"),
        FAHRENHEIT("\u00B0F");

        private final String mUnitString;

        Unit(String unitString) {
            mUnitString = unitString;
        }

        public String getUnitString() {
            return mUnitString;
        }
    }

    private final String mIdentifier;
    private final int mTransport;
    private final String mDeviceName;
    private final String mSerialNumber;
    private final List<Sensor> mSensors = new ArrayList<>();
    private volatile String mModelNumber;
    private volatile String mManufacturerName;
    private volatile int mBatteryLevel;
    private volatile Unit mUnit = Unit.CELSIUS;
    private volatile ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    private ThermaLib mLibrary;

    Device(String identifier, int transport, String deviceName, String serialNumber, int sensorCount) {
        mIdentifier = identifier;
        mTransport = transport;
        mDeviceName = deviceName;
        mSerialNumber = serialNumber;
        for (int i = 0; i < Math.max(1, sensorCount); i++) {
            mSensors.add(new Sensor(this));
        }
    }

    /** The probe's address, as getDeviceWithIdentifierAndTransport looks it up. */
    public String getIdentifier() {
        return mIdentifier;
    }

    int getTransport() {
        return mTransport;
    }

    void attach(ThermaLib library) {
        mLibrary = library;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public String getManufacturerName() {
        return mManufacturerName;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public void setUnit(Unit unit) {
        if (unit != null) {
            mUnit = unit;
        }
    }

    /** The sensor at that index; throws IndexOutOfBoundsException past the last one. */
    public Sensor getSensor(int index) {
        return mSensors.get(index);
    }

    /** Converts a Celsius reading to this device's unit; NO_READING passes through unchanged. */
    public float inCurrentUnits(float celsius) {
        if (celsius == Sensor.NO_READING || mUnit == Unit.CELSIUS) {
            return celsius;
        }
        return celsius * 9f / 5f + 32f;
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public boolean isConnected() {
        return mConnectionState == ConnectionState.CONNECTED;
    }

    /**
     * Asks for a link; the outcome (connected if the probe is in range, else disconnected) comes
     * through ClientCallbacks.onDeviceConnectionStateChanged.
     */
    public void requestConnection() {
        if (mConnectionState == ConnectionState.CONNECTED || mConnectionState == ConnectionState.CONNECTING) {
            return;
        }
        mConnectionState = ConnectionState.CONNECTING;
        if (mLibrary != null) {
            mLibrary.connect(this);
        }
    }

    public void requestDisconnection() {
        if (mConnectionState == ConnectionState.DISCONNECTED) {
            return;
        }
        mConnectionState = ConnectionState.DISCONNECTED;
        if (mLibrary != null) {
            mLibrary.notifyConnectionState(this);
        }
    }

    void setConnectionState(ConnectionState state) {
        mConnectionState = state;
    }

    void setModelNumber(String modelNumber) {
        mModelNumber = modelNumber;
    }

    void setManufacturerName(String manufacturerName) {
        mManufacturerName = manufacturerName;
    }

    void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    List<Sensor> getSensors() {
        return mSensors;
    }
}
