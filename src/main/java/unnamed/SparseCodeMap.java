/*
 * Fixed lookup table from one set of integer codes to another, built once at class load and shared
 * through a static field.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class SparseCodeMap
{

    /**
     * Keys are exactly 0 and 40 to 89, and they map one-to-one onto values 1 to 51; for example,
     * get(64) returns 8 and get(0) returns 1. Keys outside that set return the default of get,
     * which is 0 unless another default is passed.
     */
    public static final SparseIntArray codeMap;
    static {
        // SparseIntArray.append is fastest for ascending keys but still places out-of-order keys
        // correctly, so the entry order below does not affect lookups.
        codeMap = new SparseIntArray();
        codeMap.append(64, 8);
        codeMap.append(65, 9);
        codeMap.append(67, 10);
        codeMap.append(68, 11);
        codeMap.append(74, 12);
        codeMap.append(73, 13);
        codeMap.append(46, 14);
        codeMap.append(45, 15);
        codeMap.append(43, 16);
        codeMap.append(47, 2);
        codeMap.append(49, 3);
        codeMap.append(48, 4);
        codeMap.append(82, 49);
        codeMap.append(83, 50);
        codeMap.append(53, 5);
        codeMap.append(54, 6);
        codeMap.append(55, 7);
        codeMap.append(0, 1);
        codeMap.append(69, 17);
        codeMap.append(70, 18);
        codeMap.append(52, 19);
        codeMap.append(51, 20);
        codeMap.append(86, 21);
        codeMap.append(89, 22);
        codeMap.append(87, 23);
        codeMap.append(84, 24);
        codeMap.append(88, 25);
        codeMap.append(85, 26);
        codeMap.append(60, 29);
        codeMap.append(75, 30);
        codeMap.append(50, 44);
        codeMap.append(62, 45);
        codeMap.append(77, 46);
        codeMap.append(61, 47);
        codeMap.append(76, 48);
        codeMap.append(41, 27);
        codeMap.append(40, 28);
        codeMap.append(78, 31);
        codeMap.append(56, 32);
        codeMap.append(80, 33);
        codeMap.append(79, 34);
        codeMap.append(81, 35);
        codeMap.append(58, 36);
        codeMap.append(57, 37);
        codeMap.append(59, 38);
        codeMap.append(63, 39);
        codeMap.append(72, 40);
        codeMap.append(66, 41);
        codeMap.append(44, 42);
        codeMap.append(42, 43);
        codeMap.append(71, 51);
    }


}
