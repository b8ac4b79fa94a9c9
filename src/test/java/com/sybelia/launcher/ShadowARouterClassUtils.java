/*
 * Lists the fully qualified names of the classes that sit directly in a given package, found
 * through the class loader's resources. Each resource URL for the package path is handled by its
 * protocol: a directory on disk has its .class files listed, a jar has its entries filtered to
 * that package's own level, and any other protocol is skipped. Names from all roots go into one
 * set, so a class found in several roots appears once.
 */
package com.sybelia.launcher;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Robolectric shadow for ARouter's dex scanner. On a device ARouter.init() lists the classes of
 * package com.alibaba.android.arouter.routes from the APK's dex files; under Robolectric there is
 * no dex, so this lists the same package from the JVM class path (directories and jars) instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // A package such as a.b.routes becomes the resource path a/b/routes, which is used both to
        // find the roots and to filter jar entries.
        String path = packageName.replace('.', '/');
        ClassLoader cl = ShadowARouterClassUtils.class.getClassLoader();
        Enumeration<URL> urls = cl.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // URL paths carry escapes such as %20 for a space, so decoding gives the real
                // directory. listFiles returns null when the path is not a listable directory, and
                // the next line skips that root.
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    if (n.endsWith(".class")) {
                        // Cutting the six characters of ".class" keeps nested classes as they are,
                        // e.g. Foo$1.class becomes packageName + ".Foo$1".
                        names.add(packageName + "." + n.substring(0, n.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    // Only entries directly under the package pass. For path a/b, a/b/C.class has
                    // no slash after index 4 and is kept, while a/b/sub/D.class has one and is
                    // dropped.
                    if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
