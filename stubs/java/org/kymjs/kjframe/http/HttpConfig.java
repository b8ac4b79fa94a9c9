// Stand-in for KJFrame's HttpConfig (a library the registry does not serve): the settings a KJHttp
// is given with setConfig. mCache is the disk cache of the answers; useDelayCache is kept for the
// callers (this KJHttp answers every call from the network).
package org.kymjs.kjframe.http;

public class HttpConfig {
    public Cache mCache;
    public boolean useDelayCache;
}
