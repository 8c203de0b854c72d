/*
 * Stand-in for the Smaato ad SDK's banner, which is not rebuilt here: only the type.
 */
package com.smaato.SOMA;

public class SOMABanner {
}
