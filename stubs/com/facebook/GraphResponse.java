// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject json, FacebookRequestError error) { this.json = json; this.error = error; }

    public JSONObject getJSONObject() { return json; }
    public FacebookRequestError getError() { return error; }
}
