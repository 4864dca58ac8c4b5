package com.lorranor.qawmibook.components;

/**
 * Page data of the Quran PDF (R.raw.qaw), a 610-page printing.
 */
public class Utils {
    /**
     * First page (one-based) of each para: Parah[para - 1]. Para 1 starts on page 1 and paras 2 to
     * 29 every 20 pages from page 2, but for para 14, which starts with sura Al-Hijr, page 261 in
     * the sura table of Sura_Quran; para 30 starts with sura An-Naba, page 586 there.
     */
    public static final int[] Parah = {1, 22, 42, 62, 82, 102, 122, 142, 162, 182, 202, 222, 242,
            261, 282, 302, 322, 342, 362, 382, 402, 422, 442, 462, 482, 502, 522, 542, 562, 586};
}
