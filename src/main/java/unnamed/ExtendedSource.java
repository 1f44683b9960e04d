/*
 * Declares an interface extending BaseSource that adds no methods of its own.
 */
package unnamed;

public interface ExtendedSource extends BaseSource{

}
