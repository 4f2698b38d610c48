/*
 * Runs a single puzzle level. The constructor loads the saved GameState for the level into the
 * session field, which every other method reads. buildMainStage hands that session to a
 * PuzzleBoard on mainStage, and createContent lays out the side buttons, star rows and traffic
 * light. The public methods updateStars, showResult, updateUndoButton and onLevelSolved redraw
 * that UI from the session's stars and history. onLevelSolved records the result and shows a popup
 * from buildPopup through the overlay, while restart, next level, back and level select each
 * replace this screen with a new one.
 */
package by.fenrobex.play.connectos.screen;

import by.fenrobex.play.connectos.ConnectosGame;
import by.fenrobex.play.connectos.achievements.AchievementChecker;
import by.fenrobex.play.connectos.achievements.GamePreferences;
import by.fenrobex.play.connectos.achievements.LevelStore;
import by.fenrobex.play.connectos.achievements.SolverManager;
import by.fenrobex.play.connectos.achievements.SoundPlayer;
import by.fenrobex.play.connectos.assets.Assets;
import by.fenrobex.play.connectos.listener.GameViewListener;
import by.fenrobex.play.connectos.model.GameState;
import by.fenrobex.play.connectos.model.Level;
import by.fenrobex.play.connectos.model.LevelPack;
import by.fenrobex.play.connectos.rails.AnimatedActor;
import by.fenrobex.play.connectos.rails.PooledActor;
import by.fenrobex.play.connectos.rails.PuzzleBoard;
import by.fenrobex.play.connectos.rails.StarRating;
import by.fenrobex.play.connectos.rails.TrafficLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Logger;

import java.util.Random;

/**
 * Gameplay screen for one level. It hosts the puzzle board on mainStage, the side buttons, the
 * star rows and the traffic light, and shows popups through the overlay. Constructing it loads
 * saved progress and records this level as the current progress of its difficulty.
 */
public class LevelScreen extends OverlayScreen {

    private static final Logger LOG = new Logger(LevelScreen.class.getName(), Logger.DEBUG);

    /**
     * MENU is the pause popup with the sound and music toggles. The SOLVED kinds are result
     * popups, each with its own background and a larger star burst. onLevelSolved maps star counts
     * 0 to 4 onto SOLVED_0 through SOLVED_EX.
     */
    public enum PopupKind {
        MENU, SOLVED_0, SOLVED_1, SOLVED_2, SOLVED_3, SOLVED_EX
    }

    /**
     * The three rows act as one rating: updateStars fills them from the first row onward by the
     * session's star count. They are only placed in the layout when the level allows undo.
     */
    private StarRating firstStarRow;
    private StarRating secondStarRow;
    private StarRating thirdStarRow;
    /**
     * createContent starts the undo button disabled and fully transparent, and later methods show
     * or hide it by fading its alpha together with toggling disabled.
     */
    private Button undoButton;
    private Button restartButton;
    /**
     * Always created, but only laid out when undo is allowed. showResult still updates it when it
     * is not shown.
     */
    private TrafficLight lightIndicator;

    private PuzzleBoard puzzleBoard;

    /**
     * Set to null by restartLevel so that dispose skips its own save after the restart has already
     * saved.
     */
    private GameState session;
    /**
     * Created by the first popup that needs it, reused by later popups and disposed in dispose.
     */
    private Texture backdrop;

    /**
     * Stores this level's number as the saved progress for its difficulty, in the same store whose
     * progress values buildPopup checks for null or 0 before offering the next difficulty.
     */
    public LevelScreen(final ConnectosGame aGame, final Level aLevel) {
        super(aGame);
        session = LevelStore.loadProgress(aLevel);
        GamePreferences.getInstance().setLevelProgress(aLevel.getPack().getDifficulty(), aLevel.getNumber());
    }

