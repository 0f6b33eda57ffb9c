// Stand-in for the app's obfuscated Volley JSON object request: hands on to Volley's JsonObjectRequest,
// with an error listener that takes com.a.a.u.
package com.a.a.a;

import com.a.a.u;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class l extends JsonObjectRequest {
    public interface ErrorListener {
        void onErrorResponse(u error);
    }

    public l(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, body, listener, error -> errorListener.onErrorResponse(new u(error)));
    }
}
