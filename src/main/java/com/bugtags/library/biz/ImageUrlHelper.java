/*
 * Builds processed-image URLs by appending a fixed size suffix to a path, and lists the server
 * environments the SDK can point at, each with a base URL.
 */
package com.bugtags.library.biz;

public class ImageUrlHelper {

    /**
     * Public static and mutable, so any caller can switch it.
     */
    public static Environment environment = Environment.PRODUCTION;

    public static String buildImageUrl(String path, int sideLength) {
        return buildImageUrl(path, sideLength, sideLength);
    }

    public static String buildImageUrl(String path, int width, int height) {
        return String.format("%s@1e_%dw_%dh_1c_0i_1o_85Q_1x.jpg",
                path, width, height);
    }

    public enum Environment {
        DEVELOPMENT("https://dev.api-host.example:10443", "开发环境"),
        TESTING("https://test.api-host.example", "测试环境"),
        PRODUCTION("https://api-host.example", "正式环境");

        private String url;
        private String label;

        /**
         * Each constant pairs a base API host, read through getUrl, with a display label.
         */
        Environment(String url, String label) {
            this.url = url;
            this.label = label;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
