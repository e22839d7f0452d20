/*
 * Base for effects that carry a purchase flag and a SKU; the constructor fills mSKU from getSKU,
 * which runs before any subclass fields are initialized.
 */
package renmevio.makemeold.faceup.facechanger.IAB;

import renmevio.makemeold.faceup.facechanger.model.Effect;

public abstract class PurchasableEffect implements Effect {
    protected boolean mIsPurchased = false;

    protected PurchasableEffect() {
        mSKU = getSKU();
    }

    protected String mSKU = "";

    abstract public String getSKU();

    public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setPurchased(boolean purchased) {
        mIsPurchased = purchased;
    }
}
