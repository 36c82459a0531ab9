/*
 * Alignment values written by name into data-align and data-halign attributes.
 */
package com.hh.wframe.view.bstab;

public enum AlighType {
    center, left, right
}
