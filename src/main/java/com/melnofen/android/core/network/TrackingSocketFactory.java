/*
 * Wraps an Apache HttpClient socket factory, passing each call to a delegate and recording the
 * most recently created, connected or layered socket in a static field. A plain instance and an
 * SSL-layered subclass instance are kept as separate singletons, but both write the same
 * lastSocket, so it holds whichever socket either produced last. isSecure is passed straight
 * through.
 */
package com.melnofen.android.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public class TrackingSocketFactory implements SocketFactory {

    private static LayeredTrackingSocketFactory sslInstance;
    private static TrackingSocketFactory plainInstance;

    /**
     * Static and public, so readers see the latest socket from any instance and any thread; it
     * stays null until a socket is made.
     */
    public static Socket lastSocket = null;

    private SocketFactory delegate = null;

    private TrackingSocketFactory(SocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static TrackingSocketFactory getPlainInstance(SocketFactory delegate) {

        if (plainInstance == null) {
            plainInstance = new TrackingSocketFactory(delegate);
        }

        return plainInstance;
    }

    /**
     * Returns the layered subclass, typed as the base class; as with the plain instance, only the
     * first delegate is kept.
     */
    public static TrackingSocketFactory getSslInstance(SSLSocketFactory delegate) {

        if (sslInstance == null) {
            sslInstance = new LayeredTrackingSocketFactory(delegate);
        }

        return sslInstance;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket socket = delegate.createSocket();
        lastSocket = socket;
        return socket;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {

        Socket socket = delegate.connectSocket(sock, host, port, localAddress, localPort, params);
        lastSocket = socket;
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) {

        return delegate.isSecure(sock);
    }

    public static class LayeredTrackingSocketFactory extends TrackingSocketFactory implements LayeredSocketFactory {

        private LayeredSocketFactory layeredDelegate = null;

        private LayeredTrackingSocketFactory(LayeredSocketFactory delegate) {
            super(delegate);
            this.layeredDelegate = delegate;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // LayeredSocketFactory builds a socket on top of an existing connected socket (for TLS
            // over an established connection), and that new socket becomes lastSocket.
            Socket newSocket = layeredDelegate.createSocket(socket, host, port, autoClose);
            lastSocket = newSocket;
            return newSocket;
        }

    }

}
