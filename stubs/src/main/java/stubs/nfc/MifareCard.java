/*
 * Stand-in for a NFC card device: a MIFARE Classic 1K card (16 sectors of 4 blocks of 16 bytes)
 * held in memory, and the reader's field it can be put in or taken out of. Robolectric reaches it
 * through ShadowMifareClassic (and ShadowBasicTagTechnology for connect/close). The card answers
 * as a card in its transport configuration (access bits FF0780) does:
 * - authentication of a sector with key A or key B compares the key with the sector trailer;
 *   a wrong key is refused and ends the authentication;
 * - once authenticated (with either key), the sector's data blocks can be read and written; block 0
 *   (UID, BCC, maker data) is read-only; reading a trailer shows key A as zeros;
 * - a card taken out of the field answers nothing (TagLostException), and a new connection needs a
 *   new authentication.
 * The issuer (a test) sets keys and block contents directly with setKeys/setBlock.
 */
package stubs.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;

public final class MifareCard {

    public static final int SECTORS = 16;
    public static final int BLOCKS = SECTORS * 4;
    public static final byte[] DEFAULT_KEY = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private static final byte[] TRANSPORT_ACCESS = {(byte) 0xFF, (byte) 0x07, (byte) 0x80, (byte) 0x69};

    /** The card in the reader's field (one at a time), or null. */
    private static volatile MifareCard inField;

    private final byte[] uid;
    private final byte[][] blocks = new byte[BLOCKS][16];
    private int authSector = -1;

    /** A blank card: block 0 holds the UID, its BCC and maker bytes; every trailer holds the default keys. */
    public MifareCard(String uidHex) {
        uid = hex(uidHex);
        if (uid.length != 4) {
            throw new IllegalArgumentException("a 1K card has a 4-byte UID");
        }
        System.arraycopy(uid, 0, blocks[0], 0, 4);
        blocks[0][4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        blocks[0][5] = 0x08;
        blocks[0][6] = 0x04;
        for (int s = 0; s < SECTORS; s++) {
            setKeys(s, DEFAULT_KEY, DEFAULT_KEY);
        }
    }

    public byte[] uid() {
        return uid.clone();
    }

    /** The tag the phone's NFC stack reports for this card: NFC-A (SAK 08, ATQA 0004) and MIFARE Classic. */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        return Tag.createMockTag(uid(), new int[]{1 /* NFC_A */, 8 /* MIFARE_CLASSIC */},
                new Bundle[]{nfcA, new Bundle()}, System.nanoTime());
    }

    /** Puts the card in the reader's field (taking out any other card). */
    public MifareCard place() {
        MifareCard old = inField;
        if (old != null && old != this) {
            old.takeAway();
        }
        synchronized (this) {
            authSector = -1;
        }
        inField = this;
        return this;
    }

    /** Takes the card out of the field. */
    public void takeAway() {
        synchronized (this) {
            authSector = -1;
        }
        if (inField == this) {
            inField = null;
        }
    }

    /** The card with this UID when it is in the field, else null. */
    static MifareCard inField(byte[] uid) {
        MifareCard card = inField;
        return card != null && Arrays.equals(card.uid, uid) ? card : null;
    }

    /** Issuer: writes the sector trailer with these keys and the transport access bits. */
    public synchronized void setKeys(int sector, byte[] keyA, byte[] keyB) {
        byte[] trailer = blocks[sector * 4 + 3];
        System.arraycopy(keyA, 0, trailer, 0, 6);
        System.arraycopy(TRANSPORT_ACCESS, 0, trailer, 6, 4);
        System.arraycopy(keyB, 0, trailer, 10, 6);
    }

    /** Issuer / inspection: the block's 16 bytes as stored. */
    public synchronized byte[] block(int block) {
        return blocks[block].clone();
    }

    /** Issuer: stores 16 bytes in the block. */
    public synchronized void setBlock(int block, byte[] data) {
        System.arraycopy(data, 0, blocks[block], 0, 16);
    }

    // ---- what the card answers over the air (ShadowMifareClassic) ----

    /** A new selection of the card: no sector is authenticated. */
    synchronized void select() {
        authSector = -1;
    }

    synchronized boolean authenticate(int sector, byte[] key, boolean keyA) throws IOException {
        checkInField();
        if (sector < 0 || sector >= SECTORS) {
            throw new IndexOutOfBoundsException("sector out of bounds: " + sector);
        }
        byte[] trailer = blocks[sector * 4 + 3];
        byte[] stored = Arrays.copyOfRange(trailer, keyA ? 0 : 10, keyA ? 6 : 16);
        authSector = key != null && Arrays.equals(stored, key) ? sector : -1;
        return authSector == sector;
    }

    synchronized byte[] read(int block) throws IOException {
        checkAccess(block);
        byte[] data = blocks[block].clone();
        if (block % 4 == 3) {
            Arrays.fill(data, 0, 6, (byte) 0);
        }
        return data;
    }

    synchronized void write(int block, byte[] data) throws IOException {
        checkAccess(block);
        if (block == 0 || data == null || data.length != 16) {
            throw new IOException("Transceive failed");
        }
        System.arraycopy(data, 0, blocks[block], 0, 16);
    }

    private void checkAccess(int block) throws IOException {
        checkInField();
        if (block < 0 || block >= BLOCKS) {
            throw new IndexOutOfBoundsException("block out of bounds: " + block);
        }
        if (authSector != block / 4) {
            throw new IOException("Transceive failed");
        }
    }

    private void checkInField() throws TagLostException {
        if (inField != this) {
            throw new TagLostException("Tag was lost.");
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
