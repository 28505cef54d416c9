/*
 * Static settings read by the network code, the folder helpers and the player.
 */
package com.garnelin.ringmexiconowring.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the ringtone server and of the download folder. The server is the stand-in of
 * stubs/server on this machine (see README).
 */
public class ApiConfig {
    /**
     * The URLs below are built from this when the class loads, so changing baseUrl later leaves
     * them pointing at the old host.
     */
    public static String baseUrl = "http://localhost:8089";
    /** The Home list: the server's whole catalogue. */
    public static String homeUrl = baseUrl + "/home";
    /** KEY_SEARCH is replaced by the query. */
    public static String searchUrl = baseUrl + "/search?limit=10&q=KEY_SEARCH";
    /** Appended to the server's next_href. */
    public static String pageUrl = "&limit=10";
    /** Headers of the MediaPlayer's requests. */
    public static Map<String, String> headers = new HashMap<String, String>();
    /**
     * Passed as the key argument of the download-count log call.
     */
    public static String apiKey = "ringtone-app";
    /** Folder under Music where tracks are saved; starts with "/". */
    public static String folderName = "/MexicoRingtones";
    /** 0 hides the download button of remote tracks. */
    public static int adMode = 1;
}
