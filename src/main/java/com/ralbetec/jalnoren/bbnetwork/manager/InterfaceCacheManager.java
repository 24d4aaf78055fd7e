/*
 * Keeps a disk cache of HTTP response bodies, keyed by an MD5 of the request URL, and uses MD5
 * digests exchanged in headers to serve the cached body when the server reports it unchanged.
 * Before a request is sent, addCacheHeader attaches the digest of the cached body. When the
 * response returns, handleResponse compares the server digest with the cached one and either swaps
 * in the cached body or saves the new body on a background thread. The in-memory entry map and a
 * JSON index file under the app files directory hold the shared state, and saves and trims lock on
 * the single instance.
 */
package com.ralbetec.jalnoren.bbnetwork.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.util.FileIOUtils;
import com.ralbetec.android.util.FileUtils;
import com.ralbetec.android.util.GsonUtils;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.bbnetwork.util.HttpUtils;
import com.ralbetec.jalnoren.bbnetwork.util.NetLog;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 接口缓存管理类
 */
public class InterfaceCacheManager {
    /**
     * Limit in bytes for everything in the cache directory, index file included, as summed by
     * getDirSize: 30 * 1024 * 1024 = 31,457,280. Going over it makes trimCache delete the oldest
     * fifth of the body files.
     */
    private static final long maxCacheSize=30 * 1024 * 1024;
    private static final String logTag="[接口缓存]";
    private static final String infoFileName="info";
    /**
     * Built in the static initializer, so the module context must be available before this class
     * is first loaded.
     */
    private static final String cacheDir= BBModuleManager.getContext().getFilesDir().getPath()+"/interfacecache/";
    private static final String indexFilePath=cacheDir+infoFileName;
    /**
     * Declared after the path constants because static fields initialize in textual order, and the
     * constructor's loadIndex needs indexFilePath to be set already.
     */
    private static final InterfaceCacheManager INSTANCE=new InterfaceCacheManager();

    /**
     * Maps cache key to entry, and the key is also the entry's file name. It is concurrent because
     * request threads read it while background save threads write it, and loadIndex replaces it as
     * a whole.
     */
    protected Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    private InterfaceCacheManager() {
        loadIndex();
    }

    public static InterfaceCacheManager getInstance(){
        return INSTANCE;
    }

    /**
     * 添加缓存md5消息头，客户端传递到服务端，用于对比md5
     * @param request 原始请求
     * @return 设置后的请求
     */
    public Request addCacheHeader(Request request) {
        // The header is added only when an entry exists and its file yields a non-empty digest;
        // otherwise the request is sent unchanged.
        String cacheKey=buildCacheKey(request.url());
        CacheEntry entry=getEntry(cacheKey);
        if(entry==null){
            return request;
        }
        String md5= MD5.md5(entry.getContent());
        if(TextUtils.isEmpty(md5)){
            return request;
        }
        NetLog.logInfo(logTag+"设置缓存请求头,url："+request.url().toString()+",Key:"+cacheKey+",ClientMd5:"+md5);
        return request.newBuilder()
                .addHeader("ClientMd5",md5)
                .build();
    }

    /**
     * 处理返回数据
     * @param response 原始返回数据
     * @return 处理后返回数据
     */
    public Response handleResponse(Response response){
        // Without a ServiceMd5 header, the response skips the cache: it is neither compared nor
        // stored.
        String serviceMd5=response.header("ServiceMd5");
        if(TextUtils.isEmpty(serviceMd5)){
            return response;
        }

        String cacheKey=buildCacheKey(response.request().url());
        CacheEntry entry=getEntry(cacheKey);
        if(entry==null){
            // No entry yet, so the body is stored in the background. readResponseBody reads from a
            // clone of the buffer, so the returned response can still be consumed.
            saveAsync(cacheKey,HttpUtils.readResponseBody(response.body()));
            return response;
        }

        String responseBody=entry.getContent();
        // Lower-cased because TextUtils.equals is case-sensitive; the server digest is compared
        // exactly as received.
        String responseBodyMd5=MD5.md5(responseBody).toLowerCase(Locale.ENGLISH);
        NetLog.logInfo("处理返回数据,url:"+response.request().url().toString()+",responseBodyMd5:"+responseBodyMd5+
                ",serviceMd5:"+serviceMd5+",responseBody"+responseBody);
        // The digests differ, so the server sent new content, which replaces the cached file in
        // the background.
        if(!TextUtils.equals(responseBodyMd5,serviceMd5)){
            saveAsync(cacheKey,HttpUtils.readResponseBody(response.body()));
            return response;
        }

        // On a match the body is served from the cached file, keeping the original content type.
        // The original body is closed, so its connection is released.
        ResponseBody newBody=ResponseBody.create(response.body()!=null?response.body().contentType():null,responseBody);
        if(response.body()!=null){
            response.body().close();
        }
        return response.newBuilder()
                .body(newBody)
                .build();
    }

    /**
     * Returns null for an empty key and for an unknown key, and callers treat both as a cache
     * miss.
     */
    private CacheEntry getEntry(String cacheKey) {
        if(TextUtils.isEmpty(cacheKey)){
            return null;
        }
        return entries.get(cacheKey);
    }

