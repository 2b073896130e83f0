package com.ixmerex.charger.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.widget.Toast;

import com.ixmerex.charger.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * NFC 读写卡的公共状态与工具：NFC 适配器、当前的卡（Tag 与 UID）、密钥表及其扇区范围，
 * 以及十六进制数据、转储（dump）和值块的校验。
 */
public class Common {

    private static NfcAdapter sNfcAdapter;
    private static Tag sTag;
    private static byte[] sUID;
    private static boolean sUseAsEditorOnly = false;
    private static SparseArray<byte[][]> sKeyMap;
    private static int sKeyMapFrom = -1;
    private static int sKeyMapTo = -1;

    public static void setNfcAdapter(NfcAdapter nfcAdapter) {
        sNfcAdapter = nfcAdapter;
    }

    public static NfcAdapter getNfcAdapter() {
        return sNfcAdapter;
    }

    public static boolean hasWritePermissionToExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 设备声明支持 MIFARE Classic（NXP 芯片的系统特性）
     */
    public static boolean hasMifareClassicSupport(Context context) {
        return context.getPackageManager().hasSystemFeature("com.nxp.mifare");
    }

    public static boolean useAsEditorOnly() {
        return sUseAsEditorOnly;
    }

    public static void setUseAsEditorOnly(boolean value) {
        sUseAsEditorOnly = value;
    }

