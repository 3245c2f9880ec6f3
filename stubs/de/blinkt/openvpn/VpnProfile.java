/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile (the OpenVPN engine, which no package
 * registry serves). It keeps the fields the project and the stand-in ConfigParser read and write;
 * profiles are Serializable, as upstream, so ProfileManager can keep them in the app's files.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable, Cloneable {
    private static final long serialVersionUID = 7085688938959334563L;

    /** Marks a value that holds a file's content rather than its path. */
    public static final String INLINE_TAG = "[[INLINE]]";
    /** Prefix of an inlined file's display name: "[[NAME]]name[[INLINE]]content". */
    public static final String DISPLAYNAME_TAG = "[[NAME]]";
    /** Intent extra naming the profile the service starts. */
    public static final String EXTRA_PROFILEUUID = "de.blinkt.openvpn.profileUUID";
    public static final String EXTRA_START_REASON = "de.blinkt.openvpn.startReason";
    public static final String EXTRA_REPLACE_RUNNING = "de.blinkt.openvpn.replaceRunning";

    public static final int TYPE_CERTIFICATES = 0;
    public static final int TYPE_PKCS12 = 1;
    public static final int TYPE_KEYSTORE = 2;
    public static final int TYPE_USERPASS = 3;
    public static final int TYPE_STATICKEYS = 4;
    public static final int TYPE_USERPASS_CERTIFICATES = 5;
    public static final int TYPE_USERPASS_PKCS12 = 6;
    public static final int TYPE_USERPASS_KEYSTORE = 7;

    public int mAuthenticationType = TYPE_KEYSTORE;
    public String mName;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mPKCS12Filename;
    public String mCrlFilename;
    public boolean mUseTLSAuth = false;
    public String mTLSAuthFilename;
    /** "", "0", "1" or "tls-crypt". */
    public String mTLSAuthDirection = "";
    public String mUsername = "";
    public String mPassword = "";

    public boolean mUseDefaultRoute = true;
    public boolean mRoutenopull = false;
    /** Routes as "net/prefix" separated by newlines. */
    public String mCustomRoutes = "";
    public boolean mOverrideDNS = false;
    public String mDNS1 = "";
    public String mDNS2 = "";
    public String mSearchDomain = "";

    public String mCipher = "";
    public String mAuth = "";
    public boolean mUseLzo = false;
    public String mVerb = "1";
    public boolean mExpectTLSCert = false;
    public boolean mCheckRemoteCN = false;
    public String mRemoteCN = "";
    public boolean mPersistTun = false;

    /** Seconds between connection attempts. */
    public String mConnectRetry = "2";
    /** Attempts before giving up; "-1" retries for ever. */
    public String mConnectRetryMax = "-1";
    /** Upper bound in seconds of the growing retry interval. */
    public String mConnectRetryMaxTime = "300";
    public boolean mRemoteRandom = false;

    /** Options the parser did not map to a field, one per line, passed on as written. */
    public boolean mUseCustomConfig = false;
    public String mCustomConfigOptions = "";

    /** Never empty: a new profile has one default connection. */
    public Connection[] mConnections = new Connection[]{new Connection()};

    private UUID mUuid;

    public VpnProfile(String name) {
        mUuid = UUID.randomUUID();
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getName() {
        return TextUtils.isEmpty(mName) ? "No profile name" : mName;
    }

    /** True for the authentication types that send a user name and password. */
    public boolean isUserPWAuth() {
        switch (mAuthenticationType) {
            case TYPE_USERPASS:
            case TYPE_USERPASS_CERTIFICATES:
            case TYPE_USERPASS_PKCS12:
            case TYPE_USERPASS_KEYSTORE:
                return true;
            default:
                return false;
        }
    }

    /** True when the value holds inlined content ("[[INLINE]]..." or "[[NAME]]...[[INLINE]]..."). */
    public static boolean isEmbedded(String data) {
        if (data == null) {
            return false;
        }
        return data.startsWith(INLINE_TAG) || data.startsWith(DISPLAYNAME_TAG);
    }

    /** The content after "[[INLINE]]", or the value itself when it holds none. */
    public static String getEmbeddedContent(String data) {
        if (data == null) {
            return null;
        }
        int at = data.indexOf(INLINE_TAG);
        return at < 0 ? data : data.substring(at + INLINE_TAG.length());
    }

    /** The display name of an inlined value, or null when it has none. */
    public static String getDisplayName(String data) {
        if (data == null || !data.startsWith(DISPLAYNAME_TAG)) {
            return null;
        }
        int end = data.indexOf(INLINE_TAG);
        return end < 0 ? null : data.substring(DISPLAYNAME_TAG.length(), end);
    }

    /** The intent that starts this profile's tunnel in the engine's service. */
    public Intent getStartServiceIntent(Context context, String startReason, boolean replaceRunningVpn) {
        Intent intent = new Intent(context, getServiceClass());
        intent.putExtra(EXTRA_PROFILEUUID, getUUIDString());
        intent.putExtra(EXTRA_START_REASON, startReason);
        intent.putExtra(EXTRA_REPLACE_RUNNING, replaceRunningVpn);
        return intent;
    }

    /** The service that runs this kind of profile. */
    protected Class<? extends OpenVPNService> getServiceClass() {
        return OpenVPNService.class;
    }

    @Override
    public VpnProfile clone() throws CloneNotSupportedException {
        VpnProfile copy = (VpnProfile) super.clone();
        copy.mUuid = UUID.randomUUID();
        copy.mConnections = new Connection[mConnections.length];
        for (int i = 0; i < mConnections.length; i++) {
            copy.mConnections[i] = mConnections[i].clone();
        }
        return copy;
    }

    @Override
    public String toString() {
        return getName();
    }
}
