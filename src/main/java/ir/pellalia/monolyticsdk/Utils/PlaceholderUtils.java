/*
 * Declares an empty class with no fields or methods.
 */
package ir.pellalia.monolyticsdk.Utils;

public class PlaceholderUtils {
}
