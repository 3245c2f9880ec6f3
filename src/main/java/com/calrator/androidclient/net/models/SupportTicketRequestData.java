/*
 * Builds the JSON body for a support-ticket submission. The public constructor first gets its
 * settings, login preferences and log helper by injection from the application component. It then
 * fills the serialized fields from the user's input, device details, the subscription expiry and
 * the logs. The question sent to the server is the user's text, then a separator, then a system
 * report, while getQuestion and getVerboseLogs hand back the unmodified text and the plain logs
 * kept in ignored fields. The static report builders can also be called on their own.
 */
package com.calrator.androidclient.net.models;

import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.net.models.adapters.AdaptedLogEvent;
import com.calrator.androidclient.util.AppSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.BillingSystem;
import unnamed.DeviceIdentityFormatter;
import unnamed.DeviceInfo;
import unnamed.DeviceInfoProvider;
import unnamed.LogExtractorHelper;
import unnamed.PreferenceKeys;
import unnamed.Strings;
import unnamed.VpnPrefs;
import unnamed.VpnProtocol;

public class SupportTicketRequestData extends RequestData {

    @JsonProperty("user")
    private String username;
    @JsonProperty("topic")
    private String topic;
    @JsonProperty("question")
    private String question;
    @JsonProperty("email")
    private String userEmail;
    /**
     * Kept as a Date for callers; the server only receives formattedValidTo, which the constructor
     * derives from this value.
     */
    @JsonIgnore
    private Date validTo;
    @JsonProperty("validTo")
    private String formattedValidTo;
    @JsonProperty("log")
    private List<AdaptedLogEvent> connectionLog;
    @JsonProperty("verbose_logs")
    private String verboseLogsBase64;
    @JsonProperty("screenshot")
    private String screenshotBase64;

    /**
     * Filled by injection rather than serialization; these stay null until the constructor's
     * inject call runs, so every use of them must come after it.
     */
    @JsonIgnore
    transient AppSettings vpnShieldConfig;
    @JsonIgnore
    transient AppSettings.LoginPrefs configSignIn;
    @JsonIgnore
    transient LogExtractorHelper logExtractorHelper;

    /**
     * Placed on its own line between the user's text and the appended system report in the sent
     * question.
     */
    private static final String systemInfoSeparator = "-----------";

    /**
     * The user's text before the report is added; prepareQuestion rebuilds question from it, so
     * calling it again replaces the report instead of stacking a second one.
     */
    @JsonIgnore
    private String originalQuestion;
    @JsonIgnore
    private String originalVerboseLogs;

    /**
     * No-argument constructor for Jackson deserialization; it runs no injection, so the transient
     * helpers stay null on instances built this way.
     */
    @JsonCreator
    SupportTicketRequestData() {};

    /**
     * Adds one "title: value" line per app option to the basic report, with titles taken from
     * string resources.
     */
    public static String getAdditionalSystemInfoString(Context context, AppSettings appSettings) {
        String str = getBasicSystemInfoString(context, appSettings);

        str += "Application options: \n";
        str += context.getString(Strings.status_option_title) + ": " + appSettings.isStatusEnabled() + "\n";
        str += context.getString(Strings.mobile_option_title) + ": " + appSettings.isMobileEnabled() + "\n";
        str += context.getString(Strings.wifi_insecure_option_title) + ": " + appSettings.isWifiInsecureEnabled() + "\n";
        str += context.getString(Strings.wifi_secure_option_title) + ": " + appSettings.isWifiSecureEnabled() + "\n";
        str += context.getString(Strings.auto_reconnect_option_title) + ": " + appSettings.isAutoReconnectEnabled() + "\n";
        str += context.getString(Strings.protocol_option_title) + ": " + getProtocolName(context, appSettings) + "\n";

        return str;
    }

