/*
 * Writes a list of SessionFile streams into a directory as gzip files, one per entry, each named
 * by its getFileName. writeEntries opens each input stream and closes it afterwards. Copying is
 * left to writeGzip, which owns and closes only the output stream.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

class GzipFileWriter {
    private static void writeGzip(InputStream input, File file) throws IOException {
        if (input == null) {
            return;
        }
        byte[] buf = new byte[8192];
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(file));
            while (true) {
                // Any non-positive count, including −1 at end of stream, ends the copy. finish
                // then writes the gzip trailer before the stream is closed.
                int read = input.read(buf);
                if (read > 0) {
                    out.write(buf, 0, read);
                } else {
                    out.finish();
                    return;
                }
            }
        } finally {
            CloseableUtils.closeQuietly(out);
        }
    }

    static void writeEntries(File dir, List<SessionFile> entries) {
        for (SessionFile source : entries) {
            InputStream input = null;
            File file = null;
            try {
                input = source.getStream();
                if (input != null) {
                    file = new File(dir, source.getFileName());
                    writeGzip(input, file);
                }
            } catch (IOException e) {
                // A failed write deletes the partial file. file is still null if getStream threw,
                // so nothing is deleted then, and the loop continues with the next entry.
                if (file != null) {
                    file.delete();
                }
            } finally {
                CloseableUtils.closeQuietly(input);
            }
        }
    }
}
