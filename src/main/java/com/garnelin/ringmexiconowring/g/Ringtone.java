package com.garnelin.ringmexiconowring.g;

/**
 * One track of a list: from the server, from MediaStore or from the download folder.
 */
public class Ringtone {
    /** Title. */
    public String a;
    /** Description (the artist for MediaStore rows). */
    public String b;
    /** URL of a remote track, or the file path of a track on the device. */
    public String c;
    /** Extension, for example "mp3". */
    public String d;
    /** True for a file on the device. */
    public boolean g;
    /** MediaStore id, "" when the track is not from MediaStore. */
    public String h = "";
    /** Duration in seconds. */
    public int i;
    /** Server item id, "" when none. */
    public String j = "";
}
