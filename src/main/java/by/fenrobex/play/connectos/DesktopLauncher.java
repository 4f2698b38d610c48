package by.fenrobex.play.connectos;

import by.fenrobex.play.connectos.listener.HandlerRegistry;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop host. No platform service exists here, so the HandlerRegistry stays empty.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Connectos");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new ConnectosGame(new HandlerRegistry()), config);
    }
}
