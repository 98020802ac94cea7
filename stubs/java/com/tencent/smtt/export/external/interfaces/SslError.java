// Stand-in for the Tencent TBS (X5) SDK: a TLS certificate error.
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    int getPrimaryError();

    String getUrl();

    SslCertificate getCertificate();

    boolean hasError(int error);
}
