package com.garnelin.ringmexiconowring.g;

/**
 * One track of a list: from the server, from MediaStore or from the download folder.
 */
public class Ringtone {
    /** Title. */
    public String title;
    /** Description (the artist for MediaStore rows). */
    public String description;
    /** URL of a remote track, or the file path of a track on the device. */
    public String path;
    /** Extension, for example "mp3". */
    public String extension;
    /** True for a file on the device. */
    public boolean isLocal;
    /** MediaStore id, "" when the track is not from MediaStore. */
    public String mediaId = "";
    /** Duration in seconds. */
    public int duration;
    /** Server item id, "" when none. */
    public String itemId = "";
}
