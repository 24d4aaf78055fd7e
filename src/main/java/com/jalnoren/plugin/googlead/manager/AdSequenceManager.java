/*
 * Keeps, for two ad types and each ad app key, the images to rotate through and the current
 * position in that rotation. Image entries live in memory and in one key-chain file per type.
 * Positions live as a JSON map in AdSeqPrefs and are reread and rewritten on each access. The
 * constructor loads the files on a background thread, and beans submitted before that finishes are
 * queued and applied afterwards. A newer bean for a key resets its position to 0, incrementSeq
 * advances it, and getImageUrl wraps it back to 0 when it passes the end of the image list.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleAdImageBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.googlead.bean.AdSeqBean;
import com.jalnoren.plugin.googlead.bean.AdSeqImageBean;
import com.jalnoren.plugin.googlead.cache.AdSeqPrefs;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *  Description 广告轮播序列管理
 * </pre>
 */
public class AdSequenceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AdSequenceManager instance;
    private static final String className = "com.jalnoren.plugin.googlead.b.a";
    /**
     * Keys of two stored flags that the constructor deletes when present.
     */
    private static final String insertMigratedFlag = className + ">>>>1";
    private static final String normalMigratedFlag = className + ">>>>0";

    //序列Map    key是appKey value是当前序列组应该显示的index
    public static final String INSERT_SEQ_KEY = "KEY_SP_INSERT_SEQ";
    public static final String NORMAL_SEQ_KEY = "KEY_SP_NORMAL_SEQ";

    // 广告类型
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_INSERT = 1;

    //当前显示的序列组
    private ArrayMap<String, AdSeqImageBean> insertImages;
    /**
     * Null until loadAndFlushPending has read the key-chain files; submitBean and the getters
     * treat null as "not loaded yet".
     */
    private ArrayMap<String, AdSeqImageBean> normalImages;

    //缓存组
    private List<GoogleDataBean> insertData = new ArrayList<>();
    /**
     * Beans submitted while the matching image map is still null; loadAndFlushPending replays them
     * in submission order.
     */
    private List<GoogleDataBean> normalData = new ArrayList<>();


    /**
     * Lint-only restriction to the two type constants; getImageMap and getSeqMap still throw on
     * other values at run time.
     */
    @IntDef({TYPE_NORMAL, TYPE_INSERT})
    public @interface AdSequenceMarker {
    }


    private void saveKeyChainAsync(int type) {
        // The write runs on a ThreadManager thread. Because saveKeyChain is synchronized, it waits
        // until the submitting thread releases the lock, then serializes whatever the map holds at
        // that moment.
        ThreadManager.getInstance().run(() -> saveKeyChain(type));
    }

    /**
     * 单例
     */
    public static AdSequenceManager getInstance() {
        // The unlocked check skips locking once the instance exists; the second check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AdSequenceManager.class) {
                if (instance == null) {
                    instance = new AdSequenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载序列图，以及应用上次更新的内容
     */
    private synchronized void loadAndFlushPending() {
        // Runs under the same lock as submitBean, so a bean is either queued before this starts
        // and replayed below, or submitted after it ends and processed directly.
        try {
            // 应用 keyChain
            ArrayMap<String, AdSeqImageBean> insertMap = readKeyChain(TYPE_INSERT);
            // readKeyChain returns an empty map rather than null on failure, so both maps are
            // non-null after this and later submissions skip the queue.
            if (insertImages == null) insertImages = insertMap;
            ArrayMap<String, AdSeqImageBean> normalMap = readKeyChain(TYPE_NORMAL);
            if (normalImages == null) normalImages = normalMap;
            // 读取待处理 Bean
            for (GoogleDataBean bean : normalData)
                processBean(bean, TYPE_NORMAL);
            for (GoogleDataBean bean : insertData)
                processBean(bean, TYPE_INSERT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 序列图
     */
    private synchronized void saveKeyChain(@AdSequenceMarker int type) {
        try {
            HashMap<String, String> keyChain = new HashMap<>(2);
            ArrayMap<String, AdSeqImageBean> images = type == TYPE_INSERT ? insertImages : normalImages;
            // If the map is still null this throws; the exception is printed and no file is
            // written.
            for (String key : images.keySet()) {
                keyChain.put(key, new Gson().toJson(images.get(key)));
            }
            KeyChainUtil.get().writeKeyChainFile(getKeyChainPath(type), keyChain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交并处理广告信息
     *
     * @param bean bean
     */
    public synchronized void submitBean(GoogleDataBean bean, @AdSequenceMarker int type) {
        BBLogUtil.ad("初始化或者更新序列");
        ArrayMap<String, AdSeqImageBean> images = getImageMap(type);
        // Loading has not finished, so the bean is queued for loadAndFlushPending rather than
        // applied now.
        if (images == null) {
            if (type == TYPE_INSERT) {
                insertData.add(bean);
            } else {
                normalData.add(bean);
            }
            return;
        }
        processBean(bean, type);
    }

    /**
     * 获取当前序列图的路径
     */
    public String getKeyChainPath(@AdSequenceMarker int type) {
        // Type 1 gives ".../bb_zmt/keyChain/1" and type 0 ".../bb_zmt/keyChain/0" under
        // PathUtil.getSelfPath().
        return PathUtil.getSelfPath() + "/bb_zmt/keyChain/" + type;
    }

    /**
     * 处理 Bean 逻辑
     */
    private void processBean(GoogleDataBean bean, @AdSequenceMarker int type) {
        // Read fresh from AdSeqPrefs; the changes below persist only through saveSeqMap at the
        // end.
        ArrayMap<String, AdSeqBean> seqMap = getSeqMap(type);
        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);
        // Only the synchronized submitBean and loadAndFlushPending call this, so the image map is
        // changed under the instance lock.
        if (imageMap == null) return;

        // 合并 Media & Recommend
        List<GoogleAdDetailBean> beanList = new ArrayList<>();
        if (bean.getMedia() != null && bean.getMedia().size() > 0) {
            beanList.addAll(bean.getMedia());
        }

        if (bean.getRecommend() != null && bean.getRecommend().size() > 0) {
            beanList.addAll(bean.getRecommend());
        }
        for (GoogleAdDetailBean adBean : beanList) {
            String appKey = adBean.getAppKey();
            if (TextUtils.isEmpty(appKey)) continue;
            // Entries with neither a single image nor an image list are skipped. This holds for
            // the insert type too, even though it stores the app image.
            if (TextUtils.isEmpty(adBean.getImage()) && CollectionUtil.isEmpty(adBean.getImageList()))
                continue;

            AdSeqImageBean adSeqImageBean = new AdSeqImageBean();
            if (type == TYPE_INSERT) {
                adSeqImageBean.setImage(adBean.getAppImage());
            } else {
                adSeqImageBean.setImage(adBean.getImage());
            }
            adSeqImageBean.setUpdateTime(adBean.getUpdateTime());
            adSeqImageBean.setImageList(adBean.getImageList());
            // put returns the replaced entry, if any; the new entry is already in the map when the
            // comparison below decides whether to keep it.
            AdSeqImageBean oldBean = imageMap.put(appKey, adSeqImageBean);
            if (oldBean != null) {
                try {
                    // Update times are compared as decimal longs: old "100" against new "100"
                    // restores the old entry and keeps its position, while new "101" keeps the new
                    // entry and restarts at 0. If either value fails to parse, the new entry stays
                    // and the position is unchanged.
                    long pastVersion = Long.parseLong(oldBean.getUpdateTime());
                    long newVersion = Long.parseLong(adSeqImageBean.getUpdateTime());
                    if (newVersion <= pastVersion) {
                        // 更新说明：保留旧值
                        imageMap.put(appKey, oldBean);
                    } else {
                        // 更新说明：需要更新值
                        AdSeqBean seqBean = new AdSeqBean();
                        seqBean.setSeq(0);
                        seqMap.put(appKey, seqBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 更新说明：新增值
                AdSeqBean seqBean = new AdSeqBean();
                seqBean.setSeq(0);
                seqMap.put(appKey, seqBean);
            }
        }

        // 存储 seqMap、KeyChain
        saveSeqMap(seqMap, type);
        // Positions are saved on this thread; the image map is written to disk on another.
        saveKeyChainAsync(type);
    }


    /**
     * 序列递进
     */
    public void incrementSeq(String appKey, @AdSequenceMarker int type) {
        // Unknown keys are ignored. No upper bound is applied here; getImageUrl resets an
        // out-of-range position to 0.
        if (TextUtils.isEmpty(appKey)) return;
        ArrayMap<String, AdSeqBean> seqMap = getSeqMap(type);
        if (seqMap.containsKey(appKey)) {
            AdSeqBean seqBean = seqMap.get(appKey);
            if (seqBean != null) {
                seqBean.setSeq(seqBean.getSeq() + 1);
                seqMap.put(appKey, seqBean);
            }
            saveSeqMap(seqMap, type);
        }
    }


    /**
     * 获取当前序列图
     */
    private ArrayMap<String, AdSeqImageBean> getImageMap(@AdSequenceMarker int type) {
        switch (type) {
            case TYPE_INSERT:
                return insertImages;
            case TYPE_NORMAL:
                return normalImages;
        }
        throw new IllegalArgumentException("未知广告类型");
    }

    private ArrayMap<String, AdSeqBean> getSeqMap(@AdSequenceMarker int type) {
        String seq = "";
        switch (type) {
            case TYPE_INSERT:
                seq = AdSeqPrefs.getSeq(INSERT_SEQ_KEY, seq);
                break;
            case TYPE_NORMAL:
                seq = AdSeqPrefs.getSeq(NORMAL_SEQ_KEY, seq);
                break;
            default:
                throw new IllegalArgumentException("未知的广告类型");
        }
        // 无存储数据
        if (TextUtils.isEmpty(seq)) return new ArrayMap<>(1);

        // The TypeToken lets Gson build an ArrayMap with AdSeqBean values instead of generic maps.
        Type saveType = new TypeToken<ArrayMap<String, AdSeqBean>>() {
        }.getType();
        return new Gson().fromJson(seq, saveType);
    }

    /**
     * 初始化广告数据
     */
    private void initAsync() {
        ThreadManager.getInstance().run(this::loadAndFlushPending);
    }

    /**
     * 获取Seq的保存路径
     */
    public String getSeqPath(String key) {
        // Local directory for an app key's files; getImageId matches URLs against paths built from
        // it.
        return PathUtil.getSelfPath() + "/bb_zmt/seq/" + key;
    }

    private AdSequenceManager() {
        // 移除清障数据
        if (SpUtil.isContain(insertMigratedFlag)) SpUtil.remove(insertMigratedFlag);
        if (SpUtil.isContain(normalMigratedFlag)) SpUtil.remove(normalMigratedFlag);
        initAsync();
    }

    /**
     * 设置序号
     */
    @WorkerThread
    public void setSeq(String key, int seq, @AdSequenceMarker int type) {
        // Only keys already present are updated; unlike processBean, this never adds an entry.
        ArrayMap<String, AdSeqBean> seqMap = getSeqMap(type);
        if (seqMap.containsKey(key)) {
            AdSeqBean seqBean = seqMap.get(key);
            if (seqBean != null) {
                seqBean.setSeq(seq);
                seqMap.put(key, seqBean);
            }
            saveSeqMap(seqMap, type);
        }
    }

    /**
     * 获取图片URl
     */
    public String getImageUrl(String key, @AdSequenceMarker int type) {
        ArrayMap<String, AdSeqBean> seqMap = getSeqMap(type);
        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);
        if (imageMap == null) {
            return "";
        }
        if (seqMap.containsKey(key)) {
            AdSeqBean seqBean = seqMap.get(key);
            AdSeqImageBean imageBean = imageMap.get(key);
            if (seqBean == null || imageBean == null) return "";
            int seq = seqBean.getSeq();
            List<GoogleAdImageBean> imageList = imageBean.getImageList();
            // A single-image entry has nothing to rotate, so its position is pinned to 0 and the
            // single image is returned; for the insert type that is the app image.
            if (imageList == null || imageList.isEmpty()) {
                setSeq(key, 0, type);
                return imageBean.getImage();
            }
            // 防御性编程，异常情况踢出序列
            if (imageList.size() - 1 < seq) {
                setSeq(key, 0, type);
                seq = 0;
            }
            GoogleAdImageBean adImageBean = imageList.get(seq);
            return adImageBean.getImage();
        }
        return "";
    }

    /**
     * 获取图片的ID
     */
    public String getImageId(String key, String url, @AdSequenceMarker int type) {
        ArrayMap<String, AdSeqImageBean> imageMap = getImageMap(type);
        // Returns "default" when maps are not loaded, the key is unknown, the entry has no image
        // list, or no image's local path equals url.
        if (imageMap == null) return "default";
        if (imageMap.containsKey(key)) {
            AdSeqImageBean imageBean = imageMap.get(key);
            if (imageBean == null) return "default";
            List<GoogleAdImageBean> imageList = imageBean.getImageList();
            //多图数据
            if (imageList != null && !imageList.isEmpty()) {
                for (GoogleAdImageBean adImageBean : imageList) {
                    // Path built as getSeqPath(key), a separator, then StringUtil.getFileName of
                    // the image URL.
                    String imageUrl = getSeqPath(key) + File.separator + StringUtil.getFileName(adImageBean.getImage());
                    if (imageUrl.equals(url)) {
                        return adImageBean.getId();
                    }
                }
            }

        }
        return "default";
    }


    /**
     * 读取序列图
     */
    private ArrayMap<String, AdSeqImageBean> readKeyChain(@AdSequenceMarker int type) {
        ArrayMap<String, AdSeqImageBean> resultMap = new ArrayMap<>();
        try {
            // If the file read fails, the map comes back empty; if one entry fails to parse, it
            // holds the entries parsed before it.
            HashMap<String, String> keyChain = KeyChainUtil.get().readKeyChainFile(getKeyChainPath(type));
            for (String key : keyChain.keySet()) {
                AdSeqImageBean bean = new Gson().fromJson(keyChain.get(key), AdSeqImageBean.class);
                resultMap.put(key, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * 保存 Map
     */
    private void saveSeqMap(ArrayMap<String, AdSeqBean> seqMap, @AdSequenceMarker int type) {
        // Any type other than TYPE_INSERT is saved under the normal key; the old value is removed,
        // then the whole map is written again as JSON.
        if (type == TYPE_INSERT) {
            AdSeqPrefs.removeSeq(INSERT_SEQ_KEY);
            AdSeqPrefs.saveSeq(INSERT_SEQ_KEY, new Gson().toJson(seqMap));
        } else {
            AdSeqPrefs.removeSeq(NORMAL_SEQ_KEY);
            AdSeqPrefs.saveSeq(NORMAL_SEQ_KEY, new Gson().toJson(seqMap));
        }
    }
}
