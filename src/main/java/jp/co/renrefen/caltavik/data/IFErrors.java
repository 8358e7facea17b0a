/*
 * Groups a web error code, two EAI result codes and an int errortext value into one object. The
 * constructor sets them once, and they stay exposed as public mutable fields.
 */
package jp.co.renrefen.caltavik.data;

public class IFErrors
{
    public String web_error_code = "";
    public String eai_result_code = "";
    public String eai_detail_code = "";
    public int errortext = 0;

    /**
     * コンストラクタ
     *
     * @param web_error_code
     * @param eai_result_code
     * @param eai_detail_code
     * @param errortext
     */
    public IFErrors(
            String web_error_code,
            String eai_result_code,
            String eai_detail_code,
            int errortext
            )
    {
        // Arguments are stored as given; a null code replaces the empty-string default.
        this.web_error_code = web_error_code;
        this.eai_result_code = eai_result_code;
        this.eai_detail_code = eai_detail_code;
        this.errortext = errortext;
    }
}
