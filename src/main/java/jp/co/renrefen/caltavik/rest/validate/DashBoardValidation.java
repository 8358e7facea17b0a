/*
 * Declares one MyValidation field and no constructors or methods, so the field stays null.
 */
package jp.co.renrefen.caltavik.rest.validate;

import jp.co.renrefen.caltavik.util.MyValidation;

//---------------------------------------------------------------------------
public class DashBoardValidation {
    private MyValidation validation;
}
//---------------------------------------------------------------------------
