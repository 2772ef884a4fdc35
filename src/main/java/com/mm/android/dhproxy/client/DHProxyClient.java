/*
 * Wraps a native library, loaded as ToUProxy, behind one handle. init or initWithName stores the
 * handle returned by the native Init or InitWithName. Every other public method first rejects a
 * handle of 0 or -1, then passes the handle to its matching native method and logs it under the
 * tag proxy_log. Because the handle starts at -1, any call made before a successful init returns
 * -1 (or "failed") without reaching native code.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {

	/**
	 * Both -1 and 0 mean there is no usable native session; any other value is whatever the native
	 * init returned, and it is passed back on every later call.
	 */
	private long mHandle = -1;

	static {
		// Runs once when the class is initialized, so the native methods below are bound before
		// any instance can call them; if the library is missing, class loading fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("ToUProxy");
	}

	/**
	 * mHandle is overwritten even when init fails, so a failed init puts the client back into the
	 * not-initialized state, where every other method returns -1.
	 */
	public boolean init(String host, int port, String user) {
		mHandle = Init(host, port, user);
		if ((mHandle == 0) || (mHandle == -1)) {
			return false;
		}
		Log.d("proxy_log","init:"+mHandle);
		return true;
	}

	/**
	 * Same as init, except that it also passes name to the native side and logs under a different
	 * label.
	 */
	public boolean initWithName(String host, int port, String user, String name) {
		mHandle = InitWithName(host, port, user, name);
		if ((mHandle == 0) || (mHandle == -1)) {
			return false;
		}
		Log.d("proxy_log","initWithName:"+mHandle);
		return true;
	}

	/**
	 * This native call takes the handle as its second argument, whereas most of the natives
	 * further down take it last.
	 */
	public int addPort(String localAddr, int localPort, int serverPort) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","addPort:"+mHandle);
		return AddPort(localAddr, mHandle, localPort, serverPort);
	}

	/**
	 * Same guard and forwarding as addPort, plus time, which is passed to native code without any
	 * range check here.
	 */
	public int addPortSync(String localAddr, int localPort, int serverPort,
			int time) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","addPortSync:"+mHandle);
		return AddPortSync(localAddr, mHandle, localPort, serverPort, time);
	}

	/**
	 * Uses the TCP relay native call; the guard and the -1 result on an uninitialized handle match
	 * addPort.
	 */
	public int addTcpRelayPort(String localAddr, int localPort, int serverPort) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","addTcpRelayPort:"+mHandle);
		return AddTcpRelayPort(localAddr, mHandle, localPort, serverPort);
	}

	public int addTcpRelayPortSync(String localAddr, int localPort,
			int serverPort, int time) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","addTcpRelayPortSync:"+mHandle);
		return AddTcpRelayPortSync(localAddr, mHandle, localPort, serverPort,
				time);
	}

	/**
	 * Only the local port goes to native code, so it identifies the mapping that one of the add
	 * methods created.
	 */
	public int delPort(int localPort) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","delPort:"+mHandle);
		return DelPort(localPort, mHandle);
	}

	public int portStatus(int localPort) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","portStatus:"+mHandle);
		return PortStatus(localPort, mHandle);
	}

	public int status() {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","status:"+mHandle);
		return Status(mHandle);
	}

	public int query(String mode) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","query:"+mHandle);
		return Query(mode, mHandle);
	}

	/**
	 * outParam is handed to native code as it is; when the guard returns -1, the object is not
	 * touched at all.
	 */
	public int queryRate(int localPort, DHProxyRateParam outParam) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","queryRate:"+mHandle);
		return QueryRate(localPort, outParam, mHandle);
	}

	public int queryRemoteInfo(int localPort,
			DHProxyRemotePortInfo outParam) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","queryRemoteInfo:"+mHandle);
		return QueryRemoteInfo(localPort, outParam, mHandle);
	}

	public int p2pSetOption(int argType, int arg) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","p2pSetOption:"+mHandle);
		return P2PSetOption(argType, arg, mHandle);
	}

	public int p2pGetOption(int argType) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","p2pGetOption:"+mHandle);
		return P2PGetOption(argType, mHandle);
	}

	public int setLogLevel(int level) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","setLogLevel:"+mHandle);
		return SetLogLevel(level, mHandle);
	}

	/**
	 * The return type is String, so the not-initialized result is the literal text failed rather
	 * than -1.
	 */
	public String getDeviceInfo(String info) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return "failed";
		}
		Log.d("proxy_log","getDeviceInfo:"+mHandle);
		return GetDeviceInfo(info, mHandle);
	}

	/**
	 * The notifier object and the handle are both passed to native code; the handle reaches the
	 * parameter named lpUser.
	 */
	public int regP2PTraversalInfoHandler(DHProxyEventNotifier handle) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","regP2PTraversalInfoHandler:"+mHandle);
		return RegP2PTraversalInfoHandler(handle, mHandle);
	}

	public int getSockFamily(int sfd) {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","getSockFamily:"+mHandle);
		return GetSockFamily(sfd, mHandle);
	}

	/**
	 * Forwards to native Exit but leaves mHandle unchanged; only a new init or initWithName call
	 * changes it.
	 */
	public int exit() {
		if ((mHandle == 0) || (mHandle == -1)) {
			return -1;
		}
		Log.d("proxy_log","exit:"+mHandle);
		return Exit(mHandle);
	}

	/**
	 * A return value of 0 or -1 is treated by init as failure.
	 */
	private native long Init(String host, int port, String user);

	private native long InitWithName(String host, int port, String user,
                                     String name);

	private native int AddPort(String localAddr, long handle, int localPort,
                               int serverPort);

	private native int AddPortSync(String localIp, long handle, int localPort,
                                   int serverPort, int time);

	private native int AddTcpRelayPort(String localIp, long handle,
                                       int localPort, int serverPort);

	private native int AddTcpRelayPortSync(String localIp, long handle,
                                           int localPort, int serverPort, int time);

	private native int DelPort(int localPort, long handle);

	private native int PortStatus(int localPort, long handle);

	private native int Status(long handle);

	private native int Query(String mode, long handle);

	private native int QueryRate(int localPort, DHProxyRateParam outParam,
                                 long handle);

	private native int QueryRemoteInfo(int localPort,
                                       DHProxyRemotePortInfo outParam, long handle);

	private native int P2PSetOption(int argType, int arg, long handle);

	private native int P2PGetOption(int argType, long handle);

	private native int SetLogLevel(int level, long handle);

	private native String GetDeviceInfo(String info, long handle);

	/**
	 * The second parameter is named lpUser, but the wrapper always passes mHandle into it.
	 */
	private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier handle,
                                                  long lpUser);

	private native int GetSockFamily(int sfd, long lpUser);

	private native int Exit(long handle);
}
