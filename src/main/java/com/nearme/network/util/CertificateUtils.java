/*
 * Certificate helpers. One pulls the first DNS name from an X.509 subject alternative name list.
 * The other gathers the X.509 certificates a key store holds under given aliases into an array, in
 * alias order.
 */
package com.nearme.network.util;

import android.text.TextUtils;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CertificateUtils {

    /**
     * 解析证书的域名
     *
     * @param cert 证书
     * @return 域名
     */
    public static String extractDnsName(X509Certificate cert) {

        try {
            // Each entry is a list of a type number followed by a value. Type 2 is dNSName in
            // X.509, so the type is matched by its string form and the next element is read as the
            // name.
            Collection c = cert.getSubjectAlternativeNames();

            if (c != null) {
                for (Object aC : c) {
                    List list = (List) aC;

                    for (int i = 0; i < list.size(); i++) {
                        String type = list.get(i).toString();
                        if (!TextUtils.isEmpty(type) && type.equals("2")) {// 2 是 asn.1 中 SEQUENCE 中的序号
                            i++;
                            String name = list.get(i).toString();
                            // Returns the first DNS name found, with a leading wildcard stripped:
                            // "*.example.com" gives "example.com". Any exception, including one
                            // from a null cert, yields null.
                            return !TextUtils.isEmpty(name) && name.startsWith("*.") ? name.substring(2) : name;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 从jks中根据别名获取证书
     *
     * @param aliases  证书别名
     * @param keystore jks
     * @return 证书链
     */
    public static X509Certificate[] loadCertificates(List<String> aliases, KeyStore keystore) {

        List<X509Certificate> certs = new ArrayList<>();
        try {
            // A null key store or a null or empty alias list returns null. So does a list where no
            // alias names an X.509 certificate.
            if (keystore == null || aliases == null || aliases.size() <= 0) {
                return null;
            }

            // An exception from getCertificate ends the loop, but the certificates already
            // collected are still returned.
            for (String alias : aliases) {
                Certificate cert = keystore.getCertificate(alias);
                if (cert != null && cert instanceof X509Certificate) {
                    certs.add((X509Certificate) cert);
                }
            }
        } catch (Throwable e) {
        }

        if (certs.size() <= 0) {
            return null;
        }

        // The order follows aliases, skipping missing or non-X.509 entries. For example, aliases
        // a, b and c with b missing give the two-element array [a, c].
        X509Certificate[] chain = new X509Certificate[certs.size()];
        for (int i = 0; i < certs.size(); i++) {
            chain[i] = certs.get(i);
        }

        return chain;
    }
}
