/*
 * Saves one StrategyCenter.StrategyTableHolder with Java serialization to a fixed file in the
 * app's files dir and reads it back. persist writes to a ".tmp" sibling and renames it over the
 * file only after the write finished; a file that fails to read is deleted and restore returns
 * null. persist and clear are synchronized on the class, so they never overlap; restore is not
 * synchronized.
 */
package anet.channel.strategy;

import android.content.Context;

import anet.channel.util.ALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the strategy tables of all networks in one file of the app's files dir between runs.
 */
class StrategySerializeHelper {

    private static final String FILE_NAME = "awcn_strategy";

    /**
     * Returns null without a Context, when nothing was saved, or when the file fails to
     * deserialize or holds another type, since the cast throws inside the try.
     */
    static StrategyCenter.StrategyTableHolder restore(Context context) {
        File file = getFile(context);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (StrategyCenter.StrategyTableHolder) in.readObject();
        } catch (Exception e) {
            // An unreadable file (an older format, a cut write) is dropped.
            ALog.warn("restore strategy failed", null, "error", e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(fis);
        }
    }

    static synchronized void persist(Context context, StrategyCenter.StrategyTableHolder holder) {
        File file = getFile(context);
        if (file == null || holder == null) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            out = new ObjectOutputStream(fos);
            // Locks the holder during the write, so code changing it under the same lock can't
            // alter it mid-serialization.
            synchronized (holder) {
                out.writeObject(holder);
            }
            // Closed before the rename so all buffered bytes are in the tmp file; out is nulled so
            // finally does not close it again.
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                ALog.warn("persist strategy: rename failed", null);
            }
        } catch (Exception e) {
            ALog.warn("persist strategy failed", null, "error", e);
            // A failed write removes the partial tmp file and leaves the saved file as it was.
            tmp.delete();
        } finally {
            close(out);
            close(fos);
        }
    }

    static synchronized void clear(Context context) {
        File file = getFile(context);
        if (file != null) {
            file.delete();
        }
    }

    private static File getFile(Context context) {
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Close errors are swallowed, so cleanup never changes the result of restore or persist.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
