package com.mironix.junglephotoeditor.Sabfile;

/** Values shared between the editor's screens. */
public class Glob {
    /** Path of the last saved image, which the share screen previews and shares. */
    public static String shareuri;
    /** Folder under external storage where photos are saved; also starts the share text. */
    public static String Edit_Folder_name = "Photo Editor";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.mironix.junglephotoeditor";
}
