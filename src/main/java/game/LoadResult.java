/*
 * Immutable description of how a game load is started, built only through the four factories.
 * Multiplayer carries quickGame, minOpponents and roomId; the other three modes set those to
 * false, -1 and "" and turn on at most one of tutorial or background.
 */
package game;

public class LoadResult {
	public final boolean tutorial;
	public final boolean background;
	public final boolean multiplayer;
	public final boolean quickGame;
	/**
	 * -1 outside multiplayer.
	 */
	public final int minOpponents;
	public final String roomId;
    
    private LoadResult(boolean tutorial, boolean background, boolean multiplayer, boolean quickGame, int minOpponents, String roomId) {
		this.tutorial = tutorial;
		this.background = background;
		this.multiplayer = multiplayer;
		this.quickGame = quickGame;
		this.minOpponents = minOpponents;
		this.roomId = roomId;
	}

	public static LoadResult forSinglePlayer() {
		return new LoadResult(false, false, false, false, -1, "");
	}
	
	public static LoadResult forMultiplayer(boolean quickGame, int minOpponents, String roomId) {
		return new LoadResult(false, false, true, quickGame, minOpponents, roomId);
	}
	
	public static LoadResult forTutorial() {
		return new LoadResult(true, false, false, false, -1, "");
	}
	
	public static LoadResult forBackground() {
		return new LoadResult(false, true, false, false, -1, "");
	}
}
