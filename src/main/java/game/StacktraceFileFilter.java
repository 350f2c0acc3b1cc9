/*
 * Filename filter that accepts only names ending in ".stacktrace", the pending crash-report files.
 */
package game;

import java.io.File;
import java.io.FilenameFilter;

final class StacktraceFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".stacktrace");
    }
}
