// Stand-in for the host's FileService: keeps uploaded bytes by path (in memory, for the whole JVM) and gives them back.
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Stores the item's bytes under its path and returns that path. */
    public String upload(FileItem item) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            InputStream in = item.getInputStream();
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            files.put(item.getPath(), out.toByteArray());
            return item.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes stored under a path; an unknown path fails as the host's would. */
    public InputStream getInputStream(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            throw new IllegalArgumentException("No file at " + path);
        }
        return new ByteArrayInputStream(bytes);
    }

    public boolean exists(String path) {
        return files.containsKey(path);
    }
}
