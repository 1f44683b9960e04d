/*
 * Declares a final BaseStub subclass that adds no members of its own.
 */
package unnamed;

public final class EmptyWeatherStub extends BaseStub {
}
