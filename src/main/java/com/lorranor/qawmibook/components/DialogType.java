/*
 * Selects which of QuranDialog's two layouts and button handlers get built.
 */
package com.lorranor.qawmibook.components;

public enum DialogType {
    SEARCH,
    BOOKMARK
}
