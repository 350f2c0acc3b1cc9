/*
 * Hands out ints from one shared counter: 0, 1, 2 and so on, in call order.
 */
package game;

public class IdGenerator {
	
	private static final IdGenerator INSTANCE = new IdGenerator();
	
	public static final IdGenerator getInstance() {
		return INSTANCE;
	}
	
	private int counter;
	
	public int nextId() {
		return counter++;
	}

}
