/*
 * Checked exception carrying a message, so callers must catch or declare it.
 */
package jp.co.renrefen.caltavik.rest.exceptions;

public class NetworkNotAvailableException extends Exception {
    public NetworkNotAvailableException(String detailMessage) {
        super(detailMessage);
    }
}
