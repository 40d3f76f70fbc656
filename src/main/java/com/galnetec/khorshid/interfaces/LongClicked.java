package com.galnetec.khorshid.interfaces;

/**
 * Callback delivering the adapter position of a long-clicked item.
 */
public interface LongClicked {
    void longClicked(int adapterPosition);
}
