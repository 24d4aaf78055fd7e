/*
 * Builds the encrypted batch payload for event upload and routes miscellaneous records to
 * MiscReporter. encode merges the DataBean with misc lines, lifecycle data and flow tracks, then
 * packs the result with the process's CryptoKeys seed. decode undoes those steps in reverse order.
 * The record helpers differ only in the type tag they pass to MiscReporter.
 */
package com.jalnoren.aiolos.cache.record;

import android.content.Context;
import android.util.Base64;

import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.LifecycleReporter;
import com.jalnoren.aiolos.cache.MiscReporter;
import com.jalnoren.aiolos.device.CryptoKeys;
import com.jalnoren.aiolos.encryption.Encryptor;
import com.jalnoren.aiolos.pojo.DataBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 事件批量上报的编码，以及杂项数据的记录。
 * 批量数据：JSON（app、dev、events、misc、lifecycle、tracks）经gzip压缩、Base64后用CryptoKeys的密钥加密。
 */
public class EventSender {

    public static String encode(Context context, DataBean dataBean) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(dataBean).getAsJsonObject();
        List<String> misc = MiscReporter.getInstance().readMisc(context);
        // JsonObject.add replaces any field of the same name already serialized from DataBean, so
        // misc, lifecycle and tracks always come from these readers.
        json.add("misc", gson.toJsonTree(misc));
        json.add("lifecycle", gson.toJsonTree(LifecycleReporter.getInstance().getLifecycle()));
        JSONArray tracks = FlowTracker.getInstance().readTracksFromFile();
        // Tracks arrive as an org.json array, and reparsing its text turns it into a Gson tree. A
        // null read becomes an empty array.
        json.add("tracks", JsonParser.parseString(tracks == null ? "[]" : tracks.toString()));
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(json.toString().getBytes(StandardCharsets.UTF_8));
            gzip.close();
            // NO_WRAP keeps the Base64 on one line. Encryptor then Base64-encodes its own output
            // again, so the wire text is Base64 of the IV plus the ciphertext of this Base64
            // string.
            String packed = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            return Encryptor.encrypt(packed, CryptoKeys.getAesSeed());
        } catch (IOException e) {
            // encode declares no checked exception, so an IOException here is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The inverse of encode, for the receiving side.
     */
    public static String decode(String data) throws IOException {
        // The steps run opposite to encode: decrypt, Base64-decode, then gunzip. Decryption needs
        // the same seed that encode used.
        byte[] packed = Base64.decode(Encryptor.decrypt(data, CryptoKeys.getAesSeed()), Base64.NO_WRAP);
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(packed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until the end of the stream, copying chunks of up to 4096 bytes.
        while ((n = gzip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void recordCustom(Context context, String event, String data) {
        MiscReporter.getInstance().record(context, "custom", event, data);
    }

    public static void recordExtra(Context context, String key, String data) {
        MiscReporter.getInstance().record(context, "extra", key, data);
    }

    public static void recordKeyValue(Context context, String key, String value) {
        MiscReporter.getInstance().record(context, "kv", key, value);
    }

    public static void recordMessage(Context context, String message) {
        // Messages have no key, so an empty string fills that slot.
        MiscReporter.getInstance().record(context, "msg", "", message);
    }
}
