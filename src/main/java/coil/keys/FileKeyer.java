/*
 * Builds a cache key for a File from its path, optionally with its last-modified time appended, so
 * that rewriting the file changes the key.
 */
package coil.keys;

import coil.request.Options;

import java.io.File;

public final class FileKeyer implements Keyer<File> {

    private final boolean includeLastModified;

    public FileKeyer(boolean includeLastModified) {
        this.includeLastModified = includeLastModified;
    }

    @Override
    public String key(File data, Options options) {
        return this.fileKey(data, options);
    }

    /**
     * For example, "/data/a.png" with lastModified 1234 gives "/data/a.png:1234". A missing file
     * makes File.lastModified return 0, giving "/data/a.png:0". options is not read.
     */
    public String fileKey(File data, Options options) {
        String key;
        if (this.includeLastModified) {
            StringBuilder builder = new StringBuilder();
            builder.append(data.getPath());
            builder.append(':');
            builder.append(data.lastModified());
            key = builder.toString();
        } else {
            key = data.getPath();
        }

        return key;
    }
}
