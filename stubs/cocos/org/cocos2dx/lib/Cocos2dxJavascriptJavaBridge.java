// Stand-in for the Cocos2d-x engine's JavaScript bridge (the engine is not in this project): it keeps
// each script the app hands to the game, in order, so a run can read what the app said to the game.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String script) {
        evaluated.add(script);
    }
}
