/*
 * Holds two public strings that start empty rather than null.
 */
package jp.co.renrefen.caltavik.rest.model;

public class AccountEntity {
    public String accountNo = "";
    public String jpName = "";
}
