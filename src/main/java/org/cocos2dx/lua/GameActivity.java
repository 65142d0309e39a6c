package org.cocos2dx.lua;

/** The game, started once the expansion files are unpacked. */
public class GameActivity extends AppActivity {
}
