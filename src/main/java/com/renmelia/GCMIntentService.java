/*
 * Declares an empty class with no fields or methods.
 */
package com.renmelia;

public class GCMIntentService {
}
