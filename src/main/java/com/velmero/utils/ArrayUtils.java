package com.velmero.utils;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtils {

    /**
     * Element of any array (primitive ones boxed), or null for a null array or an index out of
     * range.
     */
    public static Object get(Object array, int index) {
        // Array.getLength throws for an argument that isn't an array, so such input fails instead
        // of giving null.
        if (array == null || index < 0 || index >= Array.getLength(array)) {
            return null;
        }
        return Array.get(array, index);
    }

    /**
     * Copy of array[startIndex, endIndex), the bounds clamped to the array.
     */
    public static byte[] subArray(byte[] array, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // Example: a length of 5 with [-2, 9) gives elements 0 to 4. Inverted bounds give an empty
        // array.
        int start = Math.max(startIndex, 0);
        int end = Math.min(endIndex, array.length);
        if (end <= start) {
            return new byte[0];
        }
        return Arrays.copyOfRange(array, start, end);
    }
}
