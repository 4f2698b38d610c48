/*
 * Loads the skin through an AssetManager on the headless backend and checks that every style, font
 * and region name the game code uses can be found. A renamed skin entry then fails here rather
 * than when a screen is built.
 */
package by.fenrobex.play.connectos.assets;

import static org.junit.Assert.assertNotNull;

import by.fenrobex.play.connectos.HeadlessGdx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.Test;

public class SkinTest {

    @Test
    public void everyStyleAndRegionThatTheCodeNamesResolves() throws Exception {
        HeadlessGdx.start();
        AssetManager assets = new AssetManager();
        assets.load(Assets.skin);
        assets.finishLoading();
        Skin skin = assets.get(Assets.skin);
        for (String style : ("allback baby easy normal hard crazy playnextbig playbig popuplevels popuprestart achieve"
                + " sound music undo restart menu play leaderboards rate share noads").split(" ")) {
            // Each button style must also define a disabled drawable.
            assertNotNull(style, skin.get(style, ImageButton.ImageButtonStyle.class).disabled);
        }
        // sound and music are toggles, so their styles need a checked drawable as well.
        assertNotNull(skin.get("sound", ImageButton.ImageButtonStyle.class).checked);
        assertNotNull(skin.get("music", ImageButton.ImageButtonStyle.class).checked);
        assertNotNull(skin.get("level", Button.ButtonStyle.class).disabled);
        assertNotNull(skin.get("connectosFontWhite", BitmapFont.class));
        StringBuilder regions = new StringBuilder("PSRails PSRailsR PSSelection PSStar1 PSStar2 PSSemaphBlack PSSemaphRed"
                + " PSSemaphGreen finger LSMarkV");
        for (int i = 1; i <= 5; i++) {
            // Adds PSAnimStar1 to 5, plus PSAnimLight1 to 4 and PSRailsL1 to 4, since index 5 gets
            // no light or rail.
            regions.append(" PSAnimStar").append(i).append(i < 5 ? " PSAnimLight" + i + " PSRailsL" + i : "");
        }
        for (int i = 0; i < 9; i++) {
            regions.append(" PSTrainNameplate").append(i);
            for (int palette = 0; palette < 6; palette++) {
                // Names join palette and index, for example PSTrain53 for palette 5, index 3; that
                // gives 9 × 6 = 54 train regions.
                regions.append(" PSTrain").append(palette).append(i);
            }
        }
        for (String region : regions.toString().split(" ")) {
            // Skin.getRegion throws when a name is neither a region nor a texture, so a missing
            // name fails on this call.
            assertNotNull(region, skin.getRegion(region));
        }
    }
}
