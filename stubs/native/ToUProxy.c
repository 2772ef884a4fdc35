/*
 * Stand-in for the Dahua P2P proxy's native library libToUProxy (not to be had here): the JNI
 * methods that com.mm.android.dhproxy.client.DHProxyClient declares. It keeps the proxy handles
 * and their mapped ports; Init fails on an empty host, and a call on an unknown handle fails.
 * No traffic is relayed: a mapped port is only recorded, as a proxy that has set it up.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>

#define MAX_HANDLES 16
#define MAX_PORTS 64
#define MAX_OPTIONS 16
#define FIRST_LOCAL_PORT 40000

struct proxy {
    int used;
    char host[256];
    int server_port;
    int local_ports[MAX_PORTS];
    int remote_ports[MAX_PORTS];
    int options[MAX_OPTIONS];
};

static struct proxy proxies[MAX_HANDLES + 1]; /* handle 0 and -1 mean failure: handles are 1..MAX_HANDLES */

static struct proxy *find(jlong handle) {
    if (handle < 1 || handle > MAX_HANDLES || !proxies[handle].used) {
        return NULL;
    }
    return &proxies[handle];
}

static int port_index(struct proxy *p, int local_port) {
    for (int i = 0; i < MAX_PORTS; i++) {
        if (p->local_ports[i] == local_port && local_port != 0) {
            return i;
        }
    }
    return -1;
}

static jlong init(JNIEnv *env, jstring host, jint port) {
    if (host == NULL || (*env)->GetStringUTFLength(env, host) == 0 || port <= 0) {
        return 0;
    }
    for (int h = 1; h <= MAX_HANDLES; h++) {
        if (!proxies[h].used) {
            memset(&proxies[h], 0, sizeof proxies[h]);
            const char *text = (*env)->GetStringUTFChars(env, host, NULL);
            strncpy(proxies[h].host, text, sizeof proxies[h].host - 1);
            (*env)->ReleaseStringUTFChars(env, host, text);
            proxies[h].server_port = port;
            proxies[h].used = 1;
            return h;
        }
    }
    return -1;
}

/* Maps localPort (0: the next free one) to serverPort; answers the local port, -1 on failure. */
static jint add_port(jlong handle, jint local_port, jint server_port) {
    struct proxy *p = find(handle);
    if (p == NULL || server_port <= 0 || local_port < 0 || port_index(p, local_port) >= 0) {
        return -1;
    }
    if (local_port == 0) {
        local_port = FIRST_LOCAL_PORT;
        while (port_index(p, local_port) >= 0) {
            local_port++;
        }
    }
    for (int i = 0; i < MAX_PORTS; i++) {
        if (p->local_ports[i] == 0) {
            p->local_ports[i] = local_port;
            p->remote_ports[i] = server_port;
            return local_port;
        }
    }
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Init(
        JNIEnv *env, jobject self, jstring host, jint port, jstring user) {
    return init(env, host, port);
}

JNIEXPORT jlong JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_InitWithName(
        JNIEnv *env, jobject self, jstring host, jint port, jstring user, jstring name) {
    return init(env, host, port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddPort(
        JNIEnv *env, jobject self, jstring local_addr, jlong handle, jint local_port, jint server_port) {
    return add_port(handle, local_port, server_port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddPortSync(
        JNIEnv *env, jobject self, jstring local_addr, jlong handle, jint local_port, jint server_port, jint time) {
    return add_port(handle, local_port, server_port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddTcpRelayPort(
        JNIEnv *env, jobject self, jstring local_addr, jlong handle, jint local_port, jint server_port) {
    return add_port(handle, local_port, server_port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddTcpRelayPortSync(
        JNIEnv *env, jobject self, jstring local_addr, jlong handle, jint local_port, jint server_port, jint time) {
    return add_port(handle, local_port, server_port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_DelPort(
        JNIEnv *env, jobject self, jint local_port, jlong handle) {
    struct proxy *p = find(handle);
    int i = p == NULL ? -1 : port_index(p, local_port);
    if (i < 0) {
        return -1;
    }
    p->local_ports[i] = 0;
    p->remote_ports[i] = 0;
    return 0;
}

/* 1: the port is mapped, 0: it is not; -1 on an unknown handle. */
JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_PortStatus(
        JNIEnv *env, jobject self, jint local_port, jlong handle) {
    struct proxy *p = find(handle);
    return p == NULL ? -1 : port_index(p, local_port) >= 0;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Status(
        JNIEnv *env, jobject self, jlong handle) {
    return find(handle) == NULL ? -1 : 1;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Query(
        JNIEnv *env, jobject self, jstring mode, jlong handle) {
    return find(handle) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_QueryRate(
        JNIEnv *env, jobject self, jint local_port, jobject out, jlong handle) {
    struct proxy *p = find(handle);
    return p == NULL || port_index(p, local_port) < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_QueryRemoteInfo(
        JNIEnv *env, jobject self, jint local_port, jobject out, jlong handle) {
    struct proxy *p = find(handle);
    return p == NULL || port_index(p, local_port) < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_P2PSetOption(
        JNIEnv *env, jobject self, jint type, jint arg, jlong handle) {
    struct proxy *p = find(handle);
    if (p == NULL || type < 0 || type >= MAX_OPTIONS) {
        return -1;
    }
    p->options[type] = arg;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_P2PGetOption(
        JNIEnv *env, jobject self, jint type, jlong handle) {
    struct proxy *p = find(handle);
    return p == NULL || type < 0 || type >= MAX_OPTIONS ? -1 : p->options[type];
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_SetLogLevel(
        JNIEnv *env, jobject self, jint level, jlong handle) {
    return find(handle) == NULL ? -1 : 0;
}

/* The server the proxy was set up with, "host:port". */
JNIEXPORT jstring JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_GetDeviceInfo(
        JNIEnv *env, jobject self, jstring info, jlong handle) {
    struct proxy *p = find(handle);
    if (p == NULL) {
        return (*env)->NewStringUTF(env, "failed");
    }
    char text[300];
    snprintf(text, sizeof text, "%s:%d", p->host, p->server_port);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_RegP2PTraversalInfoHandler(
        JNIEnv *env, jobject self, jobject notifier, jlong handle) {
    return find(handle) == NULL || notifier == NULL ? -1 : 0;
}

/* The address family of an open socket, -1 when sfd is none. */
JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_GetSockFamily(
        JNIEnv *env, jobject self, jint sfd, jlong handle) {
    struct sockaddr_storage address;
    socklen_t length = sizeof address;
    if (find(handle) == NULL || getsockname(sfd, (struct sockaddr *) &address, &length) != 0) {
        return -1;
    }
    return address.ss_family;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Exit(
        JNIEnv *env, jobject self, jlong handle) {
    struct proxy *p = find(handle);
    if (p == NULL) {
        return -1;
    }
    p->used = 0;
    return 0;
}
