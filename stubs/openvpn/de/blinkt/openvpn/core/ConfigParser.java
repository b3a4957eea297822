// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

/**
 * Reads an OpenVPN client config: one directive a line, '#' and ';' comments, and inline blocks
 * such as {@code <ca>...</ca>}, kept as the directive's one argument.
 */
public class ConfigParser {
    private final Map<String, List<List<String>>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
                continue;
            List<String> args = new ArrayList<>(Arrays.asList(line.split("\\s+")));
            String name = args.get(0);
            if (name.startsWith("<") && name.endsWith(">")) {
                name = name.substring(1, name.length() - 1);
                StringBuilder block = new StringBuilder();
                for (String inner; !("</" + name + ">").equals(inner = lines.readLine()); ) {
                    if (inner == null)
                        throw new ConfigParseError("No closing tag </" + name + ">");
                    block.append(inner).append('\n');
                }
                args = Arrays.asList(name, block.toString());
            }
            options.computeIfAbsent(name, key -> new ArrayList<>()).add(args);
        }
    }

    /**
     * The first remote gives the server: {@code remote host [port [proto]]}, the port 1194 and the
     * protocol of the proto directive (udp) unless given.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        List<List<String>> remotes = options.get("remote");
        if (remotes == null || remotes.get(0).size() < 2)
            throw new ConfigParseError("The config has no remote");
        List<String> remote = remotes.get(0);
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote.get(1);
        if (remote.size() > 2) {
            if (!remote.get(2).matches("\\d{1,5}"))
                throw new ConfigParseError("Bad port " + remote.get(2));
            profile.mServerPort = remote.get(2);
        }
        List<List<String>> protos = options.get("proto");
        String proto = remote.size() > 3 ? remote.get(3)
                : protos != null && protos.get(0).size() > 1 ? protos.get(0).get(1) : "udp";
        profile.mUseUdp = !proto.startsWith("tcp");
        return profile;
    }
}
