/*
 * Adapts SSL sockets through a single adapter that a factory creates lazily. supports only asks
 * the factory. The protocol and configure calls create the delegate on the first socket the
 * factory matches and reuse it afterwards. While no delegate exists, protocol lookup returns null
 * and configure does nothing.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSocketAdapter implements SocketAdapter {

    private final SocketAdapterFactory factory;
    private SocketAdapter delegate;

    public DelegatingSocketAdapter(final SocketAdapterFactory factory) {

        Check.checkParameter(factory, "socketAdapterFactory");
        this.factory = factory;
    }

    /**
     * Synchronized, so concurrent first calls create only one delegate. Once it is set, it is
     * returned for any socket without asking the factory again.
     */
    private final synchronized SocketAdapter delegateFor(final SSLSocket socket) {

        if (delegate == null && factory.matches(socket)) {
            delegate = factory.create(socket);
        }
        return delegate;
    }

    @Override
    public boolean supports(SSLSocket sSLSocket) {

        Check.checkParameter(sSLSocket, "sslSocket");
        return factory.matches(sSLSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sSLSocket) {

        Check.checkParameter(sSLSocket, "sslSocket");
        final var delegate = delegateFor(sSLSocket);
        return delegate != null ? delegate.getSelectedProtocol(sSLSocket) : null;
    }

    @Override
    public void configure(SSLSocket sSLSocket, String protocol, List protocols) {

        Check.checkParameter(sSLSocket, "sslSocket");
        Check.checkParameter(protocols, "protocols");
        final var delegate = delegateFor(sSLSocket);
        if (delegate != null) {
            delegate.configure(sSLSocket, protocol, protocols);
        }
    }

    /**
     * Always true, unlike supports, which answers for each socket separately.
     */
    @Override
    public boolean handlesAllSockets() {

        return true;
    }

    public interface SocketAdapterFactory {

        boolean matches(SSLSocket socket);

        SocketAdapter create(SSLSocket socket);
    }
}
