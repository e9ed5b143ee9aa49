package com.github.ralmelia.spider;

import java.net.InetAddress;

public final class Proxy {
    // Where the host's local server answers: settings spider.proxy.host / spider.proxy.port, loopback by default
    public static int getPort() {
        // A missing or non-numeric property gives 9978.
        return Integer.getInteger("spider.proxy.port", 9978);
    }

    public static String getOriginUrl() {
        String host = System.getProperty("spider.proxy.host", InetAddress.getLoopbackAddress().getHostAddress());
        return "http://" + host + ":" + getPort();
    }

    public static String getUrl() {
        return getOriginUrl() + "/proxy";
    }
}
