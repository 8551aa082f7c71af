/*
 * Builds one scenario JSON from a resource's data, optional extra tables, the fixed user 7 and the
 * steps, hands it to HostRunner.run and returns its output lines. checked fails the test on any
 * line starting with "exception", so every scenario also asserts that no step threw; has checks
 * expected lines by exact match.
 */
package kd.hrgsc.hkd.hsas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import standin.HostRunner;

/** Runs a scenario through the runner: the shared data of a resource file, more rows, and the steps. */
final class Scenarios {
    private Scenarios() {
    }

    static List<String> run(String dataResource, String extraData, String steps) {
        // OrderedField keeps the tables and fields in the order they were written.
        JSONObject data = JSON.parseObject(read(dataResource), Feature.OrderedField);
        if (extraData != null) {
            // Single quotes become double quotes, so extra data and steps cannot hold a literal
            // apostrophe; text such as "Queen's Road" must come from the resource file, which is
            // left as it is.
            JSONObject extra = JSON.parseObject(extraData.replace('\'', '"'), Feature.OrderedField);
            // putAll replaces a whole table of the same key; it does not add rows to it.
            data.putAll(extra);
        }
        // An ordered object, so the JSON lists user, data and steps in this order.
        JSONObject scenario = new JSONObject(true);
        scenario.put("user", 7);
        scenario.put("data", data);
        scenario.put("steps", JSON.parseArray(steps.replace('\'', '"')));
        return checked(scenario.toJSONString());
    }

    /** Runs a scenario; a step that throws fails the test. */
    static List<String> checked(String json) {
        List<String> lines = HostRunner.run(json);
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("exception")), String.join("\n", lines));
        return lines;
    }

    /** Each expected line was shown. */
    static void has(List<String> lines, String... expected) {
        for (String e : expected) {
            // Whole-line equality: a line with more text after the expected one does not match.
            assertTrue(lines.contains(e), "missing: " + e + "\n" + String.join("\n", lines));
        }
    }

    private static String read(String resource) {
        try (InputStream in = Scenarios.class.getResourceAsStream("/" + resource);
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter makes the whole stream a single token, so the entire file is read
            // in one call.
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException here can only come from closing the stream.
            throw new IllegalStateException(e);
        }
    }
}
