/*
 * Line-based text storage in files under the app's files directory. getOrCreateFile finds or makes
 * the file, appendLine writes one CRLF-terminated line, readLines returns the lines once
 * LineFilter approves each one, and clearFile empties the file. All methods synchronize on the
 * class, and readLines can call clearFile because that lock is reentrant. I/O failures in opening
 * and closing escape as undeclared checked exceptions through sneakyThrow.
 */
package com.jalnoren.aiolos.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CacheFileUtils {
    /**
     * The file lives under the app's internal files directory. An IOException is rethrown
     * unchecked.
     */
    public synchronized static File getOrCreateFile(Context ctx, String fileName) {
        File baseDir = ctx.getFilesDir();
        File file = new File(baseDir, fileName);
        if (!file.exists()) {
            try {
                // The boolean from createNewFile is not checked; only an IOException stops the
                // method.
                file.createNewFile();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return file;
    }

    /**
     * All methods here lock on the class, so reads and writes in this process do not interleave.
     */
    public synchronized static ArrayList<String> readLines(File file) {
        ArrayList<String> result = new ArrayList<>();
        // A null file gives an empty list, not null.
        if (file == null) return result;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // One line rejected by LineFilter empties the file and makes this return null, so
                // callers must handle null.
                if (new LineFilter().isValid(line)) {
                    result.add(line);
                    continue;
                }
                result.clear();
                result = null;
                // Emptying the file means the next readLines returns an empty list instead of null
                // again.
                clearFile(file);
                break;
            }
        } catch (Exception e) {
            // On a read error the lines read so far are returned.
            e.printStackTrace();
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return result;
    }

    /**
     * Each text ends with CRLF. When append is false the file is overwritten. Null or empty text
     * writes nothing and returns false.
     */
    public synchronized static boolean appendLine(File file, String text, boolean append) {
        boolean result = false;
        // This check happens before the file is opened, so a rejected text never truncates the
        // file, even when append is false.
        if (file == null || text == null || "".equals(text)) return result;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            // BufferedReader.readLine strips the CRLF, so readLines gets the text back as written.
            // A text with its own line breaks is read back as several lines, each checked by
            // LineFilter.
            writer.write(text + "\r\n");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // The nested try makes close run even if flush throws. An exception from
                    // either escapes unchecked, so the caller sees it instead of the return value.
                    try {
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }
        }
        return result;
    }

    public synchronized static void clearFile(File file) {
        if (file == null) return;
        FileWriter writer;
        try {
            writer = new FileWriter(file);
            // Opening a FileWriter without append already truncates the file; writing the empty
            // string and flushing add nothing.
            writer.write("");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // 抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write "throw sneakyThrow(e)" so the compiler sees the branch end, although this
        // line already throws.
        throw (T) thrown;
    }
}
