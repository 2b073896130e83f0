/*
 * Stand-in for the phone's NFC stack under a tag technology (part of the NFC card stand-in, see
 * MifareCard): a Robolectric shadow of android.nfc.tech.BasicTagTechnology whose connect reaches
 * the card in the reader's field instead of the NFC service. Register it together with
 * ShadowMifareClassic: @Config(shadows = {ShadowMifareClassic.class, ShadowBasicTagTechnology.class}).
 */
package stubs.nfc;

import android.nfc.tech.TagTechnology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowBasicTagTechnology {

    @RealObject
    protected Object realObject;

    private boolean connected;

    /** The card this technology talks to, while it is in the field; else null. */
    MifareCard card() {
        return MifareCard.inField(((TagTechnology) realObject).getTag().getId());
    }

    @Implementation
    protected void connect() throws IOException {
        MifareCard card = card();
        if (card == null) {
            throw new IOException("Tag was lost.");
        }
        card.select();
        connected = true;
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
    }
}
