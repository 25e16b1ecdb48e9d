/*
 * Runs an external program, reads its merged stdout and stderr as lines, then waits for it to
 * exit. The exit code comes back as the code and the lines as the data.
 */
package com.valnevo.totems.discover.common.utils;

import com.valnevo.totems.common.signature.ReturnT;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a command line and answers its exit code (as the code) and its output lines (as the data).
 */
public class CmdUtils {

    public static ReturnT<List<String>> execute(String command) throws Exception {
        // Splits on whitespace without a shell, so quotes, pipes and redirects are passed as plain
        // arguments.
        ProcessBuilder builder = new ProcessBuilder(command.trim().split("\\s+"));
        builder.redirectErrorStream(true);
        Process process = builder.start();
        List<String> lines = new ArrayList<>();
        // All output is read before waitFor, so the process cannot stall on a full output pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        int exitCode = process.waitFor();
        return new ReturnT<>(exitCode, "exit " + exitCode, lines);
    }
}
