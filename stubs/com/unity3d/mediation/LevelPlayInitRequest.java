// Stand-in for Unity LevelPlay mediation (not available here): only the members this library calls.
package com.unity3d.mediation;

import java.util.List;

public class LevelPlayInitRequest {
    public final String appKey;
    LevelPlayInitRequest(String appKey) { this.appKey = appKey; }

    public static class Builder {
        private final String appKey;
        public Builder(String appKey) { this.appKey = appKey; }
        /**
         * Formats and user id are ignored here; LevelPlay applies both at init.
         */
        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> formats) { return this; }
        public Builder withUserId(String userId) { return this; }
        public LevelPlayInitRequest build() { return new LevelPlayInitRequest(appKey); }
    }
}
