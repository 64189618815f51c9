/*
 * Declares an empty public class in the converter package, with no fields or methods.
 */
package jsontag.converter;

public class VoToPoUtil {}
