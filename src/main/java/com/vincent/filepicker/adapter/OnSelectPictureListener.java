package com.vincent.filepicker.adapter;

public interface OnSelectPictureListener {
    /**
     * Called when the user taps a picture.
     */
    public void OnSelectPictureChanged(int position);
}
