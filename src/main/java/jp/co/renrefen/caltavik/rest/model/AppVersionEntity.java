/*
 * Pairs a CommonEntity header with device OS and app version strings. Both strings start empty,
 * and both parts exist from construction.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * アプリバージョン照会のリクエスト情報を保持する
 */
public class AppVersionEntity {
    public CommonEntity common = new CommonEntity();
    public AppVersionEntityBusiness business = new AppVersionEntityBusiness();

    public class AppVersionEntityBusiness {
        public String device_os = "";
        public String app_version = "";
    }
}
