package game;

/**
 * A class representing an 'name for a id' pair.
 */
public class IdNamePair {

    public int id;
    public String name;

    /**
     * Sole constructor.
     *
     * @param id The id.
     * @param name The name.
     */
    public IdNamePair(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

}
