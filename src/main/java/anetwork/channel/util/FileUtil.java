/*
 * Reads and writes whole files as byte arrays. An IOException is logged and reported as false or
 * null instead of being thrown.
 */
package anetwork.channel.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mtopsdk.common.util.TBSdkLog;

public class FileUtil {
    private static final String TAG = "ANet.FileUtil";

    public static boolean byteToFile(byte[] data, File file) {
        FileOutputStream out = null;
        try {
            // Creates or truncates the file, so the earlier contents are replaced, not appended
            // to.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            TBSdkLog.w(TAG, "[byteToFile] write failed: " + file, e);
            return false;
        } finally {
            // An error on close is swallowed, so a write that reached return still gives true.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] filetoByte(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1, so a file of unknown length is
            // gathered whole in memory.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            TBSdkLog.w(TAG, "[filetoByte] read failed: " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
