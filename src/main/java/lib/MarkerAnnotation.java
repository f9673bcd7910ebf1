/*
 * Memberless annotation with default CLASS retention, so reflection cannot see it.
 */
package lib;

public @interface MarkerAnnotation {
}
