/*
 * Imports a server-supplied, Base64-encoded JSON bundle into stored VPN settings.
 * parseBase64JSONVpnsProfileList decodes it, saves the server list, writes a certificate file,
 * then feeds each OpenVPN profile text through ConfigParser in doImport. doImport inlines
 * referenced files and stores the result with ProfileManager. These steps pass data through the
 * fields mResult, mProfileName, mLogin and mPass rather than parameters, so they must run in the
 * loop's order and one parse must finish before the next starts on the shared instance.
 */
package com.core.androidclient.openvpn;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.core.androidclient.R;
import com.core.androidclient.openvpn.core.ConfigParser;
import com.core.androidclient.openvpn.core.ProfileManager;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.VpnServerInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnProfileParser {
    public static String LOG_TAG = "VpnProfileParser";
    private String mProfileName;
    private Context mContext;
    private static VpnProfileParser instance;
    private List<String> mPathsegments;
    private VpnProfile mResult;
    private String mLogin = null;
    private String mPass = null;

    private VpnProfileParser() {

    }

    /**
     * Keeps one parser and swaps in the latest context on every call, so the context used is that
     * of whoever asked last.
     */
    public static VpnProfileParser getInstance(Context context) {
        if (instance == null) {
            instance = new VpnProfileParser();
        }

        instance.mContext = context;

        return instance;
    }

    /**
     * A missing or malformed server entry throws JSONException to the caller; later sections fail
     * more quietly. A missing profile, login or pwd key returns early: an empty array if profile
     * is absent, otherwise an array of nulls sized to the profile list. Any exception while
     * importing profiles makes the return null, and a profile ConfigParser rejects leaves a null
     * slot.
     */
    public VpnProfile[] parseBase64JSONVpnsProfileList(String profile) throws JSONException {
        mResult = null;
        VpnProfile[] result = new VpnProfile[0];
        String decodedStr = new String(Base64.decode(profile, Base64.DEFAULT));

        if (Constants.DEBUG) {
            Log.i(LOG_TAG, "decoded Str: " + decodedStr);
        }

        // Reset so a parse never reuses credentials left from an earlier one.
        mLogin = "";
        mPass = "";

        JSONObject profileJSON = new JSONObject(decodedStr);
        JSONArray serversArray = profileJSON.getJSONArray("server");
        VpnServerInfo[] servers = new VpnServerInfo[serversArray.length()];
        for (int i = 0; i < serversArray.length(); i++) {
            JSONObject serverObject = serversArray.getJSONObject(i);
            servers[i] = new VpnServerInfo(
                    serverObject.getString("ip"),
                    serverObject.getString("country"),
                    serverObject.getString("country_code")
            );
        }

        ConfigHelper.saveVpnServerList(mContext, servers);
        try {
            // Only the first entry of strongswan_profile is used; if it is absent or unreadable
            // the error is printed and parsing goes on.
            String certificateBase64 = profileJSON.getJSONArray("strongswan_profile").getString(0);
            byte[] certificateBytes = Base64.decode(certificateBase64, Base64.DEFAULT);
            saveCertificate(certificateBytes);
        } catch (final ClassCastException | JSONException | IOException e) {
            e.printStackTrace();
        }

        JSONArray profilesArray;
        try {
            profilesArray = profileJSON.getJSONArray("profile");
            result = new VpnProfile[profilesArray.length()];

            mLogin = profileJSON.getString("login");
            mPass = profileJSON.getString("pwd");
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        ConfigHelper.saveLogin(mContext, mLogin);


        if (Constants.DEBUG) {
            Log.i(LOG_TAG, "login: " + mLogin);
            Log.i(LOG_TAG, "password: " + (mPass != null && !mPass.isEmpty() ? "***" : ""));
            Log.i(LOG_TAG, "profile name: " + mProfileName);
            Log.i(LOG_TAG, "profiles: " + profilesArray.toString());
        }

        try {
            for (int i = 0; i < profilesArray.length(); i++) {
                // Profile text may arrive wrapped in profile tags, which are stripped before
                // parsing.
                String profileStr = profilesArray.getString(i).replace("<profile>", "").replace("</profile>", "");
                mResult = null;
                // Each profile is named from the pattern resource with its zero-based index, so
                // the first gets the pattern filled with 0. setUniqueProfileName may still replace
                // that name on a clash.
                mProfileName = mContext.getString(R.string.default_profile_name_pattern, i);
                InputStream is = new ByteArrayInputStream(profileStr.getBytes());
                doImport(is, mContext);
                // mResult is null here when doImport failed, so that slot stays null.
                result[i] = mResult;
            }

            // Runs only after the whole loop succeeds, marking the first profile as active.
            ConfigHelper.saveActiveVpnProfile(mContext, 0);
        } catch (final Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Sets mResult to the parsed profile with the shared name and credentials. On an IO or parse
     * error it is reset to null and nothing is saved. Other exceptions from embedding or saving
     * propagate to the caller's loop.
     */
    private void doImport(InputStream is, Context context) {
        ConfigParser cp = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(is);
            cp.parseConfig(isr);
            VpnProfile vp = cp.convertProfile();
            mResult = vp;

            mResult.mName = mProfileName;
            mResult.mPassword = mPass;
            mResult.mUsername = mLogin;
            embedFiles();
            saveProfile();
        } catch (IOException | ConfigParser.ConfigParseError e) {
            if (Constants.DEBUG)
                Log.d(LOG_TAG, context.getString(R.string.error_reading_config_file));

            if (Constants.DEBUG)
                Log.d(LOG_TAG, e.getLocalizedMessage());

            mResult = null;

        }

    }

    /**
     * Overwrites android.p12 in the app's private files directory; the stream is closed even if
     * the write fails.
     */
    private void saveCertificate(byte[] certificate) throws IOException {
        FileOutputStream fs = new FileOutputStream(new File(mContext.getFilesDir() + File.separator + "android.p12"));
        try {
            fs.write(certificate);
        } finally {
            fs.close();
        }
    }

    /**
     * PKCS12 data is Base64-encoded because it is binary; the other referenced files are inlined
     * as text.
     */
    void embedFiles() {
        mResult.mCaFilename = embedFile(mResult.mCaFilename);
        mResult.mClientCertFilename = embedFile(mResult.mClientCertFilename);
        mResult.mClientKeyFilename = embedFile(mResult.mClientKeyFilename);
        mResult.mTLSAuthFilename = embedFile(mResult.mTLSAuthFilename);
        mResult.mPKCS12Filename = embedFile(mResult.mPKCS12Filename, true);

        // Embed other authentication types as needed
        if (mResult.mUsername == null && mResult.mPassword != null) {
            String data = embedFile(mResult.mPassword);
            ConfigParser.useEmbbedUserAuth(mResult, data);
        }
    }

    private String embedFile(String filename) {
        return embedFile(filename, false);
    }

    /**
     * Null and already inlined values come back unchanged, and the name is returned as given when
     * no readable file is found. A file that is found but fails to read turns into null.
     */
    private String embedFile(String filename, boolean base64encode) {
        if (filename == null) {
            return null;
        }

        // Already embedded, nothing to do
        if (filename.startsWith("[[INLINE]]"))
            return filename;

        File possibleFile = findFile(filename);
        if (possibleFile == null) {
            return filename;
        } else {
            return readFileContent(possibleFile, base64encode);

        }
    }

    /**
     * The name is made unique before the profile is added; then the profile and the updated list
     * are both written.
     */
    private void saveProfile() {
        final ProfileManager vpl = ProfileManager.getInstance(mContext);
        setUniqueProfileName(vpl);

        vpl.addProfile(mResult);
        vpl.saveProfile(mContext, mResult);
        vpl.saveProfileList(mContext);
    }

    /**
     * Keeps mResult's name unless it is null or the text converted Profile. It then counts up
     * through the numbered pattern until the manager reports no profile by that name. Example: if
     * the current name is taken, the loop tries the pattern with 1, then 2, and stops at the first
     * free one.
     */
    private void setUniqueProfileName(ProfileManager vpl) {
        // Check if it exists
        int i = 0;
        String newname = null;

        if (mResult.mName != null && !"converted Profile".equals(mResult.mName)) {
            newname = mResult.mName;
        }

        while (vpl.getProfileByName(newname) != null) {
            i++;

            // Default Name if the VPN name has already been used
            newname = mContext.getString(R.string.default_profile_name_pattern,
                    i);
        }
        mResult.mName = newname;
    }

    /**
     * Logs, only in debug builds, when a non-empty name can't be found.
     */
    private File findFile(String filename) {

        File foundfile = findFileRaw(filename);
        if (foundfile == null && filename != null && !filename.equals("")) {
            if (Constants.DEBUG)
                Log.e(LOG_TAG, mContext.getString(R.string.import_could_not_open) + ": " + filename);
        }
        return foundfile;
    }

    /**
     * Candidate roots come in this order: each prefix of mPathsegments from longest to shortest,
     * then external storage, then the filesystem root. With segments x and y that gives /x/y, /x,
     * the storage directory and /. The first readable match wins.
     */
    private File findFileRaw(String filename) {
        if (filename == null || filename.equals(""))
            return null;

            /* Try different path expansions */
        File sdcard = Environment.getExternalStorageDirectory();
        File root = new File("/");
        Vector<File> dirlist = new Vector<>();


        //add the 'touchdowns' of the segments to the potential file list
        if (mPathsegments != null) {
            for (int i = mPathsegments.size() - 1; i >= 0; i--) {
                String path = "";
                for (int j = 0; j <= i; j++) {
                    path += "/" + mPathsegments.get(j);
                }
                dirlist.add(new File(path));
            }
        }

        dirlist.add(sdcard);
        dirlist.add(root);

        String[] fileparts = filename.split("/");
        for (File rootdir : dirlist) {
            String suffix = "";
            // Try with the full name first, then only the name without the
            // directories
            // then skipping one directory... -> /sdcard/openvpn/test.conf,
            // /openvpn/test.conf, /test.conf
            for (int i = fileparts.length - 1; i >= 0; i--) {
                if (i == fileparts.length - 1)
                    suffix = fileparts[i];
                else
                    suffix = fileparts[i] + "/" + suffix;
                File file = new File(rootdir, suffix);
                if (file.canRead()) {
                    return file;

                }
            }
        }

        return null;

    }

    /**
     * Puts the marker [[INLINE]] before the content so embedFile can tell inlined data from a file
     * name. With base64encode, the DEFAULT flag wraps the encoded text into lines.
     */
    String readFileContent(File possibleFile, boolean base64encode) {
        byte[] filedata;
        try {
            filedata = readBytesFromFile(possibleFile);
        } catch (IOException e) {
            if (Constants.DEBUG)
                Log.e(LOG_TAG, e.getLocalizedMessage());
            return null;
        }

        String data;
        if (base64encode) {
            data = Base64.encodeToString(filedata, Base64.DEFAULT);
        } else {
            data = new String(filedata);
        }
        return "[[INLINE]]" + data;
    }

    /**
     * Sizes the buffer from file.length and reads until it is full or the stream ends; if the file
     * ends early, the rest of the buffer stays zero.
     */
    private byte[] readBytesFromFile(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        long len = file.length();
        byte[] bytes = new byte[(int) len];
        int offset = 0;
        int bytesRead = 0;
        try {
            while ((offset < bytes.length)
                    && ((bytesRead = input.read(bytes, offset, bytes.length - offset)) >= 0)) {
                offset += bytesRead;
            }
        } finally {
            input.close();
        }
        return bytes;
    }
}
