/*
 * Holds a CommonEntity header plus a business block of member number, install date and receive
 * number, each starting null.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * リボ切替（分散⇒リボ）(照会)
 */
public class InstallDateEntity {
    public CommonEntity common = new CommonEntity();
    public InstallDateEntityBusiness business = new InstallDateEntityBusiness();

    public class InstallDateEntityBusiness {
        public String member_no;
        public String install_date;
        public String receive_no;
    }
}
