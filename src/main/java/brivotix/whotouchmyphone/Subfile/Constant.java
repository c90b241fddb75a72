package brivotix.whotouchmyphone.Subfile;

/**
 * State shared between the menu and the notification receiver.
 */
public class Constant {
    // True while a screen recording runs; cleared by whichever side stops it.
    public static boolean recording = false;
}
