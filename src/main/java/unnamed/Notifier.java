package unnamed;

import javax.microedition.media.Manager;

/** The game's sounds, as short tones. */
final class Notifier {
    private boolean stopped;

    void playDeal() {
        tone(84, 30);
    }

    void playCard() {
        tone(72, 80);
    }

    void playChop() {
        tone(91, 300);
    }

    void playPass() {
        tone(60, 80);
    }

    void playWin() {
        tone(79, 500);
    }

    /** Silences this notifier for good. */
    void stop() {
        stopped = true;
    }

    private void tone(int note, int duration) {
        if (stopped) {
            return;
        }
        try {
            Manager.playTone(note, duration, 80);
        } catch (Exception e) {
            // A phone without a sound device plays on in silence.
        }
    }
}
