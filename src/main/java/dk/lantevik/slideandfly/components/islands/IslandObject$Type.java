package dk.lantevik.slideandfly.components.islands;

/**
 * Diamonds and speed vials get fixed layer 106; terrain objects cycle through lower layers.
 */
public enum IslandObject$Type {
	TerrainObject,
	Diamond,
	SpeedVial;
}
