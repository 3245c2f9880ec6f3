/*
 * Gives the rest of the code short names for string resource ids, each constant copying one
 * R.string field; code passes them to Context.getString, as SettingsLoadedEvent does with
 * error_title, to get the text in the current locale. Two naming styles sit side by side,
 * upper-case and lower-case or camel case, and some names point at the same id.
 */
package unnamed;

import com.calrator.androidclient.R;

/**
 * String resource identifiers, as aapt assigns them in {@code R.string}.
 */
public final class Strings {
    /**
     * Same id as error_title below; either name resolves to the same text, so changing that one
     * resource changes both.
     */
    public static final int ERROR_TITLE = R.string.error_title;
    public static final int FIELDS_REQUIRED = R.string.fields_required;
    public static final int LOGGING_IN = R.string.logging_in;
    public static final int LOGIN_ERROR = R.string.login_error;
    /**
     * Alias of please_wait further down, which reads the same R.string.please_wait field.
     */
    public static final int PLEASE_WAIT = R.string.please_wait;
    /**
     * The four status ids for connected, connecting, disconnected and disconnecting; each is a
     * distinct resource.
     */
    public static final int STATUS_CONNECTED = R.string.status_connected;
    public static final int STATUS_CONNECTING = R.string.status_connecting;
    public static final int STATUS_DISCONNECTED = R.string.status_disconnected;
    public static final int STATUS_DISCONNECTING = R.string.status_disconnecting;
    public static final int SUBSCRIPTION_EXPIRED = R.string.subscription_expired;
    /**
     * Shares R.string.subscription_valid_until with subscriptionValidUntil; both constants hold
     * the same int.
     */
    public static final int SUBSCRIPTION_VALID_UNTIL = R.string.subscription_valid_until;
    public static final int VPN_NOT_SET_UP = R.string.vpn_not_set_up;
    /**
     * These values are ints that identify resources, not the text; comparing two constants
     * compares ids only, so aliases compare equal.
     */
    public static final int action_connect = R.string.action_connect;
    public static final int action_disconnect = R.string.action_disconnect;
    public static final int action_open = R.string.action_open;
    public static final int adsEnabledMessage = R.string.ads_enabled_message;
    public static final int auto_reconnect_option_title = R.string.auto_reconnect_option_title;
    public static final int blackberry_error_message = R.string.blackberry_error_message;
    public static final int deeplink_url_format = R.string.deeplink_url_format;
    /**
     * Lower-case alias used by SettingsLoadedEvent.getMessage as the fallback text when a failure
     * carries no description.
     */
    public static final int error_title = R.string.error_title;
    public static final int helpPrimaryLinkUrl = R.string.help_primary_link_url;
    public static final int helpSecondaryLinkUrl = R.string.help_secondary_link_url;
    /**
     * These key_ entries, like the prefKey entries below, are only ids; the key text itself is
     * whatever the resource holds.
     */
    public static final int key_auto_reconnect = R.string.key_auto_reconnect;
    public static final int key_mobile_network = R.string.key_mobile_network;
    public static final int key_option_enabled = R.string.key_option_enabled;
    public static final int key_status = R.string.key_status;
    public static final int key_vpn_protocol = R.string.key_vpn_protocol;
    public static final int key_wifi_insecure = R.string.key_wifi_insecure;
    public static final int key_wifi_secure = R.string.key_wifi_secure;
    public static final int language_dialog_title = R.string.language_dialog_title;
    public static final int mobile_option_title = R.string.mobile_option_title;
    public static final int monitorNotificationText = R.string.monitor_notification_text;
    public static final int monitorNotificationTitle = R.string.monitor_notification_title;
    public static final int monitorStartedMessage = R.string.monitor_started_message;
    public static final int monitorStoppedMessage = R.string.monitor_stopped_message;
    public static final int notificationDialogMessage = R.string.notification_dialog_message;
    public static final int notificationDialogNegativeButton = R.string.notification_dialog_negative_button;
    public static final int notificationDialogPositiveButton = R.string.notification_dialog_positive_button;
    public static final int notificationDialogTitle = R.string.notification_dialog_title;
    public static final int notification_channel_name = R.string.notification_channel_name;
    public static final int ok = R.string.ok;
    /**
     * Payment ids: two pay-with choices, their titles and the processing text; each still needs
     * getString to become text.
     */
    public static final int payWithPaymentwall = R.string.pay_with_paymentwall;
    public static final int payWithPaypal = R.string.pay_with_paypal;
    public static final int paymentDialogMessage = R.string.payment_dialog_message;
    public static final int payment_processing = R.string.payment_processing;
    public static final int paymentwall_title = R.string.paymentwall_title;
    public static final int paypal_title = R.string.paypal_title;
    public static final int please_wait = R.string.please_wait;
    /**
     * A second, camel-case set of key ids; each maps to its own pref_key_ resource, separate from
     * the key_ set above.
     */
    public static final int prefKeyAnalytics = R.string.pref_key_analytics;
    public static final int prefKeyAutoConnect = R.string.pref_key_auto_connect;
    public static final int prefKeyIpv6 = R.string.pref_key_ipv6;
    public static final int prefKeyKillSwitch = R.string.pref_key_kill_switch;
    public static final int prefKeyLeakProtection = R.string.pref_key_leak_protection;
    public static final int prefKeyNotifications = R.string.pref_key_notifications;
    public static final int prefKeyProtection = R.string.pref_key_protection;
    public static final int prefKeySplitTunnel = R.string.pref_key_split_tunnel;
    public static final int productsErrorMessage = R.string.products_error_message;
    /**
     * The protocol_name_ ids and the vpn_protocol_ ids near the end point at different resources
     * even though both sets pair openvpn with strongswan.
     */
    public static final int protocol_name_openvpn = R.string.protocol_name_openvpn;
    public static final int protocol_name_strongswan = R.string.protocol_name_strongswan;
    public static final int protocol_option_title = R.string.protocol_option_title;
    public static final int purchase_error_message = R.string.purchase_error_message;
    public static final int purchase_success_message = R.string.purchase_success_message;
    public static final int purchase_success_title = R.string.purchase_success_title;
    /**
     * Ids for the rate dialog's title and its two buttons, send and cancel.
     */
    public static final int rate_dialog_cancel = R.string.rate_dialog_cancel;
    public static final int rate_dialog_send = R.string.rate_dialog_send;
    public static final int rate_dialog_title = R.string.rate_dialog_title;
    /**
     * Restore-flow ids; restore_purchase_timeout is separate from the restore success pair that
     * follows.
     */
    public static final int restore_purchase_timeout = R.string.restore_purchase_timeout;
    public static final int restore_success_message = R.string.restore_success_message;
    public static final int restore_success_title = R.string.restore_success_title;
    public static final int restoring_purchases = R.string.restoring_purchases;
    public static final int sign_in = R.string.sign_in;
    public static final int sign_up = R.string.sign_up;
    public static final int signing_in = R.string.signing_in;
    public static final int status_option_title = R.string.status_option_title;
    /**
     * Second name for the same id as SUBSCRIPTION_VALID_UNTIL; renaming or removing the resource
     * affects both.
     */
    public static final int subscriptionValidUntil = R.string.subscription_valid_until;
    public static final int valid_to_date_format = R.string.valid_to_date_format;
    public static final int vpnPermissionDeniedMessage = R.string.vpn_permission_denied_message;
    public static final int vpnPermissionDeniedTitle = R.string.vpn_permission_denied_title;
    /**
     * vpn_protocol_default sits beside the two named protocol ids; which one a caller uses is
     * decided outside this class.
     */
    public static final int vpn_protocol_default = R.string.vpn_protocol_default;
    public static final int vpn_protocol_openvpn = R.string.vpn_protocol_openvpn;
    public static final int vpn_protocol_strongswan = R.string.vpn_protocol_strongswan;
    public static final int vpn_setup_error_message = R.string.vpn_setup_error_message;
    public static final int webPaymentDialogMessage = R.string.web_payment_dialog_message;
    public static final int wifi_insecure_option_title = R.string.wifi_insecure_option_title;
    public static final int wifi_secure_option_title = R.string.wifi_secure_option_title;

    /**
     * Private and empty, so the final class only holds constants and is never instantiated.
     */
    private Strings() {
    }
}
