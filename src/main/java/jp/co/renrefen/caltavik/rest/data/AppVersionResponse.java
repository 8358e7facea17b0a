/*
 * Holds latest and min version strings for ios and android, each starting empty rather than null.
 */
package jp.co.renrefen.caltavik.rest.data;

public class AppVersionResponse {
    public AppVersionInfo ios = new AppVersionInfo();
    public AppVersionInfo android = new AppVersionInfo();
    public class AppVersionInfo {
        public String latest;
        public String min;

        public AppVersionInfo() {
            latest = "";
            min = "";
        }
    };
}
