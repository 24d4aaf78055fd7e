/*
 * Hands out stable integer codes, numbered separately for base code names and for
 * category/label/purchase triples, and keeps them in a private SharedPreferences file. Each code
 * key has a companion "date:" entry that holds the create date stored when the code was made. A
 * code therefore keeps whatever create date was in effect at its first request, and
 * deleteWithDifferentCreateDate later uses those entries to drop codes from other dates.
 */
package com.jalnoren.aiolos.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosCore;

import java.util.Map;

/**
 * 编码：每个基础编码名、每组自定义事件（类目、标签、购买）第一次取时得到本类中的下一个序号，之后保持不变。
 * 每个编码记下创建日期，可删除创建日期不同的编码。
 */
public class CodeNumberStore {

    private static final CodeNumberStore instance = new CodeNumberStore();
    private static final String FILE_NAME = "aiolos_code_number";
    private static final String KEY_CREATE_DATE = "create_date";

    private CodeNumberStore() {
    }

    public static CodeNumberStore getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AiolosCore.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getBaseCodeNumber(String codeName) {
        return number("base:", codeName);
    }

    public int getEventCodeNumber(String category, String label, String purchase) {
        // The three parts are joined with '|' into one key, and a null part becomes the text null.
        return number("event:", category + "|" + label + "|" + purchase);
    }

    public synchronized void setCreateDate(String createDate) {
        sp().edit().putString(KEY_CREATE_DATE, createDate).apply();
    }

    /**
     * Removes every code whose create date differs from the given one.
     */
    public synchronized void deleteWithDifferentCreateDate(String createDate) {
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, ?> entry : sp().getAll().entrySet()) {
            // Only date: entries are examined, so a code with no date entry is never removed here.
            if (entry.getKey().startsWith("date:") && !TextUtils.equals(createDate, (String) entry.getValue())) {
                String key = entry.getKey().substring("date:".length());
                // The code and its date entry are removed in one editor, so that name gets a newly
                // computed number on its next request.
                editor.remove(key).remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private synchronized int number(String kind, String name) {
        SharedPreferences sp = sp();
        String key = kind + name;
        if (sp.contains(key)) {
            return sp.getInt(key, -1);
        }
        int next = 1;
        // The next number is one past the largest existing number of the same kind, starting at 1.
        // With base:a=1 and base:b=2, a new base name gets 3. Date entries hold strings, so they
        // are skipped. If the highest number was deleted, it can be handed out again.
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (entry.getKey().startsWith(kind) && entry.getValue() instanceof Integer) {
                next = Math.max(next, (Integer) entry.getValue() + 1);
            }
        }
        sp.edit().putInt(key, next).putString("date:" + key, sp.getString(KEY_CREATE_DATE, "")).apply();
        return next;
    }
}
