/*
 * Keeps a string map in memory, backed by a key-chain file under the interstitial base path.
 * loadCache must run first, as InterstitialAdManager.loadAd does: until then putValue does nothing
 * and getValue answers "0".
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import android.text.TextUtils
import com.jalnoren.utils.KeyChainUtil

object KeyChainCache{

    private var cacheMap: HashMap<String, String>? = null
    private val CACHE_FILE_NAME = InterstitialAdManager.getBasePath() + "data"

    /**
     * 加载缓存数据
     */
    fun loadCache() {
        try {
            cacheMap = KeyChainUtil.get().readKeyChainFile(CACHE_FILE_NAME)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (null == cacheMap) {
            cacheMap = HashMap()
        }
    }

    /**
     * 移除指定 key 的数据
     */
    fun removeKey(key: String) {
        // Changes memory only; the file keeps the key until the next putValue writes out the whole
        // map.
        cacheMap?.remove(key)
    }

    /**
     * 更新缓存数据
     */
    fun putValue(key: String, value: String) {
        cacheMap?.let {
            it[key] = value
            try {
                KeyChainUtil.get().writeKeyChainFile(CACHE_FILE_NAME, it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getValue(key: String): String {
        var value = cacheMap?.get(key)
        if (TextUtils.isEmpty(value)) {
            value = "0"
        }
        return value!!
    }
}
