/*
 * Holds a single Url string, with a URLDecode method that replaces it in place with the result of
 * Utils.URLDecode.
 */
package com.engine.data;

import com.engine.Utils;

public class WeiXin {
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void URLDecode()
    {
        Url = Utils.URLDecode(Url);
    }
}
