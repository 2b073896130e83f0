/*
 * Stand-in for a MIFARE Classic card under Robolectric (part of the NFC card stand-in, see
 * MifareCard): a shadow of android.nfc.tech.MifareClassic whose authentication, block reads and
 * block writes go to the card in the reader's field. Sector and block counts stay the framework's
 * own (a 1K card from the tag's SAK). Register it with ShadowBasicTagTechnology (connect/close).
 */
package stubs.nfc;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(MifareClassic.class)
public class ShadowMifareClassic extends ShadowBasicTagTechnology {

    @Implementation
    protected boolean authenticateSectorWithKeyA(int sectorIndex, byte[] key) throws IOException {
        return present().authenticate(sectorIndex, key, true);
    }

    @Implementation
    protected boolean authenticateSectorWithKeyB(int sectorIndex, byte[] key) throws IOException {
        return present().authenticate(sectorIndex, key, false);
    }

    @Implementation
    protected byte[] readBlock(int blockIndex) throws IOException {
        return present().read(blockIndex);
    }

    @Implementation
    protected void writeBlock(int blockIndex, byte[] data) throws IOException {
        present().write(blockIndex, data);
    }

    private MifareCard present() throws TagLostException {
        checkConnected();
        MifareCard card = card();
        if (card == null) {
            throw new TagLostException("Tag was lost.");
        }
        return card;
    }
}
