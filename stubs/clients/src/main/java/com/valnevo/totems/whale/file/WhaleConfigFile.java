// Stand-in for the whale engine's configuration file splitter: turns a device configuration into the
// comparable lines of its configuration (used to diff two versions).
package com.valnevo.totems.whale.file;

import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class WhaleConfigFile {

    /**
     * Returns the configuration with one statement a line: line ends normalised, trailing blanks
     * cut, blank lines and comment-only lines dropped ("!" for Cisco-like, "#" for Huawei/H3C-like
     * configurations). Lines inside blocks keep their indentation, so a diff shows the block.
     */
    public String configFileSplit(String deviceUuid, Enum<?> modelNumber, String text) {
        if (text == null) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        for (String raw : text.split("\\r?\\n|\\r")) {
            String line = stripEnd(raw);
            String trimmed = line.trim();
            if (trimmed.isEmpty() || "!".equals(trimmed) || "#".equals(trimmed)) {
                continue;
            }
            lines.add(line);
        }
        return String.join("\n", lines);
    }

    private static String stripEnd(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }
}