    /**
     * 生成缓存的key
     * @param url 请求url
     * @return 缓存的key
     */
    private String buildCacheKey(HttpUrl url) {
        // Strips SignatureStamp and SignatureMD5 so that URLs differing only in those parameters
        // share one key; for example, ?id=1&SignatureStamp=5 and ?id=1&SignatureStamp=9 both hash
        // as ?id=1. The same key must come out of the request URL and out of
        // response.request().url().
        HttpUrl.Builder builder=url.newBuilder();
        builder.removeAllEncodedQueryParameters("SignatureStamp");
        builder.removeAllEncodedQueryParameters("SignatureMD5");
        return MD5.md5(builder.build().toString());
    }

    /**
     * 将数据保存到本地文件，并添加到索引文件
     * @param fileName 缓存文件名
     * @param content 缓存内容
     */
    private synchronized void saveToCache(String fileName,String content) {
        // The entry is put in the map first so that the index written below includes it. The body
        // file is then written, and the whole index is rewritten from the map. Removals made by
        // trimCache reach the index file only at the next save.
        CacheEntry entry=new CacheEntry();
        entry.fileName=fileName;
        entries.put(fileName,entry);

        FileIOUtils.writeFileFromBytesByChannel(entry.getFilePath(),content.getBytes(),true);
        String indexContent=GsonUtils.toJson(entries);
        FileIOUtils.writeFileFromBytesByChannel(indexFilePath,indexContent.getBytes(),true);
    }

    private void saveAsync(final String fileName, final String content) {
        // An empty key or body, including the null that readResponseBody returns for an empty
        // body, is never cached.
        if(TextUtils.isEmpty(fileName)||TextUtils.isEmpty(content)){
            return;
        }

        ThreadManager.run(() -> saveAndTrim(fileName,content));
    }

    /**
     * 当前缓存达到指定大小时，清理占比20%的数据
     */
    private void trimCache() {
        // Locks the same monitor as the synchronized saveToCache, so trimming and saving never run
        // at the same time.
        synchronized (this){
            File dir=new File(cacheDir);
            long dirSize=getDirSize(dir);
            if(dirSize<=maxCacheSize){
                return;
            }

            File[] files=dir.listFiles();
            if(files==null||files.length<=0){
                return;
            }

            // Leaves the index file out, so trimming never deletes it.
            List<File> list=new ArrayList<>();
            for(File file:files){
                if(!infoFileName.equals(file.getName())){
                    list.add(file);
                }
            }
            // Sorted oldest first by modification time, so the head of the list holds the bodies
            // written longest ago.
            Collections.sort(list,(o1,o2)->compareByLastModified(o1,o2));
            // Truncates toward zero. With 12 body files, count is (int)2.4 = 2. With fewer than 5
            // files, count is 0 and nothing is deleted, even above the limit.
            int count=(int)(0.2*list.size());
            if(count==0){
                return;
            }

            List<File> subList=list.subList(0,count);
            for(File file:subList){
                boolean delete=false;
                try{
                    delete=file.delete();
                }catch (Exception e){
                    NetLog.logError(e);
                }
                // Only files that were actually deleted leave the map. Their name without
                // extension equals the key, because body files are written under the bare key.
                if(delete){
                    String fileName=FileUtils.getFileNameNoExtension(file);
                    entries.remove(fileName);
                }
            }
            NetLog.logInfo(logTag+"清理成功，共清理"+subList.size()+"个缓存接口文件");
        }
    }

    /**
     * 计算缓存目录下文件的总大小
     */
    private static long getDirSize(File dir){
        // Sums only direct children. listFiles returns null for a missing directory, which gives
        // 0.
        File[] files=dir.listFiles();
        long size=0;
        if(files!=null){
            for(File file:files){
                size+=file.length();
            }
        }
        return size;
    }

    private static int compareByLastModified(File o1,File o2){
        long time1=o1.lastModified();
        long time2=o2.lastModified();
        // An explicit three-way comparison avoids casting a long difference to int, which could
        // overflow.
        return time1<time2?-1:(time1==time2?0:1);
    }

    /**
     * Runs on the ThreadManager thread and trims only after the new file exists, so that file
     * counts toward the size.
     */
    private void saveAndTrim(String fileName,String content){
        saveToCache(fileName,content);
        trimCache();
    }

    /**
     * A missing or empty index leaves the map as it is. A parse that yields null falls back to an
     * empty ConcurrentHashMap.
     */
    private void loadIndex() {
        String indexContent=FileIOUtils.readFile2String(indexFilePath);
        if(!TextUtils.isEmpty(indexContent)){
            // The TypeToken names ConcurrentHashMap, so Gson builds that concurrent type rather
            // than a plain map.
            entries=GsonUtils.fromJson(indexContent,new TypeToken<ConcurrentHashMap<String, CacheEntry>>(){}.getType());
        }
        if(entries==null){
            entries=new ConcurrentHashMap<>();
        }
    }

    /**
     * Holds only the file name. The content is read from disk on each getContent call, so only
     * names are kept in memory and serialized into the index.
     */
    private static class CacheEntry{
        private String fileName;

        public String getFilePath(){
            return InterfaceCacheManager.cacheDir+fileName;
        }

        public String getContent(){
            File file=new File(getFilePath());
            if(file.exists()){
                return FileIOUtils.readFile2String(file);
            }
            // Null when the file is gone, for example after trimming, while its entry still
            // exists.
            return null;
        }
    }

}