    /**
     * Builds a plain-text report of "key: value" lines: the default billing system first, then CPU
     * ABI, device identity, maker, model, type, firmware details, notes and root state.
     */
    public static String getBasicSystemInfoString(Context context, AppSettings appSettings) {
        final DeviceInfo deviceInfo = DeviceInfoProvider.get(context);

        String str = "System information \n" +
                "Billing system: " + getBillingSystemString(BillingSystem.getDefault()) + "\n";

        str += "cpu_abi: " + deviceInfo.getCpuAbi() + "\n";
        str += DeviceIdentityFormatter.INSTANCE.format(deviceInfo) + "\n";
        str += "device_manufacturer: " + deviceInfo.getDeviceManufacturer() + "\n";
        str += "device_model: " + deviceInfo.getDeviceModel() + "\n";
        str += "device_type: " + deviceInfo.getDeviceType() + "\n";
        str += "firmware_description: " + deviceInfo.getFirmwareBuildDescription() + "\n";
        str += "firmware_build_tags: " + deviceInfo.getFirmwareBuildTags() + "\n";
        str += "special_notes: " + deviceInfo.getSpecialNotes() + "\n";
        // Root state is written as yes or no rather than true or false.
        str += "rooted: " + (deviceInfo.isDeviceRooted() ? "yes" : "no") + "\n";

        return str;
    }

    /**
     * If fewer protocols are chosen than the enum has values, for example two of three, the set's
     * own text form is shown; a set as large as the enum yields the localized all-protocols
     * string.
     */
    private static String getProtocolName(Context context, AppSettings appSettings) {
        final Set<?> preferredProtocols = appSettings.getProtocols();
        if (preferredProtocols.size() < VpnProtocol.values().length) {
            return String.valueOf(preferredProtocols);
        } else {
            return context.getResources().getString(PreferenceKeys.all_protocols);
        }
    }

    /**
     * Add system information details to question field
     */
    private void prepareQuestion(Context context, AppSettings appSettings) {
        question = originalQuestion;
        question += "\n" + systemInfoSeparator + "\n";
        question += getAdditionalSystemInfoString(context, appSettings);
    }

    /**
     * Ignored by Jackson so that this getter, which returns the text without the report, cannot
     * replace the serialized question.
     */
    @JsonIgnore
    public String getQuestion() {
        return originalQuestion;
    }

    /**
     * Returns null when no screenshot was set; otherwise decodes the stored Base64 back to bytes.
     */
    public byte[] getScreenshot() {
        if(screenshotBase64 == null) {
            return null;
        }

        return Base64.decode(screenshotBase64, Base64.DEFAULT);
    }

    public String getTopic() {
        return topic;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return username;
    }

    public Date getValidTo() {
        return validTo;
    }

    /**
     * Ignored by Jackson; the server receives only the encoded logs in verboseLogsBase64.
     */
    @JsonIgnore
    public String getVerboseLogs() {
        return originalVerboseLogs;
    }

    /**
     * Passing null clears any earlier screenshot instead of leaving it in place.
     */
    public void setScreenshot(byte[] screenshot) {
        if(screenshot != null) {
            screenshotBase64 = Base64.encodeToString(screenshot, Base64.DEFAULT);
        } else {
            screenshotBase64 = null;
        }
    }

    public SupportTicketRequestData(Context context, String question, String userEmail, String topic) {
        super(context);

        ((BaseApplication) context.getApplicationContext()).getAppComponent().inject(this);

        originalQuestion = question;
        prepareQuestion(context, vpnShieldConfig);
        username = configSignIn.getWebLogin();
        // The date pattern comes from resources, and Locale.US keeps the formatted text the same
        // whatever the device locale is.
        final DateFormat formatter =  new SimpleDateFormat(context.getString(Strings.valid_to_date_format), Locale.US);
        // The stored expiry is passed to Date(long), so it is read as milliseconds since the
        // epoch.
        validTo = new Date(VpnPrefs.getSubscriptionValidTo(context));
        formattedValidTo = formatter.format(validTo);
        this.topic = topic;
        this.userEmail = userEmail;
        // The connection log is sent as an empty list.
        this.connectionLog = new ArrayList<>();
        // The plain logs are kept for getVerboseLogs, while the encoded copy below is the one that
        // is serialized.
        originalVerboseLogs = logExtractorHelper.getLogs();
        verboseLogsBase64 = logExtractorHelper.getEncodedLogs();
    }
}
