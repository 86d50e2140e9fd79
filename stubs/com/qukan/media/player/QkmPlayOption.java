// Stand-in for the media player SDK's play options (com.qukan.media.player.QkmPlayOption, not served): the option
// the app sets when it preloads or plays a url.
package com.qukan.media.player;

public class QkmPlayOption {
    public int p2pType;
    public String pageName;
}
