/*
 * Holds the socket settings that ORESocketClient's connection thread applies before connecting:
 * connect timeout, read timeout and the no-delay flag. The builder collects the values and build()
 * copies them into a config whose fields cannot change. Setters called on the builder afterwards
 * therefore do not affect configs already built.
 */
package com.solvimex.seating.smartsofawifi.util.socket;

/**
 * Settings of one ORESocketClient: connect timeout and read timeout in milliseconds, and whether
 * Nagle's algorithm is switched off. Built with {@link Builder}.
 */
public class ORESocketClientConfig {
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean tcpNoDelay;

    private ORESocketClientConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.tcpNoDelay = builder.tcpNoDelay;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public static class Builder {
        /**
         * Fields left unset stay 0 and false; for java.net.Socket a timeout of 0 means waiting
         * without limit, for both connect and reads.
         */
        private int connectTimeout;
        private int readTimeout;
        private boolean tcpNoDelay;

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setTcpNoDelay(boolean tcpNoDelay) {
            this.tcpNoDelay = tcpNoDelay;
            return this;
        }

        public ORESocketClientConfig build() {
            return new ORESocketClientConfig(this);
        }
    }
}
