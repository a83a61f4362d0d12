/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvarel.synergy.core.dataaccess.utility;

public class Utils {
}
