/*
 * Turns one page of the server's JSON into Ringtone objects, one per element of its collection
 * array. Every object is marked as a remote track.
 */
package com.garnelin.ringmexiconowring.network;

import com.garnelin.ringmexiconowring.g.Ringtone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultParser {

    /** The tracks of one page of the server's JSON ("collection"). */
    public static List<Ringtone> parseTracks(String json) throws JSONException {
        // A missing or non-array collection throws JSONException. An empty array gives an empty
        // list.
        JSONArray collection = new JSONObject(json).getJSONArray("collection");
        List<Ringtone> tracks = new ArrayList<Ringtone>();
        for (int index = 0; index < collection.length(); index++) {
            JSONObject item = collection.getJSONObject(index);
            Ringtone track = new Ringtone();
            track.title = item.optString("title");
            track.description = item.optString("description");
            // url is the only required field, and an item without it aborts the whole page. The
            // other fields fall back to "", 0 or mp3.
            track.path = item.getString("url");
            track.extension = item.optString("format", "mp3");
            track.isLocal = false;
            track.duration = item.optInt("duration");
            track.itemId = item.optString("id");
            tracks.add(track);
        }
        return tracks;
    }
}
