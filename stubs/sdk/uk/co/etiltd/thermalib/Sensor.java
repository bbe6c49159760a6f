/*
 * Stand-in for the ThermaLib Bluetooth thermometer SDK (not served by any registry): one probe
 * input of a Device. Its reading is what the stand-in was given (ThermaLibStandIn.setReading),
 * kept in degrees Celsius; NO_READING until a reading arrives.
 */
package uk.co.etiltd.thermalib;

public class Sensor {

    /** Value of a sensor that has not reported anything yet. */
    public static final float NO_READING = -9999.0F;

    private final Device mDevice;
    private volatile float mReading = NO_READING;

    Sensor(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    /** Last reading in degrees Celsius, or NO_READING. */
    public float getReading() {
        return mReading;
    }

    void setReading(float celsius) {
        mReading = celsius;
    }
}
