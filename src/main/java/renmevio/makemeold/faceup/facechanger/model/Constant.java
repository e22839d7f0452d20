package renmevio.makemeold.faceup.facechanger.model;

/**
 * Flags shared between screens.
 */
public class Constant {

    /**
     * True when the path handed to ShareActivity is an image's Uri string, false when it is a
     * video's plain path.
     */
    public static boolean isfromimage;
    public static boolean showrateflag;
}
