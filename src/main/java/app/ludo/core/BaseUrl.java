/*
 * Passes a URL with g.a_5 to the f_2 base and keeps its own copy, which the c() override cuts at
 * the first "?".
 */
package app.ludo.core;

import java.util.List;

import n2.f_2;
import n2.g;
import xe.o_2;

public final class BaseUrl extends f_2 {
    public final String url;

    public BaseUrl(String url) {
        super(url, g.a_5);
        this.url = url;
    }

    // the URL without its query string
    @Override
    public String c() {
        List parts = o_2.k0(this.url, new String[]{"?"}, false, 0, 6);
        return (String) parts.get(0);
    }
}
