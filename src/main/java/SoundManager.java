import java.io.ByteArrayInputStream;

import javax.microedition.media.Player;

public final class SoundManager implements ScreenLayout {
    public static ByteArrayInputStream[] soundStreams;
    // Format of each sound: 0 wav, 1 midi, 2 amr, 3 none.
    public static int[] soundTypes;
    public static int currentSoundIndex;
    public static Player player;
    // The effect playing beside the music (MenuScreens.playEffect).
    public static Player effect;

    /**
     * Any failure is swallowed and leaves this slot unchanged. Both arrays must already be
     * allocated and large enough for index.
     */
    public static void loadSound(String resourcePath, int index) {
        try {
            GameState.loadResource(resourcePath);
            // soundTypes is filled from GameState.chunkTag after readChunk runs, so these two
            // lines must stay in this order.
            soundStreams[index] = new ByteArrayInputStream(GameState.readChunk(index));
            soundTypes[index] = GameState.chunkTag;
            GameState.releaseCache();
        } catch (Exception ignored) {
        }
    }

    public static void stopSound() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                // Clearing the reference lets playSound treat nothing as currently playing.
                player = null;
            }
        } catch (Exception ignored) {
        }
    }
}
