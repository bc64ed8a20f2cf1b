// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    public final Uri contentUrl;
    public final String quote;
    ShareLinkContent(Uri contentUrl, String quote) { this.contentUrl = contentUrl; this.quote = quote; }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        public Builder setContentUrl(Uri uri) { contentUrl = uri; return this; }
        public Builder setQuote(String text) { quote = text; return this; }
        public ShareLinkContent build() { return new ShareLinkContent(contentUrl, quote); }
    }
}
