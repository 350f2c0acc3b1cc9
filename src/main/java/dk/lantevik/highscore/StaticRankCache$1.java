/*
 * A HashMap from Integer to String whose constructor puts one fixed entry under key 1.
 */
package dk.lantevik.highscore;

import java.util.HashMap;

public final class StaticRankCache$1 extends HashMap<Integer, String> {
	private static final long serialVersionUID = 1L;

	{
        put(1, "0,0,4973,25,8862,50,10597,60,13027,70,17520,80,28662,90,41972,95,60124,98,82585,99,100000000");
    }

}
