// Stand-in for Pangle's (an AAR) native ad data: texts, icon and media type.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Holds whatever texts, icon and media type its constructor is given; in Pangle these come from a
 * loaded ad, not from the app.
 */
public class PAGNativeAdData {
    public enum PAGNativeMediaType { PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo }

    public static class Icon {
        private final String imageUrl;

        public Icon(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    private final String title;
    private final String description;
    private final String buttonText;
    private final Icon icon;
    private final PAGNativeMediaType mediaType;

    public PAGNativeAdData(String title, String description, String buttonText, Icon icon,
                           PAGNativeMediaType mediaType) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = icon;
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public Icon getIcon() {
        return icon;
    }

    public PAGNativeMediaType getMediaType() {
        return mediaType;
    }
}
