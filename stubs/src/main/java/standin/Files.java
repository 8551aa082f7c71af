// Part of the host stand-in: files the code downloads or uploads live under target/runner (or -Dstandin.files);
// a download is shown as the file's path, then its text, or a zip's entries with their text.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Files {
    private Files() {
    }

    public static Path dir() {
        Path dir = Paths.get(System.getProperty("standin.files", "target/runner"));
        try {
            java.nio.file.Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return dir;
    }

    /** Keeps the bytes under the name; returns the file's path, which serves as its URL. */
    public static String save(String name, InputStream in) {
        try {
            Path file = dir().resolve(name.replaceAll("[\\\\/:*?\"<>|]", "_"));
            java.nio.file.Files.write(file, Meta.readAll(in));
            return file.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] read(String url) {
        try {
            return java.nio.file.Files.readAllBytes(Paths.get(url));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints what the user downloads. */
    public static void download(String url) {
        Out.line("download " + url);
        byte[] bytes = read(url);
        if (url.endsWith(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    Out.line("entry " + entry.getName());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(Meta.readAll(zip));
                    Out.line(new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (Downloads.hook != null && Downloads.hook.show(url, bytes)) {
            return;
        } else {
            Out.line(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** Other kinds of files (workbooks) register how they are shown. */
    public static final class Downloads {
        public static volatile Viewer hook;

        private Downloads() {
        }
    }

    /** Shows a downloaded file; false when it is not of its kind. */
    public interface Viewer {
        boolean show(String url, byte[] bytes);
    }
}
