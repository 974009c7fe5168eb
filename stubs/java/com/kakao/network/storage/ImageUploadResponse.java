// Stand-in for Kakao's SDK, which no registry here serves: what an image upload answers.
package com.kakao.network.storage;

public class ImageUploadResponse {
    private final ImageInfo original;

    public ImageUploadResponse(String url) {
        original = new ImageInfo(url);
    }

    public ImageInfo getOriginal() {
        return original;
    }

    public static class ImageInfo {
        private final String url;

        ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
