package kgrid.kds.stubs.KDSService;

/** Stand-in for the Knowledge Directory Service (KDS): a list of strings (query constraints or kds URLs). */
public class ArrayOfString {
    private final String[] x;

    public ArrayOfString(String[] x) {
        this.x = x;
    }

    public String[] getX() {
        return x;
    }
}
