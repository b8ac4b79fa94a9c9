// Stand-in for KJFrame's HttpParams (a library the registry does not serve): the headers and the
// JSON body of a KJHttp.jsonPost.
package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String jsonParams = "";

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
