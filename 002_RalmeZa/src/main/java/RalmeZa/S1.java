/*
 * Marks S1 as a kind of LEARNServiceDescription, adding no properties of its own.
 */
package RalmeZa;

public interface S1 extends LEARNServiceDescription {
}
