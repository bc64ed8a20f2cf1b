// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

/** Answers /me and the user's node from the signed-in account, on the main looper; a token that is no longer the current one is refused. */
public class GraphRequest {
    public interface Callback { void onCompleted(GraphResponse response); }
    public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

    private final AccessToken token;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    /**
     * The graph path, HTTP method and parameters are never read, so every request gets the same
     * answer built from the token, while the Graph API serves the path asked for.
     */
    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.callback = callback;
        if (parameters != null) this.parameters = parameters;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public Bundle getParameters() { return parameters; }
    public void setParameters(Bundle parameters) { this.parameters = parameters; }
    public String getVersion() { return "v19.0"; }

    private GraphResponse answer() {
        if (token == null || token != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookRequestError("invalid access token"));
        }
        try {
            JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", "stand-in://picture/" + token.userId));
            return new GraphResponse(new JSONObject().put("id", token.userId).put("name", token.userName).put("picture", picture), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }
}
