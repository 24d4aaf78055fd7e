/*
 * Saves, reads and deletes one text file named data.json. Its path is formed by appending that
 * name straight onto the given string, so callers must pass a directory path that ends in a
 * separator. Save and load catch I/O failures and only print them, so callers cannot tell a
 * failure from success or from an empty file.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonFileStore {
    private static final String TAG = "a";

    public static void saveJson(String filePath, String data) {
        StringBuilder builder = new StringBuilder();

        try {
            File file = new File(filePath);
            // Creates the directory tree named by filePath itself, which is why the file path must
            // end in a separator; the result of mkdirs is not checked.
            if (!file.exists()) {
                file.mkdirs();
            }

            builder.append(data);

            try (FileOutputStream out = new FileOutputStream(filePath + "data.json")) {
                out.write(builder.toString().getBytes("UTF-8"));
            }
            BBLogUtil.e(TAG, "848新需求修改数据，保存");
            BBLogUtil.e(TAG, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteJson(String filePath) {
        File fileData = new File(filePath + "data.json");
        if (fileData.exists()) {
            if (fileData.delete()) {
                BBLogUtil.e(TAG, "fileData = 删除本地Json成功");
            }
        }
    }

    public static String loadJson(String filePath) {
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader fileInputReader = null;
        String jsonPath;
        StringBuilder builder = new StringBuilder();
        try {
            jsonPath = filePath + "data.json";
            fileInputStream = new FileInputStream(jsonPath);
            fileInputReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufferedReader = new BufferedReader(fileInputReader);
            String line;
            // readLine strips line terminators, so multi-line content comes back as a single line
            // with its breaks removed.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            BBLogUtil.e(TAG, "fileData = " + jsonPath);
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(bufferedReader);
            IOUtil.close(fileInputReader);
            IOUtil.close(fileInputStream);
        }
        // Reached only after an exception. It returns whatever was read before the failure, or an
        // empty string when the file could not be opened.
        return builder.toString();
    }
}
