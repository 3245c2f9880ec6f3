/*
 * Two syntax levels, PROTO2 and PROTO3, given as plain enum constants.
 */
package unnamed;

public enum ProtoSyntax {
    PROTO2,
    PROTO3
}
