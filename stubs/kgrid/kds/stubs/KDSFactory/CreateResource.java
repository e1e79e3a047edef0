package kgrid.kds.stubs.KDSFactory;

/** Stand-in for the Knowledge Directory Service (KDS): the request to make a new KDS instance. */
public class CreateResource {
}
