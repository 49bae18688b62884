/* Stand-in for the library that keeps the app's YouTube player key hidden. No key is held here; the player stand-in needs none. */
package com.example.eh.hello;

public class GSCore {
	public String getGCPKey() {
		return "";
	}
}
