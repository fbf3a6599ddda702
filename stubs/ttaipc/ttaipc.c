/*
 * Stand-in for the native library ttaipc, which can't be had: a small JNI
 * library with the two native methods the server logging calls.
 *   SyslogSink.syslog(level, message): the message goes to syslog(3) with a
 *     priority from the level (the category's last part), and is shown on
 *     standard error too, since these machines run no syslog daemon.
 *   ThreadDumpSink.dump0(pid): sends SIGQUIT to pid, which makes that JVM
 *     print its thread dump.
 * The Maven build compiles it into target/native/libttaipc.so.
 */
#include <jni.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <syslog.h>

static char *copy(JNIEnv *env, jbyteArray bytes)
{
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *s = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) s);
    s[n] = '\0';
    return s;
}

static int priority(const char *level)
{
    if (strcmp(level, "fatalerror") == 0) return LOG_CRIT;
    if (strcmp(level, "error") == 0) return LOG_ERR;
    if (strcmp(level, "warningerror") == 0) return LOG_WARNING;
    if (strcmp(level, "auditinfo") == 0) return LOG_NOTICE;
    if (strcmp(level, "moreinfo") == 0) return LOG_DEBUG;
    return LOG_INFO;
}

JNIEXPORT void JNICALL
Java_com_jalnotor_tta_server_log_SyslogSink_syslog(JNIEnv *env, jobject self,
                                                   jbyteArray level, jbyteArray message)
{
    char *l = copy(env, level);
    char *m = copy(env, message);
    /* LOG_PERROR also writes the line to standard error */
    openlog("ttaipc", LOG_PID | LOG_PERROR, LOG_USER);
    syslog(priority(l), "%s: %s", l, m);
    free(l);
    free(m);
}

JNIEXPORT void JNICALL
Java_com_jalnotor_tta_server_log_ThreadDumpSink_dump0(JNIEnv *env, jclass cls, jint pid)
{
    kill((pid_t) pid, SIGQUIT);
}
