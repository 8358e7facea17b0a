/*
 * Declares an empty public class that has no fields, constructors or methods of its own.
 */
package jp.co.renrefen.caltavik;

public class DataBindingTriggerClass {
}