    /**
     * 前台分发：卡贴近时以 onNewIntent 交给该界面。
     */
    public static void enableNfcForegroundDispatch(Activity targetActivity) {
        if (sNfcAdapter != null && sNfcAdapter.isEnabled()) {
            Intent intent = new Intent(targetActivity, targetActivity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 系统要往 Intent 里填入卡的信息，API 31 起须显式声明可变
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(targetActivity, 0, intent, flags);
            sNfcAdapter.enableForegroundDispatch(targetActivity, pendingIntent, null,
                    new String[][]{new String[]{NfcA.class.getName()}});
        }
    }

    public static void disableNfcForegroundDispatch(Activity targetActivity) {
        if (sNfcAdapter != null && sNfcAdapter.isEnabled()) {
            sNfcAdapter.disableForegroundDispatch(targetActivity);
        }
    }

    /**
     * 取出 Intent 带来的卡。
     *
     * @return 0 是 MIFARE Classic 卡，已保存它和它的 UID；-1 Intent 中没有卡；-2 不是 MIFARE Classic 卡
     */
    public static int treatAsNewTag(Intent intent, Context context) {
        if (intent == null) {
            return -1;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return -1;
        }
        if (!Arrays.asList(tag.getTechList()).contains(MifareClassic.class.getName())) {
            Toast.makeText(context, R.string.info_ac_tip_not_support_card, Toast.LENGTH_LONG).show();
            return -2;
        }
        sTag = tag;
        sUID = tag.getId();
        return 0;
    }

    /**
     * 为当前的卡建立读写器并连接。
     *
     * @return 已连接的读写器；没有卡或卡已移开时为 null（并提示贴卡）
     */
    public static MCReader checkForTagAndCreateReader(Context context) {
        MCReader reader = MCReader.get(sTag);
        if (reader != null) {
            reader.connect();
            if (reader.isConnected()) {
                return reader;
            }
            reader.close();
        }
        Toast.makeText(context, R.string.info_ac_tip, Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * @return 当前卡的 UID（大写十六进制），没有卡时为 null
     */
    public static String getCardNo() {
        return sUID == null ? null : byte2HexString(sUID);
    }

    public static byte[] getUID() {
        return sUID;
    }

    /**
     * 设置密钥表的扇区范围；(-1, -1) 表示没有。
     */
    public static void setKeyMapRange(int from, int to) {
        sKeyMapFrom = from;
        sKeyMapTo = to;
    }

    public static int getKeyMapRangeFrom() {
        return sKeyMapFrom;
    }

    public static int getKeyMapRangeTo() {
        return sKeyMapTo;
    }

    /**
     * @param keyMap 扇区号 -> {A 密钥, B 密钥}
     */
    public static void setKeyMap(SparseArray<byte[][]> keyMap) {
        sKeyMap = keyMap;
    }

    public static SparseArray<byte[][]> getKeyMap() {
        return sKeyMap;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len - 1; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    static String byte2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * @return hexString 是 16 字节（32 位）的十六进制；否则提示并返回 false
     */
    public static boolean isHexAnd16Byte(String hexString, Context context) {
        if (hexString == null || !hexString.matches("[0-9A-Fa-f]+")) {
            Toast.makeText(context, R.string.info_not_hex_data, Toast.LENGTH_LONG).show();
            return false;
        }
        if (hexString.length() != 32) {
            Toast.makeText(context, R.string.info_not_16_byte, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * @param uid 4 字节的 UID
     * @param bcc 0 号块中紧随 UID 的校验字节
     * @return bcc 等于 UID 各字节的异或
     */
    public static boolean isValidBCC(byte[] uid, byte bcc) {
        if (uid == null || uid.length != 4) {
            throw new IllegalArgumentException("UID must be 4 bytes");
        }
        return (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]) == bcc;
    }

    /**
     * 校验转储：每个扇区以 "+Sector: N" 开头，随后是该扇区的 4 或 16 个块（32 位十六进制，
     * 读不出的块为 32 个 '-'），或一行以 '*' 开头的说明（没有密钥或坏扇区）。
     *
     * @param allowDeadSectors 是否接受以 '*' 开头的说明行
     * @return 0 有效；1 缺少或有误的扇区标题行；2 块内容格式有误；3 扇区的块数不对；
     * 4 有不接受的 '*' 行；5 扇区重复
     */
    public static int isValidDump(String[] lines, boolean allowDeadSectors) {
        if (lines == null || lines.length == 0 || !lines[0].startsWith("+")) {
            return 1;
        }
        Set<Integer> sectors = new HashSet<>();
        int blocks = -1;
        for (String line : lines) {
            if (line.startsWith("+")) {
                if (blocks != -1 && blocks != 4 && blocks != 16) {
                    return 3;
                }
                if (!line.matches("\\+Sector: [0-9]{1,2}")) {
                    return 1;
                }
                if (!sectors.add(Integer.parseInt(line.substring("+Sector: ".length())))) {
                    return 5;
                }
                blocks = 0;
            } else if (line.startsWith("*")) {
                if (!allowDeadSectors) {
                    return 4;
                }
                blocks = -1;
            } else if (line.matches("[0-9A-Fa-f-]{32}")) {
                if (blocks == -1) {
                    return 1;
                }
                blocks++;
            } else {
                return 2;
            }
        }
        if (blocks != -1 && blocks != 4 && blocks != 16) {
            return 3;
        }
        return 0;
    }

    public static void isValidDumpErrorToast(int errorCode, Context context) {
        int text;
        switch (errorCode) {
            case 1:
                text = R.string.info_invalid_dump_sector_header;
                break;
            case 2:
                text = R.string.info_invalid_dump_block;
                break;
            case 3:
                text = R.string.info_invalid_dump_block_count;
                break;
            case 4:
                text = R.string.info_invalid_dump_dead_sector;
                break;
            case 5:
                text = R.string.info_invalid_dump_double_sector;
                break;
            default:
                return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 判断读出的数据块：
     *
     * @param hexData 32 位十六进制
     * @return 0 空白块（全 0）；1 值块（值、值取反、值、地址、地址取反、地址、地址取反，
     * 次数在第 0 字节）；-1 不是 16 字节的十六进制；-2 既非空白也不是这样的值块
     */
    public static int validateBlockDataFromBlockAddress(Context context, String hexData) {
        if (!isHexAnd16Byte(hexData, context)) {
            return -1;
        }
        byte[] b = hexStringToByteArray(hexData);
        boolean blank = true;
        for (byte x : b) {
            if (x != 0) {
                blank = false;
                break;
            }
        }
        if (blank) {
            return 0;
        }
        for (int i = 0; i < 4; i++) {
            if (b[i] != b[i + 8] || (byte) ~b[i] != b[i + 4]) {
                return -2;
            }
        }
        if (b[12] != b[14] || b[13] != b[15] || (byte) ~b[12] != b[13]) {
            return -2;
        }
        if (b[1] != 0 || b[2] != 0 || b[3] != 0) {
            return -2;
        }
        return 1;
    }
}
