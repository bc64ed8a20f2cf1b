// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook.share;

public interface Sharer {
    class Result {
        public final String postId;
        public Result(String postId) { this.postId = postId; }
    }
}
