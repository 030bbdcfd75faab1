/*
 * Stand-in for the Taobao nbcache SDK (a native multi-block key/value cache): a small file cache.
 * init(name) keeps blocks under <files dir>/nbcache/<name>/<block>/, one file per key (named by
 * the SHA-1 of the key) holding the key, the expiry time and the value. A block with a
 * ConfigObject whose isRemovable is set drops its oldest entries once it grows past blockSize MB.
 * There is no encryption or compression: the "WithNoEncrypt" calls use the same store, and the
 * compress flag is ignored. A write's last argument is the lifetime in seconds (0 or less: none).
 */
package com.taobao.nbcache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiNBCache {
    private static File root;
    private static final Map<String, ConfigObject> configs = new ConcurrentHashMap<String, ConfigObject>();

    public static synchronized boolean init(String storeName, Context context) {
        File dir = new File(new File(context.getFilesDir(), "nbcache"), storeName);
        if (dir.isDirectory() || dir.mkdirs()) {
            root = dir;
        }
        return root != null;
    }

    public static boolean isInited() {
        return root != null;
    }

    public static boolean setBlockConfig(String blockName, ConfigObject config) {
        configs.put(blockName, config);
        return true;
    }

    public static boolean write(String blockName, String key, byte[] value, boolean compress, int lifetimeSeconds) {
        return writeWithNoEncrypt(blockName, key, value, compress, lifetimeSeconds);
    }

    public static synchronized boolean writeWithNoEncrypt(String blockName, String key, byte[] value, boolean compress, int lifetimeSeconds) {
        File block = blockDir(blockName);
        if (value == null || (!block.isDirectory() && !block.mkdirs())) {
            return false;
        }
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(block, fileName(key))));
            try {
                out.writeUTF(key);
                out.writeLong(lifetimeSeconds > 0 ? System.currentTimeMillis() + lifetimeSeconds * 1000L : 0);
                out.write(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
        trim(blockName, block);
        return true;
    }

    public static byte[] read(String blockName, String key) {
        return readWithNoEncrypt(blockName, key);
    }

    public static synchronized byte[] readWithNoEncrypt(String blockName, String key) {
        File file = new File(blockDir(blockName), fileName(key));
        if (!file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readUTF();
                long expiresAt = in.readLong();
                if (expiresAt > 0 && expiresAt < System.currentTimeMillis()) {
                    file.delete();
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean remove(String blockName, String key) {
        return removeWithNoEncrypt(blockName, key);
    }

    public static synchronized boolean removeWithNoEncrypt(String blockName, String key) {
        return new File(blockDir(blockName), fileName(key)).delete();
    }

    public static synchronized boolean removeBlock(String blockName) {
        File block = blockDir(blockName);
        File[] files = block.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        return !block.exists() || block.delete();
    }

    public static synchronized String[] getAllKey(String blockName) {
        List<String> keys = new ArrayList<String>();
        File[] files = blockDir(blockName).listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(f));
                    try {
                        keys.add(in.readUTF());
                    } finally {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    private static void trim(String blockName, File block) {
        ConfigObject config = configs.get(blockName);
        File[] files = block.listFiles();
        if (config == null || !config.isRemovable || config.blockSize <= 0 || files == null) {
            return;
        }
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        for (int i = 0; i < files.length - 1 && total > config.blockSize * 1024L * 1024L; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static File blockDir(String blockName) {
        if (root == null) {
            throw new IllegalStateException("MultiNBCache.init has not been called");
        }
        try {
            return new File(root, URLEncoder.encode(blockName, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(blockName, e);
        }
    }

    private static String fileName(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
