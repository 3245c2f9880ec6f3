/*
 * Parses an OpenVPN configuration from a stream into a VpnProfile, then rewrites each file it
 * references. importProfile runs ConfigParser, names the profile and calls resolveFilePaths.
 * resolveFilePaths sends each certificate, key, TLS auth, PKCS12, CRL and user/password path
 * through resolveFilePath. resolveFilePath looks the file up on disk with findFile and searchFile.
 * Depending on the case, it keeps the path, returns an absolute path, or embeds the contents
 * through inlineFile. The profile and the user/password value are kept in fields between these
 * steps.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

/** Importer class for OpenVPN configurations. */
public class OpenVpnProfileImporter {

    private VpnProfile vpnProfile;
    private String authUserPassFile;

    /**
     * Null stays null and an already embedded value is returned as is. A file that is not found
     * keeps its original path, or gives null when an absolute path is required. A found file
     * becomes its absolute path when required; otherwise its contents are inlined, Base64-encoded
     * only for PKCS12.
     */
    private String resolveFilePath(String filePath, VpnFileType fileType, boolean isRequireAbsoluteFilePath) {
        if (filePath == null) {
            return null;
        }

        if (VpnProfile.isEmbedded(filePath)) {
            return filePath;
        }

        File file = findFile(filePath, fileType);
        if (file == null) {
            if (!isRequireAbsoluteFilePath) {
                return filePath;
            }
            return null;
        } else {
            if (isRequireAbsoluteFilePath) {
                return file.getAbsolutePath();
            }
            return inlineFile(file, fileType == VpnFileType.PKCS12);
        }
    }

    private void resolveFilePaths(ConfigParser parser) {
        vpnProfile.mCaFilename = resolveFilePath(
            vpnProfile.mCaFilename, VpnFileType.CA_CERTIFICATE, false);
        vpnProfile.mClientCertFilename = resolveFilePath(
            vpnProfile.mClientCertFilename, VpnFileType.CLIENT_CERTIFICATE, false);
        vpnProfile.mClientKeyFilename = resolveFilePath(
            vpnProfile.mClientKeyFilename, VpnFileType.KEYFILE, false);
        vpnProfile.mTLSAuthFilename = resolveFilePath(
            vpnProfile.mTLSAuthFilename, VpnFileType.TLS_AUTH_FILE, false);
        vpnProfile.mPKCS12Filename = resolveFilePath(
            vpnProfile.mPKCS12Filename, VpnFileType.PKCS12, false);
        // The CRL is the only entry kept as a file path rather than inlined, and it becomes null
        // when the file cannot be found.
        vpnProfile.mCrlFilename = resolveFilePath(
            vpnProfile.mCrlFilename, VpnFileType.CRL_FILE, true);

        // Find the user password file.
        if (parser != null) {
            authUserPassFile = parser.getAuthUserPassFile();
            // The resolved user/password value is stored for importProfile to embed.
            authUserPassFile = resolveFilePath(parser.getAuthUserPassFile(), VpnFileType.USERPW_FILE, false);
        }
    }

    /**
     * Logs an error when a non-empty path cannot be found. An empty path returns null without
     * logging.
     */
    private File findFile(String filePath, VpnFileType fileType) {
        File file = searchFile(filePath);
        if (file == null) {
            if (filePath != null && !filePath.equals("")) {
                Logger2.logError(getClass(), "Can't open VPNProfile file: " + filePath);
            }
        }
        return file;
    }

    /**
     * Tries longer and longer tails of the path under the external storage root and under /. For
     * example, for a/b/c.crt it tries c.crt, then b/c.crt, then a/b/c.crt under each root, and
     * returns the first readable match. The set drops a root that equals the other.
     */
    private File searchFile(String filePath) {
        if (filePath == null || filePath.equals("")) {
            return null;
        }

        File externalStorageRootDir = Environment.getExternalStorageDirectory();
        File rootDir = new File("/");

        // Use a HashSet to retrieve the unique dir items.
        HashSet<File> filters = new HashSet<>();
        filters.add(externalStorageRootDir);
        filters.add(rootDir);

        String fileName = "";
        String[] slots = filePath.split("/");
        for (File root : filters) {
            fileName = "";

            for (int i = slots.length - 1; i >= 0; --i) {
                fileName = (i == slots.length - 1) ? slots[i] : slots[i] + "/" + fileName;
                File file = new File(root, fileName);
                if (file.canRead()) {
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Files over 2 MiB are refused with an IOException. read is called in a loop because one call
     * may return fewer bytes than asked for; the loop stops early at end of stream.
     */
    private byte[] readFileBytes(File file) throws IOException {
        int fileSize = 0;
        byte[] bytes;

        InputStream in = new FileInputStream(file);
        try {
            long totalFileLength = file.length();
            if (totalFileLength > 2 * 1024 * 1024) {
                throw new IOException("File size of file to import too large.");
            }
            fileSize = (int) totalFileLength;
            bytes = new byte[fileSize];
            for (int offset = 0; offset < fileSize; ) {
                int readLength = in.read(bytes, offset, fileSize - offset);
                if (readLength < 0) {
                    break;
                } else {
                    offset += readLength;
                }
            }
        } finally {
            // Closes the stream even when the size check throws.
            in.close();
        }
        return bytes;
    }

    private String inlineFile(File file, boolean isBase64) {
        byte[] bytes;
        try {
            bytes = readFileBytes(file);
        } catch (IOException e) {
            Logger2.logException(getClass(), "Can't read file content: "
                + file, e);
            return null;
        }

        String inlineText;
        if (isBase64) {
            inlineText = Base64.encodeToString(bytes, Base64.DEFAULT);
        } else {
            inlineText = new String(bytes);
        }

        // Produces, for example, [[NAME]]ca.crt[[INLINE]] followed by the file contents.
        return "[[NAME]]" + file.getName() + "[[INLINE]]" + inlineText;
    }

    /**
     * Files are resolved after convertProfile because their paths are read from the profile's
     * fields. On a read or parse error, the error is logged, the stored profile is cleared and
     * null is returned.
     */
    public VpnProfile importProfile(InputStream stream, String name, Context context) {
        ConfigParser parser = new ConfigParser();
        try {
            InputStreamReader reader = new InputStreamReader(stream);
            parser.parseConfig(reader);
            vpnProfile = parser.convertProfile();
            vpnProfile.mName = name;
            resolveFilePaths(parser);
            // Skipped when the config names no user/password file or reading it failed. Otherwise
            // the resolved value, inlined contents or the original path, is embedded.
            if (!TextUtils.isEmpty(authUserPassFile)) {
                ConfigParser.useEmbbedUserAuth(vpnProfile, authUserPassFile);
            }
            return vpnProfile;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            Logger2.logException(getClass(), "Can't read OpenVpnProfile: ", e);
            vpnProfile = null;
            return null;
        }
    }
}
