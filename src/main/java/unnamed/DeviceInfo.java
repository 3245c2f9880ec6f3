/*
 * Holds device, operating-system and app details as a plain mutable object. Each setter stores one
 * field and returns the same instance so calls can chain, and each getter returns its field
 * unchanged. The copy constructor builds an independent instance from another one. Nothing is
 * validated, so any string or the version code may be null.
 */
package unnamed;

/**
 * Device information with chainable setters.
 */

public class DeviceInfo {
    private String mOs;
    private String mOsVersion;
    private String mAppVersion;
    /**
     * Boxed, so null means the code was never set; a caller that unboxes getAppVersionCode() into
     * an int while it is null gets a NullPointerException.
     */
    private Integer appVersionCode;
    private String mOsLang;
    private String mAppLang;
    private String mDeviceManufacturer;
    private String mDeviceModel;
    /**
     * A primitive that starts as false, so an instance on which setDeviceRooted was never called
     * cannot be told apart from one explicitly marked as not rooted.
     */
    private boolean mDeviceRooted;
    private String mSpecialNotes;
    private String mFirmwareBuildTags;
    private String mFirmwareBuildDescription;
    private String mCpuAbi;
    private String mDeviceId;
    private String mDeviceType;

    /**
     * Leaves every reference field null and the rooted flag false until setters fill them in.
     */
    public DeviceInfo() {
    }

    public String getAppLang() {
        return mAppLang;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public String getCpuAbi() {
        return mCpuAbi;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getFirmwareBuildDescription() {
        return mFirmwareBuildDescription;
    }

    public String getFirmwareBuildTags() {
        return mFirmwareBuildTags;
    }

    public String getOs() {
        return mOs;
    }

    public String getOsLang() {
        return mOsLang;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getSpecialNotes() {
        return mSpecialNotes;
    }

    public boolean isDeviceRooted() {
        return mDeviceRooted;
    }

    /**
     * Returning this allows chains such as new DeviceInfo().setOs(a).setOsVersion(b); a later call
     * for the same field overwrites the earlier value.
     */
    public DeviceInfo setAppLang(String appLang) {
        mAppLang = appLang;
        return this;
    }

    public DeviceInfo setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    /**
     * Needs the this. prefix because the parameter has the same name as the field, unlike the
     * m-prefixed fields elsewhere.
     */
    public DeviceInfo setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    public DeviceInfo setCpuAbi(String cpuAbi) {
        mCpuAbi = cpuAbi;
        return this;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        return this;
    }

    public DeviceInfo setDeviceManufacturer(String deviceManufacturer) {
        mDeviceManufacturer = deviceManufacturer;
        return this;
    }

    public DeviceInfo setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
        return this;
    }

    public DeviceInfo setDeviceRooted(boolean deviceRooted) {
        mDeviceRooted = deviceRooted;
        return this;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public DeviceInfo setFirmwareBuildDescription(String firmwareBuildDescription) {
        mFirmwareBuildDescription = firmwareBuildDescription;
        return this;
    }

    public DeviceInfo setFirmwareBuildTags(String firmwareBuildTags) {
        mFirmwareBuildTags = firmwareBuildTags;
        return this;
    }

    public DeviceInfo setOs(String os) {
        mOs = os;
        return this;
    }

    public DeviceInfo setOsLang(String osLang) {
        mOsLang = osLang;
        return this;
    }

    public DeviceInfo setOsVersion(String osVersion) {
        mOsVersion = osVersion;
        return this;
    }

    public DeviceInfo setSpecialNotes(String specialNotes) {
        mSpecialNotes = specialNotes;
        return this;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an unset field prints as mOs='null' and looks
        // the same as the four-character text null; the rooted flag prints without quotes, for
        // example mDeviceRooted=false.
        return "DeviceInfo{" +
                "mOs='" + mOs + '\'' +
                ", mOsVersion='" + mOsVersion + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mOsLang='" + mOsLang + '\'' +
                ", mAppLang='" + mAppLang + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mDeviceManufacturer='" + mDeviceManufacturer + '\'' +
                ", mDeviceRooted=" + mDeviceRooted +
                ", mSpecialNotes='" + mSpecialNotes + '\'' +
                ", mFirmwareBuildTags='" + mFirmwareBuildTags + '\'' +
                ", mFirmwareBuildDescription='" + mFirmwareBuildDescription + '\'' +
                ", mCpuAbi='" + mCpuAbi + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                '}';
    }

    // copy constructor
    public DeviceInfo(DeviceInfo deviceInfo) {
        // Copies field references through the getters; String and Integer are immutable, so
        // sharing them is enough and later setter calls on either instance do not affect the
        // other. A null argument throws NullPointerException at the first getter call.
        mOs = deviceInfo.getOs();
        mOsVersion = deviceInfo.getOsVersion();
        mAppVersion = deviceInfo.getAppVersion();
        appVersionCode = deviceInfo.getAppVersionCode();
        mOsLang = deviceInfo.getOsLang();
        mAppLang = deviceInfo.getAppLang();
        mDeviceManufacturer = deviceInfo.getDeviceManufacturer();
        mDeviceModel = deviceInfo.getDeviceModel();
        mDeviceRooted = deviceInfo.isDeviceRooted();
        mSpecialNotes = deviceInfo.getSpecialNotes();
        mFirmwareBuildTags = deviceInfo.getFirmwareBuildTags();
        mFirmwareBuildDescription = deviceInfo.getFirmwareBuildDescription();
        mCpuAbi = deviceInfo.getCpuAbi();
        mDeviceId = deviceInfo.getDeviceId();
        mDeviceType = deviceInfo.getDeviceType();
    }
}
