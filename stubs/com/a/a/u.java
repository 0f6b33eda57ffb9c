// Stand-in for the app's obfuscated Volley error class: hands on to Volley's VolleyError.
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {
    public u(VolleyError cause) {
        super(cause);
    }
}
