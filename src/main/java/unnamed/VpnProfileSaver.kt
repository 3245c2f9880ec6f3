/*
 * Persists VPN credentials and profiles across the OpenVPN ProfileManager, VpnConfigStore (IKEv2),
 * a certificate file and the VpnProfileStore priority list. Each save clears everything first and
 * then rebuilds it; if any step throws, everything is cleared again and an empty
 * ProfilesChangedEvent is posted. Profiles come either from bundled assets or from a server model.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.calrator.androidclient.net.models.get_profile.VpnProfileModel
import com.calrator.androidclient.util.AppSettings
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ProfileManager
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object VpnProfileSaver {

    private fun getVpnStore(context: Context): VpnProfileStore {
        return (context.applicationContext as CoreApplication)
            .vpnComponent
            .vpnProfileStore
    }

    /**
     * Each text gets a fresh importer and the name openvpn_<index>. Texts that importProfile turns
     * into null are dropped, so if text 1 of 3 fails, the result holds openvpn_0 and openvpn_2.
     */
    private fun parseProfiles(profileTexts: Array<String>, context: Context): List<VpnProfile> {
        return profileTexts.mapIndexedNotNull { index, text ->
            val cp = OpenVpnProfileImporter()
            val cpIns = ByteArrayInputStream(text.toByteArray())
            cp.importProfile(cpIns, "openvpn_$index", context)
        }
    }

    private fun clearProfiles(context: Context, notify: Boolean) {
        val pm = ProfileManager.getInstance(context)
        // Iterates over a snapshot, so removals during the loop do not touch the collection being
        // walked.
        pm.profiles.toList().forEach { pm.removeProfile(context, it) }
        getVpnStore(context).saveProfiles(listOf())

        VpnConfigStore(context).run {
            open()
            clear()
            commit()
        }
        if (notify) EventBus2.getDefault().post(ProfilesChangedEvent(emptyList()))
    }

    private fun saveProfile(profile: VpnProfile, context: Context) {
        val pm = ProfileManager.getInstance(context)
        pm.addProfile(profile)
        ProfileManager.saveProfile(context, profile)
        pm.saveProfileList(context)
    }

    /**
     * Overwrites android.p12 in the app's files directory; an IOException reaches the caller's
     * catch.
     */
    @Throws(IOException::class)
    private fun writeCertificate(bs: ByteArray, context: Context) {
        val file = File(context.filesDir.toString() + File.separator + "android.p12")
        FileOutputStream(file).apply {
            write(bs)
            close()
        }
    }

    private fun saveIkev2Profile(context: Context, username: String, password: String) {
        val configStore = VpnConfigStore(context)
        Ikev2Profile().apply {
            vpnType = VpnType.IKEV2_EAP
            this.username = username
            this.password = password
        }.also {
            configStore.open()
            configStore.addProfile(it)
            configStore.commit()
        }
    }

    /**
     * Returns true after a full replace and false after any exception. The priority list always
     * starts with STRONG_SWAN at 0, followed by one OPEN_VPN entry per parsed profile.
     */
    private fun saveFetchedProfiles(
        context: Context,
        username: String,
        password: String,
        certBase64: String,
        profileTexts: Array<String>
    ): Boolean {
        // Clears silently, so listeners see only the final event below.
        clearProfiles(context, false)
        try {
            val profileConfigs = mutableListOf<VpnProfileConfig>().apply {
                // IKEv2
                add(VpnProfileConfig(VpnProtocol.STRONG_SWAN, 0))
            }
            //OpenVPN profiles
            parseProfiles(profileTexts, context).let { profiles ->
                for (priority in 0..profiles.size - 1) {
                    profileConfigs.add(VpnProfileConfig(VpnProtocol.OPEN_VPN, priority))
                }
                profiles.forEach { vpnProfile ->
                    vpnProfile.run {
                        mUsername = username
                        mPassword = password
                    }
                    saveProfile(vpnProfile, context)
                }
            }
            saveIkev2Profile(context, username, password)
            // Base64.decode throws IllegalArgumentException on malformed input, which is handled
            // like any other failure.
            Base64.decode(certBase64, Base64.DEFAULT).let { writeCertificate(it, context) }
            getVpnStore(context).saveProfiles(profileConfigs)
            AppSettings.setHardcodedVpnProfile(context, false)
            EventBus2.getDefault().post(ProfilesChangedEvent(profileConfigs))
            return true
        }
        catch (e:Exception) {
            Logger2.error(VpnProfileSaver::class.java, "failed to save fetched VPN profiles ", e)
            // Undoes any partial save, so no store keeps profiles from a failed attempt.
            resetProfiles(context)
            EventBus2.getDefault().post(ProfilesChangedEvent(emptyList()))
        }
        return false
    }

    @Synchronized
    fun hasVpnProfiles(context: Context) = getVpnStore(context).profiles.isNotEmpty()

    @Synchronized
    fun isVpnStoreEmpty(context: Context) = getVpnStore(context).profileConfigs.isEmpty()

    /**
     * Clear all VPN profiles
     */
    fun resetProfilesAndNotify(context: Context) {
        clearProfiles(context, true)
    }

    /**
     * Clear all VPN profiles but don't fire an event.
     */
    fun resetProfiles(context: Context) {
        clearProfiles(context, false)
    }

    /**
     * Reads the bundled CA and three OpenVPN configs from assets and saves them with the stored
     * user name and machine id as credentials. Returns false when either value is missing or an
     * asset cannot be read.
     */
    @Synchronized
    fun saveDefaultProfiles(context: Context): Boolean {
        AppSettings.setHardcodedVpnProfile(context, true)
        val username = VpnPrefs.getUserName(context)
        val machineId = VpnPrefs.getMachineId(context)
        // isEmpty also covers null, which keeps the !! calls below from throwing.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(machineId)) {
            Logger2.info(VpnProfileSaver::class.java, "Failed to save default VPN profiles, missing vpn login or password, is user authenticated?")
            return false
        }
        var profileCa = ""
        val profiles = Array(3, { "" })

        try {
            context.assets.run {

                profileCa = StreamUtils.convertStreamToString(open("strong_swan_ca_base64.txt"))

                profiles[0] = StreamUtils.convertStreamToString(open("openvpn_default_tcp_23.conf"))
                profiles[1] = StreamUtils.convertStreamToString(open("openvpn_default_tcp_443.conf"))
                profiles[2] = StreamUtils.convertStreamToString(open("openvpn_default_udp_53.conf"))
            }
        }
        catch (e: Exception) {
            val message = e.toString()
            Logger2.warning(VpnProfileSaver::class.java, "Failed to save default VPN profiles, can't open assets: $message")
            return false
        }

        return saveFetchedProfiles(context, username!!, machineId!!, profileCa, profiles)
    }

    @Synchronized
    fun saveProfilesFromModel(profiles: VpnProfileModel, context: Context) {
        // Only the first CA certificate is used; an empty collection throws before anything is
        // stored.
        val profileCa = profiles.strongSwanCACert[0]
        val username = profiles.vpnLogin
        val password = profiles.vpnPassword
        val ovpnProfiles = profiles.openVpnProfiles

        // Storing the password as the machine id lets saveDefaultProfiles reuse these credentials
        // later. If any field is null, the !! below throws after these prefs are written.
        VpnPrefs.setUserName(context, username)
        VpnPrefs.setMachineId(context, password)
        saveFetchedProfiles(context, username!!, password!!, profileCa!!, ovpnProfiles!!)
    }
}
