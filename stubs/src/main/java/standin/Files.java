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

    /** Prints what the user downloads: a file path, or an attachment's download url (".../download.do?path=<path>"). */
    public static void download(String url) {
        Out.line("download " + url);
        int at = url.indexOf("download.do?path=");
        byte[] bytes = at < 0 ? read(url) : readAll(kd.bos.fileservice.FileServiceFactory.getAttachmentFileService()
                .getInputStream(url.substring(at + "download.do?path=".length())));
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
        } else if (url.matches("(?i).*\\.xls[xm]?$")) {
            showWorkbook(bytes);
        } else {
            Out.line(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) {
        try {
            return Meta.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A workbook: each sheet's name, then one line per non-empty row with its cells as displayed ("A=..|B=.."). */
    public static void showWorkbook(byte[] bytes) {
        try (org.apache.poi.ss.usermodel.Workbook book = org.apache.poi.ss.usermodel.WorkbookFactory.create(
                new ByteArrayInputStream(bytes))) {
            org.apache.poi.ss.usermodel.DataFormatter formatter = new org.apache.poi.ss.usermodel.DataFormatter();
            for (org.apache.poi.ss.usermodel.Sheet sheet : book) {
                Out.line("sheet " + sheet.getSheetName());
                for (org.apache.poi.ss.usermodel.Row row : sheet) {
                    StringBuilder sb = new StringBuilder();
                    for (org.apache.poi.ss.usermodel.Cell cell : row) {
                        String text = formatter.formatCellValue(cell);
                        if (!text.isEmpty()) {
                            sb.append(sb.length() == 0 ? "" : "|").append(cell.getAddress().formatAsString().replaceAll("\\d", ""))
                                    .append('=').append(text);
                        }
                    }
                    if (sb.length() > 0) {
                        Out.line("row " + (row.getRowNum() + 1) + ": " + sb);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
