/*
 * Holds two fixed strings, a caption and a document type, and exposes them through getters for
 * data binding.
 */
package jp.co.renrefen.caltavik.data;

import androidx.databinding.BaseObservable;

/**
 * Both fields are final, so no change notification is ever needed after construction.
 */
public class DocumentSubmitItemViewModel extends BaseObservable {

    private final String tv_caption;
    private final String tv_document_type;

    public DocumentSubmitItemViewModel(String tv_caption, String tv_document_type) {
        this.tv_caption = tv_caption;
        this.tv_document_type = tv_document_type;
    }

    public String getTv_caption() {
        return tv_caption;
    }

    public String getTv_document_type() {
        return tv_document_type;
    }
}
