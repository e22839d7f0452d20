/*
 * Generic callback that passes two values of independent types in one call.
 */
package renmevio.makemeold.faceup.facechanger.Listner;

public interface SingleCallback <T, P> {
    void onSingleCallback(T first, P second);
}
