/*
 * Checked exception holding only a detail message; callers must catch or declare it.
 */
package jp.co.renrefen.caltavik.rest.exceptions;

public class VersionIsOldErrorException extends Exception {

    public VersionIsOldErrorException(String detailMessage) {
        super(detailMessage);
    }
}
