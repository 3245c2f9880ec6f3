/*
 * Static helpers that gather device, app and network facts from Android system services and
 * package metadata, plus a few UI and configuration helpers. getNetworkType chains the
 * connectivity checks with the WifiInfo singleton to classify the current link. getDeviceInfoJSON
 * combines the version, locale, model and ABI helpers into one client-info object.
 * getDefaultServerCountryCode picks a country from ConfigHelper's server list, and
 * getLocalizedCountryName turns a server into a display name. Several lookups catch failures and
 * return a fallback value instead of throwing.
 */
package com.core.androidclient.util.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.core.androidclient.R;
import com.core.androidclient.openvpn.core.OpenVPNService;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.state_machine.IStateMachine;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.sql.Date;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtil {
    private final static String LOG_TAG = "InfoUtil";
    /**
     * Per-instance value reachable only through getDate and setDate; none of the static helpers
     * here read it.
     */
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    /**
     * Returns the release string followed by the name of each VERSION_CODES constant whose value
     * equals the running SDK level, e.g. release "5.0" on level 21 gives "5.0:LOLLIPOP". If
     * several constants share that value, each name is appended; if none matches, the bare release
     * is returned.
     */
    public static String getOSVersion(){
        String result=Build.VERSION.RELEASE;
        Field fields[] = Build.VERSION_CODES.class.getFields();
        int releaseVersion;
        for (Field field : fields) {
            String fieldName = field.getName();
            releaseVersion = -1;
            try {
                // The fields are static, so the object argument is ignored; a field that can't be
                // read as an int keeps -1, which never equals a real SDK level.
                releaseVersion = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (NullPointerException npe){
                npe.printStackTrace();
            }
            if (releaseVersion == Build.VERSION.SDK_INT) {

               result+=":"+fieldName;
            }
        }
      return result;
    }
    /**
     * Returns the MAC address from the Wi-Fi manager's current connection info, as the platform
     * reports it.
     */
    public static String getWifiMAC(Context context)
    {
        String macAddr;

        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);

        android.net.wifi.WifiInfo wifiInf = wifiMan.getConnectionInfo();

        macAddr = wifiInf.getMacAddress();

        return  macAddr;
    }


    public static String getDeviceId(Context context)
    {
        String android_id ;
        android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        return android_id;
    }


    /**
     * Formats this app's version as "name (code)", e.g. "2.1 (45)"; any lookup failure leaves
     * "unknown".
     */
    public static String getAppVersionAndCode(Context context){
        String app_ver = "unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            app_ver = pInfo.versionName + " ("+ pInfo.versionCode+")";

        } catch (Exception e) {
        }
        return app_ver;
    }
    /**
     * Tries a TCP connect to host:port and returns true only when it succeeds, false on any
     * IOException (refused, unreachable, unknown host). The socket is closed in finally either
     * way, and an error while closing is rethrown unchecked, which replaces the boolean result.
     */
    public static boolean checkPortAvailable(String host, int port)
    {
        if(Constants.DEBUG) Log.i("network","--------------Testing port "+port);

        Socket s = null;
        try
        {

            s = new Socket(host, port);

            // If the code makes it this far without an exception it means
            // something is using the port and has responded.
            if(Constants.DEBUG) Log.i(LOG_TAG,port+" port  is available");
            return true;
        }
        catch (IOException e)
        {
            if(Constants.DEBUG) Log.i(LOG_TAG,port+" port  is not available");
            return false;
        }
        finally
        {
            if( s != null){
                try {
                    s.close();
                } catch (IOException e) {
                    throw new RuntimeException("You should handle this error." , e);
                }
            }
        }
    }

    /**
     * Manufacturer and model joined by one space; getDeviceInfoJSON and isAmazonKindle build on
     * it.
     */
    public static String getDeviceModel(){
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Returns only the version name, or an empty string if the package lookup fails, unlike
     * getAppVersionAndCode, which falls back to "unknown".
     */
    public static String getAppVersion(Context context){
        String app_ver = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            app_ver = pInfo.versionName;

        } catch (Exception e) {
        }
        return app_ver;
    }

    /**
     * Returns the integer version code, or -1 if the package lookup fails.
     */
    public static int getAppVesionCode(Context context){
        int version_code = -1;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version_code = pInfo.versionCode;

        } catch (Exception e) {
        }
        return version_code;
    }
    /**
     * Checks if device connected via MOBILE NETWORK
     */
    public static boolean isConnectedMobile(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // A connected Wi-Fi or other non-mobile type falls through to false.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }

    /**
     * Checks if device connected to some type of network e.g WIFI, Mobile network
     */
    public static boolean isDataConnected(Context context){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Any connected active network counts, whatever its type; no active network gives
            // false.
            if (info != null && info.isConnected()) {
                return true;
            }
            return false;

    }

    /**
     * Checks run in a fixed order: no connection gives NONE, a mobile active network gives MOBILE,
     * and only then is Wi-Fi inspected. Anything else, such as a link that is neither mobile nor
     * connected Wi-Fi, or Wi-Fi whose security couldn't be determined, ends as UNKNOWN.
     */
    public static IStateMachine.NetworkType getNetworkType(Context context){

        if(!isDataConnected(context))
            return IStateMachine.NetworkType.NONE;

        if(isConnectedMobile(context))
            return IStateMachine.NetworkType.MOBILE;

        else{
            // refreshWifiInfo re-reads system state at most once per 200 ms; a sooner call returns
            // the fields from the previous refresh.
            WifiInfo wifiInfo = WifiInfo.getInstance(context).refreshWifiInfo();

            if(wifiInfo.isWifiEnabled &&  wifiInfo.isWifiConnected){
                WifiInfo.WifiSecurity wifiSecurity = wifiInfo.getWifiSecurity();

                if (wifiSecurity == WifiInfo.WifiSecurity.SECURE)
                    return IStateMachine.NetworkType.WIFI_SECURE;
                else if(wifiSecurity == WifiInfo.WifiSecurity.INSECURE)
                    return IStateMachine.NetworkType.WIFI_INSECURE;
            }
            return IStateMachine.NetworkType.UNKNOWN;
        }
    }

    /**
     * Builds the client-info object with six keys. device_model joins model and ABI with a literal
     * backslash, e.g. "Maker X1\ CPUABI: [arm64-v8a, armeabi-v7a]". If a put throws, the keys
     * added so far are returned.
     */
    public static JSONObject getDeviceInfoJSON(Context context){

        JSONObject client_info = new JSONObject();
        // os_lang comes from the default JVM locale and app_lang from the resources configuration,
        // so the two can differ.
        String osLang = Locale.getDefault().toString();
        String appLang = context.getResources().getConfiguration().locale.toString();
        String appVersion = getAppVersionAndCode(context);
        String osVersion  = InfoUtil.getOSVersion();
        String deviceModel = getDeviceModel()  + "\\ CPUABI: " + getCPUABI();

        try {
            client_info.put("os", "Android");
            client_info.put("os_version", osVersion);
            client_info.put("app_version", appVersion);
            client_info.put("os_lang", osLang );
            client_info.put("app_lang", appLang);
            client_info.put("device_model", deviceModel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client_info;
    }

    /**
     * On API 21 and later, every supported ABI is returned as a bracketed list; earlier, the
     * primary and secondary ABI are joined by a backslash.
     */
    private static String getCPUABI(){
        String abi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            abi = Build.CPU_ABI + "\\" + Build.CPU_ABI2;
        }
        return abi;
    }
    /**
     * Returns the server country code, which will be shown first in server list.
     * Default value is determined by locale country code.
     */
    public static String getDefaultServerCountryCode(Context activity){

        // Resolution order: a configured server whose code equals the locale country ignoring case
        // (its own spelling is returned), then fixed regional defaults, then the last configured
        // server, then "de" for an empty list. E.g. country "FR" with no FR server and a list
        // ending in "nl" returns "nl"; "GB" with no GB server returns "us".
        String countryCode = Locale.getDefault().getCountry();

        if(Constants.DEBUG) Log.i(LOG_TAG, "country code: " + countryCode);

        ConfigHelper config = ConfigHelper.getConfig(activity);
        VpnServerInfo[] vpnServers = config.getVpnServers();

        for (VpnServerInfo currentServer : vpnServers) {
            if (currentServer.countryCode.equalsIgnoreCase(countryCode)){
                return currentServer.countryCode;
            }
        }

        // add default one depending on country code
        if (countryCode.equalsIgnoreCase("AU") || countryCode.equalsIgnoreCase("US") ||
                countryCode.equalsIgnoreCase("GB") || countryCode.equalsIgnoreCase("UK")) {
            return "us";
        }
        else if(countryCode.equalsIgnoreCase("CN") || countryCode.equalsIgnoreCase("ZH") ||
                countryCode.equalsIgnoreCase("HK") ) {
            return "sg";
        }
        else if(countryCode.equalsIgnoreCase("DE") || countryCode.equalsIgnoreCase("AT") ) {
            return "de";
        }
        //just return the last server in server list
        if(vpnServers.length > 0)
            return vpnServers[vpnServers.length - 1].countryCode;

        // safety net
        return "de";
    }
    /**
     * Returns Localized country name  e.g for countryCode  US  name should be "USA" depending on locale
     * @return String  localized country name if found in translations, otherwise the display country name or the server name
     */

    public static String getLocalizedCountryName(Context context, VpnServerInfo server){
        // Three fallbacks, each tried only while the name is still empty: the string resource
        // "server_name_" plus the country code (e.g. "server_name_us"), the platform display name
        // for that region in the default locale, and finally server.name. A null server returns an
        // empty string.
        String name = "";
        if(server == null){
            return name;
        }
        String iso3166Code = server.countryCode;
        String serverName = "server_name_" + iso3166Code;

        // First try string resources
        int nameId = context.getResources().getIdentifier(serverName, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so the resource lookup is
        // skipped.
        if (nameId > 0) {
            try {
                name = context.getString(nameId);
            }
            catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }

        // fall back to getDisplayCountry
        if (TextUtils.isEmpty(name)) {
            Locale locale = new Locale("", iso3166Code);
            name = locale.getDisplayCountry();
        }

        // fall back to the server name
        if (TextUtils.isEmpty(name)) {
            name = server.name;
        }
        if(Constants.DEBUG){
            Log.d(LOG_TAG, "LOCALIZED NAME FOR COUNTRY CODE: "+ server.countryCode  + "  is "+ name);
        }
        return name;
    }

    /**
     * Checks if VPN tunnel running based on OpenVPN service static state
     */
    public static boolean isVpnServiceRunning(Context context) {

            // Both conditions must hold: the service appears among running services and
            // OpenVPNService's static management object exists. A listed service without
            // management counts as not running.
            boolean isovpnRunning = isServiceRunning(context, OpenVPNService.class);
            boolean hasManagementCreated;
            if(OpenVPNService.getManagement()!=null)
                hasManagementCreated = true;
            else
                hasManagementCreated = false;
            return isovpnRunning && hasManagementCreated;
    }
    /**
     * Compares the fully qualified class name against every running service the ActivityManager
     * reports; Integer.MAX_VALUE asks for the whole list rather than a capped number.
     */
    static public boolean isServiceRunning(Context context, Class<?> clz) {
        String className = clz.getName();
        if(Constants.DEBUG) Log.d("Utils","checkService, className: "+className);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())){
                if(Constants.DEBUG) Log.d("Utils","Service is running");
                return true;
            }
        }
        if(Constants.DEBUG) Log.d("Utils","Service is not running");
        return false;
    }


    /**
     * Case-insensitive test for "amazon" anywhere in manufacturer plus model.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isAmazonKindle(){
        String deviceModel = getDeviceModel();
        return deviceModel != null && deviceModel.toLowerCase().contains("amazon");
    }


    /**
     * Reads the direction from the text_diretion string resource, so each translation decides;
     * only "right", in any case, counts as right-to-left.
     */
    public static boolean isRTLText(Context context){
       String direction = context.getString(R.string.text_diretion);
        return direction.equalsIgnoreCase("right");
    }


    /**
     * True when the app's own ApplicationInfo carries the debuggable flag, independent of
     * Constants.DEBUG.
     */
    public static boolean isDebugMode(Context context){
        return  ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Returns the first signature of the given package, or null if it can't be read
     */

    public static String getAppSignature(final Context context, String packageToCheck){
        // Any failure, including an unknown package or an empty signature array, is caught and
        // leaves null.
        String appSignature = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageToCheck, PackageManager.GET_SIGNATURES);
            appSignature = packageInfo.signatures[0].toCharsString();

            if(Constants.DEBUG)Log.d(LOG_TAG,"signature: " + appSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appSignature;
    }

    /**
     * Valid only while the stored value is strictly greater than the current time in whole
     * seconds; an equal value counts as expired.
     */
    public static boolean isSubscriptionValid(Context context){

        boolean subscriptionValid = false;
        long subscriptionValidMilliSec = ConfigHelper.readSubscriptionValidTo(context) ;
        if( subscriptionValidMilliSec > (System.currentTimeMillis()/1000L) ){
            subscriptionValid = true;
        }
        return  subscriptionValid;
    }


    /**
     * Hides the keyboard attached to the given view's window, passing no flags.
     */
    public static void hideSoftInput(Context context, View mServerUrlInputEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mServerUrlInputEditText.getWindowToken(), 0);
    }

    /**
     * Converts Throwable stacktrace to string representation
     */
    public static String stackTraceToString(StackTraceElement[] stackTraceElements){
        // Null and empty arrays both give an empty string; otherwise each element gets its own
        // line, with a trailing newline.
        if(stackTraceElements == null)
            return "";
        String result;
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement el : stackTraceElements) {
            sb.append(el.toString()).append("\n");

        }
        result = sb.toString();
        return result;
    }
}
