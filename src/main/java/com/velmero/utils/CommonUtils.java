/*
 * Byte-sum checksums for communication frames, plus helpers that read signed Java values as
 * unsigned.
 */
package com.velmero.utils;

/**
 * 类描述：通用校验
 */

public class CommonUtils {

	/**
	 * 和校验（不含最后一个字节）：返回一个byte
	 */
	public static byte sumCheckLess(byte[] bytes) {
		int i;
		int sum = 0;
		for(i = 0;i < bytes.length - 1;i++){
			sum = sum + bytes[i];
			if(sum > 255){
				// Negating before masking makes this differ from a plain sum mod 256: 200 + 100 =
				// 300 becomes -300, which masks to 212, not 44.
				sum = ~sum + 1;
			}
			// The mask also wraps negative totals from signed bytes: 0 + (-1) masks to 255.
			sum = sum & 0xFF;
		}
		return (byte) sum;
	}

	/**
	 * 和校验：返回一个byte
	 */
	public static byte sumCheck(byte[] bytes) {
		int i;
		int sum = 0;
		for(i = 0;i < bytes.length;i++){
			sum = sum + bytes[i];
			if(sum > 255){
				sum = ~sum + 1;
			}
			sum = sum & 0xFF;
		}
		return (byte) sum;
	}

	/**
	 * 和校验：返回Int
	 */
	public static int sumCheck2Int(byte[] bytes) {
		int i;
		int sum = 0;
		for(i = 0;i < bytes.length;i++){
			sum = sum + bytes[i];
			if(sum > 255){
				sum = ~sum + 1;
			}
			sum = sum & 0xFF;
		}
		return sum;
	}

	/**
	 * 通信校验和，通过校正和值判断有效性
	 * @return 	true:有效，false:无效
	 */
	public static boolean sumValidity(byte[] bytes,byte sum){
		int i;
		int total = 0;
		for(i = 0;i < bytes.length ;i++){
			total = total + bytes[i];
			if(total > 255){
				total = ~total + 1;
			}
			total = total & 0xFF;
		}
		// The expected byte is widened first so that, for example, -44 matches a computed 212.
		return total == getUnsignedByte(sum);
	}
	
	/**
	 * 将byte转换为无符号整型
	 * @return 无符号整型
	 */
	public static int getUnsignedByte(byte value) {
		return value & 0xff;
	}
	 
	/**
	 * 将int转换为无符号的long
	 */
	public static long getUnsignedInt(int value){
		return value & 0xffffffffL;
	}

	/**
	 * 将short转换为int
	 */
	public static int getUnsignedShort(short value){
		return value & 0xffff;
	}
}
