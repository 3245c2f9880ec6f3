package unnamed;

/**
 * Writes the device's identity line of a support report, e.g. "device_id: 9774d56d682e549c".
 * One instance, {@link #INSTANCE}.
 */
public final class DeviceIdentityFormatter {

    public static final DeviceIdentityFormatter INSTANCE = new DeviceIdentityFormatter();

    private DeviceIdentityFormatter() {
    }

    public String format(DeviceInfo deviceInfo) {
        return "device_id: " + deviceInfo.getDeviceId();
    }
}
