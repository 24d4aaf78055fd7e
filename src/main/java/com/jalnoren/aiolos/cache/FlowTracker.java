/*
 * Records tracking entries and saves them in batches to "track.cache" in the app files directory.
 * Each record call adds a bean both to trackList, the queue waiting to be written, and to
 * trackHistory. A flush writes the whole queue as one JSON array on a new line and then clears the
 * queue. readTracksFromFile joins all stored lines into one array, and clearTrackFile empties the
 * file. A post-activation flag and a first-startup time are kept separately through SpUtils.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.CacheFileUtils;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.device.TimeUtil;
import com.jalnoren.aiolos.pojo.FlowTrackingBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowTracker {

    // 追踪日志缓存文件
    private String cacheFileName = "track.cache";
    // 待日志打包队列
    private CopyOnWriteArrayList<FlowTrackingBean> trackList = new CopyOnWriteArrayList<FlowTrackingBean>();
    // 追踪记录信息
    private ArrayList<FlowTrackingBean> trackHistory = new ArrayList<>();
    // 取值 上下文（context）
    private Context context;
    /**
     * Null until init; while null, flushes write nothing and reads return null.
     */
    private File cacheFile;

    private static final FlowTracker instance = new FlowTracker();

    private FlowTracker() {
    }

    /**
     * Synchronized like the record methods, so the list cleared at the end holds exactly the beans
     * just serialized.
     */
    private synchronized void saveTracksToFile() {
        try {
            if (trackList != null && trackList.size() > 0) {
                JSONArray json = new JSONArray();
                for (FlowTrackingBean trackingBean : trackList) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tr1", trackingBean.getSourceTrackArg1());
                    jsonObject.put("tr2", trackingBean.getSourceTrackArg2());
                    jsonObject.put("stc", trackingBean.getSourceTrackedTime());

                    jsonObject.put("aim", trackingBean.getAims());
                    jsonObject.put("aic", trackingBean.getAimsActiveType());
                    String tcsCode = trackingBean.getAimsTrackCsValue();
                    // tcs is left out when null or empty. For the other keys, org.json's put with
                    // a null value removes the key, so null fields are absent as well.
                    if (tcsCode != null && !"".equals(tcsCode)) {
                        jsonObject.put("tcs", trackingBean.getAimsTrackCsValue());
                    }

                    jsonObject.put("spv", trackingBean.getAppVersion());

                    json.put(jsonObject);
                }

                if (cacheFile != null) {
                    // Each flush writes one line, holding that flush's entries as one JSON array.
                    CacheFileUtils.appendLine(cacheFile, json.toString(), true);
                }

                trackList.clear();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    public static synchronized FlowTracker getInstance() {
        return instance;
    }

    public void init(Context context, String reserved1, String reserved2) {
        this.context = context;
        // Only the first call creates the file; later calls only replace the context. If creation
        // throws, the error is printed and the file reference stays set.
        try {
            // 初始化
            if (cacheFile == null) {
                File dir = context.getFilesDir();
                cacheFile = new File(dir, cacheFileName);

                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将待打包队列写入缓存文件并清空队列
     */
    public void flushTracks() {
        try {
            // Errors are printed, not thrown, just as in flushPendingTracks.
            saveTracksToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将待打包队列写入缓存文件并清空队列
     */
    public void flushPendingTracks() {
        try {
            saveTracksToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取追踪日志缓存包
     *
     * @return
     */
    public JSONArray readTracksFromFile() {
        try {
            String line = "";
            JSONArray all = new JSONArray();
            if (cacheFile != null) {
                // A line that is not a JSON array makes the whole read fail, and the error is
                // rethrown unchecked.
                BufferedReader reader = new BufferedReader(new FileReader(cacheFile));
                while ((line = reader.readLine()) != null) {
                    // Each stored line is a JSON array; their entries are joined into one array.
                    JSONArray batch = new JSONArray(line);
                    // Example: stored lines [a,b] and [c] yield [a,b,c].
                    for (int i = 0; i < batch.length(); i++) {
                        all.put(batch.get(i));
                    }
                }
                reader.close();
            }

            if (all.length() > 0) {
                return all;
            }

            // Null both when no file is set and when the file holds no entries.
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * post激活状态key
     */
    private String postActedKey = "tracklogic_postActed";

    /**
     * Stores true under postActedKey; isPostActed reads false until this has run.
     */
    public void setPostActed(Context context) {
        SpUtils.putBoolean(context, postActedKey, true);
    }

    // 验证 post激活状态
    public boolean isPostActed(Context context) {
        return SpUtils.getBoolean(context, postActedKey, false);
    }

    /**
     * 首次启动时间key
     */
    private String firstStartupKey = "tracklogic_firststartup";

    /**
     * Each call stores the current time, overwriting any earlier value.
     */
    public void saveFirstStartupTime(Context context) {
        SpUtils.putLong(context, firstStartupKey, TimeUtil.getCurrentTime());
    }

    /**
     * Synchronized on the instance, like the flush, so no track is added between a flush's write
     * and its clear.
     */
    public synchronized void recordTrack(String tr1, String tr2, String aim) {
        try {
            // The time is kept as the decimal string of TimeUtil.getCurrentTime().
            String stc = TimeUtil.getCurrentTime() + "";
            FlowTrackingBean fb = new FlowTrackingBean();
            fb.setSourceTrackArg1(tr1);
            fb.setSourceTrackArg2(tr2);
            fb.setSourceTrackedTime(stc);
            fb.setAppVersion(AiolosConfig.appVersion);
            // Active type and tcs stay unset, so tcs is left out when this entry is written.
            fb.setAims(aim);

            trackList.add(fb);

            trackHistory.add(fb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void recordTrackWithMap(String tr1, String tr2, Map<String, String> aims) {
        try {
            String stc = TimeUtil.getCurrentTime() + "";
            FlowTrackingBean fb = new FlowTrackingBean();
            fb.setSourceTrackArg1(tr1);
            fb.setSourceTrackArg2(tr2);
            fb.setSourceTrackedTime(stc);
            fb.setAppVersion(AiolosConfig.appVersion);

            // set need tracks
            if (aims != null && aims.size() > 0) {
                for (Map.Entry<String, String> aimsData : aims.entrySet()) {
                    // A "tcs" entry fills the tcs value. Every other entry overwrites aims and
                    // active type, so with several such entries the last one iterated is kept.
                    if ("tcs".equals(aimsData.getKey())) {
                        fb.setAimsTrackCsValue(aimsData.getValue());
                    } else {
                        fb.setAims(aimsData.getKey());
                        fb.setAimsActiveType(aimsData.getValue());
                    }
                }
            }

            trackList.add(fb);

            trackHistory.add(fb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空追踪日志缓存文件
     */
    public void clearTrackFile() {
        try {
            if (cacheFile != null) {
                // A FileWriter opened without append truncates the file, so it ends empty.
                FileWriter fileWriter = new FileWriter(cacheFile);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 以非受检方式重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The same unchecked rethrow as in EventCacheManager.
        throw (T) thrown;
    }

}
