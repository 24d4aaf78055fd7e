/*
 * Keeps one JSON map of strings in a single file under PathUtil's self path. setKeyChain reads the
 * whole map, changes one key and writes it all back, and getKeyChain reads the file on every call.
 * Both go through readOrEmpty, so a missing, empty or unreadable file acts as an empty map, and
 * both are synchronized on the one shared instance so read-modify-write steps don't interleave.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Key-chain storage: small key/value files meant to outlive a reinstall. Here they live under the
 * app's own storage root.
 */
public class KeyChainUtil {
    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    private String keyChainPath() {
        return PathUtil.getSelfPath() + "/keyChain/keyChain";
    }

    public synchronized void setKeyChain(String key, String value) {
        HashMap<String, String> map = readOrEmpty(keyChainPath());
        map.put(key, value);
        writeKeyChainFile(keyChainPath(), map);
    }

    public synchronized String getKeyChain(String key) {
        return readOrEmpty(keyChainPath()).get(key);
    }

    /**
     * Writes the map as JSON to path (folders made as needed).
     */
    public void writeKeyChainFile(String path, HashMap<String, String> map) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Failures are only logged, so setKeyChain returns normally even when nothing was
            // saved.
            out.write(new Gson().toJson(map).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            BBLogUtil.e(e);
        } finally {
            IOUtil.close(out);
        }
    }

    /**
     * The map stored at path; empty when no file is there yet, null when the file is empty.
     */
    public HashMap<String, String> readKeyChainFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return new HashMap<>();
        }
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from file.length and the loop keeps reading because one read may
            // return fewer bytes; if the file shrinks, a negative read ends the loop and only the
            // bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String json = new String(bytes, 0, read, StandardCharsets.UTF_8);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // A text that is not a JSON object of strings throws, which readOrEmpty turns into an
            // empty map.
            return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } finally {
            IOUtil.close(in);
        }
    }

    private HashMap<String, String> readOrEmpty(String path) {
        try {
            HashMap<String, String> map = readKeyChainFile(path);
            return map == null ? new HashMap<String, String>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
