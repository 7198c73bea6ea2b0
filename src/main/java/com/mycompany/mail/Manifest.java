/*
 * Exposes one compile-time constant, the C2D_MESSAGE permission name string.
 */
package com.mycompany.mail;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE="com.EVVEFEN.OneLevelTwo.permission.C2D_MESSAGE";
	}
}
