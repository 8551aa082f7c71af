// Part of the host stand-in: what a user would see during a run, one line each.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    private Out() {
    }

    public static synchronized void line(String text) {
        LINES.add(text);
    }

    public static synchronized List<String> take() {
        List<String> copy = new ArrayList<>(LINES);
        LINES.clear();
        return copy;
    }
}
