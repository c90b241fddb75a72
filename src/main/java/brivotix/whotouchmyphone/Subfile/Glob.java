package brivotix.whotouchmyphone.Subfile;

/**
 * The app's name and store link, used in the text that goes with a shared recording.
 */
public class Glob {
    public static String app_name = "Who Touch My Phone";
    public static String app_link = "https://play.google.com/store/apps/details?id=brivotix.whotouchmyphone";
}
