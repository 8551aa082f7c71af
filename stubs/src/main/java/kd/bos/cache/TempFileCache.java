// Stand-in for the host's temporary-file cache: keeps the bytes as a file under target/runner and returns its URL.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import standin.Files;

public class TempFileCache {
    public String saveAsUrl(String fileName, InputStream in, int timeoutSeconds) {
        return Files.save(fileName, in);
    }

    public InputStream getInputStream(String url) {
        return new ByteArrayInputStream(Files.read(url));
    }
}
