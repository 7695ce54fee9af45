/*
 * Part of the channel platform's stand-in (PlatformServer): the running server's operations as the
 * JVM's MBean server calls them, so that every class loader in the JVM reaches the one server.
 */
package cn.tellevel.platform;

import java.util.HashMap;

public interface PlatformServerMBean {
    String getUrl();

    void shutdown();

    void register(String account, String password);

    void pay(String gameOrderId);

    void queuePush(String pushType, String title, String url);

    HashMap<String, String> roleOf(String account);
}
