/*
 * Package-private final class implementing Stub, declaring no members of its own.
 */
package unnamed;

final class NoopStub implements Stub {
}
