/*
 * Records which music, if any, updatePlayback should bring back when resuming.
 */
package com.valdatro.slideandflyfull.sounds;

enum MusicPlayer$MusicTypeForResume {
   BACKGROUND,
   NONE;
}
