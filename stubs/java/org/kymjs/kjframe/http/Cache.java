// Stand-in for KJFrame's http Cache (a library the registry does not serve): where a KJHttp keeps
// the answers of its calls.
package org.kymjs.kjframe.http;

import java.io.File;

public interface Cache {
    File getDirectory();
}
