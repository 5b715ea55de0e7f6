package SolbeMex;

import com.blankj.utilcode.util.LogUtils;

/**
 * 格式转换
 * 转换由本地库 axfbjni 实现
 */
public class NTConverter {
    static {
        // If the library fails to load, the failure is only logged, so the class still initialises
        // and the first native call throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("axfbjni");
        } catch (Throwable ex) {
            LogUtils.e(ex.getMessage());
        }
    }

    /**
     * 把android中的byte数组转换成java中的short数组
     *
     * @param raw 源字节数据
     * @return 转换好的int16格式数据
     */
    public static short[] ByteToInt16(byte[] raw) {
        // Integer division drops a trailing odd byte: 5 bytes give 2 shorts and the last byte is
        // not converted. A null raw throws NullPointerException here, and an empty one gives an
        // empty result.
        short[] ret = new short[raw.length / 2];
        ByteToInt16(raw, ret);
        return ret;
    }

    /**
     * 把android中的byte数组转换成java中的int数组
     *
     * @param raw 源字节数据
     * @return 转换好的int32格式数据
     */
    public static int[] ByteToInt32(byte[] raw) {
        // Only whole 4-byte groups are converted: 10 bytes give 2 ints and the last 2 bytes are
        // ignored.
        int[] ret = new int[raw.length / 4];
        ByteToInt32(raw, ret);
        return ret;
    }

    /**
     * 把android中的byte数组转换成java中的long数组
     *
     * @param raw 源字节数据
     * @return 转换好的int64格式数据
     */
    public static long[] ByteToInt64(byte[] raw) {
        // Only whole 8-byte groups are converted: 12 bytes give 1 long and the last 4 bytes are
        // ignored.
        long[] ret = new long[raw.length / 8];
        ByteToInt64(raw, ret);
        return ret;
    }

    /**
     * 把java中short数组转换成byte数组
     *
     * @param raw 源数据
     * @return 目标字节对齐类型数据
     */
    public static byte[] Int16ToByte(short[] raw) {
        // The output holds exactly 2 bytes per short, so 3 shorts need 6 bytes. The native call
        // fills this buffer in place.
        byte[] ret = new byte[raw.length * 2];
        Int16ToByte(raw, ret);
        return ret;
    }

    /**
     * 把java中int数组转换成byte数组
     *
     * @param raw 源数据
     * @return 目标字节对齐类型数据
     */
    public static byte[] Int32ToByte(int[] raw) {
        // The output holds exactly 4 bytes per int, so 3 ints need 12 bytes.
        byte[] ret = new byte[raw.length * 4];
        Int32ToByte(raw, ret);
        return ret;
    }

    /**
     * 把java中long数组转换成byte数组
     *
     * @param raw 源数据
     * @return 转换并拷贝好的字节格式数据
     */
    public static byte[] Int64ToByte(long[] raw) {
        // The output holds exactly 8 bytes per long, so 3 longs need 24 bytes.
        byte[] ret = new byte[raw.length * 8];
        Int64ToByte(raw, ret);
        return ret;
    }

    /**
     * 把android中的byte数组转换成java中的short数组
     *
     * @param raw 源字节数据
     * @param ret 存放转换后的数据
     */
    private static native void ByteToInt16(byte[] raw, short[] ret);

    /**
     * 把android中的byte数组转换成java中的int数组
     *
     * @param raw 源字节数据
     * @param ret 存放转换后的数据
     */
    private static native void ByteToInt32(byte[] raw, int[] ret);

    /**
     * 把android中的byte数组转换成java中的long数组
     *
     * @param raw 源字节数据
     * @param ret 存放转换后的数据
     */
    private static native void ByteToInt64(byte[] raw, long[] ret);

    /**
     * 把java中short数组转换成byte数组
     *
     * @param source 源数据
     * @param ret    目标字节对齐类型数据
     */
    private static native void Int16ToByte(short[] source, byte[] ret);

    /**
     * 把java中int数组转换成byte数组
     *
     * @param source 源数据
     * @param ret    目标字节对齐类型数据
     */
    private static native void Int32ToByte(int[] source, byte[] ret);


    /**
     * 把java中long数组转换成byte数组
     *
     * @param source 源数据
     * @param ret    转换并拷贝好的字节格式数据
     */
    private static native void Int64ToByte(long[] source, byte[] ret);

}
