package com.jalnoren.stubs.server;

/**
 * Stand-in for the file hosts the game's downloads come from (APKs, zips, resource files), as
 * endpoints of {@link ServerReplacement}: {@link #put} stores a file's text under
 * "download.&lt;name&gt;" of {@link ServerReplacement#store()} and serves it at /download/&lt;name&gt;
 * (HTTP 404 once it is removed from the store). Call it after {@code ServerReplacement.start()}.
 */
public final class DownloadFileServer {
    public static final String PREFIX = "/download/";

    /** Stores the file and gives its URL. */
    public static String put(String name, String content) {
        String key = "download." + name;
        ServerReplacement.store().put(key, content);
        ServerReplacement.register(PREFIX + name, call -> {
            String stored = ServerReplacement.store().get(key);
            return stored == null ? ServerReplacement.Reply.status(404) : ServerReplacement.Reply.text(stored);
        });
        return System.getProperty(ServerReplacement.URL_PROPERTY).replaceAll("/$", "") + PREFIX + name;
    }
}
