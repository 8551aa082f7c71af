// Part of the host stand-in: the print engine. It prints records with a print template (metadata kind "print").
package standin;

import java.util.List;

public final class Printing {
    private Printing() {
    }

    /** Prints the records with the template, one "widget: value" line each (the print issue fills this in). */
    public static void print(String templateId, List<Object> pks) {
    }
}
