package com.ixmerex.charger.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.util.SparseArray;
import android.widget.Toast;

import com.ixmerex.charger.R;

import java.io.IOException;

/**
 * 读写 MIFARE Classic 卡：用一把密钥（作 A 密钥和 B 密钥各试一次）为一段扇区建立密钥表，
 * 按密钥表读出扇区，向扇区内的块写入 16 字节数据。
 */
public class MCReader {

    /** 读不出的块在转储中的写法（32 个 '-'） */
    public static final String NO_DATA = "--------------------------------";

    private final MifareClassic mMFC;
    private byte[] mKey;
    private int mFirstSector = 0;
    private int mLastSector = -1;
    private int mNextSector = 0;
    private SparseArray<byte[][]> mKeyMap = new SparseArray<>();

    private MCReader(MifareClassic mfc) {
        mMFC = mfc;
    }

    /**
     * @return 卡的读写器；tag 为空或不是 MIFARE Classic 时为 null
     */
    static MCReader get(Tag tag) {
        if (tag == null) {
            return null;
        }
        try {
            MifareClassic mfc = MifareClassic.get(tag);
            return mfc == null ? null : new MCReader(mfc);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void connect() {
        try {
            mMFC.connect();
        } catch (IOException | RuntimeException e) {
            // 卡已移开：isConnected() 为 false
        }
    }

    boolean isConnected() {
        return mMFC.isConnected();
    }

    /**
     * 关闭与卡的连接，可重复调用。
     */
    public void close() {
        try {
            mMFC.close();
        } catch (IOException | RuntimeException e) {
            // 已关闭或卡已移开
        }
    }

    /**
     * @param hex12 12 位十六进制的密钥
     * @return 密钥格式正确并已设置
     */
    public boolean setKeyString(String hex12, Context context) {
        if (hex12 == null || !hex12.matches("[0-9A-Fa-f]{12}")) {
            Toast.makeText(context, R.string.info_invalid_key, Toast.LENGTH_LONG).show();
            return false;
        }
        mKey = Common.hexStringToByteArray(hex12);
        return true;
    }

    /**
     * 设置建立密钥表的扇区范围（含两端），并清空旧的密钥表。
     */
    public boolean setMappingRange(int firstSector, int lastSector) {
        if (firstSector < 0 || lastSector >= getSectorCount() || firstSector > lastSector) {
            return false;
        }
        mFirstSector = firstSector;
        mLastSector = lastSector;
        mNextSector = firstSector;
        mKeyMap = new SparseArray<>();
        return true;
    }

    /**
     * 为范围内的下一个扇区建立密钥表：密钥分别作 A、B 密钥认证，认证通过的记入表中。
     *
     * @return 刚处理的扇区号；范围已处理完、没有密钥或卡已移开时为 -1
     */
    public int buildNextKeyMapPart() {
        if (mKey == null || mNextSector < mFirstSector || mNextSector > mLastSector) {
            return -1;
        }
        int sector = mNextSector;
        byte[][] keys = new byte[2][];
        try {
            if (mMFC.authenticateSectorWithKeyA(sector, mKey)) {
                keys[0] = mKey;
            }
            if (mMFC.authenticateSectorWithKeyB(sector, mKey)) {
                keys[1] = mKey;
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        if (keys[0] != null || keys[1] != null) {
            mKeyMap.put(sector, keys);
        }
        mNextSector++;
        return sector;
    }

    /**
     * @return 扇区号 -> {A 密钥, B 密钥}（未知的为 null）；关闭连接后仍可用
     */
    public SparseArray<byte[][]> getKeyMap() {
        return mKeyMap;
    }

    public int getSectorCount() {
        return mMFC.getSectorCount();
    }

    /**
     * 向扇区内的一个块写入 16 字节。
     *
     * @param block 扇区内的块序号（从 0 起）
     * @return 0 成功，-1 失败（认证或写入不成功、卡已移开），2 块不在该扇区内
     */
    public int writeBlock(int sector, int block, byte[] data, byte[] key, boolean useAsKeyB) {
        if (sector < 0 || sector >= getSectorCount()) {
            return -1;
        }
        if (block < 0 || block >= mMFC.getBlockCountInSector(sector)) {
            return 2;
        }
        try {
            boolean auth = useAsKeyB ? mMFC.authenticateSectorWithKeyB(sector, key)
                    : mMFC.authenticateSectorWithKeyA(sector, key);
            if (!auth) {
                return -1;
            }
            mMFC.writeBlock(mMFC.sectorToBlock(sector) + block, data);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        return 0;
    }

    /**
     * 按密钥表读出各扇区。
     *
     * @return 扇区号 -> 各块的 32 位大写十六进制（含尾块，读不出的块为 NO_DATA）；
     * 没有密钥可认证的扇区不在其中；卡已移开时为 null
     */
    public SparseArray<String[]> readAsMuchAsPossible(SparseArray<byte[][]> keyMap) {
        SparseArray<String[]> result = new SparseArray<>();
        if (keyMap == null) {
            return result;
        }
        try {
            for (int i = 0; i < keyMap.size(); i++) {
                int sector = keyMap.keyAt(i);
                String[] blocks = readSector(sector, keyMap.valueAt(i));
                if (blocks != null) {
                    result.put(sector, blocks);
                }
            }
        } catch (TagLostException e) {
            return null;
        }
        return result;
    }

    private String[] readSector(int sector, byte[][] keys) throws TagLostException {
        if (!authenticate(sector, keys[0], false) && !authenticate(sector, keys[1], true)) {
            return null;
        }
        int first = mMFC.sectorToBlock(sector);
        String[] blocks = new String[mMFC.getBlockCountInSector(sector)];
        for (int i = 0; i < blocks.length; i++) {
            try {
                blocks[i] = Common.byte2HexString(mMFC.readBlock(first + i));
            } catch (TagLostException e) {
                throw e;
            } catch (IOException e) {
                blocks[i] = NO_DATA;
            }
        }
        return blocks;
    }

    private boolean authenticate(int sector, byte[] key, boolean keyB) throws TagLostException {
        if (key == null) {
            return false;
        }
        try {
            return keyB ? mMFC.authenticateSectorWithKeyB(sector, key)
                    : mMFC.authenticateSectorWithKeyA(sector, key);
        } catch (TagLostException e) {
            throw e;
        } catch (IOException e) {
            return false;
        }
    }
}
