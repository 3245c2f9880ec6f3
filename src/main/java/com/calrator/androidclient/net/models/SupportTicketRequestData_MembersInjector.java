/*
 * Fills the three injected fields of a support-ticket request from providers. injectMembers asks
 * each provider for a value at call time and assigns, in order, the settings, the login
 * preferences and the log helper. It does this through static setters that write the
 * package-visible fields directly. Those setters can also be used on their own to fill a single
 * field.
 */
package com.calrator.androidclient.net.models;

import com.calrator.androidclient.util.AppSettings;

import unnamed.LogExtractorHelper;
import unnamed.MembersInjector;
import unnamed.ProviderSource;

public final class SupportTicketRequestData_MembersInjector implements MembersInjector<SupportTicketRequestData> {
  private final ProviderSource<AppSettings> vpnShieldConfigProvider;

  private final ProviderSource<AppSettings.LoginPrefs> configSignInProvider;

  private final ProviderSource<LogExtractorHelper> logExtractorHelperProvider;

  public SupportTicketRequestData_MembersInjector(
      ProviderSource<AppSettings> vpnShieldConfigProvider,
      ProviderSource<AppSettings.LoginPrefs> configSignInProvider,
      ProviderSource<LogExtractorHelper> logExtractorHelperProvider) {
    this.vpnShieldConfigProvider = vpnShieldConfigProvider;
    this.configSignInProvider = configSignInProvider;
    this.logExtractorHelperProvider = logExtractorHelperProvider;
  }

  /**
   * Static factory that does the same as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<SupportTicketRequestData> create(
      ProviderSource<AppSettings> vpnShieldConfigProvider,
      ProviderSource<AppSettings.LoginPrefs> configSignInProvider,
      ProviderSource<LogExtractorHelper> logExtractorHelperProvider) {
    return new SupportTicketRequestData_MembersInjector(vpnShieldConfigProvider, configSignInProvider, logExtractorHelperProvider);
  }

  @Override
  public void injectMembers(SupportTicketRequestData instance) {
    // Values are fetched on every injection call, not once when the injector is constructed.
    injectVpnShieldConfig(instance, vpnShieldConfigProvider.get());
    injectConfigSignIn(instance, configSignInProvider.get());
    injectLogExtractorHelper(instance, logExtractorHelperProvider.get());
  }

  public static void injectVpnShieldConfig(SupportTicketRequestData instance,
      AppSettings vpnShieldConfig) {
    instance.vpnShieldConfig = vpnShieldConfig;
  }

  public static void injectConfigSignIn(SupportTicketRequestData instance,
      AppSettings.LoginPrefs configSignIn) {
    instance.configSignIn = configSignIn;
  }

  public static void injectLogExtractorHelper(SupportTicketRequestData instance,
      LogExtractorHelper logExtractorHelper) {
    instance.logExtractorHelper = logExtractorHelper;
  }
}
