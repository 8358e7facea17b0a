// Stand-in for the image-picker library's image entity (com.vincent.filepicker, not served here): one image
// the picker lists, by its file path, and whether the user has picked it.
package com.vincent.filepicker.filter.entity;

public class ImageFile {

    private final String path;
    private boolean selected;

    public ImageFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
