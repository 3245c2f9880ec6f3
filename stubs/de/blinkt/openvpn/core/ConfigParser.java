/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConfigParser (the OpenVPN engine, which no
 * package registry serves), written here from the OpenVPN config format: parseConfig reads an .ovpn
 * text (options, quoting, comments, inline <tag> files and <connection> blocks), and convertProfile
 * turns it into a VpnProfile: remotes into Connections, files and inline files into the *Filename
 * fields, the authentication type, routes, DNS, retry settings; options it does not map are kept in
 * mCustomConfigOptions. Script and management options are dropped, as an app engine must.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigParser {
    /** Name of a profile fresh from convertProfile. */
    public static final String CONVERTED_PROFILE = "converted Profile";

    public static class ConfigParseError extends Exception {
        private static final long serialVersionUID = -60L;

        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Options with no meaning for the app's engine, or that would run code: dropped. */
    private static final Set<String> IGNORED = new HashSet<>(Arrays.asList(
            "client", "tls-client", "pull", "nobind", "persist-key", "resolv-retry", "mute-replay-warnings",
            "float", "user", "group", "chroot", "daemon", "script-security", "up", "down", "route-up",
            "route-pre-down", "ipchange", "tls-verify", "auth-user-pass-verify", "learn-address",
            "client-connect", "client-disconnect", "plugin", "management", "management-query-passwords",
            "management-hold", "management-signal", "management-forget-disconnect", "log", "log-append",
            "status", "writepid", "syslog", "auth-nocache", "auth-retry", "setenv", "dev-node", "topology"));

    /** Options convertProfile maps to VpnProfile or Connection fields. */
    private static final Set<String> MAPPED = new HashSet<>(Arrays.asList(
            "dev", "dev-type", "mode", "server", "secret", "ca", "cert", "key", "pkcs12", "tls-auth",
            "key-direction", "tls-crypt", "crl-verify", "auth-user-pass", "cipher", "data-ciphers", "auth",
            "comp-lzo", "redirect-gateway", "route-nopull", "route", "dhcp-option", "verb", "connect-retry",
            "connect-retry-max", "remote-cert-tls", "ns-cert-type", "verify-x509-name", "persist-tun",
            "remote-random", "remote", "proto", "port", "rport", "connect-timeout", "server-poll-timeout",
            "connection"));

    private final Map<String, List<List<String>>> options = new LinkedHashMap<>();
    private final List<Map<String, List<List<String>>>> connectionBlocks = new ArrayList<>();
    private String authUserPassFile;

    /** Reads the config; options and inline files are kept for convertProfile. */
    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        Map<String, List<List<String>>> target = options;
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null) {
            lineNo++;
            String text = line.trim();
            if (lineNo == 1 && text.startsWith("\uFEFF")) {
                text = text.substring(1).trim();
            }
            if (text.isEmpty() || text.startsWith("#") || text.startsWith(";")) {
                continue;
            }
            if (text.equals("<connection>")) {
                if (target != options) {
                    throw new ConfigParseError("Line " + lineNo + ": <connection> blocks cannot be nested");
                }
                target = new LinkedHashMap<>();
                connectionBlocks.add(target);
                continue;
            }
            if (text.equals("</connection>")) {
                if (target == options) {
                    throw new ConfigParseError("Line " + lineNo + ": </connection> without <connection>");
                }
                target = options;
                continue;
            }
            if (text.startsWith("</")) {
                throw new ConfigParseError("Line " + lineNo + ": unexpected " + text);
            }
            if (text.startsWith("<") && text.endsWith(">")) {
                String tag = text.substring(1, text.length() - 1).trim();
                add(target, Arrays.asList(tag, VpnProfile.INLINE_TAG + readInline(in, tag)));
                continue;
            }
            List<String> args = tokenize(text, lineNo);
            if (args.isEmpty()) {
                continue;
            }
            if (args.get(0).startsWith("--")) {
                args.set(0, args.get(0).substring(2));
            }
            add(target, args);
        }
        if (target != options) {
            throw new ConfigParseError("<connection> block without </connection>");
        }
    }

    /** The file named by auth-user-pass, or null (also when the credentials were inline). */
    public String getAuthUserPassFile() {
        return authUserPassFile;
    }

    /** Takes the user name and password from the first two lines of an (inlined) auth file. */
    public static void useEmbbedUserAuth(VpnProfile profile, String inlineData) {
        String data = VpnProfile.getEmbeddedContent(inlineData);
        if (data == null) {
            return;
        }
        String[] parts = data.split("\r?\n");
        if (parts.length >= 1 && !parts[0].isEmpty()) {
            profile.mUsername = parts[0];
        }
        if (parts.length >= 2) {
            profile.mPassword = parts[1];
        }
    }

    /** The profile the parsed config describes. */
    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        VpnProfile np = newProfile(CONVERTED_PROFILE);

        List<String> dev = last(options, "dev", 1);
        List<String> devType = last(options, "dev-type", 1);
        if ((devType != null && !devType.get(1).equals("tun")) || (dev != null && !dev.get(1).startsWith("tun") && devType == null)) {
            throw new ConfigParseError("Sorry. Only tun mode is supported.");
        }
        List<String> mode = last(options, "mode", 1);
        if (options.containsKey("server") || (mode != null && !mode.get(1).equals("p2p"))) {
            throw new ConfigParseError("Sorry. Server mode is not supported; this is a client.");
        }

        List<String> secret = last(options, "secret", 1);
        if (secret != null) {
            np.mTLSAuthFilename = secret.get(1);
            np.mTLSAuthDirection = secret.size() > 2 ? secret.get(2) : "";
        }
        List<String> ca = last(options, "ca", 1);
        if (ca != null) {
            np.mCaFilename = ca.get(1);
        }
        List<String> cert = last(options, "cert", 1);
        if (cert != null) {
            np.mClientCertFilename = cert.get(1);
        }
        List<String> key = last(options, "key", 1);
        if (key != null) {
            np.mClientKeyFilename = key.get(1);
        }
        List<String> pkcs12 = last(options, "pkcs12", 1);
        if (pkcs12 != null) {
            np.mPKCS12Filename = pkcs12.get(1);
        }
        List<String> tlsAuth = last(options, "tls-auth", 1);
        if (tlsAuth != null) {
            np.mUseTLSAuth = true;
            np.mTLSAuthFilename = tlsAuth.get(1);
            if (tlsAuth.size() > 2) {
                np.mTLSAuthDirection = tlsAuth.get(2);
            }
        }
        List<String> keyDirection = last(options, "key-direction", 1);
        if (keyDirection != null) {
            np.mTLSAuthDirection = keyDirection.get(1);
        }
        List<String> tlsCrypt = last(options, "tls-crypt", 1);
        if (tlsCrypt != null) {
            np.mUseTLSAuth = true;
            np.mTLSAuthFilename = tlsCrypt.get(1);
            np.mTLSAuthDirection = "tls-crypt";
        }
        List<String> crl = last(options, "crl-verify", 1);
        if (crl != null) {
            np.mCrlFilename = crl.get(1);
        }

        List<String> authUserPass = last(options, "auth-user-pass", 0);
        boolean userPass = authUserPass != null;
        if (secret != null) {
            np.mAuthenticationType = VpnProfile.TYPE_STATICKEYS;
        } else if (pkcs12 != null) {
            np.mAuthenticationType = userPass ? VpnProfile.TYPE_USERPASS_PKCS12 : VpnProfile.TYPE_PKCS12;
        } else if (cert != null) {
            np.mAuthenticationType = userPass ? VpnProfile.TYPE_USERPASS_CERTIFICATES : VpnProfile.TYPE_CERTIFICATES;
        } else if (userPass) {
            np.mAuthenticationType = VpnProfile.TYPE_USERPASS;
        }
        List<String> authSource = null;
        for (List<String> occurrence : all(options, "auth-user-pass", 0)) {
            if (occurrence.size() > 1) {
                authSource = occurrence;
            }
        }
        if (authSource != null) {
            String source = authSource.get(1);
            if (VpnProfile.isEmbedded(source)) {
                useEmbbedUserAuth(np, source);
            } else {
                authUserPassFile = source;
            }
        }

        List<String> cipher = last(options, "cipher", 1);
        List<String> dataCiphers = last(options, "data-ciphers", 1);
        if (cipher != null) {
            np.mCipher = cipher.get(1);
        } else if (dataCiphers != null) {
            np.mCipher = dataCiphers.get(1);
        }
        List<String> auth = last(options, "auth", 1);
        if (auth != null) {
            np.mAuth = auth.get(1);
        }
        List<String> lzo = last(options, "comp-lzo", 0);
        if (lzo != null) {
            np.mUseLzo = lzo.size() < 2 || !lzo.get(1).equals("no");
        }
        if (options.containsKey("redirect-gateway")) {
            np.mUseDefaultRoute = true;
        }
        if (options.containsKey("route-nopull")) {
            np.mRoutenopull = true;
        }
        StringBuilder routes = new StringBuilder();
        for (List<String> route : all(options, "route", 1)) {
            if (routes.length() > 0) {
                routes.append('\n');
            }
            routes.append(route.get(1)).append('/').append(route.size() > 2 ? prefixLength(route.get(2)) : 32);
        }
        np.mCustomRoutes = routes.toString();
        for (List<String> dhcp : all(options, "dhcp-option", 2)) {
            if (dhcp.get(1).equals("DNS")) {
                np.mOverrideDNS = true;
                if (np.mDNS1.isEmpty()) {
                    np.mDNS1 = dhcp.get(2);
                } else if (np.mDNS2.isEmpty()) {
                    np.mDNS2 = dhcp.get(2);
                }
            } else if (dhcp.get(1).equals("DOMAIN")) {
                np.mOverrideDNS = true;
                np.mSearchDomain = dhcp.get(2);
            }
        }
        List<String> verb = last(options, "verb", 1);
        if (verb != null) {
            np.mVerb = verb.get(1);
        }
        List<String> connectRetry = last(options, "connect-retry", 1);
        if (connectRetry != null) {
            np.mConnectRetry = connectRetry.get(1);
            if (connectRetry.size() > 2) {
                np.mConnectRetryMaxTime = connectRetry.get(2);
            }
        }
        List<String> connectRetryMax = last(options, "connect-retry-max", 1);
        if (connectRetryMax != null) {
            np.mConnectRetryMax = connectRetryMax.get(1).equals("infinite") ? "-1" : connectRetryMax.get(1);
        }
        List<String> remoteCertTls = last(options, "remote-cert-tls", 1);
        List<String> nsCertType = last(options, "ns-cert-type", 1);
        if ((remoteCertTls != null && remoteCertTls.get(1).equals("server"))
                || (nsCertType != null && nsCertType.get(1).equals("server"))) {
            np.mExpectTLSCert = true;
        }
        List<String> x509Name = last(options, "verify-x509-name", 1);
        if (x509Name != null) {
            np.mCheckRemoteCN = true;
            np.mRemoteCN = x509Name.get(1);
        }
        np.mPersistTun = options.containsKey("persist-tun");
        np.mRemoteRandom = options.containsKey("remote-random");

        np.mConnections = convertConnections();

        String custom = customOptions(options);
        np.mUseCustomConfig = !custom.isEmpty();
        np.mCustomConfigOptions = custom;
        return np;
    }

    /** The profile convertProfile fills; the old engine's parser makes its own kind. */
    protected VpnProfile newProfile(String name) {
        return new VpnProfile(name);
    }

    private Connection[] convertConnections() throws ConfigParseError {
        Connection defaults = new Connection();
        applyConnectionOptions(defaults, options);
        List<Connection> result = new ArrayList<>();
        for (List<String> remote : all(options, "remote", 1)) {
            result.add(fromRemote(defaults, remote));
        }
        for (Map<String, List<List<String>>> block : connectionBlocks) {
            Connection connection = defaults.clone();
            applyConnectionOptions(connection, block);
            List<List<String>> remotes = all(block, "remote", 1);
            if (remotes.size() != 1) {
                throw new ConfigParseError("A <connection> block needs exactly one remote, found " + remotes.size());
            }
            connection = fromRemote(connection, remotes.get(0));
            String custom = customOptions(block);
            connection.mUseCustomConfig = !custom.isEmpty();
            connection.mCustomConfiguration = custom;
            result.add(connection);
        }
        if (result.isEmpty()) {
            result.add(defaults);
        }
        return result.toArray(new Connection[0]);
    }

    private static Connection fromRemote(Connection defaults, List<String> remote) throws ConfigParseError {
        Connection connection = defaults.clone();
        connection.mServerName = remote.get(1);
        if (remote.size() > 2) {
            connection.mServerPort = remote.get(2);
        }
        if (remote.size() > 3) {
            connection.mUseUdp = isUdp(remote.get(3));
        }
        return connection;
    }

    private static void applyConnectionOptions(Connection connection, Map<String, List<List<String>>> opts) throws ConfigParseError {
        List<String> proto = last(opts, "proto", 1);
        if (proto != null) {
            connection.mUseUdp = isUdp(proto.get(1));
        }
        List<String> port = last(opts, "port", 1);
        List<String> rport = last(opts, "rport", 1);
        if (rport != null) {
            connection.mServerPort = rport.get(1);
        } else if (port != null) {
            connection.mServerPort = port.get(1);
        }
        List<String> timeout = last(opts, "connect-timeout", 1);
        if (timeout == null) {
            timeout = last(opts, "server-poll-timeout", 1);
        }
        if (timeout != null) {
            try {
                connection.mConnectTimeout = Integer.parseInt(timeout.get(1));
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Invalid timeout: " + timeout.get(1));
            }
        }
    }

    private static boolean isUdp(String proto) throws ConfigParseError {
        if (proto.startsWith("udp")) {
            return true;
        }
        if (proto.startsWith("tcp")) {
            return false;
        }
        throw new ConfigParseError("Unsupported protocol: " + proto);
    }

    private static int prefixLength(String netmask) throws ConfigParseError {
        String[] parts = netmask.split("\\.");
        if (parts.length != 4) {
            throw new ConfigParseError("Invalid netmask: " + netmask);
        }
        int bits = 0;
        for (String part : parts) {
            try {
                bits += Integer.bitCount(Integer.parseInt(part) & 0xff);
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Invalid netmask: " + netmask);
            }
        }
        return bits;
    }

    /** The options that are neither mapped nor ignored, one line each, as OpenVPN reads them. */
    private static String customOptions(Map<String, List<List<String>>> opts) {
        StringBuilder custom = new StringBuilder();
        for (Map.Entry<String, List<List<String>>> entry : opts.entrySet()) {
            if (MAPPED.contains(entry.getKey()) || IGNORED.contains(entry.getKey())) {
                continue;
            }
            for (List<String> args : entry.getValue()) {
                if (args.size() == 2 && VpnProfile.isEmbedded(args.get(1))) {
                    custom.append('<').append(args.get(0)).append(">\n")
                            .append(VpnProfile.getEmbeddedContent(args.get(1)))
                            .append("</").append(args.get(0)).append(">\n");
                    continue;
                }
                for (int i = 0; i < args.size(); i++) {
                    if (i > 0) {
                        custom.append(' ');
                    }
                    custom.append(quote(args.get(i)));
                }
                custom.append('\n');
            }
        }
        return custom.toString();
    }

    private static String quote(String arg) {
        if (!arg.isEmpty() && !arg.matches(".*[\\s\"'\\\\#;].*")) {
            return arg;
        }
        return "\"" + arg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The last occurrence of an option, which is the one OpenVPN uses; null if absent. */
    private static List<String> last(Map<String, List<List<String>>> opts, String name, int minArgs) throws ConfigParseError {
        List<List<String>> all = opts.get(name);
        if (all == null || all.isEmpty()) {
            return null;
        }
        List<String> args = all.get(all.size() - 1);
        checkArgs(args, minArgs);
        return args;
    }

    private static List<List<String>> all(Map<String, List<List<String>>> opts, String name, int minArgs) throws ConfigParseError {
        List<List<String>> all = opts.get(name);
        if (all == null) {
            return Collections.emptyList();
        }
        for (List<String> args : all) {
            checkArgs(args, minArgs);
        }
        return all;
    }

    private static void checkArgs(List<String> args, int minArgs) throws ConfigParseError {
        if (args.size() - 1 < minArgs) {
            throw new ConfigParseError("Option " + args.get(0) + " needs " + minArgs + " argument(s): " + args);
        }
    }

    private static void add(Map<String, List<List<String>>> target, List<String> args) {
        List<List<String>> list = target.get(args.get(0));
        if (list == null) {
            list = new ArrayList<>();
            target.put(args.get(0), list);
        }
        list.add(new ArrayList<>(args));
    }

    private static String readInline(BufferedReader in, String tag) throws IOException, ConfigParseError {
        StringBuilder content = new StringBuilder();
        String end = "</" + tag + ">";
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals(end)) {
                return content.toString();
            }
            content.append(line).append('\n');
        }
        throw new ConfigParseError("No closing tag found for <" + tag + ">");
    }

    /** Splits one option line: whitespace separates, quotes group, '#' or ';' starts a comment. */
    private static List<String> tokenize(String line, int lineNo) throws ConfigParseError {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean inToken = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote == '"') {
                if (c == '\\' && i + 1 < line.length()) {
                    token.append(line.charAt(++i));
                } else if (c == '"') {
                    quote = 0;
                } else {
                    token.append(c);
                }
                continue;
            }
            if (quote == '\'') {
                if (c == '\'') {
                    quote = 0;
                } else {
                    token.append(c);
                }
                continue;
            }
            if (Character.isWhitespace(c)) {
                if (inToken) {
                    tokens.add(token.toString());
                    token.setLength(0);
                    inToken = false;
                }
                continue;
            }
            if (!inToken && (c == '#' || c == ';')) {
                break;
            }
            inToken = true;
            if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '\\' && i + 1 < line.length()) {
                token.append(line.charAt(++i));
            } else {
                token.append(c);
            }
        }
        if (quote != 0) {
            throw new ConfigParseError("Line " + lineNo + ": unterminated quote");
        }
        if (inToken) {
            tokens.add(token.toString());
        }
        return tokens;
    }
}
