/*
 * Applies FlightPhysics' force and integration to a flyer as if already launched, with the
 * constant pull applying past 700 before its surface's origin x.
 */
package game;

public class PlayerStepper {

	private Flyer flyer;
	private float ceilingY;
	private final MutableVector2 scratch = new MutableVector2();

	public void step(Flyer player, float dt) {
		this.flyer = player;
		
		ceilingY = player.getSurface().getOriginPoint().getX() - 700f;
		float physTime = 0.0088f * dt;
		FlightPhysics.applyFlightForce(flyer, scratch, physTime, true, ceilingY);
		FlightPhysics.applyGravity(flyer, scratch, physTime);
	}

}