    /**
     * Builds one popup as a fixed 2560x1440 group with a translucent backdrop and the popup table
     * centred in it. The initial background, showNext and stars values are overwritten by every
     * enum case. The kind chooses the background, whether the right button plays the next level or
     * resumes, and how many burst stars spawnStars adds, for example 70 for SOLVED_3.
     */
    private Actor buildPopup(PopupKind aKind) {
        Texture overlayBg = assets.get(Assets.psPopupSolved2Bg);
        boolean showNext = true;
        int stars = 0;

        switch (aKind) {
            case MENU:
                overlayBg = assets.get(Assets.psPopupMenuBg);
                showNext = false;
                stars = 0;
                break;
            case SOLVED_0:
                overlayBg = assets.get(Assets.psPopupSolved0Bg);
                stars = 10;
                break;
            case SOLVED_1:
                overlayBg = assets.get(Assets.psPopupSolved1Bg);
                stars = 30;
                break;
            case SOLVED_2:
                overlayBg = assets.get(Assets.psPopupSolved2Bg);
                stars = 50;
                break;
            case SOLVED_3:
                overlayBg = assets.get(Assets.psPopupSolved3Bg);
                stars = 70;
                break;
            case SOLVED_EX:
                overlayBg = assets.get(Assets.psPopupSolvedExBg);
                stars = 90;
                break;
        }

        final Skin skin = assets.get(Assets.skin);

        // One button serves both roles: the playnextbig style goes to the next level on result
        // popups, and the playbig style on the menu only closes the overlay. The final copy of
        // showNext lets the anonymous listener read it.
        Actor nextBtn = new ImageButton(skin, showNext ? "playnextbig": "playbig");
        final boolean next = showNext;
        nextBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundPlayer.getInstance().playClickSound();
                if (next) {
                    goToNextLevel();
                } else {
                    hideOverlay();
                }
            }
        });

        Actor levelsBtn = new ImageButton(skin, "popuplevels");
        levelsBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideOverlay();
                openLevelSelect();
            }
        });

        Actor restartBtn = new ImageButton(skin, "popuprestart");
        restartBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideOverlay();
                restartLevel();
            }
        });

        // checkAchievements runs each time a popup is built, and the button is only added when a
        // games handler exists and that call returns true.
        Actor achieveBtn = null;
        if (game.getPlatform().getGamesHandler() != null
                && AchievementChecker.getInstance().checkAchievements(game.getPlatform().getGamesHandler())) {
            achieveBtn = new ImageButton(skin, "achieve");
            achieveBtn.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    SoundPlayer.getInstance().playTapSound();
                    // The handler is looked up again at click time rather than captured when the
                    // popup was built.
                    if (game.getPlatform().getGamesHandler() != null) {
                        if (game.getPlatform().getGamesHandler().isSignedIn()) {
                            game.getPlatform().getGamesHandler().showAchievements();
                        } else {
                            // When the player is not signed in, a callback is installed before
                            // signIn. Its onConfirm removes itself, rechecks the achievements and
                            // then opens them. onCancel leaves the callback in place.
                            game.getPlatform().getGamesHandler().setCallback(new GameViewListener.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    game.getPlatform().getGamesHandler().setCallback(null);
                                    AchievementChecker.getInstance().checkAchievements(game.getPlatform().getGamesHandler());
                                    game.getPlatform().getGamesHandler().showAchievements();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            game.getPlatform().getGamesHandler().signIn();
                        }
                    }
                }
            });
        }

        // The extra button jumps to the next difficulty. tutorialMode leaves out the levels, next,
        // restart and achievement buttons, so in the BABY tutorial this button is the only way out
        // of the popup.
        String additionalBtnStyle = null;
        Group additionalBtn = null;
        boolean tutorialMode = false;

        // Ends as EASY for a first-time BABY tutorial and CRAZY for HARD; every other case leaves
        // it null, so no extra button is built.
        LevelPack.Difficulty nextDifficulty = null;
        switch (session.getLevel().getPack().getDifficulty()) {
            // BABY adds a button only once, while the tutorial is not done and EASY is unlocked
            // with no progress. It then marks the tutorial done and breaks out with nextDifficulty still
            // EASY. Otherwise it falls into default, which clears nextDifficulty.
            case BABY:
                if (!GamePreferences.getInstance().isTutorialDone()) {
                    nextDifficulty = LevelPack.Difficulty.EASY;
                    Integer p = GamePreferences.getInstance().getLevelProgress(nextDifficulty);
                    if (GamePreferences.getInstance().isUnlocked(nextDifficulty) && (p==null || p==0)) {
                        GamePreferences.getInstance().setTutorialDone();
                        additionalBtnStyle = "easy";
                        tutorialMode = true;
                        break;
                    }
                }
                // falls through: no extra button
            default:
                nextDifficulty = null;
                break;
            // HARD is matched by its label even though it is written after default, so only BABY
            // falls through into default.
            case HARD:
                nextDifficulty = LevelPack.Difficulty.CRAZY;
                additionalBtnStyle = "crazy";
                break;
        }
        // The next difficulty must be unlocked with no saved progress (null or 0). For example,
        // once a CRAZY level has been opened its progress is non-zero and HARD popups stop
        // offering the button.
        if (nextDifficulty != null) {
            Integer p = GamePreferences.getInstance().getLevelProgress(nextDifficulty);
            if (GamePreferences.getInstance().isUnlocked(nextDifficulty) && (p == null || p == 0)) {
                // Two copies are stacked in one group: the disabled copy shows at once, and the
                // enabled copy on top fades in from alpha 0 over one second after a one-second
                // delay, so the button appears to unlock. The group is given the button's size,
                // which the table uses when laying it out.
                additionalBtn = new Group();
                Button actor = new ImageButton(skin, additionalBtnStyle);
                Button lockedActor = new ImageButton(skin, additionalBtnStyle);
                lockedActor.setDisabled(true);
                additionalBtn.addActor(lockedActor);
                additionalBtn.addActor(actor);
                actor.setColor(1, 1, 1, 0);
                actor.addAction(Actions.sequence(Actions.delay(1), Actions.alpha(1, 1)));
                actor.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        game.setScreen(new DifficultySelectScreen(game, true));
                    }
                });
                additionalBtn.setWidth(actor.getWidth());
                additionalBtn.setHeight(actor.getHeight());
            }
        }

        // Both toggles start from the saved preferences, and each change passes the new checked
        // state to SoundPlayer before the tap sound.
        ImageButton soundBtn = new ImageButton(skin, "sound");
        soundBtn.setChecked(GamePreferences.getInstance().isSoundOn());
        soundBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundPlayer.getInstance().setSoundEnabled(((ImageButton) actor).isChecked());
                SoundPlayer.getInstance().playTapSound();
            }
        });
        ImageButton musicBtn = new ImageButton(skin, "music");
        musicBtn.setChecked(GamePreferences.getInstance().isMusicOn());
        musicBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundPlayer.getInstance().setMusicEnabled(((ImageButton) actor).isChecked());
                SoundPlayer.getInstance().playTapSound();
            }
        });

        // One row holds the levels button, the middle column and the next button; in tutorial mode
        // only the middle column remains.
        Table popuptbl = new Table();
        popuptbl.setBackground(new TextureRegionDrawable(new TextureRegion(overlayBg)));
        popuptbl.padTop(100);
        if (!tutorialMode) {
            popuptbl.add(levelsBtn).padRight(100);
        }
        VerticalGroup buttons = new VerticalGroup();
        // On result popups the extra difficulty button takes the place of restart, and the
        // achievement button goes below either one. The menu popup shows the sound and music
        // toggles instead.
        if (showNext) {
            if (additionalBtn != null) {
                buttons.addActor(additionalBtn);
            } else if (!tutorialMode) {
                buttons.space(50);
                buttons.addActor(restartBtn);
            }
            if (achieveBtn != null && !tutorialMode) {
                buttons.addActor(achieveBtn);
                startPulse(achieveBtn);
            }
        } else {
            buttons.space(50);
            buttons.addActor(soundBtn);
            buttons.addActor(musicBtn);
        }
        popuptbl.add(buttons);
        if (!tutorialMode) {
            popuptbl.add(nextBtn).padLeft(100);
        }
        // pack sizes the table to its background and children before the centring and spawnStars,
        // which places the burst from the table's width and height.
        popuptbl.pack();

        // The filling table centres the popup inside the 2560x1440 group, which matches the
        // virtual size used in createContent and buildMainStage.
        Table cntr = new Table();
        cntr.setFillParent(true);
        cntr.defaults().pad(100);
        cntr.add(popuptbl).expand().center();
        // A 1x1 pixmap stretched into a translucent full-screen backdrop behind the popup. The
        // pixmap can be disposed once the Texture has been built from it. The Texture serves
        // every popup of this screen and is disposed with the screen.
        if (backdrop == null) {
            Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pm.setColor(0xFFFF0060);
            pm.fillRectangle(0, 0, 1, 1);
            backdrop = new Texture(pm);
            pm.dispose();
        }
        cntr.setBackground(new TextureRegionDrawable(new TextureRegion(backdrop)));
        Group grp = new Group();
        grp.setWidth(2560f);
        grp.setHeight(1440f);
        grp.addActor(cntr);

        // MENU has a count of 0, so the pause popup gets no burst.
        if (stars > 0) {
            spawnStars(stars, skin, popuptbl);
        }

        animateEntrance(popuptbl, 0);
        animateEntrance(nextBtn, 1);
        animateEntrance(levelsBtn, 1);
        animateEntrance(restartBtn, 1);
        animateEntrance(soundBtn, 1);
        animateEntrance(musicBtn, 1);
        nextBtn.toFront();
        levelsBtn.toFront();
        restartBtn.toFront();
        soundBtn.toFront();
        musicBtn.toFront();
        if (achieveBtn != null) {
            achieveBtn.toFront();
        }
        if (additionalBtn != null) {
            additionalBtn.toFront();
        }

        return grp;
    }

    /**
     * Opens the level list for this level's difficulty; onBackPressed does the same when no
     * overlay is open.
     */
    private void openLevelSelect() {
        game.setScreen(new LevelSelectScreen(game, session.getLevel().getPack().getDifficulty()));
    }

    /**
     * The progress is saved here with true, then the session is cleared so dispose does not save
     * it again with the board's solved state. The new screen's constructor reloads the level's
     * progress from LevelStore.
     */
    private void restartLevel() {
        settle(restartButton);
        SoundPlayer.getInstance().playTapSound();
        LevelStore.saveProgress(session, true);
        Level level = session.getLevel();
        session = null;
        game.setScreen(new LevelScreen(game, level));
    }

    /**
     * When the pack reports that this level number is past its last, the player goes back to the
     * level list. Otherwise the pack's nextUnlockedLevel after this number is opened in a new
     * screen.
     */
    private void goToNextLevel() {
        int number = session.getLevel().getNumber();
        if (session.getLevel().getPack().isPastLast(number)) {
            openLevelSelect();
        } else {
            game.setScreen(new LevelScreen(game,
                    session.getLevel().getPack().nextUnlockedLevel(number)));
        }
    }

    private void showMenu() {
        showOverlay(buildPopup(PopupKind.MENU));
    }

    private void undoMove() {
        settle(undoButton);
        puzzleBoard.undo();
        SoundPlayer.getInstance().playTapSound();
    }

    /**
     * Zooms and offsets the mainStage camera so the whole board fits the area left of the button
     * column and above any banner. With no banner and a 200-wide restart button, the free area is
     * 2160x1240. A 3240x1240 board gives zoom max(1.5, 1.0) = 1.5, while an 800x600 board gives
     * 0.48, raised to the 0.5 floor, so small boards are drawn at most twice their size.
     */
    private void updateCamera(int aHeight) {
        OrthographicCamera cam = (OrthographicCamera) mainStage.getViewport().getCamera();
        float vheight = 0f;
        // This is the same three-part banner test as in show, so the camera leaves room only when
        // a banner is actually shown.
        if (getPlatform().getAdsHandler() != null
                && GamePreferences.getInstance().isAdsDue()
                && session.getLevel().getPack().getDifficulty().showsBanner()) {
            // The ad height in screen pixels, minus the pixels the window already has beyond the
            // viewport, is converted to 1440-high virtual units. For example, a 150 px ad with no
            // spare pixels on a 1080 px viewport gives 150 * 1440 / 1080 = 200.
            vheight = Math.max(0f, getPlatform().getAdsHandler().getAdSize() - (aHeight - mainStage.getViewport().getScreenHeight())) *
                    (1440f / mainStage.getViewport().getScreenHeight());
        }
        float w = 2460f - restartButton.getWidth() - 100;
        float h = 1440f - 200 - vheight;
        float bw = puzzleBoard.getWidth();
        float bh = puzzleBoard.getHeight();
        // setToOrtho centres the camera at zoom times half the given size, so zoom is reset to 1
        // first to put the centre exactly at the board's centre.
        cam.zoom = 1f;
        cam.setToOrtho(false, bw, bh);
        float rz = Math.max(bw / w, bh / h);
        cam.zoom = Math.max(0.5f, rz);
        // The camera shift is multiplied by the zoom, so half the banner's height is still taken
        // in board units.
        cam.translate(100, 50 - vheight * cam.zoom / 2, 0);
        cam.update();
    }

    /**
     * Adds two sets of pooled actors behind the popup's buttons. There are aCount random stars
     * that fly outward from the centre while spinning and fading, plus five stars that drift
     * slowly toward a corner, each paired with a light moving to the opposite corner. The first
     * loop skips a star when obtain returns null.
     */
    private void spawnStars(int aCount, Skin aSkin, Group aTarget) {
        PooledActor.scheduleRelease(0);
        Random rand = new Random();
        for (int i = 0; i < aCount; i++) {
            PooledActor a = PooledActor.obtain();
            if (a != null) {
                // n picks one of five star regions, and 4 keeps PSAnimStar5. It also scales the
                // reach: (10 - n) / 10 * 0.3 + 0.7 is 1.0 for n = 0 and 0.88 for n = 4, times 2560
                // * 0.7 = 1792. The square root of the random factor spreads end points evenly
                // over the disc instead of bunching them at the centre.
                int n = rand.nextInt(5);
                String reg = "PSAnimStar5";
                switch (n){
                    case 0: reg = "PSAnimStar1"; break;
                    case 1: reg = "PSAnimStar2"; break;
                    case 2: reg = "PSAnimStar3"; break;
                    case 3: reg = "PSAnimStar4"; break;
                }
                a.setRegion(aSkin.getRegion(reg));
                a.setX(aTarget.getWidth() / 2);
                a.setY(aTarget.getHeight() / 2);
                double angle = rand.nextFloat() * 2 * Math.PI;
                double dist = ((10 - n) / 10f * 0.3f + 0.7f) * 2560f * 0.7f * Math.sqrt(rand.nextFloat());
                float dx = (float)(dist * Math.cos(angle));
                float dy = (float)(dist * Math.sin(angle));
                // Each burst star flies for 1 to 3 seconds and turns between -360 and 359 degrees.
                // exp10In keeps it nearly opaque until late in the flight.
                float duration = rand.nextFloat() * 2f + 1f;
                a.addAction(Actions.parallel(
                        Actions.moveBy(dx, dy, duration, Interpolation.pow2Out),
                        Actions.rotateBy(rand.nextInt(720) - 360, duration),
                        Actions.alpha(0f, duration, Interpolation.exp10In)));
                aTarget.addActor(a);
                a.toBack();
            }
        }
        // i walks the five star regions in order. Lights for i = 0, 1 and 2 use PSAnimLight1, 2
        // and 4, and the last two keep PSAnimLight3.
        for (int i = 0; i < 5; i++) {
            String reg = "PSAnimStar5";
            String lreg = "PSAnimLight3";
            switch (i){
                case 0: reg = "PSAnimStar1"; lreg = "PSAnimLight1"; break;
                case 1: reg = "PSAnimStar2"; lreg = "PSAnimLight2"; break;
                case 2: reg = "PSAnimStar3"; lreg = "PSAnimLight4"; break;
                case 3: reg = "PSAnimStar4"; break;
            }

            PooledActor a = PooledActor.obtain();
            a.setRegion(aSkin.getRegion(reg));
            PooledActor l = PooledActor.obtain();
            l.setRegion(aSkin.getRegion(lreg));

            a.setX(aTarget.getWidth() / 2);
            a.setY(aTarget.getHeight() / 2);
            l.setX(aTarget.getWidth() / 2);
            l.setY(aTarget.getHeight() / 2);

            // Both offsets are half the target's size minus one to two star widths, using the
            // width for dy too. With a 1200-wide table and 100-wide stars, dx lands between 400
            // and 500. The star moves by (-dx, dy) and its light by (dx, -dy) over 10 seconds,
            // while the star turns up to 719 degrees over 20 seconds.
            float dx = aTarget.getWidth() / 2 - a.getWidth() - a.getWidth() * rand.nextFloat();
            float dy = aTarget.getHeight() / 2 - a.getWidth() - a.getWidth() * rand.nextFloat();
            Interpolation interp = Interpolation.pow5Out;
            a.addAction(Actions.parallel(
                    Actions.moveBy(-dx, dy, 10, interp),
                    Actions.rotateBy(rand.nextInt(720), 20, Interpolation.pow2Out)));
            aTarget.addActor(a);
            // toBack puts each actor before its siblings in draw order, so the table background is
            // drawn first, then these actors, and then the popup's buttons.
            a.toBack();

            l.addAction(Actions.moveBy(dx, -dy, 10, interp));
            aTarget.addActor(l);
            l.toBack();
        }
    }

    /**
     * With an empty history the undo button is disabled and faded out. With history, it is enabled
     * and faded in only when the level's isUndoAllowed is false; otherwise it is left as
     * showResult set it.
     */
    public void updateUndoButton() {
        if (session.getHistory().size() == 0) {
            undoButton.setDisabled(true);
            undoButton.addAction(Actions.alpha(0, 0.3f));
        } else {
            if (!session.getLevel().isUndoAllowed()) {
                undoButton.setDisabled(false);
                undoButton.addAction(Actions.alpha(1, 0.3f));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open popup, and only a second back leaves for the level list.
        if (isOverlayShown()) {
            hideOverlay();
        } else {
            game.setScreen(new LevelSelectScreen(game, session.getLevel().getPack().getDifficulty()));
        }
    }

    /**
     * Builds the HUD over a background table: the star rows at the top left only when undo is
     * allowed, the level number at the top centre, and a right-hand column holding menu, restart,
     * undo and, when undo is allowed, the traffic light. It reads the session set in the
     * constructor, and updateStars(false) sets the initial rows without animation.
     */
    @Override
    protected Actor createContent() {
        Skin skin = assets.get(Assets.skin);

        undoButton = new ImageButton(skin, "undo");
        undoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                undoMove();
            }
        });
        undoButton.setDisabled(true);
        undoButton.setColor(1, 1, 1, 0);

        restartButton = new ImageButton(skin, "restart");
        restartButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                restartLevel();
            }
        });

        Actor menuButton = new ImageButton(skin, "menu");
        menuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showMenu();
            }
        });

        animateEntrance(restartButton, 0);
        animateEntrance(undoButton, 1);
        animateEntrance(menuButton, 2);

        firstStarRow = new StarRating(assets);
        secondStarRow = new StarRating(assets);
        thirdStarRow = new StarRating(assets);
        updateStars(false);

        lightIndicator = new TrafficLight(assets);

        Table tbl = new Table();
        Texture bgtex = assets.get(Assets.psBackground);
        tbl.setBackground(new TextureRegionDrawable(new TextureRegion(bgtex)));

        if (session.getLevel().isUndoAllowed()) {
            Table starsLabel = new Table();
            starsLabel.add(firstStarRow);
            starsLabel.add(secondStarRow);
            starsLabel.add(thirdStarRow);
            tbl.add(starsLabel).top().left().padLeft(100).padTop(50);
        }

        // The label is drawn at half scale around its centre inside a transformed group. The group
        // is given half the label's size so the table reserves the scaled size; for example, a
        // 120x80 label gets a 60x40 cell.
        Label numberLabel = new Label(String.valueOf(session.getLevel().getNumber()), skin, "connectosFontWhite", Color.WHITE);
        Group numberHolder = new Group();
        numberHolder.addActor(numberLabel);
        numberHolder.setTransform(true);
        numberHolder.setOrigin(Align.center);
        numberHolder.setWidth(numberLabel.getWidth() / 2);
        numberHolder.setHeight(numberLabel.getHeight() / 2);
        numberHolder.setScale(0.5f);
        tbl.add(numberHolder).expand().center().top().padTop(50);

        Table buttonsTable = new Table();
        buttonsTable.pad(100);
        buttonsTable.defaults().space(50);
        buttonsTable.add(menuButton);
        buttonsTable.row();
        buttonsTable.add(restartButton);
        buttonsTable.row();
        buttonsTable.add(undoButton);
        if (session.getLevel().isUndoAllowed()) {
            buttonsTable.row();
            buttonsTable.add(lightIndicator).bottom();
        }
        tbl.add(buttonsTable).right().top();

        tbl.setWidth(2560f);
        tbl.setHeight(1440f);
        tbl.pack();

        return tbl;
    }

    /**
     * Unless restartLevel has already saved and cleared the session, it is saved with the board's
     * solved state. The solver search is also stopped and the banner hidden before the backdrop
     * texture is freed and the parent cleans up.
     */
    @Override
    public void dispose() {
        if (session != null) {
            LevelStore.saveProgress(session, session.getBoard().isSolved());
        }
        SolverManager.getInstance().stopSearch();
        PooledActor.scheduleRelease(0);
        if (getPlatform().getAdsHandler() != null) {
            getPlatform().getAdsHandler().hideBanner();
        }
        if (backdrop != null) {
            backdrop.dispose();
        }
        super.dispose();
    }

    /**
     * Builds the board from the shared session and places it at the origin of mainStage.
     * updateCamera later reads the board's width and height to fit it.
     */
    @Override
    protected void buildMainStage() {
        // This uses the same 2560x1440 virtual size as the HUD and popups.
        AnimatedActor.setScreenSize(2560f, 1440f);
        puzzleBoard = new PuzzleBoard(this, game.getAssetManager(), session);
        puzzleBoard.setHintMode(PuzzleBoard.HintMode.ALWAYS_SHOW);
        puzzleBoard.placeAt(0, 0, this.mainStage);
    }

    /**
     * updateCamera runs after super.resize and reads the viewport's screen height together with
     * the new window height.
     */
    @Override
    public void resize(int aWidth, int aHeight) {
        super.resize(aWidth, aHeight);
        updateCamera(aHeight);
    }

    /**
     * When a banner is due for this difficulty, every stage that uses AlignedFitViewport is
     * aligned to the top before the banner is shown. updateCamera uses the same test to reserve
     * room for the banner.
     */
    @Override
    public void show() {
        super.show();
        SoundPlayer.getInstance().switchMusic(true);

        if (getPlatform().getAdsHandler() != null
                && GamePreferences.getInstance().isAdsDue()
                && session.getLevel().getPack().getDifficulty().showsBanner()) {

            if (stage.getViewport() instanceof AlignedFitViewport) {
                ((AlignedFitViewport) stage.getViewport()).setAlignment(Align.top);
            }
            if (mainStage.getViewport() instanceof AlignedFitViewport) {
                ((AlignedFitViewport) mainStage.getViewport()).setAlignment(Align.top);
            }
            if (overlayStage.getViewport() instanceof AlignedFitViewport) {
                ((AlignedFitViewport) overlayStage.getViewport()).setAlignment(Align.top);
            }
            getPlatform().getAdsHandler().showBanner();
        }
    }

    /**
     * Turns the session's stars into a stored level state and a popup kind. For example, 2 stars
     * store SOLVED_2 and show the SOLVED_2 popup, and 4 stars store SOLVED_V and show SOLVED_EX.
     * Any other count stores UNLOCKED and shows SOLVED_0.
     */
    public void onLevelSolved() {
        Level.LevelState state = Level.LevelState.UNLOCKED;
        PopupKind kind = PopupKind.SOLVED_0;

        switch (session.getStars()) {
            case 0:
                state = Level.LevelState.SOLVED_0;
                break;
            case 1:
                state = Level.LevelState.SOLVED_1;
                kind = PopupKind.SOLVED_1;
                break;
            case 2:
                state = Level.LevelState.SOLVED_2;
                kind = PopupKind.SOLVED_2;
                break;
            case 3:
                state = Level.LevelState.SOLVED_3;
                kind = PopupKind.SOLVED_3;
                break;
            case 4:
                state = Level.LevelState.SOLVED_V;
                kind = PopupKind.SOLVED_EX;
                break;
        }

        LevelStore.setSolvedState(session.getLevel().getPack().getDifficulty(),
                session.getLevel().getNumber(), state);

        SoundPlayer.getInstance().playWinSound();
        showOverlay(buildPopup(kind));
    }

    /**
     * blank switches the light off. A success turns the light green and hides undo. A failure
     * plays the error sound and turns the light red, then either re-enables and pulses undo while
     * stars remain or pulses restart at 0 stars. Before createContent has run the light is null
     * and the call does nothing.
     */
    public void showResult(boolean blank, boolean success) {
        if (lightIndicator != null) {
            if (blank) {
                lightIndicator.setLight(TrafficLight.LightState.NOLIGHT);
            } else {
                if (success) {
                    lightIndicator.setLight(TrafficLight.LightState.GREEN);
                    undoButton.setDisabled(true);
                    undoButton.addAction(Actions.alpha(0, 0.3f));
                } else {
                    SoundPlayer.getInstance().playErrorSound();
                    lightIndicator.setLight(TrafficLight.LightState.RED);
                    if (session.getStars() > 0) {
                        undoButton.setDisabled(false);
                        startPulse(undoButton);
                        undoButton.addAction(Actions.alpha(1, 0.3f));
                    } else {
                        startPulse(restartButton);
                    }
                }
            }
        }
    }

    /**
     * 1 to 3 stars fill that many rows from the first. Any other value, including 0 and 4, empties
     * all three rows, and anim is passed to each row.
     */
    public void updateStars(boolean anim) {
        switch (session.getStars()) {
            case 1:
                thirdStarRow.setState(StarRating.StarState.EMPTY, anim);
                secondStarRow.setState(StarRating.StarState.EMPTY, anim);
                firstStarRow.setState(StarRating.StarState.FILLED, anim);
                break;
            case 2:
                thirdStarRow.setState(StarRating.StarState.EMPTY, anim);
                secondStarRow.setState(StarRating.StarState.FILLED, anim);
                firstStarRow.setState(StarRating.StarState.FILLED, anim);
                break;
            case 3:
                thirdStarRow.setState(StarRating.StarState.FILLED, anim);
                secondStarRow.setState(StarRating.StarState.FILLED, anim);
                firstStarRow.setState(StarRating.StarState.FILLED, anim);
                break;
            default:
                thirdStarRow.setState(StarRating.StarState.EMPTY, anim);
                secondStarRow.setState(StarRating.StarState.EMPTY, anim);
                firstStarRow.setState(StarRating.StarState.EMPTY, anim);
        }
    }
}
