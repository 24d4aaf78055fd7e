/*
 * Reads and writes whole files in one call and reports failure through false or null instead of
 * exceptions. The writer truncates and replaces the file, and the readers decode the bytes as
 * UTF-8. The String overload only wraps its path in a File.
 */
package com.ralbetec.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File reads and writes.
 */
public class FileIOUtils {

    /**
     * Replaces the file with bytes through a FileChannel, creating missing parent folders; force
     * also flushes it to the device. False on any failure.
     */
    public static boolean writeFileFromBytesByChannel(String filePath, byte[] bytes, boolean isForce) {
        if (filePath == null || bytes == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // A folder that already exists, or a path with no parent, skips mkdirs; if mkdirs fails,
        // no write is tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // try-with-resources closes the channel, and with it the stream, even when a write throws.
        try (FileChannel channel = new FileOutputStream(file, false).getChannel()) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // A single channel write may take only part of the buffer, so the loop repeats until
            // every byte is out.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            if (isForce) {
                channel.force(true);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readFile2String(String filePath) {
        return filePath == null ? null : readFile2String(new File(filePath));
    }

    /**
     * The UTF-8 text of file, or null when it is missing or unreadable.
     */
    public static String readFile2String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
