/* Starts the stand-ins for the app's three servers (control HTTP, pay HTTP, media TCP) on free loopback ports and
 * points the app at them.
 *
 * The setting: Java system property "sevenword.server" = "<host>:<controlPort>,<payPort>", for example
 * "127.0.0.1:40123,40124". CtrlServerConfig.initEnvironment() reads it when BaseApplication starts: the app then uses
 * http://<host>:<controlPort>/ as master and slave URL (API, avatars, audio files, update download, ticket page) and
 * http://<host>:<payPort>/ as pay URL. The media server's address reaches the app in the login reply (mip/mport,
 * sip/sport). Servers.start() sets the property; without it the app keeps its built-in addresses.
 * Data: stubs/server/seed.json (users 1001-1003, phones 13800000001-3, password 123456). */
package com.dorsavia.sevenword.stub;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class Servers {

    public static final String PROPERTY = "sevenword.server";

    private static Servers running;

    public final Store store;
    public final int controlPort;
    public final int payPort;
    public final int mediaPort;
    /** Sends the socket notices (type 13) an admin console would cause. */
    public final MediaServer media;
    /** Where avatars and recorded talks are kept (avatar/, file/audio/). */
    public final File root;

    private Servers() throws IOException {
        root = Files.createTempDirectory("sevenword-server").toFile();
        File seed = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/seed.json");
        store = new Store(seed, root);
        media = new MediaServer(store);
        PayServer pay = new PayServer(store);
        ControlServer control = new ControlServer(store, pay);
        store.media = media;
        store.mediaPort = media.port();
        controlPort = control.port();
        payPort = pay.port();
        mediaPort = media.port();
    }

    /** Starts the servers once per class loader and sets the setting; later calls return the running ones. */
    public static synchronized Servers start() {
        if (running == null) {
            try {
                running = new Servers();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.out.println("[stub server] control :" + running.controlPort + ", pay :" + running.payPort
                    + ", media :" + running.mediaPort + ", files " + running.root);
        }
        System.setProperty(PROPERTY, "127.0.0.1:" + running.controlPort + "," + running.payPort);
        return running;
    }
}
