package renmevio.makemeold.faceup.facechanger.newphoto;

/**
 * The effects screen's state that other screens read.
 */
public class EffectsFragment {

    /**
     * Set once a result is saved; ShareActivity then shows an interstitial and clears it.
     */
    public static boolean savefb;
}
