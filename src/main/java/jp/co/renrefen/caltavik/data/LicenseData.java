package jp.co.renrefen.caltavik.data;

/**
 * One open source license row of LicenseActivity: the library's title and its license text.
 */
public class LicenseData {
    private final String title;
    private final String text;

    public LicenseData(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
