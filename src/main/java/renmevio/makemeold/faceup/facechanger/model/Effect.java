package renmevio.makemeold.faceup.facechanger.model;

/**
 * An effect that can be applied to a photo.
 */
public interface Effect {
}
