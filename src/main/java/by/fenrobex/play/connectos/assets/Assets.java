/*
 * Declares the paths and types of the loader atlas, the UI skin, the sounds and the background and
 * popup textures as shared immutable descriptors. A loader such as libGDX's AssetManager can queue
 * them, and screens can later fetch each loaded asset with the same constant. The descriptors hold
 * no loaded data. Loading, reference counting and disposal happen wherever they are passed to an
 * AssetManager.
 */
package by.fenrobex.play.connectos.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
    /**
     * Atlas for the loading screen, so it must be loaded before anything that draws that screen.
     */
    public static final AssetDescriptor<TextureAtlas> loaderAtlas = new AssetDescriptor<>("loader/loader.atlas", TextureAtlas.class);

    /**
     * The skin JSON names its own atlas and fonts, which the Skin loader resolves relative to this
     * path.
     */
    public static final AssetDescriptor<Skin> skin = new AssetDescriptor<>("skin/connectosSkin.json", Skin.class);

    public static final AssetDescriptor<Sound> clickSound = new AssetDescriptor<>("sounds/click.mp3", Sound.class);
    public static final AssetDescriptor<Sound> clackSound = new AssetDescriptor<>("sounds/clack.mp3", Sound.class);
    public static final AssetDescriptor<Sound> whistleSound = new AssetDescriptor<>("sounds/whistle.mp3", Sound.class);

    public static final AssetDescriptor<Sound> zak1Sound = new AssetDescriptor<>("sounds/zak1.mp3", Sound.class);
    public static final AssetDescriptor<Sound> zak2Sound = new AssetDescriptor<>("sounds/zak2.mp3", Sound.class);
    public static final AssetDescriptor<Sound> zak3Sound = new AssetDescriptor<>("sounds/zak3.mp3", Sound.class);
    public static final AssetDescriptor<Sound> zak4Sound = new AssetDescriptor<>("sounds/zak4.mp3", Sound.class);
    public static final AssetDescriptor<Sound> alarmSound = new AssetDescriptor<>("sounds/alarm.mp3", Sound.class);
    public static final AssetDescriptor<Sound> tadaSound = new AssetDescriptor<>("sounds/tada.mp3", Sound.class);
    /**
     * Music tracks are declared as Sound, not Music, so each file is decoded fully into memory
     * instead of being streamed.
     */
    public static final AssetDescriptor<Sound> musicSound1 = new AssetDescriptor<>("sounds/mus1.ogg", Sound.class);
    public static final AssetDescriptor<Sound> musicSound2 = new AssetDescriptor<>("sounds/mus2.ogg", Sound.class);

    /**
     * Full-screen backgrounds are loaded as plain textures, not atlas regions.
     */
    public static final AssetDescriptor<Texture> ssBackground = new AssetDescriptor<>("pictures/SSbg.jpg", Texture.class);
    public static final AssetDescriptor<Texture> dsBackground = new AssetDescriptor<>("pictures/DSbg.jpg", Texture.class);
    /**
     * Uses the same file as dsBackground, and AssetManager keys assets by file name, so both
     * descriptors refer to one loaded texture with a shared reference count.
     */
    public static final AssetDescriptor<Texture> dsBackgroundSecond = new AssetDescriptor<>("pictures/DSbg.jpg", Texture.class);
    public static final AssetDescriptor<Texture> psBackground = new AssetDescriptor<>("pictures/PSbg.jpg", Texture.class);
    public static final AssetDescriptor<Texture> psPopupMenuBg = new AssetDescriptor<>("pictures/PSPopupBgMenu.png", Texture.class);
    /**
     * The numbered solved popups and the Ex popup are separate textures, so each one must be
     * queued on its own.
     */
    public static final AssetDescriptor<Texture> psPopupSolved0Bg = new AssetDescriptor<>("pictures/PSPopupBgSolved0.png", Texture.class);
    public static final AssetDescriptor<Texture> psPopupSolved1Bg = new AssetDescriptor<>("pictures/PSPopupBgSolved1.png", Texture.class);
    public static final AssetDescriptor<Texture> psPopupSolved2Bg = new AssetDescriptor<>("pictures/PSPopupBgSolved2.png", Texture.class);
    public static final AssetDescriptor<Texture> psPopupSolved3Bg = new AssetDescriptor<>("pictures/PSPopupBgSolved3.png", Texture.class);
    public static final AssetDescriptor<Texture> psPopupSolvedExBg = new AssetDescriptor<>("pictures/PSPopupBgSolvedEx.png", Texture.class);

}
