/*
 * Classifies a Throwable into one of these error names. It prints the full stack trace, including
 * causes, lowercases it and searches for fixed substrings. Four classifiers cover connection, SSL,
 * request-write and response-read failures. Each returns null for a null exception and its group's
 * unknown name when nothing matches. getErrorFromException tries them in that order and returns
 * the first result that is not its group's unknown value. Otherwise it falls back to
 * error_unknown, optionally followed by the stack trace text from NetMonitorUtil.
 */
package com.nearme.network.monitor;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public enum NetError {
    connError_unknown,
    connError_unreachable,
    connError_permission,
    connError_refused,
    connError_reset,
    connError_unknownhost,
    connError_noroute,
    connError_unresolved,
    connError_timeout,
    connError_timeout_oper,
    connError_illegalargument,
    connError_enotsock,
    connError_ebadFileNum,
    connError_enobufs,
    connError_invalidArgument,
    sslError_hsto,
    sslError_peerUnverify,
    sslError_certPath,
    sslError_connTimeout,
    sslError_reset,
    sslError_closed,
    sslError_abort,
    sslError_certValid,
    sslError_rootCertMiss,
    sslError_unknown,
    reqError_sslwrite_brokenPipe,
    reqError_sslwrite_connTimeout,
    reqError_sslwrite_reset,
    reqError_sslwrite_closed,
    reqError_sslwrite_scca,
    reqError_sslwrite,
    reqError_sslproto,
    reqError_thread_interrupted,
    reqError_socketTimeout,
    reqError_socketException,
    reqError_unknown,
    respError_sslread_brokenPipe,
    respError_sslread_connTimeout,
    respError_sslread_reset,
    respError_sslread_closed,
    respError_sslread_scca,
    respError_sslread,
    respError_sslproto,
    respError_thread_interrupted,
    respError_socketTimeout,
    respError_socketException,
    respError_unexpectedEnd,
    respError_UnexpectedStatusLine,
    respError_unknown,
    error_unknown;

    /**
     * Branches are tested in order and the first match wins, so a trace containing both 'refused'
     * and 'timeoutexception' becomes connError_timeout. The ') after' test matches text such as
     * '(port 80) after 5000ms'.
     */
    public static String getConnErrorFromException(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringWriter stringW = new StringWriter();
        PrintWriter pw = new PrintWriter(stringW);
        exception.printStackTrace(pw);
        pw.flush();
        String stackTrace = stringW.toString();
        // Lowercasing lets every pattern below be written in lowercase yet match exception class
        // names and messages in any case.
        String stackTrace2 = stackTrace.toLowerCase();
        if (TextUtils.isEmpty(stackTrace2)) {
            return connError_unknown.toString();
        }
        NetError error = connError_unknown;
        if (stackTrace2.contains("unreachable")) {
            error = connError_unreachable;
        } else if (stackTrace2.indexOf("timeoutexception") >= 0 || stackTrace2.indexOf(") after") >= 0) {
            error = connError_timeout;
        } else if (stackTrace2.contains("refused")) {
            error = connError_refused;
        } else if (stackTrace2.contains("no route to host")) {
            error = connError_noroute;
        } else if (stackTrace2.contains("reset by peer")) {
            error = connError_reset;
        } else if (stackTrace2.contains("unknownhost") || stackTrace2.contains("unable to resolve host")) {
            error = connError_unknownhost;
        } else if (stackTrace2.contains("permission")) {
            error = connError_permission;
        } else if (stackTrace2.contains("unresolved")) {
            error = connError_unresolved;
        } else if (stackTrace2.indexOf("operation") >= 0) {
            error = connError_timeout_oper;
        } else if (stackTrace2.contains("illegal")) {
            error = connError_illegalargument;
        } else if (stackTrace2.contains("enotsock")) {
            error = connError_enotsock;
        } else if (stackTrace2.contains("ebadf")) {
            error = connError_ebadFileNum;
        } else if (stackTrace2.contains("enobufs")) {
            error = connError_enobufs;
        } else if (stackTrace2.contains("enobufs")) {
            error = connError_enobufs;
        } else if (stackTrace2.contains("invalid")) {
            error = connError_invalidArgument;
        }
        // The six main connection errors are returned as they are. Every other result, including
        // connError_unknown, gets '@SCCA' appended when the trace mentions 'software caused
        // connection abort', e.g. 'connError_unknown@SCCA'.
        if (error == connError_unreachable || error == connError_timeout || error == connError_refused || error == connError_noroute || error == connError_reset || error == connError_unknownhost) {
            return error.toString();
        }
        if (stackTrace2.contains("software caused connection abort")) {
            return error.toString() + "@SCCA";
        }
        return error.toString();
    }

    /**
     * Same scan for SSL failures, but no suffix is ever added. Both the trust-anchor phrase and
     * 'root certificate not exist' map to sslError_certPath, and sslError_rootCertMiss is not
     * returned by this method.
     */
    public static String getSslErrorFromException(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringWriter stringW = new StringWriter();
        PrintWriter pw = new PrintWriter(stringW);
        exception.printStackTrace(pw);
        pw.flush();
        String stackTrace = stringW.toString().toLowerCase();
        if (TextUtils.isEmpty(stackTrace)) {
            return sslError_unknown.toString();
        }
        NetError error = sslError_unknown;
        // Handshake timeouts are checked before the generic 'connection timed out', so a trace
        // containing both becomes sslError_hsto.
        if (stackTrace.contains("ssl handshake timed out")) {
            error = sslError_hsto;
        } else if (stackTrace.contains("sslpeerunverifiedexception")) {
            error = sslError_peerUnverify;
        } else if (stackTrace.contains("trust anchor for certification path not found")) {
            error = sslError_certPath;
        } else if (stackTrace.contains("connection timed out")) {
            error = sslError_connTimeout;
        } else if (stackTrace.contains("connection reset by peer")) {
            error = sslError_reset;
        } else if (stackTrace.contains("connection closed by peer")) {
            error = sslError_closed;
        } else if (stackTrace.contains("ssl handshake aborted")) {
            error = sslError_abort;
        } else if (stackTrace.contains("certificate not validate")) {
            error = sslError_certValid;
        } else if (stackTrace.contains("root certificate not exist")) {
            error = sslError_certPath;
        }
        return error.toString();
    }

    /**
     * Write-side SSL failures need 'sslexception: write error' plus a cause phrase, e.g.
     * 'SSLException: Write error' with 'Broken pipe' gives reqError_sslwrite_brokenPipe. Any other
     * trace containing 'sslexception' falls to reqError_sslwrite.
     */
    public static String getReqErrorFromException(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringWriter stringW = new StringWriter();
        PrintWriter pw = new PrintWriter(stringW);
        exception.printStackTrace(pw);
        pw.flush();
        String stackTrace = stringW.toString();
        String stackTrace2 = stackTrace.toLowerCase();
        if (TextUtils.isEmpty(stackTrace2)) {
            return reqError_unknown.toString();
        }
        NetError error = reqError_unknown;
        if (stackTrace2.contains("sslexception: write error") && stackTrace2.contains("broken pipe")) {
            error = reqError_sslwrite_brokenPipe;
        } else if (stackTrace2.contains("sslexception: write error") && stackTrace2.contains("connection timed out")) {
            error = reqError_sslwrite_connTimeout;
        } else if (stackTrace2.contains("sslexception: write error") && stackTrace2.contains("connection reset by peer")) {
            error = reqError_sslwrite_reset;
        } else if (stackTrace2.contains("sslexception: write error") && stackTrace2.contains("connection closed by peer")) {
            error = reqError_sslwrite_closed;
        } else if (stackTrace2.contains("sslexception: write error") && stackTrace2.contains("software caused connection abort")) {
            error = reqError_sslwrite_scca;
        } else if (stackTrace2.contains("sslexception")) {
            error = reqError_sslwrite;
        } else if (stackTrace2.contains("sslprotocolexception")) {
            error = reqError_sslproto;
        } else if (stackTrace2.contains("interruptedioexception: thread interrupted")) {
            error = reqError_thread_interrupted;
        } else if (stackTrace2.contains("sockettimeoutexception")) {
            error = reqError_socketTimeout;
        } else if (stackTrace2.contains("socketexception")) {
            error = reqError_socketException;
        }
        return error.toString();
    }

    /**
     * Mirrors the request classifier on the read side, keyed on 'sslexception: read error'.
     * Status-line and end-of-stream phrases are tested before the generic 'socketexception', so a
     * trace with 'unexpected end of stream on connection' and 'socketexception' yields
     * respError_unexpectedEnd.
     */
    public static String getRespErrorFromException(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringWriter stringW = new StringWriter();
        PrintWriter pw = new PrintWriter(stringW);
        exception.printStackTrace(pw);
        pw.flush();
        String stackTrace = stringW.toString();
        String stackTrace2 = stackTrace.toLowerCase();
        if (TextUtils.isEmpty(stackTrace2)) {
            return respError_unknown.toString();
        }
        NetError error = respError_unknown;
        if (stackTrace2.contains("sslexception: read error") && stackTrace2.contains("broken pipe")) {
            error = respError_sslread_brokenPipe;
        } else if (stackTrace2.contains("sslexception: read error") && stackTrace2.contains("connection timed out")) {
            error = respError_sslread_connTimeout;
        } else if (stackTrace2.contains("sslexception: read error") && stackTrace2.contains("connection reset by peer")) {
            error = respError_sslread_reset;
        } else if (stackTrace2.contains("sslexception: read error") && stackTrace2.contains("connection closed by peer")) {
            error = respError_sslread_closed;
        } else if (stackTrace2.contains("sslexception: read error") && stackTrace2.contains("software caused connection abort")) {
            error = respError_sslread_scca;
        } else if (stackTrace2.contains("sslexception")) {
            error = respError_sslread;
        } else if (stackTrace2.contains("sslprotocolexception")) {
            error = respError_sslproto;
        } else if (stackTrace2.contains("interruptedioexception: thread interrupted")) {
            error = respError_thread_interrupted;
        } else if (stackTrace2.contains("sockettimeoutexception")) {
            error = respError_socketTimeout;
        } else if (stackTrace2.contains("unexpected status line")) {
            error = respError_UnexpectedStatusLine;
        } else if (stackTrace2.contains("unexpected end of stream on connection")) {
            error = respError_unexpectedEnd;
        } else if (stackTrace2.contains("socketexception")) {
            error = respError_socketException;
        }
        return error.toString();
    }

    /**
     * The order of the four classifiers decides the result when their phrases overlap. For
     * example, suppose the only matching text in a trace is 'sslexception: write error' together
     * with 'connection timed out'. The SSL step then returns sslError_connTimeout before the
     * request step, which would give reqError_sslwrite_connTimeout, is ever reached.
     */
    public static String getErrorFromException(Throwable exception, boolean detail) {
        if (exception == null) {
            return null;
        }
        String connError = getConnErrorFromException(exception);
        // startsWith, rather than equals, also treats 'connError_unknown@SCCA' as unknown, so such
        // a trace moves on to the SSL classifier.
        if (!TextUtils.isEmpty(connError) && !connError.startsWith(connError_unknown.toString())) {
            return connError;
        }
        String sslError = getSslErrorFromException(exception);
        if (!TextUtils.isEmpty(sslError) && !sslError.startsWith(sslError_unknown.toString())) {
            return sslError;
        }
        String reqError = getReqErrorFromException(exception);
        if (!TextUtils.isEmpty(reqError) && !reqError.startsWith(reqError_unknown.toString())) {
            return reqError;
        }
        String respError = getRespErrorFromException(exception);
        if (!TextUtils.isEmpty(respError) && !respError.startsWith(respError_unknown.toString())) {
            return respError;
        }
        StringWriter stringW = new StringWriter();
        PrintWriter pw = new PrintWriter(stringW);
        exception.printStackTrace(pw);
        pw.flush();
        String stackTrace = stringW.toString();
        String stackTrace2 = stackTrace.toLowerCase();
        NetError error = error_unknown;
        // With detail the result is 'error_unknown@' followed by NetMonitorUtil's stack trace
        // string; otherwise it is just 'error_unknown'.
        if (detail) {
            return error.toString() + "@" + NetMonitorUtil.getStackTraceString(exception);
        }
        return error.toString();
    }
}
