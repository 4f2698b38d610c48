/*
 * Plays short sound effects and one looping music track from a shared AssetManager, following the
 * sound and music switches kept in GamePreferences. Effects play at full volume only after
 * setAssets has been called and the asset is loaded. Music is started by switchMusic, which picks
 * a track, and by setMusicEnabled, which pauses or restarts it; startMusic begins the loop at
 * volume 0 and fadeIn raises it on a libGDX Timer. soundId is the shared handle: 0 means no loop
 * is held, which makes startMusic begin a new loop and ends any fade in progress.
 */
package by.fenrobex.play.connectos.achievements;

import by.fenrobex.play.connectos.assets.Assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

public class SoundPlayer {

    private static SoundPlayer instance;

    private AssetManager assets;
    private Random random = new Random();

    /**
     * The track chosen by switchMusic; soundId is the id of its loop and volume its current fade
     * level.
     */
    private Sound currentSound;
    private float volume;
    private long soundId;

    private SoundPlayer() {
    }

    /**
     * Every 0.1 s adds 0.01 to volume until it reaches 0.5, about 50 ticks or five seconds from 0;
     * the task cancels itself there, or once soundId has been reset to 0 by a track switch.
     */
    private void fadeIn() {
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {

                if (soundId != 0) {

                    if (volume < 0.5f) {
                        volume += 0.01f;
                        currentSound.setVolume(soundId, volume);
                    } else {

                        cancel();
                    }
                } else {

                    cancel();
                }
            }
        }, 0.1f, 0.1f);

    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private void startMusic() {

        if (currentSound != null) {

            // Every start or resume begins silent and fades in.
            volume = 0;

            if (soundId == 0) {

                // Calls loop every 0.2 s, repeating up to 20 more times, until it yields a nonzero
                // id; then the fade starts and the retries stop.
                Timer.schedule(new Timer.Task() {

                    @Override
                    public void run() {

                        soundId = currentSound.loop(volume);

                        if (soundId != 0) {

                            fadeIn();
                            cancel();
                        }
                    }
                }, 0, 0.2f, 20);

            } else {

                // A paused loop keeps its id, so it is resumed at volume 0 instead of being looped
                // again.
                currentSound.setVolume(soundId, 0f);
                currentSound.resume(soundId);
                fadeIn();
            }
        }
    }

    private void playSound(AssetDescriptor<Sound> descriptor) {

        // Silent until setAssets is called, while the asset is still loading, or when sound is
        // switched off.
        if (assets != null && assets.isLoaded(descriptor.fileName) && GamePreferences.getInstance().isSoundOn()) {
            Sound sound = assets.get(descriptor);
            sound.play(1f);
        }
    }

    public void setMusicEnabled(boolean enabled) {

        // Pausing keeps soundId, so enabling music again goes through startMusic's resume branch.
        GamePreferences.getInstance().setMusicOn(enabled);

        if (enabled) {
            startMusic();
        } else if (currentSound != null && soundId != 0) {
            currentSound.pause(soundId);
        }
    }

    public void switchMusic(boolean useDefault) {

        AssetDescriptor<Sound> descriptor = useDefault ? Assets.musicSound2 : Assets.musicSound1;

        if (assets != null && assets.isLoaded(descriptor)) {

            Sound sound = assets.get(descriptor);

            // Picking the track already held does nothing; otherwise the old loop is stopped and
            // soundId reset to 0, so startMusic loops the new track instead of resuming the old
            // id.
            if (sound != currentSound) {

                if (currentSound != null && soundId != 0) {
                    currentSound.stop(soundId);
                    soundId = 0;
                }

                currentSound = sound;

                if (GamePreferences.getInstance().isMusicOn()) {
                    startMusic();
                }
            }
        }
    }

    public void playTapSound() {
        playSound(Assets.clickSound);
    }

    public void playClickSound() {
        playSound(Assets.clackSound);
    }

    public void playRandomEffect() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // nextInt(4) yields 0 to 3, giving each of the four effects an equal chance,
                // played after the 0.3 s delay.
                int randomSound = random.nextInt(4);

                switch(randomSound){
                    case 0:
                        playSound(Assets.zak1Sound);
                        break;
                    case 1:
                        playSound(Assets.zak2Sound);
                        break;
                    case 2:
                        playSound(Assets.zak3Sound);
                        break;
                    case 3:
                        playSound(Assets.zak4Sound);
                        break;
                }
            }
        }, 0.3f);
    }

    public void playMoveSound() {
        playSound(Assets.whistleSound);
    }

    public void playErrorSound() {
        playSound(Assets.alarmSound);
    }

    public void playWinSound() {
        playSound(Assets.tadaSound);
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Only stores the switch; playSound reads it on every call.
     */
    public void setSoundEnabled(boolean enabled) {
        GamePreferences.getInstance().setSoundOn(enabled);
    }
}
