package com.solvilia.sampletile;

import android.media.AudioManager;

/**
 * Pauses the game and mutes its sounds while audio focus is lost, and restores them when focus
 * returns.
 */
class GameAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final GameActivity activity;

    GameAudioFocusListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // Playback comes back only after a transient loss, and only while sounds are on.
                // Note that pendingFocus is never reset here.
                if (activity.pendingFocus && activity.resumed && activity.soundsOn) {
                    // Resume playback
                    activity.playMusic();
                }
                activity.resumeMusic = true;
                // Sounds are turned back on only if the user had them enabled.
                if (activity.soundsOn)
                    activity.boardFragment.setSoundEnabled(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                activity.pauseMusic();
                activity.boardFragment.setSoundEnabled(false);
                activity.resumeMusic = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time; playback may resume when focus is regained
                activity.pendingFocus = true;
                activity.pauseMusic();
                activity.boardFragment.setSoundEnabled(false);
                activity.resumeMusic = false;
                break;
        }
    }

}
