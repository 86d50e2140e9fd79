// Stand-in for the qukan media player SDK's play data (what a player reports of one playback);
// no player runs here, so nothing fills it.
package com.qukan.media.player;

public class QkmPlayData {
}
