/*
 * Static accessors that store and read VPN account and server state in the app's default
 * SharedPreferences. Servers are kept as a count plus indexed address and country-code keys:
 * saveVpnServers writes them, readVpnServers rebuilds the list, and lookups by country search that
 * list through findVpnServer. A current server is saved only when a matching server exists, and
 * the app's server listener is then notified. Methods that take no Context use
 * CoreApplication.instance, which must be set first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

abstract public class VpnPrefs
{
  /**
   * The class itself serves as the Logger2 tag.
   */
  private static final Class TAG = VpnPrefs.class;
  
  public static void setAccessGroup(Context context, final AccessGroup accessGroup)
  {
    // Stored as text; getAccessGroup parses it back with fromString and falls back to FREE.
    getPrefs(context).edit().putString("access_group", accessGroup.toString()).apply();
  }

  public static void setSubscriptionValidTo(Context context, final long time)
  {
    // The getter multiplies this value by 1000 to get milliseconds, so it is expected in seconds.
    getPrefs(context).edit().putLong("subcription_valid_to", time).apply();
  }

  public static void setUserName(Context context, final String userName)
  {
    getPrefs(context).edit().putString("user_name", userName).apply();
  }

  public static void setMachineId(Context context, final String machineId)
  {
    getPrefs(context).edit().putString("machine_id", machineId).apply();
  }

  /**
   * A null list is ignored and leaves the stored servers as they were. All writes go through one
   * editor and are applied together.
   */
  public static void saveVpnServers(Context context, final List list)
  {
    if (list == null) return;
    final SharedPreferences prefs = getPrefs(context);
    final SharedPreferences.Editor edit = prefs.edit();
    for (int i = 0; i < list.size(); i++)
    {
      VpnServer2 e = (VpnServer2) list.get(i);
      final String code = CountryCodes.normalize(e.getCountryCode());
      // The int index formats as decimal, giving keys such as vpn_server_address_0.
      edit.putString(String.format("vpn_server_address_%s", i), e.getAddress());
      edit.putString(String.format("vpn_server_country_code_%s", i), code);
    }
    // Only the first count entries are read back, so keys left from a longer earlier list are
    // ignored.
    edit.putInt("vpn_server_count", list.size());
    edit.apply();
  }

  public static void clearAll(Context context)
  {
    // Removes every key in the default preferences; the separate first_run file is left alone.
    getPrefs(context).edit().clear().apply();
  }

  public static AccessGroup getAccessGroup(Context context)
  {
    return AccessGroup.fromString(getPrefs(context).getString("access_group", AccessGroup.FREE.toString()));
  }

  /**
   * Returns a new list whose order comes from the set, which is unspecified; a missing key gives
   * an empty list.
   */
  private static List getStringSetAsList(final String key)
  {
    final SharedPreferences prefs = getPrefs(CoreApplication.instance);
    final Set set = prefs.getStringSet(key, new HashSet());
    return new ArrayList(set);
  }

  public static List getApiVpnIpAddresses()
  {
    return getStringSetAsList("api_vpn_ip_addresses_prefs");
  }

  public static List getVpnIpAddresses()
  {
    return getStringSetAsList("vpn_ip_addresses_prefs");
  }

  private static SharedPreferences getPrefs(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Returns the first stored server equal to a probe that carries only the country code, as
   * VpnServer2.equals decides, or null if none matches. The list is read from preferences again on
   * every call.
   */
  private static VpnServer2 findVpnServer(final SharedPreferences prefs, final String countryCode)
  {
    List vpnServers = readVpnServers(prefs);
    VpnServer2 probe = new VpnServer2(null, countryCode);
    for (Iterator iterator = vpnServers.iterator(); iterator.hasNext(); )
    {
      VpnServer2 server = (VpnServer2) iterator.next();
      if (probe.equals(server))
        return server;
    }
    return null;
  }

  public static List getVpnServers(Context context)
  {
    return readVpnServers(getPrefs(context));
  }

  private static List readVpnServers(final SharedPreferences prefs)
  {
    // A missing count gives 0 and an empty list; missing entries read as empty strings.
    int count = prefs.getInt("vpn_server_count", 0);
    List list = new ArrayList();
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        final String address = prefs.getString(String.format("vpn_server_address_%s", i), "");
        final String code = CountryCodes.normalize(
            prefs.getString(String.format("vpn_server_country_code_%s", i), ""));
        VpnServer2 vpnServer = new VpnServer2(address, code);
        list.add(vpnServer);
      }
    }
    return list;
  }

  public static boolean isAdsEnabled(Context context)
  {
    // The key comes from a string resource; with no stored value, ads are on.
    return getPrefs(context).getBoolean(context.getString(PreferenceKeys.adsEnabled), true);
  }

  public static boolean isExpiredLongAgo(Context context)
  {
    // Only a subscription that is still valid can yield true. The result is true when daysBetween
    // from now to the stored end exceeds the threshold; an expired or never-set subscription gives
    // false.
    if (isSubscriptionValid(context))
    {
      long validTo = getSubscriptionValidTo(context);
      long daysAgo;
      daysAgo = TimeUtils.daysBetween(System.currentTimeMillis(), validTo);
      if (daysAgo > 18250L) return true;
    }
    return false;
  }

  public static boolean isTrialAccess(Context context)
  {
    return getPrefs(context).getBoolean(context.getString(PreferenceKeys.trialAccess), false);
  }

  public static boolean isSubscriptionValid(Context context)
  {
    // A never-set value reads as 0 milliseconds, which is never later than now, so the result is
    // false.
    return getSubscriptionValidTo(context) > System.currentTimeMillis();
  }

  /**
   * True when a subscription end is stored and has passed; false when none was ever stored.
   */
  public static boolean isSubscriptionExpired(Context context)
  {
    long validTo = getSubscriptionValidTo(context);
    return validTo > 0 && validTo <= System.currentTimeMillis();
  }

  public static VpnServer2 getConnectedVpnServer(Context context)
  {
    SharedPreferences prefs = getPrefs(context);
    // Defaults to DefaultCountry and is normalized before the lookup; the result is null if the
    // stored list lacks that country.
    String countryCode = prefs.getString("connected_vpn_server_country", DefaultCountry.getCountryCode());
    return findVpnServer(prefs, CountryCodes.normalize(countryCode));
  }

  public static String getCurrentVpnServerCountry(Context context)
  {
    String countryCode = getPrefs(context).getString("current_vpn_server_country", null);
    if (countryCode == null)
    {
      countryCode = DefaultCountry.getCountryCode();
    }
    // Normalized so it compares like the codes stored with the server list.
    return CountryCodes.normalize(countryCode);
  }

  public static VpnServer2 getCurrentVpnServer(Context context)
  {
    SharedPreferences prefs = getPrefs(context);
    String currentVpnServerCountry = getCurrentVpnServerCountry(context);
    Logger2.log(TAG, "readCurrentVPNServer: " + currentVpnServerCountry);
    return findVpnServer(prefs, currentVpnServerCountry);
  }

  public static long getSubscriptionValidTo(Context context)
  {
    // Example: a stored 2 returns 2000; an unset value returns 0.
    return 1000L * getPrefs(context).getLong("subcription_valid_to", 0);
  }

  public static String getUserName(Context context)
  {
    return getPrefs(context).getString("user_name", "");
  }

  public static String getMachineId(Context context)
  {
    // Falls back in order: the stored id, then the password of the first IKEv2 profile, then that
    // of the first OpenVPN profile, and an empty string if none is found.
    String machineId = getPrefs(context).getString("machine_id", "");
    if (TextUtils.isEmpty(machineId))
    {
      VpnConfigStore store = new VpnConfigStore(context);
      store.open();
      List profiles = store.getAllProfiles();
      store.close();
      if (!profiles.isEmpty())
      {
        Ikev2Profile ikeLiteProfile = (Ikev2Profile) profiles.get(0);
        machineId = ikeLiteProfile.getPassword();
      }
    }
    if (TextUtils.isEmpty(machineId))
    {
      ProfileManager instance = ProfileManager.getInstance(context);
      Collection profiles = instance.getProfiles();
      if (!profiles.isEmpty())
      {
        // Takes the first profile in the collection's iteration order.
        VpnProfile vpnProfile = (VpnProfile) profiles.iterator().next();
        machineId = vpnProfile.mPassword;
      }
    }
    return machineId;
  }

  private static void saveStringSet(String key, List list)
  {
    // Duplicates collapse into the set, and the list order is not kept.
    Set value = new HashSet(list);
    SharedPreferences.Editor edit = getPrefs(CoreApplication.instance).edit();
    edit.putStringSet(key, value);
    edit.apply();
  }

  public static void setConnectedServerIp(Context context, String ipAddress)
  {
    getPrefs(context).edit().putString("connected_server_ip", ipAddress).apply();
  }

  public static void saveCurrentVpnServer(Context context, String currrentServerCountry)
  {
    final SharedPreferences prefs = getPrefs(context);
    // An unknown country is ignored: nothing is saved and no listener is called.
    VpnServer2 server = findVpnServer(prefs, currrentServerCountry);
    if (server == null)
    {
      return;
    }
    // commit writes synchronously and reports success, which is logged.
    boolean commit = prefs.edit().putString("current_vpn_server_country", currrentServerCountry).commit();
    Logger2.log(TAG, "saveCurrentVPNServer saved: " + commit);
    // The application context must be a CoreApplication, or the cast throws ClassCastException.
    final ServerListener listener = ((CoreApplication) context.getApplicationContext()).getVpnComponent().getServerListener();
    if (listener != null)
    {
      listener.onServerChanged(server);
    }
  }

  public static void saveFirstRun(Context context)
  {
    // true when the default preferences hold nothing yet; the flag lives in its own file, so
    // clearAll doesn't reset it.
    boolean empty = getPrefs(context).getAll().isEmpty();
    context.getSharedPreferences("first_run", Context.MODE_PRIVATE).edit().putBoolean("first_run", empty).apply();
  }

  public static void saveApiVpnIpAddresses(List list)
  {
    saveStringSet("api_vpn_ip_addresses_prefs", list);
  }

  public static void saveVpnIpAddresses(List list)
  {
    saveStringSet("vpn_ip_addresses_prefs", list);
  }

  public static void setTrialAccess(Context context, boolean isTrialAccess)
  {
    getPrefs(context).edit().putBoolean("is_trial_access", isTrialAccess).apply();
  }
}
