// Stand-in for the Tencent TBS (X5) SDK: decides whether a page with a TLS error goes on loading.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
